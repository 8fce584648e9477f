/*
 * Runs the animated opening sequence and the first menu as one screen state: Paint advances the
 * intro and Running advances the logic. Paint steps through phases flagged by firstBL, secondBL
 * and swingBL. The mo image is drawn and then covered with translucent white for 20 frames. Next
 * the le pixels are blended in while count_fade counts back to zero, a second white overlay runs
 * to 25, and the background pixels are blended in until count_fade is zero again. After that,
 * FrameManage steps three sprites through scripted actions and a board drops with five choices;
 * keyPressed moves the highlight, picks a next state or swaps in a second board that OK dismisses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo implements State{

	// 初始化重上加载开幕标识
	public boolean firstBL,secondBL;
	// 星座
	public boolean moBL,leBL; 
	// 摇摆
	public boolean swingBL,sleepBL,bgFadeBL,frameBL; 
	// 掉板
	public boolean boardBL,fallBL,reboundBL,anyKeyBL,anyKeyBlinkBL,menu_keyBL; 
	// 一般公告掉板
	public boolean board1BL,fall1BL,rebound1BL,helpBL; 

	// 摇摆星座变量集合
	private byte spriteCount = 3;
	/**
	 * Returned by Running on every tick; only keyPressed changes it, to leave this state.
	 */
	private byte nextState = Constant.STATE_NOCHANGE;
	/**
	 * Step of the scripted sprite sequence, raised once for each sprite that reports playBL; at 7
	 * a key press starts the board falling.
	 */
	private byte count_frame;
	/**
	 * One counter shared by all four fades: up to 20, down to 0, up to 25, then down to 0.
	 */
	private byte count_fade;
	private byte count_anykey;
	/**
	 * Index 0 to 4 of the highlighted menu row.
	 */
	private byte suffix;
	/**
	 * Vertical offset into boardIMG for each of the five menu rows; the highlighted row holds 21
	 * and the rest hold 42, and moving the selection swaps the 21 along.
	 */
	private byte[] board_T = new byte[] { 21, 42, 42, 42, 42 };
	private int board_X, board_Y, board_W, board_H;
	private int bine_X, bine_Y, bine_W, bine_H;
	private int mo_X, mo_Y;
	private int board1_X, board1_Y, board1_W, board1_H;
	private int word_X, word_Y, word_W, word_H;
	private int le_X, le_Y;

	/**
	 * Pixel copies with a fixed alpha that the fades draw with drawRGB; Release_IMG drops them
	 * once the background is in.
	 */
	public int[] rgb;
	public int[] white;
	public int[] bg;
	private Sprite[] sprite = new Sprite[spriteCount];
	private SpriteLibrary spriteLib = new SpriteLibrary();
	private Image moIMG,leIMG,bgIMG,boardIMG,bineIMG,anyKeyIMG,board1IMG,wordIMG;

	/**
	 * Starts at the first logo phase with both boards hidden above the screen, loads every image
	 * from FrameWork.pic and copies the le and background pixels for the fades.
	 */
	public Logo() {
		// 初始化加载星座标示
		firstBL = true;
		secondBL = false;
		moBL = true;
		leBL = true;
		// 星座摇摆
		swingBL = false;
		sleepBL = true;
		// Keeps the sprite logic in Running off until the background has been blended in.
		bgFadeBL = true;
		// Starts true so that case 0 of FrameManage runs on its first call.
		frameBL = true;
		// 顾客广播显示标示
		boardBL = false;
		// 顾客广播下落标示
		fallBL = false;
		// 顾客广播上升标示
		reboundBL = false;
		// 提示key显示标示
		anyKeyBL = false;
		// 是否允许显示提示key
		anyKeyBlinkBL = false;
		// Set only when the board has landed, so menu keys do nothing while it moves.
		menu_keyBL = false;
		// 系统广播
		board1BL = false;
		fall1BL = false;
		helpBL = false;
		rebound1BL = false;

		// 帧数变量
		count_fade = 0;
		count_frame = 0;
		// Starting at -1 makes the first blinking tick reach 0, so the prompt shows at once.
		count_anykey = -1;
		suffix = 0;

		// 顾客广播参数设置
		board_X = 48;
		// Off the top of the screen; Fall moves it between here and 60.
		board_Y = -110;
		bine_X = board_X - 5;

		// 系统广播参数设置
		board1_X = 36;
		board1_Y = -135;

		moIMG = FrameWork.pic.getImage("mo");
		// Centred; for example, a 100-wide image on a 176-wide screen gives x = 38.
		mo_X = (Environment.SCREEN_WIDTH - moIMG.getWidth()) >> 1;
		mo_Y = (Environment.SCREEN_HEIGHT - moIMG.getHeight()) >> 1;

		leIMG = FrameWork.pic.getImage("le");
		le_X = (Environment.SCREEN_WIDTH - leIMG.getWidth()) >> 1;
		le_Y = (Environment.SCREEN_HEIGHT - leIMG.getHeight()) >> 1;

		bgIMG = FrameWork.pic.getImage("bg");
		anyKeyIMG = FrameWork.pic.getImage("anykey");
		boardIMG = FrameWork.pic.getImage("board");
		board1IMG = FrameWork.pic.getImage("board1");
		board_W = boardIMG.getWidth();
		// boardIMG holds three strips stacked vertically, so one row is a third of its height;
		// board1IMG holds two strips and wordIMG seven.
		board_H = boardIMG.getHeight() / 3;
		board1_W = board1IMG.getWidth();
		board1_H = board1IMG.getHeight() / 2;

		bineIMG = FrameWork.pic.getImage("bine");
		bine_W = bineIMG.getWidth();
		bine_H = bineIMG.getHeight();
		bine_Y = board_Y - bine_H;

		wordIMG = FrameWork.pic.getImage("word");
		word_X = board_X + 16;
		word_Y = board_Y + 4;
		word_W = wordIMG.getWidth();
		word_H = wordIMG.getHeight() / 7;
		
		rgb = new int[leIMG.getWidth() * leIMG.getHeight()];
		white = new int[leIMG.getWidth() * leIMG.getHeight()];
		bg = new int[bgIMG.getWidth() * bgIMG.getHeight()];
		
		leIMG.getRGB(rgb, 0, leIMG.getWidth(), 0, 0, leIMG.getWidth(), leIMG.getHeight());
		bgIMG.getRGB(bg, 0, bgIMG.getWidth(), 0, 0, bgIMG.getWidth(), bgIMG.getHeight());
		// Sets every alpha byte to 50 (0x32) once; the fades then redraw these fixed pixels frame
		// after frame.
		fadeColor(50);
	}

	public void Initialize(short[] ids, int[] actionnames, int[] xindex, int[] yindex) {
		// Sprites are built only when ids has exactly spriteCount entries, so the first call from
		// Paint with two ids only loads the library; after that, actionnames, xindex and yindex
		// need at least three entries.
		spriteLib.reset(ids.length, ids);

		if (ids.length == spriteCount) {
			for (int i = 0; i < spriteCount; i++) {
				this.sprite[i] = new Sprite(ids[i]);
				this.sprite[i].setLib(this.spriteLib);

				this.sprite[i].x = xindex[i];
				this.sprite[i].y = yindex[i];
				this.sprite[i].state = Constant.ANJ_STATE_STAND1;
				this.sprite[i].actionName = actionnames[i];
				this.sprite[i].changeAction(this.sprite[i].actionName);
				this.sprite[i].bDisplay = true;
			}
		}
	}

	public void Init() {

	}

	public void Close() {
		spriteLib.Close();
	}

	/**
	 * Falling from -110 in 30-pixel steps passes -80, -50, -20, 10, 40 and 70, and is clamped to
	 * 60 on the sixth tick; rising from 60 is clamped to -110 on the sixth tick.
	 */
	public void Fall() {
		if (fallBL) {
			board_Y += 30;
			if (board_Y > 60) {
				board_Y = 60;
				fallBL = false;
				// The menu keys come back on every landing; anyKeyIMG is released on the first.
				if (anyKeyIMG != null) {
					Release_anyKeyIMG();
				}
				menu_keyBL = true;
			}
		}
		if (reboundBL) {
			board_Y -= 30;
			if (board_Y < -110) {
				board_Y = -110;
				reboundBL = false;
				boardBL = false;
				// Once the menu board is fully up it is hidden, and the system board starts
				// falling in its place.
				board1BL = true;
				fall1BL = true;
			}
		}
	}

	/**
	 * From -135 the system board reaches 75 on the seventh tick and is clamped to 60; helpBL then
	 * lets OK raise it, and once it is back at -135 the menu board drops again.
	 */
	public void Fall1() {
		if (fall1BL) {
			board1_Y += 30;
			if (board1_Y > 60) {
				board1_Y = 60;
				fall1BL = false;
				helpBL = true;
			}
		}
		if (rebound1BL) {
			board1_Y -= 30;
			if (board1_Y < -135) {
				board1_Y = -135;
				rebound1BL = false;
				board1BL = false;

				boardBL = true;
				fallBL = true;
			}
		}
	}

	/**
	 * Keeps each pixel's colour and replaces its top byte with alpha, so 50 gives 0x32; white gets
	 * a translucent white.
	 */
	public void fadeColor(int alpha) {
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (alpha << 24 | (0x00FFFFFF & rgb[i]));
			white[i] = 0x33FFFFFF;
		}

		for (int i = 0; i < bg.length; i++) {
			bg[i] = (alpha << 24 | (0x00FFFFFF & bg[i]));
		}
	}

	/**
	 * frameBL makes each count_frame case act once: it is cleared after every call and set again
	 * only when a sprite reports playBL or the step-2 shortcut fires. Steps 4 and 6 have no case
	 * and just wait for the next playBL.
	 */
	public void FrameManage() {
		if (frameBL) {
			switch (count_frame) {
			case 0:
				sprite[0].state = Constant.ANJ_STATE_BEGIN1;
				sprite[0].changeAction(16);
				break;
			case 1:
				sprite[1].state = Constant.ANJ_STATE_BEGIN1;
				sprite[1].changeAction(16);
				break;
			case 2:
				sprite[0].state = Constant.ANJ_STATE_BEGIN2;
				sprite[0].changeAction(17);
				sprite[1].state = Constant.ANJ_STATE_BEGIN2;
				sprite[1].changeAction(17);
				break;
			case 3:
				sprite[2].state = Constant.ANJ_STATE_TITLE1;
				sprite[2].changeAction(23);
				break;
			case 5:
				sprite[0].state = Constant.ANJ_STATE_BEGIN3;
				sprite[0].changeAction(18);
				sprite[1].state = Constant.ANJ_STATE_BEGIN3;
				sprite[1].changeAction(18);
				break;
			case 7:
				boardBL = true;
				anyKeyBlinkBL = true;
				break;
			}
		}
		frameBL = false;

		// At step 2 the title sprite starts as soon as sprite 0 reaches frame 5, without waiting
		// for the action to end.
		if (count_frame == 2 && sprite[0].frames == 5) {
			count_frame = 3;
			frameBL = true;
		}
		// If two sprites report in the same tick, count_frame rises by two and the case in between
		// is never applied.
		for (int i = 0; i < spriteCount; i++) {
			if (sprite[i].playBL) {
				count_frame++;
				sprite[i].playBL = false;
				frameBL = true;
			}
		}
	}

	/**
	 * Called when the background fade ends; by then firstBL and secondBL are false, so Paint never
	 * touches these again.
	 */
	public void Release_IMG() {
		moIMG = null;
		leIMG = null;
		rgb = null;
		white = null;
		bg = null;
		System.gc();
	}

	public void Release_anyKeyIMG() {
		anyKeyIMG = null;
	
		System.gc();
	}

	/**
	 * Moves whichever board is active and, once the background fade is done, advances the sprite
	 * script and updates each sprite.
	 */
	public int Running() {
		if (anyKeyBlinkBL) {
			count_anykey++;
			// With count_anykey at 0, 5, 10 and so on, the prompt toggles, so it shows for 5 ticks
			// and hides for 5.
			if (count_anykey % 5 == 0) {
				if (anyKeyBL) {
					anyKeyBL = false;
				} else {
					anyKeyBL = true;
				}
			}
		}
		if (boardBL) {
			Fall();
		}
		if (board1BL) {
			Fall1();
		}
		if (swingBL) {
			if (!bgFadeBL) {
				FrameManage();
				for (int i = 0; i < spriteCount; i++)
					sprite[i].Update();
			}
		}
		return nextState;
	}

	public void Paint(Graphics g) {
		if (firstBL) {
			if (moBL) {
				moBL = false;
				g.drawImage(moIMG, mo_X, mo_Y, Graphics.LEFT | Graphics.TOP);
				// Two ids do not match spriteCount, so this only loads the sprite library.
				Initialize(new short[] { 50, 51 }, new int[] { 0 },
						new int[] { 0 }, new int[] { 0 });
			} else {
				g.drawRGB(white, 0, moIMG.getWidth(), mo_X, mo_Y, moIMG
						.getWidth(), moIMG.getHeight(), true);
				count_fade++;
				if (count_fade == 20) {
					firstBL = false;
					secondBL = true;
				}
			}
		} else if (secondBL) {
			if (leBL) {
			
				// count_fade comes in at 20 and counts down, redrawing the le pixels each frame
				// until it reaches 0.
				g.drawRGB(rgb, 0, leIMG.getWidth(), le_X, le_Y, leIMG.getWidth(), leIMG.getHeight(),
						true);
				count_fade--;
				if (count_fade == 1) {
					sleepBL = true;
				}
				if (count_fade == 0) {
					leBL = false;
					// Now with three ids, so the three sprites are built at x 25, 151 and 88, all
					// at y 60.
					Initialize(new short[] { 50, 51, 52 }, new int[] { 21, 21,
							25 }, new int[] { 25, 151, 88 }, new int[] { 60,
							60, 60 });
				}
			} else {
				g.drawRGB(white, 0, leIMG.getWidth(), le_X, le_Y, leIMG.getWidth(), leIMG.getHeight(),
						true);
				count_fade++;
				if (count_fade == 25) {
					secondBL = false;
					swingBL = true;
				}
			}
		} else if (swingBL) {
			if (bgFadeBL) {
				g.drawRGB(bg, 0, bgIMG.getWidth(), 0, 0, bgIMG.getWidth(), bgIMG
						.getHeight(), true);
				count_fade--;
				if (count_fade == 0) {
					bgFadeBL = false;
					Release_IMG();
				}
			} else {
				g.drawImage(bgIMG, 0, 0, Graphics.LEFT | Graphics.TOP);

				if (anyKeyBL) {
					g.drawImage(anyKeyIMG, 50, 180, Graphics.LEFT | Graphics.TOP);
				}
				if (boardBL) {
					g.drawImage(bineIMG, bine_X, board_Y - bine_H, Graphics.LEFT
							| Graphics.TOP);
					g.drawImage(bineIMG, bine_X + 59, board_Y - bine_H, Graphics.LEFT
							| Graphics.TOP);
					int tempH=0;
					// Five rows: row i shows the boardIMG strip chosen by board_T[i] and word
					// strip i, so moving the 21 through board_T moves the highlight.
					for (int i = 0; tempH < board_H * 5; i++) {
						g.setClip(board_X, board_Y + tempH, board_W, board_H);
						g.drawImage(boardIMG,
								board_X, board_Y + tempH
										- board_T[i], Graphics.LEFT
										| Graphics.TOP);
						g.setClip(word_X, board_Y + 5 + tempH, word_W, word_H);
						g.drawImage(wordIMG,
								word_X, board_Y + 5 + tempH - i
										* word_H, Graphics.LEFT
										| Graphics.TOP);
						tempH+=board_H;
					}
					// A sixth piece, the top strip of boardIMG, closes the board, overlapping the
					// last row by 4 pixels.
					g.setClip(board_X, board_Y + board_H * 5 - 4, board_W, board_H);
					g.drawImage(boardIMG, board_X,
							board_Y + board_H * 5 - 4, Graphics.LEFT
									| Graphics.TOP);


				}
				if (board1BL) {
					g.drawImage(bineIMG, bine_X, board1_Y - bine_H, Graphics.LEFT
							| Graphics.TOP);
					g.drawImage(bineIMG, bine_X + 59, board1_Y - bine_H, Graphics.LEFT
							| Graphics.TOP);
					// Seven rows each show the second strip of board1IMG; then the first strip
					// closes the board 2 pixels up.
					for (int i = 0; i * board1_H < board1_H * 7; i += 1) {
						g.setClip(board1_X, board1_Y + i * board1_H, board1_W, board1_H);
						g.drawImage(board1IMG,
								board1_X,
								board1_Y + i * board1_H - board1_H, Graphics.LEFT
										| Graphics.TOP);
						g.setClip(board1_X, board1_Y + i * board1_H, board1_W, board1_H);
					}
					g.setClip(board1_X, board1_Y + board1_H * 7 - 2, board1_W, board1_H);
					g.drawImage(board1IMG,
							board1_X, board1_Y + board1_H * 7 - 2,
							Graphics.LEFT | Graphics.TOP);
				}
				for (int i = 0; i < spriteCount; i++)
					this.sprite[i].paintSprite(g, 0, 0);
			}
		}
	}

	public void keyPressed(int keyCode) {
		// Any key at step 7 starts the board falling and stops the prompt.
		if (count_frame == 7) {
			fallBL = true;
			anyKeyBlinkBL = false;
			anyKeyBL = false;
			sprite[0].state = Constant.ANJ_STATE_PULL1;
			sprite[0].changeAction(19);
		}
		if (menu_keyBL) {
			
			// suffix wraps from 4 to 0; swapping the old and new entries carries the 21 along, so
			// suffix 0 with {21, 42, 42, 42, 42} becomes 1 with {42, 21, 42, 42, 42}.
			if (keyCode == Constant.KEY_DOWN) {
				byte temp = suffix;
				suffix++;
				if (suffix == 5)
					suffix = 0;
				byte tempIMG = board_T[suffix];
				board_T[suffix] = board_T[temp];
				board_T[temp] = tempIMG;
			}

			if (keyCode == Constant.KEY_UP) {
				byte temp = suffix;
				suffix--;
				if (suffix == -1)
					suffix = 4;
				byte tempIMG = board_T[suffix];
				board_T[suffix] = board_T[temp];
				board_T[temp] = tempIMG;
			}
			
			// Choices 0 and 4 return a new state from Running(); choices 1 to 3 raise the
			// board so the system board drops in.
			if (keyCode == Constant.KEY_OK || keyCode == Constant.KEY_FIRE) {
				switch (suffix) {
				case 0:
					nextState = Constant.STATE_GAMEMAIN;
					break;
				case 1:
					menu_keyBL = false;
					reboundBL = true;
					break;
				case 2:
					menu_keyBL = false;
					reboundBL = true;
					break;
				case 3:
					menu_keyBL = false;
					reboundBL = true;
					break;
				case 4:
					nextState = Constant.STATE_QUIT;
					break;
				}
				sprite[1].state = Constant.ANJ_STATE_PULL1;
				sprite[1].changeAction(19);
			}
		}
		if (helpBL) {
		
			// Only OK closes the system board; Fall1 raises it and then brings the menu board
			// back.
			if (keyCode == Constant.KEY_OK) {
				helpBL = false;
				rebound1BL = true;
				sprite[0].state = Constant.ANJ_STATE_PULL1;
				sprite[0].changeAction(19);
				sprite[1].state = Constant.ANJ_STATE_PULL1;
				sprite[1].changeAction(19);
			}

		}
	}

	public void keyReleased(int keyCode) {

	}

}
