/*
 * Runs the game on a full-screen canvas. A thread started by start calls the active screen's
 * update with the milliseconds since the last tick, then flushes repaints, whose paint draws the
 * same screen. update, paint, key handling and pointer handling all hold the canvas lock, so the
 * screen never sees them overlap. Keys become flags in utils, and each press also calls
 * handleInput once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {

    /**
     * Target tick length in milliseconds, about 25 ticks a second.
     */
    private static final int frameTime = 40;
    private volatile boolean running;

    MainCanvas() {
        // Set here so that PoolPro2 reads the full-screen size right after construction.
        setFullScreenMode(true);
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    void stop() {
        running = false;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                ScreenRouter.activeScreen.update(now - last);
            }
            last = now;
            // Done after the lock is released, because paint takes the same lock.
            serviceRepaints();
            // Sleeps for the rest of the tick: if update and paint took 15 ms, it sleeps 25. Past
            // 40 ms it does not sleep, and the next elapsed value is larger.
            long spare = frameTime - (System.currentTimeMillis() - now);
            if (spare > 0) {
                try {
                    Thread.sleep(spare);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop just as stop does.
                    running = false;
                }
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        ScreenRouter.activeScreen.paint(g);
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    // keys are held states; the screen handles each press once
    private synchronized void setKey(int keyCode, boolean down) {
        if (!InputFlags.enabled) {
            return;
        }
        // The numeric keys 2, 4, 5, 6 and 8 set only the Alt flags, because they are caught here
        // before getGameAction is consulted.
        switch (keyCode) {
            case -6:
                utils.keySoftLeft = down;
                break;
            case -7:
                utils.keyBack = down;
                break;
            case KEY_NUM2:
                utils.keyUpAlt = down;
                break;
            case KEY_NUM8:
                utils.keyDownAlt = down;
                break;
            case KEY_NUM4:
                utils.keyLeftAlt = down;
                break;
            case KEY_NUM6:
                utils.keyRightAlt = down;
                break;
            case KEY_NUM5:
                utils.keyFireAlt = down;
                break;
            default:
                switch (getGameAction(keyCode)) {
                    case UP:
                        utils.keyUp = down;
                        break;
                    case DOWN:
                        utils.keyDown = down;
                        break;
                    case LEFT:
                        utils.keyLeft = down;
                        break;
                    case RIGHT:
                        utils.keyRight = down;
                        break;
                    case FIRE:
                        utils.keyFire = down;
                        break;
                    default:
                        break;
                }
                break;
        }
        if (down) {
            utils.lastKey = keyCode;
            utils.keyTime = System.currentTimeMillis();
            utils.keyLocked = true;
            ScreenRouter.activeScreen.handleInput();
        } else {
            // 9999 is the no-key value that utils.lastKey also starts with.
            utils.lastKey = 9999;
            utils.keyLocked = false;
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (InputFlags.enabled) {
            ScreenRouter.activeScreen.pointerPressed(x, y);
        }
    }

    protected synchronized void pointerDragged(int x, int y) {
        if (InputFlags.enabled) {
            ScreenRouter.activeScreen.pointerDragged(x, y);
        }
    }

    protected synchronized void pointerReleased(int x, int y) {
        if (InputFlags.enabled) {
            ScreenRouter.activeScreen.pointerReleased(x, y);
        }
    }

    /**
     * Hiding the canvas pauses the active screen.
     */
    protected synchronized void hideNotify() {
        ScreenRouter.activeScreen.pause();
    }
}
