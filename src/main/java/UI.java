/*
 * Draws one sprite-library type as a UI element and caches two of its regions as x, y, width,
 * height arrays, lifeRect and expRect, which differ only in the last region argument, 1 or 0.
 */
import javax.microedition.lcdui.Graphics;

public class UI {
    SpriteLibrary sl;
    public short typeName;
    private int typeIndex;
    public short[] lifeRect;
    public short[] expRect;

    public UI(short TypeName) {
        this.typeName = TypeName;
    }

    /**
     * Must run before paint, since it resolves the type index that both the rectangles and paint
     * use.
     */
    public void setLib(SpriteLibrary sl) {
        this.sl = sl;
        this.typeIndex = sl.searchTypeIndex(this.typeName);
        this.lifeRect = new short[4];
        this.lifeRect[0] = sl.getRegionX(this.typeIndex, 0, 0, 1);//先x
        this.lifeRect[1] = sl.getRegionY(this.typeIndex, 0, 0, 1);//后y
        this.lifeRect[2] = sl.getRegionW(this.typeIndex, 0, 0, 1);
        this.lifeRect[3] = sl.getRegionH(this.typeIndex, 0, 0, 1);

        this.expRect = new short[4];
        this.expRect[0] = sl.getRegionX(this.typeIndex, 0, 0, 0);//先x
        this.expRect[1] = sl.getRegionY(this.typeIndex, 0, 0, 0);//后y
        this.expRect[2] = sl.getRegionW(this.typeIndex, 0, 0, 0);
        this.expRect[3] = sl.getRegionH(this.typeIndex, 0, 0, 0);
    }

    public void paint(Graphics g) {
        // Draws the type's first frame at the screen origin.
        this.sl.PaintSprite(g, 0, 0, this.typeIndex, 0, 0);
    }
}
