/*
 * Checks GameData's progress bookkeeping by calling it directly: table wins turning into trophies,
 * the win percentage, and a tournament bracket saved, reloaded and cleared. GameData's fields are
 * static, so each test reads its starting values instead of assuming zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameDataTest {

    @Before
    public void setUp() throws Exception {
        Game.start();
    }

    @Test
    public void trophyComesWithTheWinsNeededAndTheWinsStopThere() {
        // Earlier tests leave wins behind, so the count is taken as a baseline. The loop stops one
        // win short of matchWinsNeeded[4], which leaves the trophy still unowned.
        int won = GameData.getGamesWon();
        for (int i = 1; i < GameData.matchWinsNeeded[4]; i++) {
            GameData.markTableWon(4);
        }
        assertEquals(0, GameData.matchTrophiesOwned[4]);
        GameData.markTableWon(4);
        // A win beyond the requirement still adds to games won, but matchWinsDone stays capped at
        // matchWinsNeeded[4] and no second trophy is given.
        GameData.markTableWon(4);
        assertEquals(1, GameData.matchTrophiesOwned[4]);
        assertEquals(GameData.matchWinsNeeded[4], GameData.matchWinsDone[4]);
        // With matchWinsNeeded[4] = 3, for example, the loop runs 2 times and then 2 more calls
        // follow, so 4 wins are added, which is 3 + 1.
        assertEquals(won + GameData.matchWinsNeeded[4] + 1, GameData.getGamesWon());
        // Tournament trophies sit in their own arrays: winsNeeded[3] wins at index 3 give that
        // trophy and leave trophiesOwned[4] untouched.
        for (int i = 0; i < GameData.winsNeeded[3]; i++) {
            GameData.markTournamentWon(3);
        }
        assertEquals(1, GameData.trophiesOwned[3]);
        assertEquals(0, GameData.trophiesOwned[4]);
    }

    @Test
    public void winRateIsZeroWithoutGamesAndRoundsDown() throws Exception {
        // Game.set writes the private counters by reflection. With no games played the percentage
        // must be 0, not a division by zero.
        Game.set(GameData.class, "gamesWon", 0);
        Game.set(GameData.class, "losses", 0);
        assertEquals(0, GameData.getWinPercent());
        GameData.recordTournamentWin();
        GameData.recordLoss();
        GameData.recordLoss();
        // One win in three games gives 33.3, which the integer result truncates to 33.
        assertEquals(33, GameData.getWinPercent());
    }

    @Test
    public void savedBracketKeepsIdsAndEliminatedSlotsUntilCleared() {
        // Rounds of 8, 4 and 2 slots. The first round holds ids 3 to 10, so slot 5 holds id 8, and
        // only slot 0 of round 1 is filled.
        Player[][] bracket = {new Player[8], new Player[4], new Player[2]};
        for (int slot = 0; slot < 8; slot++) {
            bracket[0][slot] = new Player(slot + 3);
        }
        bracket[0][5].setEliminated(true);
        bracket[1][0] = new Player(3);
        GameData.saveBracket(bracket, 1);
        GameData.saveTournament();
        // Spoiling the in-memory copy proves that load() restores the values from storage and not
        // from memory.
        GameData.hasSavedTournament = false;
        GameData.savedBracketIds[0][5] = 0;
        GameData.load();
        assertTrue(GameData.hasSavedTournament);
        assertEquals(1, GameData.savedRound);
        assertEquals(8, GameData.savedBracketIds[0][5]);
        // An empty slot is stored as -1.
        assertEquals(-1, GameData.savedBracketIds[1][1]);
        Player restored = new Player(GameData.savedBracketIds[0][5]);
        restored.setSavedState(GameData.savedBracketStates[0][5]);
        assertTrue(restored.isEliminated());
        restored.setSavedState(GameData.savedBracketStates[0][4]);
        assertFalse(restored.isEliminated());
        // After clearing, a reload must report no saved tournament and reset the ids to -1.
        GameData.clearSavedTournament();
        GameData.load();
        assertFalse(GameData.hasSavedTournament);
        assertEquals(-1, GameData.savedBracketIds[0][0]);
    }
}
