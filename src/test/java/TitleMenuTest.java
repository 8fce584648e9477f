import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The first key drops the menu board; up and down wrap over five rows; entries 1 to 3
 * swap in the system board, and OK brings the menu back, whose keys work once it has landed.
 */
public class TitleMenuTest {
	@Test
	public void menuMovesWrapsAndSwapsInTheSystemBoard() {
		Phone.start();
		Logo logo = Phone.fw.logo;
		Phone.waitFor(() -> logo.anyKeyBlinkBL, 40);
		Phone.tap(Phone.OK);
		assertTrue(logo.fallBL);
		Phone.waitFor(() -> logo.menu_keyBL, 5);
		assertEquals(0, Phone.intField(logo, "suffix"));

		Phone.tap(Phone.UP);
		assertEquals(4, Phone.intField(logo, "suffix"));
		assertEquals(21, ((byte[]) Phone.field(logo, "board_T"))[4]);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.DOWN);
		assertEquals(1, Phone.intField(logo, "suffix"));
		assertEquals(21, ((byte[]) Phone.field(logo, "board_T"))[1]);

		Phone.tap(Phone.OK);
		assertFalse(logo.menu_keyBL);
		Phone.waitFor(() -> logo.helpBL, 5);
		assertFalse(logo.boardBL);
		assertTrue(logo.board1BL);

		Phone.tap(Phone.OK);
		Phone.waitFor(() -> logo.boardBL, 5);
		// While the menu board falls back, a choice is ignored; it must not start a rise.
		assertFalse(logo.menu_keyBL);
		Phone.tap(Phone.OK);
		assertFalse(logo.reboundBL);
		Phone.waitFor(() -> logo.menu_keyBL, 5);
		assertFalse(logo.fallBL);
		Phone.tap(Phone.OK);
		assertTrue(logo.reboundBL);
		assertFalse(logo.fallBL);
		Phone.waitFor(() -> logo.helpBL, 5);
	}
}
