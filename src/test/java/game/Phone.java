package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in the emulator's headless mode, as the phone would, and presses its keys.
 */
class Phone {
	/**
	 * Key codes passed to keyPressed and keyReleased.
	 */
	static final int SOFT_LEFT = 21, SOFT_RIGHT = 22, UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5;

	interface Condition {
		boolean holds();
	}

	/** Starts game.Game with the project's device and an in-memory record store. */
	static void start() {
		// Records live in memory only. Loading through the system class loader lets screen()
		// recognise the game's own GameScreen class.
		Headless.main(new String[] {"--device", "device/device.xml", "--rms", "memory",
				"--usesystemclassloader", "game.Game"});
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** The screen on the display, or null while it is not the game's. */
	static GameScreen screen() {
		MIDlet m = midlet();
		if (m == null)
			return null;
		Object current = Display.getDisplay(m).getCurrent();
		return current instanceof GameScreen ? (GameScreen) current : null;
	}

	/** Starts the game and waits for its main menu. */
	static GameScreen startAtMenu() {
		start();
		assertSoon("main menu", new Condition() {
			public boolean holds() {
				return screen() != null && screen().menu == 1;
			}
		}, 20000);
		return screen();
	}

	/** Holds a key across a few passes of the 50 ms game loop, then lets it go. */
	static void press(GameScreen gs, int keyCode) {
		gs.keyPressed(keyCode);
		// 150 ms covers about three 50 ms passes; the 60 ms after release gives a pass with the
		// key up before the next press.
		sleep(150);
		gs.keyReleased(keyCode);
		sleep(60);
	}

	static void assertSoon(String what, Condition c, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			// The condition is tested first, so one that already holds passes without waiting.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached: " + what);
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked so that Condition.holds callers need not declare it.
			throw new RuntimeException(e);
		}
	}
}
