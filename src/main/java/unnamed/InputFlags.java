/*
 * Global switches; while enabled is false, MainCanvas ignores keys and pointers.
 */
package unnamed;

public final class InputFlags {

    public static boolean enabled;
    public static boolean soundEnabled = true;
}
