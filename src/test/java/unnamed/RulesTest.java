/*
 * Checks foul and black-ball rules on set-up tables: hitting nothing or the other group first,
 * potting the black together with the cue ball, clearing the computer's last group ball, and the
 * entry fee a series needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;
import static unnamed.Table.*;

import org.junit.Test;

public class RulesTest {

    @Test
    public void hittingNothingOrTheOtherGroupFirstGivesTheCueBallInHand() throws Exception {
        startMatch();
        givePlayerTheTurn();
        // The cue ball shoots straight down with no ball in its path, so the foul hands the
        // computer ball in hand.
        move(cue(), 120, 200);
        aimAt(120, 260);
        shoot(30);
        assertFalse(playerTurn());
        assertEquals(2, playState());

        startMatch();
        givePlayerTheTurn();
        // With the player on group 1, hitting a group 2 ball first is also a foul.
        assignGroups(1);
        play(ballOfType(2), 120, 200, 120, 240, 20);
        assertFalse(playerTurn());
        assertEquals(2, playState());
    }

    @Test
    public void blackPottedWithTheCueBallLoses() throws Exception {
        startMatch();
        givePlayerTheTurn();
        putPlayerOnTheBlack(2);
        hold(DOWN, 30);
        press(FIRE);
        // Once the shot is under way, the black is put at the left pocket spot and the cue ball at
        // the mirrored spot (193, 160), so both drop in the same shot and the computer wins.
        move(ballOfType(3), 47, 160);
        move(cue(), 193, 160);
        until(() -> state(game) != 1, 100);
        assertEquals(7, state(game));
        assertEquals(player(2).getName() + " WINS!", get(game, "winnerText"));
    }

    @Test
    public void pottingTheComputersLastBallPutsItOnTheBlack() throws Exception {
        startMatch();
        givePlayerTheTurn();
        assignGroups(1);
        Ball last = ballOfType(2);
        // Every other group 2 ball is taken off the table, so potting the last one puts the
        // computer on the black and passes the turn to it.
        potGroupBut(2, last);
        potIntoLeftMiddlePocket(last);
        assertTrue(last.isPotted());
        assertFalse(playerTurn());
        assertTrue(player(2).isOnBlack());
        assertFalse(player(1).isOnBlack());
        // The computer must then start its own shot within 200 frames.
        until(() -> playState() == 1, 200);
    }

    @Test
    public void aSeriesNeedsTheWholeFee() throws Exception {
        // One coin short of the fee leads to state 12 instead of a match. With exactly the fee,
        // the match starts and the coins fall to 0.
        GameData.coins = GameData.matchFees[0] - 1;
        MenuScreen menu = mainMenu();
        press(FIRE, FIRE, FIRE);
        assertEquals(12, state(menu));
        GameData.coins = GameData.matchFees[0];
        press(BACK, FIRE, FIRE);
        assertTrue(ScreenRouter.activeScreen instanceof PoolGame);
        assertEquals(0, GameData.coins);
    }
}
