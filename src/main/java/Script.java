/**
 * Schedules script items: items are registered in a fixed array, and a two-row slot buffer tracks
 * the active ones, with row 0 holding the item index and row 1 its state or remaining wait count.
 * Pushing an id activates each matching item that has an affair. run, called once per tick, counts
 * waits down, fires ready items through Game when their affair case holds, and on completion frees
 * the slot and activates the items named by next_id. All state is static and shared, so the
 * constructor must run before any other call.
 */
public class Script {
    /**
     * Slot states in row 1. Any positive value is a number of ticks still to wait.
     */
    private static final int STATE_NONE = -3;
    private static final int STATE_INIT = -2;
    private static final int STATE_READY = -1;
    private static final int STATE_FINISHED = 0;

    private static Game game;
    private static int[][] scriptBuffer;
    private static int temp_index;
    private static short temp_id;
    private static int currentIndex;
    private static int scriptLen;
    private static ScriptItem[] scriptItem;

    public Script(Game game) {
        Script.game = game;
        scriptItem = new ScriptItem[Constant.SCRIPT_LENGTH];
        scriptLen = 0;
        scriptBuffer = new int[2][Constant.SCRIPT_BUFFER];
        resetScriptBuffer();
    }

    public static void resetScriptItem() {
        for (int i = 0; i < Constant.SCRIPT_LENGTH; i++) {
            scriptItem[i] = null;
        }
        resetScriptBuffer();
        scriptLen = 0;
    }

    public static void createScriptItem(ScriptItem item) {
        // Holds at most 100 items. Items with id 0 start at once, only the one just added.
        scriptItem[scriptLen++] = item;
        if (item.id == 0) {
            push(0, scriptLen - 1);
        }
    }

    public static void resetScriptBuffer() {
        for (int i = 0; i < Constant.SCRIPT_BUFFER; i++) {
            scriptBuffer[0][i] = STATE_NONE;
            scriptBuffer[1][i] = STATE_NONE;
        }
    }

    public static void run() {
        // Promotes slots pushed before this call, so items pushed during this pass wait until the
        // next run.
        for (int i = 0; i < Constant.SCRIPT_BUFFER; i++) {
            if (scriptBuffer[1][i] == STATE_INIT) {
                scriptBuffer[1][i] = STATE_READY;
            }
        }

        currentIndex = 0;
        while (currentIndex < Constant.SCRIPT_BUFFER) {
            if (scriptBuffer[1][currentIndex] == STATE_NONE || scriptBuffer[1][currentIndex] == STATE_INIT) {
                currentIndex++;
                continue;
            }

            if (scriptBuffer[1][currentIndex] > 0) {
                scriptBuffer[1][currentIndex]--;
            } else if (scriptBuffer[1][currentIndex] == STATE_READY) {
                if (game.isAffairHappened(scriptItem[scriptBuffer[0][currentIndex]].iAffairCase, 0)) {
                    // affairRun may call setWaitTime, which replaces the READY state of this slot
                    // with a wait count, so the slot is finished only if its state is unchanged.
                    game.affairRun(scriptItem[scriptBuffer[0][currentIndex]],
                            game.chooseAffairTarget(scriptItem[scriptBuffer[0][currentIndex]], -1, -1), -1);
                    if (scriptBuffer[1][currentIndex] == STATE_READY) {
                        scriptBuffer[1][currentIndex] = STATE_FINISHED;
                    }
                }
            }

            if (scriptBuffer[1][currentIndex] == STATE_FINISHED) {
                temp_id = scriptItem[scriptBuffer[0][currentIndex]].next_id;
                // The slot is freed before pushing, so the next item can reuse the same slot.
                pop(currentIndex);
                if (temp_id > -1) {
                    push(temp_id, 0);
                }
            }

            currentIndex++;
        }
    }

    public static void setWaitTime(int waitTime) {
        // Writes to currentIndex, the slot run is processing at the time.
        scriptBuffer[1][currentIndex] = waitTime;
    }

    public static void goTo(int id) {
        if (id > -1) {
            // Searches the whole item array, from index 0.
            push(id, 0);
        }
    }

    private static void pop(int bufferIndex) {
        scriptBuffer[0][bufferIndex] = STATE_NONE;
        scriptBuffer[1][bufferIndex] = STATE_NONE;
    }

    /**
     * Starts every item from index from on with this id that has an affair, each in the first free
     * slot. At most 10 slots can be active.
     */
    private static void push(int id, int from) {
        for (int itemIndex = from; itemIndex < scriptLen; itemIndex++) {
            if (scriptItem[itemIndex].id == id && scriptItem[itemIndex].byAffairID != Constant.AFFAIR_NONE) {
                temp_index = 0;
                // Scans for the first free slot.
                while (scriptBuffer[1][temp_index] != STATE_NONE) {
                    temp_index++;
                }
                scriptBuffer[0][temp_index] = itemIndex;
                scriptBuffer[1][temp_index] = STATE_INIT;
            }
        }
    }
}
