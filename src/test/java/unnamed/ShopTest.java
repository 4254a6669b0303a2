/*
 * Drives the bonus games and the shops from the main menu: the daily prize wheel, the
 * higher-or-lower stake, buying and using cues and avatars, and the profile's statistics and
 * trophies. GameData is static, so values changed here can carry over into later tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {

    private MenuScreen menu;

    @Before
    public void setUp() throws Exception {
        menu = mainMenu();
    }

    @Test
    public void prizeWheelPaysOncePerDayAlsoAfterRestart() throws Exception {
        press(DOWN, FIRE, FIRE);
        assertEquals(4, state(menu));
        int coins = GameData.coins;
        // The wheel is still turning after 100 frames and has to stop within the next 40. The
        // coins then grow by wheelPrizes[wheelIndex].
        press(FIRE);
        assertTrue((Boolean) get(menu, "spinning"));
        frames(100);
        assertTrue((Boolean) get(menu, "spinning"));
        until(() -> !(Boolean) get(menu, "spinning"), 40);
        int slot = (Integer) get(menu, "wheelIndex");
        assertEquals(coins + ((int[]) get(menu, "wheelPrizes"))[slot], GameData.coins);
        // A second spin on the same day is refused.
        press(FIRE);
        assertFalse((Boolean) get(menu, "spinning"));
        // lastDay is cleared and then restored by load(), so the refusal holds across a restart as
        // well.
        GameData.lastDay = "";
        GameData.load();
        press(BACK, FIRE);
        press(FIRE);
        assertFalse((Boolean) get(menu, "spinning"));
        assertEquals(coins + ((int[]) get(menu, "wheelPrizes"))[slot], GameData.coins);
    }

    @Test
    public void higherOrLowerMovesTheStake() throws Exception {
        press(DOWN, FIRE, DOWN, FIRE);
        assertEquals(5, state(menu));
        GameData.coins = 500;
        int before = (Integer) get(menu, "previousBall");
        press(FIRE);
        assertTrue((Boolean) get(menu, "rolling"));
        until(() -> !(Boolean) get(menu, "rolling"), 200);
        int after = ((int[]) get(menu, "balls"))[2];
        // The stake is 100 coins, and a tie counts as a win: an equal or higher ball gives 600, a
        // lower one gives 400.
        assertEquals(after >= before ? 600 : 400, GameData.coins);
        // With 99 coins, one short of the stake, FIRE does not roll and the coins stay unchanged.
        GameData.coins = 99;
        press(FIRE);
        assertFalse((Boolean) get(menu, "rolling"));
        assertEquals(99, GameData.coins);
    }

    @Test
    public void cueShopBuysAndUsesWhatIsAffordable() throws Exception {
        GameData.coins = 1000;
        press(FIRE, DOWN, DOWN, FIRE);
        assertEquals(14, state(menu));
        int[] seen = new int[6];
        for (int i = 0; i < 6; i++) {
            seen[i] = (Integer) get(menu, "cueIndex");
            press(DOWN);
        }
        // Five cues, indexed 0 to 4; DOWN wraps from the last one back to 0, so after the loop the
        // index is 1.
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 0}, seen);
        // One more DOWN reaches cue 2, and FIRE buys it. The label then becomes USE, and a second
        // FIRE equips it.
        press(DOWN, FIRE);
        assertEquals(1000 - GameData.shopPrices[2], GameData.coins);
        assertEquals(1, GameData.shopOwned[2]);
        assertEquals("USE", get(menu, "actionLabel"));
        press(FIRE);
        assertEquals(2, GameData.equippedCue);
        assertEquals("IN USE", get(menu, "actionLabel"));
        // UP wraps 2 to 1, 1 to 0 and 0 to 4. Cue 4 costs more than the coins left, so FIRE leaves
        // it unowned.
        press(UP, UP, UP);
        assertEquals(4, get(menu, "cueIndex"));
        press(FIRE);
        assertEquals(0, GameData.shopOwned[4]);
        assertEquals(1000 - GameData.shopPrices[2], GameData.coins);
    }

    @Test
    public void avatarShopBuysAndUsesFromProfile() throws Exception {
        GameData.coins = 400;
        press(DOWN, DOWN, FIRE, FIRE);
        assertEquals(7, state(menu));
        // Two RIGHTs reach avatar 2. The first FIRE buys it and the second equips it.
        press(RIGHT, RIGHT);
        assertEquals("MAX", get(menu, "avatarName"));
        press(FIRE);
        assertEquals(400 - GameData.avatarPrices[2], GameData.coins);
        assertEquals(1, GameData.avatarOwned[2]);
        press(FIRE);
        assertEquals(2, GameData.avatarIndex);
        // Three LEFTs wrap 2 to 1, 1 to 0 and 0 to 13. Avatar 13 is not affordable, so FIRE does
        // not buy it.
        press(LEFT, LEFT, LEFT);
        assertEquals(13, get(menu, "avatarIndex"));
        press(FIRE);
        assertEquals(0, GameData.avatarOwned[13]);
        press(BACK);
        assertEquals(6, state(menu));
        assertEquals("MAX", get(menu, "profileName"));
        // The avatar is reset because the static choice would otherwise leak into later tests.
        GameData.avatarIndex = 0;
    }

    @Test
    public void profileShowsAvatarStatisticsAndTrophies() throws Exception {
        // Earns the table 1 trophy, so the profile's trophy row has something to show.
        for (int i = 0; i < GameData.matchWinsNeeded[1]; i++) {
            GameData.markTableWon(1);
        }
        GameData.recordLoss();
        press(DOWN, DOWN, FIRE);
        assertEquals(6, state(menu));
        assertEquals(GameData.avatarNames[GameData.avatarIndex], get(menu, "profileName"));
        String[] values = (String[]) get(menu, "profileValues");
        assertEquals("1 OF 10", values[0]);
        assertEquals(GameData.getWinPercent() + "%", values[1]);
        assertEquals(GameData.getGamesWon() + " OF " + GameData.getTotal(), values[2]);
        int x = (Integer) get(menu, "trophySpriteX") + GameTableView.smallTrophyWidth / 2;
        int y = (Integer) get(menu, "trophySpriteY") + GameTableView.smallTrophyHeight / 2;
        // The trophy cells are a pitch of cell width plus gap apart, so x + pitch samples the
        // middle of the second cell and x the middle of the first.
        int pitch = (Integer) get(menu, "trophyCellWidth") + (Integer) get(menu, "trophyColumnGap");
        assertEquals(0xC0C0C0, pixel(x + pitch, y));
        assertEquals(0x2E0736, pixel(x, y));
    }
}
