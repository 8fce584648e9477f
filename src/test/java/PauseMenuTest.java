import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * OK pauses play under a four-row menu that wraps; continue, restart (score back to its
 * level-start value), help (closed by back) and exit (thanks screen, then the MIDlet ends).
 */
public class PauseMenuTest {
	@Test
	public void pauseMenuEntriesDoTheirWork() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Phone.tap(Phone.OK);
		assertEquals(Constant.STATE_MENU, FrameWork.frameState);
		int clock = Phone.intField(game, "clock");
		Phone.frames(3);
		assertEquals(clock, Phone.intField(game, "clock"));
		Phone.tap(Phone.OK);
		assertEquals(Constant.STATE_GAMEMAIN, FrameWork.frameState);
		Phone.frames(2);
		assertTrue(Phone.intField(game, "clock") < clock);

		game.score = 40;
		Phone.tap(Phone.OK);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.OK);
		assertEquals(Constant.STATE_GAMEMAIN, FrameWork.frameState);
		assertEquals(game.old_Score, game.score);
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);

		Phone.tap(Phone.OK);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.OK);
		assertTrue((Boolean) Phone.field(FrameWork.menu, "helpBL"));
		Phone.tap(Phone.BACK);
		assertFalse((Boolean) Phone.field(FrameWork.menu, "helpBL"));
		assertEquals(Constant.STATE_MENU, FrameWork.frameState);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.OK);
		assertEquals(Constant.STATE_GAMEMAIN, FrameWork.frameState);

		// Up from the top lights the bottom row, exit.
		Phone.tap(Phone.OK);
		Phone.tap(Phone.UP);
		assertEquals(1, ((byte[]) Phone.field(FrameWork.menu, "board"))[0]);
		Phone.tap(Phone.OK);
		assertEquals(Constant.STATE_QUIT, FrameWork.frameState);
		Phone.waitFor(() -> !Phone.fw.bRunning, 5);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 5);
	}
}
