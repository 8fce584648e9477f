/*
 * Shows the help text one page at a time in a 144 by 144 text box, and LEFT and RIGHT cycle
 * through the pages. Init resets to the first page and reloads HELP_INFO each time the screen is
 * entered. Paint clears the screen, draws the current page at 16,16 in white and draws two buttons
 * below it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged help text screen. It never changes state on its own. OK returns to the menu.
 */
public final class Intro implements State
{
    FrameWork frameWork;
    
    private int iPage;
    private TextBox textBox;
    
    public Intro(FrameWork framework)
    {
        frameWork = framework;
        textBox = new TextBox();
    }
    
    public void Close()
    {
        
    }
    
    public void Init()
    {
        iPage = 0;
        textBox.setBoxSize(144, 144);
        textBox.setString(Language.HELP_INFO);
        textBox.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }
    
    public int Running()
    {
        return Constant.STATE_NOCHANGE;
    }
    
    public void Paint(Graphics g)
    {
        g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
        
        frameWork.paintUI(g, 3, 2, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
        
        textBox.paintText(g, 16, 16, 0xFFFFFF, iPage);
        
        Routine.paintButton(g, 50, 165, 0);
        Routine.paintButton(g, 110, 165, 1);
    }
    
    public void keyPressed(int key)
    {
        switch (key)
        {
        case Constant.KEY_LEFT: // 上一页
                // Adding page() - 1 before the modulo steps back without going negative; with 3
                // pages, page 0 goes to 2.
                iPage = (iPage + textBox.page() - 1) % textBox.page();
                break;

        case Constant.KEY_RIGHT: // 下一页
                // Wraps from the last page to the first; with 3 pages, page 2 goes to 0.
                iPage = (iPage + 1) % textBox.page();
                break;

        case Constant.KEY_OK: // 返回菜单
                // Setting the static request is enough; FrameWork's next Init closes this screen's
                // tick and switches to the menu.
                FrameWork.frameStateNew = Constant.STATE_MENU;
                break;
        }
    }
    
    public void keyReleased(int key)
    {
        
    }
}
