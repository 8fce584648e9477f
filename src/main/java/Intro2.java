/*
 * Shows ABOUT_INFO in the same paged 144 by 144 text box as the help screen, but without the
 * button row. Each entry resets to page 0. LEFT and RIGHT wrap around the pages, and OK requests
 * the menu through FrameWork.frameStateNew.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged about text screen. It leaves only through OK, back to the menu.
 */
public final class Intro2 implements State
{
    FrameWork frameWork;
    
    private int iPage;
    private TextBox textBox;
    
    public Intro2(FrameWork framework)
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
        // The box is refilled on every Init, so the shown text is set afresh each time the screen
        // is entered.
        textBox.setString(Language.ABOUT_INFO);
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
    }
    
    public void keyPressed(int key)
    {
        switch (key)
        {
        case Constant.KEY_LEFT: // 上一页
                // Stepping back from page 0 lands on the last page, because page() - 1 is added
                // before the modulo.
                iPage = (iPage + textBox.page() - 1) % textBox.page();
                break;

        case Constant.KEY_RIGHT: // 下一页
                iPage = (iPage + 1) % textBox.page();
                break;

        case Constant.KEY_OK: // 返回菜单
                FrameWork.frameStateNew = Constant.STATE_MENU;
                break;
        }
    }
    
    public void keyReleased(int key)
    {
        
    }
}
