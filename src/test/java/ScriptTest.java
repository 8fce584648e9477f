import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The level script's item 0 waits about 50 frames and hands on to item 1, which sets flag
 * 1; the hidden NPC that waits on that flag appears.
 */
public class ScriptTest {
	@Test
	public void scriptSetsTheFlagThatShowsTheHiddenNpc() {
		Game game = Phone.play();
		Sprite hidden = null;
		for (Sprite npc : Phone.npcs()) {
			if (npc.id == 5) {
				hidden = npc;
			}
		}
		Sprite npc = hidden;
		assertEquals(Constant.SPRITE_STATE_NONE, npc.state);
		assertEquals(0, Game.affair & 1);
		int frames = Phone.framesUntil(() -> npc.state == Constant.SPRITE_STATE_MOVE, 80);
		assertTrue("appeared after " + frames + " frames", frames > 40);
		assertEquals(1, Game.affair & 1);
	}
}
