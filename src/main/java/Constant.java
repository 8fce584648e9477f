/**
 * 游戏常量配置及游戏静态数据信息
 */
public final class Constant {
  /**********************************************************************************************/
  /*
   * 程序流程控制状态常量
   */
  public static final byte STATE_LEGAL = -2;// 合法状态
  /**
   * The flow states are negative, from -2 down to -7. The values from 0 upward carry the frame
   * numbers or game-phase codes given in their own comments.
   */
  public static final byte STATE_LOADING = -3;// 加载状态
  public static final byte STATE_MENU = -4;// 菜单状态
  public static final byte STATE_GAMEMAIN = -5;// 显示游戏界面
  public static final byte STATE_WARNING = -6;
  public static final byte STATE_QUIT = -7;
  /**
   * A state's Running() returns this to keep the current state. Config.Running always returns it,
   * so Config leaves its screen only by setting FrameWork.frameStateNew.
   */
  public static final byte STATE_NOCHANGE = -1;
  public static final byte STATE_INTRODUCTION = 0;// 0帧,游戏介绍
  public static final byte STATE_CONFIGURATION = 1;// 1帧,系统设置
  public static final byte STATE_PMENU = 2;// 2帧,游戏菜单
  public static final byte STATE_Intro2 = 3;// 3帧,游戏简介
  /**
   * The in-game group covers every value from 40 to 46, and STATE_RECORD takes the highest value
   * even though it is listed first.
   */
  public static final byte STATE_RECORD = 46;// 游戏记录
  public static final byte STATE_LEVELUP = 40; //升级
  public static final byte STATE_INGAME = 41; //进入游戏
  public static final byte STATE_LOSELIFE = 42; //减命
  public static final byte STATE_GAMEOVER = 43; //游戏结束
  public static final byte STATE_GAMEFINISHED = 44;// 游戏通关
  public static final byte STATE_QUITINGAME = 45;	//退出游戏状态
  /**********************************************************************************************/
  public static final byte KEY_UP = 2;
  /**
   * Environment.getGameKey produces these codes. They follow the keypad digits, with 2, 4, 6 and 8
   * for up, left, right and down.
   */
  public static final byte KEY_LEFT = 4;
  public static final byte KEY_RIGHT = 6;
  public static final byte KEY_DOWN = 8;
  public static final byte KEY_OK = 10;
  public static final byte KEY_CANCEL = 3;
  /**
   * KEY_FIRE and KEY_BUFFER share the value 5, so one switch cannot tell them apart or list both
   * as case labels.
   */
  public static final byte KEY_FIRE = 5; //开炮键
  public static final byte KEY_chaosha = 11;
  public static final byte KEY_BUFFER = 5;
  /**********************************************************************************************/
  public static final int RES_TYPE_BIN = 0;
  /**
   * Config stores SOUND_STOP in FrameWork.bySoundState when the chosen volume is 0.
   */
  public static final byte SOUND_STOP = 0;
  public static final byte SOUND_PLAY = 1;
  public static final byte SOUND_PAUSE = 2;
  /**********************************************************************************************/
  public static final String RES_TITLE = "title";//自定义
  public static final String RES_UI = "ui";
  /**********************************************************************************************/
  /*
   * 精灵图片类型常量
   */
  public static final short[] SPRITE_TYPE_KEY = {
    0/*HERO1*/,
    1/*HERO2*/,
    2/*npc1*/,
    3/*npc2*/,
    4/*npc3*/,
    5/*npc4*/,
    100/*rdm*/,
    50/*start1*/,
    51/*start2*/,
    52/*title*/,
    11/*heart*/,
    12/*win*/,
    13/*lose*/,
    14/*prop1*/,
    15/*prop2*/,
    16/*prop3*/
  };
  /**
   * Parallel to SPRITE_TYPE_KEY: both arrays hold 16 entries, and entry i of one pairs with entry
   * i of the other. For example, key 100 at index 6 pairs with "rdm", so reordering one array
   * without the other breaks every later pair.
   */
  public static final String[] SPRITE_TYPE_NAME = {
    "HERO1",
    "HERO2",
    "npc1",
    "npc2",
    "npc3",
    "npc4",
    "rdm",
    "start1",
    "start2",
    "title",
    "heart",
    "win",
    "lose",
    "prop1",
    "prop2",
    "prop3"
  };
  /**
   * Indexed by action number 0 to 26, as the trailing comments show. EFFECT_NORMAL (1) and
   * EFFECT_MOVE (26) equal the positions of "normal" and "move" here.
   */
  public static final String[] SPRITE_ACTION_NAME = {
    "none",     //0
    "normal",   //1
    "stand_u",  //2
    "stand_r",  //3
    "stand_d",  //4
    "stand_l",  //5
    "move_u",   //6
    "move_r",   //7
    "move_d",   //8
    "move_l",   //9
    "act_u",    //10
    "act_r",    //11
    "act_d",    //12
    "act_l",    //13
    "die",      //14
    "tackle",   //15
    "begin1", 	//16
    "begin2", 	//17
    "begin3",		//18
    "pull1",		//19
    "pull2",		//20
    "stand1",		//21
    "stand2",   //22
    "title1",		//23
    "title2",		//24
    "stand",		//25
    "move"			//26
  };
  /**********************************************************************************************/
  /*
   * 全局基础变量
   */
  public static final int SOUND_NUMBER = 1;//声音数量
  /**
   * Held in a byte, so it cannot exceed 127.
   */
  public static final byte SLEEPTIME = 100;
  public static final int SCREEN_ACCELERATION = 2;//缓冲比例
  public static final int SCREEN_SPEED_MIN = 2;
  /**
   * These equal the literals 52 and 156 that Config.Paint uses for its title baseline and the
   * floor of its volume bars.
   */
  public static final int SCREEN_MAIN_TOP = 52;
  public static final int SCREEN_MAIN_BOTTOM = 156;
  public static final int SCREEN_MAIN_LEFT = 58;
  public static final int SCREEN_MAIN_RIGHT = 117;
  /**
   * SCREEN_EDGE_TOP and SCREEN_EDGE_BOTTOM both equal Environment.SCREEN_HEIGHT (208), while the
   * left and right edges exceed the 176-pixel screen width.
   */
  public static final int SCREEN_EDGE_TOP = 208;
  public static final int SCREEN_EDGE_LEFT = 264;
  public static final int SCREEN_EDGE_RIGHT = 528;
  public static final int SCREEN_EDGE_BOTTOM = 208;
  public static final int RECORD_ID = 1;//record的id
  /**
   * Environment.getCommandAnchor returns 0 only for COMMAND_OK; COMMAND_BACK and any other value
   * give 1.
   */
  public static final int COMMAND_OK = 1;
  public static final int COMMAND_BACK = 2;
  public static final int COMMAND_ITEM_OK = 0; // 方向键确定
  public static final int COMMAND_ITEM_BACK = 1; // 方向键返回
  public static final int COMMAND_ITEM_MENU = 2;
  /**********************************************************************************************/
  /*
   * 精灵动作类型常量
   */
  public static final byte GRAVITATION = 0;
  public static final byte MAX_DROP_SPEED = 30;
  /**
   * These run from 10 to 18 in a different order from the matching names in SPRITE_ACTION_NAME,
   * where begin1 is 16 but ANJ_STATE_BEGIN1 is 14. So these values are not indices into that
   * array.
   */
  public static final byte ANJ_STATE_STAND1 = 10;
  public static final byte ANJ_STATE_STAND2 = 11;
  public static final byte ANJ_STATE_PULL1 = 12;
  public static final byte ANJ_STATE_PULL2 = 13;
  public static final byte ANJ_STATE_BEGIN1 = 14;
  public static final byte ANJ_STATE_BEGIN2 = 15;
  public static final byte ANJ_STATE_BEGIN3 = 16;
  public static final byte ANJ_STATE_TITLE1 = 17;
  public static final byte ANJ_STATE_TITLE2 = 18;
  /**********************************************************************************************/
  /*
   * 精灵状态值常量
   */
  public static final byte SPRITE_STATE_NONE = 0;
  /**
   * The sprite state values run from 0 to 6 without gaps.
   */
  public static final byte SPRITE_STATE_NORMAL = 1;
  public static final byte SPRITE_STATE_STAND = 2;
  public static final byte SPRITE_STATE_MOVE = 3;
  public static final byte SPRITE_STATE_ATTACK = 4;
  public static final byte SPRITE_STATE_TACKLE = 5;
  public static final byte SPRITE_STATE_DEAD = 6;
  /**********************************************************************************************/
  public static final byte SPRITE_TYPE_MAINACTOR = 0;
  /**
   * The sprite categories run from 0 to 11 without gaps.
   */
  public static final byte SPRITE_TYPE_MIRROR = 1;
  public static final byte SPRITE_TYPE_ACTOR = 2;
  public static final byte SPRITE_TYPE_NPC = 3;
  public static final byte SPRITE_TYPE_ITEM = 4;
  public static final byte SPRITE_TYPE_END = 5;
  public static final byte SPRITE_TYPE_BARRIER = 6;
  public static final byte SPRITE_TYPE_BULLET_MAIN = 7;
  public static final byte SPRITE_TYPE_BULLET_ACTOR = 8;
  public static final byte SPRITE_TYPE_EFFECT = 9;
  public static final byte SPRITE_TYPE_LABEL = 10;
  public static final byte SPRITE_TYPE_TRAP = 11;
  /**********************************************************************************************/
  /*
   * 特定属性精灵ID
   */
  public static final short SPRITE_ID_MAINACTOR = 0;
  /**
   * SPRITE_ID_SCRIPT (127) is the largest value a byte can hold, and SPRITE_ID_UI (128) already
   * needs a short.
   */
  public static final short SPRITE_ID_PATH = 100;
  public static final short SPRITE_ID_ENTRANCE = 102;
  public static final short SPRITE_ID_BOMB = 80;
  public static final short SPRITE_ID_DIE = 81;
  public static final short SPRITE_ID_SCRIPT = 127;
  public static final short SPRITE_ID_UI = 128;
  /**********************************************************************************************/
  /*
   * 特定属性精灵类型
   */
  public static final short SPRITE_TYPE_BAN = 30;
  /**********************************************************************************************/
  public static final byte AFFAIR_NONE = -1;
  /**
   * The affair codes run from -1 to -15 without gaps. AFFAIR_NONE shares -1 with STATE_NOCHANGE
   * and EFFECT_STATE_NONE.
   */
  public static final byte AFFAIR_GAMEFINISHED = -2;
  public static final byte AFFAIR_CHANGE_MAP = -3;
  public static final byte AFFAIR_CHANGE_STATE = -4;
  public static final byte AFFAIR_CHANGE_GRAVITATION = -5;
  public static final byte AFFAIR_CHANGE_LIFE = -6;
  public static final byte AFFAIR_CHANGE_WEAPON = -7;
  public static final byte AFFAIR_CHANGE_COORDINATE = -8;
  public static final byte AFFAIR_SCREEN_LOCK = -9;
  public static final byte AFFAIR_SCREEN_UNLOCK = -10;
  public static final byte AFFAIR_SCRIPT_GOTO = -11;
  public static final byte AFFAIR_SCRIPT_WAIT = -12;
  public static final byte AFFAIR_CHANGE_MOVE = -13;
  public static final byte AFFAIR_GUIDE = -14;
  public static final byte AFFAIR_CLEAR = -15;
  /**********************************************************************************************/
  public static final byte AFFAIR_SCRIPT_CLEAR = 1;
  public static final int SCRIPT_LENGTH = 100;
  public static final int SCRIPT_BUFFER = 10;
  /**********************************************************************************************/
  public static final int REGION_COLLISION = 0;
  /**
   * The region kinds are numbered 0 to 2.
   */
  public static final int REGION_ATTACK = 1;
  public static final int REGION_THROW = 2;

  /**
   * Only static members are declared, so nothing needs an instance.
   */
  public Constant() {
  }
    

  public static final byte SPACE_BULLET = 20;
  public static final byte SPACE_EFFECT = 5;
  public static final byte SPACE_LABEL = 30;
  public static final byte MAINACTOR_EL_TIME = 50;
  /**********************************************************************************************/
  public static final byte EFFECT_STATE_NONE = -1;
  /**
   * Effect.update compares its byte state with EFFECT_STATE_MOVE and drops it to
   * EFFECT_STATE_NORMAL once the action has played through.
   */
  public static final byte EFFECT_STATE_NORMAL = 0;
  public static final byte EFFECT_STATE_MOVE = 1;
  /**
   * These are action numbers passed to Effect.changeAction, distinct from the EFFECT_STATE values
   * above; for example, EFFECT_MOVE is 26 while EFFECT_STATE_MOVE is 1.
   */
  public static final byte EFFECT_NONE = 0;
  public static final byte EFFECT_NORMAL = 1;
  public static final byte EFFECT_MOVE = 26;
  /**
   * Each entry, 12 to 16, also appears in SPRITE_TYPE_KEY, where it pairs with the names "win"
   * through "prop3".
   */
  public static final short[] EFFECT_TYPE = {
    12/*win*/,
    13/*lose*/,
    14/*prop1*/,
    15/*prop2*/,
    16/*prop3*/
  };
  /**********************************************************************************************/
  /*
   * 颜色常量
   */
  public static final int COLOR_MAIN_DAMAGE = 0xff0000;
  /**
   * Each colour is a 0xRRGGBB int, the form Graphics.setColor(int) takes.
   */
  public static final int COLOR_MINOR_DAMAGE = 0xff00ff;
  public static final int COLOR_MAIN_RECOVER = 0x00ff00;
  public static final int COLOR_LEVEL_UP = 0xffff00;
  public static final int COLOR_IMMUNITY = 0x0000ff;
  /**********************************************************************************************/

  public static final short ATTR_DIRECT = 0x7085;
  /**
   * These attribute keys are unrelated 16-bit codes rather than a sequence, so a new key needs a
   * value not already used by any other key here.
   */
  public static final short ATTR_STATE = 0x279a;
  //地图相关属性
  public static final short PROP_AREA = (short) 0xb524;
  /**
   * Literals above 0x7fff, such as PROP_AREA and SETTLE, need the (short) cast to compile. The
   * cast keeps the 16 bits and makes the stored value negative; for example, (short)0xb524 is
   * -19164.
   */
  public static final short PROP_ODDS = 0x203d;
  public static final short ATTR_MAP_LAYER = 0x3fd4;
  public static final short ATTR_SPRITE_LAYER = 0x495b;
  public static final short SETTLE = (short) 0xcbd3;
  //精灵相关属性
  public static final short ATTR_MOVE_STYLE = 0x075c;
  /**
   * The same holds here: a key built from two big-endian bytes, as ChangeColor.rShort builds its
   * int, matches a cast constant only after it too is cast to short, since 0xea73 as an int is
   * positive.
   */
  public static final short ATTR_MOVE_SPEED = (short) 0xea73;
  public static final short ATTR_GRAVITATION = (short) 0xd82f;
  public static final short CHANGE_COLOR = 0x5484;
  public static final short ATTR_ID = 0x6a18;
  public static final short ATTR_TARGET_ID = 0x6dcb;
  public static final short ATTR_DELAY = (short) 0xe419;
  public static final short ATTR_COLLISION = 0x36dd;
  public static final short ATTR_LIFE = 0x109c;
  public static final short ATTR_EXP = (short) 0xc289;
  public static final short ATTR_DAMAGE = 0x03dd;
  public static final short ATTR_MOVE_RANGE = (short) 0xfdc5;
  public static final short ATTR_ATTACK_STYLE = 0x7cb3;
  public static final short ATTR_ATTACK_POWER = 0x60a7;
  public static final short ATTR_ATTACK_RATE = (short) 0xed94;
  public static final short ATTR_ATTACK_RANGE = (short) 0xb159;
  public static final short ATTR_WEAPON_TYPE = (short) 0xd928;
  public static final short ATTR_WEAPON_SPEED = (short) 0xb335;
  public static final short ATTR_WEAPON_PUNC = (short) 0x8044;
  //脚本相关属性
  public static final short ATTR_AFFAIR_ID = 0x1a59;
  /**
   * ATTR_AFFAIR_TARGET and ATTR_AFFAIR_Y are negative after their casts, while the other script
   * keys stay positive.
   */
  public static final short ATTR_AFFAIR_CASE = 0x366f;
  public static final short ATTR_AFFAIR_TARGET = (short) 0x86a5;
  public static final short ATTR_AFFAIR_VALUE = 0x2dfc;
  public static final short ATTR_AFFAIR_X = 0x6b3f;
  public static final short ATTR_AFFAIR_Y = (short) 0xf704;
  //人物相关属性
  public static final short ATTR_LEVEL = 0x6659;
  public static final short NPC_TYPE = 0x59b3;//NPC类型
  public static final short ATTR_BYLEVEL = (short) 0xbc03;
  public static final short HOME = 0x7b82;//居住地
}
