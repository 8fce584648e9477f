/*
 * Runs a fixed-rate canvas loop that moves the program through numbered screen states and keeps a
 * small name and score table in a record store. Each tick of run calls Close, KeyManage, Init and
 * Running in that order. Running asks for a repaint, and paint draws once, with byRuntime handing
 * each frame from the loop thread to paint and back. frameState is the current state and
 * frameStateNew the requested one. The quit, warning, game, menu, loading and legal states are
 * handled here, and every other number indexes stateMachine.state. Keys arrive on the UI thread
 * into a five-slot buffer that KeyManage drains each tick.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrameWork extends Canvas implements Runnable
{
    public Main main;
    Display display;
    public static Random rnd; // 统一随机数生成器
    public boolean bRunning;
    public boolean bPause;
    
    /**
     * Advances by one per Running tick from 0 up to 2520 and then wraps to 0, so one cycle is 2521
     * ticks; Init resets it to 0 on every state change.
     */
    public static int iClock; // 统一计时器 0-2520
    public static int iShowTime; // 统一计时显示控制时间 
    
    /**
     * Set from a state's Running result or directly by key handlers; Init compares it with
     * frameState to decide when to switch.
     */
    public static int frameStateNew; // 新的状态
    public static int frameState; // 用来区分各步骤状态
    /**
     * The state that Cancel, or OK with No selected, on the exit dialog returns to.
     */
    public int oldFrameState; // 上一个状态
    
    public static Resource pic;
    /**
     * Stays alive after leaving the game state while bGameRunning is true, so the menu can show
     * its off_img and play can resume.
     */
    public static Game game;
    public static Menu menu;
    public static StateMachine stateMachine;
    public static Sound sound;
    public static Record record;
    
    public int iLoadingSteps; // 进度条步骤
    public int iLoadingStep; // 当前步骤
    public int iLoading;
    
    private int iKeyManageIndex;
    private int iKeyBufferIndex;
    /**
     * Each row holds {1 for a press or 2 for a release, game key}; iKeyBufferIndex counts filled
     * rows and iKeyManageIndex walks them in KeyManage.
     */
    private int keyBuffer[][];
    
    // Volatile: the game thread (Close) and the UI thread (paint) hand frames over through it.
    public volatile byte byRuntime;
    /**
     * True when Yes is the selected option on the exit dialog, false for No.
     */
    public boolean bWarning;
    /**
     * InitGame, CloseGame and Release all check this flag before creating or dropping the game.
     */
    public static boolean bGameRunning;
    private static long lThreadTime; //线程处理时间
    
    public long threadTime;
    
    public boolean bSound;
    public byte bySoundState;
    public byte bySoundLevel;
    
    public Runtime runner;
    public long freeMemory;
    
    public Logo logo;
    
    public String[] name = {"player_a", "player_b", "player_c"};
    /**
     * Default table, replaced by loadGame when a record exists; saveGame writes score[i] for each
     * name, so score needs at least as many entries as name.
     */
    public int[] score = {2000, 1000, 500};
    
    public FrameWork(Main inmain, Display indisplay)
    {
        display = indisplay;
        main = inmain;
        // 初始化参数
        frameState = -1;
        // frameState of -1 makes the first Close skip closing, and this request makes the first
        // Init open the logo screen.
        frameStateNew = Constant.STATE_LEGAL;
        iKeyBufferIndex = 0;
        keyBuffer = new int[5][2];
        pic = new Resource();
        bGameRunning = false;
        byRuntime = 0;
        // 设置为全屏，隐藏状态栏
        setFullScreenMode(true);
        bySoundState = Constant.SOUND_STOP; // 音效控制
        runner = Runtime.getRuntime();
        Start();
        record = new Record("game"); //数据存储
        // When no record can be read, the defaults are saved and read back, so the table is in the
        // store from the first run on.
        if(!loadGame()){
            saveGame();
        }
        loadGame();
        // logo and menu are built before any tick, since the first Init calls logo.Initialize for
        // the legal state.
        logo = new Logo();
        menu = new Menu(this);
    }

    /**
     * Writes an int count, then for each entry the name's byte length, its bytes and its score as
     * an int; loadGame reads the same layout. For example, "player_a" with 2000 becomes the int 8,
     * eight bytes and the int 2000.
     */
    public void saveGame(){
        // Each row is replaced by the result of getBytes, so the initial width of 8 does not limit
        // a name's length.
        byte[][] bNm = new byte[name.length][8];
        int[] iNl = new int[name.length];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(name.length);  //array lenth
            for(int i = 0; i < name.length; i++){
                // Encodes with the platform default encoding, which the String constructor in
                // loadGame also uses.
                bNm[i] = name[i].getBytes();
                iNl[i] = bNm[i].length;
                dos.writeInt(iNl[i]); //name lenth
                for(int j = 0; j < iNl[i]; j++){
                    dos.writeByte(bNm[i][j]); //name
                }
                dos.writeInt(score[i]);  //score
            }
            dos.close();
            dos = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        // A ByteArrayOutputStream keeps its content after the wrapping stream is closed, so the
        // bytes are still readable here.
        byte[] byData = baos.toByteArray();
        record.saveRecord(Constant.RECORD_ID, byData);
        byData = null;
        baos = null;
    }
    
    /**
     * Returns false when no record exists or it cannot be parsed in full. Only a complete parse
     * replaces name and score, and the table then takes the stored count, which may differ from
     * three.
     */
    public boolean loadGame(){
        byte[] byData = record.loadRecord(Constant.RECORD_ID); //读取数据
        if (byData == null){
            return false;
        }
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(byData));
        try {
            int len = dis.readInt();
            String[] names = new String[len];
            int[] iNl = new int[len];
            int[] scores = new int[len];
            // Each name is read into a row of its own stored byte length.
            byte[][] bName = new byte[len][];
            for(int i = 0; i < len; i++){
                iNl[i] = dis.readInt();
                bName[i] = new byte[iNl[i]];
                for(int j = 0; j < iNl[i]; j++){
                    bName[i][j] = dis.readByte();
                }
                names[i] = new String(bName[i], 0, iNl[i]);
                scores[i] = dis.readInt();
            }
            dis.close();
            dis = null;
            name = names;
            score = scores;
        } catch (Exception e){
            e.printStackTrace();
            // A record that cannot be read whole leaves the table as it was and counts as none.
            return false;
        }
        return true;
    }

    public void Release()
    {
        // Drops the game only when bGameRunning is false; the exit dialog's Yes clears that flag
        // and closes the game on its own.
        if (!bGameRunning && game != null)
        {
            game.Close();
            game = null;
        }
    }

    public void Start()
    {
        bRunning = true;
        bPause = false;
    }

    public void Stop()
    {
        bRunning = false;
    }

        protected void showNotify()
        {
                // Clears the pause so the loop resumes its frame work when the canvas is shown
                // again.
                bPause = false;
        }
        
        /**
         * 线程的运行
         */
        public void run()
        {
        while (bRunning)
        {
            if (!bPause)
            {
                // The tick start is taken before any work, so the wait below pads the whole tick
                // up to SLEEPTIME ms, and a tick that already took longer goes on at once.
                lThreadTime = System.currentTimeMillis();
                // 关闭当前状态
                Close();
                // 按键控制
                KeyManage();
                // 初始化当前状态
                Init();
                // 运行游戏
                Running();
                // Yields rather than sleeps until SLEEPTIME ms have passed since lThreadTime; if
                // SLEEPTIME is 60 and the work took 45 ms, it yields for the remaining 15 ms.
                while (System.currentTimeMillis() - lThreadTime < Constant.SLEEPTIME)
                {
                    Thread.yield();
                }
            }
        }
        }
        
        /**
         * 初始化步骤
         */
        public void Init()
        {
            // This check runs before the same-state test, so while the game state is requested,
            // Game.Init is called on every tick, not only on entry. The logo is dropped on the
            // first such tick so its memory can be collected.
            if (frameStateNew == Constant.STATE_GAMEMAIN) // 初始化游戏
            {
            if (game != null)
                game.Init();
           if (logo != null){
                logo = null;
                System.gc();
            }
            }
            // Nothing more happens while the state is unchanged; a switch resets iClock and runs
            // one initializer.
            if (frameStateNew == frameState)
                return;
            iClock = 0;
            switch (frameStateNew)
            {
            case Constant.STATE_QUIT:
                    InitQuit();
                    break;

            case Constant.STATE_WARNING:
                    InitWarning();
                    break;

            case Constant.STATE_GAMEMAIN:
                    InitGame();
                    break;

            case Constant.STATE_MENU:
                menu.Init();
                    break;

            case Constant.STATE_LOADING:
                InitLoading();
                    break;
            case Constant.STATE_LEGAL:
                InitLegal();
                break;

            // Any other number has to be a valid index into stateMachine.state, with stateMachine
            // set before that state is requested.
            default: // Intro或者Prepare
                stateMachine.state[frameStateNew].Init();
                break;
            }
            // Set only after the initializer, so Running and paint in this tick already use the
            // new state.
            frameState = frameStateNew;
        }
        
        /**
         * 运行步骤
         */
        public void Running()
        {
            int newframe = Constant.STATE_NOCHANGE;
            if (iClock < 2520)
                iClock++;
            else
                iClock = 0;
            // Runs the current state once; its return value is either STATE_NOCHANGE or the state
            // to switch to on the next tick.
            switch (frameState)
            {
            case Constant.STATE_QUIT:
                    newframe = RunningQuit();
                    break;

            case Constant.STATE_WARNING:
                    newframe = RunningWarning();
                    break;

            case Constant.STATE_GAMEMAIN:
                    newframe = RunningGame();
                    break;

            case Constant.STATE_MENU:
                newframe = menu.Running();
                    break;

            case Constant.STATE_LOADING:
                    newframe = RunningLoading();
                    break;
            case Constant.STATE_LEGAL:
                newframe = RunningLegal();
                break;

            default:
                newframe = stateMachine.state[frameState].Running();
                break;
            }
            // Only a real state number overwrites frameStateNew, so a state that returns
            // STATE_NOCHANGE never cancels a request already made by a key handler.
            if (newframe != Constant.STATE_NOCHANGE) // 切换步骤
            {
                frameStateNew = newframe;
            }
            // Setting byRuntime to 1 before repaint lets paint draw this frame; the next Close
            // waits until paint sets it back to 0.
            byRuntime = 1;
            // sleepBL is a one-shot flag from the logo: the loop sleeps 10 ms once and clears it.
            if (logo != null && logo.sleepBL){
                logo.sleepBL = false;
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    System.out.println("sleep is null");
                }
            }
            
            // 绘图
            repaint();
        }
        
        /**
         * 绘图步骤
         * 
         * @param g
         */
        protected void paint(Graphics g)
        {
            // Paints only a frame that Running has finished. It does not wait, because the host
            // may hold its display lock here; the repaint that Running requests comes next.
            if (byRuntime != 1)
                return;
            // 设置剪切区域
            g.setClip(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
            // Draws frameState, which Init has already advanced this tick, so the picture matches
            // the state that Running just ran.
            switch (frameState)
            {
            case Constant.STATE_QUIT:
                PaintQuit(g);
                break;

            case Constant.STATE_WARNING:
                    PaintWarning(g);
                    break;

            case Constant.STATE_GAMEMAIN:
                PaintGame(g);
                    break;

            case Constant.STATE_MENU:
                // With no game yet or any more, the menu has no frozen frame to show.
                menu.Paint(g, game == null ? null : game.off_img);
                break;

            case Constant.STATE_LOADING:
                    PaintLoading(g);
                    break;
            case Constant.STATE_LEGAL:
                PaintLegal(g);
                break;

            default:
                    stateMachine.state[frameState].Paint(g);
                    break;
            }
            // Setting byRuntime back to 0 lets Close in the loop thread go on to the next tick.
            byRuntime = 0;
        }
        
        /**
         * 关闭步骤
         */
        public void Close()
        {
            // Waits for paint without spinning; while the canvas is hidden, the next frame waits
            // until it is shown and painted again.
            while (byRuntime != 0)
            {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
            // Only a change that Running requested in the previous tick is seen here. A change
            // made by a key handler during KeyManage is taken up by Init in the same tick, after
            // this check.
            if (frameStateNew == frameState)
                return;
            switch (frameState)
            {
            case Constant.STATE_QUIT:
                    CloseQuit();
                    break;

            case Constant.STATE_WARNING:
                    CloseWarning();
                    break;

            case Constant.STATE_GAMEMAIN:
                    CloseGame();
                    break;

            case Constant.STATE_MENU:
                menu.Close();
                    break;

            case Constant.STATE_LOADING:
                    CloseLoading();
                    break;
            case Constant.STATE_LEGAL:
                CloseLegal();
                break;

            // -1 is the constructor's starting value, which has nothing to close.
            case -1: // 初始状态
                    break;

            default:
                    stateMachine.state[frameState].Close();
                    break;
            }
        }
        
        /**
         * Runs on the UI thread and is synchronized with KeyManage, so the buffer is never filled
         * while it is being drained. Events beyond five in one tick are dropped; for example, five
         * presses followed by a release keep only the presses.
         */
        public synchronized void keyPressed(int key)
        {
            if (iKeyBufferIndex < 5)
            {
                keyBuffer[iKeyBufferIndex][0] = 1;
                keyBuffer[iKeyBufferIndex++][1] = Environment
                        .getGameKey(key);
            }
        }
        
        public synchronized void keyReleased(int key)
        {
            if (iKeyBufferIndex < 5)
            {
                // Releases go into the same buffer as type 2, so presses and releases keep their
                // arrival order.
                keyBuffer[iKeyBufferIndex][0] = 2;
                keyBuffer[iKeyBufferIndex++][1] = Environment
                        .getGameKey(key);
            }
        }
        
        /**
         * 按键控制
         */
        public synchronized void KeyManage()
        {
            // Hands the buffered events, in arrival order, to the handler of frameState. If a
            // handler requests a new state, the rest of this tick's events still go to the old
            // state.
            iKeyManageIndex = 0;
            switch (frameState)
            {
            // The quit and loading states ignore keys; the buffer is still cleared below, so those
            // events are discarded rather than delivered later.
            case Constant.STATE_QUIT:
                break;

            case Constant.STATE_WARNING:
                while (iKeyManageIndex < iKeyBufferIndex)
                {
                    if (keyBuffer[iKeyManageIndex][0] == 1)
                        OnKeyPressedWarning(keyBuffer[iKeyManageIndex++][1]);
                    else
                        OnKeyReleasedWarning(keyBuffer[iKeyManageIndex++][1]);
                }
                break;

            case Constant.STATE_GAMEMAIN:
                while (iKeyManageIndex < iKeyBufferIndex)
                {
                    if (keyBuffer[iKeyManageIndex][0] == 1)
                        OnKeyPressedGame(keyBuffer[iKeyManageIndex++][1]);
                    else
                        OnKeyReleasedGame(keyBuffer[iKeyManageIndex++][1]);
                }
                break;

            case Constant.STATE_MENU:
                while (iKeyManageIndex < iKeyBufferIndex)
                {
                    if (keyBuffer[iKeyManageIndex][0] == 1){
                        menu.keyPressed(keyBuffer[iKeyManageIndex++][1]);
                    }else{
                        menu.keyReleased(keyBuffer[iKeyManageIndex++][1]);
                    }
                }
                break;

            case Constant.STATE_LOADING:
                break;
            case Constant.STATE_LEGAL:
                while (iKeyManageIndex < iKeyBufferIndex)
                {
                    if (keyBuffer[iKeyManageIndex][0] == 1)
                        OnKeyPressedLegal(keyBuffer[iKeyManageIndex++][1]);
                    else
                        OnKeyReleasedLegal(keyBuffer[iKeyManageIndex++][1]);
                }
                break;
            default:
                while (iKeyManageIndex < iKeyBufferIndex)
                {
                    if (keyBuffer[iKeyManageIndex][0] == 1)
                        stateMachine.state[frameState]
                                .keyPressed(keyBuffer[iKeyManageIndex++][1]);
                    else
                        stateMachine.state[frameState]
                                .keyReleased(keyBuffer[iKeyManageIndex++][1]);
                }
                break;
            }
            // Emptying the buffer here means each event is handled at most once.
            iKeyBufferIndex = 0;
        }
        
        //-----------------------------------------------
        // 初始化logo,公司
        private void InitLegal()
        {
            // One logo entry, shown for 50, with index 0 for logo, window and voice; the four
            // arrays are read by Logo.Initialize in parallel.
            short[] legalTimes = { 50 };
            int[] logos = { 0 };
            int[] windows = { 0 };
            int[] voices = { 0 };
            logo.Initialize(legalTimes, logos, windows, voices);
            
            iShowTime = 0;
        }
        // 运行logo
        private int RunningLegal()
        {
            return logo.Running();
        }
        
        private void PaintLegal(Graphics g)
        {
            logo.Paint(g);
        }
        
        // 释放
        private void CloseLegal()
        {
        }
        
        private void PaintLogo(Graphics g)
        {
            logo.Paint(g);
        }
        
        private void OnKeyPressedLegal(int key)
        {
            logo.keyPressed(key);
        }
        
        private void OnKeyReleasedLegal(int key)
        {
            
        }
        
        // 运行logo
        private int Running_LOGO()
        {
            return logo.Running();
        }
        
        private void InitLoading()
        {
        }
        
        private int RunningLoading()
        {
            return 0;
        }
        
        private void PaintLoading(Graphics g)
        {
        }
        
        private void CloseLoading()
        {
        }
        
        public void LoadingRefresh()
        {
          iLoadingStep++;
          // Maps the step count onto a bar length from 0 to 148; with iLoadingSteps at 4, the
          // first call gives 1*148/4 = 37 and the fourth gives 148. iLoadingSteps is the divisor
          // and has to be above zero before the first call.
          iLoading = iLoadingStep * 148 / iLoadingSteps;
          repaint();
        }
        
        public void LoadResources()
        {
        }
        
        //-----------------------------------------------
        // game
        private void InitGame()
        {
            // When a game is already running, re-entering the game state resumes it unchanged;
            // otherwise a fresh Random and a new Game replace any leftover one.
            if (bGameRunning)
                return;
            rnd = new Random();
            if (game != null)
            {
                game.Close();
                game = null;
            }
            game = new Game(this);
            game.Init();
            bGameRunning = true;
        }
        
        private int RunningGame()
        {
            return game.Running();
        }
        
        private void PaintGame(Graphics g)
        {
            game.paint(g);
        }
        
        private void CloseGame()
        {
            // Leaving the game while bGameRunning is true keeps the Game object, so going to the
            // menu or the exit dialog and back resumes play.
            if (bGameRunning)
                return;
            game.Close();
            game = null;
        }
        
        private void OnKeyPressedGame(int key)
        {
            game.keyPressed(key);
        }
        
        private void OnKeyReleasedGame(int key)
        {
            game.keyReleased(key);
        }
        
        //-----------------------------------------------
        // warning
        public void InitWarning()
        {
            bWarning = false;
        }
        
        /**
         * Both branches return STATE_NOCHANGE, so this screen changes state only through keys.
         */
        public int RunningWarning()
        {
            if (!bWarning)
                return Constant.STATE_NOCHANGE;
            else
                return Constant.STATE_NOCHANGE;
        }
        
        public void CloseWarning()
        {
        }
        
        public void PaintWarning(Graphics g)
        {
            g.setColor(0);
            g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
            
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The prompt's bottom edge is at y 123 / 2 = 61. Both options sit at y 260 / 2 = 130,
            // with Yes centred at x 58 and No at x 117.
            Routine.drawStrokeString(g,Language.SYSTEM_EXIT, Environment.SCREEN_WIDTH / 2, 123 / 2, 0xFFFFFF,0,Graphics.HCENTER | Graphics.BOTTOM);
            
            int color=0xFFFFFF;
            if (bWarning)
                color=0xFF0000;
            Routine.drawStrokeString(g,Language.SYSTEM_YES, 116/2, 260 / 2, color,0,Graphics.HCENTER | Graphics.BOTTOM);
            // The XOR swaps red and white: with Yes white (0xFFFFFF), No gets 0xFF0000, and with
            // Yes red (0xFF0000), No gets 0xFFFFFF. So only the selected option is red.
            Routine.drawStrokeString(g,Language.SYSTEM_NO, 234/2, 260 / 2, color^0xFF0000^0xFFFFFF,0,Graphics.HCENTER | Graphics.BOTTOM);
        }
        
        public void OnKeyPressedWarning(int key)
        {
            switch (key)
            {
            // Either direction toggles, since there are only two options.
            case Constant.KEY_LEFT:
            case Constant.KEY_RIGHT:
                if (bWarning)
                {
                    bWarning = false;
                }
                else
                    bWarning = true;
                break;

            case Constant.KEY_CANCEL:
                // Cancel leaves bWarning as it is and goes back to oldFrameState.
                frameStateNew = oldFrameState;
                break;

            case Constant.KEY_OK:
                // Yes ends the game fully: the game is closed and dropped, sound is reset and
                // bGameRunning is cleared, so the next game state builds a new Game. The target is
                // state 0 when stateMachine.state[0] has the class name Prepare, otherwise the
                // menu.
                if (bWarning)
                {
                    game.Close();
                    game = null;
                    sound.SoundReset();
                    bGameRunning = false;
                    if (stateMachine.state[0].getClass().getName().equals(
                            "Prepare"))
                        frameStateNew = 0; // 战役界面
                    else
                        frameStateNew = Constant.STATE_MENU; // 菜单界面
                }
                else
                {
                    frameStateNew = oldFrameState;
                }
                break;

                }
        }
        
        public void OnKeyReleasedWarning(int key)
        {
            
        }
        
        //-----------------------------------------------
        // quit
        private void InitQuit()
        {
            // RunningQuit counts this down one per tick, so the thanks screen stays up for 20
            // ticks before the program ends.
            iShowTime = 20;
        }
        
        private int RunningQuit()
        {
            if (iShowTime > 0)
            {
                iShowTime--;
                if (iShowTime == 0)
                {
                    // Release runs before Stop and destroyApp, so a game that is no longer running
                    // is closed first; Stop ends the run loop after this tick.
                    Release();
                    Stop();
                    main.destroyApp(true);
                }
            }
            return Constant.STATE_NOCHANGE;
        }
        
        private void PaintQuit(Graphics g)
        {
            g.setColor(0);
            g.fillRect(0, 0, Environment.SCREEN_WIDTH, Environment.SCREEN_HEIGHT);
            
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0xf2ecc3);
            // The two lines sit above and below their y values of 96 and 112.
            g.drawString(Language.SYSTEM_THANKS1, Environment.SCREEN_WIDTH / 2, 192 / 2, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(Language.SYSTEM_THANKS2, Environment.SCREEN_WIDTH / 2, 224 / 2, Graphics.HCENTER | Graphics.TOP);
        }
        
        private void CloseQuit()
        {
            
        }

    public void paintUI(final Graphics g, int gX, int gY, final int iWidth, final int iHeight)
    {
    }
}
