/*
 * Wraps a PNG resource split into a px by py grid of equal frames, loaded at construction or
 * lazily on first draw. Drawing clips to one frame-sized rectangle at the target point and offsets
 * the whole image so that frame lands there.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2
{
/*******************************************************************
 * Image2
 *******************************************************************/
	public int SCREENHEIGHT = 128, SCREENWIDTH = 128;
	private Image im;
	private boolean loaded;
	private String name;
	private int px = 1, py = 1;
	public int wi = 0, he = 0;
	private int dx = 1, dy = 1;
	private int specialAnims = 0;

  	public Image2(String name,int px,int py,boolean now)
	{
		this.name = name;
		this.px = px;
		this.py = py;
		im = null;
		loaded = false;

		if (now)
			load();
	}
  	public Image2(String name,int px,int py,boolean now,
   					int screenx, int screeny)
	{
		this.name = name;
		this.px = px;
		this.py = py;
		SCREENWIDTH = screenx;
		SCREENHEIGHT = screeny;
		im = null;
		loaded = false;

		if (now)load();
	}

	/**
	 * Frame size is image size over grid size, e.g. a 5 by 1 strip 100 pixels wide gives 20-pixel
	 * frames. On failure loaded stays false and each draw retries.
	 */
	private boolean load()
	{
		try
		{
			im = Image.createImage(name);
			wi = im.getWidth();
			he = im.getHeight();
			dx = wi / px;
			dy = he / py;
			loaded = true;
		}
	    catch(Exception e) { loaded = false; }

		return loaded;
	}

	public void draw(Graphics g,int x,int y,int anchor)
	{
		if (!loaded)
			load();

		if (loaded)
		{
			int kx = 0, ky = 0;

			// BOTTOM and RIGHT align the frame to the bottom or right edge of the SCREEN area.
			if ((anchor & Graphics.BOTTOM) != 0)
				ky = (SCREENHEIGHT - dy);
			if ((anchor & Graphics.RIGHT) != 0)
				kx = (SCREENWIDTH - dx);

      		draw(g,kx + x,ky + y);
        }
	}

	public void draw(Graphics g,int x,int y)
	{
		if (!loaded)
			load();

		if (loaded)
		{
			int kx = 0, ky = 0;

	    	int index = 0;
	    	// Always draws frame 0, and the clip stays set on g after returning.
	    	g.setClip(x,y,dx,dy);
	    	kx = index%px;
	    	if (kx < 0)
	    		kx = -kx;
	    	kx = x - kx * dx;
	    	ky = y - (index/px)* dy;
	    	g.drawImage(im,kx,ky,0);

	    }
	}

	public void drawFrame(Graphics g,int x,int y,int index)
	{
		if (!loaded)
			load();

		if (loaded)
		{
			int kx = 0, ky = 0;

	    	g.setClip(x,y,dx,dy);
	    	// The index picks column index % px and row index / px, e.g. index 3 of a 5 by 1 strip
	    	// shifts the image 3 * dx left.
	    	kx = index%px;
	    	if (kx < 0)
	    		kx = -kx;
	    	kx = x - kx * dx;
	    	ky = y - (index/px)* dy;
	    	g.drawImage(im,kx,ky,0);

	    }
	}
}
