/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): a circle or box shape
 * in whole pixels with its material (density, restitution and friction in percent).
 */
package a.a.a;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;

public final class f {

    final int radius;
    final int width;
    final int height;
    int density = 100;
    int restitution;
    int friction;

    private f(int radius, int width, int height) {
        this.radius = radius;
        this.width = width;
        this.height = height;
    }

    public static f a(int width, int height) {
        return new f(0, width, height);
    }

    public static f a(int radius) {
        return new f(radius, 0, 0);
    }

    public void b(int density) {
        this.density = density;
    }

    public void c(int restitution) {
        this.restitution = restitution;
    }

    public void d(int friction) {
        this.friction = friction;
    }

    Shape toJBox2D() {
        if (radius > 0) {
            CircleShape circle = new CircleShape();
            circle.m_radius = radius / b.pixelsPerMetre;
            return circle;
        }
        PolygonShape box = new PolygonShape();
        box.setAsBox(width / 2f / b.pixelsPerMetre, height / 2f / b.pixelsPerMetre);
        return box;
    }
}
