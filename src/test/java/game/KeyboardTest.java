/*
 * Drives Keyboard directly through the Key it shares, with one run per press and no emulator
 * running, to check cursor wrap, the end cells, the length limit and erasing.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Name entry: the 7x4 letter grid as GameScreen opens it, driven by the key flags. */
public class KeyboardTest {
	final Key key = new Key(176, 208);
	/**
	 * The last argument, 6, caps the name length, as the eight presses below keep only six
	 * letters.
	 */
	final Keyboard kb = new Keyboard(176, 208, 1, 31, 175, 119, 60, 132, key, "/gfx/menu_bg.png", 6);

	boolean press(int keyCode) {
		key.keyPressed(keyCode);
		// The result is true while entry goes on and false once an end cell is chosen.
		boolean more = kb.run();
		key.keyReleased(keyCode);
		return more;
	}

	@Test
	public void theCursorWrapsBothWays() {
		// LEFT from A wraps to G, RIGHT goes back to A, UP wraps to V on the bottom row and DOWN
		// goes back to A.
		press(Phone.LEFT);
		press(Phone.SOFT_LEFT);
		press(Phone.RIGHT);
		press(Phone.SOFT_LEFT);
		press(Phone.UP);
		press(Phone.SOFT_LEFT);
		press(Phone.DOWN);
		press(Phone.SOFT_LEFT);
		assertEquals("GAVA", kb.name);
	}

	@Test
	public void theTwoEndCellsAreOneStopAndEitherEnds() {
		press(Phone.UP);
		// From V, the first LEFT wraps to an end cell and the second skips its twin to land on Z.
		press(Phone.LEFT);
		press(Phone.LEFT);
		press(Phone.SOFT_LEFT);
		press(Phone.RIGHT);
		press(Phone.RIGHT);
		press(Phone.SOFT_LEFT);
		assertEquals("ZV", kb.name);
		press(Phone.LEFT);
		assertFalse(press(Phone.SOFT_LEFT));
		press(Phone.LEFT);
		press(Phone.RIGHT);
		assertFalse(press(Phone.SOFT_LEFT));
		assertEquals("ZV", kb.name);
	}

	@Test
	public void lettersStopAtTheMaximumAndEraseRemovesTheLast() {
		for (int i = 0; i < 8; i++)
			assertTrue(press(Phone.SOFT_LEFT));
		assertEquals("AAAAAA", kb.name);
		press(Phone.SOFT_RIGHT);
		assertEquals("AAAAA", kb.name);
		for (int i = 0; i < 7; i++)
			assertTrue(press(Phone.SOFT_RIGHT));
		assertEquals("", kb.name);
	}
}
