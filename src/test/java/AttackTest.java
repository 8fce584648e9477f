import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/**
 * 5 puts both heroes into their attack; an NPC inside the attack box dies and goes, the
 * score rises by 10 and, when the prop roll hits, a prop appears in a prop slot (2 to 4).
 */
public class AttackTest {
	@Test
	public void attackKillsNpcInReachScoresAndMayDropAProp() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Sprite hero = Phone.hero();
		Sprite[] npcs = Phone.npcs();
		// The level's NPCs have prop_odds 3: a roll of 0 misses, and a roll of 1 hits and then
		// picks the kind, here 1, slot 3.
		kill(game, hero, npcs[0], 0, 0);
		assertEquals(10, game.score);
		for (int slot = 2; slot < 5; slot++) {
			assertEquals(Constant.EFFECT_STATE_NONE, game.scene.effect[slot].state);
		}
		kill(game, hero, npcs[1], 2, 2);
		assertEquals(20, game.score);
		assertEquals(Constant.EFFECT_STATE_NONE, game.scene.effect[2].state);
		assertEquals(Constant.EFFECT_STATE_NORMAL, game.scene.effect[3].state);
		assertEquals(Constant.EFFECT_STATE_NONE, game.scene.effect[4].state);
	}

	/** Places the NPC in the hero's reach, attacks with the given first rolls, waits it out. */
	private static void kill(Game game, Sprite hero, Sprite npc, int... rolls) {
		Phone.setField(game, "rdm", new Random() {
			int next;

			public int nextInt() {
				return next < rolls.length ? rolls[next++] : super.nextInt();
			}
		});
		// Beside the hero: inside its attack box, clear of its body.
		npc.x = hero.x + 20;
		npc.y = hero.y;
		Phone.frames(1);
		assertEquals(Constant.SPRITE_STATE_STAND, hero.state);
		int score = game.score;

		Phone.tap(Phone.FIRE);
		Phone.waitFor(() -> npc.state != Constant.SPRITE_STATE_MOVE, 2);
		assertEquals(score + 10, game.score);
		Phone.waitFor(() -> npc.state == Constant.SPRITE_STATE_NONE, 3);
		Phone.waitFor(() -> hero.state == Constant.SPRITE_STATE_STAND && Phone.mirror().state == Constant.SPRITE_STATE_STAND, 3);
		assertEquals(score + 10, game.score);
	}
}
