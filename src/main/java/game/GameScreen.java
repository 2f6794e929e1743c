/*
 * Runs the game as a state machine on the field menu. A background thread advances it in run while
 * the UI thread draws the matching screen in paint. States are 99 logo intro, 0 splash, 1 main
 * menu, 2 help, 3 high scores, 4 credits, 5 playing, 6 name entry and 9 a loading notice. Each
 * loop pass does one step, sets draw and asks for a repaint. paint does nothing unless draw is set
 * and clears it when done, so run can spin on draw to know a frame was shown.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class GameScreen extends GameCanvas implements java.lang.Runnable
{
/*******************************************************************
 * GameScreen
 *******************************************************************/
	int SCREENWIDTH = 176;
	int SCREENHEIGHT = 208;
	static final String STORE = "icepin";
	Store store = null;
	Keyboard keyboard = null;
	String sName = "";
	Image2 I2Back = null, I2BackSplash, I2MenuLightsOff ,
				  I2MenuLightsOn, I2MenuButton;
	Image2 I2Logo1, I2Logo2;

	/**
	 * Logo position and speed are in 8.8 fixed point (value >> 8 gives whole units). 5120 is 20
	 * and -7680 is -30, so the logo starts above the top edge.
	 */
	int iLogox = 5120;
	int iLogoy = -7680;
	int iLogodx = 2000;
	int iLogody = 200;

	/**
	 * Intro tick counter, raised once per pass while menu is 99. It drives the logo animation and
	 * the switch to the splash at 80.
	 */
	int count = 0;

	Game midlet = null;
	/**
	 * Counts frames actually painted; it times the splash (30 frames) and the menu light blink.
	 */
	int frames = 0;
	int menu = 99, menu_entry;
	Key key = new Key(SCREENWIDTH,SCREENHEIGHT);
	IcyPinball icp = null;
	int iRoomDone = 0, oldmenu, info;
	/**
	 * Shared with the UI thread, hence volatile. draw requests one frame and paint clears it;
	 * drawwait overlays the Wait notice during slow store work.
	 */
	volatile boolean draw = true, drawwait = false;
	/**
	 * Five x,y pairs, one per main menu button, in menu_entry order.
	 */
	int[] iButtons = {60,97,
			 115,50,
			 3,52,
			 4,145,
			 110,147};
	String[] sHelp =
		{"","Help"                ,
		 "","Lit arrows shows"    ,
		 "you where"              ,
		 "to shoot"               ,
		 "the ball"               ,
		 "Use keys 1 and 3"       ,
		 "to control the"         ,
		 "ball"};

	String[] sCredits =
		{"","Credits"             ,
		 "Lead developper"        ,
		 "Erik Sandberg"          ,
		 "Lead designer"          ,
		 "Anna Holm"              ,
		 "",
		 "IcyPinball"             ,
		 "is the exclusive"       ,
		 "property of"            ,
		 "Nordwave 2003"};

	String[] sSendHiscore =
		{"Do you want"  ,
		 "to send"      ,
		 "your Hiscore" ,
		 "to"           ,
		 "WorldHiScore"};

	String[] sLoading = {"Loading"};
	String[] sWait = {"Wait"};

	public GameScreen(Game midlet)
	{
		// Passing false keeps key events reaching keyPressed and keyReleased, which feed the
		// shared Key.
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		// The loop thread starts before the intro images load; paint checks the logo images for
		// null.
		new Thread(this).start();

		I2BackSplash = new Image2("/gfx/introscreen.png",1,1,true);
		I2Logo1 = new Image2("/gfx/logo_mediaplazza_01.png",1,1,true);
		I2Logo2 = new Image2("/gfx/logo_mediaplazza_02.png",1,1,true);
	}

///////////////////////////////////////////////////////
//                                                   //
//     Generella metoder                             //
//                                                   //
///////////////////////////////////////////////////////

	public void keyPressed(int keyCode)
	{
		key.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode)
	{
		key.keyReleased(keyCode);
	}

	/**
	 * Called whenever play ends, since play releases these. Frame h of each five-frame light strip
	 * belongs to button h.
	 */
	void loadMenuGFX()
	{
		I2Back = new Image2("/gfx/menu_bg.png",1,1,true);
		I2MenuLightsOff
			= new Image2("/gfx/menu_lights_off.png",5,1,true);
		I2MenuLightsOn
			= new Image2("/gfx/menu_lights_on.png",5,1,true);
		I2MenuButton
			= new Image2("/gfx/menu_bumper.png",1,1,true);
	}

    public void run()
    {
        iRoomDone = 0;
		int done = 0, score = 10, startInfo = 8251;

        while (done == 0)
        {
			if (menu == 99)
			{
				if (count < 57)
				{
					// If the next x step would leave 0..62 units, the x speed flips instead of
					// moving.
					if ((iLogox >> 8) + (iLogodx >> 8) > 62)
						iLogodx = -iLogodx;
					else
						if ((iLogox >> 8) + (iLogodx >> 8) < 0)
							iLogodx = -iLogodx;
						else
							iLogox += iLogodx;

					// Floor at 37 units: the fall speed flips instead of moving. Gravity of 200
					// (about 0.78 units) is added every tick.
					if ((iLogoy >> 8) + (iLogody >> 8) > 37)
						iLogody = -iLogody;
						else
						iLogoy += iLogody;

					iLogody += 200;

					// At tick 48 the logo is pinned to x = 33 units (8448 >> 8) with a fixed fall
					// speed of 520. paint maps that to 33 * 176 / 96 = 60 pixels.
					if (count == 48)
					{
						iLogodx = 0;
						iLogody = 520;
						iLogox = 8448;
					}
				}

				// The intro ends here. frames restarts so the splash gets its own 30 painted
				// frames, and the logo images are dropped to free memory.
				if (count == 80)
				{
					menu = 0;
					frames = 0;
					I2Logo1 = null;
					I2Logo2 = null;
					System.gc();
				}
				count++;
			}

			if (menu == 5)
			{
				// On the first pass of play, Loading (state 9) is shown and run waits until paint
				// clears draw. The menu images are then released before the game is built, which
				// keeps peak memory lower.
				if (icp == null)
				{
					System.gc();
					menu = 9;
					draw = true;
					this.repaint();
					while (draw);
					menu = 5;

					I2Back = null;
					I2MenuLightsOff = null;
					I2MenuLightsOn = null;
					I2MenuButton = null;
					System.gc();
					icp = new IcyPinball(SCREENWIDTH,SCREENHEIGHT,key,iRoomDone);
		            icp.info = startInfo;
				}

				// The returned code picks the next step; codes not handled below leave the current
				// game running.
				int run = icp.run();
				// Codes 1 to 4 rebuild the game in room 0, carrying score, balls and info. Codes 1
				// to 3 also set bit 18, 19 or 20 of info, while 4 resets info to its start value.
				if (run >= 1 && run <= 4)
				{
	                score = icp.score;
					int balls = icp.balls;

					info = icp.info;
					if (run == 1)
						info |= 262144;
					if (run == 2)
						info |= 524288;
					if (run == 3)
						info |= 1048576;
					if (run == 4)
						info = startInfo;

				    // The old game is released and collected before the new one is built, with
				    // Loading painted in between; every rebuild code uses this sequence.
				    icp = null;
				    System.gc();
				    oldmenu = menu;
					menu = 9;
				    draw = true;
				    this.repaint();
				    while (draw);
				    menu = oldmenu;

					icp = new IcyPinball(SCREENWIDTH,SCREENHEIGHT, key,0);

					icp.score = score;
					icp.balls = balls;
					icp.info = info;
				}

				// Codes 101 to 104 rebuild in room run - 100, e.g. 102 gives room 2, keeping
				// score, balls and info.
				if (run >= 101 && run <= 104)
				{
	                score = icp.score;
					int balls = icp.balls;
					info = icp.info;

				    icp = null;
					System.gc();
				    oldmenu = menu;
					menu = 9;
				    draw = true;
				    this.repaint();
				    while (draw);
				    menu = oldmenu;

					icp = new IcyPinball(SCREENWIDTH,SCREENHEIGHT, key,run-100);

					icp.score = score;
					icp.balls = balls;
					icp.info = info;
				}

				if (run == 100)
				{
	                score = icp.score;
					int balls = icp.balls;
					info = icp.info;

				    icp = null;
					System.gc();
					oldmenu = menu;
					menu = 9;
					draw = true;
					this.repaint();
				    while (draw);
					menu = oldmenu;

					icp = new IcyPinball(SCREENWIDTH,SCREENHEIGHT, key,iRoomDone);

					icp.score = score;
					icp.balls = balls;
					icp.info = info;
				}
				// Code 166 uses up a ball. With none left, the game is released, menu graphics
				// reload and name entry (6) starts with the score kept; otherwise balls drops by
				// one.
				if (run == 166)
				{
					if (icp.balls == 0)
					{
						score = icp.score;

						icp = null;
						System.gc();

						loadMenuGFX();
						System.gc();
						oldmenu = menu;
						menu = 9;
						draw = true;
						this.repaint();
					    while (draw);
						menu = 6;
					}
					else
						icp.balls--;
				}
				// Code 600 returns straight to the main menu with no score entry.
				if (run == 600)
				{
					icp = null;
				    System.gc();
					loadMenuGFX();
					menu = 1;
				}
			}

			// Each flag is cleared when used, so one press moves one step. down lowers and up
			// raises menu_entry, both wrapping within 0..4; menu_left selects, and entry 4 ends
			// the loop.
			if (menu == 1)
			{
				if (key.down)
				{
					key.down = false;
					menu_entry--;
					if (menu_entry < 0)
						menu_entry = 4;
				}
				if (key.up)
				{
					key.up = false;
					menu_entry++;
					if (menu_entry == 5)
						menu_entry = 0;
				}
				if (key.menu_left)
				{
					key.menu_left = false;
					if (menu_entry == 0)
						menu = 5;
					if (menu_entry >= 1 && menu_entry <= 3)
						menu = menu_entry + 1;
					if (menu_entry == 4)
						done = 1;
				}
			}
			if (menu == 0)
			{
				// The splash waits for 30 painted frames. draw is cleared so no frame is painted
				// while the menu images load.
				if (frames == 30)
				{
					draw = false;
					loadMenuGFX();
					I2BackSplash = null;
					System.gc();
					menu_entry = 0;
					menu = 1;
				}
			}
			if (menu == 3)
			{
				// The store is opened once per visit, and paint drops it on leaving. drawwait and
				// the short sleep let Wait appear before the load blocks.
				if (store == null)
				{
					drawwait = true;
					draw = true;
					this.repaint();
					sleep(50);
					store = new Store(STORE);
					store.loadHiscores();
					drawwait = false;
				}
			}
			if (menu == 6)
			{
				// The first pass only builds the keyboard. Later passes run it, repainting every
				// 80 ms until run returns false.
				if (keyboard != null)
				{
					while (keyboard.run())
					{
						sleep(80);
                        draw = true;
                        this.repaint();

					}
					drawwait = true;
					draw = true;
					this.repaint();
					sleep(50);
					// A fresh store is loaded, the name added only if the score qualifies, then
					// saved and released. store ends null, so state 3 reloads the updated table.
					sName = keyboard.name;
					keyboard = null;
					System.gc();
					store = new Store(STORE);
					System.gc();
					store.loadHiscores();
					if ( store.entersHiscore(score) )
						store.addHiscore(sName,score);
					store.saveHiscores();
					store = null;
					System.gc();
					drawwait = false;
                    // Clearing these keeps the key that finished entry from also leaving the high
                    // score screen.
                    key.menu_left = false;
                    key.menu_right = false;
                    menu = 3;
				}
				else
				{
					System.gc();
					keyboard = new Keyboard(SCREENWIDTH,
											SCREENHEIGHT,
											1,31,SCREENWIDTH-1,SCREENHEIGHT/2+15,
											SCREENWIDTH/2-28,SCREENHEIGHT/2+28,key,
											"/gfx/menu_bg.png",6);
				}
			}
			draw = true;
			sleep(50);
			this.repaint();
        }
        midlet.quit();
    }

/****************************************************************************/
    public void paint(Graphics g)
    {
		// Frames not requested by run are skipped, so waits on draw end only after a real paint.
		if (draw == false)
			return;

		if (menu == 99)
		{
			g.setColor(0XFF, 0XFF, 0XFF);
			g.setClip(0,0,176,220);
			g.fillRect(0,0,176,220);
			// Units map to pixels by 176/96 across and 208/65 down plus 10, e.g. y = 37 units
			// gives 37 * 208 / 65 + 10 = 128.
			if (I2Logo1 != null)
			I2Logo1.draw(g,((iLogox*176)>>8)/96,
				  			((iLogoy*208)>>8)/65+10);
			if (count >= 58)
			{
				if (I2Logo2 != null)
					I2Logo2.draw(g,28,115);
			}
        }
        frames++;

		if (keyboard != null)
			keyboard.paint(g);

		if (menu == 0)
		{
			I2BackSplash.draw(g,0,0);
		}

		if (menu == 9) //Loading...
		{
			key.print(g,sLoading);
		}
		if (drawwait)
		{
			key.print(g,sWait);
		}

		// Help, high scores and credits share the background and OK label. menu_left returns to
		// the main menu, and leaving the high scores also saves and releases the store.
		if ((menu >= 2 && menu <= 4) || menu == 7 || menu == 8)
		{
			if (I2Back != null)
			{
				I2Back.draw(g,0,0);
				if (menu == 2)
					key.print(g,sHelp);
				if (menu == 4)
					key.print(g,sCredits,4);
				if (menu == 3 && store != null)
				{
	  				// Six rows, with row 0 lowest at y 114 and each next row 14 pixels higher.
	  				// Names sit at the left and scores are right-aligned to the screen edge.
	  				for (int h = 0; h < 6; h++)
	  				{
	  					key.print(g,1,114-h*14,store.sHiscorePseudo[h],Graphics.LEFT);
	  					key.print(g,-1,114-h*14,""+store.iHiscoreScore[h],Graphics.RIGHT);
					}
				}
			}
			key.print(g,1,11,"OK",Graphics.BOTTOM);
			if (key.menu_left)
			{
				if (menu == 3)
				{
					store.saveHiscores();
					store = null;
					System.gc();
				}
				key.menu_left = false;
				menu = 1;
			}
		}
		if (menu == 1)
		{
			int xlight = 13, ylight = 13;
			if (I2Back != null)
			{
				I2Back.draw(g,0,0);
				for (int h = 0; h < 5; h++)
	    		{
					I2MenuButton.draw(g,iButtons[h*2+0],
										iButtons[h*2+1]);
					// frames / 3 changes parity every three frames, so the selected light is on
					// for frames 0-2, off for 3-5, and so on.
					if (h == menu_entry && ((frames/3)&1) == 0)
						I2MenuLightsOn.drawFrame (g,
									iButtons[h*2+0]+xlight,
									iButtons[h*2+1]+ylight,h);
					else
						I2MenuLightsOff.drawFrame (g,
									iButtons[h*2+0]+xlight,
									iButtons[h*2+1]+ylight,h);
				}
				key.print(g,1,11,"OK",Graphics.BOTTOM);
			}
		}
		if (menu == 5)
 			if (icp != null)
				icp.paint(g);
		// Marks the requested frame as drawn, releasing any wait in run.
		draw = false;
 	}

 	/**
 	 * Interrupts are ignored, so the pause may end early.
 	 */
 	void sleep(int x)
    {
    	try { Thread.sleep(x); }
    	catch ( Exception err ) {};
    }
}
