/*
 * Holds input state that the canvas key callbacks write and the game loop reads and clears, and
 * draws text from a bitmap font sheet. A pressed key's flag stays set until release or until a
 * reader clears it. Text is drawn one glyph at a time by clipping to a 9 by 12 cell and offsetting
 * the font image. The array overloads centre a block of lines on the screen.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Key
{
/*******************************************************************
 * Key
 *******************************************************************/
	public static int CHARXSIZE = 9;
	public static int CHARYSIZE = 12;
	public static int CHARXSPACING = 10;
	public static int CHARYSPACING = 13	;

	private int SCREENWIDTH, SCREENHEIGHT;
	private static String fontname = "/gfx/font_range.png";
	private Image font;
	/**
	 * Set only if the font loaded; otherwise every print does nothing.
	 */
	private boolean init = false;
	private int lineWidth = 100;

	//Check arrowkeys status
	boolean up = false, down = false, left = false, right = false;
	boolean menu_left = false, menu_right = false;
	boolean[] key_num = new boolean[10];
	public int keycode = 0;
	// digit sequence that enables the cheat
	private int[] cheat = {7,
						   1,
						   0,
						   4,
						   0,
						   9};
  	/**
  	 * iCheat counts the digits matched so far. bCheat stays set once the whole sequence matches.
  	 */
  	private int iCheat = 0;
  	boolean bCheat = false;

	/******************************************************************************/
	public Key (int sx, int sy)
	{
		for (int h = 0; h < 10 ; h++)
			key_num[h] = false;

		SCREENWIDTH = sx;
		SCREENHEIGHT = sy;

		try
		{
			font = Image.createImage(fontname);
			init = true;
		}
		catch (Exception e) { }
	}

	/***************************************************
	*	keyPressed
	****************************************************/
	public void keyPressed (int keyCode)
	{
		keycode = keyCode;

		// Digit keys compare against the sequence. Any wrong key restarts the match at the first
		// digit.
		if ((keyCode - Canvas.KEY_NUM0) == cheat[iCheat])
		{
			// A wrong key resets the count without being retested as a first digit.
			iCheat++;
			if (iCheat == cheat.length)
			{
				iCheat = 0;
				bCheat = true;
			}
		}
		else
			iCheat = 0;

		if (keyCode == Canvas.UP)
			up = true;
		if (keyCode == Canvas.DOWN)
			down = true;
		if (keyCode == Canvas.LEFT)
			left = true;
		if (keyCode == Canvas.RIGHT)
			right = true;
		// Codes 21 and 20 both set menu_left, and 22 sets menu_right. The menus treat menu_left as
		// select.
		if (keyCode == 21 || keyCode == 20)
			menu_left = true;
		if (keyCode == 22)
			menu_right = true;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			key_num[keyCode - Canvas.KEY_NUM0] = true;
	}

	/***************************************************
	*	keyReleased
	****************************************************/
	public void keyReleased (int keyCode)
	{
		if (keyCode == Canvas.UP)
			this.up = false;
		if (keyCode == Canvas.DOWN)
			this.down = false;
		if (keyCode == Canvas.LEFT)
			this.left = false;
		if (keyCode == Canvas.RIGHT)
			this.right = false;
		if (keyCode == 21 || keyCode == 20)
			menu_left = false;
		if (keyCode == 22)
			menu_right = false;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			key_num[keyCode - Canvas.KEY_NUM0] = false;
	}

	/**
	 * Pixel width of a string at 10 per character.
	 */
	private int length(String s1)
	{
		return CHARXSPACING *  s1.length();
	}

	/***************************************************************
	 * Print()
	 **************************************************************/
	public void print(Graphics g, int x, int y, String ui)
	{
		if (g == null)
			return;

		if (!init)
			return;

		int column = 0;
		int textlen = ui.length();
  		int sx = x;

		for (int count = 0; count < textlen; count++)
		{
			char c = ui.charAt(count);
			int tx = 0;
			// Glyph index in a sheet 16 cells wide: lowercase 0-25, uppercase from 32, digits from
			// 64, space 31 and punctuation 80-91. Any other character keeps index 0, the 'a' cell.
			if (c >= 'a' && c <= 'z')
				tx = c - 'a';
			if (c >= 'A' && c <= 'Z')
				tx = c - 'A' + 32;
			if (c >= '0' && c <= '9')
				tx = c - '0' + 64;
			if (c == ' ')
				tx = 31;
			if (c == '.')
				tx = 80;
			if (c == ',')
				tx = 81;
			if (c == '!')
				tx = 82;
			if (c == '?')
				tx = 83;
			if (c == ':')
				tx = 84;
			if (c == '\'')
				tx = 85;
			if (c == '-')
				tx = 86;
			if (c == '\"')
				tx = 87;
			if (c == '%')
				tx = 88;
			if (c == '(')
				tx = 89;
			if (c == ')')
				tx = 90;
			if (c == '*')
				tx = 91;

			// E.g. 'K' is 42, which is column 10, row 2, so the font is shifted 90 left and 24 up.
			int fx = (tx % 16) * CHARXSIZE;
			int fy = (tx / 16) * CHARYSIZE;

			g.setClip(x, y, CHARXSIZE, CHARYSIZE);
			g.drawImage (font, x - fx, y - fy, 0);
			x += CHARXSPACING;

	 		column++;
			// Wraps to a new row every lineWidth (100) characters.
			if (column == lineWidth)
			{
				x = sx;
				column = 0;
				y += CHARYSPACING;
			}
		}
	}

	public void printMiddle(Graphics g, int y, String t)
	{
		// Centred at 10 pixels per character, e.g. "Help" on a 176-wide screen starts at 68.
		print(g,(SCREENWIDTH-t.length()*CHARXSPACING)/2, y, t);
	}
	public void print(Graphics g,String[] t, int y)
	{
		int nooflines = t.length;
		// Shift binds looser than minus, so this is half the height left after n rows of 13, plus
		// y. The 10-line help on a 208-high screen starts at (208 - 130) / 2 = 39.
		int bot = (SCREENHEIGHT-(nooflines*CHARYSPACING)>>1)+y;
		int h;
		for (h = 0; h < nooflines; h++)
		{
			printMiddle(g,bot, t[h]);
			bot += CHARYSPACING;
		}
	}
	public void print(Graphics g, String[] t)
	{
		print(g,t,0);
	}
	/**
	 * RIGHT makes x relative to the point where the text ends flush right, and BOTTOM makes y
	 * relative to the last full row. E.g. RIGHT with x = -1 ends the text one pixel from the edge.
	 */
	public void print(Graphics g, int x, int y, String ui, int anchor)
	{
		int ix = 0, iy = 0;
		if ((anchor & Graphics.RIGHT) != 0)
    		ix = SCREENWIDTH - length(ui);
		if ((anchor & Graphics.BOTTOM) != 0)
			iy = SCREENHEIGHT - CHARYSIZE;
		print(g,ix + x, iy + y, ui);
	}
}
