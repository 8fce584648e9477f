/**
 * Script相关
 */
public class Affair extends ScriptItem {
  public short typeName;//名称
  public short type;//类型
  public int x, y;//位置
  public int v_x, v_y;//速度
  public String level;//游戏等级
  public int target_x, target_y;//目标位置
  public int screen_x, screen_y;//屏幕偏移量
  public boolean bDisplay;//是否显示在屏幕内
  public byte home;
  public byte state;
  public int[] collisionRect;

  /**
   * init() runs before the defaults below, so home, bDisplay and state always end as -1, false and
   * 1.
   */
  public Affair(short typeName) {
    this.typeName = typeName;
    init();
    home = -1;
    bDisplay = false;
    state = 1;
  }

}
