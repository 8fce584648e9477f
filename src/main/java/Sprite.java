/*
 * Keeps one animated game object's position, gameplay stats and playback position, and resolves
 * its type, action and frame against a shared SpriteLibrary for drawing and for collision
 * rectangles. setLib must run before anything that reads the library. It calls reset, which
 * restores the starting position, state and action from the org_ fields and looks up the weapon
 * type. Update advances the frame counter on each tick and, when an action finishes, moves to a
 * follow-up state and action or loops it. getRegion and getWeaponRect both write into one shared
 * four-int array, so each call overwrites the rectangle returned by the previous one.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	// *************************************************
	// 动画资源
	// *************************************************
	// 动画管理器
	SpriteLibrary sl;
	// 动画类型在库中的索引
	protected int typeIndex;
	// 动画动作在库中的索引
	protected int actionIndex;
	// 动画中碰撞矩形数组引用
	protected int[] _array;
	// 武器临时动作索引
	private int tmp_action;

	// *************************************************
	// 动画属性
	// *************************************************
	// 坐标位置
	public int x, y;
	// 动画标识
	public short id;
	// 状态码
	public byte state;
	// 动画所在图层
	public byte spriteLayer, mapLayer;
	// 帧计数
	public short frames;
	// 动画帧间隔
	public short frameRate;
	// 动画帧总数
	public int frameNumber;
	// 动画当前帧
	public short currentFrame;
	// 当前动作索引
	public int actionName;
	// 动画类型名称
	public short typeName;
	// 是否显示
	public boolean bDisplay;
	// 动画所属类别
	public byte type;
	// 动画方向
	public byte direct;
	// 是否受到重力影响
	public boolean bGravitation;
	// 重力方向
	public byte byGravitation;
	//上次飞行状态
	public byte lastbyGravitation;
	// 动画碰撞属性
	public byte byCollAttr;
	// 碰撞伤害值
	public short shDamage;
	// 是否盛有物品
	public int iContain;
	// 动画初始坐标位置
	public int org_x, org_y;
	// 动画初始动作
	public int org_actionName;
	// 动画初始方向
	public byte org_direct;
	// 初始状态
	public byte org_state;
	// 生命值
	public int life, lifeMax;
	// 攻击方式
	public byte byAttackStyle;
	// 攻击力
	public short shAttackPower;
	// 攻击率
	public byte byAttackRate;
	// 攻击范围
	public byte byAttackRange;
	// 武器类型
	public short shWeaponType;
	// 武器索引
	public int iWeaponIndex;
	// 武器强度
	public short shWeaponPower;
	// 武器速度
	public byte byWeaponSpeed;
	// 武器穿透
	public boolean bWeaponPuncture;
	// 移动方式
	public byte byMoveStyle;
	// 移动速度
	public byte byMoveSpeed;
	// 移动范围
	public short shMoveRange;
	// 运动坐标偏移量(弹射物、固定运动)
	public int dx, dy;
	// 脚本设置
	public ScriptItem scriptItem;
	// 杀死的经验量
	public int iGainExp;
	// 是否被扔出
	public boolean bThrow;
	// 上次出现位置
	public int iLastPosX, iLastPosY;
	// 当前运动路径
	public int pathIndex;
	// 路径节点数
	public int pathLength;
	// 当前延迟时间
	public byte currentPathDelay;
	// 还原索引
	public int pathReturn;
	public int[] pathX; // 移动路径 X轴坐标 (相对位置)
	public int[] pathY; // 移动路径 Y轴坐标 (相对位置)
	public byte[] pathDelay;// 延迟指数
	public byte byweapon;
	public byte bytype;
	public boolean benghuo;

	// 获取随机数
	private Random rdm;
	/**
	 * Random walk direction in 0..3, set at construction and again by enemyWay.
	 */
	public byte enemy_direction;
	public int settle;
	// 攻击中标志
	public boolean attackBL;
	//播放动画完成标志
	public boolean playBL;

	/**
	 * Picks a new direction in 0..3 by reducing the random int to 0..7 and folding 4..7 down by 4,
	 * so 6 becomes 2. Math.abs of Integer.MIN_VALUE stays negative, but that value is a multiple
	 * of 8, so its remainder is still 0.
	 */
	public void enemyWay() {
		enemy_direction = (byte) (Math.abs(rdm.nextInt()) % 8);

		if (enemy_direction == 4) { // 只允许0 1 2 3四个方向
			enemy_direction = 0;
		} else if (enemy_direction == 5) {
			enemy_direction = 1;
		} else if (enemy_direction == 6) {
			enemy_direction = 2;
		} else if (enemy_direction == 7) {
			enemy_direction = 3;
		}
	}

	// 使用物品区域大小
	public byte prop_area;
	// 产生物品机率
	public byte prop_odds = 0;
	// 颜色改变
	public byte changeColor = -1;

	// 初始化
	public Sprite(short typeName) {
		// 游戏变量
		this.typeName = typeName;
		// 显示部分
		benghuo=false;
		bytype = -1;
		byweapon = -1;
		frames = 0;
		currentFrame = 0;
		settle = -1;
		bDisplay = false;
		bGravitation = true;
		byGravitation = 1;
		iContain = -1;
		spriteLayer = 0;
		mapLayer = 0;
		org_state = 0;
		// A start direction of -1 and a lifeMax of -1 stay until a caller fills in the org_ and
		// stat fields; reset copies them into direct and life.
		org_direct = -1;
		lifeMax = -1;
		this.life = -1;
		shDamage = 0;

		byMoveStyle = 0;
		byMoveSpeed = 0;
		shMoveRange = 0;
		byAttackStyle = -1;
		shAttackPower = 0;
		byAttackRate = 10;
		// A weapon type of -1 makes changeWeapon set iWeaponIndex to -1, so getWeaponRect falls
		// back to the body's attack region.
		shWeaponType = -1;
		iWeaponIndex = -1;
		byWeaponSpeed = 0;

		shWeaponPower = 0;
		bWeaponPuncture = false;
		bThrow = false;
		byCollAttr = 0;
		iGainExp = 0;
		pathIndex = 0;
		currentPathDelay = 0;

		// reset reads byAffairID from this object, so it has to exist before setLib is called.
		scriptItem = new ScriptItem();
		pathReturn = -1;
		// 初始化碰撞块
		_array = new int[4];
		// 获取随机数
		rdm = new Random();
		// 随机初始方向
		this.enemy_direction = (byte) ((this.rdm.nextInt() >>> 1) % 4);
		// 默认状态
		this.attackBL = true;
		// 默认状态
		playBL=false;
		// 默认机率区域
		prop_area = 0;

		prop_odds = 0;
	}

	// 销毁
	public void Close() {
		// After this call, getRegion, drawing and the action changes in Update can no longer run
		// on this sprite.
		sl = null;
		_array = null;
		pathX=null;
		pathY=null;
		pathDelay=null;

	}

	// 设置动画
	public void setLib(SpriteLibrary _spriteLibrary) {
		// A typeName of -1 keeps the library reference but skips the type lookup and reset, which
		// leaves typeIndex and the action fields unset.
		sl = _spriteLibrary;
		if (typeName == -1)
			return;

		typeIndex = sl.searchTypeIndex(typeName);
		reset();
	}

	// 角色状态改变
	public void changeAction(int actionname) {
		// Clearing frames and currentFrame makes the new action start at its first frame.
		// searchActionIndex gives 0 when the type has no such action code, so the type's first
		// action plays instead.
		actionName = actionname;

		frames = 0;
		currentFrame = 0;
		actionIndex = sl.searchActionIndex(typeIndex, actionName);
		frameRate = sl.getFrameRate(typeIndex, actionIndex);
		frameNumber = sl.getFrameNumber(typeIndex, actionIndex);
	}

	// 获取动画碰撞区域矩形
	// 注意：返回的是动画碰撞矩形数组的引用
	public int[] getRegion(int num) {
		// Region offsets from the library are relative to the sprite position, so x and y are
		// added; num picks one of the frame's two rectangles.
		_array[0] = x
				+ sl.getRegionX(typeIndex, actionIndex,
						currentFrame, num);
		_array[1] = y
				+ sl.getRegionY(typeIndex, actionIndex,
						currentFrame, num);
		_array[2] = sl.getRegionW(typeIndex, actionIndex,
				currentFrame, num);
		_array[3] = sl.getRegionH(typeIndex, actionIndex,
				currentFrame, num);

		// A rectangle with zero width or height is moved by half of its other side, which turns it
		// into a point or a line at its middle. For example, w=0 and h=10 at y=50 gives y=55.
		if ((_array[2] == 0) || (_array[3] == 0)) {
			_array[0] += (_array[2] >> 1);
			_array[1] += (_array[3] >> 1);
		}

		return _array;
	}

	// 获取动画碰撞区域宽度
	public int getWidth() {
		return sl.getRegionW(typeIndex, actionIndex, currentFrame, 0);
	}

	// 获取动画碰撞区域高度
	public int getHeight() {
		return sl.getRegionH(typeIndex, actionIndex, currentFrame, 0);
	}

	// 获取武器碰撞矩形
	public int[] getWeaponRect() {
		// Without a weapon, the body's own attack region serves as the weapon rectangle.
		if (iWeaponIndex == -1)// 没有武器
			return getRegion(Constant.REGION_ATTACK);

		// The weapon is looked up as its own type, playing the action with the same code as the
		// body. It is indexed with the body's currentFrame, so that weapon action needs at least
		// as many frames as the body action.
		tmp_action = sl.searchActionIndex(iWeaponIndex, actionName);

		// The weapon is anchored at region 1 of the body frame and then offset by its own region
		// 0. For example, x=100, body region 1 x=12 and weapon region 0 x=-4 give 108.
		_array[0] = x
				+ sl.getRegionX(typeIndex, actionIndex,
						currentFrame, 1)
				+ sl.getRegionX(iWeaponIndex, tmp_action,
						currentFrame, 0);
		_array[1] = y
				+ sl.getRegionY(typeIndex, actionIndex,
						currentFrame, 1)
				+ sl.getRegionY(iWeaponIndex, tmp_action,
						currentFrame, 0);
		_array[2] = sl.getRegionW(iWeaponIndex, tmp_action,
				currentFrame, 0);
		_array[3] = sl.getRegionH(iWeaponIndex, tmp_action,
				currentFrame, 0);

		// Unlike getRegion, an empty weapon rectangle yields null, meaning no hit area on this
		// frame, so callers have to check for null.
		if ((_array[2] == 0) || (_array[3] == 0)) {
			return null;
		}

		return _array;
	}

	// 动画绘图
	public void paintSprite(Graphics g, int x1, int y1) {
		// 正在删除
		if (state < 0)
			return;

		// x1 and y1 are the view origin, which turns world coordinates into screen coordinates.
		sl.PaintSprite(g, x - x1, y - y1, typeIndex, actionIndex,
				currentFrame);
	}

	// 动画绘图
	public void DrawSprite(Graphics g, Image i, int x1, int y1) {
		// 正在删除
		if (state < 0)
			return;

		// Draws like paintSprite, but uses the image passed in by the caller instead of the type's
		// own sheet.
		sl.DrawSprite(g, i, x - x1, y - y1, typeIndex,
				actionIndex, currentFrame);
	}

	// 从新设置动画类型
	public void resetType(short name) {
		// 游戏变量
		this.typeName = name;

		// The current action code and frame counter are kept, and only the indexes and frame data
		// are looked up again in the new type. Without a library, only typeName changes.
		if (sl != null) {
			typeIndex = sl.searchTypeIndex(this.typeName);
			actionIndex = sl.searchActionIndex(typeIndex,
					this.actionName);
			frameRate = sl.getFrameRate(typeIndex, actionIndex);
			frameNumber = sl.getFrameNumber(typeIndex, actionIndex);
		}
	}

	// 重置
	public void reset() {
		x = org_x;
		y = org_y;
		// A sprite of type 0 whose life is already set keeps that life across resets. Any other
		// sprite, or a type 0 sprite whose life is still -1, is refilled to lifeMax.
		if ((type == 0)
				&& (this.life != -1))
			;
		else
			this.life = lifeMax;
		// 当前路径为起始点
		pathIndex = 0;

		direct = org_direct;
		// 对应事件已发生时恢复初始状态
		if (scriptItem.byAffairID != Constant.AFFAIR_NONE)
		{
			// Event IDs start at 1 and map to bit ID-1 of Game.affair, so ID 3 tests bit 2. Once
			// that event has happened, org_state is overwritten with 0, so every later reset also
			// starts in state 0.
			if (((Game.affair >> (scriptItem.byAffairID - 1)) & 1) == 1)
			{
				org_state = 0;
			}
		}
		state = org_state;

		// This uses direct, which was set from org_direct a few lines above.
		org_actionName = getActionName(org_state);
		// 按动画类别选择初始动作
		if ((type == 0)
				|| (type == 1))
			changeAction(org_direct + 2);
		else
			changeAction(org_direct + 6);

		// changeWeapon calls into sl for any type above -1, so it can only run once the library is
		// set.
		changeWeapon(shWeaponType);
	}

	// 行为码转换为动作索引码
	private int getActionName(int state) {
		// States 0 and 1 map to themselves. Each higher state takes two codes, chosen by direct/2;
		// for example, state 3 with direct 2 gives 6+1 = 7.
		if (state == 0)
			return 0;
		else if (state == 1)
			return 1;
		return (state << 1) + (this.direct >> 1);
	}

	// 换武器
	public void changeWeapon(short shWeaponType) {
		this.shWeaponType = shWeaponType;

		// searchTypeIndex returns 0 when the weapon type isn't loaded, so the weapon then resolves
		// to the library's first type.
		if (shWeaponType > -1)
			iWeaponIndex = sl.searchTypeIndex(shWeaponType);
		else
			iWeaponIndex = -1;
	}

	// =================================================
	// 动画状态更新
	// =================================================
	public void Update() {
		// 正在删除
		if (state < 0)
			return;
		// currentFrame is the tick count divided by ticks per frame. With a rate of 2 and 4
		// frames, ticks 1..7 show frames 0,1,1,2,2,3,3, and tick 8 reaches 4, which ends the
		// action.
		frames++;
		currentFrame = (byte) (frames / frameRate);
		// 当前动画完成时，按状态切换到后续状态和动作
		if (currentFrame >= frameNumber) {
			// Attack and move animations end in standing only for the main actor and mirror types.
			// Other sprites in those states fall through to the looping branch.
			if (state == Constant.SPRITE_STATE_ATTACK
					&& (type == Constant.SPRITE_TYPE_MAINACTOR || type == Constant.SPRITE_TYPE_MIRROR)) {
				// attackBL goes back to true when the attack animation finishes.
				attackBL = true;
				state = Constant.SPRITE_STATE_STAND;
				changeAction(direct + 2);
			}
			else if (state == Constant.SPRITE_STATE_MOVE
					&& (type == Constant.SPRITE_TYPE_MAINACTOR || type == Constant.SPRITE_TYPE_MIRROR)) {
				state = Constant.SPRITE_STATE_STAND;
				changeAction(direct + 2);
			}
			else if (state == Constant.SPRITE_STATE_DEAD) {
				// 复位状态
				state = Constant.SPRITE_STATE_NONE;
				// A dead sprite moves to the no-state and action 0 once its death animation has
				// played through.
				changeAction(0);
			}
			else if (state == Constant.ANJ_STATE_BEGIN1
					|| state == Constant.ANJ_STATE_BEGIN2) {
				// The opening states switch to a standing loop and raise playBL.
				state = Constant.ANJ_STATE_STAND1;
				changeAction(21);
				playBL=true;
			}

			else if (state == Constant.ANJ_STATE_BEGIN3) {
				state = Constant.ANJ_STATE_STAND2;
				changeAction(22);
				playBL=true;
			}

			else if (state == Constant.ANJ_STATE_TITLE1) {
				// TITLE1 chains into TITLE2 without setting playBL.
				state = Constant.ANJ_STATE_TITLE2;
				changeAction(24);
			}

			else if (state == Constant.ANJ_STATE_PULL1) {
				state = Constant.ANJ_STATE_STAND2;
				changeAction(22);
				playBL=true;
			}
			else{
			// 缺省状态
			frames = 0;
			// Any other state loops the current action from its first frame.
			currentFrame = 0;
			}
		}
	}
}
