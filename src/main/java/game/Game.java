/*
 * MIDlet entry point: each start builds a new GameScreen bound to this MIDlet and makes it the
 * current display. That screen's loop later calls quit, which runs destroyApp and then
 * notifyDestroyed to end the application.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet
{
/*******************************************************************
 * Midlet
 *******************************************************************/
    public Game()
    {
    }

    /******************************************************************************/
    public void startApp()
    {
        Display dis = Display.getDisplay(this);
        GameScreen gs = new GameScreen(this);
        dis.setCurrent(gs);
    }

    /******************************************************************************/
    public void pauseApp()
    {
    }

    /******************************************************************************/
    public void destroyApp(boolean notunload)
    {
    }

    public void quit()
    {
        destroyApp(false);
        notifyDestroyed();
    }

}
