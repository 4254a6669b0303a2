/*
 * Gives tests a driver for the running game. start finds the MIDlet's canvas, and frames steps
 * update and paint under the canvas lock the way MainCanvas.run does. press, hold, tap and drag
 * feed input through the canvas's own handlers. pixel reads back the offscreen frame, and get,
 * set, state and menuLabels reach private fields by reflection.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts Pool Pro 2 once per test JVM in a headless MicroEmulator (240x320, record stores in memory),
 * then stops its game loop so that the tests drive the frames themselves: update(40 ms), then paint.
 */
final class Game {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    /**
     * SOFT_LEFT and BACK equal the raw codes that MainCanvas.setKey maps directly; the other
     * negative codes go through getGameAction.
     */
    static final int SOFT_LEFT = -6;
    static final int BACK = -7;

    static MainCanvas canvas;
    static Image frame;

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", "PoolPro2.jad",
                "unnamed.PoolPro2"});
        // Polls every 50 ms until the MIDlet exists and its display shows the MainCanvas.
        while (canvas == null) {
            Thread.sleep(50);
            Displayable current = LocaleText.midlet == null ? null : Display.getDisplay(LocaleText.midlet).getCurrent();
            if (current instanceof MainCanvas) {
                canvas = (MainCanvas) current;
            }
        }
        canvas.stop();
        // Gives the loop thread time to leave its current tick; after that, only these helpers
        // advance frames.
        Thread.sleep(300);
        frame = Image.createImage(240, 320);
        frames(1);
    }

    // back on the main menu the way a finished match returns to it
    static MenuScreen mainMenu() throws Exception {
        start();
        // A fresh MenuScreen replaces both the router's menu and the active screen, and the game
        // reference is cleared.
        ScreenRouter.activeScreen = ScreenRouter.menu = new MenuScreen(canvas);
        ScreenRouter.game = null;
        frames(1);
        return ScreenRouter.menu;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            synchronized (canvas) {
                // 40 matches MainCanvas.frameTime, so each call stands for one normal tick.
                ScreenRouter.activeScreen.update(40);
                canvas.paint(frame.getGraphics());
            }
        }
    }

    static void until(Condition condition, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.holds()) {
                return;
            }
            frames(1);
        }
        if (!condition.holds()) {
            fail("not reached in " + maxFrames + " frames");
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            synchronized (canvas) {
                canvas.keyPressed(key);
                // Released inside the same lock before the frame, so update never sees the key
                // held; only the handleInput call from the press reacts.
                canvas.keyReleased(key);
            }
            frames(1);
        }
    }

    static void hold(int key, int count) {
        synchronized (canvas) {
            canvas.keyPressed(key);
        }
        // The key flag stays set for count frames, while handleInput ran only once, at the press.
        frames(count);
        synchronized (canvas) {
            canvas.keyReleased(key);
        }
    }

    static void tap(int x, int y) {
        synchronized (canvas) {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        }
        frames(1);
    }

    static void drag(int x, int y, int toX, int toY) {
        synchronized (canvas) {
            canvas.pointerPressed(x, y);
            // Passes through the integer midpoint: a drag from (10,20) to (50,60) goes via
            // (30,40).
            canvas.pointerDragged((x + toX) / 2, (y + toY) / 2);
            canvas.pointerDragged(toX, toY);
            canvas.pointerReleased(toX, toY);
        }
        frames(1);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so colors compare as plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field. Otherwise the field must be declared on the owner's
        // exact class, because getDeclaredField does not search superclasses.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    static int state(Object screen) throws Exception {
        return (Integer) get(screen, "state");
    }

    static String[] menuLabels() throws Exception {
        return (String[]) get(GameTableView.class, "menuLabels");
    }
}
