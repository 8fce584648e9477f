import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged about text screen. It leaves only through key 10, back to the menu.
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
        textBox.setString(Language.ABOUT_INFO);
        textBox.setFont(Font.getFont(64, 0, 8));
    }
    
    public int Running()
    {
        return -1;
    }
    
    public void Paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        
        frameWork.paintUI(g, 3, 2, 176, 208);
        
        // Same layout as the help screen, without the buttons.
        textBox.paintText(g, 16, 16, 0xFFFFFF, iPage);
    }
    
    public void keyPressed(int key)
    {
        switch (key)
        {
        case 4: // 上一页
                // Wraps backward. With page() = 4, page 0 goes to (0 + 3) % 4 = 3. page() must be
                // above 0.
                iPage = (iPage + textBox.page() - 1) % textBox.page();
                break;

        case 6: // 下一页
                iPage = (iPage + 1) % textBox.page();
                break;

        case 10: // 返回菜单
                FrameWork.frameStateNew = -4;
                break;
        }
    }
    
    public void keyReleased(int key)
    {
        
    }
}
