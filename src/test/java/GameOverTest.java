import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Losing the last life with a score above the table's lowest asks for a name, which goes
 * into the table in rank order and is saved; a lower score shows the table at once; OK restarts
 * the level with 3 lives and score 0.
 */
public class GameOverTest {
	@Test
	public void highScoreAsksForANameAndLowScoreShowsTheTable() throws Exception {
		Game game = Phone.play();
		game.score = 1200;
		loseAllLives(game);
		Phone.waitFor(() -> Phone.main.display.getCurrent() instanceof Form, 3);
		Form form = (Form) Phone.main.display.getCurrent();
		// While the form hides the game, the frame thread waits without spinning.
		ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
		long frameThread = ((Thread) Phone.field(Phone.main, "runner")).getId();
		long busy = cpu.getThreadCpuTime(frameThread);
		Phone.sleep(500);
		busy = cpu.getThreadCpuTime(frameThread) - busy;
		assertTrue("busy " + busy / 1000000 + " ms of 500", busy < 100000000L);
		((TextField) form.get(0)).setString("tester");
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command(form), form);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "show_scoreBL"), 3);
		assertArrayEquals(new String[] { "player_a", "tester", "player_b" }, Phone.fw.name);
		assertArrayEquals(new int[] { 2000, 1200, 1000 }, Phone.fw.score);
		Phone.fw.name = null;
		Phone.fw.loadGame();
		assertArrayEquals(new String[] { "player_a", "tester", "player_b" }, Phone.fw.name);

		Phone.tap(Phone.OK);
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);
		assertEquals(3, Phone.intField(game, "life"));
		assertEquals(0, game.score);

		Phone.setField(game, "show_scoreBL", false);
		loseAllLives(game);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "show_scoreBL"), 3);
		assertSame(Phone.fw, Phone.main.display.getCurrent());
		assertArrayEquals(new int[] { 2000, 1200, 1000 }, Phone.fw.score);
		Phone.tap(Phone.BACK);
		Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);

		// A hero lost with no lives left ends the game at the score table too.
		Phone.setField(game, "show_scoreBL", false);
		Phone.setField(game, "byLives", 0);
		Phone.hero().state = Constant.SPRITE_STATE_NONE;
		Phone.waitFor(() -> game.gameState == Constant.STATE_RECORD, 2);
		Phone.waitFor(() -> (Boolean) Phone.field(game, "show_scoreBL"), 3);
	}

	/** Both heroes locked at once, four times: three lives, then the score table (state 46). */
	private static void loseAllLives(Game game) {
		for (int loss = 0; loss < 4; loss++) {
			Phone.waitFor(() -> game.gameState == Constant.STATE_INGAME, 10);
			Phone.parkNpcs();
			Phone.touch(Phone.npcs()[0], Phone.hero());
			Phone.touch(Phone.npcs()[1], Phone.mirror());
			Phone.waitFor(() -> game.gameState == Constant.STATE_LOSELIFE, 2);
			Phone.waitFor(() -> (Boolean) Phone.field(game, "passBL"), 3);
			Phone.tap(Phone.OK);
			Phone.waitFor(() -> game.gameState != Constant.STATE_LOSELIFE, 3);
		}
		assertEquals(Constant.STATE_RECORD, game.gameState);
	}

	/** The form's OK command, as the phone shows it on a soft key. */
	private static Command command(Form form) throws Exception {
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Command) ((Vector<?>) commands.invoke(form)).elementAt(0);
	}
}
