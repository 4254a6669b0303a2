/*
 * A line between two integer points, drawn in the current Graphics color. The no-argument form
 * starts all coordinates at 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Segment {

    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public Segment() {
        this(0, 0, 0, 0);
    }

    public Segment(int startX, int startY, int endX, int endY) {
        setStart(startX, startY);
        setEnd(endX, endY);
    }

    public void setStart(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    /**
     * Uses only the end point, with z 0: a segment from (10,20) to (30,50) gives (30,50).
     */
    public Vec2 toVector() {
        return new Vec2(endX, endY, 0.0);
    }

    public void paint(Graphics g) {
        g.drawLine(startX, startY, endX, endY);
    }
}
