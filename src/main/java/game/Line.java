package game;

/**
 * Line segment in fixed point with FIX fraction bits (1 << 7 = 128 units per pixel), kept in a
 * singly linked list through next.
 */
public class Line
{	
	private int FIX = 7;
	private int FIX_PREC = 1;
	private int FIX_BITS = 32;
		
	private int LINEMAXLENGTH = (40 << FIX);
	private int BUMPSPEED = 500;
	
	public int x1, y1, x2, y2;
	public Line next = null;
	boolean bump;
	int iBump;
	
	public int cxfix, cyfix;
	public boolean pointclosest;
	
	public int sxfix, syfix, rxfix, ryfix;
	
	public Line (int x1, int y1, int x2, int y2, boolean b, int i2) {
		bump = b;
		iBump = i2;
		this.x1 = x1 << FIX;
		this.y1 = y1 << FIX;
		this.x2 = x2 << FIX;
		this.y2 = y2 << FIX;
	}
	
	/**
	 * True when the point lies on the right of the line or on it; leftTurn below uses the opposite
	 * sign, so both are true for a point on the line.
	 */
	public boolean rightTurn(int x, int y) {
		// sign of the cross product of the line direction and the vector to the point
		
		int c = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
		if (c <= 0)
			return true;
		return false;
	}
	
	public boolean leftTurn(int x, int y) {
		// sign of the cross product of the line direction and the vector to the point
		
		int c = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
		if (c >= 0)
			return true;
		return false;
	}

	private int dot(int vx1, int vy1, int vx2, int vy2) {
		// Each product is shifted back by 2*FIX, so the result is in whole units rather than fixed
		// point.
		return ((vx1 * vx2) >> (FIX * 2)) + ((vy1 * vy2) >> (FIX * 2));
	}
	
	/**
	 * Returns the squared distance from the point to the nearest point on the segment and leaves
	 * that point in cxfix, cyfix; pointclosest tells whether it is an endpoint.
	 */
	public int closestPointOnLine(int x, int y) {

		int vx, vy, vdt, rlensq, ddt;
		boolean flip = false;

		// point relative to the start of the line
		int dx = x - x1;
		int dy = y - y1;

		vx = x2 - x1;
		vy = y2 - y1;

		// When both direction components share a sign, x is mirrored so the scaling below works on
		// one case; it is mirrored back after vdt is found.
		if ((vx * vy) > 0) {
			vx = -vx;
			dx = -dx;
			
			flip = true;
		}

		// A zero vertical component is replaced by 1 to keep the divisions below away from zero.
		if (vy == 0)
			vy = 1;
		
		// scale the direction vector down before normalising it
		if (vx > (1 << FIX)) {
			if (vy > (1 << FIX)) {
				if (vx > vy) {
					vx = (vx << FIX) / vy;
					vy = (vy << FIX) / vy;
				} else {
					vy = (vy << FIX) / vx;
					vx = (vx << FIX) / vx;
				}

			}
		}
			
		int div = sqrt(vx * vx + vy * vy) >> FIX;

		// A direction too short to normalise is left unscaled rather than divided by zero.
		if (div != 0) {
			vx /= div;
			vy /= div;
		}

		// squared length of the line
		rlensq = (((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) >> FIX);

		// vdt > 0 closest place is in positive vector
		// vdt = 0 closest place is 'here'
		// vdt < 0 closest place is in negative vector

		vdt = ((vx * dx) >> FIX) + ((vy * dy) >> FIX);

		int vdtsq = ((vdt * vdt) >> FIX);

		if (flip) {
			vx = -vx;
			dx = -dx;
		}

		// A negative projection means the nearest point lies before the start, so the start point
		// is used.
		if ((vdt) < 0) { // vdt < 0, closest is 'behind' x1,y1, so answer x1,y1

			pointclosest = true;
			
			cxfix = x1;
			cyfix = y1;

			ddt = ((((cxfix - x) * (cxfix - x)) >> FIX) + (((cyfix - y) * (cyfix - y)) >> FIX)); 
			return ddt;
		}
		
		// closest is 'behind' x2,y2 (vdt*vdt > rlensq)

		if (vdtsq > rlensq) {

			pointclosest = true;
			
			cxfix = x2;
			cyfix = y2;

			ddt = ((((cxfix - x) * (cxfix - x)) >> FIX) + (((cyfix - y) * (cyfix - y)) >> FIX));
			return ddt;
		}
		
		// closest in mid of line
		
		pointclosest = false;

		cxfix = x1 + ((vx * vdt) >> FIX);
		cyfix = y1 + ((vy * vdt) >> FIX);

		ddt = ((((cxfix - x) * (cxfix - x)) >> FIX) + (((cyfix - y) * (cyfix - y)) >> FIX));

		return ddt;
	}

	/**
	 * Splits the motion vector into its part along the line (sxfix, syfix) and its mirror image
	 * about the line (rxfix, ryfix).
	 */
	public void slide(int x, int y) {

		int px, py, proj, den;
					
		px = x2 - x1;
		py = y2 - y1;
		
		proj = (px * x + py * y) >> FIX;

		// squared length of the line
		den = (px * px + py * py) >> FIX;

		// A zero-length line would divide by zero, so the divisor is forced to 1.
		if (den == 0)
			den = 1;

		int t = (proj << FIX) / den;

		sxfix = (px * t) >> FIX;
		syfix = (py * t) >> FIX;

		// mirror the motion vector around the line
		rxfix = (sxfix << 1) - x;
		ryfix = (syfix << 1) - y;

		// Bumping lines keep the bounce direction but replace its length with BUMPSPEED.
		if (bump) {

			int xo = rxfix;
			int yo = ryfix;

			// rescale the reflected vector to the bump speed
			int div = sqrt(xo * xo + yo * yo);
			if (div == 0)
				div = 1;

			rxfix = (xo * BUMPSPEED) / div;
			ryfix = (yo * BUMPSPEED) / div;
		}
	}
		
	/**
	 * Integer square root by setting one bit at a time from the highest; returns -1 for negative
	 * input.
	 */
	public int sqrt(int z) {

		if (z < 0)
			return -1; // -1 = error because neg numbs don't have real roots
		if (z == 0)
			return 0;

		int l = (FIX_BITS - 2 + FIX_PREC) >> 1; // find max power of two
		int b;
		// Very small inputs start from a low bit so the loop does no needless high-bit tests.
		if (z <= (1 << FIX_PREC))
			b = 1 << FIX_PREC;
		else
			b = 1 << l;

		// start with ans = 0 (binary) >> to each bit and check
		int ans = 0;
		while (b != 0) {
			int temp = ans + b;
			if (temp * temp <= z) // carries out test
				ans += b; // update ans, if a^2<=x
			if (temp * temp == z)
				return ans;
			b >>= 1; // shift b right..(div by 2)
		}

		return ans;
	}
}
