import static org.junit.Assert.*;

import org.junit.Test;

/**
 * NPCs face the hero by default, wander, turn at walls and on turn markers, and one with
 * CHANGE_COLOR set is drawn from its recoloured image.
 */
public class NpcTest {
	@Test
	public void npcsFaceWanderTurnAndShowTheirColours() {
		Game game = Phone.play();
		Sprite hero = Phone.hero();
		Sprite left = null, right = null;
		for (Sprite npc : Phone.npcs()) {
			if (npc.org_x < hero.org_x) {
				left = npc;
			} else if (npc.state > 0) {
				right = npc;
			}
		}
		// No ATTR_DIRECT in the level: each faces the hero.
		assertEquals(1, left.org_direct);
		assertEquals(3, right.org_direct);

		int leftX = left.x, leftY = left.y, rightX = right.x, rightY = right.y;
		Phone.frames(3);
		assertTrue(left.x != leftX || left.y != leftY);
		assertTrue(right.x != rightX || right.y != rightY);

		Phone.parkNpcs();
		// Against the left wall, walking into it: it turns and walks away.
		Sprite npc = left;
		npc.x = 24;
		npc.y = 144;
		npc.direct = 3;
		npc.enemy_direction = 3;
		npc.byMoveStyle = 1;
		Phone.frames(1);
		assertNotEquals(3, npc.enemy_direction);
		assertTrue(npc.x > 24 || npc.y != 144);

		// Landing exactly on the turn marker picks a new random way.
		Affair marker = null;
		for (int i = 0; i < game.scene.affairNum; i++) {
			if (game.scene.affair[i].typeName == Constant.SPRITE_ID_PATH) {
				marker = game.scene.affair[i];
			}
		}
		boolean turned = false;
		for (int tries = 0; tries < 10 && !turned; tries++) {
			npc.x = marker.x - 2;
			npc.y = marker.y;
			npc.direct = 1;
			npc.enemy_direction = 1;
			Phone.frames(1);
			assertEquals(marker.x, npc.x);
			Phone.frames(1);
			turned = npc.enemy_direction != 1;
		}
		assertTrue(turned);

		// Recoloured images: palette npc1a for CHANGE_COLOR 1, npc2b for CHANGE_COLOR 0.
		Phone.parkNpcs();
		for (Sprite each : Phone.npcs()) {
			if (each.changeColor == 1) {
				each.x = 40;
				each.y = 176;
			} else if (each.changeColor == 0) {
				each.x = 88;
				each.y = 176;
			}
		}
		Phone.frames(2);
		assertEquals(0xFF60C0, pixel(game, 40, 168));
		assertEquals(0xC0FF40, pixel(game, 88, 168));

		// One that cannot move at all stays put, and play goes on.
		npc.byMoveStyle = 1;
		npc.byMoveSpeed = 0;
		int x = npc.x, clock = FrameWork.iClock;
		Phone.waitFor(() -> FrameWork.iClock > clock + 2, 3);
		assertEquals(x, npc.x);
	}

	private static int pixel(Game game, int x, int y) {
		int[] rgb = new int[1];
		game.off_img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
