/*
 * Builds the main table as an IcyPinball on the shared Key and steps it with run, setting ball
 * positions and speeds directly to reach lanes, targets and ramps. Each route is checked through
 * bMainLight, the score and the code run returns: 101 to 104 to enter a room, 166 for a drained
 * ball and 600 for a quit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main table, level 0, run once a frame as GameScreen runs it. */
public class TableTest {
	static final int FIX = 7;
	/**
	 * Keys pressed on this instance reach every table built from it.
	 */
	final Key key = new Key(176, 208);

	IcyPinball table(int info) {
		IcyPinball p = new IcyPinball(176, 208, key, 0);
		p.info = info;
		return p;
	}

	/**
	 * Pixel positions are shifted by FIX bits; speeds are stored as given.
	 */
	static void place(IcyPinball p, int ball, int x, int y, int vx, int vy) {
		p.iBallx[ball] = x << FIX;
		p.iBally[ball] = y << FIX;
		p.iBallvx[ball] = vx;
		p.iBallvy[ball] = vy;
	}

	/** Runs up to n frames and returns the first code other than 0. */
	static int frames(IcyPinball p, int n) {
		for (int f = 0; f < n; f++) {
			int r = p.run();
			if (r != 0)
				return r;
		}
		return 0;
	}

	/** Sends ball 0 from (x, y) at the given speed until it hits bumper number n. */
	static void hit(IcyPinball p, int n, int x, int y, int vx, int vy) {
		place(p, 0, x, y, vx, vy);
		for (int f = 0; f < 20; f++) {
			// Every frame before the hit must return 0, and the bumper must light within 20
			// frames.
			assertEquals(0, p.run());
			if (p.bBumper[n])
				return;
		}
		throw new AssertionError("bumper " + n + " not hit");
	}

	/** Runs one frame with the key held, as Key.keyPressed and keyReleased set its flag. */
	int tap(IcyPinball p, int keyCode) {
		key.keyPressed(keyCode);
		int r = p.run();
		key.keyReleased(keyCode);
		return r;
	}

	static void drop(IcyPinball p, int n, int x, int top) {
		// Starts 8 px above the top edge, falling at vy 256.
		hit(p, n, x, top - 8, 0, 256);
	}

	@Test
	public void plungerSendsTheBallUpTheLaneIntoTheTable() {
		IcyPinball p = table(8251);
		// 22 is soft right, held here as the plunger.
		key.keyPressed(22);
		frames(p, 30);
		assertTrue(p.bLaunchSlotOpen);
		assertEquals(120, p.iBallx[0] >> FIX);
		key.keyReleased(22);
		int top = 256;
		// Runs while the ball is still in the lane at x 114 or more, keeping the highest point it
		// reaches.
		for (int f = 0; f < 60 && p.iBallx[0] >> FIX >= 114; f++) {
			p.run();
			top = Math.min(top, p.iBally[0] >> FIX);
		}
		assertFalse(p.bLaunchSlotOpen);
		assertTrue(top < 60);
		assertTrue(p.iBallx[0] >> FIX < 114);
	}

	@Test
	public void aFlipperKeyLiftsTheBallOnItAndABumperHitScores() {
		IcyPinball p = table(8251);
		place(p, 0, 46, 243, 0, 0);
		p.run();
		// 49 is the key code of the digit 1, and one frame with it held lifts the ball resting at
		// (46, 243).
		tap(p, 49);
		assertTrue(p.iBallvy[0] < 0);
		assertTrue(p.iBally[0] >> FIX < 232);
		frames(p, 10);
		assertTrue(p.iBally[0] >> FIX < 200);

		int score = p.score;
		drop(p, 1, 50, 61);
		assertEquals(score + 50, p.score);
	}

	@Test
	public void leftAloneTheLaunchedBallDrains() {
		IcyPinball p = table(8251);
		key.keyPressed(22);
		frames(p, 30);
		key.keyReleased(22);
		int r = 0;
		for (int f = 0; f < 5000 && r != 166; f++)
			r = p.run();
		assertEquals(166, r);
		assertTrue(p.bLaunchSlotOpen);
		assertEquals(IcyPinball.BALLSTARTX, p.iBallx[0] >> FIX);
	}

	@Test
	public void yellowTargetsLeadToRoom3() {
		IcyPinball p = table(8251);
		drop(p, 10, 36, 172);
		drop(p, 11, 64, 172);
		place(p, 0, 100, 120, 0, 0);
		p.run();
		// After targets 10 and 11 and one frame away from them, light 2 is the only one of the
		// first three that is on, and ball 1 is in play.
		assertFalse(p.bMainLight[0] || p.bMainLight[1]);
		assertTrue(p.bMainLight[2]);
		assertTrue(p.bBallRunning[1]);
		drop(p, 12, 50, 172);
		assertEquals(103, p.run());
	}

	@Test
	public void onceTheExtraBallDrainsTheRampSensorShootsTheBallOutAgain() {
		IcyPinball p = table(8251);
		drop(p, 10, 36, 172);
		drop(p, 11, 64, 172);
		place(p, 0, 100, 120, 0, 0);
		p.run();
		assertTrue(p.bBallRunning[1]);
		// Ball 1, placed below the table, drains and stops running; ball 0 then goes up the ramp
		// for 1500.
		place(p, 1, 60, 300, 0, 0);
		p.run();
		assertFalse(p.bBallRunning[1]);
		int score = p.score;
		place(p, 0, 103, 94, 0, -512);
		frames(p, 2);
		assertEquals(score + 1500, p.score);
	}

	@Test
	public void redTargetsLeadToRoom2() {
		IcyPinball p = table(8251);
		// Each ball moves left at vx -256 into bumpers 7 and 8.
		hit(p, 7, 12, 113, -256, 0);
		hit(p, 8, 12, 64, -256, 0);
		drop(p, 9, 34, 100);
		place(p, 0, 100, 120, 0, 0);
		p.run();
		assertTrue(p.bMainLight[6]);
		drop(p, 13, 16, 180);
		assertEquals(102, p.run());
	}

	@Test
	public void kidsLanesTargetAndBumpersLeadToRoom1() {
		IcyPinball p = table(8251);
		// the three top lanes, crossed downwards, light 14 to 16
		for (int lane = 0; lane < 3; lane++) {
			place(p, 0, 46 + lane * 15, 44, 0, 512);
			p.run();
		}
		place(p, 0, 100, 120, 0, 0);
		frames(p, 2);
		assertFalse(p.bMainLight[13]);
		assertTrue(p.bMainLight[7]);
		drop(p, 6, 70, 118);
		p.run();
		assertTrue(p.bMainLight[8]);
		// Hits bumper 1 at most nine times, until light 9 comes on.
		for (int n = 0; n < 9 && !p.bMainLight[9]; n++) {
			drop(p, 1, 50, 61);
			p.run();
		}
		assertTrue(p.bMainLight[9]);
		drop(p, 14, 94, 182);
		assertEquals(101, p.run());
	}

	@Test
	public void rampAndLowerRowsLeadToRoom4OnceRooms0To2AreDone() {
		// 7 << 18 sets info bits 18 to 20, the bits RoomsTest sees rooms 1 to 3 set on completion.
		IcyPinball p = table(8251 | 7 << 18);
		place(p, 0, 100, 160, 0, 0);
		p.run();
		assertTrue(p.bMainLight[10]);
		assertEquals(1000, p.score);
		// Ball 1 is parked below the table before the ramp shot.
		place(p, 1, 60, 300, 0, 0);
		// up the right-hand ramp through both of its sensors
		place(p, 0, 100, 114, 0, -512);
		frames(p, 8);
		assertTrue(p.bMainLight[17]);
		assertFalse(p.bMainLight[10]);
		place(p, 0, 57, 204, 0, 768);
		assertEquals(0, p.run());
		assertEquals(104, p.run());
	}

	@Test
	public void everyFiftyThousandPointsGiveABall() {
		IcyPinball p = table(8251);
		p.score = 49960;
		// 49960 plus 50 from one bumper 1 hit crosses 50000.
		p.run();
		drop(p, 1, 50, 61);
		p.run();
		assertEquals(5, p.balls);
	}

	@Test
	public void pauseHoldsTheBallAndQuitsFromThePause() {
		IcyPinball p = table(8251);
		place(p, 0, 60, 120, 0, 0);
		// 21 is soft left: the first tap pauses, the second resumes and the third pauses again,
		// after which soft right quits with 600.
		tap(p, 21);
		int y = p.iBally[0];
		assertEquals(0, frames(p, 20));
		assertEquals(y, p.iBally[0]);
		tap(p, 21);
		frames(p, 5);
		assertTrue(p.iBally[0] > y);
		tap(p, 21);
		assertEquals(600, tap(p, 22));
	}

	@Test
	public void cheatDigitsOpenARoom() {
		IcyPinball p = table(8251);
		int[] digits = {7, 1, 0, 4, 0, 9};
		for (int i = 0; i < digits.length; i++) {
			// Key codes 48 to 57 are the digits; all six are pressed and released before the
			// single frame that opens the room.
			key.keyPressed(48 + digits[i]);
			key.keyReleased(48 + digits[i]);
		}
		int r = p.run();
		assertTrue(r >= 101 && r <= 104);
	}
}
