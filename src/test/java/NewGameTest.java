/*
 * Starts the MIDlet, waits for the legal state, then sets frameStateNew to request play and
 * follows gameState from level-up to in-game, checking the mission banner, level 1's start values
 * and that the clock counts down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A new game shows the level banner, loads level 1 and starts the bottom bar's clock. */
public class NewGameTest {
	@Test
	public void newGameShowsBannerThenPlaysLevelOne() {
		Phone.start();
		Phone.waitFor(() -> FrameWork.frameState == Constant.STATE_LEGAL, 10);
		FrameWork.frameStateNew = Constant.STATE_GAMEMAIN;
		Phone.waitFor(() -> FrameWork.game != null && FrameWork.game.gameState == Constant.STATE_LEVELUP, 10);
		Game game = FrameWork.game;
		Phone.waitFor(() -> (Boolean) Phone.field(game, "showMissionBL"), 10);
		assertEquals(1, Phone.intField(game, "mission"));
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);

		assertEquals("1", game.nextScene);
		assertEquals(40, Phone.hero().x);
		assertEquals(136, Phone.mirror().x);
		assertEquals(3, Phone.intField(game, "life"));
		assertEquals(0, game.score);
		int clock = Phone.intField(game, "clock");
		// Allows up to 20 frames of countdown from at most 800 before this read.
		assertTrue(clock <= 800 && clock > 780);
		Phone.frames(5);
		assertTrue(Phone.intField(game, "clock") < clock);
	}
}
