/*
 * Builds each bonus room as a fresh IcyPinball on the shared Key and steps it with run, placing
 * ball 0 by hand to save skiers, seals and yetis or to knock down platforms. A finished room
 * returns its number from run, adds its bonus to score and sets info bit 17 plus its level.
 * Leaving, when the ball is lost or room 1 runs out of skiers, returns 100.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The four bonus rooms, levels 1 to 4, run once a frame as GameScreen runs them. */
public class RoomsTest {
	static final int FIX = 7;
	final Key key = new Key(176, 208);

	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	IcyPinball room(int level, int info) {
		IcyPinball p = new IcyPinball(176, 208, key, level);
		p.info = info;
		return p;
	}

	@Test
	public void theBallOrSkierFallsOntoEachLayoutAndStaysInPlay() {
		for (int level = 1; level <= 4; level++) {
			IcyPinball p = room(level, 8251);
			int f = 0;
			boolean sideways = false;
			while (p.bBallRunning[0] && p.iBally[0] >> FIX <= 126 && f < 2000) {
				p.run();
				sideways |= p.iBallvx[0] != 0;
				f++;
			}
			// falling freely, it would be out in about 30 frames, straight down
			assertTrue("room " + level + ": " + f, f > 35);
			assertTrue("room " + level, sideways);
		}
	}

	static void checkDone(IcyPinball p, int code, int bonus, int bit) {
		assertEquals(code, p.run());
		assertEquals(bonus, p.score);
		assertTrue((p.info & 1 << bit) != 0);
	}

	@Test
	public void eightSkiersSavedCompleteRoom1() {
		IcyPinball p = room(1, 8251);
		for (int n = 0; n < 8; n++) {
			TableTest.place(p, 0, 120, 30, 1024, 0);
			p.bBallRunning[0] = true;
			// The eighth frame is left to checkDone, which expects that frame to report the room
			// done.
			if (n < 7)
				assertEquals(0, p.run());
		}
		// 8 skiers at 200 each plus 10000 gives 11600.
		checkDone(p, 1, 8 * 200 + 10000, 18);
	}

	@Test
	public void allSealsSavedCompleteRoom2() {
		IcyPinball p = room(2, 8251);
		for (int i = 0; i < 9; i++) {
			TableTest.place(p, 0, p.iRoomPhoque[i * 2], p.iRoomPhoque[i * 2 + 1], 0, 0);
			assertEquals(0, p.run());
		}
		// All nine frames still return 0; completion comes on the next frame, with 900 plus 10000
		// = 10900.
		checkDone(p, 2, 9 * 100 + 10000, 19);
	}

	@Test
	public void threePlatformsFallenCompleteRoom3() {
		IcyPinball p = room(3, 8251);
		Graphics g = Image.createImage(176, 220).getGraphics();
		for (int k = 0; k < 3; k++)
			for (int n = 0; n < 4; n++) {
				TableTest.place(p, 0, 30 + k * 30, 46, 0, -768);
				assertEquals(0, p.run());
				assertTrue(p.iBallvy[0] > 0);
			}
		// Twelve hits at 100 each.
		assertEquals(1200, p.score);
		int r = 0;
		// paint runs before each frame, as GameScreen does, and the room must report 3 within 40
		// frames.
		for (int f = 0; f < 40 && r == 0; f++) {
			TableTest.place(p, 0, 60, 60, 0, 0);
			p.paint(g);
			r = p.run();
		}
		assertEquals(3, r);
		assertEquals(1200 + 10000, p.score);
		assertTrue((p.info & 1 << 20) != 0);
	}

	@Test
	public void sevenYetisCaughtCompleteRoom4() {
		IcyPinball p = room(4, 8251);
		for (int n = 0; n < 7; n++) {
			// Reads the yeti's position again on each pass, since it moves, and puts the ball 8 px
			// to its right and 8 px above it.
			TableTest.place(p, 0, (p.iYetix >> FIX) + 8, (p.iYetiy >> FIX) - 8, 0, 0);
			if (n < 6)
				assertEquals(0, p.run());
		}
		checkDone(p, 4, 7 * 500 + 50000, 21);
	}

	@Test
	public void theBallOutOfRooms2To4OrTheSkiersRunOutReturnToTheTable() {
		for (int level = 2; level <= 4; level++) {
			IcyPinball p = room(level, 8251);
			TableTest.place(p, 0, 60, 130, 0, 0);
			assertEquals(100, p.run());
		}
		// Bit 14 is added, and the ball is held at y 127 on every frame until run returns 100.
		IcyPinball p = room(1, 8251 | 1 << 14);
		int r = 0;
		for (int f = 0; f < 500 && r == 0; f++) {
			TableTest.place(p, 0, 60, 127, 0, 0);
			r = p.run();
		}
		assertEquals(100, r);
		assertEquals(0, p.iRoomScore);
		assertFalse(p.bMainLight[14]);
	}
}
