/*
 * Starts the game. startApp wires the shared statics, loads saved data before any screen exists,
 * shows the menu and starts the loop. destroyApp stops the loop, saves and stops the music.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class PoolPro2 extends MIDlet {

    private MainCanvas canvas;

    /**
     * startApp runs again on resume, so this guard keeps the one canvas and its loop.
     */
    protected void startApp() {
        if (canvas != null) {
            return;
        }
        LocaleText.midlet = this;
        canvas = new MainCanvas();
        ScreenSize.width = canvas.getWidth();
        ScreenSize.height = canvas.getHeight();
        GameData.load();
        LocaleText.sound = new MusicPlayer();
        InputFlags.enabled = true;
        GameTableView.loadMenuImages();
        ScreenRouter.activeScreen = ScreenRouter.menu = new MenuScreen(canvas);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        GameData.save();
        LocaleText.sound.stop();
    }
}
