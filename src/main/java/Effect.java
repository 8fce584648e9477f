/*
 * Plays one sprite animation from a SpriteLibrary at a stored position. reset looks up the type
 * and action indices with their frame rate and frame count, update advances a tick counter once
 * per call, and paint draws the current frame. An effect in EFFECT_STATE_MOVE plays its action
 * once and then switches to the EFFECT_NORMAL action and state; other states loop.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 游戏效果
 */
public class Effect {
  public byte state;
  public int x, y;
  private SpriteLibrary sl;
  private int typeIndex;
  private int actionIndex;
  private short frames;
  private short frameRate;
  private int frameNumber;
  private short currentFrame;

  public Effect(SpriteLibrary spriteLibrary) {
    sl = spriteLibrary;
  }

  public void reset(short type, int action, int x, int y, byte state) {
    this.state = state;
    typeIndex = sl.searchTypeIndex(type);
    actionIndex = sl.searchActionIndex(typeIndex, action);
    frameRate = sl.getFrameRate(typeIndex, actionIndex);
    frameNumber = sl.getFrameNumber(typeIndex, actionIndex);
    frames = 0;
    currentFrame = 0;
    this.x = x;
    this.y = y;
  }

  public void changeAction(int action) {
    frames = 0;
    currentFrame = 0;
    actionIndex = sl.searchActionIndex(typeIndex, action);
    frameRate = sl.getFrameRate(typeIndex, actionIndex);
    frameNumber = sl.getFrameNumber(typeIndex, actionIndex);
  }

  public void update() {
    frames++;
    // The frame is ticks divided by frameRate; with frameRate 3, ticks 1 and 2 show frame 0 and
    // ticks 3 to 5 show frame 1.
    currentFrame = (byte)(frames / frameRate);
    if (currentFrame >= frameNumber) {
      frames = 0;
      currentFrame = 0;
      if (state == Constant.EFFECT_STATE_MOVE) {
        state = Constant.EFFECT_STATE_NORMAL;
        changeAction(Constant.EFFECT_NORMAL);
      }
    }
  }

  public int[] getRegion(int x, int y) {
    // Builds a 16x16 box centred on x with its bottom edge at y; for example, x=40, y=100 gives
    // {32, 84, 16, 16}.
    int[] colRect = {0, 0, Environment.SPRITE_HEIGHT, Environment.SPRITE_HEIGHT};
    colRect[0] = x - (colRect[2] >> 1);
    colRect[1] = y - colRect[3];
    return colRect;
  }

  public void paint(Graphics g, int x, int y) {
    sl.PaintSprite(g, x, y, typeIndex, actionIndex, currentFrame);
  }
}
