/*
 * Calls the game's helpers directly: collision, the physical layer, affair flags, the record
 * insert, the script queue, RMS save and load, and key mapping. Tests that need a level use
 * Phone.play, which reuses the MIDlet already running in this JVM. Tests that change the static
 * Game.affair restore it in finally, so later tests still see the flags the level set.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules the jobs rest on, each group through the game's own code in one running MIDlet. The
 * tests run in name order, since some pause the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
	@Test
	public void collisionNeedsAStrictOverlap() {
		int[] box = { 0, 0, 10, 10 };
		// Boxes are x, y, width, height: a one-pixel overlap at (9, 9) is a hit, while sharing
		// only the edge x = 10 or y = 0 is not.
		assertEquals(1, Routine.CollisionTest(box, new int[] { 9, 9, 10, 10 }));
		assertEquals(0, Routine.CollisionTest(box, new int[] { 10, 0, 10, 10 }));
		assertEquals(0, Routine.CollisionTest(box, new int[] { 0, -10, 10, 10 }));
		assertEquals(0, Routine.CollisionTest(null, box));
	}

	@Test
	public void physicalLayerGivesTheGapToTheNextWall() {
		Scene scene = Phone.play().scene;
		// Tile (1, 1) is free with the outer wall left of it and above it; tile (3, 3) is an
		// inner wall.
		int[] rect = { 20, 20, 16, 16 };
		// Directions are 0 up, 1 right, 2 down and 3 left. From x, y 20, left and up give 4, the
		// gap to the outer wall's edge at 16. Right is expected to allow the whole step of 8.
		assertEquals(4, scene.physicalManage(rect, 3, 8));
		assertEquals(4, scene.physicalManage(rect, 0, 8));
		assertEquals(8, scene.physicalManage(rect, 1, 8));
		assertEquals(12, scene.physicalManage(new int[] { 16, 16, 16, 16 }, 2, 12));
		// A box at x 32, 16 wide, ends at 48, the left edge of wall tile (3, 3) on its row, so it
		// has no room to the right.
		assertEquals(0, scene.physicalManage(new int[] { 32, 48, 16, 16 }, 1, 4));
		// With direction -1, a box reaching into tile (3, 3) gives -1, and one on free tiles gives
		// 0.
		assertEquals(-1, scene.physicalManage(new int[] { 40, 40, 16, 16 }, -1, 0));
		assertEquals(0, scene.physicalManage(new int[] { 16, 16, 16, 16 }, -1, 0));
		// An unknown direction, or a null box, returns the step unchanged.
		assertEquals(6, scene.physicalManage(rect, 7, 6));
		assertEquals(6, scene.physicalManage(null, 2, 6));
	}

	@Test
	public void affairNeedsItsPhaseAndAllItsFlags() {
		Game game = Phone.play();
		int saved = Game.affair;
		try {
			Game.affair = 0x5;
			// The required flags sit above bit 2 and the phase in the low two bits. Flags 0x5 at
			// phase 1 hold only when phase 1 is asked. Flags 0x3 fail at the matching phase
			// because 0x5 lacks flag 2.
			assertTrue(game.isAffairHappened((0x5 << 2) | 1, 1));
			assertFalse(game.isAffairHappened((0x5 << 2) | 1, 0));
			assertFalse(game.isAffairHappened((0x3 << 2), 0));
		} finally {
			Game.affair = saved;
		}
	}

	@Test
	public void recordInsertKeepsTheTableRanked() {
		Game game = Phone.play();
		FrameWork fw = Phone.fw;
		// From 2000, 1000, 500: a score of 1500 ranks second and pushes out the last name. A score
		// of 600 ranks third. A tie at 1000 goes after the existing 1000.
		assertEquals("[player_a, new, player_b]", insert(game, fw, 1500, "new"));
		assertEquals("[player_a, player_b, new]", insert(game, fw, 600, "new"));
		assertEquals("[player_a, player_b, new]", insert(game, fw, 1000, "new"));
		assertEquals(1000, fw.score[2]);
	}

	private static String insert(Game game, FrameWork fw, int score, String name) {
		fw.name = new String[] { "player_a", "player_b", "player_c" };
		fw.score = new int[] { 2000, 1000, 500 };
		game.score = score;
		Phone.setField(game, "userName", name);
		Phone.setField(game, "run_recordBL", true);
		game.RunningRecordGame();
		return java.util.Arrays.toString(fw.name);
	}

	@Test
	public void scriptWaitsItsFramesThenStartsTheNextItem() {
		Phone.play();
		// Pausing keeps the frame thread's own play from advancing the script queue while the test
		// runs it by hand.
		Phone.pause();
		int saved = Game.affair;
		try {
			Script.resetScriptItem();
			ScriptItem wait = new ScriptItem();
			wait.id = 0;
			wait.next_id = 1;
			wait.byAffairID = Constant.AFFAIR_SCRIPT_WAIT;
			wait.iEffectValue = 3;
			ScriptItem flag = new ScriptItem();
			flag.id = 1;
			flag.byAffairID = 2;
			Script.createScriptItem(flag);
			Script.createScriptItem(wait);
			// Each check comes before a run, so flag 2 is still clear after four runs and is set
			// only by the fifth.
			for (int run = 0; run < 5; run++) {
				assertEquals(0, Game.affair & 2);
				Script.run();
			}
			assertEquals(2, Game.affair & 2);

			// Each item that starts at once takes one slot: five fit in the ten.
			Script.resetScriptItem();
			for (int item = 0; item < 5; item++) {
				Script.createScriptItem(wait);
			}
		} finally {
			Game.affair = saved;
		}
	}

	@Test
	public void scoreTableSurvivesSaveAndLoadAndAMissingRecordIsReported() throws Exception {
		FrameWork fw = Phone.start();
		RecordStore.deleteRecordStore("game");
		// With the store deleted, loadGame reports false.
		assertFalse(fw.loadGame());
		fw.name = new String[] { "eightchr", "b", "", "d" };
		fw.score = new int[] { 40, 30, 20, 10 };
		fw.saveGame();
		fw.name = null;
		fw.score = null;
		assertTrue(fw.loadGame());
		assertArrayEquals(new String[] { "eightchr", "b", "", "d" }, fw.name);
		assertArrayEquals(new int[] { 40, 30, 20, 10 }, fw.score);

		// A name stored in more than 8 bytes, as a non-ASCII one is, loads whole.
		byte[] twelve = "abcdefghijkl".getBytes();
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeInt(1);
		out.writeInt(twelve.length);
		out.write(twelve);
		out.writeInt(900);
		RecordStore store = RecordStore.openRecordStore("game", false);
		store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		assertTrue(fw.loadGame());
		assertArrayEquals(new String[] { "abcdefghijkl" }, fw.name);
		assertArrayEquals(new int[] { 900 }, fw.score);
	}

	@Test
	public void deviceKeysMapToGameKeys() {
		assertEquals(Constant.KEY_UP, Environment.getGameKey(-1));
		assertEquals(Constant.KEY_DOWN, Environment.getGameKey('8'));
		assertEquals(Constant.KEY_LEFT, Environment.getGameKey(-3));
		assertEquals(Constant.KEY_RIGHT, Environment.getGameKey('6'));
		assertEquals(Constant.KEY_FIRE, Environment.getGameKey('5'));
		assertEquals(Constant.KEY_OK, Environment.getGameKey(-5));
		assertEquals(Constant.KEY_CANCEL, Environment.getGameKey(-7));
		// A key with no mapping comes back as itself.
		assertEquals('9', Environment.getGameKey('9'));
		// The centre key is fire in play and OK elsewhere.
		Phone.play();
		assertEquals(Constant.STATE_GAMEMAIN, FrameWork.frameState);
		assertEquals(Constant.KEY_FIRE, Environment.getGameKey(-20));
		Phone.pause();
		assertEquals(Constant.KEY_OK, Environment.getGameKey(-20));
	}
}
