package unnamed;

public final class ScreenRouter {

    public static Screen nextScreen;
    public static PoolGame current;
    public static MenuScreen pending;
}
