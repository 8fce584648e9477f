import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title's exit entry shows the thanks screen for 20 frames, then the MIDlet ends. */
public class TitleExitTest {
	@Test
	public void exitShowsThanksThenEndsTheMidlet() {
		Phone.start();
		Logo logo = Phone.fw.logo;
		Phone.waitFor(() -> logo.anyKeyBlinkBL, 40);
		Phone.tap(Phone.OK);
		Phone.waitFor(() -> logo.menu_keyBL, 5);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.OK);
		Phone.waitFor(() -> FrameWork.frameState == Constant.STATE_QUIT, 2);
		int frames = Phone.framesUntil(() -> !Phone.fw.bRunning, 40);
		assertTrue(frames >= 15);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 5);
	}
}
