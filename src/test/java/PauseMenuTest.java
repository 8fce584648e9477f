import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 12: OK pauses play under a four-row menu that wraps; continue, restart (score back to its
 * level-start value), help (closed by back) and exit (thanks screen, then the MIDlet ends).
 */
public class PauseMenuTest {
	@Test
	public void pauseMenuEntriesDoTheirWork() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Phone.tap(Phone.OK);
		assertEquals(-4, FrameWork.frameState);
		int clock = Phone.intField(game, "clock");
		Phone.frames(3);
		assertEquals(clock, Phone.intField(game, "clock"));
		Phone.tap(Phone.OK);
		assertEquals(-5, FrameWork.frameState);
		Phone.frames(2);
		assertTrue(Phone.intField(game, "clock") < clock);

		game.score = 40;
		Phone.tap(Phone.OK);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.OK);
		assertEquals(-5, FrameWork.frameState);
		assertEquals(game.old_Score, game.score);
		Phone.waitFor(() -> game.gameState == 41, 10);

		Phone.tap(Phone.OK);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.OK);
		assertTrue((Boolean) Phone.field(FrameWork.menu, "helpBL"));
		Phone.tap(Phone.BACK);
		assertFalse((Boolean) Phone.field(FrameWork.menu, "helpBL"));
		assertEquals(-4, FrameWork.frameState);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.OK);
		assertEquals(-5, FrameWork.frameState);

		// Up from the top lights the bottom row, exit.
		Phone.tap(Phone.OK);
		Phone.tap(Phone.UP);
		assertEquals(1, ((byte[]) Phone.field(FrameWork.menu, "board"))[0]);
		Phone.tap(Phone.OK);
		assertEquals(-7, FrameWork.frameState);
		Phone.waitFor(() -> !Phone.fw.bRunning, 5);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 5);
	}
}
