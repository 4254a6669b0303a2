/*
 * Runs a pool frame between player one and a computer opponent, plus its pause, help, language,
 * result and tournament-bracket screens. The state field picks which branch of update, paint,
 * handleInput and the pointer handlers runs. playState splits table play into aiming, rolling and
 * cue-ball placement. startGame rebuilds the world, cushions, pockets and rack. Each update then
 * calls world.c(), detects pots by distance to pocket centres, and once every ball has stopped
 * settles fouls, ball types and whose turn it is. When the black drops, startTournamentRound pays
 * prizes, advances the bracket and moves to a result or bracket screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PoolGame implements Screen {
    /**
     * Static so that the static startNewGame can build the next MenuScreen from it. Every
     * constructor call overwrites it.
     */
    private static Canvas canvas;
    /**
     * Selects the active screen. 0 makes the next update call startGame, 1 is table play, 2 the
     * pause menu, 3 the main menu, 4 help, 5 about, 6 the language grid, 7 the match result, 8 the
     * bracket between tournament rounds, 10 the tournament-won bracket and 11 the quit
     * confirmation. A handler ignores any value it has no case for.
     */
    private int state;
    // 0 = aiming, 1 = balls rolling, 2 = placing the cue ball
    private int playState;
    /**
     * Sixteen balls after createBalls. Indices 0 to 14 are racked by placeBalls, and index 10 is
     * always the black (type 3). Index 15 is the cue ball (type 0), which the rest of the class
     * addresses directly as balls[15].
     */
    private Ball[] balls;
    /**
     * Six pockets, filled by buildTable in this order: bottom right, bottom left, middle left,
     * middle right, top left, top right. Their aim points feed the computer's shot search.
     */
    private Pocket[] pockets;

    // aiming/cue state
    private long aimAngle = 90;
    /**
     * Length in pixels of the drawn cue stick. startGame resets it to half the screen height, so a
     * 320-pixel-high screen gives 160. Shot velocity is taken from the stick's end to the cue
     * ball, so this length also scales every human shot.
     */
    private int cueLength = 150;
    /**
     * The drawn stick. Its start sits two ball radii out from the cue ball along aimAngle and its
     * end sits cueLength out. Shots push the cue ball from the end towards the centre, which is
     * along aimAngle + 180.
     */
    private Segment cueLine = new Segment(0, 0, 0, 0);
    /**
     * Guide line painted while player one aims. Its end is the cue ball centre. Its start is the
     * contact point, the cushion or rail hit, or a point one screen height away.
     */
    private Segment aimLine = new Segment(0, 0, 0, 0);
    /**
     * Derived as 3 * (power / 5) with a floor of 1, so power 42 gives 3 * 8 = 24. The computer's
     * aimAt overwrites it with its own fixed value.
     */
    private int shotPower = 1;
    // physics world
    private a.a.a.b world;
    /**
     * Top-left corner of the four table tiles. startGame centres two tile widths, so a 240-wide
     * screen with 100-pixel tiles gives (240 - 200) >> 1 = 20.
     */
    private int tableX;
    private int tableY;
    /**
     * Set while scanning cue-ball contacts, for touching the black too early or touching the
     * opponent's type. It is cleared after the balls settle, and while set it stops pots from
     * counting as good or bad.
     */
    private boolean foul = false;
    /**
     * Becomes true on the first frame the cue ball's contact list shows a non-cushion body. If it
     * is still false when everything stops, the turn passes and the opponent gets the cue ball in
     * hand.
     */
    private boolean cueHitBall = false;
    // table layout positions
    private int rightPanelX;
    private int powerPanelY;
    private int cornerX;
    private int cornerY;
    private int leftAvatarX;
    private int leftAvatarY;
    private int rightAvatarX;
    private int rightAvatarY;
    private int leftPottedX;
    private int leftPottedY;
    private int rightPottedX;
    private int rightPottedY;
    private int pottedSpacing;
    private int powerBarX;
    private int powerBarY;
    /**
     * Pixel offset of the power bar image below powerBarY. Keys change it by one per frame and
     * drags set it from the finger. startGame and each touch shot return it to 0.
     */
    private int power;
    /**
     * Clip rectangle inside which paintTable draws the shifted power bar, so the part pushed below
     * the panel stays hidden.
     */
    private int powerClipX;
    private int powerClipY;
    private int powerClipW;
    private int powerClipH;
    /**
     * One flag per solid: id n in 1..7 is stored at index n - 1 and drops to 0 when that ball is
     * potted. allPotted on this array decides whether a solids player moves on to the black.
     */
    private int[] solidsLeft = {1, 1, 1, 1, 1, 1, 1};
    /**
     * Same scheme for stripes, with ids 9 and above stored at id - 9, so id 12 clears index 3.
     */
    private int[] stripesLeft = {1, 1, 1, 1, 1, 1, 1};
    /**
     * Running counters used only inside paintTable to stack potted-ball icons. Each loop resets
     * its counter to 0 afterwards, so the next frame starts from the top again.
     */
    private int solidsDrawn;
    private int stripesDrawn;
    private Player player1;
    private Player player2;
    /**
     * Turn flags kept as opposites. chooseFirstPlayer sets exactly one and switchPlayer flips
     * both, so player2Turn means the computer is to play.
     */
    private boolean player1Turn;
    private boolean player2Turn;
    /**
     * Dialog geometry from layoutDialog. Entries [0] and [1] are the position; [2] and [3] are
     * tile counts that the code multiplies by dialogTileWidth and dialogTileHeight to get pixels.
     * The other int[] boxes follow the same layout.
     */
    private int[] confirmBox;
    private StringBuffer confirmText = new StringBuffer();
    private int[] languageBox;
    private int languageGap;
    private int languageX;
    private int languageY;
    private int languageW;
    private int languageH;
    /**
     * Language grid cursor over 2 columns and 3 rows. applyLanguage reads the cell as row * 2 +
     * col.
     */
    private int selectedCol;
    private int selectedRow;
    private String languageCode;
    private int[] aboutBox;
    private int[] aboutTextBox;
    private int logoX;
    private int logoY;
    private int versionX;
    private int versionY;
    private String versionText;
    private int[] helpBox;
    private int[] textBox;
    private int helpTextY;
    private int helpX;
    private int helpY;
    private int helpInnerW;
    private int helpInnerH;
    private int helpTextW;
    private int helpTextH;
    private StringBuffer helpText = new StringBuffer();
    /**
     * Result dialog content, filled by startTournamentRound and drawn in state 7. winnerId selects
     * the avatar frame, and prize is the amount shown beside the coin.
     */
    private String winnerText;
    private int winnerId;
    private int[] resultBox;
    private int resultBoxY;
    private int winnerTextX;
    private int winnerTextY;
    private int winnerAvatarX;
    private int winnerAvatarY;
    private int prizeLabelX;
    private int prizeLabelY;
    private int prize;
    private int prizeX;
    private int prizeY;
    private int prizeCoinX;
    private int prizeCoinY;
    private String prizeLabel;
    private int[] roundBox;
    private int roundBoxY;
    private int trophyX;
    private int trophyY;
    private int roundTitleX;
    private int roundTitleY;
    private String roundTitle;
    private String grandPrizeLabel;
    private int grandPrizeLabelX;
    private int grandPrizeLabelY;
    private String grandPrizeText;
    private int grandPrizeX;
    private int grandPrizeY;
    private int grandPrizeCoinX;
    private int grandPrizeCoinY;
    /**
     * Bracket row spacing and row origins computed by startTournamentRound. paintBracket and
     * paintTournamentBracket step across the rows from these origins.
     */
    private int bracketRowGap;
    private int bracketPairGap;
    private int finalRowX;
    private int finalRowY;
    private int semiRowX;
    private int semiRowY;
    private int firstRowX;
    private int firstRowY;
    private int championX;
    private int championY;
    /**
     * Set by onTournamentSelect just before startGame. The tournament branch there then leaves the
     * bracket, players and table images as startTournamentRound left them. startGame clears it
     * again at its end.
     */
    private boolean restartRequested = false;
    /**
     * Cue ball position captured when the pause menu opens. It is restored on resume only if the
     * player was placing the cue ball.
     */
    private int savedCueX;
    private int savedCueY;
    /**
     * Highlighted item of whichever menu is on screen. selectNextItem and selectPreviousItem wrap
     * it within GameTableView.menuItemCount.
     */
    private int selectedItem;
    /**
     * Last cushion or rail point hit by the aim ray, or null when neither was hit. paintTable uses
     * it to decide whether to draw bounceLine.
     */
    private Vec2 railHit = new Vec2();
    /**
     * Short reflected segment drawn from a cushion hit. Each aim update first resets it to
     * (-1,-1,-1,-1). It is set to null when only the rail rectangle was hit, which paintTable
     * treats as nothing to draw.
     */
    private Segment bounceLine = new Segment();
    /**
     * Scratch values for the nearest-target search. minDist starts at Integer.MAX_VALUE and keeps
     * the smallest squared distance from the cue ball seen so far; dist holds the current
     * candidate's.
     */
    private int minDist = Integer.MAX_VALUE;
    private int dist = 0;
    /**
     * Index of the nearest ball the aim ray touches, or -1 when there is none. paint only draws
     * the ghost circle and targetLine when it is not -1.
     */
    private int targetIndex;
    private Segment targetLine = new Segment();
    /**
     * The computer's chosen target: a ghost or placement Ball made by the shot search, or, as a
     * last resort, a real ball. aimAt only reads its position.
     */
    private Ball targetBall = null;
    /**
     * Type of the ball findAimHit last touched, or -1 after a miss. paint colours the ghost circle
     * from it.
     */
    private int targetColor = -1;
    private boolean cueBallPotted = false;
    /**
     * Edge orientation of the last cushion hit found by rayToCushion, read by mirrorAngle. It is
     * true for an edge with equal y at both ends and false for equal x.
     */
    private boolean horizontalCushion = false;
    /**
     * Accumulates update's elapsed time while the computer is to shoot. Once it reaches aiDelay
     * the shot is fired and the timer returns to 0.
     */
    private int aiTimer = 0;
    private int aiDelay = 1000;
    /**
     * Cue ball centre at the moment of contact with the targeted ball, or null. Only findAimHit
     * sets it.
     */
    private Vec2 aimHit = new Vec2();
    // playable rail boundaries
    private int tableLeft;
    private int tableRight;
    private int tableTop;
    private int tableBottom;
    /**
     * Inner rectangle where a dragged cue ball may be dropped, inset from the playfield by a
     * screen-dependent number of cushion depths. Its sides also form railLines.
     */
    private int cueAreaLeft;
    private int cueAreaRight;
    private int cueAreaTop;
    private int cueAreaBottom;
    /**
     * The four sides of the cue area in order left, right, top, bottom. rayToRail tests them in
     * that order when no cushion is hit.
     */
    private Segment[] railLines;
    /**
     * True when a ball dropped before types were assigned and no foul was called.
     */
    private boolean openTablePot = false;
    /**
     * Always changed together with typesAssigned and kept as its opposite. Both flip only once, on
     * the first pot that assigns solids and stripes.
     */
    private boolean typesUnassigned = true;
    private boolean typesAssigned = false;
    /**
     * Shot counters. playerShots and aiShots drive the periodic aim and power errors through
     * modulo. shotCount counts both sides and keeps the break shot from assigning types.
     */
    private int playerShots = 0;
    private int aiShots = 0;
    private int shotCount = 0;
    /**
     * Outcome of pots during the current shot. They are combined with foul, cueHitBall and the
     * potted flags when the balls settle, and all are cleared after settling.
     */
    private boolean goodPot = false;
    private boolean badPot = false;
    private boolean blackPotted = false;
    /**
     * Tournament draw in three rows: row 0 holds 8 players, row 1 the 4 semi-finalists and row 2
     * the 2 finalists. Slot 0 of each row is player one's entry, and setEliminated marks losers
     * for the bracket painters.
     */
    private Player[][] bracket;
    /**
     * Index into GameData's prize, fee, name and trophy tables for the table or tournament being
     * played.
     */
    private int tableIndex;
    private boolean matchMode = false;
    private boolean tournamentMode = false;
    /**
     * Tournament round: 0 for the first round, 1 for the semi-final, 2 for the final. It also
     * selects which bracket row startGame draws players from and which row gets the spinner in
     * paintBracket.
     */
    private int tourneyMatch = 0;
    private int opponentId;
    /**
     * Set when the player chooses to play again from the match result, so startGame keeps
     * opponentId and the loaded table images. startGame clears it.
     */
    private boolean replaySameOpponent = false;
    private int tableBgImageIndex;
    private int tableImageIndex;
    private String matchTitle;
    private int matchTitleX;
    private int matchTitleY;
    /**
     * Cue ball start height, set by placeBalls a quarter tile above tableBottom. A potted cue ball
     * is returned to the table centre at this height.
     */
    private int cueStartY;
    /**
     * Cue ball spot picked for the computer's ball in hand, or null when nearestBallForShot found
     * nothing.
     */
    private Ball aiCuePlacement;
    /**
     * Counts elapsed time in every table frame and is reset only after a computer shot from ball
     * in hand. It can therefore already exceed aiDelay when placement starts.
     */
    private int idleTimer;
    /**
     * Animation frame 0..3 of the turn marker drawn by drawHand. tickSpinner advances it every
     * spinnerDelay.
     */
    private int spinnerFrame;
    private int spinnerTimer;
    private int spinnerDelay;
    /**
     * Touch position from pointerPressed. pointerDragged updates only lastTouchY, so the
     * horizontal drift it measures is from the press point while the vertical step is per event.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Set when a press lands strictly inside the cue stick's bounding box. Aim drags then subtract
     * 180 degrees from the computed angle.
     */
    private boolean reverseAim;
    /**
     * Marks that the current touch rotated the aim, so its release does not fire a shot.
     */
    private boolean aimDragged;
    /**
     * True when the touch started over the power panel. The drag then changes power instead of the
     * aim.
     */
    private boolean touchingPowerBar;

    /**
     * Leaves state at 0, so the first update builds the table. startMatchMode or
     * startTournamentMode must be called before then, because this constructor clears both mode
     * flags.
     */
    PoolGame(Canvas canvas) {
        aiCuePlacement = null;
        idleTimer = 0;
        spinnerFrame = 0;
        spinnerTimer = 0;
        spinnerDelay = 100;
        reverseAim = false;
        aimDragged = false;
        touchingPowerBar = false;
        PoolGame.canvas = canvas;
        // Restarts the music so it follows the current InputFlags.soundEnabled setting.
        // onStartMenuSelect repeats the same stop, setEnabled, play sequence after toggling sound.
        LocaleText.sound.stop();
        LocaleText.sound.setEnabled(InputFlags.soundEnabled);
        LocaleText.sound.play(LocaleText.music, -1);
        matchMode = false;
        tournamentMode = false;
        state = 0;
    }

    /**
     * Turns the selected grid cell into a language code, stores the matching text path in
     * Resources.textPath and returns to the main menu. The cell index is row * 2 + col, so row 1,
     * column 1 gives 3 and es. An index above 5 keeps the en default.
     */
    private void applyLanguage() {
        int index = (selectedRow << 1) + selectedCol;
        languageCode = "en";
        if (index == 0) {
            languageCode = "en";
        } else if (index == 1) {
            languageCode = "de";
        } else if (index == 2) {
            languageCode = "fr";
        } else if (index == 3) {
            languageCode = "es";
        } else if (index == 4) {
            languageCode = "pt";
        } else if (index == 5) {
            languageCode = "it";
        }
        // Only the path is stored here; for the code es it becomes /lang/es/text.txt.
        Resources.textPath = "/lang/" + languageCode + "/text.txt";
        showMainMenu();
    }

    /**
     * Builds the four-item main menu and enters state 3. The label set passed to loadMenuLabels is
     * -3 when sound is on and 3 when it is off. onStartMenuSelect swaps between the same two
     * values when sound is toggled, so the labels stay in step.
     */
    private void showMainMenu() {
        GameTableView.layoutMenu(4, true);
        selectedItem = 0;
        if (InputFlags.soundEnabled) {
            GameTableView.loadMenuLabels(-3, 1);
        } else {
            GameTableView.loadMenuLabels(3, 1);
        }
        GameTableView.setTitle(LocaleText.texts.get("MENU_4").toUpperCase());
        selectedItem = 0;
        state = 3;
    }

    /**
     * Handles a main menu choice. 0 toggles sound, 1 opens the language grid (state 6), 2 lays out
     * the help text (state 4) and 3 the about box (state 5). Any other index, such as one from a
     * touch outside the menu, does nothing.
     */
    private void onStartMenuSelect(int item) {
        switch (item) {
            case 0:
                {
                    // The labels are switched to the set for the new sound setting before the flag
                    // flips, matching what showMainMenu would load.
                    if (InputFlags.soundEnabled) {
                        GameTableView.loadMenuLabels(3, 1);
                        InputFlags.soundEnabled = !InputFlags.soundEnabled;
                    } else {
                        GameTableView.loadMenuLabels(-3, 1);
                        InputFlags.soundEnabled = !InputFlags.soundEnabled;
                    }
                    // Music is restarted after the flag changes, so setEnabled receives the new
                    // value.
                    LocaleText.sound.stop();
                    LocaleText.sound.setEnabled(InputFlags.soundEnabled);
                    LocaleText.sound.play(LocaleText.music, -1);
                    return;
                }
            case 1:
                GameTableView.setTitle(LocaleText.texts.get("MENU_20").toUpperCase());
                // Gaps are a fifth of an icon width. With 50-pixel icons the gap is 10, and the
                // dialog asks for 2*50 + 40 = 140 by 3*50 + 30 = 180 pixels.
                languageGap = GameTableView.languageIconW / 5;
                languageBox = GameTableView.layoutDialog(2 * GameTableView.languageIconW + 4 * languageGap,
                        3 * GameTableView.languageIconW + 3 * languageGap);
                // The grid origin sits two gaps in from the dialog's left edge and one gap below
                // its top.
                languageX = languageBox[0] + 2 * languageGap;
                languageY = languageBox[1] + languageGap;
                // languageW and languageH span the icon grid. pointerPressed divides them by 2 and
                // 3 to map a touch to a column and row.
                languageW = 2 * GameTableView.languageIconW + languageGap;
                languageH = 3 * GameTableView.flagHeight + 2 * languageGap;
                state = 6;
                return;
            case 2:
                {
                    GameTableView.setTitle(LocaleText.texts.get("MENU_21").toUpperCase());
                    // The requested help size is five sixths of the width and three fifths of the
                    // height. layoutDialog returns tile counts, and the next two lines round the
                    // size to whole tiles.
                    helpTextW = 5 * ScreenSize.width / 6;
                    helpTextH = 3 * ScreenSize.height / 5;
                    helpBox = GameTableView.layoutDialog(helpTextW, helpTextH);
                    helpTextW = GameTableView.dialogTileWidth * helpBox[2];
                    helpTextH = GameTableView.dialogTileHeight * helpBox[3];
                    // The inner text box takes 90 percent of the width and two thirds of the
                    // height, and is again rounded to inner tiles.
                    helpInnerW = 9 * helpTextW / 10;
                    helpInnerH = 4 * helpTextH / 6;
                    textBox = GameTableView.layoutInnerBox(helpInnerW, helpInnerH);
                    helpInnerW = GameTableView.innerTileWidth * textBox[2];
                    helpInnerH = GameTableView.innerTileHeight * textBox[3];
                    // helpText is reused between visits, so it is emptied first.
                    helpText.setLength(0);
                    helpText.append("Pool Pro 2\n");
                    helpText.append("V ");
                    // MIDlet-Version is read from the application descriptor through
                    // getAppProperty.
                    helpText.append(LocaleText.midlet.getAppProperty("MIDlet-Version"));
                    helpText.append("\n \n");
                    helpText.append(LocaleText.texts.get("SHORT_INS").toUpperCase());
                    helpText.append("\n \n");
                    helpText.append(LocaleText.texts.get("CONTROLS_KEYBORD"));
                    // Text wraps to 90 percent of the inner box width. The wrapped lines are
                    // painted in state 4 from helpTextY and scrolled by GameTableView.scrollUp,
                    // scrollDown and handleDrag.
                    int wrapWidth = 9 * helpInnerW / 10;
                    int wrapHeight = helpInnerH;
                    helpTextY = textBox[1];
                    GameTableView.wrapText(helpText.toString().toUpperCase(), wrapWidth, wrapHeight, 0, true);
                    // Shift binds more loosely than subtraction, so this is (width - arrowWidth) /
                    // 2. A 240-wide screen with 20-pixel arrows gives 110.
                    helpX = ScreenSize.width - GameTableView.arrowWidth >> 1;
                    // The arrows sit in the space below the inner box. The offset is half of the
                    // dialog height left over beneath it, minus the arrow icon height, then
                    // halved.
                    helpY = textBox[1] + helpInnerH + ((helpTextH - helpInnerH) / 2 - GameTableView.iconsOnHeight >> 1);
                    state = 4;
                    return;
                }
            case 3:
                {
                    GameTableView.setTitle(LocaleText.texts.get("MENU_22").toUpperCase());
                    // The about dialog uses the same five-sixths by three-fifths request as help.
                    // Its inner box takes 90 percent of the width and (h << 2) / 6, two thirds, of
                    // the height.
                    aboutBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, 3 * ScreenSize.height / 5);
                    int boxWidth = GameTableView.dialogTileWidth * aboutBox[2];
                    int boxHeight = GameTableView.dialogTileHeight * aboutBox[3];
                    aboutTextBox = GameTableView.layoutInnerBox(boxWidth * 9 / 10, (boxHeight << 2) / 6);
                    int innerHeight = GameTableView.innerTileHeight * aboutTextBox[3];
                    logoX = ScreenSize.width - GameTableView.logoWidth >> 1;
                    // The logo starts one twentieth of the inner height below its top. The version
                    // line ends one twentieth above its bottom.
                    logoY = aboutTextBox[1] + innerHeight / 20;
                    versionText = "POOL PRO 2 "
                            + LocaleText.midlet.getAppProperty("MIDlet-Version");
                    versionX = ScreenSize.width - TextRenderer.stringWidth(versionText, 0) >> 1;
                    versionY = aboutTextBox[1] + innerHeight - innerHeight / 20 - TextRenderer.lineHeight(0);
                    state = 5;
                    break;
                }
            default:
                break;
        }
    }

    // lays out the result and bracket screens once a frame ends
    private void startTournamentRound() {
        // Called when the black has gone down. The winner is read from whose turn it was and
        // whether that player was on the black: potting it while on the black wins, otherwise the
        // opponent wins. Match mode shows the result (state 7). In a tournament a loss shows the
        // result, and a win advances the bracket (state 8) or, after the final, shows the champion
        // (state 10).
        GameTableView.computePatternTiles(ScreenSize.width, ScreenSize.height);
        // When resuming a saved tournament, the table index comes from the save rather than from
        // setTableIndex.
        if (GameData.hasSavedTournament && tournamentMode) {
            tableIndex = GameData.savedTournamentIndex;
        }
        if (matchMode) {
            GameTableView.layoutMenu(2, true);
            GameTableView.loadMenuLabels(7, 1);
            selectedItem = 0;
            // Player one potted the black while on it. The match prize for this table is paid into
            // coins and earnings, saved, and the table is marked won.
            if (player1Turn && player1.isOnBlack()) {
                winnerText = player1.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player1.getId();
                prize = GameData.matchPrizes[tableIndex];
                GameData.addCoins(prize);
                GameData.addEarnings(prize);
                GameData.saveProgress();
                GameData.saveStats();
                GameData.markTableWon(tableIndex);
                GameData.recordGoodShot();
            } else if (player1Turn && !player1.isOnBlack()) {
                winnerText = player2.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player2.getId();
                prize = 0;
                GameData.recordLoss();
            } else if (player2Turn && player2.isOnBlack()) {
                winnerText = player2.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player2.getId();
                prize = 0;
                GameData.recordLoss();
            } else if (player2Turn && !player2.isOnBlack()) {
                winnerText = player1.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player1.getId();
                prize = GameData.matchPrizes[tableIndex];
                GameData.addCoins(prize);
                GameData.addEarnings(prize);
                GameData.markTableWon(tableIndex);
                GameData.saveProgress();
                GameData.saveStats();
            }
            // The result dialog asks for two gaps of a third of menuTopHeight, two avatar heights
            // and a title height.
            int gap = GameTableView.menuTopHeight / 3;
            resultBox = GameTableView.layoutDialog(3 * ScreenSize.width / 5,
                    (gap << 1) + 2 * GameTableView.avatarH + GameTableView.titleHeight);
            resultBoxY = GameTableView.menuTopHeight;
            winnerTextX = ScreenSize.width - GameTableView.titleW >> 1;
            winnerTextY = resultBoxY + GameTableView.menuTopHeight / 3;
            winnerAvatarX = ScreenSize.width - GameTableView.avatarWidth >> 1;
            winnerAvatarY = winnerTextY + GameTableView.titleHeight;
            prizeLabel = LocaleText.texts.get("PRIZE").toUpperCase();
            prizeLabelX = ScreenSize.width - TextRenderer.stringWidth(prizeLabel, 0) >> 1;
            prizeLabelY = winnerAvatarY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
            // Centres the prize text and coin as one unit. With width 240, text width 30 and a
            // 16-pixel coin, (240 - 30 - 16) >> 1 = 97, and the coin follows at 97 + 30 = 127.
            prizeX = ScreenSize.width - TextRenderer.stringWidth(prize + " ", 0)
                    - GameTableView.coinWidth >> 1;
            prizeY = prizeLabelY + (TextRenderer.lineHeight(0) << 1);
            prizeCoinX = prizeX + TextRenderer.stringWidth(prize + " ", 0);
            // Vertically centres the coin on the text line; a coin 4 pixels taller than a line is
            // raised by 2.
            prizeCoinY = prizeY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
            state = 7;
            return;
        }
        // First round. The round counter is advanced before the outcome is known, so a loss here
        // still leaves tourneyMatch at 1.
        if (tournamentMode && tourneyMatch == 0) {
            tourneyMatch++;
            // && binds tighter than ||. Player one loses if he potted the black while not on it,
            // or if player two potted it while on it; the remaining combinations are wins for
            // player one.
            if (player1Turn && !player1.isOnBlack() || player2Turn && player2.isOnBlack()) {
                GameTableView.layoutMenu(1, true);
                GameTableView.loadMenuLabels(9, 1);
                winnerText = player2.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player2.getId();
                // A lost tournament clears the saved one, so the next tournament start begins a
                // new draw.
                GameData.clearSavedTournament();
                prize = 0;
                GameData.recordLoss();
                int gap = GameTableView.menuTopHeight / 3;
                resultBox = GameTableView.layoutDialog(3 * ScreenSize.width / 5,
                        (gap << 1) + 2 * GameTableView.avatarH + GameTableView.titleHeight);
                resultBoxY = GameTableView.menuTopHeight;
                winnerTextX = ScreenSize.width - GameTableView.titleW >> 1;
                winnerTextY = resultBoxY + GameTableView.menuTopHeight / 3;
                winnerAvatarX = ScreenSize.width - GameTableView.avatarWidth >> 1;
                winnerAvatarY = winnerTextY + GameTableView.titleHeight;
                prizeLabel = LocaleText.texts.get("PRIZE").toUpperCase();
                prizeLabelX = ScreenSize.width - TextRenderer.stringWidth(prizeLabel, 0) >> 1;
                prizeLabelY = winnerAvatarY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
                prizeX = ScreenSize.width
                        - TextRenderer.stringWidth(prize + " ", 0)
                        - GameTableView.coinWidth >> 1;
                prizeY = prizeLabelY + (TextRenderer.lineHeight(0) << 1);
                prizeCoinX = prizeX + TextRenderer.stringWidth(prize + " ", 0);
                prizeCoinY = prizeY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
                state = 7;
                return;
            }
            // Win path: lays out the bracket screen with the trophy, title, grand prize and three
            // rows of avatar icons.
            GameTableView.setTitle(LocaleText.texts.get("MENU_6").toUpperCase());
            GameTableView.layoutMenu(1, false);
            GameTableView.loadMenuLabels(8, 1);
            selectedItem = 0;
            int gap = GameTableView.menuTopHeight / 3;
            // The round box asks for 80 percent of menuTopWidth, by two gaps plus two text lines,
            // the trophy and a title.
            roundBox = GameTableView.layoutDialog(8 * GameTableView.menuTopWidth / 10,
                    (gap << 1) + 2 * TextRenderer.lineHeight(0) + GameTableView.trophyH + GameTableView.titleHeight);
            int boxHeight = GameTableView.dialogTileHeight * roundBox[3];
            roundBoxY = GameTableView.menuTopHeight + gap;
            trophyX = ScreenSize.width - GameTableView.trophyWidth >> 1;
            trophyY = roundBoxY + gap;
            roundTitleX = ScreenSize.width - GameTableView.titleW >> 1;
            roundTitleY = trophyY + GameTableView.trophyH;
            roundTitle = GameData.tournamentNames[tableIndex] + " "
                    + LocaleText.texts.get("MENU_6").toUpperCase();
            grandPrizeLabel = LocaleText.texts.get("GPRIZE").toUpperCase();
            grandPrizeLabelX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeLabel, 0) >> 1;
            grandPrizeLabelY = roundTitleY + GameTableView.titleHeight;
            grandPrizeText = GameData.tournamentPrizes[tableIndex] + " ";
            grandPrizeX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeText, 0) - GameTableView.coinWidth >> 1;
            // freeSpace is what remains of the box below the grand prize label, and the prize text
            // and coin are centred in it. With box top 60, height 200, label at 180 and 12-pixel
            // lines, freeSpace = 260 - 192 = 68 and the text lands at 192 + 28 = 220.
            int freeSpace = roundBoxY + boxHeight - (grandPrizeLabelY + TextRenderer.lineHeight(0));
            grandPrizeY = grandPrizeLabelY + TextRenderer.lineHeight(0) + (freeSpace - TextRenderer.lineHeight(0) >> 1);
            grandPrizeCoinX = grandPrizeX + TextRenderer.stringWidth(grandPrizeText, 0);
            grandPrizeCoinY = grandPrizeLabelY + TextRenderer.lineHeight(0) + (freeSpace - GameTableView.coinHeight >> 1);
            // The space between the box bottom and menuTop, minus three icon rows, is split into
            // four equal gaps. menuTop 400, box bottom 260 and 30-pixel icons give (400 - 260 -
            // 90) / 4 = 12.
            bracketRowGap = (GameTableView.menuTop - (roundBoxY + boxHeight) - 3 * GameTableView.avatarIconH) / 4;
            // Horizontal spacing assumes eight icons and five gaps across the screen; a 240-wide
            // screen with 24-pixel icons gives (240 - 192) / 5 = 9.
            bracketPairGap = (ScreenSize.width - 8 * GameTableView.avatarIconW) / 5;
            // Each row is centred. The final row is two touching icons, the semi-final row is four
            // icons with one pair gap, and the first row is eight icons with three pair gaps.
            finalRowX = ScreenSize.width - 2 * GameTableView.avatarIconW >> 1;
            finalRowY = roundBoxY + boxHeight + bracketRowGap;
            semiRowX = ScreenSize.width - 4 * GameTableView.avatarIconW - bracketPairGap >> 1;
            semiRowY = finalRowY + bracketRowGap + GameTableView.avatarIconH;
            firstRowX = ScreenSize.width - 8 * GameTableView.avatarIconW - 3 * bracketPairGap >> 1;
            firstRowY = semiRowY + bracketRowGap + GameTableView.avatarIconH;
            // The overlay pattern is now tiled to a single icon cell, for the eliminated-player
            // overlays that paintBracket draws.
            GameTableView.computePatternTiles(GameTableView.avatarIconW, GameTableView.avatarIconH);
            // Player one's first-round opponent is knocked out. The other three pairs were decided
            // at random in startGame, so each semi-final slot takes whichever of its pair is not
            // eliminated.
            bracket[0][1].setEliminated(true);
            // Semi-final entries are new Player objects carrying only the id, so they start
            // without the eliminated flag.
            bracket[1][0] = new Player(bracket[0][0].getId());
            if (bracket[0][2].isEliminated()) {
                bracket[1][1] = new Player(bracket[0][3].getId());
            } else {
                bracket[1][1] = new Player(bracket[0][2].getId());
            }
            if (bracket[0][4].isEliminated()) {
                bracket[1][2] = new Player(bracket[0][5].getId());
            } else {
                bracket[1][2] = new Player(bracket[0][4].getId());
            }
            if (bracket[0][6].isEliminated()) {
                bracket[1][3] = new Player(bracket[0][7].getId());
            } else {
                bracket[1][3] = new Player(bracket[0][6].getId());
            }
            // The next game is between semi-final slots 0 and 1, player one against his next
            // opponent.
            player1 = new Player(bracket[1][0].getId());
            player2 = new Player(bracket[1][1].getId());
            // The bracket and round 1 are saved, so a resumed tournament starts at the semi-final.
            GameData.saveProgress();
            GameData.saveStats();
            GameData.saveBracket(bracket, tourneyMatch);
            GameData.saveRound(tourneyMatch);
            state = 8;
            return;
        }
        // Semi-final. Unlike round 0, the counter only moves to 2 on a win.
        if (tournamentMode && tourneyMatch == 1) {
            if (player1Turn && !player1.isOnBlack() || player2Turn && player2.isOnBlack()) {
                GameTableView.layoutMenu(1, true);
                GameTableView.loadMenuLabels(9, 1);
                winnerText = player2.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player2.getId();
                prize = 0;
                GameData.clearSavedTournament();
                GameData.recordLoss();
                int gap = GameTableView.menuTopHeight / 3;
                resultBox = GameTableView.layoutDialog(3 * ScreenSize.width / 5,
                        (gap << 1) + 2 * GameTableView.avatarH + GameTableView.titleHeight);
                resultBoxY = GameTableView.menuTopHeight;
                winnerTextX = ScreenSize.width - GameTableView.titleW >> 1;
                winnerTextY = resultBoxY + GameTableView.menuTopHeight / 3;
                winnerAvatarX = ScreenSize.width - GameTableView.avatarWidth >> 1;
                winnerAvatarY = winnerTextY + GameTableView.titleHeight;
                prizeLabel = LocaleText.texts.get("PRIZE").toUpperCase();
                prizeLabelX = ScreenSize.width - TextRenderer.stringWidth(prizeLabel, 0) >> 1;
                prizeLabelY = winnerAvatarY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
                prizeX = ScreenSize.width
                        - TextRenderer.stringWidth(prize + " ", 0)
                        - GameTableView.coinWidth >> 1;
                prizeY = prizeLabelY + (TextRenderer.lineHeight(0) << 1);
                prizeCoinX = prizeX + TextRenderer.stringWidth(prize + " ", 0);
                prizeCoinY = prizeY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
                state = 7;
                return;
            }
            tourneyMatch++;
            GameTableView.setTitle(LocaleText.texts.get("MENU_6").toUpperCase());
            GameTableView.layoutMenu(1, false);
            GameTableView.loadMenuLabels(8, 1);
            selectedItem = 0;
            int gap = GameTableView.menuTopHeight / 3;
            roundBox = GameTableView.layoutDialog(8 * GameTableView.menuTopWidth / 10,
                    (gap << 1) + 2 * TextRenderer.lineHeight(0) + GameTableView.trophyH + GameTableView.titleHeight);
            int boxHeight = GameTableView.dialogTileHeight * roundBox[3];
            roundBoxY = GameTableView.menuTopHeight + gap;
            trophyX = ScreenSize.width - GameTableView.trophyWidth >> 1;
            trophyY = roundBoxY + gap;
            roundTitleX = ScreenSize.width - GameTableView.titleW >> 1;
            roundTitleY = trophyY + GameTableView.trophyH;
            roundTitle = GameData.tournamentNames[tableIndex] + " "
                    + LocaleText.texts.get("MENU_6").toUpperCase();
            grandPrizeLabel = LocaleText.texts.get("GPRIZE").toUpperCase();
            grandPrizeLabelX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeLabel, 0) >> 1;
            grandPrizeLabelY = roundTitleY + GameTableView.titleHeight;
            grandPrizeText = GameData.tournamentPrizes[tableIndex] + " ";
            grandPrizeX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeText, 0) - GameTableView.coinWidth >> 1;
            int freeSpace = roundBoxY + boxHeight - (grandPrizeLabelY + TextRenderer.lineHeight(0));
            grandPrizeY = grandPrizeLabelY + TextRenderer.lineHeight(0) + (freeSpace - TextRenderer.lineHeight(0) >> 1);
            grandPrizeCoinX = grandPrizeX + TextRenderer.stringWidth(grandPrizeText, 0);
            grandPrizeCoinY = grandPrizeLabelY + TextRenderer.lineHeight(0) + (freeSpace - GameTableView.coinHeight >> 1);
            bracketRowGap = (GameTableView.menuTop - (roundBoxY + boxHeight) - 3 * GameTableView.avatarIconH) / 4;
            bracketPairGap = (ScreenSize.width - 8 * GameTableView.avatarIconW) / 5;
            finalRowX = ScreenSize.width - 2 * GameTableView.avatarIconW >> 1;
            finalRowY = roundBoxY + boxHeight + bracketRowGap;
            semiRowX = ScreenSize.width - 4 * GameTableView.avatarIconW - bracketPairGap >> 1;
            semiRowY = finalRowY + bracketRowGap + GameTableView.avatarIconH;
            firstRowX = ScreenSize.width - 8 * GameTableView.avatarIconW - 3 * bracketPairGap >> 1;
            firstRowY = semiRowY + bracketRowGap + GameTableView.avatarIconH;
            GameTableView.computePatternTiles(GameTableView.avatarIconW, GameTableView.avatarIconH);
            // Player one's semi-final opponent is eliminated, and the other semi-final is settled
            // by a random draw below 50. Bracket row 2 therefore holds player one and one of slots
            // 2 and 3.
            bracket[1][1].setEliminated(true);
            bracket[2][0] = new Player(bracket[1][0].getId());
            if (SpriteLoader.randomIndex(100) < 50) {
                bracket[1][2].setEliminated(true);
            } else {
                bracket[1][3].setEliminated(true);
            }
            if (bracket[1][2].isEliminated()) {
                bracket[2][1] = new Player(bracket[1][3].getId());
            } else {
                bracket[2][1] = new Player(bracket[1][2].getId());
            }
            player1 = new Player(bracket[2][0].getId());
            player2 = new Player(bracket[2][1].getId());
            GameData.saveProgress();
            GameData.saveStats();
            GameData.saveBracket(bracket, tourneyMatch);
            GameData.saveRound(tourneyMatch);
            state = 8;
            return;
        }
        // Final. A win pays the tournament prize, marks the tournament won, clears the save and
        // shows the champion screen (state 10). tourneyMatch stays at 2.
        if (tournamentMode && tourneyMatch == 2) {
            if (player1Turn && !player1.isOnBlack() || player2Turn && player2.isOnBlack()) {
                GameTableView.layoutMenu(1, true);
                GameTableView.loadMenuLabels(9, 1);
                winnerText = player2.getName() + " "
                        + LocaleText.texts.get("WHOWINS").toUpperCase();
                winnerId = player2.getId();
                prize = 0;
                GameData.clearSavedTournament();
                GameData.recordLoss();
                int gap = GameTableView.menuTopHeight / 3;
                resultBox = GameTableView.layoutDialog(3 * ScreenSize.width / 5,
                        (gap << 1) + 2 * GameTableView.avatarH + GameTableView.titleHeight);
                resultBoxY = GameTableView.menuTopHeight;
                winnerTextX = ScreenSize.width - GameTableView.titleW >> 1;
                winnerTextY = resultBoxY + GameTableView.menuTopHeight / 3;
                winnerAvatarX = ScreenSize.width - GameTableView.avatarWidth >> 1;
                winnerAvatarY = winnerTextY + GameTableView.titleHeight;
                prizeLabel = LocaleText.texts.get("PRIZE").toUpperCase();
                prizeLabelX = ScreenSize.width - TextRenderer.stringWidth(prizeLabel, 0) >> 1;
                prizeLabelY = winnerAvatarY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
                prizeX = ScreenSize.width
                        - TextRenderer.stringWidth(prize + " ", 0)
                        - GameTableView.coinWidth >> 1;
                prizeY = prizeLabelY + (TextRenderer.lineHeight(0) << 1);
                prizeCoinX = prizeX + TextRenderer.stringWidth(prize + " ", 0);
                prizeCoinY = prizeY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
                state = 7;
                return;
            }
            GameTableView.setTitle(LocaleText.texts.get("MENU_6").toUpperCase());
            GameTableView.layoutMenu(1, false);
            GameTableView.loadMenuLabels(10, 1);
            selectedItem = 0;
            int gap = GameTableView.menuTopHeight / 3;
            int boxWidth = 8 * GameTableView.menuTopWidth / 10;
            // The champion box has room for three text lines instead of two. On screens at least
            // 360 wide a third gap is added.
            int boxContentHeight = (gap << 1) + 3 * TextRenderer.lineHeight(0) + GameTableView.trophyH + GameTableView.titleHeight;
            if (ScreenSize.width >= 360) {
                boxContentHeight = gap * 3 + 3 * TextRenderer.lineHeight(0) + GameTableView.trophyH + GameTableView.titleHeight;
            }
            roundBox = GameTableView.layoutDialog(boxWidth, boxContentHeight);
            int boxHeight = GameTableView.dialogTileHeight * roundBox[3];
            roundBoxY = GameTableView.menuTopHeight + gap;
            roundTitleX = ScreenSize.width - GameTableView.titleW >> 1;
            roundTitleY = roundBoxY + gap;
            roundTitle = GameData.tournamentNames[tableIndex] + " "
                    + LocaleText.texts.get("MENU_6").toUpperCase();
            // The champion's large avatar is centred under the title, and the grand prize label
            // sits half a line below it.
            championX = ScreenSize.width - GameTableView.avatarWidth >> 1;
            championY = roundTitleY + GameTableView.titleHeight;
            grandPrizeLabel = LocaleText.texts.get("GPRIZE").toUpperCase();
            grandPrizeLabelX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeLabel, 0) >> 1;
            grandPrizeLabelY = championY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
            grandPrizeText = GameData.tournamentPrizes[tableIndex] + " ";
            grandPrizeX = ScreenSize.width - TextRenderer.stringWidth(grandPrizeText, 0) - GameTableView.coinWidth >> 1;
            int freeSpace = roundBoxY + boxHeight - (grandPrizeLabelY + TextRenderer.lineHeight(0));
            // Here the text is offset by half a line rather than a full one, so it sits higher in
            // freeSpace than on the round screens.
            grandPrizeY = grandPrizeLabelY + TextRenderer.lineHeight(0) / 2
                    + (freeSpace - TextRenderer.lineHeight(0) >> 1);
            grandPrizeCoinX = grandPrizeX + TextRenderer.stringWidth(grandPrizeText, 0);
            grandPrizeCoinY = grandPrizeLabelY + TextRenderer.lineHeight(0) / 2 + (freeSpace - GameTableView.coinHeight >> 1);
            bracketRowGap = (GameTableView.menuTop - (roundBoxY + boxHeight) - 3 * GameTableView.avatarIconH) / 4;
            bracketPairGap = (ScreenSize.width - 8 * GameTableView.avatarIconW) / 5;
            finalRowX = ScreenSize.width - 2 * GameTableView.avatarIconW >> 1;
            finalRowY = roundBoxY + boxHeight + bracketRowGap;
            semiRowX = ScreenSize.width - 4 * GameTableView.avatarIconW - bracketPairGap >> 1;
            semiRowY = finalRowY + bracketRowGap + GameTableView.avatarIconH;
            firstRowX = ScreenSize.width - 8 * GameTableView.avatarIconW - 3 * bracketPairGap >> 1;
            firstRowY = semiRowY + bracketRowGap + GameTableView.avatarIconH;
            GameTableView.computePatternTiles(GameTableView.avatarIconW, GameTableView.avatarIconH);
            // The other finalist is eliminated, so paintTournamentBracket covers him with the
            // pattern.
            bracket[2][1].setEliminated(true);
            GameData.saveProgress();
            GameData.saveStats();
            // The prize is paid into both coins and earnings before the tournament is marked won
            // and the save cleared.
            GameData.recordTournamentWin();
            GameData.addCoins(GameData.tournamentPrizes[tableIndex]);
            GameData.addEarnings(GameData.tournamentPrizes[tableIndex]);
            GameData.markTournamentWon(tableIndex);
            GameData.clearSavedTournament();
            state = 10;
        }
    }

    /**
     * Champion screen for state 10. It draws player one's large avatar as the winner, since this
     * state is reached only after player one wins the final, then the three bracket rows. Each
     * filled slot shows the player's icon, with the pattern laid over it when eliminated; an empty
     * slot shows the pattern alone.
     */
    private void paintTournamentBracket(Graphics g) {
        GameTableView.drawBackground(g);
        GameTableView.drawHeader(g);
        GameTableView.paintMenuBackground(g);
        GameTableView.paintMenuItems(g, 0);
        GameTableView.drawDialog(g, roundBox[0], roundBoxY, roundBox[2], roundBox[3]);
        GameTableView.paintTitle(g, roundTitleX, roundTitleY, roundTitle);
        GameTableView.avatarsSprite.setFrame(GameData.avatarFrames[player1.getId()]);
        GameTableView.avatarsSprite.setPosition(championX, championY);
        GameTableView.avatarsSprite.paint(g);
        TextRenderer.drawString(g, grandPrizeLabelX, grandPrizeLabelY, grandPrizeLabel, 0);
        TextRenderer.drawString(g, grandPrizeX, grandPrizeY, grandPrizeText, 0);
        g.drawImage(GameTableView.coinImage, grandPrizeCoinX, grandPrizeCoinY, 0);
        // Final-row icons touch, so the offset grows by one icon width per slot.
        int offset = 0;
        for (int slot = 1; slot <= 2; slot++) {
            if (bracket[2][slot - 1] != null) {
                GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[2][slot - 1].getId()]);
                GameTableView.avatarIconSprite.setPosition(finalRowX + offset, finalRowY);
                GameTableView.avatarIconSprite.paint(g);
                if (bracket[2][slot - 1].isEliminated() || bracket[2][slot - 1] == null) {
                    // The clip confines the tiled pattern to one icon cell. It is reset to the
                    // full screen straight after, so later drawing is not clipped.
                    g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                    GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                }
            } else {
                g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            offset += GameTableView.avatarIconW;
        }
        int semiOffset = 0;
        for (int slot = 1; slot <= 4; slot++) {
            if (bracket[1][slot - 1] != null) {
                GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[1][slot - 1].getId()]);
                GameTableView.avatarIconSprite.setPosition(semiRowX + semiOffset, semiRowY);
                GameTableView.avatarIconSprite.paint(g);
                if (bracket[1][slot - 1].isEliminated() || bracket[1][slot - 1] == null) {
                    g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                    GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                }
            } else {
                g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            // After every second icon the pair gap is added, grouping the icons in pairs. With
            // 24-pixel icons and a 9-pixel gap the offsets run 0, 24, 57, 81.
            if (slot % 2 == 0) {
                semiOffset += GameTableView.avatarIconW + bracketPairGap;
            } else {
                semiOffset += GameTableView.avatarIconW;
            }
        }
        int firstOffset = 0;
        for (int slot = 1; slot <= 8; slot++) {
            if (bracket[0][slot - 1] != null) {
                GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[0][slot - 1].getId()]);
                GameTableView.avatarIconSprite.setPosition(firstRowX + firstOffset, firstRowY);
                GameTableView.avatarIconSprite.paint(g);
                if (bracket[0][slot - 1].isEliminated() || bracket[0][slot - 1] == null) {
                    g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                    GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                }
            } else {
                g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            // Same pairing for eight icons: with the numbers above the offsets are 0, 24, 57, 81,
            // 114, 138, 171, 195.
            if (slot % 2 == 0) {
                firstOffset += GameTableView.avatarIconW + bracketPairGap;
            } else {
                firstOffset += GameTableView.avatarIconW;
            }
        }
    }

    /**
     * Bracket screen for state 8, shown between rounds. Rows for rounds not yet reached are drawn
     * as pattern placeholders: the final row needs tourneyMatch 2 and the semi-final row needs 1.
     * Player one's slot 0 in the current round's row carries the animated marker from drawHand.
     */
    private void paintBracket(Graphics g) {
        GameTableView.drawBackground(g);
        GameTableView.drawHeader(g);
        GameTableView.paintMenuBackground(g);
        GameTableView.paintMenuItems(g, 0);
        GameTableView.drawRightSoftkey(g, 2, true);
        GameTableView.drawDialog(g, roundBox[0], roundBoxY, roundBox[2], roundBox[3]);
        // The trophy frame depends on which tournament is being played.
        GameTableView.trophySprite.setFrame(GameData.trophyFrames[tableIndex]);
        GameTableView.trophySprite.setPosition(trophyX, trophyY);
        GameTableView.trophySprite.paint(g);
        GameTableView.paintTitle(g, roundTitleX, roundTitleY, roundTitle);
        TextRenderer.drawString(g, grandPrizeLabelX, grandPrizeLabelY, grandPrizeLabel, 0);
        TextRenderer.drawString(g, grandPrizeX, grandPrizeY, grandPrizeText, 0);
        g.drawImage(GameTableView.coinImage, grandPrizeCoinX, grandPrizeCoinY, 0);
        int offset = 0;
        for (int slot = 1; slot <= 2; slot++) {
            if (2 <= tourneyMatch) {
                if (bracket[2][slot - 1] != null) {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[2][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(finalRowX + offset, finalRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    // Only slot 0 of the current round gets the spinner, marking player one's next
                    // match.
                    if (tourneyMatch == 2 && slot - 1 == 0) {
                        drawHand(g, finalRowX + offset, finalRowY);
                    }
                    if (bracket[2][slot - 1].isEliminated() || bracket[2][slot - 1] == null) {
                        g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else {
                g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            offset += GameTableView.avatarIconW;
        }
        int semiOffset = 0;
        for (int slot = 1; slot <= 4; slot++) {
            if (1 <= tourneyMatch) {
                if (bracket[1][slot - 1] != null) {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[1][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(semiRowX + semiOffset, semiRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    if (tourneyMatch == 1 && slot - 1 == 0) {
                        drawHand(g, semiRowX + semiOffset, semiRowY);
                    }
                    if (bracket[1][slot - 1].isEliminated() || bracket[1][slot - 1] == null) {
                        g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else {
                g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            if (slot % 2 == 0) {
                semiOffset += GameTableView.avatarIconW + bracketPairGap;
            } else {
                semiOffset += GameTableView.avatarIconW;
            }
        }
        int firstOffset = 0;
        for (int slot = 1; slot <= 8; slot++) {
            if (0 <= tourneyMatch) {
                if (bracket[0][slot - 1] != null) {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[0][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(firstRowX + firstOffset, firstRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    if (tourneyMatch == 0 && slot - 1 == 0) {
                        drawHand(g, firstRowX + firstOffset, firstRowY);
                    }
                    if (bracket[0][slot - 1].isEliminated() || bracket[0][slot - 1] == null) {
                        g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else {
                g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            if (slot % 2 == 0) {
                firstOffset += GameTableView.avatarIconW + bracketPairGap;
            } else {
                firstOffset += GameTableView.avatarIconW;
            }
        }
    }

    /**
     * Continue from the bracket. restartRequested makes startGame skip both tournament setup
     * blocks, so the players assigned by startTournamentRound are kept.
     */
    private void onTournamentSelect(int item) {
        switch (item) {
            case 0:
                restartRequested = true;
                startGame();
                break;
            default:
                break;
        }
    }

    /**
     * Result screen choices. In a match, item 0 plays again only when coins minus this table's fee
     * stays at or above 0; with 100 coins and a fee of 150 nothing happens and the result screen
     * stays. Item 1, and item 0 after a tournament, return to the menu screen.
     */
    private void onPrizeSelect(int item) {
        if (matchMode) {
            switch (item) {
                case 0:
                    {
                        int fee = GameData.matchFees[tableIndex];
                        if (GameData.coins - fee >= 0) {
                            // Keeps the same opponent and table images for the rematch.
                            replaySameOpponent = true;
                            startGame();
                            return;
                        }
                        break;
                    }
                case 1:
                    startNewGame();
                    break;
                default:
                    break;
            }
            return;
        }
        if (tournamentMode) {
            switch (item) {
                case 0:
                    startNewGame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the pause menu only from table play, which is why other screens set state to 1 before
     * calling it.
     */
    private void showPauseMenu() {
        if (state != 1) {
            return;
        }
        // Pattern tiles cover the screen width and one and a half screen heights for the pause
        // overlay.
        GameTableView.computePatternTiles(ScreenSize.width, ScreenSize.height + ScreenSize.height / 2);
        GameTableView.setTitle(LocaleText.texts.get("PAUSE").toUpperCase());
        GameTableView.layoutMenu(3, false);
        GameTableView.loadMenuLabels(2, 1);
        selectedItem = 0;
        // Captures the cue ball position so that a resume during placement can put it back.
        savedCueX = balls[15].getX();
        savedCueY = balls[15].getY();
        state = 2;
    }

    /**
     * Pause menu: 0 resumes, 1 asks for quit confirmation (state 11), 2 goes to the main menu.
     */
    private void onPauseMenuSelect(int item) {
        switch (item) {
            case 0:
                state = 1;
                if (playState == 2) {
                    // During cue placement, the cue body is moved back to the saved spot with the
                    // same call that moveCueBall makes.
                    balls[15].getBody().b(new a.a.a.a.a_2(a.a.a.a.c.b(savedCueX), a.a.a.a.c.b(savedCueY)));
                    System.out.println("POS X " + a.a.a.a.c.b(savedCueX));
                    return;
                }
                break;
            case 1:
                {
                    GameTableView.setTitle(LocaleText.texts.get("QUIT_CONF").toUpperCase());
                    confirmText.setLength(0);
                    confirmText.append(LocaleText.texts.get("CNF2").toUpperCase());
                    confirmText.append("\n");
                    confirmText.append(LocaleText.texts.get("CNF1"));
                    // The confirmation dialog is five sixths of the width by five text lines. Its
                    // text is wrapped to the tile-rounded size and painted in state 11 from the
                    // box top.
                    confirmBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, TextRenderer.lineHeight(0) * 5);
                    int boxWidth = confirmBox[2] * GameTableView.dialogTileWidth;
                    int boxHeight = confirmBox[3] * GameTableView.dialogTileHeight;
                    GameTableView.wrapText(confirmText.toString(), boxWidth, boxHeight, 0, true);
                    state = 11;
                    return;
                }
            case 2:
                showMainMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Moves down one item, wrapping from the last back to 0; with 3 items, 2 becomes 0.
     */
    private void selectNextItem() {
        selectedItem++;
        if (selectedItem > GameTableView.menuItemCount - 1) {
            selectedItem = 0;
        }
    }

    /**
     * Moves up one item, wrapping from 0 to menuItemCount - 1.
     */
    private void selectPreviousItem() {
        selectedItem--;
        if (selectedItem < 0) {
            selectedItem = GameTableView.menuItemCount - 1;
        }
    }

    /**
     * Leaves the game. A new MenuScreen becomes both ScreenRouter.menu and the active screen, the
     * game reference is dropped and GameTableView's images are released. Callers may still run
     * code afterwards, such as recording a loss.
     */
    private static void startNewGame() {
        ScreenRouter.activeScreen = ScreenRouter.menu = new MenuScreen(canvas);
        ScreenRouter.game = null;
        GameTableView.releaseImages();
    }

    /**
     * Per-frame tick, dispatched on state. Table play does the world call, pot detection,
     * end-of-shot rules, the computer's turn and key-driven aiming; help scrolls; the bracket
     * advances the spinner. Every path, including the early break in the left-key code, ends at
     * canvas.repaint().
     */
    public final void update(long elapsed) {
        switch (state) {
            // State 0 is the entry state, so the first tick after construction builds the table.
            case 0:
                startGame();
                break;
            case 1:
                {
                    // The spinner animates the turn marker beside the active player's avatar.
                    tickSpinner(elapsed);
                    // world.c() is called every frame in table play, whether aiming, rolling or
                    // placing.
                    world.c();
                    // The threshold loop runs only during rolling. Any ball whose g().d() is under
                    // 8 gets both its a and b fields set to 0.
                    if (playState == 1) {
                        // stop balls that have almost come to rest
                        for (int i = 0; i < balls.length; i++) {
                            if (balls[i].getBody().g().d() < 8) {
                                balls[i].getBody().g().a = 0;
                                balls[i].getBody().g().b = 0;
                            }
                        }
                    }
                    // Pots are not looked for during placement, so dragging the cue ball over a
                    // pocket does not pot it.
                    if (playState != 2) {
                        pocketScan: for (int i = 0; i < balls.length; i++) {
                            for (int p = 0; p < pockets.length; p++) {
                                Ball ball = balls[i];
                                Pocket pocket = pockets[p];
                                // A ball is in a pocket when its centre is within the pocket
                                // radius less half the ball radius. Pocket radius 12 and ball
                                // radius 6 allow 9 pixels.
                                boolean inPocket = SpriteLoader.sqrt((ball.getX() - pocket.getCenter().getX())
                                        * (ball.getX() - pocket.getCenter().getX())
                                        + (ball.getY() - pocket.getCenter().getY())
                                                * (ball.getY() - pocket.getCenter().getY())) <= pocket.getRadius()
                                                        - ball.getRadius() / 2;
                                // A ball whose centre leaves the playfield box also counts as
                                // potted. Balls already potted are skipped.
                                if (inPocket && !balls[i].isPotted() || (balls[i].getX() < tableLeft
                                        || balls[i].getX() > tableRight || balls[i].getY() < tableTop
                                        || balls[i].getY() > tableBottom) && !balls[i].isPotted()) {
                                    balls[i].getBody().g().a = 0;
                                    balls[i].getBody().g().b = 0;
                                    // Cue ball in: it is flagged and its body is passed to
                                    // world.b. The labelled break ends the whole scan, so any
                                    // other ball that dropped this frame is picked up on a later
                                    // frame.
                                    if (((BallData) balls[i].getBody().j()).getType() == 0) {
                                        cueBallPotted = true;
                                        balls[15].setPotted(true);
                                        balls[15].getBody().g().a = 0;
                                        balls[15].getBody().g().b = 0;
                                        world.b(balls[15].getBody());
                                        break pocketScan;
                                    }
                                    // The black is only flagged; unlike the other balls, its body
                                    // is not passed to world.b.
                                    if (((BallData) balls[i].getBody().j()).getType() == 3) {
                                        balls[i].setPotted(true);
                                        blackPotted = true;
                                    } else {
                                        balls[i].setPotted(true);
                                        world.b(balls[i].getBody());
                                        // Marks the ball off in its group: id 3 clears
                                        // solidsLeft[2] and id 12 clears stripesLeft[3].
                                        if (balls[i].getId() <= 7 && balls[i].getId() != 0) {
                                            solidsLeft[balls[i].getId() - 1] = 0;
                                        } else if (balls[i].getId() >= 9) {
                                            stripesLeft[balls[i].getId() - 9] = 0;
                                        }
                                        // With types assigned, a pot of the shooter's type is good
                                        // and any other type is bad. Before assignment any pot is
                                        // good. A foul in this shot suppresses both.
                                        if (typesAssigned) {
                                            if (player1Turn && !foul) {
                                                if (balls[i].getType() != player1.getBallType()) {
                                                    System.out.println("PLAYER 1 - WRONG BALL POTTED");
                                                    badPot = true;
                                                } else {
                                                    goodPot = true;
                                                }
                                            } else if (player2Turn && !foul) {
                                                if (balls[i].getType() != player2.getBallType()) {
                                                    System.out.println("PLAYER 2 - WRONG BALL POTTED");
                                                    badPot = true;
                                                } else {
                                                    goodPot = true;
                                                }
                                            }
                                        } else if (!foul) {
                                            openTablePot = true;
                                            goodPot = true;
                                        }
                                        // Types are assigned on the first pot from the second shot
                                        // onward, so the break never assigns them. The shooter
                                        // takes the potted ball's type, and the opponent takes the
                                        // other of 1 and 2.
                                        if (typesUnassigned && shotCount >= 2) {
                                            if (player1Turn) {
                                                player1.setBallType(balls[i].getType());
                                                if (player1.getBallType() == 1) {
                                                    player2.setBallType(2);
                                                } else {
                                                    player2.setBallType(1);
                                                }
                                                goodPot = true;
                                            } else {
                                                player2.setBallType(balls[i].getType());
                                                if (player2.getBallType() == 1) {
                                                    player1.setBallType(2);
                                                } else {
                                                    player1.setBallType(1);
                                                }
                                                goodPot = true;
                                            }
                                            typesUnassigned = false;
                                            typesAssigned = true;
                                            System.out.println("TYPES ADDED");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The settle block runs on the first rolling frame in which every ball's
                    // g().d() reads 0.
                    if (playState == 1) {
                        boolean moving = false;
                        for (int i = 0; i < balls.length; i++) {
                            if (balls[i].getBody().g().d() != 0) {
                                moving = true;
                            }
                        }
                        if (!moving) {
                            // A player whose group is fully potted is now on the black.
                            if (player1.getBallType() == 1) {
                                if (allPotted(solidsLeft)) {
                                    player1.setOnBlack(true);
                                }
                            } else if (player1.getBallType() == 2 && allPotted(stripesLeft)) {
                                player1.setOnBlack(true);
                            }
                            if (player2.getBallType() == 1) {
                                if (allPotted(solidsLeft)) {
                                    player2.setOnBlack(true);
                                }
                            } else if (player2.getBallType() == 2 && allPotted(stripesLeft)) {
                                player2.setOnBlack(true);
                            }
                            // Outcomes are tested in order and only the first match applies. For
                            // black and cue ball together, the shooter's on-black flag is cleared
                            // first. startTournamentRound then awards the frame to the opponent,
                            // even if the shooter had cleared his group.
                            if (blackPotted && cueBallPotted) {
                                blackPotted = false;
                                cueBallPotted = false;
                                if (player1Turn && player1.isOnBlack()) {
                                    player1.setOnBlack(false);
                                }
                                if (player2Turn && player2.isOnBlack()) {
                                    player2.setOnBlack(false);
                                }
                                startTournamentRound();
                            } else if (cueBallPotted) {
                                balls[15].setPotted(false);
                                moveCueBall(ScreenSize.width >> 1, cueStartY);
                                world.a(balls[15].getBody());
                                cueBallPotted = false;
                                switchPlayer();
                                System.out.println("------------------ CUE DOWN");
                                lockBalls();
                                enablePockets();
                                playState = 2;
                            } else if (blackPotted) {
                                blackPotted = false;
                                System.out.println("------------------ BLACK DOWN");
                                startTournamentRound();
                            } else if (!cueHitBall) {
                                placeCueBall();
                                switchPlayer();
                                cueHitBall = false;
                                lockBalls();
                                enablePockets();
                                playState = 2;
                            } else if (foul) {
                                switchPlayer();
                                placeCueBall();
                                System.out.println("------------------ FAUL");
                                cueBallPotted = false;
                                foul = false;
                                lockBalls();
                                enablePockets();
                                playState = 2;
                            } else if (!goodPot && !badPot) {
                                goodPot = false;
                                badPot = false;
                                placeCueBall();
                                switchPlayer();
                                System.out.println("------------------ !GOOD !WRONG");
                                playState = 0;
                            } else if (goodPot && badPot) {
                                if (player1Turn) {
                                    GameData.recordGoodShot();
                                }
                                goodPot = false;
                                badPot = false;
                                placeCueBall();
                                System.out.println("------------------ GOOD WRONG");
                                playState = 0;
                            } else if (goodPot) {
                                if (player1Turn) {
                                    GameData.recordGoodShot();
                                }
                                lockBalls();
                                placeCueBall();
                                System.out.println("------------------ GOOD");
                                goodPot = false;
                                playState = 0;
                            } else if (badPot) {
                                badPot = false;
                                placeCueBall();
                                switchPlayer();
                                System.out.println("------------------ WRONG");
                                playState = 0;
                            } else if (!openTablePot) {
                                lockBalls();
                                placeCueBall();
                                openTablePot = false;
                                switchPlayer();
                                playState = 0;
                            }
                            // Per-shot flags are cleared whichever branch ran, so the next shot
                            // starts clean.
                            cueHitBall = false;
                            foul = false;
                            openTablePot = false;
                            goodPot = false;
                            badPot = false;
                        }
                    }
                    // computer player's turn
                    if (playState == 0 && player2Turn) {
                        if (!typesAssigned) {
                            targetBall = chooseShot(colouredBalls());
                        } else if (!player2.isOnBlack()) {
                            targetBall = chooseShot(ballsOfType(player2.getBallType()));
                        } else {
                            targetBall = chooseShot(ballsOfType(3));
                        }
                        System.out.println(targetBall.getX());
                        aiTimer += elapsed;
                        if (aiTimer >= aiDelay) {
                            aimAt(targetBall.getX(), targetBall.getY());
                            aiTimer = 0;
                        }
                    }
                    // Computer ball in hand. After aiDelay of idle time it moves the cue ball to a
                    // placement spot behind a pottable ball, picks a shot from there and fires
                    // once aiTimer also reaches aiDelay. idleTimer also grows while aiming, so
                    // this can trigger on the first placement frame.
                    idleTimer += elapsed;
                    if (idleTimer >= aiDelay && playState == 2 && player2Turn) {
                        if (!typesAssigned) {
                            // Before assignment the placement considers all coloured balls. A null
                            // result leaves the cue ball where it is.
                            aiCuePlacement = nearestBallForShot(colouredBalls());
                            if (aiCuePlacement != null) {
                                moveCueBall(aiCuePlacement.getX(), aiCuePlacement.getY());
                            }
                            targetBall = chooseShot(colouredBalls());
                        } else {
                            if (!player2.isOnBlack()) {
                                aiCuePlacement = nearestBallForShot(ballsOfType(player2.getBallType()));
                            } else {
                                aiCuePlacement = nearestBallForShot(ballsOfType(3));
                            }
                            if (aiCuePlacement != null) {
                                moveCueBall(aiCuePlacement.getX(), aiCuePlacement.getY());
                            }
                            if (!player2.isOnBlack()) {
                                targetBall = chooseShot(ballsOfType(player2.getBallType()));
                            } else {
                                targetBall = chooseShot(ballsOfType(3));
                            }
                        }
                        aiTimer += elapsed;
                        if (aiTimer >= aiDelay) {
                            aimAt(targetBall.getX(), targetBall.getY());
                            aiTimer = 0;
                            idleTimer = 0;
                        }
                    }
                    // check what the cue ball touched
                    if (playState == 1 && !cueHitBall) {
                        a.a.a.d[] contacts = a.a.a.b.c(balls[15].getBody());
                        for (int i = 0; i < contacts.length && contacts[i] != null; i++) {
                            if (((BallData) contacts[i].c().j()).getType() != -1
                                    && ((BallData) contacts[i].d().j()).getType() == 0) {
                                cueHitBall = true;
                            }
                            if (((BallData) contacts[i].c().j()).getType() == 0
                                    && ((BallData) contacts[i].d().j()).getType() != -1) {
                                cueHitBall = true;
                            }
                            // Touching the black is a foul unless the shooter is on the black.
                            if (((BallData) contacts[i].c().j()).getType() == 3
                                    || ((BallData) contacts[i].d().j()).getType() == 3) {
                                if (player1Turn) {
                                    if (!player1.isOnBlack()) {
                                        System.out.println("HIT ON BLACK BALL");
                                        foul = true;
                                    } else {
                                        System.out.println("ON BLACK BALL");
                                        foul = false;
                                    }
                                } else if (player2Turn) {
                                    if (!player2.isOnBlack()) {
                                        System.out.println("HIT ON BLACK BALL");
                                        foul = true;
                                    } else {
                                        System.out.println("ON BLACK BALL");
                                        foul = false;
                                    }
                                }
                            }
                            // After assignment, touching the opponent's type is a foul.
                            if (typesAssigned) {
                                if (player1Turn) {
                                    if (((BallData) contacts[i].c().j()).getType() == player2.getBallType()
                                            || ((BallData) contacts[i].d().j()).getType() == player2.getBallType()) {
                                        foul = true;
                                        System.out.println("PLAYER 1 HIT A WRONG BALL");
                                    }
                                } else if (((BallData) contacts[i].c().j()).getType() == player1.getBallType()
                                        || ((BallData) contacts[i].d().j()).getType() == player1.getBallType()) {
                                    foul = true;
                                    System.out.println("PLAYER 2 HIT A WRONG BALL");
                                }
                            }
                        }
                    }
                    // Ball objects get their own update only while rolling.
                    if (playState == 1) {
                        for (int i = 0; i < balls.length; i++) {
                            balls[i].update(elapsed);
                        }
                    }
                    // Fire during player one's placement ends it: balls are locked, pockets
                    // disabled, the aim geometry recomputed and aiming starts.
                    if ((utils.keyFire || utils.keyFireAlt) && playState == 2 && player1Turn) {
                        lockBalls();
                        disablePockets();
                        placeCueBall();
                        playState = 0;
                    }
                    // Keys move a placed cue ball one pixel per frame and, unlike pointer drags,
                    // do not keep it inside the cue area. The body's f().i() and f().j() are read
                    // as x and y, and the a and b fields of g() are zeroed after each move.
                    if (utils.keyDown || utils.keyDownAlt) {
                        if (playState == 2 && player1Turn) {
                            int cueY = balls[15].getBody().f().j();
                            cueY++;
                            moveCueBall(balls[15].getBody().f().i(), cueY);
                            balls[15].getBody().g().a = 0;
                            balls[15].getBody().g().b = 0;
                        }
                        // Down grows power while it is below powerClipH - powerBarH / 10, since
                        // powerBarY cancels out. Clip height 100 and bar height 110 stop it at 89.
                        if (playState == 0 && power + powerBarY < powerBarY + powerClipH - GameTableView.powerBarH / 10) {
                            power++;
                        }
                    }
                    if (utils.keyUp || utils.keyUpAlt) {
                        if (playState == 2 && player1Turn) {
                            int cueY = balls[15].getBody().f().j();
                            cueY--;
                            moveCueBall(balls[15].getBody().f().i(), cueY);
                            balls[15].getBody().g().a = 0;
                            balls[15].getBody().g().b = 0;
                        }
                        // Up shrinks power down to 0.
                        if (playState == 0 && power + powerBarY > powerBarY) {
                            power--;
                        }
                    }
                    // Right rotates the aim by one degree, wrapping 359 to 0, then repeats the
                    // target search that placeCueBall performs.
                    if (utils.keyRight || utils.keyRightAlt) {
                        if (playState == 0 && player1Turn) {
                            aimAngle += 1;
                            if (aimAngle > 359) {
                                aimAngle = 0;
                            }
                            targetIndex = -1;
                            minDist = Integer.MAX_VALUE;
                            bounceLine = new Segment(-1, -1, -1, -1);
                            // The shot travels along aimAngle + 180, because the stick lies on the
                            // aimAngle side of the cue ball. Among unpotted object balls roughly
                            // in that direction and hit by the ray, the nearest by squared
                            // distance wins. The strict < keeps the lower index on a tie, unlike
                            // the <= used by the left key and placeCueBall.
                            for (int i = 0; i < 15; i++) {
                                if (isInAimDirection((aimAngle + 180) % 360, balls[i]) && !balls[i].isPotted()) {
                                    findAimHit(balls[i]);
                                    if (aimHit != null) {
                                        dist = (int) distanceSquared(balls[15].getX(), balls[15].getY(), balls[i].getX(),
                                                balls[i].getY());
                                        if (dist < minDist) {
                                            targetIndex = i;
                                            minDist = dist;
                                        }
                                    }
                                }
                            }
                            // findAimHit runs again because the loop left aimHit and targetColor
                            // from the last ball it tested, which need not be the nearest.
                            if (targetIndex != -1) {
                                findAimHit(balls[targetIndex]);
                            }
                            // The >> 8 treats SpriteLoader.cos and sin as values scaled by 256, so
                            // the stick end lands cueLength pixels from the cue ball.
                            cueLine.setEnd(balls[15].getX() + (cueLength * SpriteLoader.cos(aimAngle) >> 8),
                                    balls[15].getY() + (cueLength * SpriteLoader.sin(aimAngle) >> 8));
                            // With a target, the aim line ends at the contact point. targetLine
                            // runs to that point from the object ball, offset by the direction
                            // vector combined with an eighth of the cue vector.
                            if (aimHit != null && targetIndex != -1) {
                                aimLine.setStart((int) aimHit.getX(), (int) aimHit.getY());
                                targetLine.setEnd((int) aimHit.getX(), (int) aimHit.getY());
                                Vec2 direction;
                                Vec2 projected = (direction = targetLine.toVector().subtract(balls[targetIndex].getPosition()))
                                        .project(new Vec2(0.0, 0.0, 0.0));
                                shotPower = 3 * (power / 5);
                                if (shotPower == 0) {
                                    shotPower = 1;
                                }
                                int cueDx = balls[15].getX() - cueLine.getEndX() >> 3;
                                int cueDy = balls[15].getY() - cueLine.getEndY() >> 3;
                                Vec2 scaled = direction.multiply(new Vec2(cueDx, cueDy, 0.0));
                                Vec2 end = scaled.add(projected);
                                targetLine.setStart(balls[targetIndex].getX() + (int) end.getX(),
                                        balls[targetIndex].getY() + (int) end.getY());
                            } else {
                                aimLine.setStart(
                                        balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                        balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                                railHit = rayToCushion(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                        new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                                if (railHit != null) {
                                    aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                    bounceLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                    bounceLine.setEnd(
                                            bounceLine.getStartX() + (20 * SpriteLoader.cos(mirrorAngle((aimAngle + 180) % 360)) >> 8),
                                            bounceLine.getStartY() + (20 * SpriteLoader.sin(mirrorAngle((aimAngle + 180) % 360)) >> 8));
                                } else {
                                    railHit = rayToRail(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                            new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                                    if (railHit != null) {
                                        aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                        bounceLine = null;
                                    } else {
                                        aimLine.setStart(
                                                balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                                balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                                    }
                                }
                            }
                        }
                        // Right moves a placed cue ball one pixel.
                        if (playState == 2 && player1Turn) {
                            int cueX = balls[15].getBody().f().i();
                            cueX++;
                            moveCueBall(cueX, balls[15].getBody().f().j());
                            balls[15].getBody().g().a = 0;
                            balls[15].getBody().g().b = 0;
                        }
                    }
                    // Without a left key press the table branch ends here. The break leaves the
                    // switch, so repaint still runs.
                    if (!utils.keyLeft && !utils.keyLeftAlt) {
                        break;
                    }
                    // Left rotates the aim one degree the other way, wrapping 0 to 359, and runs
                    // the same target search.
                    if (playState == 0 && player1Turn) {
                        aimAngle -= 1;
                        if (aimAngle < 0) {
                            aimAngle = 359;
                        }
                        targetIndex = -1;
                        minDist = Integer.MAX_VALUE;
                        bounceLine = new Segment(-1, -1, -1, -1);
                        for (int i = 0; i < 15; i++) {
                            if (isInAimDirection((aimAngle + 180) % 360, balls[i]) && !balls[i].isPotted()) {
                                findAimHit(balls[i]);
                                if (aimHit != null) {
                                    dist = (int) distanceSquared(balls[15].getX(), balls[15].getY(), balls[i].getX(),
                                            balls[i].getY());
                                    if (dist <= minDist) {
                                        targetIndex = i;
                                        minDist = dist;
                                    }
                                }
                            }
                        }
                        if (targetIndex != -1) {
                            findAimHit(balls[targetIndex]);
                        }
                        cueLine.setEnd(balls[15].getX() + (cueLength * SpriteLoader.cos(aimAngle) >> 8),
                                balls[15].getY() + (cueLength * SpriteLoader.sin(aimAngle) >> 8));
                        if (aimHit != null && targetIndex != -1) {
                            aimLine.setStart((int) aimHit.getX(), (int) aimHit.getY());
                            targetLine.setEnd((int) aimHit.getX(), (int) aimHit.getY());
                            Vec2 direction;
                            Vec2 projected = (direction = targetLine.toVector().subtract(balls[targetIndex].getPosition()))
                                    .project(new Vec2(0.0, 0.0, 0.0));
                            shotPower = 3 * (power / 5);
                            if (shotPower == 0) {
                                shotPower = 1;
                            }
                            int cueDx = balls[15].getX() - cueLine.getEndX() >> 3;
                            int cueDy = balls[15].getY() - cueLine.getEndY() >> 3;
                            Vec2 end = direction.multiply(new Vec2(cueDx, cueDy, 0.0)).add(projected);
                            targetLine.setStart(balls[targetIndex].getX() + (int) end.getX(),
                                    balls[targetIndex].getY() + (int) end.getY());
                        } else {
                            aimLine.setStart(
                                    balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                    balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                            railHit = rayToCushion(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                    new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                            if (railHit != null) {
                                aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                bounceLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                bounceLine.setEnd(
                                        bounceLine.getStartX() + (20 * SpriteLoader.cos(mirrorAngle((aimAngle + 180) % 360)) >> 8),
                                        bounceLine.getStartY() + (20 * SpriteLoader.sin(mirrorAngle((aimAngle + 180) % 360)) >> 8));
                            } else {
                                railHit = rayToRail(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                        new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                                if (railHit != null) {
                                    aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                    bounceLine = null;
                                } else {
                                    aimLine.setStart(
                                            balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                            balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                                }
                            }
                        }
                    }
                    // Left moves a placed cue ball one pixel.
                    if (playState == 2 && player1Turn) {
                        int cueX = balls[15].getBody().f().i();
                        cueX--;
                        moveCueBall(cueX, balls[15].getBody().f().j());
                        balls[15].getBody().g().a = 0;
                        balls[15].getBody().g().b = 0;
                    }
                    break;
                }
            case 4:
                // Help text scrolls with the primary up and down keys only.
                if (utils.keyUp) {
                    GameTableView.scrollUp();
                }
                if (utils.keyDown) {
                    GameTableView.scrollDown();
                }
                break;
            // The bracket screen needs the spinner for drawHand.
            case 8:
                tickSpinner(elapsed);
                break;
            default:
                break;
        }
        canvas.repaint();
    }

    // rough check whether a ball lies in the quadrant the cue ball is aimed at
    private boolean isInAimDirection(long angle, Ball ball) {
        // margin is six fifths of the cue radius in integer arithmetic, so radius 10 gives 12.
        // Each case builds a box from the cue ball to the point one screen height along angle,
        // loosened by margin on the near side. The four axis angles use a band 2 * margin wide on
        // each side across the ray. The final branch covers 270 < angle < 360.
        int margin = 6 * balls[15].getRadius() / 5;
        if (angle == 0) {
            if (ball.getX() + margin >= balls[15].getX()
                    && ball.getX() <= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                    && ball.getY() >= balls[15].getY() - (margin << 1)
                    && ball.getY() <= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8) + (margin << 1)) {
                return true;
            }
            return false;
        }
        if (angle == 90) {
            if (ball.getX() >= balls[15].getX() - (margin << 1)
                    && ball.getX() <= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8) + (margin << 1)
                    && ball.getY() + margin >= balls[15].getY()
                    && ball.getY() <= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
                return true;
            }
            return false;
        }
        if (angle == 180) {
            if (ball.getX() - margin <= balls[15].getX()
                    && ball.getX() >= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                    && ball.getY() >= balls[15].getY() - (margin << 1)
                    && ball.getY() <= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8) + (margin << 1)) {
                return true;
            }
            return false;
        }
        if (angle == 270) {
            if (ball.getX() >= balls[15].getX() - (margin << 1)
                    && ball.getX() <= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8) + (margin << 1)
                    && ball.getY() - margin <= balls[15].getY()
                    && ball.getY() >= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
                return true;
            }
            return false;
        }
        if (angle > 0 && angle < 90) {
            if (ball.getX() + margin >= balls[15].getX()
                    && ball.getX() <= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                    && ball.getY() + margin >= balls[15].getY()
                    && ball.getY() <= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
                return true;
            }
            return false;
        }
        if (angle > 90 && angle < 180) {
            if (ball.getX() - margin <= balls[15].getX()
                    && ball.getX() >= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                    && ball.getY() + margin >= balls[15].getY()
                    && ball.getY() <= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
                return true;
            }
            return false;
        }
        if (angle > 180 && angle < 270) {
            if (ball.getX() - margin <= balls[15].getX()
                    && ball.getX() >= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                    && ball.getY() - margin <= balls[15].getY()
                    && ball.getY() >= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
                return true;
            }
            return false;
        }
        if (ball.getX() + margin >= balls[15].getX()
                && ball.getX() <= balls[15].getX() + (ScreenSize.height * SpriteLoader.cos(angle) >> 8)
                && ball.getY() - margin <= balls[15].getY()
                && ball.getY() >= balls[15].getY() + (ScreenSize.height * SpriteLoader.sin(angle) >> 8)) {
            return true;
        }
        return false;
    }

    /**
     * Paints the screen for the current state. Table play draws the table, then the ghost circle
     * and targetLine on player one's aiming turn, and the hand image over the cue ball during
     * either player's placement.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 1:
                paintTable(g);
                // Ghost circle colour. After assignment, 16711680 marks a target outside player
                // one's group, except the black when he is on it. Before assignment only the black
                // gets it. Otherwise 16777215 is used.
                if (playState == 0 && aimHit != null && targetIndex != -1) {
                    if (player1Turn && typesAssigned) {
                        if ((!player1.isOnBlack() || targetColor != 3) && player1.getBallType() != targetColor) {
                            g.setColor(16711680);
                        } else {
                            g.setColor(16777215);
                        }
                    } else if (player1Turn && !typesAssigned) {
                        if (targetColor == 3) {
                            g.setColor(16711680);
                        } else {
                            g.setColor(16777215);
                        }
                    }
                    if (player1Turn) {
                        // The circle has the cue ball's diameter and is centred on aimHit, showing
                        // where the cue ball will be on contact.
                        g.drawArc((int) aimHit.getX() - balls[15].getRadius(), (int) aimHit.getY() - balls[15].getRadius(),
                                balls[15].getRadius() << 1, balls[15].getRadius() << 1, 0, 360);
                        targetLine.paint(g);
                    }
                }
                // The rest runs only during placement; once chooseFirstPlayer has run, one turn
                // flag is always set.
                if (!player1Turn && !player2Turn || playState != 2) {
                    break;
                }
                g.drawImage(GameTableView.handImage, balls[15].getX() - balls[15].getRadius(),
                        balls[15].getY() - balls[15].getRadius(), 0);
                return;
            // Pause menu over the frozen table, with the overlay pattern tiled by showPauseMenu.
            case 2:
                {
                    paintTable(g);
                    GameTableView.paintPattern(g, 0, 0);
                    GameTableView.drawHeader(g);
                    GameTableView.drawRightSoftkey(g, 2, true);
                    GameTableView.paintMenuBackground(g);
                    GameTableView.paintMenuItems(g, selectedItem);
                    return;
                }
            case 3:
                {
                    GameTableView.drawBackground(g);
                    GameTableView.drawRightSoftkey(g, 2, true);
                    GameTableView.paintMenuBackground(g);
                    GameTableView.paintMenuItems(g, selectedItem);
                    GameTableView.drawHeader(g);
                    GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true,
                            GameData.coins);
                    return;
                }
            // Help screen: dialog, inner box and wrapped text, then scroll arrows chosen by scroll
            // position.
            case 4:
                {
                    GameTableView.drawBackground(g);
                    GameTableView.drawHeader(g);
                    GameTableView.drawDialog(g, helpBox[0], helpBox[1], helpBox[2], helpBox[3]);
                    GameTableView.drawInnerBox(g, textBox[0], textBox[1], textBox[2], textBox[3]);
                    GameTableView.paintWrappedText(g, helpTextY);
                    GameTableView.drawRightSoftkey(g, 2, true);
                    // scroll arrows
                    if (GameTableView.scrollOffset == 0) {
                        GameTableView.arrowsSprite.setFrame(11);
                        GameTableView.arrowsSprite.setTransform(5);
                        GameTableView.arrowsSprite.setPosition(helpX, helpY);
                        GameTableView.arrowsSprite.paint(g);
                        GameTableView.arrowsSprite.setTransform(0);
                        return;
                    }
                    if (GameTableView.scrollOffset == GameTableView.lineCount - GameTableView.visibleLines) {
                        GameTableView.arrowsSprite.setFrame(10);
                        GameTableView.arrowsSprite.setTransform(5);
                        GameTableView.arrowsSprite.setPosition(helpX, helpY);
                        GameTableView.arrowsSprite.paint(g);
                        GameTableView.arrowsSprite.setTransform(0);
                        return;
                    }
                    int leftArrowX;
                    int rightArrowX = (leftArrowX = ScreenSize.width - 2 * GameTableView.arrowWidth >> 1) + GameTableView.arrowWidth;
                    GameTableView.arrowsSprite.setFrame(11);
                    GameTableView.arrowsSprite.setTransform(5);
                    GameTableView.arrowsSprite.setPosition(leftArrowX, helpY);
                    GameTableView.arrowsSprite.paint(g);
                    GameTableView.arrowsSprite.setTransform(0);
                    GameTableView.arrowsSprite.setFrame(10);
                    GameTableView.arrowsSprite.setTransform(5);
                    GameTableView.arrowsSprite.setPosition(rightArrowX, helpY);
                    GameTableView.arrowsSprite.paint(g);
                    GameTableView.arrowsSprite.setTransform(0);
                    return;
                }
            case 5:
                {
                    GameTableView.drawBackground(g);
                    GameTableView.drawHeader(g);
                    GameTableView.drawDialog(g, aboutBox[0], aboutBox[1], aboutBox[2], aboutBox[3]);
                    GameTableView.drawInnerBox(g, aboutTextBox[0], aboutTextBox[1], aboutTextBox[2], aboutTextBox[3]);
                    g.drawImage(GameTableView.logoImage, logoX, logoY, 0);
                    TextRenderer.normalFont.drawString(g, versionX, versionY, versionText);
                    GameTableView.drawRightSoftkey(g, 2, true);
                    return;
                }
            // Language grid: six flags in two columns, the selected one from languageOnSprite.
            // Positions step by icon width plus gap across and by flag height plus gap down.
            case 6:
                {
                    GameTableView.drawBackground(g);
                    GameTableView.drawDialog(g, languageBox[0], languageBox[1], languageBox[2], languageBox[3]);
                    GameTableView.drawHeader(g);
                    for (int i = 0; i < 6; i++) {
                        // i % 2 is the column and i / 2 the row, matched against the cursor.
                        if (i % 2 == selectedCol && i / 2 == selectedRow) {
                            GameTableView.languageOnSprite.setFrame(i);
                            GameTableView.languageOnSprite.setPosition(
                                    languageX + i % 2 * (GameTableView.languageIconW + languageGap),
                                    languageY + i / 2 * (GameTableView.flagHeight + languageGap));
                            GameTableView.languageOnSprite.paint(g);
                        } else {
                            GameTableView.languageOffSprite.setFrame(i);
                            GameTableView.languageOffSprite.setPosition(
                                    languageX + i % 2 * (GameTableView.languageIconW + languageGap),
                                    languageY + i / 2 * (GameTableView.flagHeight + languageGap));
                            GameTableView.languageOffSprite.paint(g);
                        }
                    }
                    GameTableView.drawRightSoftkey(g, 2, true);
                    return;
                }
            // Result screen drawn over the finished table.
            case 7:
                {
                    paintTable(g);
                    GameTableView.paintPattern(g, 0, 0);
                    GameTableView.drawDialog(g, resultBox[0], resultBoxY, resultBox[2], resultBox[3]);
                    GameTableView.paintTitle(g, winnerTextX, winnerTextY, winnerText);
                    GameTableView.avatarsSprite.setFrame(GameData.avatarFrames[winnerId]);
                    GameTableView.avatarsSprite.setPosition(winnerAvatarX, winnerAvatarY);
                    GameTableView.avatarsSprite.paint(g);
                    TextRenderer.drawString(g, prizeLabelX, prizeLabelY, prizeLabel, 0);
                    TextRenderer.drawString(g, prizeX, prizeY, String.valueOf(prize), 0);
                    g.drawImage(GameTableView.coinImage, prizeCoinX, prizeCoinY, 0);
                    GameTableView.paintMenuBackground(g);
                    GameTableView.paintMenuItems(g, selectedItem);
                    GameTableView.drawRightSoftkey(g, 2, true);
                    GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true,
                            GameData.coins);
                    return;
                }
            case 8:
                paintBracket(g);
                return;
            case 10:
                paintTournamentBracket(g);
                return;
            case 11:
                {
                    GameTableView.drawBackground(g);
                    GameTableView.drawDialog(g, confirmBox[0], confirmBox[1], confirmBox[2], confirmBox[3]);
                    GameTableView.drawHeader(g);
                    GameTableView.paintWrappedText(g, confirmBox[1]);
                    GameTableView.drawRightSoftkey(g, 3, true);
                    GameTableView.paintLeftPanel(g, 6, true);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Reflects an angle off a cushion. A horizontal edge returns 360 - angle and a vertical edge
     * 180 - angle, so 30 degrees becomes 330 or 150.
     */
    private long mirrorAngle(long angle) {
        if (horizontalCushion) {
            return 360 - angle;
        }
        if (!horizontalCushion) {
            return 180 - angle;
        }
        return angle;
    }

    /**
     * Recomputes the aim picture for the current aimAngle and cue position. That covers the stick,
     * the guide line, and either the nearest target with its ghost point and targetLine or the
     * cushion and rail hit. Called after placement, after most settles and at startGame.
     */
    private void placeCueBall() {
        // The stick starts two radii from the cue centre, leaving a gap between ball and stick.
        // paintTable recomputes this start every aiming frame.
        cueLine.setStart(balls[15].getX() + ((balls[15].getRadius() << 1) * SpriteLoader.cos(aimAngle) >> 8),
                balls[15].getY() + ((balls[15].getRadius() << 1) * SpriteLoader.sin(aimAngle) >> 8));
        cueLine.setEnd(balls[15].getX() + (cueLength * SpriteLoader.cos(aimAngle) >> 8),
                balls[15].getY() + (cueLength * SpriteLoader.sin(aimAngle) >> 8));
        // Default guide line: from one screen height along the shot direction back to the cue ball
        // centre.
        aimLine.setStart(balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
        aimLine.setEnd(balls[15].getX(), balls[15].getY());
        bounceLine = new Segment(-1, -1, -1, -1);
        targetIndex = -1;
        minDist = Integer.MAX_VALUE;
        for (int i = 0; i < 15; i++) {
            if (isInAimDirection((aimAngle + 180) % 360, balls[i]) && !balls[i].isPotted()) {
                findAimHit(balls[i]);
                if (aimHit != null) {
                    dist = (int) distanceSquared(balls[15].getX(), balls[15].getY(), balls[i].getX(), balls[i].getY());
                    if (dist <= minDist) {
                        targetIndex = i;
                        minDist = dist;
                    }
                }
            }
        }
        if (targetIndex != -1) {
            findAimHit(balls[targetIndex]);
        }
        cueLine.setEnd(balls[15].getX() + (cueLength * SpriteLoader.cos(aimAngle) >> 8),
                balls[15].getY() + (cueLength * SpriteLoader.sin(aimAngle) >> 8));
        if (aimHit != null && targetIndex != -1) {
            aimLine.setStart((int) aimHit.getX(), (int) aimHit.getY());
            targetLine.setEnd((int) aimHit.getX(), (int) aimHit.getY());
            Vec2 direction;
            Vec2 projected = (direction = targetLine.toVector().subtract(balls[targetIndex].getPosition()))
                    .project(new Vec2(0.0, 0.0, 0.0));
            shotPower = 3 * (power / 5);
            if (shotPower == 0) {
                shotPower = 1;
            }
            int cueDx = balls[15].getX() - cueLine.getEndX() >> 3;
            int cueDy = balls[15].getY() - cueLine.getEndY() >> 3;
            Vec2 end = direction.multiply(new Vec2(cueDx, cueDy, 0.0)).add(projected);
            targetLine.setStart(balls[targetIndex].getX() + (int) end.getX(), balls[targetIndex].getY() + (int) end.getY());
            return;
        }
        aimLine.setStart(balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
        railHit = rayToCushion(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
        if (railHit != null) {
            aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
            bounceLine.setStart((int) railHit.getX(), (int) railHit.getY());
            bounceLine.setEnd(bounceLine.getStartX() + (20 * SpriteLoader.cos(mirrorAngle((aimAngle + 180) % 360)) >> 8),
                    bounceLine.getStartY() + (20 * SpriteLoader.sin(mirrorAngle((aimAngle + 180) % 360)) >> 8));
            return;
        }
        railHit = rayToRail(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
        if (railHit != null) {
            aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
            bounceLine = null;
            return;
        }
        aimLine.setStart(balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
    }

    /**
     * Applies b(false), c().d(40) and c().c(0) to every object ball body, index 0 to 14;
     * unlockBalls applies b(true), d(1) and c(99). The cue ball, index 15, is left alone.
     * handleInput, pointerReleased and aimAt each call unlockBalls right after giving the cue ball
     * its velocity.
     */
    private void lockBalls() {
        for (int i = 0; i < 15; i++) {
            balls[i].getBody().b(false);
            balls[i].getBody().c().d(40);
            balls[i].getBody().c().c(0);
        }
    }

    private void unlockBalls() {
        for (int i = 0; i < 15; i++) {
            balls[i].getBody().b(true);
            balls[i].getBody().c().d(1);
            balls[i].getBody().c().c(99);
        }
    }

    /**
     * Calls a(true) on every pocket body, while disablePockets calls a(false), the value pocket
     * bodies are created with. Pockets are enabled while a cue ball is placed after a scratch, a
     * miss or a foul. They are disabled at every shot.
     */
    private void enablePockets() {
        for (int i = 0; i < pockets.length; i++) {
            pockets[i].getBody().a(true);
        }
    }

    private void disablePockets() {
        for (int i = 0; i < pockets.length; i++) {
            pockets[i].getBody().a(false);
        }
    }

    /**
     * Integer squared distance returned as a double; points (3,4) apart give 25. The int products
     * overflow only for coordinate differences above about 46340.
     */
    private static double distanceSquared(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return dx * dx + dy * dy;
    }

    /**
     * Both coordinates go through a.a.a.a.c.b before being wrapped in a_2 and passed to the cue
     * body's b method.
     */
    private void moveCueBall(int x, int y) {
        balls[15].getBody().b(new a.a.a.a.a_2(a.a.a.a.c.b(x), a.a.a.a.c.b(y)));
    }

    /**
     * Unpotted balls of one type, in index order. Type 3 yields the black and type 0 the cue ball.
     */
    private Vector ballsOfType(int type) {
        Vector result = new Vector<>();
        int length = balls.length;
        for (int i = 0; i < length; i++) {
            if (balls[i].getType() == type && !balls[i].isPotted()) {
                result.addElement(balls[i]);
            }
        }
        return result;
    }

    /**
     * Unpotted balls that are neither the cue ball nor the black; these are the computer's
     * candidates before types are assigned.
     */
    private Vector colouredBalls() {
        Vector result = new Vector<>();
        int length = balls.length;
        for (int i = 0; i < length; i++) {
            if (balls[i].getType() != 0 && !balls[i].isPotted() && balls[i].getType() != 3) {
                result.addElement(balls[i]);
            }
        }
        return result;
    }

    // ghost-ball positions that would send the ball into each pocket
    private Vector pocketShotsFor(Ball ball) {
        // For each pocket, the ghost point lies two ball radii back from the object ball along the
        // line from the pocket's aim point through the ball. A ghost is kept only when the cue
        // ball is on the same side in both axes, compared by sign. Ball (100,100), aim point
        // (200,100), radius 5: distance 100, ghost at (90,100). A cue ball at (50,90) is rejected,
        // since dy is 0 while cueDy is positive.
        Vector result = new Vector<>();
        int length = pockets.length;
        for (int i = 0; i < length; i++) {
            double dx = pockets[i].getAimX() - ball.getX();
            double dy = pockets[i].getAimY() - ball.getY();
            // The distance is truncated to a whole number before use.
            double distance = (int) sqrtOf(dx * dx + dy * dy);
            double offset;
            double offsetX = (offset = balls[0].getRadius() << 1) * (dx / distance);
            double offsetY = offset * (dy / distance);
            double ghostX = ball.getX() - offsetX;
            double ghostY = ball.getY() - offsetY;
            double cueDx = ball.getX() - balls[15].getX();
            double cueDy = ball.getY() - balls[15].getY();
            if (sign(dx) == sign(cueDx) && sign(dy) == sign(cueDy)) {
                Ball ghost;
                (ghost = new Ball()).init((int) ghostX, (int) ghostY, balls[0].getRadius(), 4);
                ghost.setPocketDistance((int) distance);
                ghost.setId(ball.getId());
                ghost.setPocketPoint(pockets[i].getAimPoint());
                result.addElement(ghost);
            }
        }
        return result;
    }

    /**
     * Picks the computer's shot from candidate balls in four tiers. First come ghosts with a clear
     * path from the cue and to the pocket (nearest pocket wins), then any ghost with a clear path
     * from the cue, then any ghost, then any candidate ball. Random picks use
     * SpriteLoader.randomIndex, and an empty candidate list returns null.
     */
    private Ball chooseShot(Vector candidates) {
        Ball chosen = null;
        int size = candidates.size();
        // ballCount excludes index 15, so the cue ball never counts as an obstacle to its own
        // shot.
        int ballCount = balls.length - 1;
        Vector shots = new Vector<>();
        Vector clearToBall = new Vector<>();
        Vector clearToPocket = new Vector<>();
        for (int i = 0; i < size; i++) {
            Vector ballShots;
            // This local shotCount hides the field of the same name; the field is not touched.
            int shotCount = (ballShots = pocketShotsFor((Ball) candidates.elementAt(i))).size();
            for (int s = 0; s < shotCount; s++) {
                shots.addElement(ballShots.elementAt(s));
            }
        }
        int shotsSize = shots.size();
        int blockers = 0;
        for (int s = 0; s < shotsSize; s++) {
            for (int b = 0; b < ballCount; b++) {
                // A ball blocks only when it is both inside the cue-to-ghost box and close to the
                // line through them.
                if (!balls[b].isPotted() && isBetweenCueAnd(balls[b], (Ball) shots.elementAt(s))
                        && blocksCueLine(balls[b], (Ball) shots.elementAt(s))) {
                    blockers++;
                }
            }
            if (blockers == 0) {
                clearToBall.addElement(shots.elementAt(s));
            }
            blockers = 0;
        }
        int clearSize = clearToBall.size();
        int pocketBlockers = 0;
        for (int s = 0; s < clearSize; s++) {
            for (int b = 0; b < ballCount; b++) {
                // Second filter: the path from the real object ball to the pocket aim point must
                // have no blocker.
                if (!balls[b].isPotted()
                        && isBetweenPocketAnd(balls[b], ((Ball) clearToBall.elementAt(s)).getPocketPoint(),
                                (Ball) clearToBall.elementAt(s))
                        && blocksPocketLine((Ball) clearToBall.elementAt(s),
                                ((Ball) clearToBall.elementAt(s)).getPocketPoint(), balls[b])) {
                    pocketBlockers++;
                }
            }
            if (pocketBlockers == 0) {
                clearToPocket.addElement(clearToBall.elementAt(s));
            }
            pocketBlockers = 0;
        }
        if (clearToPocket.size() > 0) {
            chosen = closestToPocket(clearToPocket);
        } else if (clearSize > 0) {
            chosen = (Ball) clearToBall.elementAt(SpriteLoader.randomIndex(clearSize));
        } else if (shotsSize > 0) {
            chosen = (Ball) shots.elementAt(SpriteLoader.randomIndex(shotsSize));
        } else if (size > 0) {
            chosen = (Ball) candidates.elementAt(SpriteLoader.randomIndex(size));
        }
        return chosen;
    }

    /**
     * Returns the shot with the smallest stored pocket distance, the first one on a tie. It is
     * only called with a non-empty list.
     */
    private static Ball closestToPocket(Vector shots) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        int size = shots.size();
        for (int i = 0; i < size; i++) {
            if (((Ball) shots.elementAt(i)).getPocketDistance() < bestDistance) {
                bestDistance = ((Ball) shots.elementAt(i)).getPocketDistance();
                best = i;
            }
        }
        return (Ball) shots.elementAt(best);
    }

    // cue ball positions behind a ball lined up with each pocket
    private Vector placementShotsFor(Ball ball) {
        // Like pocketShotsFor, but the spot is three radii behind the ball (15 pixels at radius 5)
        // and must lie strictly inside the playfield box. The side test still uses the cue ball's
        // current position, not the spot it will move to.
        Vector result = new Vector<>();
        int length = pockets.length;
        for (int i = 0; i < length; i++) {
            double dx = pockets[i].getAimX() - ball.getX();
            double dy = pockets[i].getAimY() - ball.getY();
            double distance = (int) sqrtOf(dx * dx + dy * dy);
            double offset;
            double offsetX = (offset = balls[0].getRadius() * 3) * (dx / distance);
            double offsetY = offset * (dy / distance);
            double placeX = ball.getX() - offsetX;
            double placeY = ball.getY() - offsetY;
            double cueDx = ball.getX() - balls[15].getX();
            double cueDy = ball.getY() - balls[15].getY();
            if (sign(dx) == sign(cueDx) && sign(dy) == sign(cueDy) && placeX > tableLeft && placeX < tableRight
                    && placeY > tableTop && placeY < tableBottom) {
                Ball placement;
                (placement = new Ball()).init((int) placeX, (int) placeY, balls[0].getRadius(), 4);
                placement.setPocketDistance((int) distance);
                placement.setId(ball.getId());
                placement.setPocketPoint(pockets[i].getAimPoint());
                result.addElement(placement);
            }
        }
        return result;
    }

    /**
     * Same four-tier choice as chooseShot, applied to placement spots. The result's position
     * becomes the computer's cue ball spot.
     */
    private Ball nearestBallForShot(Vector candidates) {
        Ball chosen = null;
        int size = candidates.size();
        int ballCount = balls.length - 1;
        Vector shots = new Vector<>();
        Vector clearToBall = new Vector<>();
        Vector clearToPocket = new Vector<>();
        for (int i = 0; i < size; i++) {
            Vector ballShots;
            int shotCount = (ballShots = placementShotsFor((Ball) candidates.elementAt(i))).size();
            for (int s = 0; s < shotCount; s++) {
                shots.addElement(ballShots.elementAt(s));
            }
        }
        int shotsSize = shots.size();
        int blockers = 0;
        for (int s = 0; s < shotsSize; s++) {
            for (int b = 0; b < ballCount; b++) {
                if (!balls[b].isPotted() && isBetweenCueAnd(balls[b], (Ball) shots.elementAt(s))
                        && blocksCueLine(balls[b], (Ball) shots.elementAt(s))) {
                    blockers++;
                }
            }
            if (blockers == 0) {
                clearToBall.addElement(shots.elementAt(s));
            }
            blockers = 0;
        }
        int clearSize = clearToBall.size();
        int pocketBlockers = 0;
        for (int s = 0; s < clearSize; s++) {
            for (int b = 0; b < ballCount; b++) {
                if (!balls[b].isPotted()
                        && isBetweenPocketAnd(balls[b], ((Ball) clearToBall.elementAt(s)).getPocketPoint(),
                                (Ball) clearToBall.elementAt(s))
                        && blocksPocketLine((Ball) clearToBall.elementAt(s),
                                ((Ball) clearToBall.elementAt(s)).getPocketPoint(), balls[b])) {
                    pocketBlockers++;
                }
            }
            if (pocketBlockers == 0) {
                clearToPocket.addElement(clearToBall.elementAt(s));
            }
            pocketBlockers = 0;
        }
        if (clearToPocket.size() > 0) {
            chosen = closestToPocket(clearToPocket);
        } else if (clearSize > 0) {
            chosen = (Ball) clearToBall.elementAt(SpriteLoader.randomIndex(clearSize));
        } else if (shotsSize > 0) {
            chosen = (Ball) shots.elementAt(SpriteLoader.randomIndex(shotsSize));
        } else if (size > 0) {
            chosen = (Ball) candidates.elementAt(SpriteLoader.randomIndex(size));
        }
        return chosen;
    }

    // line/circle test between the cue ball and the target position
    private boolean blocksCueLine(Ball obstacle, Ball target) {
        // A ball never blocks a ghost of itself, since ghosts carry the object ball's id.
        if (target.getId() == obstacle.getId()) {
            return false;
        }
        double targetX = target.getX();
        double targetY = target.getY();
        double cueX = balls[15].getX();
        double cueY = balls[15].getY();
        double dx = targetX - cueX;
        double dy = targetY - cueY;
        // Solves |P + t*D - C|^2 = R^2 for the line P + t*D from cue ball to target, with R = 2 *
        // (radius + 1); the shift binds after the addition, so radius 5 gives R = 12. A
        // non-negative discriminant means the infinite line passes within R of the obstacle. The
        // segment ends are left to isBetweenCueAnd.
        double a = dx * dx + dy * dy;
        double b = 2.0 * (dx * (cueX - obstacle.getX()) + dy * (cueY - obstacle.getY()));
        double discriminant = b * b - a * 4.0 * ((cueX - obstacle.getX()) * (cueX - obstacle.getX())
                + (cueY - obstacle.getY()) * (cueY - obstacle.getY())
                - (obstacle.getRadius() + 1 << 1) * (obstacle.getRadius() + 1 << 1));
        // A zero-length line, with the target on the cue ball, never counts as blocked.
        if (!(a <= 1e-07) && !(discriminant < 0.0)) {
            if (discriminant == 0.0) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Rough box test for a ball lying between the cue ball and a target. Straight vertical or
     * horizontal lines use a strict range on one axis. Diagonal lines accept any of four boxes
     * spanned by target and cue, each padded by the cue radius. A box written for another quadrant
     * is empty unless the two centres are within two radii on that axis.
     */
    private boolean isBetweenCueAnd(Ball ball, Ball target) {
        int signX = signOf(balls[15].getX() - target.getX());
        int signY = signOf(balls[15].getY() - target.getY());
        Ball cue = balls[15];
        int radius = balls[15].getRadius();
        if (signX == 0 && signY == 1) {
            if (ball.getY() > target.getY() && ball.getY() < cue.getY()) {
                return true;
            }
            return false;
        }
        if (signX == 0 && signY == -1) {
            if (ball.getY() < target.getY() && ball.getY() > cue.getY()) {
                return true;
            }
            return false;
        }
        if (signX == 1 && signY == 0) {
            if (ball.getX() > target.getX() && ball.getX() < cue.getX()) {
                return true;
            }
            return false;
        }
        if (signX == -1 && signY == 0) {
            if (ball.getX() < target.getX() && ball.getX() > cue.getX()) {
                return true;
            }
            return false;
        }
        if (ball.getX() >= target.getX() - radius && ball.getX() <= cue.getX() + radius
                && ball.getY() >= target.getY() - radius && ball.getY() <= cue.getY() + radius) {
            return true;
        }
        if (ball.getX() <= target.getX() + radius && ball.getX() >= cue.getX() - radius
                && ball.getY() >= target.getY() - radius && ball.getY() <= cue.getY() + radius) {
            return true;
        }
        if (ball.getX() <= target.getX() + radius && ball.getX() >= cue.getX() - radius
                && ball.getY() <= target.getY() + radius && ball.getY() >= cue.getY() - radius) {
            return true;
        }
        if (ball.getX() >= target.getX() - radius && ball.getX() <= cue.getX() + radius
                && ball.getY() <= target.getY() + radius && ball.getY() >= cue.getY() - radius) {
            return true;
        }
        return false;
    }

    // line/circle test between the object ball and its pocket
    private boolean blocksPocketLine(Ball shot, Vec2 pocketPoint, Ball obstacle) {
        // Same quadratic as blocksCueLine, but from the real object ball, found by the shot's id,
        // to the pocket aim point. The object ball itself is excluded by isBetweenPocketAnd, not
        // here.
        double pocketX = pocketPoint.getX();
        double pocketY = pocketPoint.getY();
        Ball objectBall;
        double ballX = (objectBall = ballById(shot.getId())).getX();
        double ballY = objectBall.getY();
        double dx = pocketX - ballX;
        double dy = pocketY - ballY;
        double a = dx * dx + dy * dy;
        double b = 2.0 * (dx * (ballX - obstacle.getX()) + dy * (ballY - obstacle.getY()));
        double discriminant = b * b - a * 4.0 * ((ballX - obstacle.getX()) * (ballX - obstacle.getX())
                + (ballY - obstacle.getY()) * (ballY - obstacle.getY())
                - (obstacle.getRadius() + 1 << 1) * (obstacle.getRadius() + 1 << 1));
        if (!(a <= 1e-07) && !(discriminant < 0.0)) {
            if (discriminant == 0.0) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Box test for a ball lying between an object ball and its pocket aim point, with the same
     * straight-line cases and four padded boxes as isBetweenCueAnd. The straight cases compare
     * against the ghost's coordinates rather than the pocket point.
     */
    private boolean isBetweenPocketAnd(Ball ball, Vec2 pocketPoint, Ball shot) {
        Ball objectBall = ballById(shot.getId());
        if (ball.getId() == objectBall.getId()) {
            return false;
        }
        int signX = sign(objectBall.getX() - pocketPoint.getX());
        int signY = sign(objectBall.getY() - pocketPoint.getY());
        int radius = balls[15].getRadius();
        if (signX == 0 && signY == 1) {
            if (ball.getY() > shot.getY() && ball.getY() < objectBall.getY()) {
                return true;
            }
            return false;
        }
        if (signX == 0 && signY == -1) {
            if (ball.getY() < shot.getY() && ball.getY() > objectBall.getY()) {
                return true;
            }
            return false;
        }
        if (signX == 1 && signY == 0) {
            if (ball.getX() > shot.getX() && ball.getX() < objectBall.getX()) {
                return true;
            }
            return false;
        }
        if (signX == -1 && signY == 0) {
            if (ball.getX() < shot.getX() && ball.getX() > objectBall.getX()) {
                return true;
            }
            return false;
        }
        if (ball.getX() >= pocketPoint.getX() - radius && ball.getX() <= objectBall.getX() + radius
                && ball.getY() >= pocketPoint.getY() - radius && ball.getY() <= objectBall.getY() + radius) {
            return true;
        }
        if (ball.getX() <= pocketPoint.getX() + radius && ball.getX() >= objectBall.getX() - radius
                && ball.getY() >= pocketPoint.getY() - radius && ball.getY() <= objectBall.getY() + radius) {
            return true;
        }
        if (ball.getX() <= pocketPoint.getX() + radius && ball.getX() >= objectBall.getX() - radius
                && ball.getY() <= pocketPoint.getY() + radius && ball.getY() >= objectBall.getY() - radius) {
            return true;
        }
        if (ball.getX() >= pocketPoint.getX() - radius && ball.getX() <= objectBall.getX() + radius
                && ball.getY() <= pocketPoint.getY() + radius && ball.getY() >= objectBall.getY() - radius) {
            return true;
        }
        return false;
    }

    /**
     * Linear search by id; returns null when no ball has it.
     */
    private Ball ballById(int id) {
        int length = balls.length;
        for (int i = 0; i < length; i++) {
            if (balls[i].getId() == id) {
                return balls[i];
            }
        }
        return null;
    }

    // computer shot towards the given point
    private void aimAt(int x, int y) {
        // Fires the computer's shot at a point. On every aiAimErrorInterval-th shot for this
        // opponent, counting the first as aiShots 0, the direction is nudged by 2 pixels before it
        // is normalised.
        double dx = x - balls[15].getX();
        double dy = y - balls[15].getY();
        if (aiShots % GameData.aiAimErrorInterval[player2.getId()] == 0) {
            if (SpriteLoader.random(100) < 100) {
                dx -= 2.0;
            } else {
                dy += 2.0;
            }
        }
        double length = sqrtOf(dx * dx + dy * dy);
        double dirX = dx / length;
        double dirY = dy / length;
        // Fixed power of 3 * (8 * powerAreaH / 10 / 5), so powerAreaH 100 gives 48. On every
        // aiPowerErrorInterval-th shot 48 / 20 = 2 is taken off, leaving 46.
        shotPower = 3 * (8 * GameTableView.powerAreaH / 10 / 5);
        if (aiShots % GameData.aiPowerErrorInterval[player2.getId()] == 0) {
            shotPower -= shotPower / 20;
        }
        if (shotPower == 0) {
            shotPower = 1;
        }
        // The cast truncates before the shift: power 48 along (0.6, 0.8) gives 28 << 2 = 112 and
        // 38 << 2 = 152.
        int velocityX = (int) (shotPower * dirX) << 2;
        int velocityY = (int) (shotPower * dirY) << 2;
        // Same order as a human shot: cue velocity, unlock balls, disable pockets, count the shot,
        // start rolling.
        balls[15].getBody().c(a.a.a.a.a_2.a(velocityX, velocityY));
        unlockBalls();
        disablePockets();
        aiShots++;
        shotCount++;
        playState = 1;
    }

    /**
     * Sign of a double as -1, 0 or 1; signOf does the same for ints.
     */
    private static int sign(double value) {
        if (value < 0.0) {
            return -1;
        }
        if (value > 0.0) {
            return 1;
        }
        return 0;
    }

    private static int signOf(int value) {
        if (value < 0) {
            return -1;
        }
        if (value > 0) {
            return 1;
        }
        return 0;
    }

    // where the aim ray first touches the given ball; sets aimHit and targetColor
    private int findAimHit(Ball ball) {
        // The ray runs from the cue centre to a point one screen height along the shot direction.
        // Contact happens when the centres are two radii apart, so the quadratic uses 2r and the
        // smaller root is the first touch. Returns 0 on a miss, 1 for a grazing hit and 2
        // otherwise, though callers only read aimHit. Roots are not limited to 0..1, which is why
        // callers prefilter with isInAimDirection.
        double farX = balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8);
        double farY = balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8);
        double cueX = balls[15].getX();
        double cueY = balls[15].getY();
        double dx = farX - cueX;
        double dy = farY - cueY;
        double a = dx * dx + dy * dy;
        double b = 2.0 * (dx * (cueX - ball.getX()) + dy * (cueY - ball.getY()));
        double discriminant = b * b - a * 4.0 * ((cueX - ball.getX()) * (cueX - ball.getX())
                + (cueY - ball.getY()) * (cueY - ball.getY()) - (ball.getRadius() << 1) * (ball.getRadius() << 1));
        if (!(a <= 1e-07) && !(discriminant < 0.0)) {
            if (discriminant == 0.0) {
                double t = -b / (a * 2.0);
                aimHit = new Vec2(cueX + t * dx, cueY + t * dy, 0.0);
                targetColor = ball.getType();
                return 1;
            }
            // The root is narrowed to float before use.
            double t = (float) ((-b - sqrtOf(discriminant)) / (a * 2.0));
            aimHit = new Vec2(cueX + t * dx, cueY + t * dy, 0.0);
            targetColor = ball.getType();
            return 2;
        }
        aimHit = null;
        targetColor = -1;
        return 0;
    }

    /**
     * Segment intersection, where t1 is the position along the first segment and t2 along the
     * second; both must be in 0..1. For parallel segments cross is 0, the divisions give NaN or
     * infinity, the range test fails and null is returned. (0,0)-(10,0) against (5,-5)-(5,5) gives
     * cross 100, t1 = t2 = 0.5 and the point (5,0).
     */
    private static Vec2 intersect(Vec2 start1, Vec2 end1, Vec2 start2, Vec2 end2) {
        Vec2 direction1 = end1.subtract(start1);
        Vec2 direction2 = end2.subtract(start2);
        double cross = direction1.getX() * direction2.getY() - direction1.getY() * direction2.getX();
        double t2 = ((start2.getX() - start1.getX()) * direction1.getY()
                - (start2.getY() - start1.getY()) * direction1.getX()) / cross;
        double t1 = ((start2.getX() - start1.getX()) * direction2.getY()
                - (start2.getY() - start1.getY()) * direction2.getX()) / cross;
        if (0.0 <= t2 && t2 <= 1.0 && 0.0 <= t1 && t1 <= 1.0) {
            return start1.add(direction1.scale(t1));
        }
        return null;
    }

    /**
     * Checks the aim ray against world bodies whose d() array does not have length 1, testing the
     * edge from the last entry of that array to the first. It returns the first hit in body order
     * rather than the nearest. The edge's orientation is recorded in horizontalCushion for
     * mirrorAngle.
     */
    private Vec2 rayToCushion(Vec2 start, Vec2 end) {
        int bodyCount = world.d();
        a.a.a.h[] bodies = world.e();
        for (int i = 0; i < bodyCount; i++) {
            a.a.a.a.a_2[] vertices;
            if ((vertices = bodies[i].d()).length != 1) {
                for (int v = 0; v < vertices.length - 1; v++) {
                    Vec2 hit;
                    if ((hit = intersect(start, end,
                            new Vec2(vertices[vertices.length - 1].i(), vertices[vertices.length - 1].j(), 0.0),
                            new Vec2(vertices[0].i(), vertices[0].j(), 0.0))) != null) {
                        if (vertices[vertices.length - 1].i() == vertices[0].i()) {
                            horizontalCushion = false;
                        } else if (vertices[vertices.length - 1].j() == vertices[0].j()) {
                            horizontalCushion = true;
                        }
                        return hit;
                    }
                }
            }
        }
        return null;
    }

    private Vec2 rayToRail(Vec2 start, Vec2 end) {
        // Tries the four cue-area sides in order and returns the first crossing. Used when no
        // cushion edge is hit.
        for (int i = 0; i < 4; i++) {
            Vec2 hit;
            if ((hit = intersect(start, end, new Vec2(railLines[i].getStartX(), railLines[i].getStartY(), 0.0),
                    new Vec2(railLines[i].getEndX(), railLines[i].getEndY(), 0.0))) != null) {
                return hit;
            }
        }
        return null;
    }

    // builds cushions, pocket jaws and pockets, tuned per screen size
    private void buildTable() {
        // Screen sizes fall into groups, tested the same way three times below. They are: width up
        // to 176 or exactly 320x240; 240 wide and at most 300 high; wider than 240 except 480x320
        // and 480x360, split into 352, up to 360 and up to 480; and all others, including those
        // two 480 sizes. Each group has its own cushion depth, jaw radius and hand-tuned offsets.
        int cushionDepth = 0;
        int pocketRadius = 0;
        int railInset = 0;
        int centerX = 0;
        int centerY = 0;
        int playHeight = 0;
        int playWidth = 0;
        if (ScreenSize.width > 176 && (ScreenSize.width != 320 || ScreenSize.height != 240)) {
            if (ScreenSize.width == 240 && ScreenSize.height <= 300) {
                cushionDepth = 6;
                pocketRadius = 6;
                railInset = GameTableView.tableTileH / 10;
                centerX = ScreenSize.width >> 1;
                centerY = ScreenSize.height >> 1;
                playHeight = 2 * GameTableView.playfieldHalfH;
                playWidth = 2 * GameTableView.tableTileW;
            } else if (ScreenSize.width > 240 && (ScreenSize.width != 480 || ScreenSize.height != 320)
                    && (ScreenSize.width != 480 || ScreenSize.height != 360)) {
                if (ScreenSize.width == 352) {
                    cushionDepth = 15;
                    pocketRadius = 12;
                    railInset = GameTableView.tableTileH / 10;
                    centerX = ScreenSize.width >> 1;
                    centerY = ScreenSize.height >> 1;
                    playHeight = 2 * GameTableView.playfieldHalfH;
                    playWidth = 2 * GameTableView.tableTileW;
                } else if (ScreenSize.width <= 360) {
                    cushionDepth = 15;
                    pocketRadius = 12;
                    railInset = GameTableView.tableTileH / 10;
                    centerX = ScreenSize.width >> 1;
                    centerY = ScreenSize.height >> 1;
                    playHeight = 2 * GameTableView.playfieldHalfH;
                    playWidth = 2 * GameTableView.tableTileW;
                } else if (ScreenSize.width <= 480) {
                    cushionDepth = 15;
                    pocketRadius = 14;
                    railInset = GameTableView.tableTileH / 10;
                    centerX = ScreenSize.width >> 1;
                    centerY = ScreenSize.height >> 1;
                    playHeight = 2 * GameTableView.playfieldHalfH;
                    playWidth = 2 * GameTableView.tableTileW;
                }
            } else {
                cushionDepth = 6;
                pocketRadius = 7;
                railInset = GameTableView.tableTileH / 10;
                centerX = ScreenSize.width >> 1;
                centerY = ScreenSize.height >> 1;
                playHeight = 2 * GameTableView.playfieldHalfH;
                playWidth = 2 * GameTableView.tableTileW;
            }
        } else {
            cushionDepth = 6;
            pocketRadius = 5;
            railInset = GameTableView.tableTileH / 10;
            centerX = ScreenSize.width >> 1;
            centerY = ScreenSize.height >> 1;
            playHeight = 2 * GameTableView.playfieldHalfH;
            playWidth = 2 * GameTableView.tableTileW;
        }
        // One shared tag of type -1 goes on every cushion and jaw. The contact scan in update
        // ignores bodies of this type when deciding whether the cue ball struck a ball.
        BallData cushionTag = new BallData();
        cushionTag.setType(-1);
        a.a.a.f sideCushionShape = null;
        a.a.a.f endCushionShape = null;
        a.a.a.h leftTopCushion = null;
        a.a.a.h leftBottomCushion = null;
        a.a.a.h rightTopCushion = null;
        a.a.a.h rightBottomCushion = null;
        a.a.a.h topCushion = null;
        a.a.a.h bottomCushion = null;
        if (ScreenSize.width > 176 && (ScreenSize.width != 320 || ScreenSize.height != 240)) {
            if (ScreenSize.width == 240 && ScreenSize.height <= 300) {
                // Side cushions take a length from playHeight with depth cushionDepth; end
                // cushions take two thirds of playWidth. Positions are the table centre offset by
                // half the play area and railInset.
                sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 14 << 1), cushionDepth);
                endCushionShape = a.a.a.f.a(playWidth - playWidth / 3, cushionDepth);
                leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset,
                        centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 9, sideCushionShape, false);
                leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset,
                        centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 9, sideCushionShape, false);
                rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset,
                        centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 9, sideCushionShape, false);
                rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset,
                        centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 9, sideCushionShape, false);
                topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset, endCushionShape, false);
                bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset, endCushionShape, false);
            } else if (ScreenSize.width > 240 && (ScreenSize.width != 480 || ScreenSize.height != 320)
                    && (ScreenSize.width != 480 || ScreenSize.height != 360)) {
                if (ScreenSize.width == 352) {
                    sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 15 << 1) - 2, cushionDepth);
                    endCushionShape = a.a.a.f.a(playWidth - playWidth / 3, cushionDepth);
                    leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 15, sideCushionShape, false);
                    leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 15, sideCushionShape, false);
                    rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 15, sideCushionShape, false);
                    rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 15, sideCushionShape, false);
                    topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset - 2, endCushionShape, false);
                    bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset + 3, endCushionShape, false);
                } else if (ScreenSize.width <= 360) {
                    sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 15 << 1) - 9, cushionDepth);
                    endCushionShape = a.a.a.f.a(playWidth - playWidth / 3, cushionDepth);
                    leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 17, sideCushionShape, false);
                    leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 18, sideCushionShape, false);
                    rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 19, sideCushionShape, false);
                    rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 18, sideCushionShape, false);
                    topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset - 2, endCushionShape, false);
                    bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset + 3, endCushionShape, false);
                } else if (ScreenSize.width <= 480) {
                    sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 15 << 1) + 3, cushionDepth);
                    endCushionShape = a.a.a.f.a(playWidth - playWidth / 3, cushionDepth);
                    leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 24, sideCushionShape, false);
                    leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 25, sideCushionShape, false);
                    rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 24, sideCushionShape, false);
                    rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 3,
                            centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 25, sideCushionShape, false);
                    topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset - 2, endCushionShape, false);
                    bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset + 3, endCushionShape, false);
                }
            } else {
                sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 15 << 1), cushionDepth);
                endCushionShape = a.a.a.f.a(playWidth - playWidth / 3, cushionDepth);
                leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset,
                        centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 13, sideCushionShape, false);
                leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset,
                        centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 13, sideCushionShape, false);
                rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset,
                        centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 13, sideCushionShape, false);
                rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset,
                        centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 13, sideCushionShape, false);
                topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset, endCushionShape, false);
                bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset, endCushionShape, false);
            }
        } else {
            sideCushionShape = a.a.a.f.a(playHeight / 2 - (playHeight / 12 << 1), cushionDepth);
            endCushionShape = a.a.a.f.a(playWidth - playWidth / 3 - playWidth / 16, cushionDepth);
            leftTopCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 1,
                    centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 7, sideCushionShape, false);
            leftBottomCushion = new a.a.a.h(centerX - playWidth / 2 + railInset - 1,
                    centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 8, sideCushionShape, false);
            rightTopCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 1,
                    centerY - (playHeight / 2 - (playHeight / 15 << 1)) / 2 - 7, sideCushionShape, false);
            rightBottomCushion = new a.a.a.h(centerX + playWidth / 2 - railInset + 1,
                    centerY + (playHeight / 2 - (playHeight / 15 << 1)) / 2 + 8, sideCushionShape, false);
            topCushion = new a.a.a.h(centerX, centerY - playHeight / 2 + railInset - 1, endCushionShape, false);
            bottomCushion = new a.a.a.h(centerX, centerY + playHeight / 2 - railInset + 1, endCushionShape, false);
        }
        // Playfield box: centre 120 with playWidth 200 gives left 20 and right 220.
        tableLeft = centerX - playWidth / 2;
        tableRight = centerX + playWidth / 2;
        tableTop = centerY - playHeight / 2;
        tableBottom = centerY + playHeight / 2;
        // The cue area is inset by one and a half cushion depths by default, so depth 6 gives 6 /
        // 2 + 6 = 9. Width 480 uses two depths and width 240 three.
        cueAreaLeft = centerX - playWidth / 2 + cushionDepth / 2 + cushionDepth;
        cueAreaRight = centerX + playWidth / 2 - cushionDepth / 2 - cushionDepth;
        cueAreaTop = centerY - playHeight / 2 + cushionDepth / 2 + cushionDepth;
        cueAreaBottom = centerY + playHeight / 2 - cushionDepth / 2 - cushionDepth;
        if (ScreenSize.width == 480) {
            cueAreaLeft = centerX - playWidth / 2 + (cushionDepth << 1);
            cueAreaRight = centerX + playWidth / 2 - (cushionDepth << 1);
            cueAreaTop = centerY - playHeight / 2 + (cushionDepth << 1);
            cueAreaBottom = centerY + playHeight / 2 - (cushionDepth << 1);
        } else if (ScreenSize.width == 352) {
            cueAreaLeft = centerX - playWidth / 2 + cushionDepth / 2 + cushionDepth;
            cueAreaRight = centerX + playWidth / 2 - cushionDepth / 2 - cushionDepth;
            cueAreaTop = centerY - playHeight / 2 + cushionDepth / 2 + cushionDepth;
            cueAreaBottom = centerY + playHeight / 2 - cushionDepth / 2 - cushionDepth;
        } else if (ScreenSize.width == 240) {
            cueAreaLeft = centerX - playWidth / 2 + cushionDepth * 3;
            cueAreaRight = centerX + playWidth / 2 - cushionDepth * 3;
            cueAreaTop = centerY - playHeight / 2 + cushionDepth * 3;
            cueAreaBottom = centerY + playHeight / 2 - cushionDepth * 3;
        }
        // The same rectangle becomes railLines: left, right, top, bottom.
        railLines = new Segment[4];
        railLines[0] = new Segment(cueAreaLeft, cueAreaTop, cueAreaLeft, cueAreaBottom);
        railLines[1] = new Segment(cueAreaRight, cueAreaTop, cueAreaRight, cueAreaBottom);
        railLines[2] = new Segment(cueAreaLeft, cueAreaTop, cueAreaRight, cueAreaTop);
        railLines[3] = new Segment(cueAreaLeft, cueAreaBottom, cueAreaRight, cueAreaBottom);
        sideCushionShape.d(10);
        sideCushionShape.c(55);
        endCushionShape.d(10);
        endCushionShape.c(55);
        a.a.a.f jawShape;
        (jawShape = a.a.a.f.a(pocketRadius)).d(10);
        jawShape.c(50);
        // Left cushions receive b(90), right ones b(-90), top b(180) and bottom b(0) before being
        // tagged and added.
        leftTopCushion.b(90);
        leftTopCushion.a(cushionTag);
        world.a(leftTopCushion);
        leftBottomCushion.b(90);
        leftBottomCushion.a(cushionTag);
        world.a(leftBottomCushion);
        rightTopCushion.b(-90);
        rightTopCushion.a(cushionTag);
        world.a(rightTopCushion);
        rightBottomCushion.b(-90);
        rightBottomCushion.a(cushionTag);
        world.a(rightBottomCushion);
        topCushion.b(180);
        topCushion.a(cushionTag);
        world.a(topCushion);
        bottomCushion.b(0);
        bottomCushion.a(cushionTag);
        world.a(bottomCushion);
        // Twelve jaw bodies share jawShape, which is built from pocketRadius.
        a.a.a.h leftMiddleUpperJaw = null;
        a.a.a.h leftMiddleLowerJaw = null;
        a.a.a.h rightMiddleUpperJaw = null;
        a.a.a.h rightMiddleLowerJaw = null;
        a.a.a.h rightBottomJaw = null;
        a.a.a.h leftBottomJaw = null;
        a.a.a.h rightTopJaw = null;
        a.a.a.h leftTopJaw = null;
        a.a.a.h topLeftJaw = null;
        a.a.a.h bottomLeftJaw = null;
        a.a.a.h topRightJaw = null;
        a.a.a.h bottomRightJaw = null;
        if (ScreenSize.width > 176 && (ScreenSize.width != 320 || ScreenSize.height != 240)) {
            if (ScreenSize.width == 240 && ScreenSize.height <= 300) {
                leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY - (pocketRadius << 1), jawShape, false);
                leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY + (pocketRadius << 1), jawShape, false);
                rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - (pocketRadius << 1), jawShape, false);
                rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + (pocketRadius << 1), jawShape, false);
                leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY + pocketRadius + playHeight / 2 - 30, jawShape, false);
                leftTopJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY - pocketRadius - playHeight / 2 + 29, jawShape, false);
                rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + pocketRadius + playHeight / 2 - 30, jawShape, false);
                rightTopJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - pocketRadius - playHeight / 2 + 29, jawShape, false);
                topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 13, centerY - playHeight / 2 - pocketRadius + 13, jawShape, false);
                bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 13, centerY + playHeight / 2 + pocketRadius - 14, jawShape, false);
                topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 13, centerY - playHeight / 2 - pocketRadius + 13, jawShape, false);
                bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 13, centerY + playHeight / 2 + pocketRadius - 14, jawShape, false);
            } else if (ScreenSize.width > 240 && (ScreenSize.width != 480 || ScreenSize.height != 320)
                    && (ScreenSize.width != 480 || ScreenSize.height != 360)) {
                if (ScreenSize.width == 352) {
                    leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY - (pocketRadius << 1) + 2, jawShape, false);
                    leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY + (pocketRadius << 1) - 3, jawShape, false);
                    rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - (pocketRadius << 1) + 1, jawShape, false);
                    rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + (pocketRadius << 1) - 3, jawShape, false);
                    leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 1, centerY + pocketRadius + playHeight / 2 - 52, jawShape, false);
                    rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + pocketRadius + playHeight / 2 - 52, jawShape, false);
                    leftTopJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 1, centerY - pocketRadius - playHeight / 2 + 52, jawShape, false);
                    rightTopJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - pocketRadius - playHeight / 2 + 52, jawShape, false);
                    topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 13, centerY - playHeight / 2 - pocketRadius + 23, jawShape, false);
                    bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 13, centerY + playHeight / 2 + pocketRadius - 23, jawShape, false);
                    topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 13, centerY - playHeight / 2 - pocketRadius + 23, jawShape, false);
                    bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 13, centerY + playHeight / 2 + pocketRadius - 23, jawShape, false);
                } else if (ScreenSize.width <= 360) {
                    leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY - (pocketRadius << 1) + 1, jawShape, false);
                    leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY + (pocketRadius << 1) - 1, jawShape, false);
                    rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 4, centerY - (pocketRadius << 1) + 1, jawShape, false);
                    rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 4, centerY + (pocketRadius << 1) - 3, jawShape, false);
                    leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 1, centerY + pocketRadius + playHeight / 2 - 55, jawShape, false);
                    rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + pocketRadius + playHeight / 2 - 55, jawShape, false);
                    leftTopJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY - pocketRadius - playHeight / 2 + 55, jawShape, false);
                    rightTopJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - pocketRadius - playHeight / 2 + 55, jawShape, false);
                    topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 16, centerY - playHeight / 2 - pocketRadius + 25, jawShape, false);
                    bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 17, centerY + playHeight / 2 + pocketRadius - 25, jawShape, false);
                    topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 17, centerY - playHeight / 2 - pocketRadius + 25, jawShape, false);
                    bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 16, centerY + playHeight / 2 + pocketRadius - 25, jawShape, false);
                } else if (ScreenSize.width <= 480) {
                    leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 4, centerY - (pocketRadius << 1) + 1, jawShape, false);
                    leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 4, centerY + (pocketRadius << 1) - 1, jawShape, false);
                    rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 6, centerY - (pocketRadius << 1) + 1, jawShape, false);
                    rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 6, centerY + (pocketRadius << 1) - 1, jawShape, false);
                    leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 5, centerY + pocketRadius + playHeight / 2 - 70, jawShape, false);
                    leftTopJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 5, centerY - pocketRadius - playHeight / 2 + 70, jawShape, false);
                    rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 6, centerY + pocketRadius + playHeight / 2 - 70, jawShape, false);
                    rightTopJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 6, centerY - pocketRadius - playHeight / 2 + 70, jawShape, false);
                    topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 27, centerY - playHeight / 2 - pocketRadius + 33, jawShape, false);
                    bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 27, centerY + playHeight / 2 + pocketRadius - 33, jawShape, false);
                    topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 27, centerY - playHeight / 2 - pocketRadius + 33, jawShape, false);
                    bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 27, centerY + playHeight / 2 + pocketRadius - 33, jawShape, false);
                }
            } else {
                leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY - (pocketRadius << 1), jawShape, false);
                leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 3, centerY + (pocketRadius << 1), jawShape, false);
                rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY - (pocketRadius << 1), jawShape, false);
                rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 3, centerY + (pocketRadius << 1), jawShape, false);
                rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 + pocketRadius - cushionDepth - 11, centerY + pocketRadius + playHeight / 2 - 34, jawShape, false);
                leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 - pocketRadius + cushionDepth + 10, centerY + pocketRadius + playHeight / 2 - 34, jawShape, false);
                rightTopJaw = new a.a.a.h(centerX + playWidth / 2 + pocketRadius - cushionDepth - 10, centerY - pocketRadius - playHeight / 2 + 34, jawShape, false);
                leftTopJaw = new a.a.a.h(centerX - playWidth / 2 - pocketRadius + cushionDepth + 10, centerY - pocketRadius - playHeight / 2 + 34, jawShape, false);
                topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 15, centerY - playHeight / 2 - pocketRadius + 16, jawShape, false);
                bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 15, centerY + playHeight / 2 + pocketRadius - 16, jawShape, false);
                topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 15, centerY - playHeight / 2 - pocketRadius + 16, jawShape, false);
                bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 15, centerY + playHeight / 2 + pocketRadius - 16, jawShape, false);
            }
        } else {
            leftMiddleUpperJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY - (pocketRadius << 1) - 1, jawShape, false);
            leftMiddleLowerJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY + (pocketRadius << 1) + 1, jawShape, false);
            rightMiddleUpperJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 2, centerY - (pocketRadius << 1) - 1, jawShape, false);
            rightMiddleLowerJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 2, centerY + (pocketRadius << 1) + 1, jawShape, false);
            leftBottomJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY + pocketRadius + playHeight / 2 - 27, jawShape, false);
            rightBottomJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 2, centerY + pocketRadius + playHeight / 2 - 27, jawShape, false);
            leftTopJaw = new a.a.a.h(centerX - playWidth / 2 + railInset / 2 + 2, centerY - pocketRadius - playHeight / 2 + 27, jawShape, false);
            rightTopJaw = new a.a.a.h(centerX + playWidth / 2 - railInset / 2 - 2, centerY - pocketRadius - playHeight / 2 + 27, jawShape, false);
            topLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 11, centerY - playHeight / 2 - pocketRadius + 11, jawShape, false);
            bottomLeftJaw = new a.a.a.h(centerX - playWidth / 2 + pocketRadius + cushionDepth + 10, centerY + playHeight / 2 + pocketRadius - 12, jawShape, false);
            topRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 11, centerY - playHeight / 2 - pocketRadius + 11, jawShape, false);
            bottomRightJaw = new a.a.a.h(centerX + playWidth / 2 - pocketRadius - cushionDepth - 10, centerY + playHeight / 2 + pocketRadius - 12, jawShape, false);
        }
        leftMiddleUpperJaw.a(cushionTag);
        world.a(leftMiddleUpperJaw);
        leftMiddleLowerJaw.a(cushionTag);
        world.a(leftMiddleLowerJaw);
        rightMiddleUpperJaw.a(cushionTag);
        world.a(rightMiddleUpperJaw);
        rightMiddleLowerJaw.a(cushionTag);
        world.a(rightMiddleLowerJaw);
        rightBottomJaw.a(cushionTag);
        world.a(rightBottomJaw);
        leftBottomJaw.a(cushionTag);
        world.a(leftBottomJaw);
        rightTopJaw.a(cushionTag);
        world.a(rightTopJaw);
        leftTopJaw.a(cushionTag);
        world.a(leftTopJaw);
        topLeftJaw.a(cushionTag);
        world.a(topLeftJaw);
        bottomLeftJaw.a(cushionTag);
        world.a(bottomLeftJaw);
        topRightJaw.a(cushionTag);
        world.a(topRightJaw);
        bottomRightJaw.a(cushionTag);
        world.a(bottomRightJaw);
        // Pocket bodies share a separate BallData whose type is not set here.
        BallData pocketTag = new BallData();
        jawShape.d(10);
        jawShape.c(50);
        a.a.a.h bottomRightPocket = null;
        a.a.a.h bottomLeftPocket = null;
        a.a.a.h middleLeftPocket = null;
        a.a.a.h middleRightPocket = null;
        a.a.a.h topLeftPocket = null;
        a.a.a.h topRightPocket = null;
        if (ScreenSize.width > 176 && (ScreenSize.width != 320 || ScreenSize.height != 240)) {
            if (ScreenSize.width == 240 && ScreenSize.height <= 300) {
                a.a.a.f pocketShape = a.a.a.f.a(6);
                bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 10, centerY + playHeight / 2 - 10, pocketShape, false);
                bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 10, centerY + playHeight / 2 - 10, pocketShape, false);
                middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 4, centerY, pocketShape, false);
                middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 4, centerY, pocketShape, false);
                topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 10, centerY - playHeight / 2 + 10, pocketShape, false);
                topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 10, centerY - playHeight / 2 + 10, pocketShape, false);
            } else if (ScreenSize.width > 240 && (ScreenSize.width != 480 || ScreenSize.height != 320)
                    && (ScreenSize.width != 480 || ScreenSize.height != 360)) {
                if (ScreenSize.width == 352) {
                    a.a.a.f pocketShape = a.a.a.f.a(12);
                    bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 15, centerY + playHeight / 2 - 15, pocketShape, false);
                    bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 15, centerY + playHeight / 2 - 15, pocketShape, false);
                    middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 8, centerY, pocketShape, false);
                    middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 7, centerY, pocketShape, false);
                    topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 15, centerY - playHeight / 2 + 15, pocketShape, false);
                    topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 15, centerY - playHeight / 2 + 15, pocketShape, false);
                } else if (ScreenSize.width <= 360) {
                    a.a.a.f pocketShape = a.a.a.f.a(12);
                    bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 19, centerY + playHeight / 2 - 19, pocketShape, false);
                    bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 19, centerY + playHeight / 2 - 19, pocketShape, false);
                    middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 7, centerY, pocketShape, false);
                    middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 7, centerY, pocketShape, false);
                    topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 19, centerY - playHeight / 2 + 19, pocketShape, false);
                    topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 19, centerY - playHeight / 2 + 19, pocketShape, false);
                } else if (ScreenSize.width <= 480) {
                    a.a.a.f pocketShape = a.a.a.f.a(14);
                    bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 26, centerY + playHeight / 2 - 26, pocketShape, false);
                    bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 26, centerY + playHeight / 2 - 26, pocketShape, false);
                    middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 8, centerY, pocketShape, false);
                    middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 7, centerY, pocketShape, false);
                    topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 26, centerY - playHeight / 2 + 26, pocketShape, false);
                    topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 26, centerY - playHeight / 2 + 26, pocketShape, false);
                }
            } else {
                a.a.a.f pocketShape = a.a.a.f.a(7);
                bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 15, centerY + playHeight / 2 - 15, pocketShape, false);
                bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 14, centerY + playHeight / 2 - 15, pocketShape, false);
                middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 4, centerY, pocketShape, false);
                middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 4, centerY, pocketShape, false);
                topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 15, centerY - playHeight / 2 + 15, pocketShape, false);
                topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 15, centerY - playHeight / 2 + 15, pocketShape, false);
            }
        } else {
            a.a.a.f pocketShape = a.a.a.f.a(7);
            bottomRightPocket = new a.a.a.h(centerX + playWidth / 2 - 9, centerY + playHeight / 2 - 9, pocketShape, false);
            bottomLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 8, centerY + playHeight / 2 - 9, pocketShape, false);
            middleLeftPocket = new a.a.a.h(centerX - playWidth / 2 + railInset - 4, centerY, pocketShape, false);
            middleRightPocket = new a.a.a.h(centerX + playWidth / 2 - railInset + 4, centerY, pocketShape, false);
            topLeftPocket = new a.a.a.h(centerX - playWidth / 2 + 9, centerY - playHeight / 2 + 9, pocketShape, false);
            topRightPocket = new a.a.a.h(centerX + playWidth / 2 - 9, centerY - playHeight / 2 + 9, pocketShape, false);
        }
        // Each pocket body is tagged and starts with a(false), as disablePockets would set. It
        // then gets c().b(99) and is added to the world.
        bottomRightPocket.a(pocketTag);
        bottomRightPocket.a(false);
        bottomRightPocket.c().b(99);
        world.a(bottomRightPocket);
        bottomLeftPocket.a(pocketTag);
        bottomLeftPocket.a(false);
        bottomLeftPocket.c().b(99);
        world.a(bottomLeftPocket);
        middleLeftPocket.a(pocketTag);
        middleLeftPocket.a(false);
        middleLeftPocket.c().b(99);
        world.a(middleLeftPocket);
        middleRightPocket.a(pocketTag);
        middleRightPocket.a(false);
        middleRightPocket.c().b(99);
        world.a(middleRightPocket);
        topLeftPocket.a(pocketTag);
        topLeftPocket.a(false);
        topLeftPocket.c().b(99);
        world.a(topLeftPocket);
        topRightPocket.a(pocketTag);
        topRightPocket.a(false);
        topRightPocket.c().b(99);
        world.a(topRightPocket);
        // Pocket objects take pocketRadius and the centre read from each body's f().i() and
        // f().j(). Aim points move half a radius towards the table: bottom right at (210, 290)
        // with radius 12 aims at (204, 284). The middle pockets move only in x.
        pockets[0].init(pocketRadius, new Vec2(bottomRightPocket.f().i(), bottomRightPocket.f().j(), 0.0));
        pockets[0].setBody(bottomRightPocket);
        pockets[0].setAimPoint(new Vec2(pockets[0].getCenterX() - pocketRadius + pocketRadius / 2,
                pockets[0].getCenterY() - pocketRadius + pocketRadius / 2, 0.0));
        pockets[1].init(pocketRadius, new Vec2(bottomLeftPocket.f().i(), bottomLeftPocket.f().j(), 0.0));
        pockets[1].setBody(bottomLeftPocket);
        pockets[1].setAimPoint(new Vec2(pockets[1].getCenterX() + pocketRadius - pocketRadius / 2,
                pockets[1].getCenterY() - pocketRadius + pocketRadius / 2, 0.0));
        pockets[2].init(pocketRadius, new Vec2(middleLeftPocket.f().i(), middleLeftPocket.f().j(), 0.0));
        pockets[2].setBody(middleLeftPocket);
        pockets[2].setAimPoint(new Vec2(pockets[2].getCenterX() + pocketRadius - pocketRadius / 2,
                pockets[2].getCenterY(), 0.0));
        pockets[3].init(pocketRadius, new Vec2(middleRightPocket.f().i(), middleRightPocket.f().j(), 0.0));
        pockets[3].setBody(middleRightPocket);
        pockets[3].setAimPoint(new Vec2(pockets[3].getCenterX() - pocketRadius + pocketRadius / 2,
                pockets[3].getCenterY(), 0.0));
        pockets[4].init(pocketRadius, new Vec2(topLeftPocket.f().i(), topLeftPocket.f().j(), 0.0));
        pockets[4].setBody(topLeftPocket);
        pockets[4].setAimPoint(new Vec2(pockets[4].getCenterX() + pocketRadius - pocketRadius / 2,
                pockets[4].getCenterY() + pocketRadius - pocketRadius / 2, 0.0));
        pockets[5].init(pocketRadius, new Vec2(topRightPocket.f().i(), topRightPocket.f().j(), 0.0));
        pockets[5].setBody(topRightPocket);
        pockets[5].setAimPoint(new Vec2(pockets[5].getCenterX() - pocketRadius + pocketRadius / 2,
                pockets[5].getCenterY() + pocketRadius - pocketRadius / 2, 0.0));
    }

    /**
     * The final assignment keeps the caller's array, so eliminations and new Player entries
     * written by this class are visible to the caller. Rows 0, 1 and 2 must hold at least 8, 4 and
     * 2 slots.
     */
    public final void setBracket(Player[][] bracket) {
        this.bracket = new Player[3][0];
        this.bracket[0] = new Player[8];
        this.bracket[1] = new Player[4];
        this.bracket[2] = new Player[2];
        this.bracket = bracket;
    }

    public final void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    /**
     * Both mode setters clear the other flag. One of them must run before the first update, since
     * the constructor clears both.
     */
    public final void startMatchMode() {
        matchMode = true;
        tournamentMode = false;
    }

    public final void startTournamentMode() {
        tournamentMode = true;
        matchMode = false;
    }

    /**
     * True when no entry is 1; an all-zero or empty array returns true.
     */
    private static boolean allPotted(int[] remaining) {
        int count = 0;
        for (int value : remaining) {
            if (value == 1) {
                count++;
            }
        }
        if (count != 0) {
            return false;
        }
        return true;
    }

    /**
     * A draw below 50 from randomIndex(100) lets player one break; otherwise the computer starts.
     */
    private void chooseFirstPlayer() {
        if (SpriteLoader.randomIndex(100) < 50) {
            player1Turn = true;
            player2Turn = false;
            return;
        }
        player1Turn = false;
        player2Turn = true;
    }

    /**
     * Flipping both flags keeps them opposite.
     */
    private void switchPlayer() {
        player1Turn = !player1Turn;
        player2Turn = !player2Turn;
    }

    /**
     * Always allocates 16 fresh Ball objects, discarding any previous set.
     */
    private void createBalls(int count) {
        balls = new Ball[16];
        for (int i = 0; i < 16; i++) {
            balls[i] = new Ball();
        }
    }

    private void allocatePockets(int count) {
        pockets = new Pocket[6];
        for (int i = 0; i < 6; i++) {
            pockets[i] = new Pocket();
        }
    }

    // racks the 15 object balls in a triangle and places the cue ball
    private void placeBalls(int count, int radius) {
        // Rows of 5, 4, 3, 2 and 1 balls go down from near tableTop (indices 0-4, 5-8, 9-11, 12-13
        // and 14), so the single ball points at the cue ball near tableBottom. Centres are
        // diameter + 1 apart. With width 240 and radius 6 the first row starts at (240 - 48 - 3)
        // >> 1 = 94 and runs 94, 107, 120, 133, 146, centred on 120.
        int stripesRemaining = 7;
        int solidsRemaining = 7;
        int solidIndex = 0;
        int stripeIndex = 0;
        int diameter = radius << 1;
        int x = ScreenSize.width - (diameter << 2) - 3 >> 1;
        int y = tableTop + GameTableView.tableTileH / 4;
        for (int i = 0; i < 15; i++) {
            int roll;
            // A roll below 50 gives a solid while solids remain, and a solid is forced once
            // stripes run out; otherwise the ball is a stripe. Seven of each fill the 14 coloured
            // slots exactly.
            int type = ((roll = SpriteLoader.random(100)) < 50 || roll >= 100) && solidsRemaining != 0
                    || stripesRemaining == 0 ? 1 : 2;
            // Index 10, the middle of the three-ball row, always becomes the black. Its roll is
            // discarded and neither counter changes.
            if (i == 10) {
                type = 3;
                balls[i].setSpriteIndex(7, 3);
            }
            if (type == 1) {
                solidsRemaining--;
                // Sprite indices count up within each group, so the n-th solid racked gets sprite
                // n - 1.
                balls[i].setSpriteIndex(solidIndex, type);
                solidIndex++;
            } else if (type == 2) {
                stripesRemaining--;
                balls[i].setSpriteIndex(stripeIndex, type);
                stripeIndex++;
            }
            balls[i].init(x, y, radius, type);
            x += diameter + 1;
            // After the last ball of each row, x is reset so the next, shorter row stays centred,
            // and y steps down one diameter plus a pixel.
            if (i == 4) {
                x = ScreenSize.width - diameter * 3 - 1 >> 1;
                y += diameter + 1;
            }
            if (i == 8) {
                x = ScreenSize.width - (diameter << 1) - 1 >> 1;
                y += diameter + 1;
            }
            if (i == 11) {
                x = ScreenSize.width - diameter >> 1;
                y += diameter + 1;
            }
            if (i == 13) {
                x = ScreenSize.width >> 1;
                y += diameter + 1;
            }
            // Each racked ball body is added to the world as it is placed.
            world.a(balls[i].getBody());
        }
        cueStartY = tableBottom - GameTableView.tableTileH / 4;
        // The cue ball goes in the middle of the width, a quarter tile above tableBottom.
        balls[15].init(ScreenSize.width >> 1, cueStartY, radius, 0);
        balls[15].setSpriteIndex(solidIndex, 0);
        world.a(balls[15].getBody());
    }

    /**
     * Key handling per state, run alongside update's own key polling. In table play, fire shoots
     * while aiming and back opens the pause menu. Menu states move the selection and act on it,
     * and the quit confirmation's left soft key leaves the game.
     */
    public final void handleInput() {
        switch (state) {
            case 1:
                if (playState == 0 && (utils.keyFire || utils.keyFireAlt)) {
                    // Every powerErrorInterval-th shot with the equipped cue, starting with the
                    // first, loses a twentieth of its power. Every aimErrorInterval-th shot moves
                    // the stick end by 2 pixels on x or y at random.
                    shotPower = 3 * (power / 5);
                    if (playerShots % GameData.powerErrorInterval[GameData.equippedCue] == 0) {
                        shotPower -= shotPower / 20;
                    }
                    if (shotPower <= 0) {
                        shotPower = 1;
                    }
                    if (playerShots % GameData.aimErrorInterval[GameData.equippedCue] == 0) {
                        if (SpriteLoader.random(100) < 50) {
                            cueLine.setEnd(cueLine.getEndX() + 2, cueLine.getEndY());
                        } else {
                            cueLine.setEnd(cueLine.getEndX(), cueLine.getEndY() + 2);
                        }
                    }
                    // Velocity is the vector from stick end to cue ball, times shotPower, shifted
                    // right by 5. A 160-pixel stick lying to the right at power 48 gives vx = -160
                    // * 48 >> 5 = -240, sending the ball left.
                    int velocityX = (balls[15].getX() - cueLine.getEndX()) * shotPower >> 5;
                    int velocityY = (balls[15].getY() - cueLine.getEndY()) * shotPower >> 5;
                    balls[15].getBody().c(a.a.a.a.a_2.a(velocityX, velocityY));
                    unlockBalls();
                    disablePockets();
                    playerShots++;
                    shotCount++;
                    playState = 1;
                }
                if (utils.keyBack) {
                    showPauseMenu();
                    return;
                }
                break;
            case 2:
                if (utils.keyDown) {
                    selectNextItem();
                }
                if (utils.keyUp) {
                    selectPreviousItem();
                }
                if (utils.keyFire) {
                    onPauseMenuSelect(selectedItem);
                }
                if (utils.keyBack) {
                    state = 1;
                    return;
                }
                break;
            case 3:
                if (utils.keyDown) {
                    selectNextItem();
                }
                if (utils.keyUp) {
                    selectPreviousItem();
                }
                // state is set to 1 first because showPauseMenu does nothing in any other state.
                // The main menu's back key therefore returns to the pause menu.
                if (utils.keyBack) {
                    state = 1;
                    showPauseMenu();
                }
                if (utils.keyFire) {
                    onStartMenuSelect(selectedItem);
                    return;
                }
                break;
            case 4:
                if (utils.keyBack) {
                    showMainMenu();
                    return;
                }
                break;
            case 5:
                if (utils.keyBack) {
                    showMainMenu();
                    return;
                }
                break;
            case 6:
                // Fire applies the language before any movement key in the same call is processed.
                if (utils.keyFire) {
                    applyLanguage();
                }
                if (utils.keyDown) {
                    // Row is clamped to 0..2 and column to 0..1, without wrapping.
                    if (++selectedRow > 2) {
                        selectedRow = 2;
                    }
                }
                if (utils.keyUp) {
                    if (--selectedRow < 0) {
                        selectedRow = 0;
                    }
                }
                if (utils.keyLeft) {
                    if (--selectedCol < 0) {
                        selectedCol = 0;
                    }
                }
                if (utils.keyRight) {
                    if (++selectedCol > 1) {
                        selectedCol = 1;
                    }
                }
                if (utils.keyBack) {
                    showMainMenu();
                    return;
                }
                break;
            case 7:
                if (utils.keyFire) {
                    onPrizeSelect(selectedItem);
                }
                if (utils.keyBack) {
                    startNewGame();
                }
                if (utils.keyUp) {
                    selectPreviousItem();
                }
                if (utils.keyDown) {
                    selectNextItem();
                    return;
                }
                break;
            case 8:
                if (utils.keyFire) {
                    onTournamentSelect(selectedItem);
                }
                // Leaving the bracket by back returns to the menu and records a loss.
                if (utils.keyBack) {
                    startNewGame();
                    GameData.recordLoss();
                    return;
                }
                break;
            case 10:
                if (utils.keyFire) {
                    startNewGame();
                }
                break;
            case 11:
                // Confirmed quit: a match counts as lost, and a tournament is saved through
                // GameData.saveTournament.
                if (utils.keySoftLeft) {
                    state = 1;
                    startNewGame();
                    if (matchMode) {
                        GameData.recordLoss();
                    }
                    if (tournamentMode) {
                        GameData.saveTournament();
                    }
                }
                if (utils.keyBack) {
                    state = 1;
                    showPauseMenu();
                }
                break;
            default:
                break;
        }
    }

    private void startGame() {
        // Starts a game in this order: layout, mode-specific player and bracket setup, per-game
        // resets, then the world, table and rack. tableX and tableY centre a two-by-two tile
        // table.
        tableX = ScreenSize.width - 2 * GameTableView.tableTileW >> 1;
        tableY = ScreenSize.height - 2 * GameTableView.tableTileH >> 1;
        rightPanelX = ScreenSize.width - GameTableView.gameBgWidth;
        powerPanelY = GameTableView.gameBgHeight + GameTableView.gameBgHeight / 12;
        power = 0;
        // The power bar starts one sixteenth of the panel height below powerPanelY and is centred
        // in powerAreaW.
        powerBarY = powerPanelY + GameTableView.powerAreaH / 16;
        powerBarX = GameTableView.powerAreaW - GameTableView.powerBarWidth >> 1;
        cornerY = ScreenSize.height - GameTableView.pauseHeight;
        cornerX = ScreenSize.width - GameTableView.pauseWidth;
        leftAvatarX = (GameTableView.gameBgWidth - GameTableView.avatarIconW) / 3;
        leftAvatarY = leftAvatarX;
        rightAvatarX = ScreenSize.width - leftAvatarX - GameTableView.avatarIconW;
        rightAvatarY = leftAvatarY;
        // Potted-ball spacing is three tenths of the icon height by default, with the /10 done
        // first, so an icon of 25 gives 2 * 3 = 6. Heights of 416, up to 260, 640 and above, and
        // 800 and above use other multiples.
        pottedSpacing = GameTableView.pottedBallH / 10 * 3;
        if (ScreenSize.height == 416) {
            pottedSpacing = GameTableView.pottedBallH / 10 << 2;
        } else if (ScreenSize.height <= 260) {
            pottedSpacing = GameTableView.pottedBallH / 10 << 1;
        } else if (ScreenSize.height >= 800) {
            pottedSpacing = (GameTableView.pottedBallH / 10 << 1) + 3;
        } else if (ScreenSize.height >= 640) {
            pottedSpacing = GameTableView.pottedBallH / 10 << 1;
        }
        leftPottedX = leftAvatarX;
        leftPottedY = leftAvatarY + pottedSpacing + GameTableView.avatarIconH;
        rightPottedX = ScreenSize.width - leftAvatarX - GameTableView.ballsSmallWidth;
        rightPottedY = rightAvatarY + pottedSpacing + GameTableView.avatarIconH;
        powerClipX = powerBarX - 1;
        powerClipY = powerBarY - 1;
        powerClipW = GameTableView.powerBarWidth + 1;
        powerClipH = GameTableView.powerBarH - GameTableView.powerAreaH / 24;
        // Group flags are reset to all balls on the table.
        solidsLeft = new int[]{1, 1, 1, 1, 1, 1, 1};
        stripesLeft = new int[]{1, 1, 1, 1, 1, 1, 1};
        solidsDrawn = 0;
        stripesDrawn = 0;
        if (matchMode) {
            // New opponent unless this is a rematch: any avatar id 0..13 except the player's own,
            // with table images chosen by number.
            if (!replaySameOpponent) {
                Vector opponents = new Vector<>();
                for (int i = 0; i < 14; i++) {
                    if (i != GameData.avatarIndex) {
                        opponents.addElement(new Integer(i));
                    }
                }
                opponentId = (Integer) opponents.elementAt(SpriteLoader.randomIndex(opponents.size()));
                tableImageIndex = SpriteLoader.randomIndex(4) + 1;
                GameTableView.tableSprite = SpriteLoader.loadSprite(
                        "/table" + tableImageIndex + ".png", 1, 1);
                tableBgImageIndex = SpriteLoader.randomIndex(4) + 1;
                GameTableView.tableBgSprite = SpriteLoader.loadSprite(
                        "/table" + tableBgImageIndex + "bg.png", 1, 1);
                aimAngle = 90;
            }
            // Fresh Player objects, so ball types and on-black state start over even in a rematch.
            player1 = new Player(GameData.avatarIndex);
            player2 = new Player(opponentId);
            chooseFirstPlayer();
            playerShots = 0;
            aiShots = 0;
            shotCount = 0;
            replaySameOpponent = false;
            aimAngle = 90;
        } else if (tournamentMode) {
            // Resume path: the round comes from the save and the players from that bracket row.
            // For round 0, the other three first-round pairs are decided again at random.
            if (GameData.hasSavedTournament && !restartRequested) {
                System.out.println("setting up saved tournament");
                tourneyMatch = GameData.savedRound;
                if (tourneyMatch == 0) {
                    // A resumed round 0 uses the saved Player objects themselves, not copies.
                    player1 = bracket[0][0];
                    player2 = bracket[0][1];
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][2].setEliminated(true);
                    } else {
                        bracket[0][3].setEliminated(true);
                    }
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][4].setEliminated(true);
                    } else {
                        bracket[0][5].setEliminated(true);
                    }
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][6].setEliminated(true);
                    } else {
                        bracket[0][7].setEliminated(true);
                    }
                } else if (tourneyMatch == 1) {
                    player1 = bracket[1][0];
                    player2 = bracket[1][1];
                } else if (tourneyMatch == 2) {
                    player1 = bracket[2][0];
                    player2 = bracket[2][1];
                }
                tableImageIndex = SpriteLoader.randomIndex(4) + 1;
                GameTableView.tableSprite = SpriteLoader.loadSprite(
                        "/table" + tableImageIndex + ".png", 1, 1);
                tableBgImageIndex = SpriteLoader.randomIndex(4) + 1;
                GameTableView.tableBgSprite = SpriteLoader.loadSprite(
                        "/table" + tableBgImageIndex + "bg.png", 1, 1);
            } else {
                // New path. With restartRequested set, as after a won round, this whole block is
                // skipped and the players chosen by startTournamentRound stay.
                System.out.println("setting up new tournament");
                if (!restartRequested) {
                    GameData.clearSavedTournament();
                    tourneyMatch = 0;
                    player1 = bracket[0][0];
                    player2 = bracket[0][1];
                    GameData.saveBracket(bracket, 0);
                    GameData.saveRound(0);
                    // Each non-player first-round pair is decided by a random draw, eliminating
                    // one of slots 2/3, 4/5 and 6/7.
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][2].setEliminated(true);
                    } else {
                        bracket[0][3].setEliminated(true);
                    }
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][4].setEliminated(true);
                    } else {
                        bracket[0][5].setEliminated(true);
                    }
                    if (SpriteLoader.randomIndex(100) < 50) {
                        bracket[0][6].setEliminated(true);
                    } else {
                        bracket[0][7].setEliminated(true);
                    }
                    tableImageIndex = SpriteLoader.randomIndex(4) + 1;
                    GameTableView.tableSprite = SpriteLoader.loadSprite(
                            "/table" + tableImageIndex + ".png", 1, 1);
                    tableBgImageIndex = SpriteLoader.randomIndex(4) + 1;
                    GameTableView.tableBgSprite = SpriteLoader.loadSprite(
                            "/table" + tableBgImageIndex + "bg.png", 1, 1);
                    restartRequested = false;
                }
            }
            aimAngle = 90;
            chooseFirstPlayer();
            playerShots = 0;
            aiShots = 0;
            shotCount = 0;
            aimAngle = 90;
        }
        // Resets common to every game, whatever the mode.
        GameData.resetMatchStats();
        foul = false;
        goodPot = false;
        badPot = false;
        openTablePot = false;
        playerShots = 0;
        aiShots = 0;
        shotCount = 0;
        typesUnassigned = true;
        typesAssigned = false;
        cueHitBall = false;
        openTablePot = false;
        restartRequested = false;
        // Stick length is half the screen height, which also scales shot velocity.
        cueLength = ScreenSize.height / 2;
        matchTitle = GameData.avatarNames[player1.getId()] + " VS "
                + GameData.avatarNames[player2.getId()];
        matchTitleX = ScreenSize.width - TextRenderer.stringWidth(matchTitle, 0) >> 1;
        // The title is centred horizontally, and vertically in the strip above the table.
        matchTitleY = (ScreenSize.height - 2 * GameTableView.tableTileH) / 2 - TextRenderer.lineHeight(0) >> 1;
        aimAngle = 90;
        // Order matters. buildTable needs the pockets array and the new world, placeBalls reads
        // tableTop and tableBottom set by buildTable, and placeCueBall needs the balls placed.
        allocatePockets(6);
        world = new a.a.a.b();
        world.b();
        world.a();
        createBalls(16);
        buildTable();
        placeBalls(16, GameTableView.ballsWidth / 2);
        lockBalls();
        disablePockets();
        placeCueBall();
        // Table play starts in aiming; the first turn was already chosen above.
        state = 1;
        playState = 0;
    }

    /**
     * Advances the marker frame through 0..3 once spinnerTimer reaches spinnerDelay. Leftover time
     * is dropped: 150 elapsed against a delay of 100 moves one frame and discards 50.
     */
    private void tickSpinner(long elapsed) {
        spinnerTimer += elapsed;
        if (spinnerTimer >= spinnerDelay) {
            if (spinnerFrame < 3) {
                spinnerFrame++;
            } else {
                spinnerFrame = 0;
            }
            spinnerTimer = 0;
        }
    }

    /**
     * Draws the current spinner frame at an avatar or bracket slot.
     */
    private void drawHand(Graphics g, int x, int y) {
        GameTableView.avatarsSelectorSprite.setFrame(spinnerFrame);
        GameTableView.avatarsSelectorSprite.setPosition(x, y);
        GameTableView.avatarsSelectorSprite.paint(g);
    }

    /**
     * Draws the table and its side panels for states 1, 2 and 7. One quarter-table tile is drawn
     * four times, with transforms 0, 2, 3 and 1, to fill the quadrants. This is done first for
     * tableSprite and then for tableBgSprite, which is painted over it.
     */
    private void paintTable(Graphics g) {
        GameTableView.drawBackground(g);
        GameTableView.tableBgSprite.setFrame(0);
        GameTableView.tableSprite.setFrame(0);
        GameTableView.tableSprite.setTransform(0);
        GameTableView.tableSprite.setPosition(tableX, tableY);
        GameTableView.tableSprite.paint(g);
        GameTableView.tableSprite.setTransform(2);
        GameTableView.tableSprite.setPosition(tableX + GameTableView.tableTileW, tableY);
        GameTableView.tableSprite.paint(g);
        GameTableView.tableSprite.setTransform(3);
        GameTableView.tableSprite.setPosition(tableX + GameTableView.tableTileW, tableY + GameTableView.tableTileH);
        GameTableView.tableSprite.paint(g);
        GameTableView.tableSprite.setTransform(1);
        GameTableView.tableSprite.setPosition(tableX, tableY + GameTableView.tableTileH);
        GameTableView.tableSprite.paint(g);
        GameTableView.tableBgSprite.setTransform(0);
        GameTableView.tableBgSprite.setPosition(tableX, tableY);
        GameTableView.tableBgSprite.paint(g);
        GameTableView.tableBgSprite.setTransform(2);
        GameTableView.tableBgSprite.setPosition(tableX + GameTableView.tableTileW, tableY);
        GameTableView.tableBgSprite.paint(g);
        GameTableView.tableBgSprite.setTransform(3);
        GameTableView.tableBgSprite.setPosition(tableX + GameTableView.tableTileW, tableY + GameTableView.tableTileH);
        GameTableView.tableBgSprite.paint(g);
        GameTableView.tableBgSprite.setTransform(1);
        GameTableView.tableBgSprite.setPosition(tableX, tableY + GameTableView.tableTileH);
        GameTableView.tableBgSprite.paint(g);
        // During player one's ball in hand, each unpotted object ball gets a disc of one and a
        // half radii behind it. 1240846 is used for any non-black before assignment, and
        // afterwards for his own group or for the black once he is on it; 15666702 is used
        // otherwise.
        if (player1Turn && playState == 2) {
            // highlight which balls the player may hit
            int count = balls.length - 1;
            for (int i = 0; i < count; i++) {
                if (!balls[i].isPotted()) {
                    if (!typesAssigned) {
                        if (balls[i].getType() != 3) {
                            g.setColor(1240846);
                            g.fillArc(balls[i].getX() - 3 * balls[i].getRadius() / 2,
                                    balls[i].getY() - 3 * balls[i].getRadius() / 2, balls[i].getRadius() * 3,
                                    balls[i].getRadius() * 3, 0, 360);
                        } else {
                            g.setColor(15666702);
                            g.fillArc(balls[i].getX() - 3 * balls[i].getRadius() / 2,
                                    balls[i].getY() - 3 * balls[i].getRadius() / 2, balls[i].getRadius() * 3,
                                    balls[i].getRadius() * 3, 0, 360);
                        }
                    } else if (balls[i].getType() == player1.getBallType()) {
                        g.setColor(1240846);
                        g.fillArc(balls[i].getX() - 3 * balls[i].getRadius() / 2,
                                balls[i].getY() - 3 * balls[i].getRadius() / 2, balls[i].getRadius() * 3,
                                balls[i].getRadius() * 3, 0, 360);
                    } else if (balls[i].getType() == 3 && player1.isOnBlack()) {
                        g.setColor(1240846);
                        g.fillArc(balls[i].getX() - 3 * balls[i].getRadius() / 2,
                                balls[i].getY() - 3 * balls[i].getRadius() / 2, balls[i].getRadius() * 3,
                                balls[i].getRadius() * 3, 0, 360);
                    } else {
                        g.setColor(15666702);
                        g.fillArc(balls[i].getX() - 3 * balls[i].getRadius() / 2,
                                balls[i].getY() - 3 * balls[i].getRadius() / 2, balls[i].getRadius() * 3,
                                balls[i].getRadius() * 3, 0, 360);
                    }
                }
            }
        }
        // The guide line and bounce stub are drawn only on player one's aiming turn, and the stub
        // needs a cushion hit with no ball targeted.
        if (playState == 0) {
            g.setColor(16777215);
            if (player1Turn) {
                aimLine.paint(g);
            }
            if (railHit != null && aimHit == null && bounceLine != null && player1Turn) {
                bounceLine.paint(g);
            }
        }
        if (balls.length != 0) {
            for (int i = 0; i < balls.length; i++) {
                balls[i].paint(g);
            }
        }
        Ball cueBall = balls[15];
        if (playState == 0) {
            // The stick start is recomputed every aiming frame, so it stays two radii from the cue
            // ball wherever that ball is.
            cueLine.setStart(cueBall.getX() + ((cueBall.getRadius() << 1) * SpriteLoader.cos(aimAngle) >> 8),
                    cueBall.getY() + ((cueBall.getRadius() << 1) * SpriteLoader.sin(aimAngle) >> 8));
            g.setColor(0);
            if (player1Turn) {
                cueLine.paint(g);
            }
        }
        // The same side panel is drawn at the left edge and mirrored at rightPanelX.
        GameTableView.sidePanelSprite.setTransform(0);
        GameTableView.sidePanelSprite.setPosition(0, 0);
        GameTableView.sidePanelSprite.paint(g);
        GameTableView.avatarIconSprite.setFrame(player1.getAvatarFrame());
        GameTableView.avatarIconSprite.setPosition(leftAvatarX, leftAvatarY);
        GameTableView.avatarIconSprite.paint(g);
        if (player1Turn) {
            drawHand(g, leftAvatarX, leftAvatarY);
        }
        // The left column lists player one's potted balls: solids if his type is 1, stripes
        // otherwise. They are stacked downward by icon height plus spacing, and stripe icons use
        // frames i + 8.
        if (typesAssigned) {
            if (player1.getBallType() == 1) {
                for (int i = 0; i < 7; i++) {
                    if (solidsLeft[i] == 0) {
                        GameTableView.pottedBallSprite.setFrame(i);
                        GameTableView.pottedBallSprite.setPosition(leftPottedX,
                                leftPottedY + solidsDrawn * (GameTableView.pottedBallH + pottedSpacing));
                        GameTableView.pottedBallSprite.paint(g);
                        solidsDrawn++;
                    }
                }
                solidsDrawn = 0;
            } else {
                for (int i = 0; i < 7; i++) {
                    if (stripesLeft[i] == 0) {
                        GameTableView.pottedBallSprite.setFrame(i + 8);
                        GameTableView.pottedBallSprite.setPosition(leftPottedX,
                                leftPottedY + stripesDrawn * (GameTableView.pottedBallH + pottedSpacing));
                        GameTableView.pottedBallSprite.paint(g);
                        stripesDrawn++;
                    }
                }
                stripesDrawn = 0;
            }
        }
        GameTableView.sidePanelSprite.setTransform(2);
        GameTableView.sidePanelSprite.setPosition(rightPanelX, 0);
        GameTableView.sidePanelSprite.paint(g);
        GameTableView.avatarIconSprite.setFrame(player2.getAvatarFrame());
        GameTableView.avatarIconSprite.setPosition(rightAvatarX, rightAvatarY);
        GameTableView.avatarIconSprite.paint(g);
        if (player2Turn) {
            drawHand(g, rightAvatarX, rightAvatarY);
        }
        // The right column shows player two's group: stripes if his type is 2, solids otherwise.
        if (typesAssigned) {
            if (player2.getBallType() == 2) {
                for (int i = 0; i < 7; i++) {
                    if (stripesLeft[i] == 0) {
                        GameTableView.pottedBallSprite.setFrame(i + 8);
                        GameTableView.pottedBallSprite.setPosition(rightPottedX,
                                rightPottedY + stripesDrawn * (GameTableView.pottedBallH + pottedSpacing));
                        GameTableView.pottedBallSprite.paint(g);
                        stripesDrawn++;
                    }
                }
                stripesDrawn = 0;
            } else {
                for (int i = 0; i < 7; i++) {
                    if (solidsLeft[i] == 0) {
                        GameTableView.pottedBallSprite.setFrame(i);
                        GameTableView.pottedBallSprite.setPosition(rightPottedX,
                                rightPottedY + solidsDrawn * (GameTableView.pottedBallH + pottedSpacing));
                        GameTableView.pottedBallSprite.paint(g);
                        solidsDrawn++;
                    }
                }
                solidsDrawn = 0;
            }
        }
        g.drawImage(GameTableView.powerCueImage, 0, powerPanelY, 0);
        // The bar image is shifted down by power inside the clip, so higher power hides more of
        // it. The clip is then restored to the full screen.
        g.setClip(powerClipX, powerClipY, powerClipW, powerClipH);
        g.drawImage(GameTableView.powerBarImage, powerBarX, powerBarY + power, 0);
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        g.drawImage(GameTableView.pauseImage, cornerX, cornerY, 0);
        TextRenderer.drawString(g, matchTitleX, matchTitleY, matchTitle, 0);
    }

    /**
     * Touch press handling by state. In table play it records the touch, checks the back button,
     * and decides whether the drag will reverse the aim or change power.
     */
    public final void pointerPressed(int x, int y) {
        switch (state) {
            case 1:
                lastTouchX = x;
                lastTouchY = y;
                touchingPowerBar = false;
                if (GameTableView.isBackPressed(x, y)) {
                    showPauseMenu();
                }
                // touching behind the cue flips the aim direction
                reverseAim = false;
                // Both coordinates must lie strictly between the stick's start and end. A
                // perfectly horizontal or vertical stick, where one range is empty, therefore
                // never sets reverseAim.
                if ((x < cueLine.getStartX() && x > cueLine.getEndX() || x > cueLine.getStartX() && x < cueLine.getEndX())
                        && (y < cueLine.getStartY() && y > cueLine.getEndY() || y > cueLine.getStartY() && y < cueLine.getEndY())) {
                    reverseAim = true;
                }
                // The power area is twice powerAreaW wide and spans the power panel vertically.
                if (x < 2 * GameTableView.powerAreaW && y > powerPanelY && y < powerPanelY + GameTableView.powerAreaH) {
                    touchingPowerBar = true;
                    return;
                }
                break;
            case 2:
                // The menu action runs before the back test, using whatever index menuItemAt
                // returns for the point.
                onPauseMenuSelect(GameTableView.menuItemAt(x, y));
                if (GameTableView.isBackPressed(x, y)) {
                    state = 1;
                    return;
                }
                break;
            case 3:
                onStartMenuSelect(GameTableView.menuItemAt(x, y));
                if (GameTableView.isBackPressed(x, y)) {
                    state = 1;
                    showPauseMenu();
                    return;
                }
                break;
            case 4:
                if (GameTableView.isBackPressed(x, y)) {
                    showMainMenu();
                    return;
                }
                break;
            case 5:
                if (GameTableView.isBackPressed(x, y)) {
                    showMainMenu();
                    return;
                }
                break;
            case 6:
                if (x > languageX && x < languageX + languageW && y > languageY && y < languageY + languageH) {
                    // Maps the touch to a cell. With languageX 40, languageW 110 and a touch at x
                    // 100, the column is (100 - 40) / 55 = 1. With languageH 170, a touch 120
                    // below languageY gives row 120 / 56 = 2.
                    selectedCol = (x - languageX) / (languageW / 2);
                    selectedRow = (y - languageY) / (languageH / 3);
                    applyLanguage();
                }
                if (GameTableView.isBackPressed(x, y)) {
                    showMainMenu();
                    return;
                }
                break;
            case 7:
                // Back leaves to the menu, and the touch is still offered to onPrizeSelect.
                if (GameTableView.isBackPressed(x, y)) {
                    startNewGame();
                }
                onPrizeSelect(GameTableView.menuItemAt(x, y));
                return;
            case 8:
                onTournamentSelect(GameTableView.menuItemAt(x, y));
                if (GameTableView.isBackPressed(x, y)) {
                    startNewGame();
                    GameData.recordLoss();
                    return;
                }
                break;
            case 10:
                if (GameTableView.menuItemAt(x, y) == 0) {
                    startNewGame();
                    return;
                }
                break;
            case 11:
                if (GameTableView.isBackPressed(x, y)) {
                    state = 1;
                    showPauseMenu();
                }
                if (GameTableView.isConfirmPressed(x, y)) {
                    startNewGame();
                    if (matchMode) {
                        GameData.recordLoss();
                    }
                    if (tournamentMode) {
                        GameData.saveTournament();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drag handling: in aiming it changes power or aim, in placement it moves the cue ball, and in
     * help it scrolls.
     */
    public final void pointerDragged(int x, int y) {
        switch (state) {
            case 1:
                if (playState == 0) {
                    // dx measures horizontal travel from the press point and dy the step since the
                    // previous event, since only lastTouchY is updated.
                    int dx = lastTouchX - x;
                    int dy = lastTouchY - y;
                    lastTouchY = y;
                    // Power drags need the touch to have begun on the power area, to stay within 2
                    // * powerAreaW and to move at most 20 pixels sideways. Power then follows the
                    // finger's offset from powerBarY, capped at powerBarH - powerBarH / 10 going
                    // down and at 0 going up.
                    if (x < 2 * GameTableView.powerAreaW && touchingPowerBar) {
                        if (y > powerBarY && y < powerBarY + GameTableView.powerBarH) {
                            if (dy <= 0) {
                                if (Math.abs(dx) <= 20 && player1Turn) {
                                    if (power + powerBarY < powerBarY + GameTableView.powerBarH - GameTableView.powerBarH / 10) {
                                        power = y - powerBarY;
                                    } else {
                                        power = GameTableView.powerBarH - GameTableView.powerBarH / 10;
                                    }
                                }
                            } else if (dy >= 0 && Math.abs(dx) <= 20 && player1Turn) {
                                if (power + powerBarY > powerBarY) {
                                    power = y - powerBarY;
                                } else {
                                    power = 0;
                                }
                            }
                        }
                    } else if (!touchingPowerBar) {
                        // Aim drags compute the angle from the offset (cueY - y, cueX - x) between
                        // touch and cue ball, turned by 180 when reverseAim is set. They then run
                        // the same target search as the key handlers.
                        aimDragged = true;
                        int cueDx = balls[15].getX() - x;
                        aimAngle = SpriteLoader.atan2Degrees(balls[15].getY() - y, cueDx);
                        if (aimAngle > 359) {
                            aimAngle = 0;
                        }
                        if (aimAngle < 0) {
                            aimAngle = 359;
                        }
                        if (reverseAim) {
                            aimAngle -= 180;
                        }
                        targetIndex = -1;
                        minDist = Integer.MAX_VALUE;
                        bounceLine = new Segment(-1, -1, -1, -1);
                        for (int i = 0; i < 15; i++) {
                            if (isInAimDirection((aimAngle + 180) % 360, balls[i]) && !balls[i].isPotted()) {
                                findAimHit(balls[i]);
                                if (aimHit != null) {
                                    dist = (int) distanceSquared(balls[15].getX(), balls[15].getY(), balls[i].getX(),
                                            balls[i].getY());
                                    if (dist < minDist) {
                                        targetIndex = i;
                                        minDist = dist;
                                    }
                                }
                            }
                        }
                        if (targetIndex != -1) {
                            findAimHit(balls[targetIndex]);
                        }
                        cueLine.setEnd(balls[15].getX() + (cueLength * SpriteLoader.cos(aimAngle) >> 8),
                                balls[15].getY() + (cueLength * SpriteLoader.sin(aimAngle) >> 8));
                        if (aimHit != null && targetIndex != -1) {
                            aimLine.setStart((int) aimHit.getX(), (int) aimHit.getY());
                            targetLine.setEnd((int) aimHit.getX(), (int) aimHit.getY());
                            Vec2 direction;
                            Vec2 projected = (direction = targetLine.toVector().subtract(balls[targetIndex].getPosition()))
                                    .project(new Vec2(0.0, 0.0, 0.0));
                            shotPower = 3 * (power / 5);
                            if (shotPower == 0) {
                                shotPower = 1;
                            }
                            int offsetX = balls[15].getX() - cueLine.getEndX() >> 3;
                            int offsetY = balls[15].getY() - cueLine.getEndY() >> 3;
                            Vec2 end = direction.multiply(new Vec2(offsetX, offsetY, 0.0)).add(projected);
                            targetLine.setStart(balls[targetIndex].getX() + (int) end.getX(),
                                    balls[targetIndex].getY() + (int) end.getY());
                        } else {
                            aimLine.setStart(
                                    balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                    balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                            railHit = rayToCushion(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                    new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                            if (railHit != null) {
                                aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                bounceLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                bounceLine.setEnd(
                                        bounceLine.getStartX() + (20 * SpriteLoader.cos(mirrorAngle((aimAngle + 180) % 360)) >> 8),
                                        bounceLine.getStartY() + (20 * SpriteLoader.sin(mirrorAngle((aimAngle + 180) % 360)) >> 8));
                            } else {
                                railHit = rayToRail(new Vec2(aimLine.getStartX(), aimLine.getStartY(), 0.0),
                                        new Vec2(aimLine.getEndX(), aimLine.getEndY(), 0.0));
                                if (railHit != null) {
                                    aimLine.setStart((int) railHit.getX(), (int) railHit.getY());
                                    bounceLine = null;
                                } else {
                                    aimLine.setStart(
                                            balls[15].getX() + (ScreenSize.height * SpriteLoader.cos((aimAngle + 180) % 360) >> 8),
                                            balls[15].getY() + (ScreenSize.height * SpriteLoader.sin((aimAngle + 180) % 360) >> 8));
                                }
                            }
                        }
                    }
                }
                // A dragged cue ball moves only while the finger is inside the cue area, and its
                // velocity is zeroed either way.
                if (playState == 2 && player1Turn) {
                    if (x > cueAreaLeft && x < cueAreaRight && y > cueAreaTop && y < cueAreaBottom) {
                        moveCueBall(x, y);
                    }
                    balls[15].getBody().g().a = 0;
                    balls[15].getBody().g().b = 0;
                    return;
                }
                break;
            case 4:
                {
                    GameTableView.handleDrag(y);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * On release in table play, player one's placement ends unless the touch was on back. A tap
     * that was not an aim drag fires the shot if it lands on the power panel, with half a panel
     * height of slack above and below.
     */
    public final void pointerReleased(int x, int y) {
        switch (state) {
            case 1:
                {
                    if (!GameTableView.isBackPressed(x, y) && playState == 2 && player1Turn) {
                        lockBalls();
                        disablePockets();
                        placeCueBall();
                        playState = 0;
                    }
                    int powerAreaRight = 2 * GameTableView.powerAreaW;
                    if (playState == 0 && player1Turn && !aimDragged) {
                        if (x < powerAreaRight && y > powerPanelY - GameTableView.powerAreaH / 2
                                && y < powerPanelY + GameTableView.powerAreaH + GameTableView.powerAreaH / 2) {
                            shotPower = 3 * (power / 5);
                            // Same error rules as the fire key, but the stick end moves by 1 pixel
                            // rather than 2.
                            if (playerShots % GameData.powerErrorInterval[GameData.equippedCue] == 0) {
                                shotPower -= shotPower / 20;
                            }
                            if (shotPower <= 0) {
                                shotPower = 1;
                            }
                            if (playerShots % GameData.aimErrorInterval[GameData.equippedCue] == 0) {
                                if (SpriteLoader.random(100) < 50) {
                                    cueLine.setEnd(cueLine.getEndX() + 1, cueLine.getEndY());
                                } else {
                                    cueLine.setEnd(cueLine.getEndX(), cueLine.getEndY() + 1);
                                }
                            }
                            int velocityX = (balls[15].getX() - cueLine.getEndX()) * shotPower >> 5;
                            int velocityY = (balls[15].getY() - cueLine.getEndY()) * shotPower >> 5;
                            balls[15].getBody().c(a.a.a.a.a_2.a(velocityX, velocityY));
                            unlockBalls();
                            disablePockets();
                            playerShots++;
                            shotCount++;
                            // Unlike the key shot, a touch shot resets power to 0.
                            power = 0;
                            playState = 1;
                            return;
                        }
                        break;
                    }
                    // Releases that did not shoot clear aimDragged, so the next tap can fire.
                    aimDragged = false;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Newton's square root, starting from value / 2 and stopping when an iteration no longer
     * changes the estimate. 16 goes 8, 5, 4.1, about 4.001 and on to 4. Zero and negative inputs
     * return 0.
     */
    private static double sqrtOf(double value) {
        if (value == 0.0) {
            return 0.0;
        }
        if (value < 0.0) {
            return 0.0;
        }
        double estimate = value / 2.0;
        double previous;
        do {
            previous = estimate;
            estimate = (estimate + value / previous) / 2.0;
        } while (previous - estimate != 0.0);
        return estimate;
    }

    /**
     * Pause hook; it only opens the pause menu when table play is on screen.
     */
    public final void pause() {
        showPauseMenu();
    }
}
