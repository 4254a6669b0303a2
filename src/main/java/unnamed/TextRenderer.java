/*
 * Draws text in one bold, small, proportional system font, in white or yellow depending on the
 * instance. x and y are the top-left corner of the text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static final TextRenderer normalFont = new TextRenderer(0xFFFFFF);
    public static final TextRenderer highlightFont = new TextRenderer(0xFFE14D);
    private static final Font systemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private final int color;

    private TextRenderer(int color) {
        this.color = color;
    }

    public void drawString(Graphics graphics, int x, int y, String text) {
        graphics.setFont(systemFont);
        graphics.setColor(color);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The font argument is not read here or in the helpers below: all of them draw with normalFont
     * and measure with systemFont.
     */
    public static void drawString(Graphics graphics, int x, int y, String text, int font) {
        normalFont.drawString(graphics, x, y, text);
    }

    public static int lineHeight(int font) {
        return systemFont.getHeight();
    }

    public static int stringWidth(String text, int font) {
        return systemFont.stringWidth(text);
    }

    public static Font getFont(int font) {
        return systemFont;
    }
}
