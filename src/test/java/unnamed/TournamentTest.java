/*
 * JUnit tests that drive the game through the static helpers of Game and Table, checking the
 * tournament flow from the main menu. They cover drawing a bracket and when the entry fee is
 * taken, how winners advance and losers are covered, what a loss and a won final do, and resuming
 * a quit tournament from saved data. Each test reads the menu's private bracket, whose row is the
 * round and whose column is the slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;
import static unnamed.Table.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TournamentTest {

    /**
     * Runs before each test so that none begins with a tournament saved by an earlier one.
     */
    @Before
    public void noSavedTournament() throws Exception {
        start();
        GameData.clearSavedTournament();
    }

    /**
     * Navigates the menu to a bracket and confirms the menu is in state 15 before reading its
     * bracket field.
     */
    private static Player[][] openBracket(MenuScreen menu) throws Exception {
        press(FIRE, DOWN, FIRE, FIRE);
        assertEquals(15, state(menu));
        return (Player[][]) get(menu, "bracket");
    }

    /**
     * FIRE starts the shown match, and one frame lets it begin before the current game is
     * returned.
     */
    private static PoolGame playBracket() {
        press(FIRE);
        frames(1);
        return current();
    }

    @Test
    public void newTournamentDrawsSevenOpponentsAndTakesTheFeeAtPlay() throws Exception {
        GameData.coins = 1000;
        MenuScreen menu = mainMenu();
        Player[][] bracket = openBracket(menu);
        // Opening the bracket alone must not charge anything.
        assertEquals(1000, GameData.coins);
        assertEquals(GameData.avatarIndex, bracket[0][0].getId());
        // The avatar holds slot 0, and a repeated id would trip assertFalse, so the entrants' ids
        // are distinct and below 14.
        boolean[] seen = new boolean[14];
        for (Player player : bracket[0]) {
            assertFalse(seen[player.getId()]);
            seen[player.getId()] = true;
        }
        // Round 1 stays empty until a round has been played.
        assertNull(bracket[1][0]);
        playBracket();
        assertEquals(1000 - GameData.tournamentFees[0], GameData.coins);
        // The first opponent is slot 1, shown as player 2 of the match.
        assertEquals(bracket[0][1].getId(), player(2).getId());
    }

    @Test
    public void wonRoundFillsTheNextRoundAndCoversTheLosers() throws Exception {
        Player[][] bracket = openBracket(mainMenu());
        playBracket();
        winFrame();
        // State 8 is the bracket shown between rounds.
        assertEquals(8, state(game));
        assertEquals(GameData.avatarIndex, bracket[1][0].getId());
        assertTrue(bracket[0][1].isEliminated());
        // In every other pair exactly one player is eliminated, and the survivor fills
        // bracket[1][pair]. For example, pair 2 compares slots 4 and 5 and checks bracket[1][2].
        for (int pair = 1; pair < 4; pair++) {
            Player winner = bracket[0][2 * pair].isEliminated() ? bracket[0][2 * pair + 1] : bracket[0][2 * pair];
            assertEquals(winner.getId(), bracket[1][pair].getId());
            assertNotEquals(bracket[0][2 * pair].isEliminated(), bracket[0][2 * pair + 1].isEliminated());
        }
        // The first-row point and the point one avatar icon to its right must differ in colour
        // once the slot-1 loser is covered.
        int x = (Integer) get(game, "firstRowX") + 12;
        int y = (Integer) get(game, "firstRowY") + 12;
        assertNotEquals(pixel(x, y), pixel(x + GameTableView.avatarIconW, y));
        // FIRE leaves the bracket for the next match, state 1, against the winner of pair 1.
        press(FIRE);
        assertEquals(1, state(game));
        assertEquals(bracket[1][1].getId(), player(2).getId());
    }

    @Test
    public void lostRoundEndsTheTournament() throws Exception {
        openBracket(mainMenu());
        playBracket();
        loseFrame();
        // A loss goes to state 7, names the opponent as winner and clears the saved tournament.
        assertEquals(7, state(game));
        assertEquals(player(2).getName() + " WINS!", get(game, "winnerText"));
        assertFalse(GameData.hasSavedTournament);
        press(FIRE);
        assertTrue(ScreenRouter.activeScreen instanceof MenuScreen);
    }

    @Test
    public void wonFinalPaysTheGrandPrizeAndTheTrophy() throws Exception {
        GameData.coins = 1000;
        openBracket(mainMenu());
        playBracket();
        // Three won frames with FIRE between them play all three rounds through the final.
        winFrame();
        press(FIRE);
        winFrame();
        press(FIRE);
        winFrame();
        assertEquals(10, state(game));
        // The fee is taken once and the first prize added once, so 1000 becomes 1000 − fee +
        // prize.
        assertEquals(1000 - GameData.tournamentFees[0] + GameData.tournamentPrizes[0], GameData.coins);
        assertEquals(1, GameData.winsDone[0]);
        assertEquals(1, GameData.trophiesOwned[0]);
        // BACK must not leave the trophy state; only FIRE returns to the menu.
        press(BACK);
        assertEquals(10, state(game));
        press(FIRE);
        assertTrue(ScreenRouter.activeScreen instanceof MenuScreen);
    }

    @Test
    public void quitTournamentResumesAtItsRoundWithoutASecondFee() throws Exception {
        GameData.coins = 1000;
        Player[][] bracket = openBracket(mainMenu());
        playBracket();
        winFrame();
        // This key sequence quits the tournament at its second round and returns to the menu.
        press(FIRE, BACK, DOWN, FIRE, SOFT_LEFT);
        assertTrue(ScreenRouter.activeScreen instanceof MenuScreen);
        // Overwriting the in-memory save fields and then calling load() proves the resume reads
        // what quitting stored.
        GameData.hasSavedTournament = false;
        GameData.savedRound = 0;
        Arrays.fill(GameData.savedBracketIds[1], -1);
        GameData.load();
        MenuScreen menu = mainMenu();
        // With a save present, the shorter path FIRE, DOWN, FIRE reaches the bracket, now at round
        // 1.
        press(FIRE, DOWN, FIRE);
        assertEquals(15, state(menu));
        assertEquals(1, get(menu, "currentRound"));
        Player[][] resumed = (Player[][]) get(menu, "bracket");
        assertEquals(bracket[1][1].getId(), resumed[1][1].getId());
        assertTrue(resumed[0][1].isEliminated());
        // Playing the resumed round must leave coins unchanged, since the fee was paid at the
        // first play.
        int coins = GameData.coins;
        playBracket();
        assertEquals(coins, GameData.coins);
        assertEquals(1, get(game, "tourneyMatch"));
        assertEquals(bracket[1][1].getId(), player(2).getId());
    }
}
