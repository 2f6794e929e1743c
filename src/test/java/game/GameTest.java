/*
 * Drives one game through the emulator's GameScreen, with the tests run in name order so that each
 * one starts where the previous one stopped. test1 opens the table, test2 reuses that table for
 * room 3, and test3 quits to the menu and plays two games to their end. The static gs is the only
 * state they share. The helpers press keys, set fields of the running IcyPinball and poll with
 * Phone.assertSoon until the game thread reacts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play through GameScreen in the headless emulator: the table, a room, game over and hiscores. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Positions are held shifted left by FIX bits, so y 300 is stored as 300 << 7 = 38400.
	 */
	static final int FIX = 7;
	static GameScreen gs;

	@BeforeClass
	public static void startPhone() {
		gs = Phone.startAtMenu();
	}

	/**
	 * Needs the main menu with entry 0 selected; the table counts as up once the screen is in menu
	 * 5 and has an IcyPinball.
	 */
	static void play() {
		assertEquals(0, gs.menu_entry);
		Phone.press(gs, Phone.SOFT_LEFT);
		Phone.assertSoon("the table", new Phone.Condition() {
			public boolean holds() {
				return gs.menu == 5 && gs.icp != null;
			}
		}, 5000);
	}

	/** Drops ball 0 out of the table until the game has taken the lost ball. */
	static void loseBall(final int balls) {
		final IcyPinball table = gs.icp;
		Phone.assertSoon("the lost ball taken", new Phone.Condition() {
			public boolean holds() {
				// Set again on every poll, since the game loop keeps moving the ball between
				// checks.
				table.iBally[0] = 300 << FIX;
				Phone.sleep(70);
				// Holds once the game swaps out the table, as a game over does, or once the ball
				// count differs from balls: with balls 4, it waits for 3.
				return gs.icp != table || table.balls != balls;
			}
		}, 5000);
	}

	/** Plays a game to its end with the given score and enters the name given as grid moves. */
	static void gameOver(int score, int[] keys) {
		play();
		// With no balls left, the next lost ball ends the game at this score.
		gs.icp.score = score;
		gs.icp.balls = 0;
		loseBall(0);
		Phone.assertSoon("name entry", new Phone.Condition() {
			public boolean holds() {
				return gs.menu == 6 && gs.keyboard != null;
			}
		}, 5000);
		for (int i = 0; i < keys.length; i++)
			Phone.press(gs, keys[i]);
		Phone.assertSoon("hiscores", new Phone.Condition() {
			public boolean holds() {
				return gs.menu == 3 && gs.store != null && !gs.drawwait;
			}
		}, 5000);
	}

	static String table() {
		String s = "";
		for (int h = 0; h < Store.HISCORES; h++)
			s += gs.store.sHiscorePseudo[h] + "=" + gs.store.iHiscoreScore[h] + " ";
		return s;
	}

	@Test
	public void test1PlayStartsTheTableAndALostBallCostsABall() {
		play();
		assertEquals(4, gs.icp.balls);
		IcyPinball table = gs.icp;
		loseBall(4);
		assertEquals(3, table.balls);
		assertEquals(5, gs.menu);
		assertTrue(table == gs.icp);
	}

	@Test
	public void test2ARoomCodeTakesPlayIntoTheRoomAndBack() {
		IcyPinball table = gs.icp;
		table.bMainLight[0] = false;
		table.bMainLight[1] = false;
		table.bMainLight[2] = true;
		// Same setup as the yellow-target route in TableTest: light 2 alone, then ball 0 dropped
		// from (50, 160).
		TableTest.place(table, 0, 50, 160, 0, 256);
		Phone.assertSoon("room 3", new Phone.Condition() {
			public boolean holds() {
				return gs.icp != null && gs.icp.iBoard == 3;
			}
		}, 5000);
		IcyPinball room = gs.icp;
		assertEquals(3, room.balls);
		assertTrue(room.score >= 1000);
		int score = room.score;
		// The 10000 bonus and info bit 20 asserted below are what RoomsTest expects when room 3 is
		// completed.
		room.iRoomPlatform[0] = room.iRoomPlatform[1] = room.iRoomPlatform[2] = 128;
		Phone.assertSoon("back on the table", new Phone.Condition() {
			public boolean holds() {
				return gs.icp != null && gs.icp.iBoard == 0;
			}
		}, 5000);
		// Returning builds a new table, but the balls and the score carry over.
		assertNotSame(table, gs.icp);
		assertEquals(3, gs.icp.balls);
		assertTrue(room.score >= score + 10000);
		assertEquals(room.score, gs.icp.score);
		assertTrue((gs.icp.info & 1 << 20) != 0);
	}

	@Test
	public void test3AGameOverAsksForANameThatStandsOnTheHiscores() {
		// Soft left pauses the table and soft right quits from the pause, as in TableTest.
		Phone.press(gs, Phone.SOFT_LEFT);
		Phone.press(gs, Phone.SOFT_RIGHT);
		Phone.assertSoon("main menu", new Phone.Condition() {
			public boolean holds() {
				return gs.menu == 1;
			}
		}, 5000);
		// A, then B, then down to the bottom row and right to "End"
		gameOver(1234, new int[] {Phone.SOFT_LEFT, Phone.RIGHT, Phone.SOFT_LEFT, Phone.DOWN,
				Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT,
				Phone.SOFT_LEFT});
		assertEquals("AAA=0 AAA=0 AAA=0 AAA=0 AAA=0 AB=1234 ", table());
		Phone.press(gs, Phone.SOFT_LEFT);
		assertEquals(1, gs.menu);

		// Types A, moves left to G and then up onto the end cell of the bottom row; a score of 0
		// only equals the lowest entry, so the table stays as it was.
		gameOver(0, new int[] {Phone.SOFT_LEFT, Phone.LEFT, Phone.UP, Phone.SOFT_LEFT});
		assertEquals("AAA=0 AAA=0 AAA=0 AAA=0 AAA=0 AB=1234 ", table());
	}
}
