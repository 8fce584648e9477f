/*
 * Runs the playing part of a two-hero game as a frame-driven state machine. Each frame the caller
 * calls Init, which enters the state requested in gameStateNew, then Running; paint and the key
 * methods also dispatch on gameState. In play, RunningInGame steps the script and animates the
 * listed sprites. It then moves the hero and its mirror from byMoveState, with the mirror going
 * the opposite way horizontally, scrolls the view, and rebuilds the per-layer sprite lists that
 * the update, collision and paint loops all walk. Next it resolves contacts, props and timers, and
 * finally composes the frame into off_img, which paint only copies. Level loading, the curtain
 * result screens for a lost life or a finished level, the white fade and high-score entry through
 * a name form are further states; requests below STATE_LEVELUP are handed back to the caller by
 * Running.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Listens for the OK command on the name form that Input_Init shows; the rest of the class is
 * driven by the caller through Init, Running, paint and the key methods.
 */
public class Game implements CommandListener {

	//FrameWork Object
	FrameWork frameWork;
	
	/**
	 * Frame countdown read by LEVELUP, which starts it at 9 and picks its phases from its value,
	 * and by GAMEOVER, which requests QUITINGAME when it counts down to 0.
	 */
	public int iShowTime;
	
	//OffScreen
	public Image	off_img;
	/**
	 * off_g draws into off_img, the composed frame that PaintInGame copies to the screen; off_img2
	 * with off_g2 keeps a copy of the last tile frame so paintLayer can reuse or shift it instead
	 * of redrawing every tile.
	 */
	private	Graphics	off_g;
	private Image off_img2;
	private Graphics off_g2;

	//Direct State
	public	byte	byMoveState;	

	//man life 
	private int byLives;
	/**
	 * Return value of Running: STATE_NOCHANGE unless the frame asked for a state below
	 * STATE_LEVELUP.
	 */
	private int iState;
	
	//Game State
	protected	int	gameStateNew;
	/**
	 * gameState is the state whose Running, paint and key methods are called; gameStateNew is a
	 * request that Init applies when it differs and is at least STATE_LEVELUP, while Running
	 * passes lower values on to the caller.
	 */
	protected	int	gameState;

	//World Of Stuff
	Scene	scene;

	//Script Engine
	Script	script;
	
	//Screen Data
	public static int org_screenPosX;
	/**
	 * Clamped view position chosen by resetScreen for the level start; both are -1 until then.
	 */
	public static int org_screenPosY;
	/**
	 * Top-left of the view in world pixels, kept between the iScreenEdge limits by resetScreen and
	 * updateScreen.
	 */
	private int iScreenPosX;
	private int iScreenPosY;
	/**
	 * View rectangle {x, y, width, height} in world pixels; the size is set in the constructor, x
	 * and y follow the view, and mainactorManage tests the hero against it.
	 */
	private	int[]	iScreenRect;
	/**
	 * Starting speed of the view's catch-up scroll, 12 px per frame as worked out in the
	 * constructor; updateScreen lowers the speed by 2 each frame down to 2.
	 */
	private	int		iScreenSpeedMax;
	private	int		iScreenSpeedX;
	private	int		iScreenSpeedY;
	/**
	 * Catch-up scroll bits: 1 up, 2 right, 4 down, 8 left. At most one horizontal and one vertical
	 * bit is set, since each setter clears the opposite bit.
	 */
	private	int		iScreenDirect;
	/**
	 * The iScreenEdge values bound the view: left and top are 0, while right and bottom are the
	 * world size in pixels minus the screen size, set by resetScreen.
	 */
	private	int		iScreenEdgeRight;
	private	int		iScreenEdgeBottom;
	private	int		iScreenEdgeLeft;
	private	int		iScreenEdgeTop;
	/**
	 * The iScreenMain margins give where the hero should sit on screen: Left is its x anchor when
	 * facing right, Right its anchor for any other facing, and Top and Bottom bound the vertical
	 * catch-up.
	 */
	private	int		iScreenMainRight;
	private	int		iScreenMainBottom;
	private	int		iScreenMainLeft;
	private	int		iScreenMainTop;
	/**
	 * Hero position captured by resetSpriteScreen at level start, with y raised by half the hero's
	 * height; the sprite window and searchSprite test against this point, and updateScreen does
	 * not move it.
	 */
	private	int		iScreenOriginX;
	private	int		iScreenOriginY;
	/**
	 * View position at the last paintLayer call; -1 makes the first call take the full-redraw
	 * branch.
	 */
	private	int		iOldScreenPosX	=	-1;
	private	int		iOldScreenPosY	=	-1;
	/**
	 * Map-layer numbers in draw order; resetScene fills it with 0, 1, 2 and so on.
	 */
	private	int[]	iLayer;
	
	//Level Data
	public	static short	nextPortal;
	/**
	 * Name handed to Scene.reset: the mission number as text.
	 */
	public String	nextScene;
	public boolean			bChangeLevel;

	//Sprite Data
	private int[][][] spriteArray;
	/**
	 * spriteArray[layer][spriteLayer] holds indexes into scene.sprite, and spriteArrayNum holds
	 * how many entries of each row are in use. searchSprite refills them each frame, and every row
	 * has spriteNum + 20 slots, room for all level sprites plus the 20 bullet slots.
	 */
	private int[][] spriteArrayNum;
	/**
	 * Index window into scene.sprite of level sprites near the view origin; the scans move each
	 * end while sprites lie past an edge limit, stepping over the hero's index.
	 */
	private	int	spriteStart;
	private	int	spriteEnd;
	/**
	 * Wrapper over the hero sprite holding its injury, jump, attack and boss-bar counters;
	 * RunningLevelUp creates a new one at each level load, and being static it is reached as
	 * Game.spriteMain in changeLife.
	 */
	public	static SpriteMain	spriteMain;//mainactor
	/**
	 * Hero position at the end of the previous updateScreen, so the view can move by the hero's
	 * movement since then.
	 */
	private int iLastPosX;
	private int iLastPosY;
	/**
	 * Collision region of the sprite that moveTo is moving, taken once before both axis steps and
	 * passed to scene.physicalManage.
	 */
	private int[] move_rect;
	private int move_w;
	private int move_h;
	private int move_speed_x;
	private int move_speed_y;
	/**
	 * Coordinate before the current axis step in moveTo, so a sprite linked through iContain is
	 * moved by the same amount.
	 */
	private int old_coordinate;
	/**
	 * Bit set of affairs that have happened: affair id n sets bit n - 1 in changeAffair, and
	 * isAffairHappened checks prerequisites against it. Being static, it is shared by every Game
	 * instance.
	 */
	public static int affair = 0;
	private int[] tmp_Region = new int[4];
	
	//two hero
	private boolean keyBL_hero = true;//false时屏蔽该角色的控制
	/**
	 * keyBL_hero and keyBL_mirror are false while that hero is stunned after touching an enemy.
	 * Its moves and attacks are ignored until its counter runs out or the free partner hits it,
	 * and both stunned at once costs a life in spriteCollision.
	 */
	private boolean keyBL_mirror = true;
	/**
	 * Frames of stun left, loaded from the touching sprite's settle value; Count lowers only one
	 * of the two counters per frame.
	 */
	private int counter_mirror = 0;
	private int counter_hero = 0;
	
	//fadeRGB
	private int[] rgb;
	/**
	 * Full-screen ARGB buffer of white at alpha 0x33, drawn with alpha once per fade frame after a
	 * finished level so the picture whitens step by step.
	 */
	private int[] white = new int[Environment.SCREEN_WIDTH*Environment.SCREEN_HEIGHT];
	private boolean rgbBL = true;
	/**
	 * Fade frames left in PaintGameFinished, counting from 15 down to 0 and then reset to 15.
	 */
	private byte fade = 15;
	private byte fade_rgb = 0;
	/**
	 * Set when the curtain has closed back; the next PaintLoseLife or PaintGameFinished consumes
	 * it to leave the result screen.
	 */
	private boolean fadeBL = false;
	
	//PlayData
	private byte life;
	/**
	 * Level time shown in the status bar: 800 at each level start, one less each in-game frame
	 * while clockBL is true.
	 */
	private int clock;
	public int score;
	public int old_Score;
	/**
	 * Current level number, starting at 1. It names the scene to load and is raised by a win or a
	 * boss kill, but not by losing a life or by the restart from the score board.
	 */
	private byte mission;
	
	//Curtain
	private int curtain_Y1 = 98;
	/**
	 * Curtain geometry: Y1 and H1 are the black panel, Y2 and H2 the coloured band inside it. Both
	 * start with no height at y 98, and Curtain grows and shrinks them.
	 */
	private int curtain_H1 = 0;
	private int curtain_Y2 = 98;
	private int curtain_H2 = 0;
	/**
	 * curtainBL runs the opening animation and curtain_backBL the closing one; Curtain clears each
	 * flag when its animation ends.
	 */
	private boolean curtainBL = false;
	private boolean curtain_backBL = false;
	
	//Menu
	private Image menuIMG;
	
	//effect
	private Graphics G;
	private Image win1IMG;
	private Image speedupIMG;
	private Image sandglassIMG;
	private Image scoreIMG;
	private Image crowIMG;
	private Image lose1IMG;
	/**
	 * True while the result screen is fully open: the picture, the animated effect and the black
	 * strip are painted, and the effect is updated.
	 */
	private boolean featureBL;
	/**
	 * Guard for setting up the win animation in effect slot 0; InitGameFinished clears it and
	 * nothing in this class sets it again.
	 */
	private boolean addEffectBL;
	/**
	 * Counts frames in Curtain. Its parity picks one of two band colours, giving a flicker, and
	 * the paint methods reset it to 0 on even values so the byte stays small.
	 */
	private byte curtainFrame;
	/**
	 * Anchor of the result animation; the win and lose pictures are drawn at fixed offsets from
	 * it.
	 */
	private int winAnj_X = 88;
	private int winAnj_Y = 84;
	/**Prop*/
	private Random rdm;
	/**
	 * Frames the shown prop has lain uncollected; Count hides it at 100. One counter serves all
	 * three slots, which works because a prop only spawns while none is visible.
	 */
	private int counter_prop;//100帧后道具消失
	private boolean showBL;//道具遭拾取,相应提示
	/**
	 * Effect slot of the last prop painted (2 speed, 3 score, 4 hourglass), which selects the
	 * pickup feedback.
	 */
	private int propSlot;//当前道具编号
	/**
	 * Frame counter that makes the two-frame pickup image show its second frame one frame in
	 * three.
	 */
	private byte temp_prop;//持续应用道具步值
	/**
	 * X offset into the two-frame strip: 0 for the first frame, half the image width for the
	 * second.
	 */
	private int prop_tempX;//动画帧偏移
	private int propShow;
	/**
	 * True while the level clock runs; the hourglass prop sets it false for showTime frames.
	 */
	private boolean clockBL;//计时
	private int counter_clock;
	/**
	 * score_tempY picks the row of the three-row score image, and score_Y is how far that row has
	 * floated up, rising 4 px per frame.
	 */
	private int score_tempY;//荧飘数字步值Y坐标
	private int score_Y;//分数飘动偏移
	/**
	 * True while the speed prop is active; it is set when the speed feedback is first painted and
	 * cleared by Count after showTime frames.
	 */
	private boolean speedBL;//加速道具生效中
	/**
	 * Sprite index of the hero that picked up the score prop, so the floating number appears over
	 * that hero.
	 */
	private int role;//加分英雄
	
	/**
	 * Whether the level banner is drawn; showMission_X is its x, sliding left 20 px per frame from
	 * 178.
	 */
	private boolean showMissionBL;
	private int showMission_X;
	/**
	 * True once the result screen is fully open, which lets FIRE or OK close it.
	 */
	private boolean passBL;
	/**
	 * Guard for setting up the lose animation in effect slot 1; InitLoseLife clears it and nothing
	 * in this class sets it again.
	 */
	private boolean loseEffectBL;
	/**
	 * Crow x on the lose screen: it moves 5 px left per frame and returns to 181 once it has
	 * passed its own width beyond the left edge.
	 */
	private int crow_X;
	private int crow_W;
	private int crow_H;
	private boolean crowBL;
	
	/**
	 * Top-left of the high-score board; its rows are board1_H apart below this point.
	 */
	private int board1_Y;
	private int board1_X;
	/**
	 * show_scoreBL makes PaintRecordGame draw the board; run_recordBL, set by commandAction after
	 * the name is entered, makes the next RunningRecordGame insert the score once.
	 */
	private boolean show_scoreBL;
	private boolean run_recordBL;
	
	/**
	 * Asks the next lose or win paint to draw the game frame once after the curtain has closed,
	 * before the state is left.
	 */
	private boolean paintGameBL;
	
	/**
	 * Length in frames of the speed and hourglass effects.
	 */
	private final int showTime = 200;
	
	//ColorChange
	private ChangeColor changeColor;
	/**
	 * Recoloured NPC images indexed by typeName - 2, which covers types 2 to 5; PaintOffScreen
	 * uses the a set for sprites with changeColor 1 and the b set for any other value except -1.
	 */
	private Image[] npcIMG_a;
	private Image[] npcIMG_b;
	/**
	 * Up to four distinct NPC types that have recoloured images, with 0 meaning an empty slot.
	 */
	private	short[]	npcColor;
	//nameInput
	private Form nameForm;//接受用户名字输入表单
	private TextField text_F;//名字
	private Command cmd;
	/**
	 * Name entered on the form, stored with the score in the table.
	 */
	private String userName;
	//score
	private String[] record_score;
	/**
	 * Creates the game with LEVELUP requested, allocates the two screen-size off-screen images and
	 * the RGB buffers, and loads the effect pictures through FrameWork.pic. It also builds the
	 * score labels from frameWork.score, which must already exist.
	 */
	public Game(FrameWork frameWork){
		this.frameWork = frameWork;

		//LIVE
		byLives = 3;

		//Player Control
		script = new Script(this);
		
		byMoveState = 0;
		gameState	= -1;
		// -1 matches no state, so nothing runs or paints until the first Init enters LEVELUP and
		// runs InitLevelUp.
		gameStateNew	= Constant.STATE_LEVELUP;

		//Screen Data
		off_img = Image.createImage(Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
		off_g = off_img.getGraphics();
		off_img2 = Image.createImage(Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
		off_g2 = off_img2.getGraphics();

		//Level Data
		org_screenPosX	=	-1;
		org_screenPosY	=	-1;

		//Screen RECT Data
		iScreenRect = new int[4];
		iScreenRect[2] = Environment.SCREEN_WIDTH;
		iScreenRect[3] = Environment.SCREEN_HEIGHT;

		//Last Cursor Of Screen
		iOldScreenPosX = -1;
		iOldScreenPosY = -1;

		//MaxSpeed Of Screen
		int step;
		// step*step*2>>1 equals step*step, so the loop stops at the first step where 2*step +
		// step*step reaches 58: step 6 gives 12 + 36 = 48, and step 7 gives 14 + 49 = 63. The step
		// before, 6, doubled gives 12, the fastest catch-up speed.
		for(step = 1; step * 2 + (step * step * 2 >> 1) < 58; step ++);
		iScreenSpeedMax = Math.max(--step * 2, 2);

		tmp_Region = new int[4];
		nextPortal = -1;
		bChangeLevel = false;
		
		//two hero
		counter_mirror = 0;
		counter_hero = 0;
		
		rgbBL = true;
		fade = 15;
		fade_rgb = 0;
		fadeBL = false;
		
		passBL = false;
		
		show_scoreBL = false;
		paintGameBL = false;
		
		rgb = new int[Environment.SCREEN_WIDTH*Environment.SCREEN_HEIGHT];
		
		// Life 3, clock 800 and score 0 for a new run.
		resetValue();
		
		curtain_Y1 = 98;
		curtain_H1 = 0;
		curtain_Y2 = 98;
		curtain_H2 = 0;
		// 181 puts the crow just past x 180, the same spot the wrap in RunningLoseLife resets it
		// to.
		crow_X = 180 + 1;
		
		curtainBL = false;
		curtain_backBL = false;
		
		menuIMG = FrameWork.pic.getImage("menu");
		
		addEffectBL = true;
		loseEffectBL = true;
		
		run_recordBL = false;

		/**effect*/
		win1IMG = FrameWork.pic.getImage("win1");
		rdm  = new Random();
		curtainFrame = 0;
		speedupIMG = FrameWork.pic.getImage("speedup");
		sandglassIMG = FrameWork.pic.getImage("sandglass");
		scoreIMG = FrameWork.pic.getImage("score");
		crowIMG = FrameWork.pic.getImage("crow");
		crow_W = crowIMG.getWidth();
		crow_H = crowIMG.getHeight();
		crowBL = false;
		lose1IMG = FrameWork.pic.getImage("lose1");
		board1_Y = 30;
		board1_X = 37;
		
		// Each fade frame blends 0x33 of white over what is already on screen, so repeated draws
		// over 15 frames whiten the picture.
		for(int idx = 0;idx < white.length;idx++){
			white[idx] = 0x33FFFFFF;
		}
		
		mission = 1;
		
		showMissionBL = false;
		showMission_X = 178;
		resetProp();
		
		npcColor = new short[4];
		npcIMG_a = new Image[4];
		npcIMG_b = new Image[4];
		changeColor = new ChangeColor();
		
		// One label per table entry, the fixed prefix plus the score; RunningRecordGame rebuilds
		// them after saving.
		record_score = new String[frameWork.score.length];
		for(int idx = 0;idx < frameWork.score.length;idx++){
			record_score[idx] = "得分:      " + frameWork.score[idx];
		}
	}
	
	/**
	 * Values of a fresh run. This is called by the constructor and when the score board is left,
	 * but not on losing a life, so score and lives carry over within a run.
	 */
	public void resetValue(){
		life = 3;
		clock = 800;
		score = 0;
	}
	
	/**
	 * Clears all prop and pickup-feedback state at each level start; clockBL goes back to true so
	 * the clock runs, and speedBL to false.
	 */
	public void resetProp(){
		featureBL = false;
		counter_prop = 0;
		showBL = false;
		propSlot = 0;
		temp_prop = 0;
		prop_tempX = 0;
		propShow = 0;
		clockBL = true;
		counter_clock = 0;
		score_tempY = 0;
		score_Y = 0;
		speedBL = false;
		role = 0;
	}

	/**
	 * Releases the level arrays, the scene and off_img for collection. PaintInGame checks off_img
	 * for null, while the frame loops index spriteArray, iLayer and iScreenRect directly.
	 */
	public void Close()
	{
		iScreenRect = null;
		spriteArray = null;
		spriteArrayNum = null;
		iLayer = null;
		move_rect = null;
		if(scene != null)
		{
			scene.Close();
			scene = null;
		}
		off_img = null;
	}
	
	/**
	 * Shows a form with one text field of up to 8 characters, prefilled with "name", and one OK
	 * command, with this object as listener. The game screen is replaced until commandAction puts
	 * it back, and meanwhile RunningRecordGame waits on run_recordBL.
	 */
	public void Input_Init(){
		nameForm = new Form("姓名");
		text_F = new TextField("请输入您的姓名:","name",8,TextField.ANY);
		cmd = new Command("确定",Command.OK,0);
		nameForm.addCommand(cmd);
		nameForm.append(text_F);
		nameForm.setCommandListener(this);
		
		frameWork.display.setCurrent(nameForm);
	}
	
	/**
	 * Drops the form objects once the name has been read, then asks for a collection.
	 */
	public void Input_Close(){
		text_F = null;
		nameForm = null;
		cmd = null;
		System.gc();
	}
	
	/**
	 * Acts only on the form's own OK command: it restores the game screen, unpauses the framework
	 * and flags the score insert for the next RunningRecordGame.
	 */
	public void commandAction(Command cmd,Displayable d){
		//用户输入名字之后执行,名字随后与分数一起存储
		if(d == nameForm){
			if(cmd == this.cmd){
				// The name is read before Input_Close clears text_F; line feeds become spaces and
				// the ends are trimmed, so "ab\ncd " gives "ab cd".
				userName = text_F.getString().replace('\n', ' ').trim();
				
				frameWork.main.display.setCurrent(frameWork);
				Input_Close();
				frameWork.bPause = false;
				run_recordBL = true;
			}
		}
	}
	
	//Game ControlFlow Function
	
	public void Init()		
	{
		// A request takes effect only when it differs from the running state and is at least
		// STATE_LEVELUP. FrameWork.iClock restarts at 0 so clock-based timing in the new state
		// starts fresh, and requesting the running state again does not rerun its Init method.
		if(gameStateNew != gameState && gameStateNew >= Constant.STATE_LEVELUP)
		{
			FrameWork.iClock = 0;
			switch(gameStateNew)
			{
				case Constant.STATE_LEVELUP:	 InitLevelUp();		break;
				case Constant.STATE_INGAME:	 InitInGame();		break;
				case Constant.STATE_LOSELIFE: 	 InitLoseLife();	break;
				case Constant.STATE_GAMEOVER: 	 InitGameOver();	break;
				case Constant.STATE_GAMEFINISHED: 	 InitGameFinished();break;
				case Constant.STATE_QUITINGAME: 	 InitQuitInGame();	break;
				case Constant.STATE_RECORD:	 InitRecordGame();	break;
			}
			gameState = gameStateNew;
		}
	}
	
	/**
	 * Runs one frame of the current state. A request below STATE_LEVELUP made during that frame is
	 * returned to the caller, and gameStateNew is set back to gameState so Init never acts on it.
	 */
	public int Running()
	{
		iState = Constant.STATE_NOCHANGE;
		switch(gameState)
		{
			case Constant.STATE_LEVELUP:	 RunningLevelUp();		break;
			case Constant.STATE_INGAME:	 RunningInGame();		break;
			case Constant.STATE_LOSELIFE: 	 RunningLoseLife();		break;
			case Constant.STATE_GAMEOVER: 	 RunningGameOver();		break;
			case Constant.STATE_GAMEFINISHED: 	 RunningGameFinished();	break;
			case Constant.STATE_QUITINGAME: 	 RunningQuitInGame();	break;
			case Constant.STATE_RECORD: 	 RunningRecordGame();	break;
		}
		if(gameStateNew < Constant.STATE_LEVELUP){
			iState = gameStateNew;
			gameStateNew = gameState;
		}
		return iState;
	}
	
	/**
	 * In play this only copies off_img, which RunningInGame composed; the other states paint
	 * straight onto g. The first Graphics passed in is kept in G.
	 */
	public void paint(Graphics g){
		if(G == null){
			G = g;
		}
		switch(gameState)
		{
			case Constant.STATE_LEVELUP:	PaintLevelUp(g);break;
			case Constant.STATE_INGAME:	PaintInGame(g);break;
			case Constant.STATE_LOSELIFE:	PaintLoseLife(g);break;
			case Constant.STATE_GAMEOVER:	PaintGameOver(g);break;
			case Constant.STATE_GAMEFINISHED:	PaintGameFinished(g);break;
			case Constant.STATE_QUITINGAME:	PaintQuitInGame(g);break;
			case Constant.STATE_RECORD:	PaintRecordGame(g);break;
		}
	}
	
	/**
	 * Key presses go to the running state's handler; presses while gameState matches no case are
	 * dropped.
	 */
	public void keyPressed(int keyCode)
	{
		switch(gameState){
			case Constant.STATE_LEVELUP:	OnKeyPressedLevelUp(keyCode);		break;
			case Constant.STATE_INGAME:	OnKeyPressedInGame(keyCode);		break;
			case Constant.STATE_LOSELIFE: 	OnKeyPressedLoseLife(keyCode); 		break;
			case Constant.STATE_GAMEOVER: 	OnKeyPressedGameOver(keyCode); 		break;
			case Constant.STATE_GAMEFINISHED: 	OnKeyPressedGameFinished(keyCode); 	break;
			case Constant.STATE_QUITINGAME: 	OnKeyPressedQuitInGame(keyCode); 	break;
			case Constant.STATE_RECORD: 	OnKeyPressedRecordGame(keyCode); 	break;
		}
	}
	
	/**
	 * RECORD has no release handler here, so releases in that state are ignored.
	 */
	public void keyReleased(int keyCode)
	{
		switch(gameState){
			case Constant.STATE_LEVELUP:	OnKeyReleasedLevelUp(keyCode);		break;
			case Constant.STATE_INGAME:	OnKeyReleasedInGame(keyCode);		break;
			case Constant.STATE_LOSELIFE: 	OnKeyReleasedLoseLife(keyCode); 	break;
			case Constant.STATE_GAMEOVER: 	OnKeyReleasedGameOver(keyCode); 	break;
			case Constant.STATE_GAMEFINISHED: 	OnKeyReleasedGameFinished(keyCode); break;
			case Constant.STATE_QUITINGAME: 	OnKeyReleasedQuitInGame(keyCode); 	break;
		}
	}
	
	/**
	 * The table is kept highest first, so beating its last entry is enough to get in, but an equal
	 * score is not. With a last entry of 100, a score of 100 goes straight to the board and 101
	 * opens the name form.
	 */
	public void InitRecordGame(){
		//分数进入排行榜则输入名字,否则直接显示排行榜
		int lastIdx = frameWork.score.length - 1;
		if(score > frameWork.score[lastIdx]){
			Input_Init();
		}else{
			show_scoreBL = true;
		}
	}
	
	/**
	 * Inserts by walking from the lowest rank up. Each rank whose score is lower moves down one
	 * place and the new entry is written there, so the new score ends at the highest rank it beats
	 * and the old last entry drops out. Example: [300, 200, 100] with 250 becomes [300, 250, 200].
	 */
	public void RunningRecordGame(){
		//输入名字后,按分数有序插入并保存
		if(run_recordBL){
			run_recordBL = false;
			
			int lastIdx = frameWork.score.length - 1;
			// Ranks above the new score fail the test, so once the insert point is passed the rest
			// of the loop changes nothing.
			for(int rank = lastIdx;rank > -1;rank--){
				if(score > frameWork.score[rank]){
					//最后一名
					if(rank == lastIdx){
						frameWork.score[rank] = score;
						frameWork.name[rank] = userName;
					}else{//其它:原记录下移一位
						frameWork.score[rank + 1] = frameWork.score[rank];
						frameWork.name[rank + 1] = frameWork.name[rank];
						frameWork.score[rank] = score;
						frameWork.name[rank] = userName;
					}
				}
			}
			
			// The table is saved before the labels are rebuilt and the board is shown.
			frameWork.saveGame();
			for(int idx = 0;idx < frameWork.score.length;idx++){
				record_score[idx] = "得分:      " + frameWork.score[idx];
			}
			show_scoreBL = true;
		}
	}
	
	/**
	 * Draws the board over the last game frame only once show_scoreBL is set, so nothing is drawn
	 * here while the name form is up.
	 */
	public void PaintRecordGame(Graphics g){
		int rowNumber = 1;
		if(show_scoreBL){
			PaintInGame(g);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			
			int nameIdx = 0;
			int scoreIdx = 0;
			
			// Rows 0 to 7: row 0 is the title, rows 1, 3 and 5 hold names (rowNumber is i + 1), rows 2,
			// 4 and 6 hold scores, and row 7 holds the two commands. Only the first three entries
			// are shown.
			for(int i = 0;i < 8;i++){
				// Each row is clipped to one board1_H band and the image is drawn one band higher,
				// so every row shows the same middle band of board1IMG; the title does the same
				// with wordIMG.
				g.setClip(board1_X,board1_Y + i * FrameWork.menu.board1_H,FrameWork.menu.board1_W,FrameWork.menu.board1_H);
				g.drawImage(FrameWork.menu.board1IMG, board1_X, board1_Y + i * FrameWork.menu.board1_H - FrameWork.menu.board1_H, Graphics.TOP | Graphics.LEFT);
				
				if(i == 0){//第一项标题
					g.setClip(board1_X + 27,board1_Y + 2,FrameWork.menu.word_W,FrameWork.menu.word_H);
					g.drawImage(FrameWork.menu.wordIMG, board1_X + 27, board1_Y + 2 - FrameWork.menu.word_H, Graphics.TOP | Graphics.LEFT);
				}else if(rowNumber % 2 == 0 && i < 6){//姓名
					g.setClip(board1_X + 5,board1_Y + i * FrameWork.menu.board1_H + 2,FrameWork.menu.board1_W,FrameWork.menu.board1_H);
					// Names and scores use separate counters, so entry n's name and score label
					// land in adjacent rows.
					drawString(g, 0xFFE8E8E8, 0, 0, 0, frameWork.name[nameIdx], board1_X + 5,board1_Y + i * FrameWork.menu.board1_H + 2, Graphics.TOP | Graphics.LEFT);
					nameIdx++;
				}else if(i > 1 && i < 7){//分数
					g.setClip(board1_X + 15,board1_Y + i * FrameWork.menu.board1_H + 2,FrameWork.menu.board1_W,FrameWork.menu.board1_H);
					drawString(g, 0xFFE8E8E8, 0, 0, 0, record_score[scoreIdx],board1_X + 15,board1_Y + i * FrameWork.menu.board1_H + 2, Graphics.TOP | Graphics.LEFT);
					scoreIdx++;
				}
				
				if(i == 7){//最后一项:两个命令
					g.setClip(board1_X + 5,board1_Y + i * FrameWork.menu.board1_H + 2,FrameWork.menu.board1_W,FrameWork.menu.board1_H);
					drawString(g, 0xFFE8E8E8, 0, 0, 0, Language.SYSTEM_COMMAND[0], board1_X + 5,board1_Y + i * FrameWork.menu.board1_H + 2, Graphics.TOP | Graphics.LEFT);
					g.setClip(board1_X + 75,board1_Y + i * FrameWork.menu.board1_H + 2,FrameWork.menu.board1_W,FrameWork.menu.board1_H);
					drawString(g, 0xFFE8E8E8, 0, 0, 0, Language.SYSTEM_COMMAND[1], board1_X + 75,board1_Y + i * FrameWork.menu.board1_H + 2, Graphics.TOP | Graphics.LEFT);
				}

				rowNumber++;
			}
		}
	}
	
	/**
	 * OK or cancel starts a new run: life, clock and score reset and LEVELUP is requested. mission
	 * keeps its value, so play resumes at the level that was reached.
	 */
	public void OnKeyPressedRecordGame(int keyCode){
		switch(keyCode)
		{
			case Constant.KEY_CANCEL:
			case Constant.KEY_OK:
				resetValue();
				gameStateNew = Constant.STATE_LEVELUP;
				break;
		}
	}
	
	/**
	 * IN GAME STATE
	 */
	//Running Function
	
	public void InitInGame(){
		bChangeLevel = false;
		// Effect slots 2 to 4 hold the props, and each is reset to hidden when play starts.
		for(byte number =2;number < 5;number++){
			addEffectDisplay(number, Constant.EFFECT_TYPE[number], Constant.EFFECT_NONE, 0, 0, Constant.EFFECT_STATE_NONE);
		}
	}
	
	/**
	 * The order matters. The script runs, sprites animate, the heroes move from byMoveState, the
	 * view follows their new position, the lists are rebuilt, contacts and props are handled and
	 * timers count. The frame is composed last, so paint shows this frame's result.
	 */
	private void RunningInGame(){
		//Script Control
		script.run();
		
		//Running Sprite Bottom Layer Animation 
		updateAnimation();
		
		//Manage MainActor
		mainactorManage();
		
		//Screen Control
		updateScreen();
		
		//Search Sprite To Draw
		searchSprite();
		
		//Sprite Collision
		spriteManage();
		
		//Count
		Count();
		
		//OffScreen Paint
		PaintOffScreen();
		
	}
	
	//计时
	public void Count(){
		//两个角色屏蔽攻击
		if(keyBL_hero == false){//英雄受罚时间
			// Only one stun counts down per frame, since the mirror's counter runs only while the
			// hero is free. At zero the hero regains control and its attack, and it stands.
			counter_hero--;
			if(counter_hero == 0){
				keyBL_hero = true;
				scene.sprite[scene.iMainIndex].attackBL = true; 
				changeState(scene.iMainIndex, Constant.SPRITE_STATE_STAND);
			}
		}else if(keyBL_mirror == false){//镜像
			counter_mirror--;
			if(counter_mirror == 0){
				keyBL_mirror = true;
				scene.sprite[scene.mirror].attackBL = true;
				changeState(scene.mirror, Constant.SPRITE_STATE_STAND);
			}
		}
		
		//道具
		for(int effectIndex = 2;effectIndex < 5;effectIndex++){
			// A visible prop disappears after 100 uncollected frames.
			if(scene.effect[effectIndex].state == Constant.EFFECT_STATE_NORMAL){
				counter_prop ++;
				if(counter_prop == 100){
					counter_prop = 0;
					scene.effect[effectIndex].state = Constant.EFFECT_STATE_NONE;
					scene.effect[effectIndex].changeAction(Constant.EFFECT_NONE);
				}
			}
		}
		// The speed prop ends after showTime (200 frames): the feedback stops and both heroes'
		// move speed is set to 4.
		if(speedBL){
			propShow++;
			showBL = true;
			if(propShow == showTime){
				propShow = 0;
				showBL = false;
				speedBL = false;
				temp_prop = 0;
				prop_tempX = 0;
				//若应用了速度
				scene.sprite[scene.iMainIndex].byMoveSpeed = 4;
				scene.sprite[scene.mirror].byMoveSpeed = 4;
			}
		}
		
		//计时
		if(clockBL){
			// The clock drops by one each frame. An hourglass pauses it for showTime frames,
			// during which showBL stays on so the hourglass is drawn over the heroes.
			clock--;
		}else{
			counter_clock++;
			showBL = true;
			if(counter_clock == showTime){
				counter_clock = 0;
				clockBL = true;
			}
		}
	}
	
	/**
	 * The image holds two frames side by side. The clip is half its width, and shifting the image
	 * left by prop_tempX shows the second frame; it is drawn once over each hero.
	 */
	public void Paint_effect(Graphics g,Image img,int heroX,int heroY,int mirrorX,int mirrorY){
		g.setClip(heroX, heroY, img.getWidth() >> 1, img.getHeight());
		g.drawImage(img, heroX - prop_tempX, heroY, Graphics.LEFT | Graphics.TOP);
		
		g.setClip(mirrorX, mirrorY, img.getWidth() >> 1, img.getHeight());
		g.drawImage(img, mirrorX - prop_tempX, mirrorY, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * The score image holds three rows, and the clip shows one row above the hero that picked up
	 * the prop. The caller sets score_tempY to 0, so the top row is used; score_Y rises 4 px per
	 * call, and at 20, after five frames, the feedback ends.
	 */
	public void Paint_score(Graphics g,Image img,int heroX,int heroY,int mirrorX,int mirrorY){
		if(role == scene.iMainIndex){
			g.setClip(heroX,heroY - score_Y, img.getWidth(), img.getHeight() / 3);
			g.drawImage(img, heroX, heroY - score_tempY - score_Y, Graphics.LEFT | Graphics.TOP);
		}else if(role == scene.mirror){
			g.setClip(mirrorX,mirrorY - score_Y, img.getWidth(), img.getHeight() / 3);
			g.drawImage(img, mirrorX, mirrorY - score_tempY - score_Y, Graphics.LEFT | Graphics.TOP);
		}
		score_Y += 4;
		if(score_Y == 20){
			score_Y = 0;
			showBL = false;
		}
	}
	
	/**
	 * Clears to black, then for each map layer draws its tiles with scene.paintLayer and then that
	 * layer's listed sprites in sprite-layer order, so later layers cover earlier ones. The status
	 * bar with lives, clock and score goes on top, then any visible props and pickup feedback.
	 */
	public void PaintOffScreen(){
		//屏幕内容
		off_g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
		off_g.setColor(0);
		off_g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
		for(int layer=0; layer<scene.iLayerNumber; layer++)
		{
			scene.paintLayer(off_g, iLayer[layer], iScreenPosX, iScreenPosY);
			 
			for(int spriteLayer=0;spriteLayer<scene.iSpriteLayerNumber[layer];spriteLayer++)
			{
				for(int spriteIdx = 0; spriteIdx < spriteArrayNum[layer][spriteLayer]; spriteIdx++)
				{
					if(scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].bDisplay)
					{
						// changeColor -1 draws the sprite's own frames; other values draw with a
						// recoloured image from slot typeName - 2, which RunningLevelUp fills for
						// types 2 to 5.
						if(scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].changeColor == -1){
							scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].paintSprite(off_g,iScreenPosX, iScreenPosY);
						}else if(scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].changeColor == 1){
							scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].DrawSprite(off_g,npcIMG_a[scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName - 2],iScreenPosX, iScreenPosY);
						}else{
							scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].DrawSprite(off_g,npcIMG_b[scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName - 2],iScreenPosX, iScreenPosY);
						}
					}
				}
			}
		}
		//下方状态栏绘制
		off_g.setClip(0,Environment.SCREEN_HEIGHT - menuIMG.getHeight(),menuIMG.getWidth(),menuIMG.getHeight());
		off_g.drawImage(menuIMG, 0, Environment.SCREEN_HEIGHT - menuIMG.getHeight(), Graphics.TOP | Graphics.LEFT);
		off_g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		// Text sits 2 px below the top of the status bar image; lives, clock and score are at
		// fixed x 58, 102 and 140.
		int barY = Environment.SCREEN_HEIGHT - menuIMG.getHeight() + 2;//下状态栏绘制定位
		drawString(off_g, 0xFFFF0000, 0, 0, 0, "X  " + life, 58, barY, Graphics.TOP | Graphics.LEFT);
		drawString(off_g, 0xFF00FF00, 0, 0, 0, " " + clock, 102, barY, Graphics.TOP | Graphics.LEFT);
		drawString(off_g, 0xDCE5FF, 0, 0, 0, " " + score, 140, barY, Graphics.TOP | Graphics.LEFT);
		
		// propSlot keeps the last visible prop slot; while showBL it picks the pickup effect drawn over
		// both heroes.
		for(int effectIndex = 2;effectIndex < 5;effectIndex++){//道具
			if(scene.effect[effectIndex].state == Constant.EFFECT_STATE_NORMAL){
				scene.effect[effectIndex].paint(off_g, scene.effect[effectIndex].x,scene.effect[effectIndex].y);
				propSlot = effectIndex;
			}
		}
		if(showBL){
			// For the speed and hourglass images temp_prop counts 1, 2, 3: prop_tempX is 0 on the
			// first two counts and half the image width on the third, then the count restarts, so
			// the second frame shows one frame in three.
			if(propSlot != 3){
				temp_prop++;//若不为加分道具
				prop_tempX = 0;
				if(temp_prop % 3 == 0){
					prop_tempX += (speedupIMG.getWidth() >> 1);
					temp_prop = 0;
				}
			}
			
			// Feedback is drawn 9 px left of and 27 px above each hero's x, y; only entries 1 and
			// 2 of these arrays are used.
			int[] mainPos = new int[4];//主人公游戏区域偏移定位
			mainPos[1] = scene.sprite[scene.iMainIndex].x - 9;
			mainPos[2] = scene.sprite[scene.iMainIndex].y - 27;
			int[] mirrorPos = new int[4];
			mirrorPos[1] = scene.sprite[scene.mirror].x - 9;
			mirrorPos[2] = scene.sprite[scene.mirror].y - 27;
			switch(propSlot){
			// Painting the speed feedback starts the speed timer; Count runs before this within a
			// frame, so its 200-frame count begins on the next frame.
			case 2:speedBL = true; Paint_effect(off_g, speedupIMG, mainPos[1], mainPos[2], mirrorPos[1], mirrorPos[2]);break;
			case 3:score_tempY = 0;Paint_score(off_g, scoreIMG, mainPos[1]-2, mainPos[2], mirrorPos[1]-2, mirrorPos[2]);break;
			case 4:Paint_effect(off_g, sandglassIMG, mainPos[1], mainPos[2], mirrorPos[1], mirrorPos[2]);break;
			}
		}
	}
	
	/**
	 * Draws one tile layer into off_img, reusing the last result kept in off_img2. An unmoved view
	 * copies the cache, and a move on both axes redraws every tile. A move on one axis shifts the
	 * cache by the move and redraws only three rows or columns at the edge that scrolled in. Tile
	 * sizes are powers of two, so masks and shifts replace division, and layerBuffer is indexed by
	 * screen column and row.
	 */
	public void paintLayer(int layer){
		off_g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
		
		if(iScreenPosX == iOldScreenPosX && iScreenPosY == iOldScreenPosY){
			off_g.drawImage(off_img2, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		
		if(iScreenPosX != iOldScreenPosX && iScreenPosY != iOldScreenPosY){
			int sign,sign2;
			// Offset of the view inside its tile, negated: with 16 px tiles and x 37, 37 & 15 = 5,
			// so the columns start 5 px left of the screen edge.
			sign = -(iScreenPosX & (scene.iTileWidth - 1));
			
			// Columns are drawn right to left, starting from the one at SCREEN_WIDTH plus that
			// offset and stepping back one tile width each time.
			int tile_start_x = sign + Environment.SCREEN_WIDTH;
			for(int k = Environment.SCREEN_WIDTH >> scene.TWA;k >= 0;k--)		//Paint Whole Screen
			{
				// A rolling layer draws every column, otherwise only columns inside iMapWidth are
				// drawn; rows are treated the same way with roll_y and iMapHeight.
				if(scene.sceneLib.roll_x[layer] || k >= 0 && k < scene.sceneLib.iMapWidth[layer]){
					sign2 = -(iScreenPosY & (scene.iTileHeight - 1));//整图的纵坐标
					
					int tile_start_y = sign2 + Environment.SCREEN_HEIGHT;
					for(int m = Environment.SCREEN_HEIGHT >> scene.THA;m >= 0;m--){
						//Draw TileMap
						if((scene.sceneLib.roll_y[layer] || m >= 0 && m < scene.sceneLib.iMapHeight[layer])
								&& scene.sceneLib.layerBuffer[layer][k][m] > -1)
						{
							//Error Check
							if(scene.sceneLib.layerBuffer[layer][k][m] < scene.sceneLib.imgScene.length){
								if(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]] != null){
									off_g.drawImage(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]], tile_start_x,tile_start_y,  Graphics.LEFT | Graphics.TOP);
								}
							}else{
								// A tile index past imgScene is not drawn, and this notice is
								// printed instead; negative indexes are empty cells and were
								// already skipped.
								System.out.println("Please output the map data with index id.");
							}
						}
						
					    //Update Tile To Draw 
					    tile_start_y -= scene.iTileHeight;
					}
				}
				
			    //Update Tile To Draw 
				tile_start_x -= scene.iTileWidth;
			}
		}else if(iScreenPosX == iOldScreenPosX){
			int sign;
			// Vertical-only move: the previous frame is drawn shifted by the move, then a strip of
			// three tile rows is redrawn where new picture scrolled in.
			if(iScreenPosY > iOldScreenPosY){
				//Draw Last image To Off_img
				off_g.drawImage(off_img2, 0, iOldScreenPosY - iScreenPosY, Graphics.TOP | Graphics.LEFT);
				
				int sign2,tile_start_x;
				sign2 = -(iScreenPosX & (scene.iTileWidth - 1));
				sign = -(iScreenPosY & (scene.iTileHeight - 1)) + Environment.SCREEN_HEIGHT;
				
				// Moving down, rows from SCREEN_HEIGHT >> THA down to two less are redrawn at the
				// bottom, which covers a scroll of at least two tile heights.
				for(int i = Environment.SCREEN_HEIGHT >> scene.THA,m = i;m >= i - 2;m--){
					tile_start_x = sign2 + Environment.SCREEN_WIDTH;
					for(int k = Environment.SCREEN_WIDTH >> scene.TWA;k >= 0;k--){
						if((scene.sceneLib.roll_x[layer] && scene.sceneLib.roll_y[layer] || k >= 0 && k < scene.sceneLib.iMapWidth[layer] && m >= 0 && m < scene.sceneLib.iMapHeight[layer])
								&& scene.sceneLib.layerBuffer[layer][k][m] > -1)
						{
							if(scene.sceneLib.layerBuffer[layer][k][m] < scene.sceneLib.imgScene.length){
								if(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]] != null){
									off_g.drawImage(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]], tile_start_x, sign,  Graphics.LEFT | Graphics.TOP);	
								}
							}else{
								System.out.println("Please output the map data with index id.");
							}
						}
						tile_start_x -= scene.iTileWidth;
					}
					sign -= scene.iTileHeight;
				}
			}else{
				//Draw Last image To Off_img
				off_g.drawImage(off_img2, 0, iOldScreenPosY - iScreenPosY, Graphics.TOP | Graphics.LEFT);
				
				int sign2,tile_start_x;
				sign2 = -(iScreenPosX & (scene.iTileWidth - 1));
				sign = -(iScreenPosY & (scene.iTileHeight - 1)) + (scene.iTileHeight << 1);
				
				// Moving up, rows 0 to 2 are redrawn at the top, from two tiles below the offset
				// top row upward.
				for(int i = 2,m = i;m >= i - 2;m--){
					tile_start_x = sign2 + Environment.SCREEN_WIDTH;
					for(int k = Environment.SCREEN_WIDTH >> scene.TWA;k >= 0;k--){
						if((scene.sceneLib.roll_x[layer] && scene.sceneLib.roll_y[layer] || k >= 0 && k < scene.sceneLib.iMapWidth[layer] && m >= 0 && m < scene.sceneLib.iMapHeight[layer])
								&& scene.sceneLib.layerBuffer[layer][k][m] > -1)
						{
							if(scene.sceneLib.layerBuffer[layer][k][m] < scene.sceneLib.imgScene.length){
								if(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]] != null){
									off_g.drawImage(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]], tile_start_x, sign,  Graphics.LEFT | Graphics.TOP);	
								}
							}else{
								System.out.println("Please output the map data with index id.");
							}
						}
						tile_start_x -= scene.iTileWidth;
					}
					sign -= scene.iTileHeight;
				}
			}
		}else{
			int sign;
			if(iScreenPosX > iOldScreenPosX){
				// Horizontal-only moves mirror the vertical ones: the cache is shifted sideways
				// and three columns are redrawn, at the right edge when moving right.
				off_g.drawImage(off_img2, iOldScreenPosX - iScreenPosX, 0, Graphics.TOP | Graphics.LEFT);

				int sign2,tile_start_y;
				sign = -(iScreenPosX & (scene.iTileWidth - 1)) + Environment.SCREEN_WIDTH;
				sign2 = -(iScreenPosY & (scene.iTileHeight - 1));
				
				for(int i = Environment.SCREEN_WIDTH >> scene.TWA,k = i;k >= i - 2;k--){
					tile_start_y = sign2 + Environment.SCREEN_HEIGHT;
					for(int m = Environment.SCREEN_HEIGHT >> scene.THA;m >= 0;m--){
						if((scene.sceneLib.roll_x[layer] && scene.sceneLib.roll_y[layer] || k >= 0 && k < scene.sceneLib.iMapWidth[layer] && m >= 0 && m < scene.sceneLib.iMapHeight[layer])
								&& scene.sceneLib.layerBuffer[layer][k][m] > -1)
						{
							if(scene.sceneLib.layerBuffer[layer][k][m] < scene.sceneLib.imgScene.length){
								if(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]] != null){
									off_g.drawImage(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]], sign, tile_start_y,  Graphics.LEFT | Graphics.TOP);		
								}
							}else{
								System.out.println("Please output the map data with index id.");
							}
						}
						tile_start_y -= scene.iTileHeight;
					}
					sign -= scene.iTileWidth;
				}
			}else{
				// Moving left, columns 0 to 2 are redrawn at the left edge.
				off_g.drawImage(off_img2, iOldScreenPosX - iScreenPosX, 0, Graphics.TOP | Graphics.LEFT);
				
				int sign2,tile_start_y;
				sign = -(iScreenPosX & (scene.iTileWidth - 1)) + (scene.iTileWidth << 1);
				sign2 = -(iScreenPosY & (scene.iTileHeight - 1));
				
				for(int i = 2,k = i;k >= i - 2;k--){
					tile_start_y = sign2 + Environment.SCREEN_HEIGHT;
					for(int m = Environment.SCREEN_HEIGHT >> scene.THA;m >= 0;m--){
						// Here the plain bounds test comes first, so in this strip a rolling layer
						// still draws only columns and rows inside iMapWidth and iMapHeight.
						if(k >= 0 && k < scene.sceneLib.iMapWidth[layer] && m >= 0 && m < scene.sceneLib.iMapHeight[layer]
								&& (scene.sceneLib.roll_x[layer] && scene.sceneLib.roll_y[layer] || k >= 0 && k < scene.sceneLib.iMapWidth[layer] && m >= 0 && m < scene.sceneLib.iMapHeight[layer])
								&& scene.sceneLib.layerBuffer[layer][k][m] > -1)
						{
							if(scene.sceneLib.layerBuffer[layer][k][m] < scene.sceneLib.imgScene.length){
								if(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]] != null){
									off_g.drawImage(scene.sceneLib.imgScene[scene.sceneLib.layerBuffer[layer][k][m]], sign, tile_start_y,  Graphics.LEFT | Graphics.TOP);		
								}
							}else{
								System.out.println("Please output the map data with index id.");
							}
						}
						tile_start_y -= scene.iTileHeight;
					}
					sign -= scene.iTileWidth;
				}
			}
		}
		
		//更新屏幕图片
		off_g2.drawImage(off_img, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// The finished frame was copied into off_img2 just above; recording the position it was
		// drawn for lets the next call choose between reuse, shift and full redraw.
		iOldScreenPosX = iScreenPosX;
		iOldScreenPosY = iScreenPosY;
	}
		
	/**
	 * Copies the composed frame, and draws nothing once Close has released off_img.
	 */
	public void PaintInGame(Graphics g){
		if(off_img != null){
			g.drawImage(off_img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Draws outlined text: edgeColor one pixel left and up, midColor one pixel right and down,
	 * farColor 2 px down-right as a shadow, then mainColor on top. setColor ignores the top byte,
	 * so 0xFFFF0000 draws as red, and every caller here passes 0 for the three outline colours,
	 * giving black outlines.
	 */
	public static void drawString(Graphics g,int mainColor,int edgeColor,int midColor,int farColor,String str,int x,int y,int align){
		//edge edge
		g.setColor(edgeColor);
		g.drawString(str, x - 1, y, align);
		g.drawString(str, x, y - 1, align);
		g.drawString(str, x - 1, y - 1, align);
		//mid edge
		g.setColor(midColor);
		g.drawString(str, x + 1, y, align);
		g.drawString(str, x, y + 1, align);
		g.drawString(str, x + 1, y + 1, align);
		//far edge
		g.setColor(farColor);
		g.drawString(str, x + 2, y + 1, align);
		g.drawString(str, x + 1, y + 2, align);
		g.drawString(str, x + 2, y + 2, align);
		//mainColor
		g.setColor(mainColor);
		g.drawString(str, x, y, align);
	}

	//KeyPressed Function
	private void OnKeyPressedInGame(int keyCode)
	{
		// byMoveState bits are 1 up, 2 right, 4 down and 8 left, set on press and cleared on
		// release. Holding two opposite keys sets both bits, and mainactorMove then moves neither
		// way on that axis.
		switch(keyCode)
		{
			case Constant.KEY_UP:
				byMoveState |= 1;
				break;
			case Constant.KEY_LEFT:
				byMoveState |= 8;
				break;
			case Constant.KEY_FIRE:
				if(keyBL_hero && scene.sprite[scene.iMainIndex].attackBL){//英雄攻击
					// attackBL is cleared on the first press so a held or repeated key cannot
					// restart the attack; in this class it is set true again only when that hero's
					// stun ends.
					scene.sprite[scene.iMainIndex].attackBL = false;
					changeState(scene.iMainIndex, Constant.SPRITE_STATE_ATTACK);
				}
				if(keyBL_mirror && scene.sprite[scene.mirror].attackBL){//分身攻击
					scene.sprite[scene.mirror].attackBL = false;
					changeState(scene.mirror, Constant.SPRITE_STATE_ATTACK);
				}
				break;
			case Constant.KEY_RIGHT:
				byMoveState |= 2;
				break;
			case Constant.KEY_DOWN:
				byMoveState |= 4;
				break;
			case Constant.KEY_OK:
				// The menu state is handed to the caller by Running.
				gameStateNew = Constant.STATE_MENU;
				break;
			// Key code 57 requests LEVELUP, which reloads the current mission's scene.
			case 57:
				gameStateNew = Constant.STATE_LEVELUP;
				break;
		}
	}
	
	/**
	 * While spriteMain.attackup is true, releasing left or right leaves its bit set, so horizontal
	 * movement continues.
	 */
	private void OnKeyReleasedInGame(int keyCode)
	{
		switch(keyCode)
		{
			case Constant.KEY_UP:
				byMoveState &= ~1;
				break;
			case Constant.KEY_LEFT:
				if(spriteMain.attackup == false)
				{
					byMoveState &= ~8;
				}
				break;
			case Constant.KEY_RIGHT:
				if(spriteMain.attackup == false)
				{
					byMoveState &= ~2;
				}
				break;
			case Constant.KEY_DOWN:
				byMoveState &= ~4;
				break;
		}
	}
	
	
	
	/**
	 * LOSE LIFE GAME STATE
	 */
	private	void InitLoseLife()
	{
		// Sets up the moving lose animation in effect slot 1 at the result anchor, but only while
		// loseEffectBL is still true.
		if(loseEffectBL){
			loseEffectBL = false;
			addEffectDisplay((byte)1, Constant.EFFECT_TYPE[1], Constant.EFFECT_MOVE, winAnj_X, winAnj_Y, Constant.EFFECT_STATE_MOVE);
		}
	}
	
	/**
	 * Each frame advances the curtain, scrolls the crow once it is shown, and updates the lose
	 * animation while the result is displayed.
	 */
	private	void RunningLoseLife()
	{
		Curtain();
		if(crowBL){
			crow_X -= 5;
			if(crow_X < -crow_W){
				crow_X = 180 + 1;
			}
		}
		if(featureBL){
			if(scene.effect[1].state >= Constant.EFFECT_STATE_NORMAL && scene.effect[1].state <= Constant.EFFECT_STATE_MOVE){
				scene.effect[1].update();
			}
		}
	}
	/**
	 * While the curtain closes, the game frame is repainted under it, and once more through
	 * paintGameBL when closing ends. Then fadeBL leaves the state: a life is spent and the level
	 * restarts through LEVELUP, or the score board follows when no life is left.
	 */
	private	void PaintLoseLife(Graphics g)
	{
		if(curtain_backBL || paintGameBL){
			paintGameBL = false;
			PaintInGame(g);
		}
		//收场结束：扣一条命并重新开始本关，命用完则进入记录分数
		if(fadeBL){
			crow_X = 180 + 1;
			fadeBL = false;
			gameStateNew = Constant.STATE_LEVELUP;
			// life reaches -1 only after the last life: starting from 3, the first three losses
			// restart the level and the fourth leads to RECORD.
			life--;
			if(life == -1){
				//没命了
				gameStateNew = Constant.STATE_RECORD;
			}
		}else{
			g.setClip(0, curtain_Y1, Environment.SCREEN_WIDTH, curtain_H1);
			g.setColor(0);
			g.fillRect(0, curtain_Y1, Environment.SCREEN_WIDTH, curtain_H1);
			g.setClip(0,curtain_Y2,Environment.SCREEN_WIDTH,curtain_H2);

			// Curtain has already advanced curtainFrame, so even and odd frames alternate the band
			// between two colours.
			if(curtainFrame % 2 == 0){
				curtainFrame = 0;
				g.setColor(0x7A8698);
				g.fillRect(0, curtain_Y2, Environment.SCREEN_WIDTH, curtain_H2);
			}else{
				g.setColor(0x5B5F7A);
				g.fillRect(0, curtain_Y2, Environment.SCREEN_WIDTH, curtain_H2);
			}
			if(featureBL){
				g.drawImage(lose1IMG, winAnj_X - 30, winAnj_Y + 8, Graphics.TOP | Graphics.LEFT);
				if(scene.effect[1].state >= Constant.EFFECT_STATE_NORMAL && scene.effect[1].state <= Constant.EFFECT_STATE_MOVE){
					scene.effect[1].paint(g, winAnj_X, winAnj_Y);
				}
				
				// Fills y 114 to 130, the part of the black panel below the band (82 + 32 = 114,
				// 66 + 64 = 130), over anything the picture or effect drew there.
				g.setClip(0, 114, Environment.SCREEN_WIDTH, 16);
				g.setColor(0);
				g.fillRect(0, 114, Environment.SCREEN_WIDTH, 16);
			}
			if(crowBL){
				g.setClip(crow_X, curtain_Y2, crow_W, crow_H);
				g.drawImage(crowIMG, crow_X, curtain_Y2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Keys count only once the curtain is fully open; FIRE or OK starts the closing animation and
	 * hides the picture, the effect and the crow.
	 */
	private	void OnKeyPressedLoseLife(int keyCode)
	{
		if(passBL){
			switch(keyCode){
				case Constant.KEY_FIRE:
				case Constant.KEY_OK:
					curtain_backBL = true;
					featureBL = false;
					passBL = false;
					crowBL = false;
					break;
			}
		}
	}

	private void OnKeyReleasedLoseLife(int keyCode)
	{
	}
	
	

	/**
	 * LEVEL_UP GAME STATE
	 */
	//Running Function
	private void InitLevelUp()
	{
		//重置人物方向键控制
		byMoveState = 0;
		// LEVELUP phases by iShowTime, which RunningLevelUp lowers before acting on it. Phase 8
		// loads the level and phase 6 composes and captures its first frame. Phases 5 to 2 blend
		// that frame in, the banner then slides while the value bounces between 1 and 2, and 0
		// starts play.
		iShowTime = 9;
		clock = 800;
		old_Score = score;//保存上一刻状态
		resetProp();//道具相关调制
	}
	
	/**
	 * From 9: frame 1 runs at 8 and loads, frame 2 at 7 does nothing, frame 3 at 6 builds the
	 * faded copy, frames 4 to 7 run at 5 to 2 while PaintLevelUp blends, and frame 8 reaches 1 and
	 * starts the banner. Each banner frame sets the value back to 2 so the next decrement gives 1
	 * again. x goes 158, 138 and on down to -42; below -35 the value is left at 1, so the next
	 * frame reaches 0 and requests INGAME.
	 */
	private void RunningLevelUp()
	{
		if(iShowTime > 0){
			iShowTime --;
		}
		
		if(iShowTime == 0){
			showMission_X = 178;
			showMissionBL = false;
			gameStateNew = Constant.STATE_INGAME;
			return;
		}

		if(iShowTime == 1){
			iShowTime = 2;
			showMissionBL = true;
			showMission_X -= 20;
			// x reaches 58 on the sixth slide (178 - 6 × 20), and the banner then holds for 500 ms
			// by sleeping the calling thread.
			if(showMission_X == 58){
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println("sleep null");
				}
			}
			if(showMission_X < -35){
				iShowTime = 1;
			}
		}
		
		//屏幕渐变
		if(iShowTime == 6){
			// Composes the new level's first frame; this needs the sprite lists built in phase 8.
			PaintOffScreen();
			int length = rgb.length;
			off_img.getRGB(rgb, 0, Environment.SCREEN_WIDTH, 0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
			for(int pixel = 0;pixel < length;pixel++){
				// Each pixel keeps its colour but gets alpha 0x32, about a fifth opaque, so the
				// four blended draws build the new picture up over the old screen.
				rgb[pixel] = 0x32000000| (rgb[pixel] & 0xFFFFFF);
			}
		}
		
		// The rest of the method, the level load, runs in phase 8 only.
		if(iShowTime != 8){
			return;
		}else{
			//脚本重置
			script.resetScriptItem();
			//场景重置
			resetScene();

			//SpriteArray
			spriteArray = new int[scene.iLayerNumber][][];
			// Each row is sized spriteNum + 20, every level sprite plus the 20 bullet slots above
			// spriteNum that searchSprite adds.
			for(int layer=0; layer<scene.iLayerNumber; layer++){
				spriteArray[layer]	=	new int[scene.iSpriteLayerNumber[layer]][scene.spriteNum+20];
			}

			spriteArrayNum = new int[scene.iLayerNumber][];
			for(int layer=0; layer<scene.iLayerNumber; layer++){
				spriteArrayNum[layer] = new int[scene.iSpriteLayerNumber[layer]];
			}

			spriteMain = null;
			// A fresh wrapper over this level's hero sprite.
			spriteMain = new SpriteMain(scene.sprite[scene.iMainIndex]);
			
			//Screen Reset
			resetScreen();
			
			//Map Control
			for(int layer=0; layer<scene.iLayerNumber; layer++)
			{
				// Fills each layer's tile buffer for the starting view before the first frame is
				// composed.
				scene.updateLayer(layer, iScreenPosX, iScreenPosY);
				scene.setMapRoll(layer, true, false);
			}
			
			// Recolouring runs only while all eight image slots are empty. Once a level has
			// produced any recoloured image, later loads keep those images and npcColor and skip
			// the scan.
			boolean needNpcColor = true;
			for(int idx = 0;idx < npcIMG_a.length;idx++){
				if(npcIMG_a[idx] != null || npcIMG_b[idx] != null){
					needNpcColor = false;
				}
			}
			
			if(needNpcColor){
				for(int layer = 0;layer < scene.iLayerNumber;layer++){
					for(int spriteLayer=0; spriteLayer<scene.iSpriteLayerNumber[layer]; spriteLayer++){
						// Only sprites that searchSprite placed in spriteArray during resetScreen
						// are scanned, so only NPCs inside the starting window feed npcColor.
						// Types 2 to 5 qualify, and each image is stored at slot typeName - 2.
						// npcColor holds up to four distinct types, with 0 meaning an empty slot.
						for(int spriteIdx = 0; spriteIdx < spriteArrayNum[layer][spriteLayer]; spriteIdx++){//开始收集这些npc type数据到npcColor[]
							if(scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName > 1 && scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName < 6){//2--5
								// The first qualifying type takes slot 0. ChangeColor is given the
								// type's name with "a" or "b" appended and the plain name, and
								// getIMG's result is stored at typeName - 2.
								if(npcColor[0] == 0){
									npcColor[0] = scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName;
									changeColor.changeColor(Constant.SPRITE_TYPE_NAME[npcColor[0]] + "a", Constant.SPRITE_TYPE_NAME[npcColor[0]]);
									npcIMG_a[npcColor[0] - 2] = changeColor.getIMG();
									changeColor.changeColor(Constant.SPRITE_TYPE_NAME[npcColor[0]] + "b", Constant.SPRITE_TYPE_NAME[npcColor[0]]);
									npcIMG_b[npcColor[0] - 2] = changeColor.getIMG();
								}else{
									// found stays true while the type is absent from npcColor and
									// turns false on a match.
									boolean found = true;
									for(int k = 0;k < npcColor.length;k++){//查找数组中是否存在此npc
										if(npcColor[k] != 0){
											if(npcColor[k] == scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName){
												found = false;
											}
										}
									}
									if(found){
										// The first empty slot takes the type; if all four slots
										// are full, the type is skipped.
										for(int k = 0;k < npcColor.length;k++){//若该NPC type未存于npcColor[]
											if(npcColor[k] == 0){
												npcColor[k] = scene.sprite[spriteArray[layer][spriteLayer][spriteIdx]].typeName;
												changeColor.changeColor(Constant.SPRITE_TYPE_NAME[npcColor[k]] + "a", Constant.SPRITE_TYPE_NAME[npcColor[k]]);
												npcIMG_a[npcColor[k] - 2] = changeColor.getIMG();
												changeColor.changeColor(Constant.SPRITE_TYPE_NAME[npcColor[k]] + "b", Constant.SPRITE_TYPE_NAME[npcColor[k]]);
												npcIMG_b[npcColor[k] - 2] = changeColor.getIMG();
												break;
											}
										}
									}
								}
							}
						}
					}
				}
					
			}
		}
	}
	
	/**
	 * Blends the captured frame in during phases 5 to 2, draws it fully during the banner, and
	 * draws the banner text in red at y 89.
	 */
	private void PaintLevelUp(Graphics g)
	{
		if(iShowTime < 6 && iShowTime > 1){
			if(rgb != null){
				g.drawRGB(rgb, 0, Environment.SCREEN_WIDTH, 0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT, true);
			}
		}
		
		if(iShowTime == 2 || iShowTime == 1){
			g.drawImage(off_img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		if(showMissionBL){
			String missionText = "第 " + mission + " 关";
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

			drawString(g, 0xFF0000, 0, 0, 0, missionText, showMission_X, 89, Graphics.TOP | Graphics.LEFT);
		}
	}

	private	void OnKeyPressedLevelUp(int keyCode)
	{
	}
	private	void OnKeyReleasedLevelUp(int keyCode)
	{
	}



	/**
	 * GAME_OVER GAME STATE
	 */
	//Running Function
	private	void InitGameOver()
	{
		iShowTime = 0;
		// With sound on, playback is paused and reset and the framework's sound state is set to 0.
		if(frameWork.bSound)
		{
			frameWork.sound.SoundPause();
			frameWork.sound.SoundReset();
			frameWork.bySoundState = 0;
		}
	}

	/**
	 * Counts iShowTime down and requests QUITINGAME on the frame it reaches 0.
	 */
	private	void RunningGameOver()
	{
		if(iShowTime > 0)
		{
			iShowTime --;
			if(iShowTime == 0)
			{
				gameStateNew = Constant.STATE_QUITINGAME;

			}
		}
	}

	private	void PaintGameOver(Graphics g)
	{

	}

	private void OnKeyPressedGameOver(int keyCode)
	{

	}
	private void OnKeyReleasedGameOver(int keyCode)
	{

	}

	//上下遮幕展开与收回
	private void Curtain(){
		// curtainFrame flips parity every frame, so the paint methods alternate the band's two colours.
		// While opening, the black panel grows 8 px per frame around y 98, and the coloured band
		// starts once Y1 reaches 82, after four frames. At Y1 66, after eight frames, both snap to
		// final size: panel 66 to 130 and band 82 to 114. The result screen, its keys and the crow
		// then become active.
		curtainFrame++;
		if(curtainBL){
			curtain_Y1 -= 4;
			curtain_H1 += 8;
			if(curtain_Y1 <= 82){
				curtain_Y2 -= 4;
				curtain_H2 += 8;
			}
			if(curtain_Y1 <= 66){
				curtain_Y1 = 66;
				curtain_H1 = 64;
				curtain_Y2 = 82;
				curtain_H2 = 32;
				curtainBL = false;
				featureBL = true;
				passBL = true;
				crowBL = true;
			}
		}
		
		// Closing reverses the opening at 4 px per edge per frame. The band shuts after four
		// frames (Y2 from 82 to 98) and the panel after eight (Y1 from 66 to 98); then everything
		// returns to zero height at 98, and fadeBL and paintGameBL hand over to the paint method.
		if(curtain_backBL){
			curtain_Y1 += 4;
			curtain_H1 -= 8;
			if(curtain_Y2 < 98){
				curtain_Y2 += 4;
				curtain_H2 -= 8;
			}
			if(curtain_Y1 >= 98){
				curtain_Y1 = 98;
				curtain_H1 = 0;
				curtain_Y2 = 98;
				curtain_H2 = 0;
				curtain_backBL = false;
				fadeBL = true;
				paintGameBL = true;
			}
		}
	}
	
	
	/**
	 * Finished GAME STATE
	 */
	//Running Function
	private	void InitGameFinished()
	{
		iShowTime = 9;
		// The win animation goes into effect slot 0 only while addEffectBL is still true.
		if(addEffectBL){
			addEffectBL = false;
			addEffectDisplay((byte)0, Constant.EFFECT_TYPE[0], Constant.EFFECT_MOVE, winAnj_X, winAnj_Y, Constant.EFFECT_STATE_MOVE);
		}
	}

	/**
	 * Advances the curtain and, while the result is shown, the win animation.
	 */
	private	void RunningGameFinished()
	{
		Curtain();

		if(featureBL){
			if(scene.effect[0].state >= Constant.EFFECT_STATE_NORMAL && scene.effect[0].state <= Constant.EFFECT_STATE_MOVE){
				scene.effect[0].update();
			}
		}
	}

	/**
	 * Works like PaintLoseLife, but after the curtain closes the white overlay is drawn for 15
	 * frames without clearing, each pass whitening the picture further. Then LEVELUP loads the
	 * next mission, which was already raised when the level was won.
	 */
	private	void PaintGameFinished(Graphics g)
	{
		if(curtain_backBL || paintGameBL){
			paintGameBL = false;
			PaintInGame(g);
		}
		//遮幕收回后白色淡出,结束后进入下一关
		if(fadeBL){
			g.drawRGB(white, 0, Environment.SCREEN_WIDTH, 0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT, true);
			fade --;
			if(fade == 0){
				fade = 15;
				fadeBL = false;
				gameStateNew = Constant.STATE_LEVELUP;
			}
		}else{
			g.setClip(0, curtain_Y1, Environment.SCREEN_WIDTH, curtain_H1);
			g.setColor(0);
			g.fillRect(0, curtain_Y1, Environment.SCREEN_WIDTH, curtain_H1);
			g.setClip(0,curtain_Y2,Environment.SCREEN_WIDTH,curtain_H2);

			// Even and odd curtainFrame values alternate the band between two light greys.
			if(curtainFrame % 2 == 0){
				curtainFrame = 0;
				g.setColor(0xCCCCCC);
				g.fillRect(0, curtain_Y2, Environment.SCREEN_WIDTH, curtain_H2);
			}else{
				g.setColor(0xFAFAFA);
				g.fillRect(0, curtain_Y2, Environment.SCREEN_WIDTH, curtain_H2);
			}
			if(featureBL){
				g.drawImage(win1IMG, winAnj_X - 26, winAnj_Y + 5, Graphics.TOP | Graphics.LEFT);
				if(scene.effect[0].state >= Constant.EFFECT_STATE_NORMAL && scene.effect[0].state <= Constant.EFFECT_STATE_MOVE){
					scene.effect[0].paint(g, winAnj_X, winAnj_Y);
				}
				
				g.setClip(0, 114, Environment.SCREEN_WIDTH, 16);
				g.setColor(0);
				g.fillRect(0, 114, Environment.SCREEN_WIDTH, 16);
			}
		}
	}


	/**
	 * Accepts FIRE or OK once the screen is fully open and starts the closing animation; there is
	 * no crow to hide here.
	 */
	private void OnKeyPressedGameFinished(int keyCode)
	{
		if(passBL){
			switch(keyCode){
				case Constant.KEY_FIRE:
				case Constant.KEY_OK:
					curtain_backBL = true;
					featureBL = false;
					passBL = false;
					break;
			}
		}
	}
	private void OnKeyReleasedGameFinished(int keyCode)
	{

	}



	/**
	 * QUIT IN INGAME GAMESTATE
	 */
	private void InitQuitInGame()
	{

	}

	private void RunningQuitInGame()
	{
	}

	/**
	 * Fills the screen black and writes one fixed line of white text at (20, 100).
	 */
	private void PaintQuitInGame(Graphics g)
	{
		g.setClip(0,0,Environment.SCREEN_WIDTH,Environment.SCREEN_HEIGHT);
		g.setColor(0);g.fillRect(0,0,Environment.SCREEN_WIDTH,Environment.SCREEN_HEIGHT);
		g.setColor(0xFFFFFF);g.drawString("更多内容请进入星河网站", 20, 100, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Any key asks the MIDlet to destroy itself, and an exception from that call is ignored.
	 */
	private void OnKeyPressedQuitInGame(int keyCode)
	{
		try {
			frameWork.main.destroyApp(false);
		} catch (Exception e) {
		}
	}
	private void OnKeyReleasedQuitInGame(int keyCode)
	{

	}


	/**
	 * Creates the Scene on first use and reuses it afterwards, loading the scene named by the
	 * mission number, so mission 3 loads "3".
	 */
	public void resetScene()
	{
		if(scene == null)
		{
			scene = new Scene();
		}
		
		nextScene = "" + mission;//按关卡号加载场景
		
		scene.reset(nextScene);

		iLayer = new int[scene.iLayerNumber];
		for(int i=0; i<scene.iLayerNumber; i++)
		{
			iLayer[i] = i;
		}
	}


	/**
	 * Updates only sprites with state above 0 in the lists built last frame (or at level load),
	 * since searchSprite runs later in the frame; visible props in slots 2 to 4 animate too.
	 */
	public void	updateAnimation()
	{
		for(int layer=0; layer<scene.iLayerNumber; layer++)
		{
			for(int spriteLayer=0; spriteLayer<scene.iSpriteLayerNumber[layer]; spriteLayer++)
			{
				for(int spriteIdx=0; spriteIdx<spriteArrayNum[layer][spriteLayer]; spriteIdx++)
				{
					int spriteIndex = spriteArray[layer][spriteLayer][spriteIdx];
					if(scene.sprite[spriteIndex].state > 0)
					{
						scene.sprite[spriteIndex].Update();
					}
				}
			}
		}
		
		//屏幕道具动画
		for(int effectIndex = 2;effectIndex < 5;effectIndex++){
			if(scene.effect[effectIndex].state == Constant.EFFECT_STATE_NORMAL){
				scene.effect[effectIndex].update();
			}
		}
	}
	
	
	//Gravitation Manage
	public	void	gravitationManage()
	{
	}
	
	/**
	 * Sets the view for a level start. The edges come from the world size: a world 40 tiles wide
	 * with 16 px tiles (TWA 4) and a 176 px screen gives a right edge of 640 - 176 = 464. The hero
	 * is placed at its x anchor for its facing and at the bottom margin vertically, clamped to the
	 * edges, and then the sprite window is rebuilt.
	 */
	public void resetScreen()
	{
		iScreenMainRight		= 	Constant.SCREEN_MAIN_RIGHT;
		iScreenMainBottom		= 	Constant.SCREEN_MAIN_BOTTOM;
		iScreenMainLeft			= 	Constant.SCREEN_MAIN_LEFT;
		iScreenMainTop			= 	Constant.SCREEN_MAIN_TOP;
		iScreenEdgeRight		=	(scene.worldWidth << scene.TWA) - Environment.SCREEN_WIDTH;
		iScreenEdgeBottom		=	(scene.worldHeight << scene.THA) - Environment.SCREEN_HEIGHT;
		iScreenEdgeLeft			=	0;
		iScreenEdgeTop			=	0;

		if(scene.sprite[scene.iMainIndex].direct == 1)		//Right To Draw 
		{
			org_screenPosX = Math.max(iScreenEdgeLeft, Math.min(scene.sprite[scene.iMainIndex].x - iScreenMainLeft, iScreenEdgeRight));
		}
		else
		{
			org_screenPosX = Math.max(iScreenEdgeLeft, Math.min(scene.sprite[scene.iMainIndex].x - iScreenMainRight, iScreenEdgeRight));
		}
		org_screenPosY = Math.max(iScreenEdgeTop, Math.min(scene.sprite[scene.iMainIndex].y - iScreenMainBottom, iScreenEdgeBottom));
		iScreenPosX	= 	org_screenPosX;
		iScreenPosY	=	org_screenPosY;
		
		iScreenRect[0] = iScreenPosX;
		iScreenRect[1] = iScreenPosY;
		iScreenDirect = 0;

		resetSpriteScreen();
	}
	
	/**
	 * Follows the hero in two parts. First the view moves by the hero's own movement since last
	 * frame, clamped, so the hero keeps its screen spot; vertically this happens only while the
	 * hero's y is at most 69. Then a catch-up scroll brings the hero to its anchor, which changes
	 * with facing, starting at iScreenSpeedMax and slowing by 2 px per frame down to 2.
	 */
	public void updateScreen()
	{
		boolean bScreenMove = false;//屏幕要移动  true
		iScreenPosX	= 	Math.min(Math.max(iScreenEdgeLeft, 
										  iScreenPosX + scene.sprite[scene.iMainIndex].x - iLastPosX),  
									 iScreenEdgeRight);
		iScreenPosY	= 	Math.min(Math.max(iScreenEdgeTop, 
										  (scene.sprite[scene.iMainIndex].y > 69) ? iScreenPosY : 
										  iScreenPosY + scene.sprite[scene.iMainIndex].y - iLastPosY), 
									 iScreenEdgeBottom);

		// stdPos is the world x where the hero should stand; for example, view x 200 with a left
		// margin of 40 gives 240 when facing right.
		int stdPos;
		if(scene.sprite[scene.iMainIndex].direct == 1)		//Right To Draw 
		{
			stdPos = iScreenPosX + iScreenMainLeft;
		}
		else
		{
			stdPos = iScreenPosX + iScreenMainRight;
		}
		
		//Horizontal Direction
		if(scene.sprite[scene.iMainIndex].x > stdPos)		//To Right 
		{
			// Catch-up starts at full speed only when the view is not already moving this way;
			// otherwise the current, slowed speed carries on.
			if(iScreenPosX < iScreenEdgeRight){
				if((iScreenDirect & 2) == 0)
				{
					iScreenSpeedX = iScreenSpeedMax;
				}
				iScreenDirect = (iScreenDirect & ~8) | 2;
			}
		}
		else if(scene.sprite[scene.iMainIndex].x < stdPos)	//To Left 
		{
			if(iScreenPosX > iScreenEdgeLeft){
				if((iScreenDirect & 8) == 0)
				{
					iScreenSpeedX = iScreenSpeedMax;
				}
				iScreenDirect = (iScreenDirect & ~2) | 8;
			}
		}

		//Vertical Direction
		if(iLastPosY < scene.sprite[scene.iMainIndex].y)			//Bottom 
		{
			// A hero moving down starts or continues downward catch-up unless the view is already
			// at the bottom edge.
			if(iScreenPosY < iScreenEdgeBottom){
				if((iScreenDirect & 4) != 4)
				{
					iScreenSpeedY = iScreenSpeedMax;
				}
				iScreenDirect = (iScreenDirect & ~1) | 4;
			}else{
				iScreenDirect &= ~4;
			}
		}
		else if(scene.sprite[scene.iMainIndex].y < iScreenPosY + iScreenMainTop && iScreenPosY > iScreenEdgeTop)	//Up 
		{
			// Up catch-up starts only when the hero rises above the top margin: at half speed if
			// the view was moving down, else at 2 px.
			if((iScreenDirect & 4) == 4)
			{
				iScreenSpeedY = iScreenSpeedMax >> 1;
			}
			else
			{
				iScreenSpeedY = 2;
			}
			iScreenDirect = (iScreenDirect & ~4) | 1;
		}
		else
		{
			iScreenDirect &= ~5;
		}

		// Any catch-up or hero movement marks the tile buffers for refresh further down.
		if(iScreenDirect != 0
			|| scene.sprite[scene.iMainIndex].x != iLastPosX 
			|| scene.sprite[scene.iMainIndex].y != iLastPosY)		bScreenMove = true;

		if((iScreenDirect & 2) == 2)										//Move To Right 
		{
			iScreenPosX += iScreenSpeedX;
			int standard =  stdPos + iScreenSpeedX;  
			// If this step would carry the anchor past the hero, the view is pulled back so the
			// hero lands exactly on it and catch-up stops. A hero 60 px right of the anchor moves
			// the view 12, 10, 8, 6, 4 and 2 (42 px), then 2 px per frame for the last 18.
			if(scene.sprite[scene.iMainIndex].x <= standard)
			{
				iScreenPosX -= standard - scene.sprite[scene.iMainIndex].x;
				iScreenDirect &= ~2;
			}
			if(iScreenPosX >= iScreenEdgeRight)
			{
				iScreenPosX = iScreenEdgeRight;
				iScreenDirect &= ~2;
			}
			
			if(iScreenSpeedX > 2)	iScreenSpeedX = Math.max(iScreenSpeedX - 2, 2);
		}
		else if((iScreenDirect & 8) == 8)									//Move To Left 
		{
			iScreenPosX -= iScreenSpeedX;
			int standard =  stdPos - iScreenSpeedX;
			if(scene.sprite[scene.iMainIndex].x >= standard)
			{
				iScreenPosX += scene.sprite[scene.iMainIndex].x - standard;
				iScreenDirect &= ~8;
			}
			if(iScreenPosX <= iScreenEdgeLeft)
			{
				iScreenPosX = iScreenEdgeLeft;
				iScreenDirect &= ~8;
			}
			
			if(iScreenSpeedX > 2)	iScreenSpeedX = Math.max(iScreenSpeedX - 2, 2);			
		}

		if((iScreenDirect & 1) == 1)										//Move To Up 
		{
			// Moves up by the current speed, but never so far that the hero would fall below the
			// bottom margin, and never above the top edge; the bit clears once the hero is back
			// inside.
			if(scene.sprite[scene.iMainIndex].y < iScreenPosY + iScreenMainTop && iScreenPosY > iScreenEdgeTop){
				iScreenPosY = Math.max(Math.max(iScreenPosY - iScreenSpeedY, 
										   scene.sprite[scene.iMainIndex].y - iScreenMainBottom), 
									   iScreenEdgeTop);

				if(iScreenSpeedY > 2)	iScreenSpeedY = Math.max(iScreenSpeedY - 2, 2);
			}else{
				iScreenDirect &= ~1;
			}
		}
		else if((iScreenDirect & 4) == 4)									//Move To Down 
		{
			// Downward counterpart: the view never moves so far that the hero would be above the
			// top margin, and never past the bottom edge.
			if(scene.sprite[scene.iMainIndex].y > iScreenPosY + iScreenMainBottom && iScreenPosY <iScreenEdgeBottom){
				iScreenPosY = Math.min(Math.min(iScreenPosY + iScreenSpeedY, 
											scene.sprite[scene.iMainIndex].y - iScreenMainTop), 
								   iScreenEdgeBottom);

				if(iScreenSpeedY > 2)	iScreenSpeedY = Math.max(iScreenSpeedY - 2, 2);
			}else{
				iScreenDirect &= ~4;
			}
		}
		
		if(bScreenMove)
		{//屏幕有任何偏移  true
			for(int layer=0; layer<scene.iLayerNumber; layer++)
			{
				scene.updateLayer(layer, iScreenPosX, iScreenPosY);
			}
		}
		// iScreenRect tracks the final view for the off-screen test in mainactorManage.
		iScreenRect[0] = iScreenPosX;
		iScreenRect[1] = iScreenPosY;

		iLastPosX	=	scene.sprite[scene.iMainIndex].x;
		iLastPosY	=	scene.sprite[scene.iMainIndex].y;
	}
	
	/**
	 * Builds the sprite window around the hero's position at level start. From both ends of the
	 * list, indexes are skipped while sprites lie beyond the edge limits: along x when the world
	 * is at least as wide as it is tall, along y otherwise. The hero's index is stepped over at
	 * either end, and searchSprite then fills the lists.
	 */
	public void resetSpriteScreen()
	{
		spriteStart = 0;
		if(spriteStart == scene.iMainIndex && spriteStart < scene.spriteNum - 1) spriteStart++;
		spriteEnd = scene.spriteNum - 1;
		if(spriteEnd == scene.iMainIndex && spriteEnd > 0)	spriteEnd--;
		
		iScreenOriginX = scene.sprite[scene.iMainIndex].x;
		// The origin is the middle of the hero's height above its y, and it stays fixed until the
		// next resetSpriteScreen.
		iScreenOriginY = scene.sprite[scene.iMainIndex].y - (scene.sprite[scene.iMainIndex].getHeight() >> 1);
		if(scene.worldWidth >= scene.worldHeight)
		{
			// Stops at the last index if every sprite lies left of the limit.
			while(scene.sprite[spriteStart].x < iScreenOriginX - Constant.SCREEN_EDGE_LEFT)
			{
				spriteStart++;
				if(spriteStart == scene.iMainIndex)
					spriteStart++;
				if(spriteStart >= scene.spriteNum)
				{
					spriteStart = scene.spriteNum - 1;
					break;
				}
			}

			while(scene.sprite[spriteEnd].x > iScreenOriginX + Constant.SCREEN_EDGE_RIGHT)
			{
				spriteEnd--;
				if(spriteEnd == scene.iMainIndex)
					spriteEnd--;
				if(spriteEnd <= 0)
				{
					spriteEnd = 0;
					break;
				}
			}
			
		}
		else
		{
			while(scene.sprite[spriteStart].y < iScreenOriginY - Constant.SCREEN_EDGE_TOP)
			{
				spriteStart++;
				if(spriteStart == scene.iMainIndex)
					spriteStart++;
				if(spriteStart >= scene.spriteNum)
				{
					spriteStart = scene.spriteNum - 1;
					break;
				}
			}

			while(scene.sprite[spriteEnd].y > iScreenOriginY + Constant.SCREEN_EDGE_BOTTOM)
			{
				spriteEnd--;
				if(spriteEnd == scene.iMainIndex)
					spriteEnd--;
				if(spriteEnd <= 0)
				{
					spriteEnd = 0;
					break;
				}
			}
		}
		
		searchSprite();
	}
	
	/**
	 * Slides the sprite window for a move in direction, with bits as in byMoveState. In a wide
	 * world only a single horizontal bit acts (direction & 10 equal to 2 or 8), and in a tall one
	 * only a single vertical bit (& 5 equal to 1 or 4). Moving right drops sprites whose right
	 * side (x + width / 2) is past the left limit and takes in following sprites whose left side
	 * is before the right limit; the other directions mirror this.
	 */
	public void updateSpriteScreen(int direction)
	{
		if(scene.worldWidth >= scene.worldHeight)
		{
			if((direction & 10) == 2)
			{
				while(scene.sprite[spriteStart].x + (scene.sprite[spriteStart].getWidth() >> 1) < iScreenOriginX - Constant.SCREEN_EDGE_LEFT)
				{
					spriteStart++;
					if(spriteStart == scene.iMainIndex)
					{
						spriteStart++;
					}
					if(spriteStart >= scene.spriteNum)
					{
						spriteStart = scene.spriteNum - 1;
						break;
					}
				}
				
				// The end grows one index at a time until the next sprite's left side reaches the
				// right limit or the list ends.
				while(spriteEnd < scene.spriteNum - 1)
				{
					if(scene.sprite[spriteEnd + 1].x - (scene.sprite[spriteEnd + 1].getWidth() >> 1) >= iScreenOriginX + Constant.SCREEN_EDGE_RIGHT)
					{
						break;
					}

					spriteEnd++;
					if(spriteEnd == scene.iMainIndex)
					{
						spriteEnd++;
					}
					if(spriteEnd >= scene.spriteNum - 1)
					{
						spriteEnd = scene.spriteNum - 1;
						break;
					}
				}
			}
			else if((direction & 10) == 8)
			{
				if(spriteStart > 0)
				{
					while(scene.sprite[spriteStart - 1].x + (scene.sprite[spriteStart - 1].getWidth() >> 1) > iScreenOriginX - Constant.SCREEN_EDGE_LEFT)
					{
						spriteStart--;
						if(spriteStart == scene.iMainIndex)
						{
							spriteStart--;
						}
						if(spriteStart <= 0)
						{
							spriteStart = 0;
							break;
						}
					}
				}
				
				while(scene.sprite[spriteEnd].x - (scene.sprite[spriteEnd].getWidth() >> 1) > iScreenOriginX + Constant.SCREEN_EDGE_RIGHT)
				{
					spriteEnd--;
					if(spriteEnd == scene.iMainIndex)
					{
						spriteEnd--;
					}
					if(spriteEnd <= 0)
					{
						spriteEnd = 0;
						break;
					}
				}
			}
		}
		else
		{
			// In a tall world, moving up takes back earlier sprites that lie below the top limit
			// and drops trailing sprites whose top is past the bottom limit; moving down does the
			// reverse.
			if((direction & 5) == 1)
			{
				if(spriteStart > 0)
				{
					while(scene.sprite[spriteStart - 1].y > iScreenOriginY - Constant.SCREEN_EDGE_TOP)
					{
						spriteStart--;
						if(spriteStart == scene.iMainIndex)
						{
							spriteStart--;
						}
						if(spriteStart <= 0)
						{
							spriteStart = 0;
							break;
						}
					}
				}
				
				while(scene.sprite[spriteEnd].y - scene.sprite[spriteEnd].getHeight() > iScreenOriginY + Constant.SCREEN_EDGE_BOTTOM)
				{
					spriteEnd--;
					if(spriteEnd == scene.iMainIndex)
					{
						spriteEnd--;
					}
					if(spriteEnd <= 0)
					{
						spriteEnd = 0;
						break;
					}
				}
			}
			else if((direction & 5) == 4)
			{
				while(scene.sprite[spriteStart].y < iScreenOriginY - Constant.SCREEN_EDGE_TOP)
				{
					spriteStart++;
					if(spriteStart == scene.iMainIndex)
					{
						spriteStart++;
					}
					if(spriteStart >= scene.spriteNum)
					{
						spriteStart = scene.spriteNum - 1;
						break;
					}
				}
				
				while(spriteEnd < scene.spriteNum - 1)
				{
					if(scene.sprite[spriteEnd + 1].y - (scene.sprite[spriteEnd + 1].getHeight()) >= iScreenOriginY + Constant.SCREEN_EDGE_BOTTOM)
					{
						break;
					}

					spriteEnd++;
					if(spriteEnd == scene.iMainIndex)
					{
						spriteEnd++;
					}
					if(spriteEnd >= scene.spriteNum - 1)
					{
						spriteEnd = scene.spriteNum - 1;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the lists each frame. All counts go to 0, the hero is entered first in its own
	 * list, then each live sprite in the window is added if it also lies within the band across
	 * the window's axis. Last, every live bullet slot is added wherever it is.
	 */
	public void searchSprite(){
		for(int layer=0; layer<scene.iLayerNumber; layer++){
			for(int spriteLayer=0; spriteLayer<scene.iSpriteLayerNumber[layer]; spriteLayer++){
				spriteArrayNum[layer][spriteLayer] = 0;
			}
		}
		// The hero goes in first, so within its sprite layer it is drawn under the others and
		// handled first.
		if(scene.iMainIndex != -1){
			spriteArray[scene.sprite[scene.iMainIndex].mapLayer][scene.sprite[scene.iMainIndex].spriteLayer][spriteArrayNum[scene.sprite[scene.iMainIndex].mapLayer][scene.sprite[scene.iMainIndex].spriteLayer]] = scene.iMainIndex;
			spriteArrayNum[scene.sprite[scene.iMainIndex].mapLayer][scene.sprite[scene.iMainIndex].spriteLayer]++;
		}
		// The window already bounds x here, so only the vertical band is tested: y past the top
		// limit and y - height before the bottom limit.
		if(scene.worldWidth >= scene.worldHeight){//游戏地图长>=宽
			for(int spriteStart = this.spriteStart; spriteStart <= spriteEnd; spriteStart++){
				if(spriteStart != scene.iMainIndex && scene.sprite[spriteStart].state > 0){
					//若精灵的Y坐标大于ScreenP的上偏移量，并且(精灵-高) < ScreenP的下偏移量
					if(scene.sprite[spriteStart].y > iScreenOriginY - Constant.SCREEN_EDGE_TOP)
					{
						if(scene.sprite[spriteStart].y - scene.sprite[spriteStart].getHeight() < iScreenOriginY + Constant.SCREEN_EDGE_BOTTOM){
							spriteArray[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer][spriteArrayNum[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer]] = spriteStart;
							spriteArrayNum[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer]++;
						}
					}
				}
			}
		}
		else{
			for(int spriteStart = this.spriteStart; spriteStart <= spriteEnd; spriteStart++){
				if(spriteStart != scene.iMainIndex && scene.sprite[spriteStart].state > 0){
					if((scene.sprite[spriteStart].x + (scene.sprite[spriteStart].getWidth() >> 1) > iScreenOriginX - Constant.SCREEN_EDGE_LEFT) && (scene.sprite[spriteStart].x - (scene.sprite[spriteStart].getWidth() >> 1) < iScreenOriginX + Constant.SCREEN_EDGE_RIGHT)){
						spriteArray[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer][spriteArrayNum[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer]] = spriteStart;
						spriteArrayNum[scene.sprite[spriteStart].mapLayer][scene.sprite[spriteStart].spriteLayer]++;
					}
				}
			}
		}
		
		// The 20 slots after spriteNum are bullets; any with state above 0 is listed, since the
		// window does not cover them.
		for(int spriteNum = scene.spriteNum;spriteNum < scene.spriteNum + 20;spriteNum++){
			if(scene.sprite[spriteNum].state > 0){
				spriteArray[scene.sprite[spriteNum].mapLayer][scene.sprite[spriteNum].spriteLayer][spriteArrayNum[scene.sprite[spriteNum].mapLayer][scene.sprite[spriteNum].spriteLayer]] = spriteNum;
				spriteArrayNum[scene.sprite[spriteNum].mapLayer][scene.sprite[spriteNum].spriteLayer]++;
			}
		}
	}
	
	/**
	 * Sets the state and picks the matching action from the facing: stand 2 + direct, move 6 +
	 * direct, attack 10 + direct, dead 14, tackle 15, so facing left (3) while attacking gives
	 * action 13. NONE also shows action 0 and hides the sprite, and any other state keeps the
	 * current action. moveTo calls this with the unchanged state to refresh the action after a
	 * turn.
	 */
	public void changeState(int index,byte state){
		if(state == Constant.SPRITE_STATE_NONE){
			scene.sprite[index].state = state;
			scene.sprite[index].changeAction(0);
			scene.sprite[index].bDisplay = false;
		}else{
			scene.sprite[index].state = state;
		}
		
		if(state == Constant.SPRITE_STATE_NORMAL){
			scene.sprite[index].changeAction(1);
		}else if(state == Constant.SPRITE_STATE_STAND){
			scene.sprite[index].changeAction(scene.sprite[index].direct + 2);
		}else if(state == Constant.SPRITE_STATE_MOVE){
			scene.sprite[index].changeAction(scene.sprite[index].direct + 6);
		}else if(state == Constant.SPRITE_STATE_ATTACK){
			scene.sprite[index].changeAction(scene.sprite[index].direct + 10);
		}else if(state == Constant.SPRITE_STATE_DEAD){
			scene.sprite[index].changeAction(14);
		}else if(state == Constant.SPRITE_STATE_TACKLE){
			scene.sprite[index].changeAction(15);
		}
	}
	
	/**
	 * Per-frame hero logic: injury countdown, the fall or death check, movement of both heroes,
	 * the win check, affair markers and the boss life bar timer.
	 */
	public void mainactorManage(){
		if(spriteMain.byInjure > 0){
			spriteMain.byInjure--;
		}
		
		// && binds tighter than ||, so this fires when the hero is past y 220 and outside the
		// view, or whenever its state is NONE. While byLives lasts a life is taken and the lose
		// curtain opens; after that the score board follows.
		if(scene.sprite[scene.iMainIndex].y > 220
			&& Routine.CollisionTest(scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_COLLISION), iScreenRect) == 0
			|| scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_NONE){
			if(byLives > 0){
				byLives--;
				gameStateNew = Constant.STATE_LOSELIFE;
				curtainBL = true;
			}else{
				gameStateNew = Constant.STATE_RECORD;
			}
			
			
		}
		
		//mainActor Move
		mainactorMove();

		win();
		
		affairCollision();
		
		//boss info count down
		if(spriteMain.iEnemyLifeTime > 0){
			spriteMain.iEnemyLifeTime--;
			if(spriteMain.iEnemyLifeTime == 0){
				spriteMain.iEnemyLifePercent = 0;
			}
		}
		// Clears the hero's carry link after this frame's moves have used it.
		scene.sprite[scene.iMainIndex].iContain = -1;
	}

	/**
	 * The level is won when the hero and the mirror stand exactly 16 px to either side of the end
	 * sprite, in either order, at its y; then the win curtain opens and mission moves on.
	 */
	public void win(){
		//Position
		if(scene.sprite[scene.iMainIndex].x == scene.sprite[scene.end].x - 16 &&
				scene.sprite[scene.iMainIndex].y == scene.sprite[scene.end].y &&
				scene.sprite[scene.mirror].x == scene.sprite[scene.end].x + 16 &&
				scene.sprite[scene.mirror].y == scene.sprite[scene.end].y
				||
				scene.sprite[scene.mirror].x == scene.sprite[scene.end].x - 16 &&
				scene.sprite[scene.mirror].y == scene.sprite[scene.end].y &&
				scene.sprite[scene.iMainIndex].x == scene.sprite[scene.end].x + 16 &&
				scene.sprite[scene.iMainIndex].y == scene.sprite[scene.end].y){
			gameStateNew = Constant.STATE_GAMEFINISHED;
			curtainBL = true;
			mission++;
		}
	}
	
	/**
	 * Moves both heroes from byMoveState: vertically both go the same way, horizontally the mirror
	 * goes the opposite way. Each hero moves only when free of stun and standing or moving,
	 * switching from standing to moving first; an axis is skipped when both of its keys are held.
	 */
	public void mainactorMove()
	{
		if(byMoveState != 0)
		{
			if((byMoveState & 5) == 1)
			{
				if(keyBL_hero && (scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.iMainIndex, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.iMainIndex,scene.sprite[scene.iMainIndex].x,scene.sprite[scene.iMainIndex].y - scene.sprite[scene.iMainIndex].byMoveSpeed);
				}
				if(keyBL_mirror && (scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.mirror, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.mirror,scene.sprite[scene.mirror].x,scene.sprite[scene.mirror].y - scene.sprite[scene.mirror].byMoveSpeed);
				}
			}
			
			if((byMoveState & 5) == 4)
			{
				if(keyBL_hero && (scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.iMainIndex, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.iMainIndex,scene.sprite[scene.iMainIndex].x,scene.sprite[scene.iMainIndex].y + scene.sprite[scene.iMainIndex].byMoveSpeed);
				}
				if(keyBL_mirror && (scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.mirror, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.mirror,scene.sprite[scene.mirror].x,scene.sprite[scene.mirror].y + scene.sprite[scene.mirror].byMoveSpeed);
				}
			}

			if((byMoveState & 10) == 2)
			{
				if(keyBL_hero && (scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.iMainIndex, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.iMainIndex,scene.sprite[scene.iMainIndex].x + scene.sprite[scene.iMainIndex].byMoveSpeed,scene.sprite[scene.iMainIndex].y);
				}
				if(keyBL_mirror && (scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.mirror, Constant.SPRITE_STATE_MOVE);
					}
					// The mirror steps left while right is held.
					moveTo(scene.mirror,scene.sprite[scene.mirror].x - scene.sprite[scene.mirror].byMoveSpeed,scene.sprite[scene.mirror].y);
				}
			}else if((byMoveState & 10) == 8)
			{
				if(keyBL_hero && (scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.iMainIndex, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.iMainIndex,scene.sprite[scene.iMainIndex].x - scene.sprite[scene.iMainIndex].byMoveSpeed,scene.sprite[scene.iMainIndex].y);
				}
				if(keyBL_mirror && (scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND || scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_MOVE)){
					if(scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_STAND){
						changeState(scene.mirror, Constant.SPRITE_STATE_MOVE);
					}
					moveTo(scene.mirror,scene.sprite[scene.mirror].x + scene.sprite[scene.mirror].byMoveSpeed,scene.sprite[scene.mirror].y);
				}
			}
		}
	}
	
	/**
	 * A listed live sprite other than the heroes that overlaps an affair marker and stands exactly
	 * on its x, y calls enemyWay, the same call spriteMove makes when a sprite is blocked.
	 */
	public void affairCollision()
	{
		for(int layer=0; layer<scene.iLayerNumber; layer++){
			for(int spriteLayer=0; spriteLayer<scene.iSpriteLayerNumber[layer]; spriteLayer++){
				for(int spriteIdx = 0; spriteIdx < spriteArrayNum[layer][spriteLayer]; spriteIdx++){
					int spriteIndex = spriteArray[layer][spriteLayer][spriteIdx];
					if(spriteIndex != scene.iMainIndex && spriteIndex != scene.mirror && scene.sprite[spriteIndex].state > 0)
					{
						for(int affairIdx = 0; affairIdx < scene.affairNum; affairIdx++)
						{
							if(Routine.CollisionTest(scene.sprite[spriteIndex].getRegion(Constant.REGION_COLLISION), scene.affair[affairIdx].collisionRect) > 0
									&& scene.sprite[spriteIndex].x == scene.affair[affairIdx].x
									&& scene.sprite[spriteIndex].y == scene.affair[affairIdx].y)
							{
								scene.sprite[spriteIndex].enemyWay();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 方向: [0]-向上 [1]-向右 [2]-向下 [3]-向左
	 * 
	 * @param index 精灵索引
	 * @param targetX 目标X
	 * @param targetY 目标Y
	 * @return 尚未到达目标时为true
	 */
	public boolean moveTo(int index, int targetX, int targetY)
	{
		if(scene.sprite[index].x == targetX && scene.sprite[index].y == targetY)
		{
			return false;
		}

		// The region is taken once, before any step, and used for both axes.
		move_rect = scene.sprite[index].getRegion(Constant.REGION_COLLISION);

		//Move Speed
		if(scene.sprite[index].x == targetX)
		{
			move_speed_y = scene.sprite[index].byMoveSpeed;
			move_speed_x = 0;
		}
		else if(scene.sprite[index].y == targetY)
		{
			move_speed_x = scene.sprite[index].byMoveSpeed;
			move_speed_y = 0;
		}
		else{
			// A diagonal move splits the speed by share of distance: speed 4 with 30 px to go in x
			// and 10 in y gives y = 4 × 10 / 40 = 1 and x = 3. A straight move puts all the speed
			// on one axis.
			move_speed_y = (Math.abs(targetY - scene.sprite[index].y) * scene.sprite[index].byMoveSpeed) / (Math.abs(targetX - scene.sprite[index].x) + Math.abs(targetY - scene.sprite[index].y));
			move_speed_x = scene.sprite[index].byMoveSpeed - move_speed_y;
		}

		old_coordinate = scene.sprite[index].x;
		// On each axis, a sprite facing another way only turns on this call, refreshing its
		// action, and moves on the next call; a sprite already facing the target moves by what
		// physicalManage allows.
		if(scene.sprite[index].x > targetX)
		{
			if(scene.sprite[index].direct != 3)
			{
				scene.sprite[index].direct = 3;
				changeState(index, scene.sprite[index].state);
			}
			else           
			{
				if(scene.sprite[index].type > 1 && scene.sprite[index].direct != 3)
				{
					scene.sprite[index].direct = 3;
					changeState(index, scene.sprite[index].state);
				}
				// Moves left by the distance physicalManage allows in direction 3 at move_speed_x,
				// not past targetX, and never closer to the world's left edge than half the
				// sprite's width.
				scene.sprite[index].x = Math.max(targetX, scene.sprite[index].x - scene.physicalManage(move_rect, 3, move_speed_x));
				scene.sprite[index].x = Math.max(scene.sprite[index].x, iScreenEdgeLeft + (scene.sprite[index].getWidth() >> 1));

			}
		}
		else if(scene.sprite[index].x < targetX)
		{
			if(scene.sprite[index].direct != 1)
			{
				scene.sprite[index].direct = 1;
				changeState(index, scene.sprite[index].state);
			}
			else
			{
				if(scene.sprite[index].type > 1 && scene.sprite[index].direct != 1)
				{
					scene.sprite[index].direct = 1;
					changeState(index, scene.sprite[index].state);
				}
				scene.sprite[index].x = Math.min(targetX, scene.sprite[index].x + scene.physicalManage(move_rect, 1, move_speed_x));
				// The right limit is the world width in pixels (iScreenEdgeRight + SCREEN_WIDTH)
				// less half the sprite's width.
				scene.sprite[index].x = Math.min(scene.sprite[index].x, iScreenEdgeRight + Environment.SCREEN_WIDTH - (scene.sprite[index].getWidth() >> 1));
			}
		}

		// A sprite linked through iContain is moved by the same x step, unless it is a barrier.
		if(scene.sprite[index].iContain > -1)
		{
			if(scene.sprite[scene.sprite[index].iContain].type != Constant.SPRITE_TYPE_BARRIER)
			{
				scene.sprite[scene.sprite[index].iContain].x += scene.sprite[index].x - old_coordinate;
			}
		}

		old_coordinate = scene.sprite[index].y;
		if(scene.sprite[index].y > targetY)
		{
			if(scene.sprite[index].direct != 0)
			{
				scene.sprite[index].direct = 0;
				changeState(index, scene.sprite[index].state);
			}
			else
			{
				if(scene.sprite[index].type > 1 && scene.sprite[index].direct != 0)
				{
					scene.sprite[index].direct = 0;
					changeState(index, scene.sprite[index].state);
				}
				scene.sprite[index].y = Math.max(targetY, scene.sprite[index].y - scene.physicalManage(move_rect, 0, move_speed_y));
				// y is kept at least the sprite's height below the top edge.
				scene.sprite[index].y = Math.max(scene.sprite[index].y, iScreenEdgeTop + scene.sprite[index].getHeight());
			}
		}
		else if(scene.sprite[index].y < targetY)
		{
			if(scene.sprite[index].direct != 2)
			{
				scene.sprite[index].direct = 2;
				changeState(index, scene.sprite[index].state);
			}
			else
			{
				if(scene.sprite[index].type > 1 && scene.sprite[index].direct != 2)
				{
					scene.sprite[index].direct = 2;
					changeState(index, scene.sprite[index].state);
				}
				scene.sprite[index].y = Math.min(targetY, scene.sprite[index].y + scene.physicalManage(move_rect, 2, move_speed_y));
				// Downward moves are capped at SCREEN_HEIGHT, the screen's height rather than the
				// world's.
				scene.sprite[index].y = Math.min(scene.sprite[index].y, Environment.SCREEN_HEIGHT);
			}
		}

		if(scene.sprite[index].iContain > -1)
		{
			if(scene.sprite[scene.sprite[index].iContain].type != Constant.SPRITE_TYPE_BARRIER)
			{
				scene.sprite[scene.sprite[index].iContain].y += scene.sprite[index].y - old_coordinate;
			}
		}

		// Returns true while the target is not reached, which includes a call that only turned.
		if(scene.sprite[index].x == targetX && scene.sprite[index].y == targetY)
			return false;

		return true;
	}

	/**
	 * Enemies move first, so contacts are judged on their new positions, and props are checked
	 * last.
	 */
	public void spriteManage()
	{
		//spriteMove
		spriteMove();

		//spriteCollision
		spriteCollision();
		
		//prop collision
		propCollision();
	}
	
	//sprite move
	public void spriteMove()
	{
		boolean stop = true;
		for(int layer=0; layer<scene.iLayerNumber; layer++)
		{
			for(int spriteLayer=0; spriteLayer<scene.iSpriteLayerNumber[layer]; spriteLayer++)
			{
				for(int spriteIdx = 0; spriteIdx < spriteArrayNum[layer][spriteLayer]; spriteIdx++)
				{
					int spriteIndex = spriteArray[layer][spriteLayer][spriteIdx];
					// Only listed live sprites below DEAD other than the heroes qualify, and of
					// those only shown sprites with byMoveStyle 1 walk, following enemy_direction:
					// 0 up, 1 right, 2 down, 3 left.
					if(spriteIndex != scene.iMainIndex && spriteIndex != scene.mirror && scene.sprite[spriteIndex].state > 0 && scene.sprite[spriteIndex].state < Constant.SPRITE_STATE_DEAD)
					{
						// The sprite keeps stepping and turning through enemyWay until its
						// position changes, for at most 32 tries, so a sprite that cannot move
						// stays put this frame; stop is set back to true after each sprite.
						if(scene.sprite[spriteIndex].byMoveStyle == 1 && scene.sprite[spriteIndex].bDisplay)
						{
							//走不动时换方向,直到移动成功
							int tries = 0;
							while(stop && tries++ < 32){
								int old_coordinate_x = scene.sprite[spriteIndex].x;
								int old_coordinate_y = scene.sprite[spriteIndex].y;
								if(scene.sprite[spriteIndex].enemy_direction == 0){
									moveTo(spriteIndex, scene.sprite[spriteIndex].x, scene.sprite[spriteIndex].y - scene.sprite[spriteIndex].byMoveSpeed);
								}else if(scene.sprite[spriteIndex].enemy_direction == 1){
									moveTo(spriteIndex, scene.sprite[spriteIndex].x + scene.sprite[spriteIndex].byMoveSpeed, scene.sprite[spriteIndex].y);
								}else if(scene.sprite[spriteIndex].enemy_direction == 2){
									moveTo(spriteIndex, scene.sprite[spriteIndex].x, scene.sprite[spriteIndex].y + scene.sprite[spriteIndex].byMoveSpeed);
								}else if(scene.sprite[spriteIndex].enemy_direction == 3){
									moveTo(spriteIndex, scene.sprite[spriteIndex].x - scene.sprite[spriteIndex].byMoveSpeed, scene.sprite[spriteIndex].y);
								}
								
								if(old_coordinate_x == scene.sprite[spriteIndex].x && old_coordinate_y == scene.sprite[spriteIndex].y){
									scene.sprite[spriteIndex].enemyWay();
								}else{
									stop = false;
								}
							}
						}
						stop = true;
					}
				}
			}
		}
	}

	//sprite attack
	public void spriteAttack(){
		for(int layer=0; layer<scene.iLayerNumber; layer++)
		{
			for(int layerIdx=0; layerIdx<scene.iSpriteLayerNumber[layer]; layerIdx++)
			{
				for(int sprIdx=0; sprIdx<spriteArrayNum[layer][layerIdx]; sprIdx++)
				{
					int spriteIndex = spriteArray[layer][layerIdx][sprIdx];
					if(scene.sprite[spriteIndex].bDisplay
							&&(scene.sprite[spriteIndex].state == Constant.SPRITE_STATE_ATTACK || (spriteIndex == scene.iMainIndex && spriteMain.byAttack > 0)))
					{
						if(scene.sprite[spriteIndex].byAttackStyle == 1 && FrameWork.iClock % 3 == 0 && scene.sprite[spriteIndex].typeName != 1){
							int[] region = scene.sprite[spriteIndex].getRegion(Constant.REGION_COLLISION);
							if(region != null){
								if(scene.sprite[spriteIndex].bThrow == false){
									if(scene.sprite[spriteIndex].typeName == 8){
										//boss
										if(scene.sprite[spriteIndex].frames > 32 && scene.sprite[spriteIndex].frames < 36){
											createBullet(spriteIndex, region[0], region[1], 5);
										}else if(FrameWork.iClock % 15 == 0){
											createBullet(spriteIndex, region[0], region[1], 10);
											createBullet(spriteIndex, region[0], region[1], 11);
										}
									}else if(spriteIndex == scene.iMainIndex){
										if(FrameWork.iClock % 6 == 0 ){
											if(spriteMain.attackup){
												createBullet(spriteIndex, region[0], region[1], 0);
											}else{
												createBullet(spriteIndex, region[0], region[1], -2);
											}
										}
									}else{//general npc
										if(FrameWork.iClock % 12 == 0){
											createBullet(spriteIndex, region[0], region[1], -2);
										}
									}
								}
							}
						}else if(scene.sprite[spriteIndex].byAttackStyle == 1 && scene.sprite[spriteIndex].typeName == 1){
							// typeName 1 with byAttackStyle 1 fires a ring of eight bullets, kinds
							// 20 to 27, when frames is 37, and one kind 30 bullet every 6th clock
							// while frames is below 30 or above 45.
							if(scene.sprite[spriteIndex].frames == 37){
								int[] region = scene.sprite[spriteIndex].getRegion(Constant.REGION_COLLISION);
								for(int bulletIdx = 0;bulletIdx < 8;bulletIdx++){
									createBullet(spriteIndex, region[0], region[1], (bulletIdx + 20));
								}
							}else if(scene.sprite[spriteIndex].frames < 30 || scene.sprite[spriteIndex].frames > 45){
								if(FrameWork.iClock % 6 == 0 ){
									int[] region = scene.sprite[spriteIndex].getRegion(Constant.REGION_COLLISION);
									createBullet(spriteIndex, region[0], region[1], 30);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Places prop slot effectIndex at a random tile-aligned spot and shows it. The loop repeats
	 * until physicalManage (direction -1, speed 0) returns anything but -1 for the spot and the
	 * spot overlaps neither hero.
	 */
	public void prop(int effectIndex){
		int valid = -1;
		while(valid == -1){//道具出现位置随机
			// >>> 1 makes the random int non-negative before %, so x is 8 + 16 × (0 to 10) and y
			// is 16 + 16 × (0 to 12); draws of 5 and 3 give (88, 64).
			scene.effect[effectIndex].x = (((rdm.nextInt() >>> 1) % 11) * 16) + 8;
			scene.effect[effectIndex].y = (((rdm.nextInt() >>> 1) % 13) * 16) + 16;

			valid = scene.physicalManage(scene.effect[effectIndex].getRegion(scene.effect[effectIndex].x,scene.effect[effectIndex].y), -1, 0);
			if(Routine.CollisionTest(scene.effect[effectIndex].getRegion(scene.effect[effectIndex].x,scene.effect[effectIndex].y), 
					scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_COLLISION))>0 || 
					Routine.CollisionTest(scene.effect[effectIndex].getRegion(scene.effect[effectIndex].x,scene.effect[effectIndex].y), 
					scene.sprite[scene.mirror].getRegion(Constant.REGION_COLLISION)) > 0){
				valid = -1;
			}
		}
		scene.effect[effectIndex].state = Constant.EFFECT_STATE_NORMAL;
		scene.effect[effectIndex].changeAction(Constant.EFFECT_NORMAL);
		counter_prop = 0;
	}
	
	/**
	 * Hides the collected prop, turns on the feedback and applies the effect. Slot 2 sets both
	 * heroes' speed to 8, slot 3 adds 50 points and records which hero shows the floating number,
	 * and slot 4 pauses the clock. The role parameter shadows the field, hence this.role.
	 */
	public void propEffect(int effectIndex,int role){
		scene.effect[effectIndex].state = Constant.EFFECT_STATE_NONE;
		scene.effect[effectIndex].changeAction(Constant.EFFECT_NONE);
		showBL = true;
		switch(effectIndex){
			case 2:propShow = 0;
				   scene.sprite[scene.iMainIndex].byMoveSpeed = 8;
				   scene.sprite[scene.mirror].byMoveSpeed = 8;
			break;
			case 3:this.role = role;
				   score += 50;
			break;
			case 4:counter_clock = 0;
				   clockBL = false;
			break;
		}
	}
	
	/**
	 * The hero is tested first, so if both heroes touch a prop the hero collects it.
	 */
	public void propCollision(){
		for(int effectIndex = 2;effectIndex < 5;effectIndex++){
			if(scene.effect[effectIndex].state == Constant.EFFECT_STATE_NORMAL){
				if(Routine.CollisionTest(scene.effect[effectIndex].getRegion(scene.effect[effectIndex].x,scene.effect[effectIndex].y), 
										 scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_COLLISION))>0){
					propEffect(effectIndex, scene.iMainIndex);
				}else if(Routine.CollisionTest(scene.effect[effectIndex].getRegion(scene.effect[effectIndex].x,scene.effect[effectIndex].y), 
							scene.sprite[scene.mirror].getRegion(Constant.REGION_COLLISION)) > 0){
					propEffect(effectIndex, scene.mirror);
				}
			}
		}
	}
	
	/**
	 * Returns 1 if any prop is on the ground, else 0; spawning checks this, so only one prop shows
	 * at a time.
	 */
	public byte propState(){
		for(int effectIndex = 2;effectIndex < 5;effectIndex++){
			if(scene.effect[effectIndex].state == Constant.EFFECT_STATE_NORMAL){
				return 1;
			}
		}
		return 0;
	}
	
	//sprite collision//精灵碰撞
	public void spriteCollision()
	{
		for(int layer=0; layer<scene.iLayerNumber; layer++)
		{
			for(int layerIdx=0; layerIdx<scene.iSpriteLayerNumber[layer]; layerIdx++)
			{
				for(int sprIdx = 0; sprIdx < spriteArrayNum[layer][layerIdx]; sprIdx++)
				{
					// Handles each listed sprite other than the heroes and end sprites whose state
					// is 1 to 5.
					if(spriteArray[layer][layerIdx][sprIdx] != scene.iMainIndex && 
							spriteArray[layer][layerIdx][sprIdx] != scene.mirror && 
							scene.sprite[spriteArray[layer][layerIdx][sprIdx]].type != Constant.SPRITE_TYPE_END && 
							scene.sprite[spriteArray[layer][layerIdx][sprIdx]].state > 0 
							&& scene.sprite[spriteArray[layer][layerIdx][sprIdx]].state < 6)
					{
						// A free hero touching the sprite is stunned for its settle frames in
						// TACKLE. If both heroes end up stunned, a life is lost: LOSELIFE is
						// requested, the curtain opens and both heroes are freed.
						if(Routine.CollisionTest(scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_COLLISION), scene.sprite[spriteArray[layer][layerIdx][sprIdx]].getRegion(Constant.REGION_COLLISION)) > 0
								&& keyBL_hero){
							keyBL_hero = false;
							counter_hero = scene.sprite[spriteArray[layer][layerIdx][sprIdx]].settle;
							changeState(scene.iMainIndex, Constant.SPRITE_STATE_TACKLE);
						}
						if(Routine.CollisionTest(scene.sprite[scene.mirror].getRegion(Constant.REGION_COLLISION), scene.sprite[spriteArray[layer][layerIdx][sprIdx]].getRegion(Constant.REGION_COLLISION)) > 0
								&& keyBL_mirror){
							keyBL_mirror = false;
							counter_mirror = scene.sprite[spriteArray[layer][layerIdx][sprIdx]].settle;
							changeState(scene.mirror, Constant.SPRITE_STATE_TACKLE);
						}
						if(!keyBL_hero && !keyBL_mirror){
							gameStateNew = Constant.STATE_LOSELIFE;
							curtainBL = true;
							keyBL_hero = true;
							keyBL_mirror = true;
						}

						//攻击命中,可能掉落道具
						if(scene.sprite[scene.iMainIndex].state == Constant.SPRITE_STATE_ATTACK && Routine.CollisionTest(scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_ATTACK), scene.sprite[spriteArray[layer][layerIdx][sprIdx]].getRegion(Constant.REGION_COLLISION)) > 0){
							// A hero in ATTACK whose attack region hits the sprite scores 10 and
							// kills it; the mirror's attack is checked only when the hero's did
							// not hit.
							score += 10;
							changeState(spriteArray[layer][layerIdx][sprIdx], Constant.SPRITE_STATE_DEAD);
							// Drop chance: the roll (0 to prop_odds - 1) must be 1 and no prop may
							// be showing. The slot is 2 plus a second roll, so prop_odds 3 drops
							// on one kill in three, into slot 2, 3 or 4.
							int propRoll = ((rdm.nextInt() >>> 1) % scene.sprite[spriteArray[layer][layerIdx][sprIdx]].prop_odds);
							if(propRoll == 1 && propState() == 0){
								prop((rdm.nextInt() >>> 1) % scene.sprite[spriteArray[layer][layerIdx][sprIdx]].prop_odds + 2);
							}
						}else if(scene.sprite[scene.mirror].state == Constant.SPRITE_STATE_ATTACK && Routine.CollisionTest(scene.sprite[scene.mirror].getRegion(Constant.REGION_ATTACK), scene.sprite[spriteArray[layer][layerIdx][sprIdx]].getRegion(Constant.REGION_COLLISION)) > 0){
							score += 10;
							changeState(spriteArray[layer][layerIdx][sprIdx], Constant.SPRITE_STATE_DEAD);
							int propRoll = ((rdm.nextInt() >>> 1) % scene.sprite[spriteArray[layer][layerIdx][sprIdx]].prop_odds);
							if(propRoll == 1 && propState() == 0){
								prop((rdm.nextInt() >>> 1) % scene.sprite[spriteArray[layer][layerIdx][sprIdx]].prop_odds + 2);
							}
						}

						//一个角色攻击另一个受罚角色,解除其受罚
						if(keyBL_hero && !keyBL_mirror){
							if(Routine.CollisionTest(scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_ATTACK), scene.sprite[scene.mirror].getRegion(Constant.REGION_COLLISION)) > 0){
								keyBL_mirror = true;
								scene.sprite[scene.mirror].attackBL = true; 
								changeState(scene.mirror, Constant.SPRITE_STATE_STAND);
							}
						}else if(!keyBL_hero && keyBL_mirror){
							if(Routine.CollisionTest(scene.sprite[scene.mirror].getRegion(Constant.REGION_ATTACK), scene.sprite[scene.iMainIndex].getRegion(Constant.REGION_COLLISION)) > 0){
								keyBL_hero = true;
								scene.sprite[scene.iMainIndex].attackBL = true;
								changeState(scene.iMainIndex, Constant.SPRITE_STATE_STAND);
							}
						}
					}
				}
			}
		}
	}

	public void spriteCollisionAttack(int attacker,int target){

	}
	
	/**
	 * Resolves sprite A touching sprite B. If B is solid on top (byCollAttr bit 0) and not a
	 * bullet type, A lands on it when A's last y minus its last gravity step was at or above B's
	 * last y. Landing sets A's y to B's top, stops its fall, links both through iContain so moveTo
	 * carries one with the other, and makes a jumping hero stand. Otherwise a link from B to A is
	 * dropped; B's damage, B's touch script and the removal of item sprites follow.
	 */
	public void spriteCollisionManage(int iContain,int iContain1)//精灵A 精灵B---->碰撞
	{
		//精灵B分类
		if((scene.sprite[iContain1].byCollAttr & 0x01) == 0x01 && scene.sprite[iContain1].type < Constant.SPRITE_TYPE_BULLET_MAIN)
		{//碰撞属性 第0位 =1    精灵类型：0,1，2，3，4，5，6    精灵
			if(scene.sprite[iContain].iLastPosY - scene.sprite[iContain].lastbyGravitation <= scene.sprite[iContain1].iLastPosY)
			{
				scene.sprite[iContain].iLastPosY = scene.sprite[iContain].y = scene.sprite[iContain1].y - scene.sprite[iContain1].getHeight();
				scene.sprite[iContain].byGravitation = 0;

				scene.sprite[iContain1].iContain = iContain;
				scene.sprite[iContain].iContain = iContain1;

				if(iContain == scene.iMainIndex && spriteMain.byJump > 0){
					spriteMain.byJump = 0;
					spriteMain.bJump = false;
					changeState(iContain, Constant.SPRITE_STATE_STAND);
				}
			}	
			else if(scene.sprite[iContain1].iContain == iContain) 
			{
				scene.sprite[iContain1].iContain = -1;
			}
		}
		//精灵B伤害系
		if(scene.sprite[iContain1].shDamage != 0)
		{
			changeLife(iContain, iContain1, scene.sprite[iContain1].shDamage);
		}
				
		//精灵相关状态控制系
		spriteCollisionAffair(iContain, iContain1);
		
		//类型4的精灵碰撞后消失
		if(scene.sprite[iContain1].type == Constant.SPRITE_TYPE_ITEM){
			changeState(iContain1, Constant.SPRITE_STATE_NONE);
		}
	}
	
	//精灵剧情
	public void spriteCollisionAffair(int spriteA, int spriteB)
	{
		ScriptItem script;
		
		if(!isAffairHappened(scene.sprite[spriteB].scriptItem.iAffairCase, 1)){
			return;
		}
		
		script = scene.sprite[spriteB].scriptItem;
		
		int	target = chooseAffairTarget(script, spriteA, spriteB);
		
		affairRun(script, target, spriteB);
	}
	
	//create bullet
	public int createBullet(int shooter, int x, int y, int kind){
		int spriteNum = scene.spriteNum;

		//找一个空闲的子弹位置,都占用时使用最后一个
		while(scene.sprite[spriteNum].state > 0)
		{
			spriteNum++;
			if(spriteNum >= scene.spriteNum + 20 - 1)
				break;
		}

		if(kind >= 30){
			scene.sprite[spriteNum].resetType((short)75);
		}else if(kind > 19){
			scene.sprite[spriteNum].resetType((short)73);//plane子弹
		}else if(kind > 9){
			scene.sprite[spriteNum].resetType((short)73);//boss子弹
		}else{
			if(scene.sprite[shooter].shWeaponType == 61){
				scene.sprite[shooter].shWeaponType = 60;
			}
			scene.sprite[spriteNum].resetType(scene.sprite[shooter].shWeaponType);
		}
		scene.sprite[spriteNum].type = scene.getType(scene.sprite[spriteNum].typeName);
		
		scene.sprite[spriteNum].byMoveSpeed = scene.sprite[shooter].byWeaponSpeed;
		// Hero bullets start beside the hero, 5 px past its width when facing right or 20 px left
		// of x otherwise and 15 px down; with attackup they start at the region corner.
		if(scene.sprite[shooter].type == Constant.SPRITE_TYPE_MAINACTOR)					//Main Actor 'S Bullet 
		{
			if(!spriteMain.attackup)
			{
				
				if(scene.sprite[shooter].direct == 1)
				{
					scene.sprite[spriteNum].x = x + scene.sprite[shooter].getWidth() + 5;
				}
				else
				{
					scene.sprite[spriteNum].x = x - 20;
				}
				scene.sprite[spriteNum].y = y + 15;
			}
			else
			{
				scene.sprite[spriteNum].x = x;
				scene.sprite[spriteNum].y = y;
			}
		}
		else
		{
			if(scene.sprite[shooter].typeName == 8){//boss子弹发射
				switch(kind){
				case 5:
					scene.sprite[spriteNum].x = x;
					scene.sprite[spriteNum].y = y + 33;
					break;
				case 10:
					scene.sprite[spriteNum].x = x + 10;
					scene.sprite[spriteNum].y = y;
					scene.sprite[spriteNum].dx = 3;
					// The boss's aimed bullets move 3 px in x per step, and dy is the vertical gap
					// per 3 px of horizontal gap, so the bullet heads for the hero. Example: 90 px
					// away in x and 30 in y gives dy 30 / 30 = 1; a gap under 3 px counts as one step.
					scene.sprite[spriteNum].dy = Math.abs(scene.sprite[spriteNum].y - scene.sprite[scene.iMainIndex].y) / Math.max(1, Math.abs(scene.sprite[spriteNum].x - scene.sprite[scene.iMainIndex].x) / 3);
					break;
				case 11:
					scene.sprite[spriteNum].x = x + 10;
					scene.sprite[spriteNum].y = y + 60;
					scene.sprite[spriteNum].dx = 3;
					scene.sprite[spriteNum].dy = Math.abs(scene.sprite[spriteNum].y - scene.sprite[scene.iMainIndex].y) / Math.max(1, Math.abs(scene.sprite[spriteNum].x - scene.sprite[scene.iMainIndex].x) / 3);
					break;
				}
			}else if(scene.sprite[shooter].typeName == 1){//plane子弹
				if(kind == 30){
					// Kind 30 starts above the screen at y -40, at x 280 plus
					// Routine.throwDice(180).
					scene.sprite[spriteNum].x = 280 + Routine.throwDice(180);
					scene.sprite[spriteNum].y = -40;
				}else{
					scene.sprite[spriteNum].x = x;
					scene.sprite[spriteNum].y = y + 28;
				}
			}else{//普通子弹发射
				if(scene.sprite[shooter].direct == 1)
				{
					scene.sprite[spriteNum].x = x + scene.sprite[shooter].getWidth() + 5;
				}
				else
				{
					scene.sprite[spriteNum].x = x - 10;
				}

				scene.sprite[spriteNum].y = y + 18;
			}
		}
		scene.sprite[spriteNum].byweapon = (byte)scene.sprite[shooter].typeName;

		// Power comes from the shooter's weapon type, not the bullet's own type, so for kinds 10
		// and up it can differ from the type chosen above.
		switch(scene.sprite[shooter].shWeaponType)
		{
			case 60:
				scene.sprite[spriteNum].shAttackPower = 10;
				break;
			case 61:
				scene.sprite[spriteNum].shAttackPower = 10;
				break;
			case 62:
				scene.sprite[spriteNum].shAttackPower = 40;
				break;
			case 71:
				scene.sprite[spriteNum].shAttackPower = 1;
				break;
			case 72:
				scene.sprite[spriteNum].shAttackPower = 1;
				break;
			case 73:
				scene.sprite[spriteNum].shAttackPower = 1;
				break;
			case 74:
				scene.sprite[spriteNum].shAttackPower = 1;
				break;
			case 75:
				scene.sprite[spriteNum].shAttackPower = 1;
				break;
		}

		// The bullet takes the shooter's map layer, sprite layer and facing, so searchSprite lists
		// it beside the shooter.
		scene.sprite[spriteNum].mapLayer = scene.sprite[shooter].mapLayer;
		scene.sprite[spriteNum].spriteLayer = scene.sprite[shooter].spriteLayer;
		scene.sprite[spriteNum].direct = scene.sprite[shooter].direct;
		scene.sprite[spriteNum].bDisplay = true;

		scene.sprite[spriteNum].bGravitation = false;
		scene.sprite[spriteNum].state = Constant.SPRITE_STATE_ATTACK;
		// Move style: hero bullets get 3, or 9 with attackup; others get 5 + kind, so kind -2
		// gives 3 and kind 10 gives 15.
		if(!spriteMain.attackup && scene.sprite[shooter].type == Constant.SPRITE_TYPE_MAINACTOR)
		{
			scene.sprite[spriteNum].byMoveStyle = 3;
		}
		else if(spriteMain.attackup && scene.sprite[shooter].type == Constant.SPRITE_TYPE_MAINACTOR){
			scene.sprite[spriteNum].byMoveStyle = 9;
		}else{
			scene.sprite[spriteNum].byMoveStyle = (byte)(5 + kind);
		}

		// On a hit the bullet acts as a CHANGE_LIFE item aimed at the default target (-2), with a
		// value of minus the shooter's weapon power plus attack power.
		scene.sprite[spriteNum].scriptItem.byAffairID = Constant.AFFAIR_CHANGE_LIFE;
		scene.sprite[spriteNum].scriptItem.shAffairTarget = -2;
		scene.sprite[spriteNum].scriptItem.iEffectValue = -scene.sprite[shooter].shWeaponPower - scene.sprite[shooter].shAttackPower;
		scene.sprite[spriteNum].bWeaponPuncture = scene.sprite[shooter].bWeaponPuncture;
		return spriteNum;
	}
	
	/**
	 * affairCase packs a phase in its low two bits (this class uses 0 on an affair change, 1 on
	 * touch and 2 on death) and above them a mask of prerequisite affairs. The result is true when
	 * the phase matches and every mask bit is set in affair. For example, 13 is phase 1 with mask
	 * 3, true once affairs 1 and 2 have happened; a mask of 0 passes whenever the phase matches.
	 */
	public boolean isAffairHappened(int affairCase,int phase){
		//Check Phase
		if((affairCase & 3) != phase)
		{
			return false;
		}
		
		//Check Affair Has Been Done
		if(((affairCase >>> 2) & affair) == (affairCase >>> 2)){
			return true;
		}
		return false;
	}
	
	/**
	 * Targets -1, -2 and -3 all mean the default; any other value is matched against the ids of
	 * level sprites (bullets excluded), falling back to the default when none matches.
	 */
	public int chooseAffairTarget(ScriptItem item,int defaultTarget,int owner){
		
		if(item.shAffairTarget == -1){
			return defaultTarget;
		}else if(item.shAffairTarget == -2){
			return defaultTarget;
		}else if(item.shAffairTarget == -3){
			return defaultTarget;
		}else{
			for(int spriteIdx = 0;spriteIdx < scene.spriteNum;spriteIdx++){
				if(scene.sprite[spriteIdx].id == item.shAffairTarget){
					return spriteIdx;
				}
			}
		}
		
		return defaultTarget;
	}
	
	/**
	 * Carries out a script item on target, with source as the item's owner; ids not listed are
	 * treated as affair flags and passed to changeAffair.
	 */
	public void affairRun(ScriptItem item,int target,int source){
		switch(item.byAffairID){
			case Constant.AFFAIR_CLEAR:
				script.resetScriptBuffer();
				script.goTo(item.next_id);
				break;
			case Constant.AFFAIR_CHANGE_MOVE:
				scene.sprite[target].byMoveStyle = (byte) item.iEffectValue;
				break;
			case Constant.AFFAIR_SCRIPT_WAIT:
				script.setWaitTime(item.iEffectValue);
				break;
			case Constant.AFFAIR_SCRIPT_GOTO:
				script.goTo(item.iEffectValue);
				break;
			case Constant.AFFAIR_CHANGE_COORDINATE:
				
				break;
			case Constant.AFFAIR_CHANGE_WEAPON:
				if(target == scene.iMainIndex){
					if(scene.sprite[source].shWeaponType == -1){
						scene.sprite[target].changeWeapon(scene.sprite[source].typeName);
					}else{
						scene.sprite[target].changeWeapon(scene.sprite[source].shWeaponType);	
					}
					scene.sprite[target].shWeaponPower = scene.sprite[source].shAttackPower;
					scene.sprite[target].byAttackStyle = scene.sprite[source].byAttackStyle;
					scene.sprite[target].byWeaponSpeed = scene.sprite[source].byWeaponSpeed;
				}
				break;
			case Constant.AFFAIR_CHANGE_LIFE:
				// typeName 13 adds one to byLives and anything else adds one to the hero's life;
				// the source sprite is removed either way.
				if(scene.sprite[source].typeName == 13)
				{
					byLives++;
				}
				else
				{
					scene.sprite[scene.iMainIndex].life ++;
				}
				changeState(source, Constant.SPRITE_STATE_NONE);
				break;
			case Constant.AFFAIR_CHANGE_GRAVITATION:
				scene.sprite[target].bGravitation = !scene.sprite[target].bGravitation;
				break;
			case Constant.AFFAIR_CHANGE_STATE:
				changeState(target,(byte)item.iEffectValue);
				break;
			case Constant.AFFAIR_GAMEFINISHED:
				gameStateNew = Constant.STATE_GAMEFINISHED;
				break;
			case Constant.AFFAIR_NONE:
				return;
			default:
				changeAffair(item.byAffairID);
				break;
		}
	}

	public void changeAffair(byte affairId)
	{
		if(affairId > 0 && affairId < 31)
		{
			// Marks the affair: id 3 sets bit 2, value 4. Ids outside 1 to 30 do nothing.
			affair |= 1 << (affairId - 1);
			
			//all sprites
			for(int spriteIdx = 0; spriteIdx < scene.spriteNum; spriteIdx++)
			{
				// Every level sprite and affair marker whose phase-0 item now has all its
				// prerequisites runs that item, with target -1 unless the item names a sprite id.
				// Items met earlier run again on every later flag, and an item whose id is itself
				// a flag sets that flag in turn.
				if(isAffairHappened(scene.sprite[spriteIdx].scriptItem.iAffairCase, 0))
				{
					int target = chooseAffairTarget(scene.sprite[spriteIdx].scriptItem, -1, spriteIdx);
					
					affairRun(scene.sprite[spriteIdx].scriptItem, target, spriteIdx);
				}
			}
			
			//all affairs
			for(int affairIdx = 0; affairIdx < scene.affairNum; affairIdx++)
			{
				if(isAffairHappened(scene.affair[affairIdx].iAffairCase,0))
				{
					int target = chooseAffairTarget(scene.affair[affairIdx], -1, affairIdx);
					
					affairRun(scene.affair[affairIdx], target, affairIdx);
				}
			}
		}
	}

	/**
	 * Applies amount to the life of sprite index, clamped to 0 to lifeMax: life 30 of 30 with -10
	 * gives 20, and with +50 it stays 30. A life of -1 is never changed, and the hero ignores
	 * damage while spriteMain.byInjure runs.
	 */
	public void changeLife(int index,int attacker,int amount)
	{
		if(scene.sprite[index].life == -1){
			return;
		}
		
		//主角受伤无敌期间不再扣血
		if(index == scene.iMainIndex && spriteMain.byInjure != 0 && amount <= 0)
		{
			return;
		}
		
		scene.sprite[index].life = Math.max(0, Math.min(scene.sprite[index].lifeMax,
				scene.sprite[index].life + amount));
		
		// Damage to the hero starts its injury timer, or at 0 life sets NONE, which
		// mainactorManage treats as a lost life. Damage to others shows the enemy life bar, and at
		// 0 the sprite is removed: a boss (typeName 8) moves on to the next mission, typeName 1
		// stops the game and asks for the menu, and a death-phase script item runs.
		if(amount < 0)
		{
			int color;
			if(index == scene.iMainIndex)
			{
				color	=	Constant.COLOR_MAIN_DAMAGE;
				if(scene.sprite[index].life > 0)
				{
					spriteMain.byInjure = spriteMain.InjureTime;
				}
				else
				{
					changeState(index, Constant.SPRITE_STATE_NONE);
				}
			}
			else
			{
				color	=	Constant.COLOR_MINOR_DAMAGE;
				
				Game.spriteMain.iEnemyLifeTime = Constant.MAINACTOR_EL_TIME;
				if(scene.sprite[index].life == 0)
				{
					changeState(index, Constant.SPRITE_STATE_NONE);
					if(scene.sprite[index].typeName == 8)
					{
						mission++;
						nextPortal	=	0;
						gameStateNew	=	Constant.STATE_LEVELUP;
					}
					else if(scene.sprite[index].typeName == 1){
						
						FrameWork.bGameRunning = false;
						
						FrameWork.frameStateNew = Constant.STATE_MENU;
						
					}
					

					if(scene.sprite[index].scriptItem.byAffairID != Constant.AFFAIR_NONE && 
						isAffairHappened(scene.sprite[index].scriptItem.iAffairCase, 2))
					{
						//DIE
						int target = chooseAffairTarget(scene.sprite[index].scriptItem, -1, index);
						affairRun(scene.sprite[index].scriptItem, target, index);
					}
				}
			}
		}
		else
		{
			int color =	Constant.COLOR_MAIN_RECOVER;
		}

		// Bullets are used up on a hit unless they pierce or have typeName 74.
		if((scene.sprite[attacker].type == Constant.SPRITE_TYPE_BULLET_MAIN || scene.sprite[attacker].type == Constant.SPRITE_TYPE_BULLET_ACTOR) 
				&& !scene.sprite[attacker].bWeaponPuncture && scene.sprite[attacker].typeName != 74)
		{
			changeState(attacker, Constant.SPRITE_STATE_NONE);
		}
	}

	/**
	 * Resets effect slot effectIndex; this class uses slot 0 for the win animation, slot 1 for the
	 * lose animation and slots 2 to 4 for props.
	 */
	public void addEffectDisplay(byte effectIndex,short effectType,int value,int x,int y,byte mode){
		scene.effect[effectIndex].reset(effectType, value, x, y, mode);
	}

	/**
	 * Returns 1, -1 or 0 for a pair of kinds, with 0 for any pair not listed. Most pairs appear
	 * both ways with opposite signs, such as (0, 6) giving 1 and (6, 0) giving -1, but some appear
	 * only one way: (8, 7) gives -1 while (7, 8) gives 0.
	 */
	public byte getPriority(short kind,short other){
		if(kind == 0)
		{
			if(other == 2
					|| other == 3
					|| other == 4
					|| other == 11
					|| other == 6
					|| other == 8
					|| other == 10)
			{
				return 1;	
			}  
		}   
		else if(kind == 2)
		{	
			if(other == 0)
			{	
				return -1;							
			}
			else if(other == 6
				|| other == 7)
			{
				return 1;
			}	
		}
		else if(kind == 3)
		{	
			if(other == 6)
			{	
				return 1;
			}
			else if(other == 0)
			{
				return -1;
			}
		}
		else if(kind == 4
			|| kind == 11)
		{
			if(other == 6)
			{
				return 1;
			}
			else if(other == 0)
			{
				return -1;
			}
		}
		else if(kind == 6)
		{ 
			if(other == 0
				|| other == 2
				|| other == 3
				|| other == 4
				|| other == 11
				|| other == 6
				|| other == 8
				|| other == 7)
			{	    
				return -1;							
			}                                      
		}                                          
		else if(kind == 7)
		{
			if(other == 6)
			{	 
				return 1;
			}
			else if(other == 2)
			{		
				return -1;
			}
		}
		else if(kind == 8)
		{
			if(other == 6)
			{
				return 1;
			}
			else if(other == 7)
			{
				return -1;
			}
		}
		else if(kind == 10)
		{
			if(other == 7)
			{
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Draws at top-left, skipping a null image.
	 */
	public void drawImage(Image image,Graphics g,int x,int y){
		if(image != null){
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}

}
