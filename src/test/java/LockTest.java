/*
 * Drives the running MIDlet through Phone: each test parks the NPCs, then puts one on a hero with
 * touch or clears the hero's state, and watches the heroes and the private counter_hero, crow_X
 * and life fields frame by frame. All three tests share one game, so the third reads life before
 * its loss and checks only a drop of one.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * An NPC touching a hero locks it for the NPC's settle frames, the other hero's attack
 * frees it earlier, and both locked at once costs a life through the lose-life curtain. The
 * tests run in name order, as each loss counts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LockTest {
	@Test
	public void lockedHeroWaitsOutSettleOrIsFreedByTheOthersAttack() {
		Phone.play();
		Phone.parkNpcs();
		Sprite hero = Phone.hero(), mirror = Phone.mirror(), npc = Phone.npcs()[0];

		Phone.touch(npc, hero);
		Phone.waitFor(() -> hero.state == Constant.SPRITE_STATE_TACKLE, 2);
		// Moving the NPC off at once leaves only this touch's lock to be measured.
		Phone.park(npc);
		int locked = Phone.intField(FrameWork.game, "counter_hero");
		// When the hero is first seen locked, counter_hero is expected to be one below the NPC's
		// settle frames.
		assertEquals(npc.settle, locked + 1);
		int heroX = hero.x, mirrorX = mirror.x;
		// While locked, the hero keeps its x, but the mirror still walks left for a right key.
		Phone.hold(Phone.RIGHT, 3);
		assertEquals(heroX, hero.x);
		assertTrue(mirror.x < mirrorX);
		int rest = Phone.framesUntil(() -> hero.state == Constant.SPRITE_STATE_STAND, 40);
		assertTrue(rest > 15);
		Phone.hold(Phone.RIGHT, 3);
		assertTrue(hero.x > heroX);

		Phone.touch(npc, mirror);
		Phone.waitFor(() -> mirror.state == Constant.SPRITE_STATE_TACKLE, 2);
		Phone.park(npc);
		// The test expects 24 px right of the hero, on its row, to be inside the hero's attack
		// box.
		mirror.x = hero.x + 24;
		mirror.y = hero.y;
		Phone.frames(1);
		assertEquals(Constant.SPRITE_STATE_TACKLE, mirror.state);
		Phone.tap(Phone.FIRE);
		assertEquals(Constant.SPRITE_STATE_ATTACK, hero.state);
		Phone.waitFor(() -> mirror.state == Constant.SPRITE_STATE_STAND, 1);
	}

	@Test
	public void bothLockedOpensTheCurtainAndRestartsWithALifeLess() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Sprite hero = Phone.hero();
		Phone.touch(Phone.npcs()[0], hero);
		Phone.touch(Phone.npcs()[1], Phone.mirror());
		Phone.waitFor(() -> game.gameState == Constant.STATE_LOSELIFE, 2);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "passBL"), 3);
		// Once passBL is set, crow_X falls from frame to frame as the curtain moves.
		int crow = Phone.intField(game, "crow_X");
		Phone.frames(2);
		assertTrue(Phone.intField(game, "crow_X") < crow);

		Phone.tap(Phone.OK);
		Phone.waitFor(() -> game.gameState == Constant.STATE_LEVELUP, 3);
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);
		// From 3 lives one is gone, and the reload puts the hero back at x 40.
		assertEquals(2, Phone.intField(game, "life"));
		assertEquals(40, Phone.hero().x);
	}

	@Test
	public void lostHeroOpensTheSameCurtain() {
		Game game = Phone.play();
		Phone.parkNpcs();
		int life = Phone.intField(game, "life");
		Phone.hero().state = Constant.SPRITE_STATE_NONE;
		Phone.waitFor(() -> game.gameState == Constant.STATE_LOSELIFE, 2);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "passBL"), 3);
		Phone.tap(Phone.OK);
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);
		assertEquals(life - 1, Phone.intField(game, "life"));
	}
}
