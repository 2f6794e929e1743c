/*
 * Runs an on-screen name-entry keyboard: a 7x4 grid of the letters A to Z plus an End button,
 * driven by the Key flags. run reads and clears each pressed flag, moves the cursor with
 * wraparound, and adds or erases characters. It returns false when End is chosen. paint draws the
 * grid, a rectangle around the cursor and the name so far, using the xpos, ypos and name that run
 * updates.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Keyboard {
	private int SCREENWIDTH;
	private int SCREENHEIGHT;
	int BOARDX1;
	int BOARDY1;
	int BOARDX2;
	int BOARDY2;
	int namex;
	int namey;
	private Key key;
	private int maxlength;
	private int xpos = 0;
	private int ypos = 0;
	public String name= "";
	private Image2 back = null;
	
	public Keyboard(int xs, int ys, int xout1, int yout1, int xout2, int yout2,
			int nx, int ny, Key k, String background, int max) {
		
		key = k;
		SCREENWIDTH  = xs;
		SCREENHEIGHT = ys;
		maxlength = max;
		
		BOARDX1 = xout1;
		BOARDX2 = xout2;
		BOARDY1 = yout1;
		BOARDY2 = yout2;
		namex = nx;
		namey = ny;
		
		// An empty background name leaves back null, so paint fills the screen white instead.
		if (!background.equals("")) {
			back = new Image2(background, 1, 1, true);
		}
	}
	 
	boolean run() {
		if (key.left) {
			key.left = false;
			// End spans columns 5 and 6 of the bottom row, so it acts as one cell: from column 6,
			// one left press lands on column 4.
			if (ypos == 3 && xpos == 6) xpos = 5;
			if (--xpos < 0) xpos = 6;
		}

		if (key.right) {
			key.right = false;
			// From End's left half, -1 is set so the increment wraps to column 0 rather than
			// stopping on column 6, which is still End.
			if (ypos == 3 && xpos == 5) xpos = -1;
			if (++xpos > 6) xpos = 0;
		}

		if (key.up) {
			key.up = false;
			if (--ypos < 0) ypos = 3;
		}

		if (key.down) {
			key.down = false;
			if (++ypos > 3) ypos = 0;
		}

		if (key.menu_left) {
			key.menu_left = false;
			// the last two cells of the bottom row form the "End" button
			if ((xpos == 5 || xpos == 6) && ypos == 3) return false;
			
			// The letter code is 65 plus the row-major cell index. For example, cell (2,1) gives
			// 65+2+7=74, which is 'J'. Presses past maxlength are ignored.
			if (name.length() < maxlength)
				name += (char)(xpos + ypos * 7 + 65);
		}

		if (key.menu_right) {
			key.menu_right = false;
			// On an empty name, Erase does nothing.
			if (name.length() > 0) name = name.substring(0, name.length() - 1);
		}
 
		return true;
	}

	public void paint(Graphics g) {
		if (back != null) {
			back.draw(g, 0, 0);
		} else {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
		}
		
		int boardWidth = BOARDX2 - BOARDX1;
		int boardHeight = BOARDY2 - BOARDY1;
		
		int letter = 65;
		// Integer division can leave a few spare pixels at the right or bottom edge of the board.
		int cellWidth = boardWidth / 7;
		int textOffsetX = cellWidth / 2 - Key.CHARXSIZE / 2;
		int cellHeight = boardHeight / 4;
		int textOffsetY = cellHeight / 2 - Key.CHARYSIZE / 2;
		
		// 7x4 grid of letters A..Z, the last two cells are left for "End"
		for (int yy = 0; yy < 4; yy++) {
			for (int xx = 0; xx < 7; xx++) {
				// Skipping the last two bottom cells leaves 7*3+5=26 cells, so the letters stop at
				// 'Z'.
				if (xx >= 5 && yy >= 3)
					continue;
				
				key.print(g, BOARDX1 + textOffsetX + xx * cellWidth, BOARDY1 + textOffsetY + yy * cellHeight, ""
						+ (char) letter);
				letter++;
			}
		}

		key.print(g, BOARDX1 + textOffsetX + 5 * cellWidth, BOARDY1 + textOffsetY + 3 * cellHeight, "End");
		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
		g.setColor(0, 0, 0);
		
		// On End, the highlight is two cells wide to cover both merged cells.
		if ((xpos == 5 || xpos == 6) && ypos == 3) {
			g.drawLine(BOARDX1 + 5 * cellWidth, BOARDY1 + ypos * cellHeight,
					BOARDX1 + 5 * cellWidth, BOARDY1 + ypos * cellHeight + cellHeight);
			g.drawLine(BOARDX1 + 5 * cellWidth, BOARDY1 + ypos * cellHeight,
					BOARDX1 + 5 * cellWidth + cellWidth * 2 , BOARDY1 + ypos * cellHeight
							);
			g.drawLine(BOARDX1 + 5 * cellWidth + cellWidth * 2, BOARDY1 + ypos * cellHeight,
					BOARDX1 + 5 * cellWidth + cellWidth * 2, BOARDY1 + ypos * cellHeight + cellHeight);
			g.drawLine(BOARDX1 + 5 * cellWidth, BOARDY1 + ypos * cellHeight + cellHeight,
					BOARDX1 + 5 * cellWidth + cellWidth * 2 , BOARDY1 + ypos * cellHeight
					+ cellHeight);
		} else {
			g.drawLine(BOARDX1 + xpos * cellWidth, BOARDY1 + ypos * cellHeight,
					BOARDX1 + xpos * cellWidth, BOARDY1 + ypos * cellHeight + cellHeight);
			g.drawLine(BOARDX1 + xpos * cellWidth, BOARDY1 + ypos * cellHeight,
					BOARDX1 + xpos * cellWidth + cellWidth, BOARDY1 + ypos * cellHeight);
			g.drawLine(BOARDX1 + xpos * cellWidth + cellWidth, BOARDY1 + ypos * cellHeight,
					BOARDX1 + xpos * cellWidth + cellWidth, BOARDY1 + ypos * cellHeight + cellHeight
							);
			g.drawLine(BOARDX1 + xpos * cellWidth, BOARDY1 + ypos * cellHeight + cellHeight,
					BOARDX1 + xpos * cellWidth + cellWidth, BOARDY1 + ypos * cellHeight
							+ cellHeight);
		}

		key.print(g, namex, namey, "Name " + name);
		// These labels match the soft keys run handles: menu_left adds a letter and menu_right
		// erases one.
		key.print(g, 1, 11, "Use", Graphics.BOTTOM);
		key.print(g, -1, 11, "Erase", Graphics.BOTTOM | Graphics.RIGHT);
	}

}
