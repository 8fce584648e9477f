/**
 * Fills the shared static state array with one screen each, at indexes 0 to 3, all built on the
 * given canvas.
 */
public final class StateMachine {
    public static Intro intro;
    public static Config config;
    public static PMenu pmenu;
    public static Intro2 intro2;

    public static State[] state = {intro, config, pmenu, intro2};

    public StateMachine(FrameWork BCanvas) {
        state[0] = new Intro(BCanvas);
        state[1] = new Config(BCanvas);
        state[2] = new PMenu(BCanvas);
        state[3] = new Intro2(BCanvas);
    }
}
