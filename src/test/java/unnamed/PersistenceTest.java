/*
 * Makes progress through the menus, persists it by quitting, wipes the in-memory values and
 * reloads. Every reloaded value must match what was there before quitting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Game.*;

import java.util.Arrays;

import org.junit.Test;

public class PersistenceTest {

    @Test
    public void progressIsTheSameAfterQuittingAndStartingAgain() throws Exception {
        GameData.coins = 2000;
        mainMenu();
        // Through PLAY, into the cue shop: DOWN to cue 1, buy it, use it, and go back twice.
        press(FIRE, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE, BACK, BACK);
        // Through PROFILE, into the avatar shop: RIGHT to avatar 1, buy it, use it, and go back
        // twice.
        press(DOWN, DOWN, FIRE, FIRE, RIGHT, FIRE, FIRE, BACK, BACK);
        // BONUS, then the prize wheel, then a spin. The frames let the wheel run so that lastDay
        // is recorded.
        press(DOWN, FIRE, FIRE, FIRE);
        frames(130);
        for (int i = 0; i < GameData.matchWinsNeeded[2]; i++) {
            GameData.markTableWon(2);
        }
        GameData.recordLoss();
        GameData.addEarnings(300);
        GameData.recordGoodShot();
        int coins = GameData.coins;
        String day = GameData.lastDay;
        String stats = statistics();
        // Backs out to the main menu and confirms quitting with SOFT_LEFT, which saves the data.
        press(BACK, BACK, BACK, SOFT_LEFT);

        GameData.coins = 500;
        GameData.equippedCue = 0;
        GameData.avatarIndex = 0;
        Arrays.fill(GameData.shopOwned, 0);
        Arrays.fill(GameData.avatarOwned, 0);
        Arrays.fill(GameData.matchWinsDone, 0);
        Arrays.fill(GameData.matchTrophiesOwned, 0);
        GameData.lastDay = "";
        // The private counters can only be reset by reflection.
        for (String name : new String[] {"gamesWon", "losses", "earnings", "bestRun"}) {
            set(GameData.class, name, 0);
        }
        GameData.load();

        assertEquals(coins, GameData.coins);
        assertEquals(1, GameData.equippedCue);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, GameData.shopOwned);
        assertEquals(1, GameData.avatarIndex);
        assertArrayEquals(new int[] {1, 1, 0}, Arrays.copyOf(GameData.avatarOwned, 3));
        assertEquals(GameData.matchWinsNeeded[2], GameData.matchWinsDone[2]);
        assertEquals(1, GameData.matchTrophiesOwned[2]);
        assertEquals(day, GameData.lastDay);
        assertEquals(stats, statistics());
    }

    private static String statistics() {
        return GameData.getGamesWon() + " " + GameData.getLosses() + " " + GameData.getEarnings() + " " + GameData.getStreak();
    }
}
