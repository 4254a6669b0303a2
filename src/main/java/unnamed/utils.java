/*
 * Key state written by MainCanvas.setKey.
 */
package unnamed;

public final class utils {

    public static boolean keyUp;
    public static boolean keyDown;
    public static boolean keyLeft;
    public static boolean keyRight;
    public static boolean keyFire;
    public static boolean keyBack;
    public static boolean keySoftLeft;
    public static boolean keyUpAlt;
    public static boolean keyDownAlt;
    public static boolean keyLeftAlt;
    public static boolean keyRightAlt;
    public static boolean keyFireAlt;
    /**
     * 9999 means no key is down. keyTime and keyLocked are set on each press, and keyLocked is
     * cleared on release.
     */
    public static int lastKey = 9999;
    public static long keyTime;
    public static boolean keyLocked;
}
