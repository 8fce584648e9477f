/**
 * Holds one script step: its id, the id pushed once it finishes, and the affair to run with its
 * target, value and trigger case. init sets empty defaults.
 */
public class ScriptItem {
    public short id;
    public short next_id;
    public byte byAffairID;
    public short shAffairTarget;
    public int iEffectValue;
    public int iAffairCase;

    public ScriptItem() {
        init();
    }

    public void init() {
        id = -1;
        next_id = -1;
        byAffairID = Constant.AFFAIR_NONE;
        iAffairCase = 0;
        shAffairTarget = -2;
        iEffectValue = 0;
    }
}
