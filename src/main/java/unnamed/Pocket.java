/*
 * Holds one pocket's center and radius, set by init, plus an aim point and a physics body that are
 * set separately. The aim getters dereference aimPoint, so setAimPoint must come first. The
 * integer center getters truncate toward zero: 12.7 becomes 12.
 */
package unnamed;

public final class Pocket {

    private int radius;
    private Vec2 center;
    private Vec2 aimPoint;
    private a.a.a.h body;

    public void init(int radius, Vec2 center) {
        this.radius = radius;
        this.center = center;
    }

    public void setBody(a.a.a.h body) {
        this.body = body;
    }

    public a.a.a.h getBody() {
        return body;
    }

    public void setAimPoint(Vec2 aimPoint) {
        this.aimPoint = aimPoint;
    }

    public Vec2 getAimPoint() {
        return aimPoint;
    }

    public double getAimX() {
        return aimPoint.getX();
    }

    public double getAimY() {
        return aimPoint.getY();
    }

    public Vec2 getCenter() {
        return center;
    }

    public int getCenterX() {
        return (int) center.getX();
    }

    public int getCenterY() {
        return (int) center.getY();
    }

    public int getRadius() {
        return radius;
    }
}
