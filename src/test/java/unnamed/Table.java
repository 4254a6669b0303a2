package unnamed;

import static unnamed.Game.*;

import a.a.a.a.a_2;
import a.a.a.a.c;

/**
 * Arranges and plays shots on the running PoolGame: balls are moved through their physics bodies,
 * the cue is turned with the arrow keys and the shot is fired with FIRE, as a player does.
 */
final class Table {

    static PoolGame game;

    static PoolGame startMatch() throws Exception {
        mainMenu();
        GameData.coins = Math.max(GameData.coins, GameData.matchFees[0]);
        press(FIRE, FIRE, FIRE);
        game = ScreenRouter.game;
        frames(1);
        return game;
    }

    static PoolGame current() {
        return game = ScreenRouter.game;
    }

    static Ball[] balls() throws Exception {
        return (Ball[]) get(game, "balls");
    }

    static Ball cue() throws Exception {
        return balls()[15];
    }

    static Ball ballOfType(int type) throws Exception {
        for (Ball ball : balls()) {
            if (ball.getType() == type && !ball.isPotted()) {
                return ball;
            }
        }
        return null;
    }

    static Player player(int number) throws Exception {
        return (Player) get(game, "player" + number);
    }

    static boolean playerTurn() throws Exception {
        return (Boolean) get(game, "player1Turn");
    }

    static int playState() throws Exception {
        return (Integer) get(game, "playState");
    }

    static void givePlayerTheTurn() throws Exception {
        set(game, "player1Turn", true);
        set(game, "player2Turn", false);
    }

    static void move(Ball ball, int x, int y) {
        ball.getBody().b(new a_2(c.b(x), c.b(y)));
        ball.getBody().c(new a_2(0, 0));
    }

    // turns the cue with the arrow keys until the shot points at (x, y)
    static void aimAt(int x, int y) throws Exception {
        int target = (int) Math.round(Math.toDegrees(Math.atan2(y - cue().getY(), x - cue().getX()))) + 180;
        int delta = ((target - (int) (long) (Long) get(game, "aimAngle")) % 360 + 540) % 360 - 180;
        if (delta == 0) {
            hold(RIGHT, 1);
            delta = -1;
        }
        hold(delta > 0 ? RIGHT : LEFT, Math.abs(delta));
    }

    static void shoot(int power) throws Exception {
        int delta = power - (Integer) get(game, "power");
        hold(delta > 0 ? DOWN : UP, Math.abs(delta));
        press(FIRE);
        until(() -> playState() != 1 || state(game) != 1, 2000);
    }

    // hits ball from the cue placed at (cueX, cueY) towards (x, y) where the ball is put
    static void play(Ball ball, int x, int y, int cueX, int cueY, int power) throws Exception {
        move(ball, x, y);
        move(cue(), cueX, cueY);
        frames(1);
        aimAt(x, y);
        shoot(power);
    }

    static void potIntoLeftMiddlePocket(Ball ball) throws Exception {
        play(ball, 75, 160, 110, 160, 30);
    }

    static void assignGroups(int type) throws Exception {
        set(game, "typesAssigned", true);
        set(game, "typesUnassigned", false);
        player(1).setBallType(type);
        player(2).setBallType(3 - type);
    }

    // the player has potted the whole group and is on the black
    static void putPlayerOnTheBlack(int type) throws Exception {
        assignGroups(type);
        potGroupBut(type, null);
        player(1).setOnBlack(true);
    }

    static void potGroupBut(int type, Ball kept) throws Exception {
        int[] left = (int[]) get(game, type == 1 ? "solidsLeft" : "stripesLeft");
        for (Ball ball : balls()) {
            if (ball.getType() == type && !ball.isPotted() && ball != kept) {
                ball.setPotted(true);
                ((a.a.a.b) get(game, "world")).b(ball.getBody());
                left[ball.getId() - (type == 1 ? 1 : 9)] = 0;
            }
        }
    }

    static void winFrame() throws Exception {
        givePlayerTheTurn();
        putPlayerOnTheBlack(1);
        potIntoLeftMiddlePocket(ballOfType(3));
    }

    static void loseFrame() throws Exception {
        givePlayerTheTurn();
        potIntoLeftMiddlePocket(ballOfType(3));
    }
}
