/*
 * Loads sprite animation data from .anj resources and the sheet images they name. It then answers
 * per-type queries for actions, frame timing and collision rectangles, and draws frames module by
 * module. reset takes the list of type keys to hold. It moves the current set aside and reuses
 * decoded types and images whose keys or file names match. It decodes the rest from bytes into
 * AnjType records through the shared data buffer and index cursor, and then drops the old set.
 * Types and images are addressed by their position in typeName and spriteImageName, which is what
 * Sprite stores as typeIndex, so an index is valid only until the next reset.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 该类管理各种动画资源
public final class SpriteLibrary {
	// 动画精灵对象
	// 1、*******************************************/
	private final class AnjType {

		// 精灵对象模块
		// 2、*******************************************/
		private int imgIndex;
		/**
		 * Modules are source rectangles on the sprite sheet; decode stores each one as a corner
		 * plus a width and height.
		 */
		private int ModuleNum;
		private int[] ModuleX;
		private int[] ModuleY;
		private int[] ModuleW;
		private int[] ModuleH;

		// 精灵对象动画帧
		// 3、*******************************************/
		private int FrameNum;
		/**
		 * Per-frame anchor that is added to every module offset when drawing.
		 */
		private short CenterX[];
		private short CenterY[];
		/**
		 * ModuleUsed[f] is the number of modules in frame f. The three arrays after it hold, for
		 * each of those modules, its module index and its offset from the anchor.
		 */
		private int ModuleUsed[];
		private short ModuleIndex[][];
		private short ModuleExcX[][];
		private short ModuleExcY[][];
		/**
		 * decode gives every frame exactly two regions, so 0 and 1 are the only valid coll_index
		 * values.
		 */
		private byte RegionNum[];
		private byte RegionID[][];
		private short RegionX[][];
		private short RegionY[][];
		private short RegionW[][];
		private short RegionH[][];

		// 精灵对象动画
		// 4、*******************************************/
		private int ActionNum;
		/**
		 * ActionIndex holds each action's global code, FrameIndex lists the frame numbers used by
		 * each action, and ActionRate holds ticks per frame.
		 */
		private int ActionIndex[];
		private int FrameUsed[];
		private short FrameIndex[][];
		private byte ActionRate[];

		/**
		 * Reads one .anj file from data starting at index, with all numbers little-endian. The
		 * layout is 32 skipped bytes, a 32-byte image name, 4 skipped bytes, then counted blocks
		 * of modules, frames and actions. The reads carry no tags, so every skip size and the read
		 * order must match the file exactly.
		 */
		private void decode() {
			int i, j;

			index += 32;
			// Registering the sheet name here lets readResource load each sheet once, even when
			// several types share it.
			imgIndex = getImageIndex(readString(32));
			index += 4;
			ModuleNum = readInt();

			ModuleX = new int[ModuleNum];
			ModuleY = new int[ModuleNum];
			ModuleW = new int[ModuleNum];
			ModuleH = new int[ModuleNum];
			for (i = 0; i < ModuleNum; i++) {
				ModuleX[i] = readInt();
				ModuleY[i] = readInt();
				// Modules are stored as two corners; for example, corners (16,0) and (48,24) give
				// width 32 and height 24.
				ModuleW[i] = readInt() - ModuleX[i];
				ModuleH[i] = readInt() - ModuleY[i];
			}

			FrameNum = readInt();

			CenterX = new short[FrameNum];
			CenterY = new short[FrameNum];
			RegionNum = new byte[FrameNum];
			RegionID = new byte[FrameNum][];
			RegionX = new short[FrameNum][];
			RegionY = new short[FrameNum][];
			RegionW = new short[FrameNum][];
			RegionH = new short[FrameNum][];
			ModuleUsed = new int[FrameNum];
			ModuleIndex = new short[FrameNum][];
			ModuleExcX = new short[FrameNum][];
			ModuleExcY = new short[FrameNum][];
			for (i = 0; i < FrameNum; i++) {
				index += 32;
				CenterX[i] = readShort();
				CenterY[i] = readShort();
				// The file holds two collision regions per frame. They are read with j counting
				// down, so the first rectangle stored becomes region 1 and the second becomes
				// region 0.
				RegionNum[i] = 2;
				RegionID[i] = new byte[RegionNum[i]];
				RegionX[i] = new short[RegionNum[i]];
				RegionY[i] = new short[RegionNum[i]];
				RegionW[i] = new short[RegionNum[i]];
				RegionH[i] = new short[RegionNum[i]];
				for (j = RegionNum[i] - 1; j >= 0; j--) {
					RegionID[i][j] = (byte) j;
					RegionX[i][j] = (short) readInt();
					RegionY[i][j] = (short) readInt();
					RegionW[i][j] = (short) (readInt() - RegionX[i][j]);
					RegionH[i][j] = (short) (readInt() - RegionY[i][j]);
				}
				ModuleUsed[i] = readInt();
				ModuleIndex[i] = new short[ModuleUsed[i]];
				ModuleExcX[i] = new short[ModuleUsed[i]];
				ModuleExcY[i] = new short[ModuleUsed[i]];
				for (j = 0; j < ModuleUsed[i]; j++) {
					ModuleIndex[i][j] = readShort();
					ModuleExcX[i][j] = readShort();
					ModuleExcY[i][j] = readShort();
					// Each module record ends with two bytes that are skipped.
					index += 2;
				}
			}

			ActionNum = readInt();

			ActionIndex = new int[ActionNum];
			FrameUsed = new int[ActionNum];
			FrameIndex = new short[ActionNum][];
			ActionRate = new byte[ActionNum];
			for (i = 0; i < ActionNum; i++) {
				// Through getActionIndex, an unknown action name becomes code 0.
				ActionIndex[i] = getActionIndex(readString(32));
				// The stored rate is halved with a floor of 1: 6 gives 3, and 1 gives 1 because
				// 1*50/100 truncates to 0.
				ActionRate[i] = (byte) Math.max(1,
						(readShort() * 50 / 100));
				FrameUsed[i] = readInt();
				FrameIndex[i] = new short[FrameUsed[i]];
				for (j = 0; j < FrameUsed[i]; j++)
					FrameIndex[i][j] = readShort();
			}

		}

	}

	// =================================================
	// 文件读取部分
	// =================================================
	private InputStream res;

	/**
	 * The bytes of the .anj file being decoded, plus the read cursor shared by decode and the read
	 * helpers.
	 */
	private int dataSize;
	private byte[] data;
	private int index;
	private String sTypeName;
	private int typeNum;
	private short[] typeName;
	private AnjType[] type;
	private int spriteImageNum;
	private String[] spriteImageName;
	private Image[] spriteImage;

	// 需要保存的原有的旧数据
	private int typeNumOld;
	/**
	 * The previous set is held here during reset so readAnj and readResource can reuse its
	 * entries; deleteOldData then clears it.
	 */
	private short[] typeNameOld;
	private AnjType[] typeOld;
	private int spriteImageNumOld;
	private String[] spriteImageNameOld;
	private Image[] spriteImageOld;

	/**
	 * Scratch values for the two drawing methods, shared across calls.
	 */
	private int currentFrame;
	private int currentModule;

	// 运行系统
	private Runtime runner;
	/**
	 * These values only feed the memory log lines.
	 */
	private long freeMemory;
	private long totalMemory;

	/**
	 * name must have at least number entries, and they are copied into a new array.
	 * spriteImageName gets typeNum slots because each type registers at most one sheet name.
	 */
	public void reset(int number, short[] name) {
		saveOldData();
		typeNum = number;
		typeName = new short[typeNum];
		type = new AnjType[typeNum];
		spriteImageName = new String[typeNum];
		for (int i = 0; i < typeNum; i++)
			typeName[i] = name[i];

		runner = Runtime.getRuntime();
		// 开始读取资源时运行垃圾回收
		System.gc();
		// Free memory is measured after a collection, before and after each loading step, to
		// estimate its cost for the log.
		totalMemory = runner.freeMemory();

		// 开始读取动画模版
		readAnj();
		// 读取后再运行一次垃圾回收
		System.gc();
		totalMemory -= runner.freeMemory();
		totalMemory = runner.freeMemory();
		System.out.println();
		System.out.println("//===========================================//");
		System.out.println("//            RSP Memory State               //");
		System.out.println("//===========================================//");

		// 开始读取动画精灵
		readResource();
		System.out.println("---------------------------------------------");
		System.gc();
		totalMemory -= runner.freeMemory();
		System.out.println("All rsp files used " + totalMemory
				+ "B (" + (totalMemory >> 10) + "KB)");
		// The old arrays are dropped only after both readers have taken what they reuse.
		deleteOldData();
	}

	// 销毁
	public void Close() {
		// After this call, queries and draw calls cannot run until reset loads data again.
		type = null;
		spriteImageNum = 0;
		typeName = null;
		spriteImageName = null;
		spriteImage = null;
		System.gc();
	}

	private byte readByte() {
		return data[index++];
	}

	private short readShort() {
		// Reads two bytes, low byte first. (b + 256) & 255 turns a signed byte into 0..255, so the
		// bytes -1, 0 give 255.
		return (short) (((data[index++] + 256) & 255) + (((data[index++] + 256) & 255) << 8));
	}

	private int readInt() {
		// Reads four bytes, low byte first; for example, 0x10 0x01 0x00 0x00 gives 16 + 256 = 272.
		return ((data[index++] + 256) & 255)
				+ (((data[index++] + 256) & 255) << 8)
				+ (((data[index++] + 256) & 255) << 16)
				+ (((data[index++] + 256) & 255) << 24);
	}

	// **************************************************************************
	// 读字符串
	// **************************************************************************
	private String readString(int max) {
		// Always advances index by max. On a zero byte at position i it skips the remaining
		// max-1-i bytes, so max 32 with a zero at i=5 reads 6 bytes and skips 26. Without a zero
		// byte, all max bytes form the string, decoded with the platform default charset.
		byte[] str = new byte[max];
		int i;
		for (i = 0; i < max; i++) {
			str[i] = readByte();
			if (str[i] == 0) {
				index += max - 1 - i;
				break;
			}
		}
		return new String(str, 0, i);
	}

	// **************************************************************************
	// 获取动画类型名称
	// **************************************************************************
	private String getTypeName(short key) {
		// Searches SPRITE_TYPE_KEY in order; the entry at the same position in SPRITE_TYPE_NAME is
		// the resource base name. An unknown key is logged and returns null.
		int i = 0;
		while (key != Constant.SPRITE_TYPE_KEY[i]) {
			i++;
			if (i == Constant.SPRITE_TYPE_KEY.length) {
				System.out.println("Type Key Error:" + key
						+ " doesn't exit in type table.");
				return null;
			}
		}
		return Constant.SPRITE_TYPE_NAME[i];
	}

	// **************************************************************************
	// 获取动画位图索引
	// **************************************************************************
	private int getImageIndex(String name) {
		// Returns the position of name in spriteImageName, appending it when it is new, so equal
		// names share one slot. For example, sheets a, b, a get indexes 0, 1, 0.
		int i = 0;
		if (spriteImageNum == 0) {
			spriteImageName[0] = name;
			spriteImageNum++;
			return i;
		}
		while (!name.equals(spriteImageName[i])) {
			i++;
			if (i == spriteImageNum)
				break;
		}
		if (i == spriteImageNum) {
			spriteImageName[i] = name;
			spriteImageNum++;
		}
		return i;
	}

	// **************************************************************************
	// 保存旧数据
	// **************************************************************************
	private void saveOldData() {
		// On the first reset there is nothing to keep, so the Old fields stay empty and neither
		// reader finds a match.
		if (type == null) {
			return; // 初始为空
		}

		typeNumOld = typeNum;
		typeNameOld = typeName;
		typeOld = type;

		spriteImageNumOld = spriteImageNum;
		spriteImageNameOld = spriteImageName;
		spriteImageOld = spriteImage;

		typeNum = 0;
		typeName = null;
		type = null;

		spriteImageNum = 0;
		spriteImageName = null;
		spriteImage = null;
	}

	// **************************************************************************
	// 删除旧数据
	// **************************************************************************
	private void deleteOldData() {
		typeNumOld = 0;
		typeNameOld = null;
		typeOld = null;

		spriteImageNumOld = 0;
		spriteImageNameOld = null;
		spriteImageOld = null;
	}

	// **************************************************************************
	// 精灵对象
	// **************************************************************************
	private void readAnj() {
		// A type kept from the old set still points to an image index in the old name list, so its
		// sheet is registered again by name to get its index in the new list.
		for (int i = 0; i < typeNum; i++) {
			for (int j = 0; j < typeNumOld; j++) {
				if (typeName[i] == typeNameOld[j]) {
					type[i] = typeOld[j];
					// 重新定位对象索引
					type[i].imgIndex = getImageIndex(spriteImageNameOld[typeOld[j].imgIndex]);
					break;
				}
			}
		}
		// spriteImageNameOld is kept, because readResource still matches against it.
		typeOld = null;

		for (int i = 0; i < type.length; i++) {
			if (type[i] != null)
				continue; // 已经存在的旧数据不再读取

			type[i] = new AnjType();
			sTypeName = getTypeName(typeName[i]);
			try {
				// 读取精灵对象
				res = getClass().getResourceAsStream(sTypeName + ".anj");
				dataSize = 0;
				while (res.read() != -1)
					dataSize++;
				res.close();

				res = getClass().getResourceAsStream(sTypeName + ".anj");
				data = new byte[dataSize];
				new DataInputStream(res).readFully(data, 0, dataSize);
				// 关闭数据输入流
				res.close();
			} catch (Exception ioe) {
				// A type with no name or no resource gives a null stream, which ends here too.
				System.out.println(sTypeName + ".anj not exist!");
				// A failed load leaves type[i] null, so decode below is skipped for it.
				type[i] = null;
			}

			// index restarts at 0 so decode reads from the start of the new buffer.
			index = 0;
			
			// 获取精灵对象数据
			System.gc();
			freeMemory = runner.freeMemory();
			if (type[i] != null)
				type[i].decode();
			// 获取数据以后再运行垃圾回收
			System.gc();
			freeMemory -= runner.freeMemory();

			System.out.println(sTypeName + ".anj used "
					+ freeMemory + "B ("
					+ (freeMemory >> 10) + "KB)");
			// The raw bytes are released once decoded; each AnjType keeps only its arrays.
			data = null;
		}
	}

	// **************************************************************************
	// 位图精灵
	// **************************************************************************
	private void readResource() {
		Resource rs = new Resource();

		// Images are matched by file name rather than by type, so a sheet shared by old and new
		// types is reused.
		spriteImage = new Image[spriteImageNum];
		for (int i = 0; i < spriteImageNum; i++) {
			for (int j = 0; j < spriteImageNumOld; j++) {
				if (spriteImageName[i].equals(spriteImageNameOld[j])) {
					spriteImage[i] = spriteImageOld[j];
					break;
				}
			}
		}
		spriteImageOld = null;
		for (int i = 0; i < spriteImageNum; i++) {
			if (spriteImage[i] != null)
				continue;
			// 获取位图精灵
			System.gc();
			freeMemory = runner.freeMemory();
			// Only names not found in the old set are loaded, through Resource.getImage.
			spriteImage[i] = rs.getImage(spriteImageName[i]);
			// 获取图片以后再运行垃圾回收
			System.gc();
			freeMemory -= runner.freeMemory();

			System.out.println(spriteImageName[i]
					+ " used "
					+ freeMemory + "B ("
					+ (freeMemory >> 10) + "KB)");
		}
		rs = null;
	}

	// **************************************************************************
	// 获取动画索引
	// **************************************************************************
	public static int getActionIndex(String name) {
		// Static because it reads only the Constant table; an unknown name is logged and returns
		// 0.
		int i = 0;
		while (!name.equals(Constant.SPRITE_ACTION_NAME[i])) {
			i++;
			if (i == Constant.SPRITE_ACTION_NAME.length) {
				System.out.println("Action Name Error:" + name
						+ " doesn't exit in type table.");
				return 0;
			}
		}
		return i;
	}

	// **************************************************************************
	// 搜索类型索引
	// **************************************************************************
	public int searchTypeIndex(short type_name) {
		// A key that is not in the loaded set is logged and returns 0, so the caller gets the
		// first loaded type.
		int i = 0;
		while (type_name != typeName[i]) {
			i++;
			if (i == typeNum) {
				System.out.println("Resource Type " + type_name
						+ " haven't load.");
				return 0;
			}
		}
		return i;
	}

	// **************************************************************************
	// 搜索动作索引
	// **************************************************************************
	public int searchActionIndex(int type_index, int action_index) {
		// Maps a global action code to its position in this type's action list; a code stored
		// third gives 2. A code the type lacks gives 0 without a log line.
		int i = 0;
		while (action_index != type[type_index].ActionIndex[i]) {
			i++;
			if (i == type[type_index].ActionNum)
				return 0;
		}
		return i;
	}

	// **************************************************************************
	// 获取动画帧速度
	// **************************************************************************
	public short getFrameRate(int type_index, int action_index) {
		// action_index is a position in this type's list, as returned by searchActionIndex, not a
		// global code.
		return type[type_index].ActionRate[action_index];
	}

	// **************************************************************************
	// 获取动画帧数
	// **************************************************************************
	public int getFrameNumber(int type_index, int action_index) {
		return (type[type_index].FrameUsed[action_index]);
	}

	// **************************************************************************
	// 获取矩形区域X坐标
	// **************************************************************************
	public short getRegionX(int type_index, int action_index, int frame_index,
			int coll_index) {
		// frame_index is a slot in the action's frame list. FrameIndex turns that slot into the
		// frame number whose region arrays are read.
		return type[type_index].RegionX[type[type_index].FrameIndex[action_index][frame_index]][coll_index];
	}

	// **************************************************************************
	// 获取矩形区域Y坐标
	// **************************************************************************
	public short getRegionY(int type_index, int action_index, int frame_index,
			int coll_index) {
		return type[type_index].RegionY[type[type_index].FrameIndex[action_index][frame_index]][coll_index];
	}

	// **************************************************************************
	// 获取矩形区域宽度
	// **************************************************************************
	public short getRegionW(int type_index, int action_index, int frame_index,
			int coll_index) {
		return type[type_index].RegionW[type[type_index].FrameIndex[action_index][frame_index]][coll_index];
	}

	// **************************************************************************
	// 获取矩形区域高度
	// **************************************************************************
	public short getRegionH(int type_index, int action_index, int frame_index,
			int coll_index) {
		return type[type_index].RegionH[type[type_index].FrameIndex[action_index][frame_index]][coll_index];
	}

	// **************************************************************************
	// 动画绘图
	// **************************************************************************
	public void PaintSprite(Graphics g, int x, int y, int type_index,
			int action_index, int frame_index) {
		int i;
		// A frame slot past the action's end draws slot 0, which covers a sprite whose counter ran
		// past a shorter action.
		if (frame_index >= type[type_index].FrameUsed[action_index])
			frame_index = 0;

		currentFrame = type[type_index].FrameIndex[action_index][frame_index];
		// Each module is drawn by clipping to its destination rectangle and drawing the whole
		// sheet shifted so the module's source corner lands there. For example, position (100,50),
		// anchor (-4,-8), offset (0,0) and an 8x8 module at (40,16) clip (96,42,8,8) and draw the
		// sheet at (56,26). The clip is left set to the last module's rectangle.
		for (i = 0; i < type[type_index].ModuleUsed[currentFrame]; i++) {
			currentModule = type[type_index].ModuleIndex[currentFrame][i];
			g.setClip(x + type[type_index].CenterX[currentFrame]
					+ type[type_index].ModuleExcX[currentFrame][i],
					y + type[type_index].CenterY[currentFrame]
							+ type[type_index].ModuleExcY[currentFrame][i],
					type[type_index].ModuleW[currentModule],
					type[type_index].ModuleH[currentModule]);
			g
					.drawImage(
							spriteImage[type[type_index].imgIndex],
							x
									+ type[type_index].CenterX[currentFrame]
									+ type[type_index].ModuleExcX[currentFrame][i]
									- type[type_index].ModuleX[currentModule],
							y
									+ type[type_index].CenterY[currentFrame]
									+ type[type_index].ModuleExcY[currentFrame][i]
									- type[type_index].ModuleY[currentModule],
							Graphics.TOP | Graphics.LEFT);
		}
	}

	// **************************************************************************
	// 动画绘图
	// **************************************************************************
	public void DrawSprite(Graphics g, Image i, int x, int y, int type_index,
			int action_index, int frame_index) {
		int j;
		if (frame_index >= type[type_index].FrameUsed[action_index])
			frame_index = 0;

		currentFrame = type[type_index].FrameIndex[action_index][frame_index];
		// Walks the modules the same way as PaintSprite, with the caller's image in place of the
		// type's sheet, so that image needs the same module layout.
		for (j = 0; j < type[type_index].ModuleUsed[currentFrame]; j++) {
			currentModule = type[type_index].ModuleIndex[currentFrame][j];
			g.setClip(x + type[type_index].CenterX[currentFrame]
					+ type[type_index].ModuleExcX[currentFrame][j],
					y + type[type_index].CenterY[currentFrame]
							+ type[type_index].ModuleExcY[currentFrame][j],
					type[type_index].ModuleW[currentModule],
					type[type_index].ModuleH[currentModule]);
			g
					.drawImage(
							i,
							x
									+ type[type_index].CenterX[currentFrame]
									+ type[type_index].ModuleExcX[currentFrame][j]
									- type[type_index].ModuleX[currentModule],
							y
									+ type[type_index].CenterY[currentFrame]
									+ type[type_index].ModuleExcY[currentFrame][j]
									- type[type_index].ModuleY[currentModule],
							Graphics.TOP | Graphics.LEFT);
		}
	}

}
