/*
 * An immutable three-component vector; every operation returns a new one, and only x and y have
 * getters.
 */
package unnamed;

public final class Vec2 {

    private final double x;
    private final double y;
    private final double z;

    public Vec2() {
        this(0.0, 0.0, 0.0);
    }

    public Vec2(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Vec2 add(Vec2 other) {
        return new Vec2(x + other.x, y + other.y, z + other.z);
    }

    public Vec2 subtract(Vec2 other) {
        return new Vec2(x - other.x, y - other.y, z - other.z);
    }

    public Vec2 scale(double factor) {
        return new Vec2(x * factor, y * factor, z * factor);
    }

    /**
     * Multiplies component by component; this is not a dot product.
     */
    public Vec2 multiply(Vec2 other) {
        return new Vec2(x * other.x, y * other.y, z * other.z);
    }

    /**
     * Scales onto by the dot product divided by its squared length: (3,4,0) onto (2,0,0) gives the
     * factor 6/4 and the result (3,0,0). A zero onto gives NaN components.
     */
    public Vec2 project(Vec2 onto) {
        return onto.scale((x * onto.x + y * onto.y + z * onto.z) / (onto.x * onto.x + onto.y * onto.y + onto.z * onto.z));
    }
}
