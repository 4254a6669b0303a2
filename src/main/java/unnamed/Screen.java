/*
 * What MainCanvas drives: update each tick with the elapsed milliseconds, paint, handleInput once
 * per key press, pointer events, and pause when the canvas is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {

    void update(long elapsed);

    void paint(Graphics g);

    void handleInput();

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);

    void pause();
}
