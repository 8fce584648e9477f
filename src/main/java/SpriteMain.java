/**
 * Holds per-sprite game state around a Sprite: jump, injury and attack counters, flags and life
 * percentages, with fixed jump, drop-speed and injury-time limits.
 */
public class SpriteMain {
    public Sprite sprite;
    public final byte JumpPower = -30;
    public final byte MaxDropSpeed = 30;
    public final byte InjureTime = 10;

    public byte byJump;
    public byte byInjure;
    public byte byAttack;
    public boolean bJump;
    public boolean attackup;

    public int iLifePercent;
    public int iEnemyLifePercent, iEnemyLifeTime;

    public SpriteMain(Sprite sprite) {
        this.sprite = sprite;
        this.attackup = false;
        this.byAttack = 1;
        this.bJump = false;
        this.iEnemyLifePercent = 0;
        iEnemyLifeTime = 0;
    }

}
