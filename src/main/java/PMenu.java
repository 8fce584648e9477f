/*
 * Title screen state: Init loads the title and prompt images, and Paint centres them, with the
 * prompt 80 pixels lower. Any positive key code sends FrameWork to the menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PMenu implements State {
	FrameWork frameWork;

	private Image imgLogo;
	private Image imgtext;

	public PMenu(FrameWork tFrameWork) {
		this.frameWork = tFrameWork;
	}

	public void Close() {
		imgLogo = null;
		imgtext = null;
	}

	public void Init() {
		imgLogo = FrameWork.pic.getImage("title");
		imgtext = FrameWork.pic.getImage("text");
	}

	public int Running() {
		return Constant.STATE_NOCHANGE;
	}

	public void Paint(Graphics g) {
		if (imgLogo != null)
			g.drawImage(imgLogo, (Environment.SCREEN_WIDTH - imgLogo.getWidth()) >> 1,
					(Environment.SCREEN_HEIGHT - imgLogo.getHeight()) >> 1, Graphics.LEFT
							| Graphics.TOP);
		// The prompt is hidden on ticks where iClock is a multiple of 5, one tick in five, so it
		// blinks.
		if ((FrameWork.iClock % 5) != 0) {
			if (imgtext != null)
				g.drawImage(imgtext, (Environment.SCREEN_WIDTH - imgtext.getWidth()) >> 1,
						((Environment.SCREEN_HEIGHT - imgtext.getHeight()) >> 1) + 80, Graphics.LEFT
								| Graphics.TOP);
		}
	}

	public void keyPressed(int keyCode) {
		if (keyCode > 0) {
			FrameWork.frameStateNew = Constant.STATE_MENU;
		}
	}

	public void keyReleased(int keyCode) {
	}

}
