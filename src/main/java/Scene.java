/*
 * Builds a playable scene from the label table that SceneLibrary loads for a named scene, and
 * answers tile-collision queries against its map. reset loads the scene, then labelManage turns
 * each label into an entrance or path Affair, a script item handed to Script, or a Sprite, with
 * attributeLink copying each attribute into whichever object the running counters point at. Sprite
 * and effect types met along the way are collected in typeName and passed once to
 * SpriteLibrary.reset, after which sprites get the library, resolved patrol paths and spare pooled
 * slots.
 */
import javax.microedition.lcdui.Graphics;

public final class Scene{
    public SceneLibrary sceneLib;
    private SpriteLibrary spriteLib;
    public byte level;
    /**
     * Distinct type ids gathered while labels are read, held in the first typeNum slots of
     * typeName.
     */
    private int typeNum;
    private short[] typeName;

    public int worldWidth;
    public int worldHeight;
    public int iTileWidth;
    public int iTileHeight;
    /**
     * Shift amounts for tile size: physicalManage turns a pixel x into a column with x >> TWA and
     * back with i << TWA, so a tile is 1 << TWA pixels wide; THA does the same for height.
     */
    public int TWA;
    public int THA;
    public int iLayerNumber;

    /**
     * Scratch tables with one entry per path label at index pathLabelNum, set to null once every
     * sprite's path is resolved.
     */
    private int pathLabelNum;
    private int[] pathLabelX;
    private int[] pathLabelY;
    private short[] pathLabelID;
    private short[] pathLabelNext;
    private byte[] pathLabelDelay;
    private ScriptItem tmp_script;
    
    public int spriteNum;
    /**
     * Placed sprites sit below index spriteNum; the rest of the array holds placeholder sprites
     * made at the end of labelManage.
     */
    public Sprite[] sprite;
    public int[] iSpriteLayerNumber;
    /**
     * Set while labels are read and again after sorting; mirror and end start at -1 and are found
     * only in the sort pass.
     */
    public int iMainIndex = -1;
    public int mirror = -1;
    public int affairNum;
    public Affair[] affair;
    public Effect[] effect;
    public int end = -1;

    public Scene() {
        if (sceneLib == null) {
            sceneLib = new SceneLibrary(this);
        }
        if (spriteLib == null) {
            spriteLib = new SpriteLibrary();
        }
    }
    /**
     * Appends type unless it is already among the first typeNum entries, growing the array by one
     * slot when full; with an empty list it writes slot 0 directly, which needs reset to have
     * allocated at least one slot.
     */
    private void AddtoLib(short type) {
        int j = 0;
        if (typeNum != 0) {
            while (type != typeName[j]) {
                j++;
                if (j == typeNum ) {
                    break;
                }
            }
            if (j == typeNum) {
                if (typeNum == typeName.length) {
                    short[] sTemp = typeName;
                    typeName = new short[typeNum + 1];
                    for (j = 0; j < typeNum; j++) {
                        typeName[j] = sTemp[j];
                    }
                    sTemp = null;
                }
                typeName[typeNum] = type;
                typeNum++;
            }
        } else {
            typeName[typeNum] = type;
            typeNum++;
        }
    }
    /**
     * Drops the sprite and affair arrays and closes both libraries; the effect pool is kept.
     */
    public void Close(){
        sprite = null;
        iSpriteLayerNumber = null;
        affair = null;
        if (sceneLib != null) {
            sceneLib.Close();
        }
        if (spriteLib != null) {
            spriteLib.Close();
        }
    }
    /**
     * sceneLib.reset must come first: it supplies iLabelNumber, which sizes typeName here and
     * every label table in labelManage.
     */
    public void reset(String _sceneName){
        sceneLib.reset(_sceneName);
        typeNum = 0;
        typeName = new short[sceneLib.iLabelNumber];
        labelManage();
    }
    public void setMapRoll(int x,boolean isX,boolean isY) {
        sceneLib.setMapRoll(x,isX,isY);
    }
    public void updateLayer(int iLayer,int X,int Y) {
        sceneLib.updateLayer(iLayer,X,Y);
    }
    public void paintLayer(Graphics g,int iLayer,int X,int Y) {
        sceneLib.paintLayer(g,iLayer,X,Y);
    }

    // direction: -1 test the rect itself, 0 up, 1 right, 2 down, 3 left
    public int physicalManage(int[] rect, int direction,int speed){
        // Returns how far rect {x, y, w, h} may move by speed before entering a tile whose
        // physical data is 1, by scanning the strip of width speed just beyond the matching edge;
        // direction -1 scans the rect itself. A null rect or an unknown direction returns speed
        // unchanged.
        if(rect == null){
            return speed;
        }
        int newSpeed = speed;
        int nextRectX1 = 0;
        int nextRectX2 = 0;
        int nextRectY1 = 0;
        int nextRectY2 = 0;
        switch(direction){
            case 2:
                nextRectX1 = rect[0];
                nextRectX2 = rect[0] + rect[2];
                nextRectY1 = rect[1] + rect[3];
                nextRectY2 = rect[1] + rect[3] + speed;
                break;
            case 3:
                nextRectX1 = rect[0] - speed;
                nextRectX2 = rect[0];
                nextRectY1 = rect[1];
                nextRectY2 = rect[1] + rect[3];
                break;
            case 1:
                nextRectX1 = rect[0] + rect[2];
                nextRectX2 = rect[0] + rect[2] + speed;
                nextRectY1 = rect[1];
                nextRectY2 = rect[1] + rect[3];
                break;
            case 0:
                nextRectX1 = rect[0];
                nextRectX2 = rect[0] + rect[2];
                nextRectY1 = rect[1] - speed;
                nextRectY2 = rect[1];
                break;
            case -1:
                nextRectX1 = rect[0];
                nextRectX2 = rect[0] + rect[2];
                nextRectY1 = rect[1];
                nextRectY2 = rect[1] + rect[3];
                break;
            default:
                return speed;
        }
        // The far edges are exclusive, hence the -1: with 16-pixel tiles (TWA 4) a strip ending at
        // 32 stops at column 1 and does not touch column 2.
        for(int i = nextRectX1>>TWA;i <= (nextRectX2 - 1)>>TWA;i++){
            for(int j = nextRectY1>>THA;j <= (nextRectY2 - 1)>>THA;j++){
                if(sceneLib.getPhysicalData(i, j) == 1){
                    switch(direction){
                        case 2:
                            // Each blocking tile cuts the move back to its near edge, and the
                            // minimum keeps the closest. Example, down with THA 4: bottom 30 and
                            // speed 8 give strip 30..38 over rows 1 and 2; a solid row 2 starts at
                            // 32, so newSpeed = 8 − (38 − 32) = 2.
                            newSpeed = Math.min(newSpeed,speed - (nextRectY2 - (j << THA)));
                            break;
                        case 3:
                            // Leftward the limit is the tile's right edge (i + 1) << TWA: x 50,
                            // speed 8 and TWA 4 scan columns 2 and 3, and a solid column 2 ending
                            // at 48 gives 8 − 48 + 42 = 2.
                            newSpeed = Math.min(newSpeed,speed - ((i + 1)<<TWA) + nextRectX1);
                            break;
                        case 1:
                            newSpeed = Math.min(newSpeed,speed - (nextRectX2 - (i << TWA)));
                            break;
                        case 0:
                            newSpeed = Math.min(newSpeed,speed - (((j + 1) << THA) - nextRectY1));
                            break;
                        case -1:
                            newSpeed = -1;
                            break;
                    }
                }
            }
        }
        return newSpeed;
    }
    /**
     * Rebuilds all scene objects from the label table in one pass, then registers types, resolves
     * patrol paths and fills spare sprite slots. attributeLink writes into sprite[spriteNum],
     * affair[affairNum] or the path tables at pathLabelNum, so each counter is raised only after
     * that label's attributes are applied.
     */
    private void labelManage() {
        spriteNum = 0;
        // One slot per label plus Constant.SPACE_BULLET spare slots, which get placeholder sprites
        // below.
        sprite = new Sprite[sceneLib.iLabelNumber + Constant.SPACE_BULLET];
        affairNum = 0;
        // Entrances and path labels share these Constant.SPACE_LABEL slots, sized apart from the
        // label count.
        affair = new Affair[Constant.SPACE_LABEL];
        pathLabelNum = 0;
        pathLabelX = new int[sceneLib.iLabelNumber];
        pathLabelY = new int[sceneLib.iLabelNumber];
        pathLabelID = new short[sceneLib.iLabelNumber];
        pathLabelNext = new short[sceneLib.iLabelNumber];
        pathLabelDelay = new byte[sceneLib.iLabelNumber];
        // Per map layer, one more than the highest spriteLayer of any sprite on it, raised as
        // sprites are read.
        iSpriteLayerNumber = new int[iLayerNumber];
        for (int i = 0; i < iLayerNumber; i++) {
            iSpriteLayerNumber[i] = 0;
        }
        for (int i = 0; i < sceneLib.iLabelNumber; i++) {
            // An entrance keeps only its position and the short value of its ATTR_ID attribute,
            // which the scan expects to be present.
            if (sceneLib.labelName[i] == Constant.SPRITE_ID_ENTRANCE) {
                affair[affairNum] = new Affair(sceneLib.labelName[i]);
                affair[affairNum].x = sceneLib.labelPosX[i];
                affair[affairNum].y = sceneLib.labelPosY[i];
                int j = 0;
                // find the id attribute
                while(sceneLib.labelAttrID[i][j] != Constant.ATTR_ID){
                    j++;
                }
                affair[affairNum].id= sceneLib.labelAttrShort[i][j];
                affairNum++;
            }else if(sceneLib.labelName[i] == Constant.SPRITE_ID_SCRIPT){
				// A script label adds no scene object: attributeLink fills tmp_script,
				// Script.createScriptItem is given it, and the field is cleared.
				tmp_script = new ScriptItem();
            	for(int j = 0;j < sceneLib.labelAttrNum[i];j ++){
            	    attributeLink(i,j);
            	}
            	Script.createScriptItem(tmp_script);
                tmp_script = null;
            } else if (sceneLib.labelName[i] == Constant.SPRITE_ID_PATH) {
                affair[affairNum] = new Affair(sceneLib.labelName[i]);
                affair[affairNum].type = Constant.SPRITE_TYPE_LABEL;
                affair[affairNum].x = sceneLib.labelPosX[i];
                affair[affairNum].y = sceneLib.labelPosY[i];
				affair[affairNum].collisionRect = new int[4];
                for (int j = 0; j < sceneLib.labelAttrNum[i]; j++) {
                    attributeLink(i, j);
                }
				// The marker's box is 16 by 16, placed half a tile left of and one tile above the
				// label point; with 16-pixel tiles a point at (40, 64) gives a box from (32, 48).
				affair[affairNum].collisionRect[0] = affair[affairNum].x - (iTileWidth >> 1);
				affair[affairNum].collisionRect[1] = affair[affairNum].y - iTileHeight;
				affair[affairNum].collisionRect[2] = 16;
				affair[affairNum].collisionRect[3] = 16;
                // A turn marker is also a path point, whose id, next id and delay attributeLink
                // has written at pathLabelNum.
                pathLabelX[pathLabelNum] = sceneLib.labelPosX[i];
                pathLabelY[pathLabelNum] = sceneLib.labelPosY[i];
                pathLabelNum++;
                affairNum++;
            }else {
                // Any other label becomes a sprite typed by getType; its index is noted if it is
                // the main actor, since the facing step below compares positions with it.
                sprite[spriteNum] = new Sprite(sceneLib.labelName[i]);
                sprite[spriteNum].type = getType(sceneLib.labelName[i]);
                sprite[spriteNum].org_x = sceneLib.labelPosX[i];
                sprite[spriteNum].org_y = sceneLib.labelPosY[i];
				if (sprite[spriteNum].type == Constant.SPRITE_TYPE_MAINACTOR) {
					iMainIndex = spriteNum;
				}
                // Adds the sprite's type to the list for SpriteLibrary; a weapon type in its
                // attributes is added by attributeLink.
                AddtoLib(sceneLib.labelName[i]);
                for (int j = 0; j < sceneLib.labelAttrNum[i]; j++) {
                    attributeLink(i, j);
                }
                if(sprite[spriteNum].spriteLayer >= iSpriteLayerNumber[sprite[spriteNum].mapLayer]){
                    iSpriteLayerNumber[sprite[spriteNum].mapLayer] = sprite[spriteNum].spriteLayer + 1;
                }
                spriteNum++;
            }
        }

        // Label data is released here, so nothing after this point may read the label tables.
        sceneLib.closeLabelData();
        // Effect types join the list before SpriteLibrary.reset receives it once; sprites get the
        // library only after that call.
        for (int i = 0; i < Constant.EFFECT_TYPE.length; i++) {
            AddtoLib(Constant.EFFECT_TYPE[i]);
        }
        spriteLib.reset(typeNum,typeName);
        // The effect pool is created on the first reset and reused by later scenes.
        if (effect == null) {
            effect = new Effect[Constant.SPACE_EFFECT];
            for(int i = 0;i < Constant.SPACE_EFFECT;i++){
                effect[i] = new Effect(spriteLib);
            }
        }
        // Scratch list of path-label indices, overwritten for each sprite; a chain ends before any
        // id repeats, so it never needs more than pathLabelNum entries.
        int[] tmp_path = new int[pathLabelNum];

        for (int i = 0; i < spriteNum; i++) {
            // Only types up to SPRITE_TYPE_BARRIER in the constant ordering get a facing, the
            // library and a path in this loop.
            if(sprite[i].type <= Constant.SPRITE_TYPE_BARRIER){
                // Facing -1 is unset: it becomes 1 when the sprite starts left of the main actor
                // and 3 otherwise, which needs a main actor among the labels.
                if (sprite[i].org_direct == -1) {
                    if (sprite[i].org_x < sprite[iMainIndex].org_x) {
                        sprite[i].org_direct = 1;
                    } else {
                        sprite[i].org_direct = 3;
                    }
                }
                sprite[i].setLib(spriteLib);
                // pathReturn first holds the id of the first path point from ATTR_TARGET_ID. The
                // walk appends each matching path label, follows its next id, and reuses
                // pathReturn as a counter to check whether that id is already in the chain. It
                // ends at the index the sprite loops back to, or at pathLength when a next id
                // matches no label. Example: A(id 5, next 7), B(7, next 9), C(9, next 7) from 5
                // gives A, B, C with pathReturn 1.
                if (sprite[i].pathReturn != -1) {
                    sprite[i].pathLength = 0;
                    short tmp = (short)sprite[i].pathReturn;
                    int j = 0;
                    // follow the path chain until it loops back
                    while (j < pathLabelNum) {
                        if(pathLabelID[j] == tmp){
                            tmp_path[sprite[i].pathLength] = j;
                            sprite[i].pathLength++;
                            tmp = pathLabelNext[j];
                            // Restarts the search for the next id from the first path label;
                            // setting j to pathLabelNum below ends the walk once a repeat is
                            // found.
                            j = 0;
                            sprite[i].pathReturn = 0;
                            while (sprite[i].pathReturn < sprite[i].pathLength) {
                                if(tmp == pathLabelID[tmp_path[sprite[i].pathReturn]]) {
                                    j = pathLabelNum;
                                    break;
                                }
                                sprite[i].pathReturn++;
                            }
                        }else {
                            j++;
                        }
                    }
                    // Copies the chain's positions and delays into arrays held by the sprite,
                    // since the shared tables are dropped at the end of this method.
                    sprite[i].pathX = new int[sprite[i].pathLength];
                    sprite[i].pathY = new int[sprite[i].pathLength];
                    sprite[i].pathDelay = new byte[sprite[i].pathLength];
                    for (j = 0; j < sprite[i].pathLength; j++) {
                        sprite[i].pathX[j] = pathLabelX[tmp_path[j]];
                        sprite[i].pathY[j] = pathLabelY[tmp_path[j]];
                        sprite[i].pathDelay[j] = pathLabelDelay[tmp_path[j]];
                    }
                }
            }
        }
        // Spare slots get a placeholder sprite with name -1 and state 0 that already shares the
        // library.
        for (int i = spriteNum; i < sceneLib.iLabelNumber + Constant.SPACE_BULLET; i++) {
            sprite[i] = new Sprite((short) -1);
            sprite[i].state = 0;
            sprite[i].setLib(spriteLib);
        }
        // Sorting comes last because it moves sprites, which is why it recomputes iMainIndex.
        resetSpriteSort();
        pathLabelX = null;
        pathLabelY = null;
        pathLabelID = null;
        pathLabelNext = null;
        pathLabelDelay = null;
    }
    /**
     * Exchange-sorts the placed sprites by x when the world is at least as wide as tall, else by
     * y; placeholders past spriteNum keep their places. Example: a 2000 by 240 world is sorted by
     * x.
     */
    private void resetSpriteSort() {
        if(worldWidth >= worldHeight){
            for (int i = 0; i < spriteNum-1; i++) {
                for (int j = i + 1; j < spriteNum; j++) {
                    if (sprite[i].x > sprite[j].x) {
                        Sprite tmp = sprite[i];
                        sprite[i] = sprite[j];
                        sprite[j] = tmp;
                    }
                }
            }
        }else {
            for (int i = 0; i < spriteNum-1; i++) {
                for (int j = i + 1; j < spriteNum; j++) {
                    if (sprite[i].y > sprite[j].y) {
                        Sprite tmp = sprite[i];
                        sprite[i] = sprite[j];
                        sprite[j] = tmp;
                    }
                }
            }
        }
        // Sorting moved the sprites, so the main actor, mirror and end indices are found again,
        // the last one winning if a type repeats; every placed sprite is set visible.
        for (int i = 0; i < spriteNum; i++) {
            if (sprite[i].type == Constant.SPRITE_TYPE_MAINACTOR) {
                iMainIndex = i;
                sprite[i].bDisplay = true;
            } else if (sprite[i].type == Constant.SPRITE_TYPE_MIRROR) {
                mirror = i;
                sprite[i].bDisplay = true;
            } else if (sprite[i].type == Constant.SPRITE_TYPE_END) {
                end = i;
                sprite[i].bDisplay = true;
            } else {
                sprite[i].bDisplay = true;
            }
        }
    }
    /**
     * Checks ranges in order, so exact matches win over the range after them: 0 main actor, 1
     * mirror, other values below 10 actor, 11 end, 10 and 12 to 19 item, 20 to 39 and 50 to 59
     * barrier, 40 to 49 trap, 60 to 69 and 70 to 79 the two bullet kinds, 80 and above label.
     */
    public byte getType(short type) {
        if (type == 0) {
            return Constant.SPRITE_TYPE_MAINACTOR;
        }
        if (type == 1) {
            return Constant.SPRITE_TYPE_MIRROR;
        }
        if (type < 10) {
            return Constant.SPRITE_TYPE_ACTOR;
        }
        if (type == 11) {
            return Constant.SPRITE_TYPE_END;
        }
        if (type < 20) {
            return Constant.SPRITE_TYPE_ITEM;
        }
        if (type < 40) {
            return Constant.SPRITE_TYPE_BARRIER;
        }
        if (type < 50) {
            return Constant.SPRITE_TYPE_TRAP;
        }
        if (type < 60) {
            return Constant.SPRITE_TYPE_BARRIER;
        }
        if (type < 70) {
            return Constant.SPRITE_TYPE_BULLET_MAIN;
        }
        if (type < 80) {
            return Constant.SPRITE_TYPE_BULLET_ACTOR;
        }
        return Constant.SPRITE_TYPE_LABEL;
    }
    /**
     * Copies one attribute of label objectID from the byte, short, int or string table that
     * matches its kind. Script labels go to tmp_script and names above 100 to affair[affairNum];
     * anything else goes to sprite[spriteNum], and unknown attribute ids are ignored.
     */
    private void attributeLink(int objectID, int attributeID) {
        switch (sceneLib.labelAttrID[objectID][attributeID]) {
                case Constant.ATTR_STATE:
                    if (sceneLib.labelName[objectID] > 100) {
                        affair[affairNum].state = sceneLib.labelAttrByte[objectID][attributeID];
                    }
                    else {
                        sprite[spriteNum].org_state = sceneLib.labelAttrByte[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_AFFAIR_ID:
                    if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                        tmp_script.byAffairID = sceneLib.labelAttrByte[objectID][attributeID];
                    }
                    else if (sceneLib.labelName[objectID] > 100) {
                        affair[affairNum].byAffairID = sceneLib.labelAttrByte[objectID][attributeID];
                    } else {
                        sprite[spriteNum].scriptItem.byAffairID= sceneLib.labelAttrByte[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_AFFAIR_VALUE:
                    if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                        tmp_script.iEffectValue = sceneLib.labelAttrInt[objectID][attributeID];
                    }
                    else if (sceneLib.labelName[objectID] > 100) {
                        affair[affairNum].iEffectValue = sceneLib.labelAttrInt[objectID][attributeID];
                    } else {
                        sprite[spriteNum].scriptItem.iEffectValue = sceneLib.labelAttrInt[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_AFFAIR_CASE:
                    if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                        tmp_script.iAffairCase = sceneLib.labelAttrInt[objectID][attributeID];
                    }
                    else if (sceneLib.labelName[objectID] > 100) {
                        affair[affairNum].iAffairCase = sceneLib.labelAttrInt[objectID][attributeID];
                    } else {
                        sprite[spriteNum].scriptItem.iAffairCase = sceneLib.labelAttrInt[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_AFFAIR_TARGET:
                    if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                        tmp_script.shAffairTarget = sceneLib.labelAttrShort[objectID][attributeID];
                    } else if(sceneLib.labelName[objectID] > 100){
                        affair[affairNum].shAffairTarget = sceneLib.labelAttrShort[objectID][attributeID];
                    }else {
                        sprite[spriteNum].scriptItem.shAffairTarget = sceneLib.labelAttrShort[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_LEVEL:
                     affair[affairNum].level = sceneLib.labelAttrString[objectID][attributeID];
                     break;


                case Constant.ATTR_ID:
                     if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                         tmp_script.id = sceneLib.labelAttrShort[objectID][attributeID];
                     }
                     else if (sceneLib.labelName[objectID] > 100) {
                         affair[affairNum].id = sceneLib.labelAttrShort[objectID][attributeID];
                     } else if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_PATH) {
                         pathLabelID[pathLabelNum] = sceneLib.labelAttrShort[objectID][attributeID];
                     } else {
                         sprite[spriteNum].id = sceneLib.labelAttrShort[objectID][attributeID];
                     }
                    break;
                 case Constant.ATTR_TARGET_ID:
                     if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_SCRIPT) {
                         tmp_script.next_id = sceneLib.labelAttrShort[objectID][attributeID];
                     }
                     else if (sceneLib.labelName[objectID] > 100) {
                         affair[affairNum].next_id = sceneLib.labelAttrShort[objectID][attributeID];
                     }else if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_PATH) {
                         pathLabelNext[pathLabelNum] = sceneLib.labelAttrShort[objectID][attributeID];
                     } else {
                         sprite[spriteNum].pathReturn = sceneLib.labelAttrShort[objectID][attributeID];
                     }
                     break;
                case Constant.ATTR_AFFAIR_X:
                    affair[affairNum].v_x = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_AFFAIR_Y:
                    affair[affairNum].v_y = sceneLib.labelAttrByte[objectID][attributeID];
                    break;



                case Constant.HOME:
                    affair[affairNum].home = sceneLib.labelAttrByte[objectID][attributeID];
                    break;

                case Constant.ATTR_DELAY:
                    if (sceneLib.labelName[objectID] == Constant.SPRITE_ID_PATH) {
                        pathLabelDelay[pathLabelNum] = sceneLib.labelAttrByte[objectID][attributeID];
                    }
                    break;
                case Constant.ATTR_DAMAGE:
                    sprite[spriteNum].shDamage =sceneLib.labelAttrShort[objectID][attributeID];
                    break;
                case Constant.ATTR_MOVE_STYLE:
                    sprite[spriteNum].byMoveStyle =sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.PROP_AREA:
                    sprite[spriteNum].prop_area = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.NPC_TYPE:
                    sprite[spriteNum].bytype = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.PROP_ODDS:
                    sprite[spriteNum].prop_odds = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.SETTLE:
                    sprite[spriteNum].settle = sceneLib.labelAttrShort[objectID][attributeID];
                    break;
                case Constant.ATTR_DIRECT:
                     sprite[spriteNum].org_direct = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_LIFE:
                    sprite[spriteNum].lifeMax = sceneLib.labelAttrInt[objectID][attributeID];
                    break;
                case Constant.ATTR_EXP:
					sprite[spriteNum].iGainExp = sceneLib.labelAttrShort[objectID][attributeID];
                    break;
                case Constant.ATTR_BYLEVEL:
					// Sets the scene-wide level, not a field of the current sprite.
					level = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_WEAPON_TYPE:
                    // A negative weapon type means none; any other is stored and added to the type
                    // list given to SpriteLibrary.
                    if(sceneLib.labelAttrShort[objectID][attributeID] > -1){
						sprite[spriteNum].shWeaponType = sceneLib.labelAttrShort[objectID][attributeID];
                        AddtoLib(sceneLib.labelAttrShort[objectID][attributeID]);
                    }
                    break;
                case Constant.ATTR_WEAPON_SPEED:
                    sprite[spriteNum].byWeaponSpeed = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_ATTACK_RANGE:
					sprite[spriteNum].byAttackRange = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_ATTACK_RATE:
					sprite[spriteNum].byAttackRate = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_ATTACK_POWER:
					sprite[spriteNum].shAttackPower = sceneLib.labelAttrShort[objectID][attributeID];
                    break;
                case Constant.ATTR_COLLISION:
					sprite[spriteNum].byCollAttr = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_MOVE_RANGE:
					sprite[spriteNum].shMoveRange = sceneLib.labelAttrShort[objectID][attributeID];
                    break;
                case Constant.ATTR_MOVE_SPEED:
					sprite[spriteNum].byMoveSpeed = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_ATTACK_STYLE:
					sprite[spriteNum].byAttackStyle = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
              case Constant.ATTR_GRAVITATION:
                  // Stored inverted: 0 turns gravity on and any other value off, while for
                  // puncture below any non-zero value turns it on.
                  if(sceneLib.labelAttrByte[objectID][attributeID] == 0){
					  sprite[spriteNum].bGravitation = true;
				  }else {
					  sprite[spriteNum].bGravitation = false;
				  }
                  break;
              case Constant.CHANGE_COLOR:
                  sprite[spriteNum].changeColor = sceneLib.labelAttrByte[objectID][attributeID];
                  break;
              case Constant.ATTR_WEAPON_PUNC:
                  if(sceneLib.labelAttrByte[objectID][attributeID] == 0){
					  sprite[spriteNum].bWeaponPuncture = false;
				  }else {
					  sprite[spriteNum].bWeaponPuncture = true;
				  }
                  break;
                case Constant.ATTR_MAP_LAYER:
					sprite[spriteNum].mapLayer = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
                case Constant.ATTR_SPRITE_LAYER:
					sprite[spriteNum].spriteLayer = sceneLib.labelAttrByte[objectID][attributeID];
                    break;
        }
    }
}
