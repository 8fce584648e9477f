/*
 * Draws and drives the in-game menu, four stacked boards plus a help panel, for FrameWork. Paint
 * draws the menu over the given background, or over black when it is null, unless helpBL switches
 * to Paint_help. keyPressed moves the highlight through board, tracks the choice in choose and
 * writes FrameWork.frameStateNew. Init must run before Paint or keyPressed, since it creates
 * board.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu {
	FrameWork frameWork;

	private int menuWidth, menuHeight;
	public Image boardIMG, board1IMG, wordIMG;
	public int board_W, board_H,board_Y, board1_X, board1_Y,board1_W,board1_H;
	public int word_W, word_H;

	private byte count;
	private byte choose;
	private byte[] board;
	private boolean helpBL;

	public Menu(FrameWork tFrameWork) {
		this.frameWork = tFrameWork;
		boardIMG = FrameWork.pic.getImage("board");
		board_W = boardIMG.getWidth();
		board_H = boardIMG.getHeight() / 3;
		// The bottom row sits so its top is board_H - 3 above y 192, and each row above steps up
		// by board_H - 3.
		board_Y = 192 - board_H + 3;

		board1IMG = FrameWork.pic.getImage("board1");
		board1_W = board1IMG.getWidth();
		board1_H = board1IMG.getHeight() >> 1;
		board1_X = 50;
		// Places the help rows so that the last one ends at y 192.
		board1_Y =192 - Language.SYSTEM_HELP.length*board1_H;
		         
		wordIMG = FrameWork.pic.getImage("word");
		word_W = wordIMG.getWidth();
		word_H = wordIMG.getHeight() / 7;
	}
	
	public void Close(){
		boardIMG = null;
		board1IMG = null;
	}
	
	public void Init() {
		
		// boardIMG strip index for each row, bottom row first; the single 1 marks the highlight,
		// starting at count 3, the top row, which is choice 1.
		board = new byte[] {2, 2, 2, 1 };
		count = 3;
		choose = 1;
		helpBL = false;
	}

	public int Running() {
		return Constant.STATE_MENU;
	}

	public void Paint(Graphics g, Image imgBG) {
		byte wordY=4;
		if (!helpBL) {
			if (imgBG != null) {
				g.drawImage(imgBG, 0, 0, Graphics.LEFT | Graphics.TOP);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
			}
			
			// Rows go bottom to top, and the wrap rules below step wordY through 4, 2, 6, 5, so
			// those word strips appear from bottom to top.
			for (int i = 0, j = Language.SYSTEM_PAUSE.length - 1; i < 4; i++, j--) {
				g.setClip(-24, board_Y - i
						* (board_H - 3), board_W, board_H - 3);
				g.drawImage(boardIMG,
						-24, board_Y - i * (board_H - 3)
								- (board[i] * board_H + 3), Graphics.LEFT
								| Graphics.TOP);

				g.setClip(1, board_Y - i * (board_H - 3) + 2,
						word_W, word_H);
				g.drawImage(wordIMG,
						1, board_Y + 2 - i
								* (board_H - 3)-wordY*word_H, Graphics.LEFT
								| Graphics.TOP);
				wordY++;
				if(wordY==5)wordY=2; 
				else if(wordY==3)wordY=6;
				else if(wordY==7)wordY=5;
			}
		} else
			Paint_help(g);
	}

	public void Paint_help(Graphics g) {
		for (int i = 0; i < Language.SYSTEM_HELP.length; i++) {
			g.setClip(board1_X, board1_Y + i * board1_H, board1_W,board1_H);
			g.drawImage(board1IMG,board1_X, board1_Y + i * board1_H-board1_H, Graphics.LEFT|Graphics.TOP);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
			if (i == 0) {
				Game.drawString(g, 0xFFE8E8E8, 0xFF6D3F00, 0xFF6D3F00,
						0xFF6D3F00, Language.SYSTEM_HELP[i], board1_X+28, board1_Y + i * board1_H, Graphics.LEFT|Graphics.TOP);
			} else
				Game.drawString(g, 0xFFE8E8E8, 0xFF6D3F00, 0xFF6D3F00,
						0xFF6D3F00, Language.SYSTEM_HELP[i], board1_X+5, board1_Y + i * board1_H, Graphics.LEFT|Graphics.TOP);
		}
	}

	/**
	 * count indexes rows from the bottom and choose numbers choices from the top, so they move in
	 * opposite directions. For example, UP from the start wraps choose 1 to 4 and count 3 to 0,
	 * and the swap turns board into {1, 2, 2, 2}.
	 */
	public void keyPressed(int keyCode) {
		byte temp = count;
		if (!helpBL) {
			switch (keyCode) {
			case Constant.KEY_UP:
				count++;
				choose--;
				if (count == board.length)
					count = 0;
				if (choose == 0) {
					choose = (byte) board.length;
				}
				byte tempIMG = board[temp];
				board[temp] = board[count];
				board[count] = tempIMG;
				break;
			case Constant.KEY_DOWN:
				count--;
				choose++;
				if (count == -1)
					count = (byte) (board.length - 1);
				if (choose == (board.length + 1))
					choose = 1;

				tempIMG = board[temp];
				board[temp] = board[count];
				board[count] = tempIMG;
				break;

			case Constant.KEY_OK:
				switch (choose) {
				case 1:
					FrameWork.frameStateNew = Constant.STATE_GAMEMAIN;
					break;
				case 2:
					// Restarts the game: sets game state STATE_LEVELUP, restores the saved score, and resumes
					// the frame. With no game, a new one starts.
					if (FrameWork.game != null) {
						FrameWork.game.gameStateNew = Constant.STATE_LEVELUP;
						FrameWork.game.score = FrameWork.game.old_Score;
					}
					FrameWork.frameStateNew = Constant.STATE_GAMEMAIN;
					break;
				case 3:
					helpBL = true;
					break;
				case 4:
					FrameWork.frameStateNew = Constant.STATE_QUIT;
					break;
				}

				break;
			case Constant.KEY_CANCEL:
				// Back resumes only while a game is running.
				if (FrameWork.bGameRunning) {
					FrameWork.frameStateNew = Constant.STATE_GAMEMAIN;
				}
				break;
			}

		} else {
			// In help, OK or cancel returns to the menu.
			switch (keyCode) {
			case Constant.KEY_CANCEL:
				helpBL = false;
				break;
			case Constant.KEY_OK:
				helpBL = false;
				break;
			}
		}

	}

	public void keyReleased(int keyCode) {

	}
}
