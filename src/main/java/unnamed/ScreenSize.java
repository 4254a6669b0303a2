/*
 * Canvas size in pixels, filled once by PoolPro2.startApp.
 */
package unnamed;

public final class ScreenSize {

    public static int width;
    public static int height;
}
