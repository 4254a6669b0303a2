/*
 * Drives whole matches on the running PoolGame through the Game and Table helpers: key presses,
 * taps, frame steps and reflective field access. They check the entry fee and rack, aiming and
 * power, group assignment, scratches, the computer's turn, how a frame ends and the pause menu.
 * States are read as raw numbers through state(game) and playState().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;
import static unnamed.Table.*;

import org.junit.Test;

public class MatchTest {

    @Test
    public void matchTakesTheFeeAndSetsUpTheTable() throws Exception {
        GameData.coins = 500;
        startMatch();
        assertEquals(500 - GameData.matchFees[0], GameData.coins);
        assertEquals(1, state(game));
        assertEquals(16, balls().length);
        assertEquals(GameData.avatarIndex, player(1).getId());
        assertNotEquals(GameData.avatarIndex, player(2).getId());
        // The player's side of the title is the fixed name JACK, followed by the opponent's name.
        assertEquals("JACK VS " + player(2).getName(), get(game, "matchTitle"));
        // Only indexes 0 to 14 are object balls; index 15 is the cue ball, as cue() in Table reads
        // it.
        for (int i = 0; i < 15; i++) {
            assertTrue(!balls()[i].isPotted() && balls()[i].getY() < 100);
        }
        // The private placeBalls is called by reflection 1000 times, so every rack it produces has
        // to hold exactly 7 balls of type 1. Before each re-rack, every ball's body is first
        // passed to world.b.
        java.lang.reflect.Method rack = PoolGame.class.getDeclaredMethod("placeBalls", int.class, int.class);
        rack.setAccessible(true);
        a.a.a.b world = (a.a.a.b) get(game, "world");
        for (int racks = 0; racks < 1000; racks++) {
            for (Ball ball : balls()) {
                world.b(ball.getBody());
            }
            rack.invoke(game, 16, balls()[0].getRadius());
            int solids = 0;
            for (Ball ball : balls()) {
                solids += ball.getType() == 1 ? 1 : 0;
            }
            assertEquals(7, solids);
        }
        givePlayerTheTurn();
        frames(1);
        int frame = player(2).getAvatarFrame();
        int[] avatar = new int[1];
        // Avatar sheet cells are 24 px wide in 7 columns, and the sample is taken at a cell's
        // centre. Frame 9, for example, is column 2 and row 1, which gives (60, 36). Masking with
        // 0xFFFFFF drops alpha before the pixel is compared with the screen.
        javax.microedition.lcdui.Image.createImage("/avatars_small.png").getRGB(avatar, 0, 1, frame % 7 * 24 + 12, frame / 7 * 24 + 12, 1, 1);
        assertEquals(avatar[0] & 0xFFFFFF, pixel((Integer) get(game, "rightAvatarX") + 12, (Integer) get(game, "rightAvatarY") + 12));
    }

    @Test
    public void aimPowerAndShotMoveTheBalls() throws Exception {
        startMatch();
        givePlayerTheTurn();
        long angle = (Long) get(game, "aimAngle");
        hold(LEFT, 10);
        hold(KEY_NUM6, 4);
        // Ten LEFT frames and four 6-key frames give a net of -6, so each frame held turns the aim
        // by one degree.
        assertEquals(angle - 6, (long) (Long) get(game, "aimAngle"));
        // A tap with no movement aims the shot along the line from the touch point through the cue
        // ball.
        drag(60, 200, 60, 200);
        assertEquals(SpriteLoader.atan2Degrees(cue().getY() - 200, cue().getX() - 60), (long) (Long) get(game, "aimAngle"));
        aimAt(120, 40);
        // DOWN raises the power and UP lowers it, one step per frame: 20 - 5 = 15.
        hold(DOWN, 20);
        hold(UP, 5);
        assertEquals(15, get(game, "power"));
        int[] start = {balls()[0].getX(), balls()[0].getY()};
        int barY = (Integer) get(game, "powerBarY");
        // The press, drags and release all run while the canvas monitor is held, so the power can
        // be read at 80 before the release fires the shot.
        synchronized (canvas) {
            // Power follows how far the drag has gone below the bar: ending at barY + 80 gives 80.
            canvas.pointerPressed(15, barY + 2);
            canvas.pointerDragged(15, barY + 40);
            canvas.pointerDragged(15, barY + 80);
            assertEquals(80, get(game, "power"));
            canvas.pointerReleased(15, barY + 80);
        }
        assertEquals(1, playState());
        assertEquals(0, get(game, "power"));
        frames(3);
        assertTrue(cue().getBody().g().d() > 0);
        // Waits up to 2000 frames for the shot to end. After that, every ball must report 0 from
        // getBody().g().d() and be either potted or inside x 36 to 204 and y 10 to 310.
        until(() -> playState() != 1, 2000);
        for (Ball ball : balls()) {
            assertEquals(0, ball.getBody().g().d());
            assertTrue(ball.isPotted() || ball.getY() > 10 && ball.getY() < 310 && ball.getX() > 36 && ball.getX() < 204);
        }
        assertTrue(balls()[0].getX() != start[0] || balls()[0].getY() != start[1] || balls()[0].isPotted());
    }

    @Test
    public void potsGiveTheGroupShowBesideTheAvatarAndKeepTheTurn() throws Exception {
        startMatch();
        givePlayerTheTurn();
        // This first pot leaves the groups unassigned but still keeps the turn.
        potIntoLeftMiddlePocket(balls()[0]);
        assertTrue(balls()[0].isPotted());
        assertFalse((Boolean) get(game, "typesAssigned"));
        assertTrue(playerTurn());
        Ball second = balls()[1];
        // The second pot assigns the groups: the player gets the potted ball's type and the
        // computer gets 3 - type, so 1 and 2 swap.
        play(second, 165, 160, 130, 160, 30);
        assertTrue(second.isPotted());
        assertEquals(second.getType(), player(1).getBallType());
        assertEquals(3 - second.getType(), player(2).getBallType());
        assertTrue(playerTurn());
        assertEquals(0, playState());
        frames(1);
        int[] potted = new int[1];
        // The first icon beside the left avatar is the lower id when both potted balls share a
        // type, and otherwise it is the second ball.
        int first = second.getType() == balls()[0].getType() ? Math.min(balls()[0].getId(), second.getId()) : second.getId();
        // The balls_small sheet has 10 px cells in 5 columns indexed by id - 1. Id 7, for example,
        // samples (15, 11).
        javax.microedition.lcdui.Image.createImage("/balls_small.png").getRGB(potted, 0, 1, (first - 1) % 5 * 10 + 5, (first - 1) / 5 * 10 + 1, 1, 1);
        assertEquals(potted[0] & 0xFFFFFF, pixel((Integer) get(game, "leftPottedX") + 5, (Integer) get(game, "leftPottedY") + 1));
        // A mid-table shot that is not set up for a pocket passes the turn to the computer and
        // leaves playState at 0.
        play(ballOfType(player(1).getBallType()), 120, 200, 120, 240, 20);
        assertFalse(playerTurn());
        assertEquals(0, playState());
    }

    @Test
    public void scratchGivesTheCueBallInHandToBePlacedAndShot() throws Exception {
        startMatch();
        givePlayerTheTurn();
        // The cue ball is sent straight at the left middle pocket spot (47, 160). Potting it
        // passes the turn with playState 2.
        move(cue(), 90, 160);
        aimAt(47, 160);
        shoot(30);
        assertFalse(playerTurn());
        assertEquals(2, playState());
        // As soon as the computer's shot starts, its cue ball is moved onto the pocket spot, so
        // the computer scratches too and the player gets ball in hand.
        until(() -> playState() == 1, 100);
        move(cue(), 47, 160);
        until(() -> playState() != 1, 2000);
        assertTrue(playerTurn());
        assertEquals(2, playState());
        int x = cue().getX();
        // In ball in hand, RIGHT moves the cue ball one pixel per frame.
        hold(RIGHT, 10);
        assertEquals(x + 10, cue().getX());
        // A drag puts the cue ball where it is released and leaves ball in hand, and then FIRE
        // shoots.
        drag(120, 200, 120, 220);
        assertEquals(0, playState());
        assertEquals(120, cue().getX());
        assertEquals(220, cue().getY());
        press(FIRE);
        assertEquals(1, playState());
    }

    @Test
    public void computerAimsShootsAndPots() throws Exception {
        startMatch();
        givePlayerTheTurn();
        play(balls()[0], 120, 200, 120, 240, 20);
        assertFalse(playerTurn());
        Ball target = balls()[1];
        // This is the same layout potIntoLeftMiddlePocket uses, set up before the computer shoots,
        // so its shot pots the target, gives it that group and keeps its turn.
        move(target, 75, 160);
        move(cue(), 110, 160);
        until(() -> playState() == 1, 100);
        until(() -> playState() != 1, 2000);
        assertTrue(target.isPotted());
        assertEquals(target.getType(), player(2).getBallType());
        assertFalse(playerTurn());
    }

    @Test
    public void blackAfterTheGroupWinsAndBeforeItLoses() throws Exception {
        GameData.coins = 500;
        startMatch();
        int opponent = player(2).getId();
        // winFrame clears group 1 and then pots the black, which wins. Coins end as 500 minus the
        // fee plus the prize.
        winFrame();
        assertEquals(7, state(game));
        assertEquals("JACK WINS!", get(game, "winnerText"));
        assertEquals(500 - GameData.matchFees[0] + GameData.matchPrizes[0], GameData.coins);
        assertEquals(1, GameData.matchWinsDone[0]);
        // FIRE starts the next frame of the series against the same opponent, with all 15 object
        // balls back on the table.
        press(FIRE);
        assertEquals(1, state(game));
        assertEquals(opponent, player(2).getId());
        assertEquals(15, countOnTable());
        // Potting the black before the group is cleared loses the frame and leaves the coins
        // unchanged.
        loseFrame();
        assertEquals(7, state(game));
        assertEquals(player(2).getName() + " WINS!", get(game, "winnerText"));
        assertEquals(500 - GameData.matchFees[0] + GameData.matchPrizes[0], GameData.coins);
        press(DOWN, FIRE);
        assertTrue(ScreenRouter.activeScreen instanceof MenuScreen);
    }

    @Test
    public void backPausesWithResumeOptionsAndQuitCountingALoss() throws Exception {
        startMatch();
        // BACK pauses into state 2, and FIRE resumes.
        press(BACK);
        assertEquals(2, state(game));
        press(FIRE);
        assertEquals(1, state(game));
        press(BACK, DOWN, DOWN, FIRE);
        assertEquals(3, state(game));
        press(FIRE);
        // In the pause menu's options entry, the first item toggles music; its label reads MUSIC
        // OFF after one FIRE.
        assertEquals("MUSIC OFF", menuLabels()[0]);
        press(FIRE, DOWN, FIRE);
        assertEquals(6, state(game));
        press(BACK, DOWN, DOWN, FIRE);
        assertEquals(4, state(game));
        press(BACK, UP, FIRE);
        assertEquals("POOL PRO 2 1.0.0", get(game, "versionText"));
        press(BACK, BACK);
        assertEquals(2, state(game));
        int losses = GameData.getLosses();
        // The second pause item asks to quit (state 11). SOFT_LEFT confirms, returns to the menu
        // and records one more loss.
        press(DOWN, FIRE);
        assertEquals(11, state(game));
        press(SOFT_LEFT);
        assertTrue(ScreenRouter.activeScreen instanceof MenuScreen);
        assertEquals(losses + 1, GameData.getLosses());
    }

    /**
     * Counts only indexes 0 to 14, so the cue ball is never included.
     */
    private static int countOnTable() throws Exception {
        int count = 0;
        for (int i = 0; i < 15; i++) {
            count += balls()[i].isPotted() ? 0 : 1;
        }
        return count;
    }

    /**
     * This is the MIDP key code for the 6 key.
     */
    static final int KEY_NUM6 = 54;
}
