import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 6: 5 puts both heroes into their attack; an NPC inside the attack box dies and goes, the
 * score rises by 10 and a prop appears in a prop slot (2 to 4).
 */
public class AttackTest {
	@Test
	public void attackKillsNpcInReachScoresAndDropsAProp() {
		Game game = Phone.play();
		Phone.parkNpcs();
		Sprite hero = Phone.hero(), npc = Phone.npcs()[0];
		// Beside the hero: inside its attack box, clear of its body. One prop kind only, so
		// the drop's slot is fixed.
		npc.prop_odds = 1;
		npc.x = hero.x + 20;
		npc.y = hero.y;
		Phone.frames(1);
		assertEquals(2, hero.state);

		Phone.tap(Phone.FIRE);
		Phone.waitFor(() -> npc.state != 3, 2);
		assertEquals(10, game.score);
		assertEquals(0, game.scene.effect[2].state);
		assertEquals(-1, game.scene.effect[3].state);
		assertEquals(-1, game.scene.effect[4].state);
		Phone.waitFor(() -> npc.state == 0, 3);
		Phone.waitFor(() -> hero.state == 2 && Phone.mirror().state == 2, 3);
		assertEquals(10, game.score);
	}
}
