/*
 * Replacement for the missing obfuscated physics library (a.a.a.*): a contact between two bodies.
 */
package a.a.a;

public final class d {

    private final h first;
    private final h second;

    d(h first, h second) {
        this.first = first;
        this.second = second;
    }

    public h c() {
        return first;
    }

    public h d() {
        return second;
    }
}
