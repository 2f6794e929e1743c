/*
 * Starts the MIDlet once and records each menu value GameScreen passes through until the main menu
 * appears. The tests then check navigation and each entry in name order, ending with Exit because
 * that closes the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the main menu, through the MIDlet as the emulator runs it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	static final List<Integer> states = new ArrayList<Integer>();
	static GameScreen gs;

	@BeforeClass
	public static void startPhone() {
		// Polls every 5 ms for up to 20 s, storing a menu value only when it differs from the last
		// one stored.
		Phone.start();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			GameScreen s = Phone.screen();
			if (s != null) {
				if (states.isEmpty() || states.get(states.size() - 1) != s.menu)
					states.add(s.menu);
				if (s.menu == 1) {
					gs = s;
					break;
				}
			}
			Phone.sleep(5);
		}
	}

	@Test
	public void test1LogoThenSplashThenMainMenu() {
		assertEquals("[99, 0, 1]", states.toString());
		assertEquals(0, gs.menu_entry);
	}

	@Test
	public void test2SelectionWrapsBothWays() {
		// There are five entries, 0 to 4: DOWN lowers the index and UP raises it, wrapping both
		// ways.
		Phone.press(gs, Phone.DOWN);
		assertEquals(4, gs.menu_entry);
		Phone.press(gs, Phone.UP);
		assertEquals(0, gs.menu_entry);
		Phone.press(gs, Phone.DOWN);
		Phone.press(gs, Phone.UP);
		Phone.press(gs, Phone.UP);
		assertEquals(1, gs.menu_entry);
		Phone.press(gs, Phone.DOWN);
		assertEquals(0, gs.menu_entry);
	}

	@Test
	public void test3EntriesOpenTheirScreensAndOkReturns() {
		// Entries 1 to 3 open menus 2 to 4; for entry 2, the hiscores, the test waits for the
		// store and for drawwait to clear before pressing OK.
		for (int entry = 1; entry <= 3; entry++) {
			Phone.press(gs, Phone.UP);
			assertEquals(entry, gs.menu_entry);
			Phone.press(gs, Phone.SOFT_LEFT);
			assertEquals(entry + 1, gs.menu);
			if (entry == 2)
				Phone.assertSoon("hiscores loaded", new Phone.Condition() {
					public boolean holds() {
						return gs.store != null && !gs.drawwait;
					}
				}, 5000);
			Phone.press(gs, Phone.SOFT_LEFT);
			assertEquals(1, gs.menu);
		}
	}

	@Test
	public void test4ExitEndsTheMidlet() {
		// test3 left entry 3 selected, so one UP reaches Exit.
		Phone.press(gs, Phone.UP);
		assertEquals(4, gs.menu_entry);
		Phone.press(gs, Phone.SOFT_LEFT);
		Phone.assertSoon("the MIDlet ended", new Phone.Condition() {
			public boolean holds() {
				return !(Phone.midlet() instanceof Game);
			}
		}, 5000);
		assertFalse(Phone.midlet() instanceof Game);
	}
}
