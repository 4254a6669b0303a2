/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): fixed-point helper.
 */
package a.a.a.a;

public final class c {

    static final int shift = 10;

    public static int b(int value) {
        return value << shift;
    }
}
