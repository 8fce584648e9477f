/*
 * Shows the sound-volume screen, a meter of 10 rising bars where bars below frameWork.bySoundLevel
 * are filled. Left and right move the level within 0 to 10. OK applies the level, or turns sound
 * off at 0, and requests STATE_MENU through FrameWork.frameStateNew, since Running never changes
 * state itself.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 基础配置
 */
public final class Config implements State {
  FrameWork frameWork;
  private int width,height,ex;

  public Config(FrameWork frameWork) {
    this.frameWork = frameWork;
    width=4;
    height=8;
    // Centres the ten bars, each width plus 4 pixels apart. With width 4 that is (176 - 78) >>> 1
    // = 49.
    ex=(Environment.SCREEN_WIDTH-((4+width)*10-2))>>>1;
  }

  public void Init() {

  }

  public void Close() {

  }

  public int Running() {
    return Constant.STATE_NOCHANGE;
  }

  public void Paint(Graphics g) {
    g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
    g.setColor(0);
    g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(11570518);
    g.drawString(Language.SYSTEM_SOUND, 88, 52, Graphics.HCENTER | Graphics.BOTTOM);
    for (int i = 0; i < 10; i++) {
      if (i < frameWork.bySoundLevel) {
        // Bar i stands on y 156 and is (i + 2) * 8 pixels tall, so the first is 16 pixels and the
        // tenth 88. Unfilled bars keep only the two outline lines below.
        g.fillRect(ex+i*(width+4), 156 - ((i + 2) * height), width, (i + 2) * height);
      }
        g.drawLine(ex+i*(width+4)  + 1, 157, ex+i*(width+4)  + width + 1, 157);
        g.drawLine(ex+i*(width+4)  + width + 1, 156 - ((i + 2) * height) + 2,
                  ex+i*(width+4)  + width + 1, 157);
    }
  }

  public void keyPressed(int key) {
    switch (key) {
      case Constant.KEY_LEFT:
        if (frameWork.bySoundLevel > 0) {
          frameWork.bySoundLevel--;
        }
        break;
      case Constant.KEY_RIGHT:
        if (frameWork.bySoundLevel < 10) {
          frameWork.bySoundLevel++;
        }
        break;

      case Constant.KEY_OK:
        if (frameWork.bySoundLevel > 0) {
          frameWork.bSound = true;
          FrameWork.sound.soundlevel(frameWork.bySoundLevel);
        } else {
          frameWork.bSound = false;
          frameWork.bySoundState = Constant.SOUND_STOP;
        }
        FrameWork.frameStateNew = Constant.STATE_MENU;

        break;
    }

  }

  public void keyReleased(int key) {
  }
}
