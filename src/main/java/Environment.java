/*
 * Fixes the 176x208 screen size and turns device key codes into the game's KEY_ constants. Arrow
 * game actions, the negative soft-key codes and the digits 2, 4, 5, 6 and 8 each map to a key, and
 * any other code passes through unchanged. getCommandAnchor picks 0 for COMMAND_OK and 1 for
 * anything else.
 */
import javax.microedition.lcdui.Canvas;

/**
 * 系统配置环境
 */
public final class Environment {
  public static final int SCREEN_WIDTH = 176;
  public static final int SCREEN_HEIGHT = 208;
  public static final int SPRITE_HEIGHT = 16;
  public static final int COMMAND_LEFT = 0;
  public static final int COMMAND_RIGHT = 1;

  public static int getGameKey(int keyCode) {
    int ret = 0;
    switch (keyCode) {
      // 方向键、游戏动作及数字键
      case -1:
      case Canvas.UP:
      case '2':
        ret = Constant.KEY_UP;
        break;
      case -2:
      case Canvas.DOWN:
      case '8':
        ret = Constant.KEY_DOWN;
        break;
      case -3:
      case Canvas.LEFT:
      case '4':
        ret = Constant.KEY_LEFT;
        break;
      case -4:
      case Canvas.RIGHT:
      case '6':
        ret = Constant.KEY_RIGHT;
        break;
      case '5':
        ret = Constant.KEY_FIRE;
        break;
      // The centre key codes give KEY_FIRE while the shared FrameWork.frameState is
      // STATE_GAMEMAIN, and KEY_OK in every other state.
      case -20:
      case 20:
        if (FrameWork.frameState==Constant.STATE_GAMEMAIN)
         return Constant.KEY_FIRE;
        else   
        ret = Constant.KEY_OK;
        break;
      // 右软键
      case -21:
      case -7:
      case 21:
        ret = Constant.KEY_CANCEL;
        break;

      // 左软键及确认键
      case -22:
      case -6:
      case -5:
      case 22:
        ret = Constant.KEY_OK;
        break;
      default:
        // Unmapped codes come back as they are, so a raw code can equal a KEY_ value; for example,
        // 10 is returned and reads as KEY_OK.
        ret = keyCode;
    }

    return ret;
  }

  public static int getCommandAnchor(int action) {
    if(action == Constant.COMMAND_OK)
    return 0;
    else return 1;
  }
}
