/*
 * Checks text lookup and the global input switch. An unknown key comes back as the key itself, and
 * lookups follow Resources.textPath as soon as it changes. Keys and taps have no effect while
 * input is switched off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

public class TextAndInputTest {

    @Test
    public void unknownKeysShowThemselvesAndTextsFollowTheChosenFile() throws Exception {
        start();
        assertEquals("NO_SUCH_KEY", LocaleText.texts.get("NO_SUCH_KEY"));
        // A newline inside the value shows that multi-line texts are loaded, not cut at the first
        // line.
        assertTrue(LocaleText.texts.get("CONTROLS_KEYBORD").indexOf('\n') > 0);
        Resources.textPath = "/lang/it/text.txt";
        assertEquals("Gioca", LocaleText.texts.get("MENU_1"));
        Resources.textPath = "/lang/en/text.txt";
        assertEquals("Play", LocaleText.texts.get("MENU_1"));
    }

    @Test
    public void inputIsIgnoredWhileSwitchedOff() throws Exception {
        MenuScreen menu = mainMenu();
        // While input is off, neither the keys nor the corner tap change the state or the selected
        // item; after enableInput the same keys open the profile (state 6).
        GameTableView.disableInput();
        press(DOWN, DOWN, FIRE);
        tap(230, 310);
        assertEquals(1, state(menu));
        assertEquals(0, get(menu, "selectedItem"));
        GameTableView.enableInput();
        press(DOWN, DOWN, FIRE);
        assertEquals(6, state(menu));
    }
}
