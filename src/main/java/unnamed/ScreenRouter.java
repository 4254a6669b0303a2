/*
 * Shared screen references; MainCanvas forwards every tick and event to activeScreen.
 */
package unnamed;

public final class ScreenRouter {

    public static Screen activeScreen;
    public static PoolGame game;
    public static MenuScreen menu;
}
