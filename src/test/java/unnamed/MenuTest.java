/*
 * Walks the main menu with keys and taps, checking labels, submenu state numbers, the music
 * toggle, switching language, scrolling help and the about screen. setUp opens a fresh main menu
 * before each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    private MenuScreen menu;

    @Before
    public void setUp() throws Exception {
        menu = mainMenu();
    }

    /**
     * Taps the vertical middle of a menu item: its y from the private menuItemYs plus half a
     * button height, at x 120.
     */
    static void tapItem(int item) throws Exception {
        int[] ys = (int[]) get(GameTableView.class, "menuItemYs");
        tap(120, ys[item] + GameTableView.buttonHeight / 2);
    }

    @Test
    public void startShowsSplashMenuAndCoins() throws Exception {
        assertEquals(1, state(menu));
        assertArrayEquals(new String[] {"PLAY", "BONUS", "PROFILE", "OPTIONS"}, menuLabels());
        // Samples one pixel of the splash and one at the end of the coin icon, 8 px above the
        // bottom of a 320 px screen.
        assertEquals(0x1B5E20, pixel(120, 60));
        assertEquals(0xFFD700, pixel(GameTableView.coinsX + GameTableView.coinWidth, 320 - 8));
    }

    @Test
    public void menusMoveWithKeysAndTaps() throws Exception {
        // From PLAY, two DOWNs reach PROFILE (state 6), and UP wraps round from the first item to
        // OPTIONS (state 2).
        press(DOWN, DOWN, FIRE);
        assertEquals(6, state(menu));
        press(BACK);
        assertEquals(1, state(menu));
        press(UP, FIRE);
        assertEquals(2, state(menu));
        press(BACK);
        tapItem(1);
        assertEquals(3, state(menu));
        // A tap in the bottom-right corner goes back one level, as BACK does.
        tap(230, 310);
        assertEquals(1, state(menu));
    }

    @Test
    public void musicOptionFlipsLabelAndPlayer() throws Exception {
        press(UP, FIRE);
        assertEquals("MUSIC ON", menuLabels()[0]);
        press(FIRE);
        assertEquals("MUSIC OFF", menuLabels()[0]);
        // Turning music off drops LocaleText.sound.player to null, and turning it on creates a
        // player again.
        assertNull(LocaleText.sound.player);
        press(FIRE);
        assertEquals("MUSIC ON", menuLabels()[0]);
        assertNotNull(LocaleText.sound.player);
    }

    @Test
    public void chosenLanguageShowsAtOnce() throws Exception {
        // OPTIONS, then DOWN to the language item, opens the chooser (state 8). RIGHT then FIRE
        // picks the next language and returns to the options menu.
        press(UP, FIRE, DOWN, FIRE);
        assertEquals(8, state(menu));
        press(RIGHT, FIRE);
        assertEquals(2, state(menu));
        assertArrayEquals(new String[] {"MUSIK AN", "SPRACHE", "HILFE", "INFO"}, menuLabels());
        press(BACK);
        // Labels already shown are re-read at once, and LEFT then FIRE goes back to English.
        assertArrayEquals(new String[] {"SPIELEN", "BONUS", "PROFIL", "OPTIONEN"}, menuLabels());
        press(UP, FIRE, DOWN, FIRE, LEFT, FIRE);
        assertEquals("LANGUAGE", menuLabels()[1]);
    }

    @Test
    public void helpScrollsWithKeysAndDrag() throws Exception {
        press(UP, FIRE, DOWN, DOWN, FIRE);
        assertEquals(10, state(menu));
        assertTrue(GameTableView.lineCount > GameTableView.visibleLines);
        // Holding DOWN for 40 frames clamps scrollOffset at lineCount - visibleLines, and UP
        // clamps it at 0.
        hold(DOWN, 40);
        assertEquals(GameTableView.lineCount - GameTableView.visibleLines, GameTableView.scrollOffset);
        hold(UP, 40);
        assertEquals(0, GameTableView.scrollOffset);
        // A 50 px upward drag scrolls by exactly one line.
        drag(120, 200, 120, 150);
        assertEquals(1, GameTableView.scrollOffset);
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        // UP from the first options item wraps round to INFO (state 9).
        press(UP, FIRE, UP, FIRE);
        assertEquals(9, state(menu));
        assertEquals("POOL PRO 2 1.0.0", get(menu, "versionText"));
        press(BACK);
        assertEquals(2, state(menu));
    }
}
