/*
 * MIDlet entry point: the constructor builds the FrameWork and runs it on its own thread at once,
 * and startApp shows it as the current display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public Display display;
	private FrameWork frameWork;
	private Thread runner;

	public Main() {
		this.display = Display.getDisplay(this);
		this.frameWork = new FrameWork(this, this.display);
		this.runner = new Thread(this.frameWork);
		this.runner.start();
	}

	protected void startApp() {
		this.display.setCurrent(this.frameWork);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
