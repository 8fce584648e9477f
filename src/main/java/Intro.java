import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged help text screen. It never changes state on its own. Key 10 returns to the menu.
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
        // 144x144 text area, drawn at (16, 16) inside the 176x208 screen.
        textBox.setBoxSize(144, 144);
        textBox.setString(Language.HELP_INFO);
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
        
        textBox.paintText(g, 16, 16, 0xFFFFFF, iPage);
        
        Routine.paintButtom(g, 50, 165, 0);
        Routine.paintButtom(g, 110, 165, 1);
    }
    
    public void keyPressed(int key)
    {
        switch (key)
        {
        case 4: // 上一页
                // Steps back one page and wraps. With page() = 3, page 0 goes to (0 + 2) % 3 = 2.
                // page() must be above 0.
                iPage = (iPage + textBox.page() - 1) % textBox.page();
                break;

        case 6: // 下一页
                iPage = (iPage + 1) % textBox.page();
                break;

        case 10: // 返回菜单
                // -4 is the menu state.
                FrameWork.frameStateNew = -4;
                break;
        }
    }
    
    public void keyReleased(int key)
    {
        
    }
}
