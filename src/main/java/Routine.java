/*
 * Static helpers: a bounded random roll, an overlap test for rectangles stored as {x, y, width,
 * height}, and drawing of a pulsing arrow, soft-key labels and outlined text, with the arrow
 * animated from FrameWork.iClock.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Routine {

    public Routine(){
    }

    /**
     * Zero returns early because % 0 would throw; otherwise the result runs from 0 to |offset| −
     * 1, for example 0 to 5 for offset 6.
     */
    static public int throwDice(int offset) {
        if (offset == 0) {
            return 0;
        } else {
            offset = Math.abs(FrameWork.rnd.nextInt() % offset);
        }
        return offset;
    }
    static public byte CollisionTest(final int[] r1, final int[] r2) {
        if (r1 == null || r2 == null) {
            return 0;
        }
        // Compares doubled centre distance with summed sizes, which avoids halving; rectangles
        // that only touch don't count, e.g. {0,0,10,10} and {10,0,10,10} give 20, which is not <
        // 20.
        if (Math.abs((((r1[0] - r2[0]) << 1) + r1[2] - r2[2])) < (r1[2] + r2[2]) && Math.abs((((r1[1] - r2[1]) << 1) + r1[3] - r2[3])) < (r1[3] + r2[3])) {
            return 1;
        }
        return 0;
    }
    static public void paintButton(Graphics g,int x,int y,int direct) {
            g.setClip(0,0,Environment.SCREEN_WIDTH,Environment.SCREEN_HEIGHT);
            // Phase |4 − (iClock & 7)| runs 4,3,2,1,0,1,2,3, so the grey goes from 191 to 255 and
            // the fan from 1 to 9 lines.
            int iColor = 255-((Math.abs(4 - (FrameWork.iClock & 0x07)))<<4);
            g.setColor(iColor,iColor,iColor);
            switch (direct) {
                case 0:
                    // Case 0 fans from one point on the left to a column on the right, pointing
                    // left; case 1 mirrors it.
                    for (int i = Math.abs(4 - (FrameWork.iClock & 0x07)); i < 9-Math.abs(4 - (FrameWork.iClock & 0x07)); i++) {
                        g.drawLine(x, y + 4, x + 10, y + i);
                    }
                    break;

                case 1:
                    for (int i = Math.abs(4 - (FrameWork.iClock & 0x07)); i < 9-Math.abs(4 - (FrameWork.iClock & 0x07)); i++) {
                        g.drawLine(x, y + i, x + 10, y + 4);
                    }
                    break;

            }
        }
        static public void drawCommand(Graphics g,String str,int commandID) {
            g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xff0000);
            int x, a;
            if (Environment.getCommandAnchor(commandID)==1) {
                x = 174;
                a = Graphics.RIGHT | Graphics.BOTTOM;
            } else {
                x = 2;
                a = Graphics.BOTTOM | Graphics.LEFT;
            }
            // Four red copies one pixel off form an outline under the white copy drawn last.
            g.drawString(str, x - 1, 206, a);
            g.drawString(str, x + 1, 206, a);
            g.drawString(str, x, 205, a);
            g.drawString(str, x, 207, a);
            g.setColor(0xffffff);
            g.drawString(str, x, 206, a);
        }
        static public void drawStrokeString(Graphics g, String str, int x, int y,int color1,int color2,int a) {
            g.setColor(color1);
            
            g.drawString(str, x-1, y-1,a);
            g.drawString(str, x, y-1,a);
            g.drawString(str, x+1, y-1,a);
            
            g.drawString(str, x - 1, y, a);
            g.drawString(str, x + 1, y, a);
            
            g.drawString(str, x-1, y+1,a);
            g.drawString(str, x, y+1,a);
            g.drawString(str, x+1, y+1,a);
            
            g.setColor(color2);
            g.drawString(str, x, y,a);
        }
 
    

}
