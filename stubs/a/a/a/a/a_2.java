/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): fixed-point vector.
 * a and b are raw fixed-point components; i(), j() and d() answer in whole units.
 */
package a.a.a.a;

public final class a_2 {

    public int a;
    public int b;

    public a_2(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public static a_2 a(int x, int y) {
        return new a_2(c.b(x), c.b(y));
    }

    public int i() {
        return a >> c.shift;
    }

    public int j() {
        return b >> c.shift;
    }

    public int d() {
        return (int) Math.sqrt((double) a * a + (double) b * b) >> c.shift;
    }
}
