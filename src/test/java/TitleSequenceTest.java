/*
 * Polls Logo's public flags while the title runs: a tap during the swing must not start the fall.
 * At the blinking hint, count_frame, the board and the three sprites' states are checked, and
 * anyKeyBL must flip within three seconds.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The title sequence runs to its last step, and keys do nothing until then. */
public class TitleSequenceTest {
	@Test
	public void sequenceReachesTheBlinkingHintAndIgnoresKeysBefore() {
		Phone.start();
		Logo logo = Phone.fw.logo;
		Phone.waitFor(() -> !logo.firstBL, 20);
		Phone.waitFor(() -> logo.swingBL && !logo.bgFadeBL, 20);
		Phone.tap(Phone.OK);
		assertFalse(logo.fallBL);

		Phone.waitFor(() -> logo.anyKeyBlinkBL, 30);
		assertEquals(7, Phone.intField(logo, "count_frame"));
		assertTrue(logo.boardBL);
		assertFalse(logo.fallBL);
		Sprite[] sprites = (Sprite[]) Phone.field(logo, "sprite");
		assertEquals(11, sprites[0].state);
		assertEquals(11, sprites[1].state);
		assertEquals(18, sprites[2].state);
		boolean shown = logo.anyKeyBL;
		Phone.waitFor(() -> logo.anyKeyBL != shown, 3);
	}
}
