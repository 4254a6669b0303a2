/*
 * Loads images and equal-frame sprites from resources and offers integer trigonometry and random
 * helpers. A missing image becomes a RuntimeException carrying its path.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteLoader {

    private static final Random generator = new Random();

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path);
        }
    }

    public static Sprite loadSprite(String path, int cols, int rows) {
        Image image = loadImage(path);
        // The image is cut into cols by rows equal frames; any pixels left over by the division
        // are ignored.
        return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
    }

    // degrees to a sine or cosine scaled by 256
    public static int sin(long degrees) {
        // Rounded to nearest: sin(30) gives 128 and sin(90) gives 256.
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 256 + 0.5);
    }

    public static int cos(long degrees) {
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 256 + 0.5);
    }

    public static int randomIndex(int n) {
        return generator.nextInt(n);
    }

    /**
     * Includes n: random(3) returns 0 to 3, while randomIndex(3) returns 0 to 2.
     */
    public static int random(int n) {
        return generator.nextInt(n + 1);
    }

    public static double sqrt(double value) {
        return Math.sqrt(value);
    }

    public static int atan2Degrees(int dy, int dx) {
        int degrees = (int) Math.floor(Math.toDegrees(Math.atan2(dy, dx)) + 0.5);
        // The result is 0 to 359, with dy passed first: dy -1 and dx 0 give -90, returned as 270.
        return degrees < 0 ? degrees + 360 : degrees;
    }
}
