/**
 * Holds the user-facing Chinese strings as static constants. The exit dialog and the quit screen
 * in FrameWork draw SYSTEM_EXIT, SYSTEM_YES, SYSTEM_NO and the two SYSTEM_THANKS lines. The help
 * and about screens load HELP_INFO and ABOUT_INFO into their paged text boxes. HELP_INFO carries
 * /p and /n sequences inside its text.
 */
public final class Language {
    public static final String[] SYSTEM_MENU = {"新 游 戏","读取游戏","帮助说明","关于我们","音效设置","退出游戏"};

    public static final String[] SYSTEM_PAUSE = {"继续游戏","重新游戏","帮助说明","退出游戏"};

    public static final String[] SYSTEM_HELP = { "帮助说明","上 :        数字键2","下 :        数字键8","左 :        数字键4","右 :        数字键6","攻击 :     数字键5","确定                返回" };

    public static final String SYSTEM_LOADING="正在加载";
    
    public static final String SYSTEM_EXIT="结束当前游戏？";
    public static final String SYSTEM_YES="是";
    public static final String SYSTEM_NO="否";
    
    public static final String SYSTEM_THANKS1="感谢您使用了";
    public static final String SYSTEM_THANKS2="蓝海工作室产品";
    
    public static final String[] SYSTEM_COMMAND = {"确定","返回","菜单"};
    
    public static final String SYSTEM_SOUND="音量设置";
    
    public static final String HELP_INFO = "在人类出现之前地球上是否存在其他的高等生物？"+
        "最近一段时间科学家发现在北大西洋冰盖下面出现强烈的生命电波场，根据卫星拍照显示在该地区冰盖下似乎存在大量的建筑，这到底是史前文明的复苏或者仅仅是某强国的军/p事基地？特工艾达奉命对该地区展开了秘密调查。"+
         "/p5/跳跃/n4/左/n6/右/n2/向上攻击/n7/打开/关闭导弹"+
        "/n1/左跳/n3/右跳/n左软键/确定，菜单/n右软键/返回/p";
    
    public static final String ABOUT_INFO = "版权所有：青石工作室";
    
    public static final String SCORE = "总计得分";
}
