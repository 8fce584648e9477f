import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Hero and mirror exactly 16 px either side of the end marker win the level; OK after the
 * curtain fades to white and loads level 2.
 */
public class WinTest {
	@Test
	public void standingBesideTheMarkerWinsAndLoadsTheNextLevel() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Sprite end = game.scene.sprite[game.scene.end];
		Phone.press(Phone.RIGHT);
		Phone.waitFor(() -> game.gameState == Constant.STATE_GAMEFINISHED, 5);
		Phone.release(Phone.RIGHT);
		assertEquals(end.x - 16, Phone.hero().x);
		assertEquals(end.x + 16, Phone.mirror().x);

		Phone.waitFor(() -> (Boolean) Phone.field(game, "passBL"), 3);
		Phone.tap(Phone.OK);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "fadeBL"), 3);
		Phone.waitFor(() -> game.gameState == Constant.STATE_LEVELUP, 5);
		assertEquals(2, Phone.intField(game, "mission"));
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);
		assertEquals("2", game.nextScene);
		// Level 2's end marker is walled in on both sides.
		Sprite end2 = game.scene.sprite[game.scene.end];
		assertEquals(1, game.scene.sceneLib.getPhysicalData((end2.x >> 4) - 1, (end2.y >> 4) - 1));
		assertEquals(1, game.scene.sceneLib.getPhysicalData((end2.x >> 4) + 1, (end2.y >> 4) - 1));
	}
}
