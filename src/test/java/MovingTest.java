import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The hero moves with the keys, the mirror hero the same way vertically and the opposite
 * way horizontally, and walls stop both.
 */
public class MovingTest {
	@Test
	public void heroesMoveMirroredAndStopAtWalls() {
		Phone.play();
		Phone.parkNpcs();
		Sprite hero = Phone.hero(), mirror = Phone.mirror();
		int heroX = hero.x, mirrorX = mirror.x, y = hero.y;

		Phone.hold(Phone.RIGHT, 3);
		int moved = hero.x - heroX;
		assertTrue(moved > 0 && moved % 4 == 0);
		assertEquals(mirrorX - moved, mirror.x);
		assertEquals(y, hero.y);
		assertEquals(y, mirror.y);

		// Up, with 2: both now stand under an inner wall tile, (3, 3) and (7, 3), which stops them
		// with their tops at its bottom edge.
		assertTrue(moved < 28);
		Phone.hold('2', 20);
		assertEquals(80, hero.y);
		assertEquals(80, mirror.y);
		assertEquals(mirrorX - moved, mirror.x);
		assertEquals(Constant.SPRITE_STATE_STAND, hero.state);
	}
}
