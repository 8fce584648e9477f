/*
 * Contract for a screen: setup, run step, painting, key events, teardown.
 */
import javax.microedition.lcdui.Graphics;

public interface State {
    public void Init();

    public void Close();

    public int Running();

    public void Paint(Graphics g);

    public void keyPressed(int keycode);

    public void keyReleased(int keycode);
}
