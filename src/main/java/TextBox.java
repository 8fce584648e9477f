/*
 * Wraps a string into lines and pages that fit a box in a given font, then draws one page centred
 * in the box. setString scans the text once, recording each line's character range in linePos and
 * each page boundary in lineNum, and paintText reads only those tables. Changing font or box size
 * rewraps any text already set, and setString must run before paintText.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox {
    private String text;
    private int textLength;
    private int width, height;
    private Font font;
    private int maxLineNum;
    private int lineSize;
    private int totalPage;
    /**
     * linePos holds two slots per line, its first and last (inclusive) character index; lineNum[p]
     * counts the lines before page p, so page p covers lines lineNum[p] to lineNum[p+1]-1.
     */
    private int lineNum[], linePos[];

    /**
     * Scan state for setString: pixel width of the current line, letters in the word being read,
     * scan index, and line counts for the current and finished pages.
     */
    private int currentLen;
    private int currentWord;
    private int currentIndex;
    private int currentLine;
    private int totalLine;
    private int lineIndex;
    private int pageIndex;

    public TextBox() {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.setBoxSize(Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
    }

    public void Close() {
        text = null;
        lineNum = null;
        linePos = null;
    }

    /**
     * Layout depends on font and size, so existing text is wrapped again. Example: 176x208 with a
     * 16-pixel font gives lines 172 wide and (206/18) = 11 lines per page, as each line is drawn
     * 2 pixels apart.
     */
    private void resetBox() {
        lineSize = width - 4;
        maxLineNum = (height - 2) / (font.getHeight() + 2);
        if (text != null) setString(text);
    }

    /**
     * Ends the current line at currentIndex, two characters earlier when skip is 1 so a "/n"
     * marker is dropped, and starts the next line at the following index, which the caller's
     * increment then reaches. A page reaching maxLineNum lines stores the cumulative line count as
     * the next boundary.
     */
    private void newLine(int skip) {
        currentLine++;
        currentIndex -= currentWord;
        currentWord = 0;
        currentLen = 0;
        linePos[++lineIndex] = currentIndex - (skip << 1);
        linePos[++lineIndex] = currentIndex + 1;
        if (currentLine == maxLineNum) {
            totalPage++;
            totalLine += currentLine;
            lineNum[++pageIndex] = totalLine;
            currentLine = 0;
        }
    }

    public void setString(String textstring) {
        this.text = textstring;
        textLength = text.length();
        // Sized for the worst case of one character per line, and for one empty page.
        lineNum = new int[textLength + 2];
        linePos = new int[textLength + 1 << 1];

        currentIndex = 0;
        currentWord = 0;
        currentLen = 0;
        currentLine = 0;
        totalLine = 0;
        lineIndex = pageIndex = 0;
        lineNum[pageIndex] = 0;
        linePos[lineIndex] = 0;
        totalPage = 0;
        boolean n;
        while (currentIndex < textLength) {
            n = false;
            // Single characters ordered from "A" to "z" count as word letters; that range also
            // holds the six symbols between "Z" and "a".
            String s = text.substring(currentIndex, currentIndex + 1);
            if (s.compareTo("A") >= 0 && s.compareTo("z") <= 0) {
                currentLen += font.stringWidth(s);
                currentWord++;
                // On an exact fit the word is carried over only if more letters follow it;
                // otherwise it ends the line.
                if (currentLen == lineSize) {
                    if (currentIndex < textLength - 1 && text.substring(currentIndex + 1, currentIndex + 2).compareTo("A") >= 0 && text.substring(currentIndex + 1, currentIndex + 2).compareTo("z") <= 0)
                        n = true;
                    if (n) {
                        currentIndex -= currentWord;
                    }
                    // Cleared before newLine so its own rewind by currentWord doesn't step back a
                    // second time.
                    currentWord = 0;
                    newLine(0);
                } else if (currentLen > lineSize) {
                    // Steps back to the character before the word so the whole word opens the next
                    // line. Example: a word at indexes 5 to 7 overflowing at 7 rewinds to 4, the
                    // line ends at 4 and the next starts at 5.
                    currentIndex -= currentWord;
                    currentWord = 0;
                    newLine(0);
                }
                currentIndex++;
            } else if (currentLen == 0 && s.equals(" ")) {
                currentWord = 0;
                currentIndex++;
                linePos[lineIndex] = currentIndex;
            } else if (s.equals("/")) {
                currentIndex++;
                currentWord = 0;
                if (currentIndex < textLength) {
                    String s1 = text.substring(currentIndex, currentIndex + 1);
                    if (s1.equals("n")) {
                        // A marker that forms the text's last two characters stops the scan at the
                        // "/", so the final-line step ends the text before it without adding an
                        // empty line.
                        if (currentIndex == textLength - 1) {
                            currentIndex--;
                            break;
                        } else newLine(1);
                    } else if (s1.equals("p")) {
                        if (currentIndex == textLength - 1) {
                            currentIndex--;
                            break;
                        } else {
                            // Same as newLine(1), except the page is closed however few lines it
                            // holds.
                            currentLine++;
                            currentIndex -= currentWord;
                            currentWord = 0;
                            currentLen = 0;
                            linePos[++lineIndex] = currentIndex - 2;
                            linePos[++lineIndex] = currentIndex + 1;
                            totalPage++;
                            totalLine += currentLine;
                            lineNum[++pageIndex] = totalLine;
                            currentLine = 0;
                        }
                    } else {
                        currentLen += font.stringWidth(s1);
                        if (currentLen >= lineSize) {
                            if (currentLen > lineSize) currentIndex--;
                            newLine(0);
                        }
                        currentIndex--;
                    }
                    currentIndex++;
                }
            } else {
                currentWord = 0;
                currentLen += font.stringWidth(s);
                // Other characters break anywhere: one that overflows is stepped back to start the
                // next line, and one that fits exactly ends this line.
                if (currentLen >= lineSize) {
                    if (currentLen > lineSize) currentIndex--;
                    newLine(0);
                }
                currentIndex++;
            }
        }
        // Closes any text left after the last break as a final line, and the last page if it
        // holds any line.
        if (linePos[lineIndex] < currentIndex) {
            currentLine++;
            linePos[++lineIndex] = currentIndex - 1;
        }
        if (currentLine > 0) {
            totalPage++;
            totalLine += currentLine;
            lineNum[++pageIndex] = totalLine;
        }
    }

    public void setFont(Font font) {
        this.font = font;
        resetBox();
    }

    public void setBoxSize(int width, int height) {
        this.width = width;
        this.height = height;

        resetBox();
    }

    public int page() {
        // Reports at least one page; for empty text lineNum[1] stays 0, so paintText draws nothing
        // on page 0.
        return Math.max(1, totalPage);
    }

    /**
     * page is zero-based and below page(). Lines are stacked the font height plus 2 apart, centred
     * on x + width/2 and as a block within the height. Example: height 208 and three lines of a
     * 16-pixel font give a top offset of (208 - 54)/2 = 77.
     */
    public void paintText(Graphics g, int x, int y, int color, int page) {
        g.setColor(color);
        g.setFont(this.font);
        for (int i = 0; i < lineNum[page + 1] - lineNum[page]; i++) {
            g.drawString(text.substring(linePos[i + lineNum[page] << 1], linePos[(i + lineNum[page] << 1) + 1] + 1),
                    x + (width >> 1),
                    y + (height - (lineNum[page + 1] - lineNum[page]) * (font.getHeight() + 2) >> 1) + i * (font.getHeight() + 2),
                    Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
    }
}
