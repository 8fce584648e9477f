import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A touched prop gives +50 score, a sandglass (the clock stops for 200 frames) or a
 * speed-up (both heroes at speed 8 for 200 frames); an untouched prop goes after 100 frames.
 */
public class PropsTest {
	@Test
	public void propsGiveTheirEffectsForTheirTime() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Effect[] props = game.scene.effect;
		Sprite hero = Phone.hero(), mirror = Phone.mirror();

		pickUp(game, 3, hero);
		assertEquals(50, game.score);

		pickUp(game, 4, mirror);
		int clock = Phone.intField(game, "clock");
		Phone.frames(5);
		assertEquals(clock, Phone.intField(game, "clock"));

		pickUp(game, 2, hero);
		assertEquals(8, hero.byMoveSpeed);
		assertEquals(8, mirror.byMoveSpeed);

		game.prop(3);
		int gone = Phone.framesUntil(() -> props[3].state == -1, 130);
		assertTrue("untouched prop went after " + gone + " frames", gone > 90);

		int slow = Phone.framesUntil(() -> hero.byMoveSpeed == 4, 150);
		assertTrue(slow > 70);
		assertEquals(4, mirror.byMoveSpeed);
		Phone.waitFor(() -> Phone.intField(game, "clock") < clock, 5);
	}

	/** Lets the game place a prop, shows it for a frame, then moves it onto the given hero. */
	private static void pickUp(Game game, int slot, Sprite hero) {
		Effect prop = game.scene.effect[slot];
		game.prop(slot);
		Phone.frames(2);
		assertEquals(0, prop.state);
		prop.x = hero.x;
		prop.y = hero.y;
		Phone.waitFor(() -> prop.state == -1, 2);
		Phone.frames(1);
	}
}
