/*
 * Checks that BACK on the main menu asks to quit (state 16) and a second BACK cancels. Confirming
 * with SOFT_LEFT ends the MIDlet and saves the equipped cue, which a reload then brings back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.Game.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void backAsksToQuitAndYesSavesAndEnds() throws Exception {
        MenuScreen menu = mainMenu();
        press(FIRE, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE, BACK, BACK);
        assertEquals(1, GameData.equippedCue);
        press(BACK);
        assertEquals(16, state(menu));
        press(BACK);
        assertEquals(1, state(menu));
        press(BACK, SOFT_LEFT);
        assertNotSame(LocaleText.midlet, MIDletBridge.getCurrentMIDlet());
        GameData.equippedCue = 0;
        GameData.load();
        assertEquals(1, GameData.equippedCue);
    }
}
