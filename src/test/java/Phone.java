import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in this JVM through MicroEmulator's headless front, sends
 * device key codes to FrameWork as the phone does, and waits on the game's own frames.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = '5', OK = -5, BACK = -7;

	static Main main;
	static FrameWork fw;

	static FrameWork start() {
		if (fw == null) {
			Headless.main(new String[] { "--appclassloader", "system", "Main" });
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Main
					&& ((Main) MIDletBridge.getCurrentMIDlet()).display.getCurrent() instanceof FrameWork, 30);
			main = (Main) MIDletBridge.getCurrentMIDlet();
			fw = (FrameWork) main.display.getCurrent();
		}
		return fw;
	}

	/** Requests play from the title as Logo does, and waits until a level is in play. */
	static Game play() {
		start();
		if (FrameWork.game == null) {
			waitFor(() -> FrameWork.frameState == Constant.STATE_LEGAL, 10);
			FrameWork.frameStateNew = Constant.STATE_GAMEMAIN;
		}
		waitFor(() -> FrameWork.game != null && FrameWork.game.gameState == Constant.STATE_INGAME, 30);
		frames(1);
		return FrameWork.game;
	}

	/** Opens the pause menu, unless it is open already. */
	static void pause() {
		if (FrameWork.frameState == Constant.STATE_GAMEMAIN) {
			tap(OK);
		}
		assertEquals(Constant.STATE_MENU, FrameWork.frameState);
	}

	static Scene scene() {
		return FrameWork.game.scene;
	}

	static Sprite hero() {
		return scene().sprite[scene().iMainIndex];
	}

	static Sprite mirror() {
		return scene().sprite[scene().mirror];
	}

	/** The level's NPCs, in scene order. */
	static Sprite[] npcs() {
		Sprite[] all = new Sprite[scene().spriteNum];
		int n = 0;
		for (int i = 0; i < scene().spriteNum; i++) {
			if (scene().sprite[i].type == 2) {
				all[n++] = scene().sprite[i];
			}
		}
		Sprite[] npcs = new Sprite[n];
		System.arraycopy(all, 0, npcs, 0, n);
		return npcs;
	}

	/** Stops every NPC wandering and parks it in the bottom-left corner, away from the heroes. */
	static void parkNpcs() {
		for (Sprite npc : npcs()) {
			park(npc);
		}
		frames(1);
	}

	static void park(Sprite npc) {
		npc.byMoveStyle = 0;
		npc.x = 24;
		npc.y = 192;
	}

	/** Moves a still NPC so that its body covers the given sprite's body. */
	static void touch(Sprite npc, Sprite target) {
		npc.byMoveStyle = 0;
		npc.x = target.x;
		npc.y = target.y;
	}

	static void press(int key) {
		fw.keyPressed(key);
	}

	static void release(int key) {
		fw.keyReleased(key);
	}

	/** Presses and releases a key, and lets the frame that handles it run. */
	static void tap(int key) {
		press(key);
		release(key);
		frames(2);
	}

	/** Holds a key for the given number of frames. */
	static void hold(int key, int n) {
		press(key);
		frames(n);
		release(key);
		frames(1);
	}

	/**
	 * Waits until the game thread has started n more frames, then a little longer, so that the
	 * frame's work is done when this returns.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			int clock = FrameWork.iClock;
			long end = System.currentTimeMillis() + 5000;
			while (FrameWork.iClock == clock && System.currentTimeMillis() < end) {
				sleep(2);
			}
		}
		sleep(30);
	}

	static void waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			sleep(5);
		}
	}

	/** Counts the frames until the condition holds. */
	static int framesUntil(BooleanSupplier condition, int maxFrames) {
		for (int n = 0; n < maxFrames; n++) {
			if (condition.getAsBoolean()) {
				return n;
			}
			frames(1);
		}
		throw new AssertionError("not reached in " + maxFrames + " frames");
	}

	/** Reads a private field of the game, where no public one tells the state. */
	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int intField(Object owner, String name) {
		return ((Number) field(owner, name)).intValue();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
