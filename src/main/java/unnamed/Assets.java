package unnamed;

public final class Assets {

    public static void load() {
        GameTableView.loadMenuImages();
    }

    public static void unload() {
        GameTableView.releaseImages();
    }
}
