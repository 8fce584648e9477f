/*
 * Loads a scene resource named "<name>.sce" into memory and parses it section by section, filling
 * the Scene object and this object's arrays. The parsed data covers tile sizes and world size,
 * tile images, per-layer tile maps, a per-tile physical grid, and labels that carry typed
 * attributes. Every read method advances one shared cursor through a byte buffer, and values are
 * little-endian. The flag word read in SceneInfo decides which later sections are parsed. For
 * drawing, updateLayer fills a screen-sized buffer of tile ids for a camera position and
 * paintLayer draws that buffer, so updateLayer must run first for the same layer and camera.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneLibrary {
    private Scene scene;
    private InputStream res;
    private int dataSize;
    /**
     * Raw file bytes. Set only while reset parses and dropped right after, so the read methods
     * work only during resolveSce.
     */
    private byte[] data;
    /**
     * Read cursor shared by every read method. Each call moves it forward by the bytes it
     * consumed.
     */
    private int index;
    private byte ret_byte;
    private short ret_short;
    private int ret_int;
    private String ret_string;
    /**
     * Section flags. Bits 0x1 to 0x8 each mark one map layer, 0x10 marks the label section and
     * 0x20 marks the physical layer.
     */
    private short LayerInfo;
    public int[] iMapWidth;
    public int[] iMapHeight;
    /**
     * One byte per world tile, indexed [x][y] in tiles.
     */
    private byte[][] physicalData;

    private int iImgNum;
    /**
     * Kept across loads, like imgScene, so ImageList can reuse the images already built.
     */
    private String[] ImageName;
    private short shTileNum;
    public Image[] imgScene;
    /**
     * Per-layer wrap flags. When set, updateLayer reads tiles past the map edge through
     * getMapData's modulo.
     */
    public boolean[] roll_x;
    public boolean[] roll_y;
    /**
     * Per layer, tile ids for the visible area indexed [column][row], where -1 means nothing to
     * draw.
     */
    public byte[][][] layerBuffer;
    /**
     * Per layer, tile ids indexed [x][y] across the whole map.
     */
    private byte[][][] mapIndex;
    private byte mapDataBuffer;
    /**
     * Scratch counters that updateLayer uses for buffer positions and paintLayer uses for pixel
     * positions.
     */
    private int cx;
    private int cy;

    public int iLabelNumber;
    /**
     * Label arrays are parallel by label index. For each attribute, only the value array that
     * matches its type is filled.
     */
    public short[] labelName;
    public int[] labelPosX;
    public int[] labelPosY;
    public int[] labelAttrNum;
    public short[][] labelAttrType;
    public short[][] labelAttrID;
    public byte[][] labelAttrByte;
    public short[][] labelAttrShort;
    public int[][] labelAttrInt;
    public String[][] labelAttrString;

    public SceneLibrary(Scene scene) {
        this.scene = scene;
    }

    public void reset(String sceneResName) {
        try {
            // The stream is read twice: the first pass only counts bytes to size the buffer, then
            // a fresh stream is opened to fill it.
            res = getClass().getResourceAsStream(sceneResName + ".sce");
            dataSize = 0;
            while (res.read() != -1) {
                dataSize++;
            }
            res.close();
            res = getClass().getResourceAsStream(sceneResName + ".sce");
            data = new byte[dataSize];
            // readFully blocks until all dataSize bytes arrive, or throws, which also lands in the
            // catch below.
            new DataInputStream(res).readFully(data, 0, dataSize);
            res.close();
        } catch (Exception e) {
            // A missing resource gives a null stream, which ends here too.
            System.out.println(sceneResName + ".sce not exist!");
            return;
        }
        // Parsing starts at byte 0 of the new buffer.
        index = 0;
        resolveSce();
        data = null;
    }

    /**
     * Frees the parsed map, physical and label arrays. imgScene and ImageName stay, so a later
     * load whose first image name matches can reuse the images.
     */
    public void Close() {
        iMapWidth = null;
        iMapHeight = null;
        physicalData = null;
        roll_x = null;
        roll_y = null;
        layerBuffer = null;
        mapIndex = null;
        labelName = null;
        labelPosX = null;
        labelPosY = null;
        labelAttrNum = null;
        labelAttrType = null;
        labelAttrID = null;
        labelAttrByte = null;
        labelAttrShort = null;
        labelAttrInt = null;
        labelAttrString = null;
    }

    private byte readByte() {
        ret_byte = data[index++];
        return ret_byte;
    }

    private short readShort() {
        // Little-endian 16-bit value. Adding 256 and masking with 255 turns a signed byte into
        // 0..255, so bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1 after the cast to short.
        ret_short = (short) ((((data[index++] + 256) & 255) + (((data[index++] + 256) & 255) << 8)));
        return ret_short;
    }

    private int readInt() {
        // Four bytes, low byte first. The last byte shifted by 24 supplies the sign bit.
        ret_int = (((data[index++] + 256) & 255) + (((data[index++] + 256) & 255) << 8) +
                (((data[index++] + 256) & 255) << 16) + (((data[index++] + 256) & 255) << 24));
        return ret_int;
    }

    /**
     * Reads a fixed-width, zero-terminated field and always moves the cursor by strMaxLength. With
     * a width of 32 and bytes "ab\0", three bytes are read, n is 2 and the cursor skips 32-1-2 =
     * 29 more. Without a zero byte, all 32 bytes form the string, decoded with the platform
     * default charset.
     */
    private String readString(int strMaxLength) {
        int n = 0;
        byte[] bs = new byte[strMaxLength];
        for (; n < strMaxLength; n++) {
            bs[n] = readByte();
            if (bs[n] == 0) {
                index += strMaxLength - 1 - n;
                break;
            }
        }
        ret_string = new String(bs, 0, n);
        return ret_string;
    }

    /**
     * The sections are read in this fixed order, and each optional one only when its flag is set.
     */
    private void resolveSce() {
        SceneInfo();
        ImageList();
        if ((LayerInfo & 0x000f) != 0) {
            MapLayer();
        }
        if ((LayerInfo & 0x0020) == 0x0020) {
            PhysicalLayer();
        }
        if ((LayerInfo & 0x0010) == 0x0010) {
            SpriteLayer();
        }
    }

    /**
     * Reads the world size in pixels and converts it to tiles by shifting. A 640-pixel width with
     * 16-pixel tiles gives 640>>4 = 40 tiles. TWA and THA change only for sizes of 16 or 32.
     */
    private void SceneInfo() {
        scene.worldWidth = readInt();
        scene.worldHeight = readInt();
        scene.iTileWidth = readByte();
        scene.iTileHeight = readByte();
        if (scene.iTileWidth == 16) {
            scene.TWA = 4;
        } else if (scene.iTileWidth == 32) {
            scene.TWA = 5;
        }
        if (scene.iTileHeight == 16) {
            scene.THA = 4;
        } else if (scene.iTileHeight == 32) {
            scene.THA = 5;
        }
        scene.worldWidth = scene.worldWidth >> scene.TWA;
        scene.worldHeight = scene.worldHeight >> scene.THA;

        LayerInfo = readShort();
        // Counts the map-layer bits. For example, LayerInfo 0x25 sets 0x1 and 0x4, giving two
        // layers, and also sets 0x20 for the physical layer.
        scene.iLayerNumber = 0;
        if ((LayerInfo & 0x0001) == 0x0001) {
            scene.iLayerNumber++;
        }
        if ((LayerInfo & 0x0002) == 0x0002) {
            scene.iLayerNumber++;
        }
        if ((LayerInfo & 0x0004) == 0x0004) {
            scene.iLayerNumber++;
        }
        if ((LayerInfo & 0x0008) == 0x0008) {
            scene.iLayerNumber++;
        }
    }

    private void ImageList() {
        iImgNum = readInt();

        String ini_ImageName = readString(32);
        // If the first image name matches one from the previous load, the images already built are
        // kept and the rest of this section, the other names and the tile count, is skipped.
        if (ImageName != null) {
            if (ini_ImageName.equals(ImageName[0]) || ImageName.length > 1 && ini_ImageName.equals(ImageName[1])) {
                // The skip covers the remaining names at 32 bytes each plus the 2-byte tile count,
                // so with 3 images the cursor moves 66 bytes.
                index += (iImgNum - 1) * 32 + 2;
                return;
            }
        }
        ImageName = null;
        ImageName = new String[iImgNum];
        ImageName[0] = ini_ImageName;
        for (int i = 1; i < iImgNum; i++) {
            ImageName[i] = readString(32);
        }
        shTileNum = readShort();
        // A negative count yields an empty tile array.
        if (shTileNum < 0) {
            shTileNum = 0;
        }
        // With one layer, each sheet is cut into single-tile images. Every sheet takes b*y slots,
        // where b is the number of tiles in 256 pixels. With 16-pixel tiles and a 64x32 sheet,
        // b=16, c=4 and y=2, so j runs 0..31. For j=17, column 1 row 1 is copied from offset
        // (-16,-16), while for j=5 column 5 is not below c and its slot stays null.
        if (scene.iLayerNumber == 1) {
            int y, x, a, b, c;
            Image src;
            b = 256 >> scene.TWA;
            imgScene = new Image[shTileNum];
            x = 0;
            for (a = 0; a < iImgNum; a++) {
                src = FrameWork.pic.getImage(ImageName[a]);
                c = src.getWidth() >> scene.TWA;
                y = src.getHeight() >> scene.THA;
                for (int j = 0; j < b * y; j++) {
                    if (j % b < c) {
                        imgScene[x] = Image.createImage(scene.iTileWidth, scene.iTileHeight);
                        // Drawing the sheet at a negative offset into a tile-sized image copies
                        // just that one tile.
                        imgScene[x].getGraphics().drawImage(src, -((j % b) << scene.TWA),
                                -((j / b) << scene.THA), Graphics.TOP | Graphics.LEFT);
                    }
                    x++;
                }
            }
            src = null;
        } else if (scene.iLayerNumber > 1) {
            imgScene = new Image[iImgNum];
            for (int i = 0; i < iImgNum; i++) {
                imgScene[i] = FrameWork.pic.getImage(ImageName[i]);
            }
        }
    }

    /**
     * Reads each layer's width and height in tiles, then its tile ids row by row. Each id is
     * stored as 16 bits, but the byte cast keeps only the low 8, so 0xFFFF becomes -1, which the
     * layer code treats as no tile.
     */
    private void MapLayer() {
        roll_x = new boolean[scene.iLayerNumber];
        roll_y = new boolean[scene.iLayerNumber];
        iMapWidth = new int[scene.iLayerNumber];
        iMapHeight = new int[scene.iLayerNumber];
        mapIndex = new byte[scene.iLayerNumber][][];
        layerBuffer = new byte[scene.iLayerNumber][][];

        for (int jk = 0; jk < scene.iLayerNumber; jk++) {
            roll_x[jk] = false;
            roll_y[jk] = false;
            iMapWidth[jk] = readInt();
            iMapHeight[jk] = readInt();
            mapIndex[jk] = new byte[iMapWidth[jk]][iMapHeight[jk]];
            // Sized for one more column and row than the screen needs when tile-aligned, to hold
            // the part tile at each edge. A 240-pixel screen with 16-pixel tiles gives (240+15)>>4
            // = 15, plus 1 = 16 columns.
            layerBuffer[jk] = new byte[(Environment.SCREEN_WIDTH + scene.iTileWidth - 1 >> scene.TWA) + 1][(Environment.SCREEN_HEIGHT + scene.iTileHeight - 1 >> scene.THA) + 1];
            for (int i = 0; i < iMapHeight[jk]; i++) {
                for (int j = 0; j < iMapWidth[jk]; j++) {
                    mapIndex[jk][j][i] = (byte) (readShort());
                }
            }
        }
    }

    /**
     * Reads one byte per world tile, row by row, so the world size from SceneInfo must already be
     * in tiles.
     */
    private void PhysicalLayer() {
        physicalData = new byte[scene.worldWidth][scene.worldHeight];
        for (int j = 0; j < scene.worldHeight; j++) {
            for (int i = 0; i < scene.worldWidth; i++) {
                physicalData[i][j] = readByte();
            }
        }
    }

    /**
     * Each label record holds a 2-byte name, 4-byte x and y, 36 skipped bytes, a 4-byte attribute
     * count and then the attributes. With a count of zero, the label arrays are left as they were.
     */
    private void SpriteLayer() {
        iLabelNumber = readInt();
        if (iLabelNumber == 0) {
            return;
        }
        labelName = new short[iLabelNumber];
        labelPosX = new int[iLabelNumber];
        labelPosY = new int[iLabelNumber];
        labelAttrNum = new int[iLabelNumber];

        labelAttrType = new short[iLabelNumber][];
        labelAttrID = new short[iLabelNumber][];
        labelAttrByte = new byte[iLabelNumber][];
        labelAttrShort = new short[iLabelNumber][];
        labelAttrInt = new int[iLabelNumber][];
        labelAttrString = new String[iLabelNumber][];

        for (int i = 0; i < iLabelNumber; i++) {
            labelName[i] = readShort();
            labelPosX[i] = readInt();
            labelPosY[i] = readInt();
            index += 36;
            labelAttrNum[i] = readInt();

            labelAttrType[i] = new short[labelAttrNum[i]];
            labelAttrID[i] = new short[labelAttrNum[i]];
            labelAttrByte[i] = new byte[labelAttrNum[i]];
            labelAttrShort[i] = new short[labelAttrNum[i]];
            labelAttrInt[i] = new int[labelAttrNum[i]];
            labelAttrString[i] = new String[labelAttrNum[i]];

            for (int j = 0; j < labelAttrNum[i]; j++) {
                labelAttrType[i][j] = readShort();
                labelAttrID[i][j] = readShort();
                // Type 0 is a byte, 1 a short and 2 an int. Any other type t is a string field of
                // t-3 bytes, so type 19 reads 16 bytes.
                switch (labelAttrType[i][j]) {
                    case 0:
                        labelAttrByte[i][j] = readByte();
                        break;
                    case 1:
                        labelAttrShort[i][j] = readShort();
                        break;
                    case 2:
                        labelAttrInt[i][j] = readInt();
                        break;
                    default:
                        labelAttrString[i][j] = readString(labelAttrType[i][j] - 3);
                        break;
                }
            }
        }
    }

    /**
     * Wraps coordinates into the map. With width 10, x=-3 gives -3%10 = -3, and (10-3)%10 = 7. The
     * outer modulo maps x=-10 to 0 instead of 10.
     */
    private byte getMapData(int id, int x, int y) {
        if (x >= iMapWidth[id]) {
            x %= iMapWidth[id];
        } else if (x < 0) {
            x = (iMapWidth[id] + x % iMapWidth[id]) % iMapWidth[id];
        }
        if (y >= iMapHeight[id]) {
            y %= iMapHeight[id];
        } else if (y < 0) {
            y = (iMapHeight[id] + y % iMapHeight[id]) % iMapHeight[id];
        }
        return mapIndex[id][x][y];
    }

    /**
     * Frees only the label arrays, keeping the map, physical and image data.
     */
    public void closeLabelData() {
        labelName = null;
        labelPosX = null;
        labelPosY = null;
        labelAttrNum = null;
        labelAttrType = null;
        labelAttrID = null;
        labelAttrByte = null;
        labelAttrShort = null;
        labelAttrInt = null;
        labelAttrString = null;
    }

    public void setPhysicalData(int x, int y, int data) {
        // Ignored when the scene has no physical layer or x, y lie outside the world.
        if (physicalData == null) {
            return;
        }
        if (x < scene.worldWidth && y < scene.worldHeight && x >= 0 && y >= 0) {
            // Only the low 8 bits of the value are stored.
            physicalData[x][y] = (byte) data;
        }
    }

    public void setMapRoll(int id, boolean x, boolean y) {
        roll_x[id] = x;
        roll_y[id] = y;
    }

    /**
     * Returns 0 both when there is no layer and when the point lies outside the world, so these
     * cases look the same as a stored 0.
     */
    public byte getPhysicalData(int x, int y) {
        if (physicalData == null) {
            return 0;
        }
        if ((x < scene.worldWidth) && (y < scene.worldHeight) && (x >= 0) && (y >= 0)) {
            return physicalData[x][y];
        }
        return 0;
    }

    /**
     * SPRITE_TYPE_KEY and SPRITE_TYPE_NAME are parallel: the index of the matching key picks the
     * name of the ".anj" resource to test. Returns false, with a message, when the key is absent
     * or the resource cannot be opened.
     */
    public boolean debug_hasAnj(short type) {
        int i = 0;
        while (type != Constant.SPRITE_TYPE_KEY[i]) {
            i++;
            if (i == Constant.SPRITE_TYPE_KEY.length) {
                System.out.println("Type Key Error:" + type + " doesn't exit!");
                return false;
            }
        }
        try {
            InputStream res = getClass().getResourceAsStream(Constant.SPRITE_TYPE_NAME[i] + ".anj");
            if (res == null) {
                System.out.println(Constant.SPRITE_TYPE_NAME[i] + ".anj doesn't exit!");
                return false;
            }
            res.close();
        } catch (IOException e) {
            System.out.println("Type Key Error:" + type + " doesn't exit!");
            return false;
        }
        return true;
    }

    /**
     * Clears the buffer to -1, then copies the tile ids under the camera into it. Columns run from
     * CameraX>>TWA to (CameraX+SCREEN_WIDTH)>>TWA inclusive. cx advances for every column, so
     * buffer columns keep their screen position even where a column is off the map. With camera x
     * 0, a 240-pixel screen and 16-pixel tiles, 16 columns are filled.
     */
    public void updateLayer(int LayerNum, int CameraX, int CameraY) {
        int x, y;
        for (int n1 = 0; n1 < layerBuffer[LayerNum].length; n1++) {
            for (int n2 = 0; n2 < layerBuffer[LayerNum][n1].length; n2++) {
                layerBuffer[LayerNum][n1][n2] = -1;
            }
        }
        cx = 0;
        for (x = (CameraX >> scene.TWA); x <= (CameraX + Environment.SCREEN_WIDTH >> scene.TWA); x++) {
            if (roll_x[LayerNum] || (x >= 0 && x < iMapWidth[LayerNum])) {
                cy = 0;
                for (y = (CameraY >> scene.THA); y <= (CameraY + Environment.SCREEN_HEIGHT >> scene.THA); y++) {
                    if (roll_y[LayerNum] || (y >= 0 && y < iMapHeight[LayerNum])) {
                        mapDataBuffer = getMapData(LayerNum, x, y);
                        // Negative ids stay -1 and are not drawn.
                        if (mapDataBuffer > -1) {
                            if (mapDataBuffer > 0xffff) {
                                System.out.println("Please output your SCE file using linearity ID.");
                                return;
                            } else {
                                layerBuffer[LayerNum][cx][cy] = mapDataBuffer;
                            }
                        }
                    }
                    cy++;
                }
            }
            cx++;
        }
    }

    /**
     * Draws the buffered tile ids, advancing by one tile size per column and row from the
     * part-tile offset.
     */
    public void paintLayer(Graphics g, int LayerNum, int CameraX, int CameraY) {
        g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
        int x, y;
        // Starts drawing left of the screen edge by the camera's offset within a tile. This needs
        // a power-of-two tile size: camera x 37 with 16-pixel tiles gives -5.
        // Every buffered column and row is drawn, so a part tile at each edge is covered too.
        cx = -(CameraX & (scene.iTileWidth - 1));
        for (x = 0; x < layerBuffer[LayerNum].length; x++) {
            if (roll_x[LayerNum] || (x >= 0 && x < iMapWidth[LayerNum])) {
                cy = -(CameraY & (scene.iTileHeight - 1));
                for (y = 0; y < layerBuffer[LayerNum][x].length; y++) {
                    if (roll_y[LayerNum] || (y >= 0 && y < iMapHeight[LayerNum])) {
                        if (layerBuffer[LayerNum][x][y] > -1) {
                            // Ids at or past the image count print a message and draw nothing.
                            // Null slots, such as the unused columns left by ImageList, are
                            // skipped.
                            if (layerBuffer[LayerNum][x][y] < imgScene.length) {
                                if (imgScene[layerBuffer[LayerNum][x][y]] != null) {
                                    g.drawImage(imgScene[layerBuffer[LayerNum][x][y]], cx, cy, Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                System.out.println("Please output the map data with index id.");
                            }
                        }
                        cy += scene.iTileHeight;
                    }
                }
            }
            cx += scene.iTileWidth;
        }
        g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
    }
}
