/*
 * Runs the whole menu front end as one state machine: the int field state picks which screen
 * update, paint, handleInput and pointerPressed act on. The show… and on…Select methods compute a
 * screen's coordinates and strings once and then set state, so paint only reads those cached
 * fields. update advances the timers for the prize wheel, the ball roll, the bouncing arrows and
 * the bracket cursor, and then asks for a repaint. Coins, ownership, prices and saved-tournament
 * data live in the static GameData, so buying or equipping here changes state that the rest of the
 * program shares. launchScreen leaves the menu by creating a PoolGame, making it the active screen
 * and clearing ScreenRouter.menu.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Implements Screen. The host calls update and paint each frame and forwards keys and touches to
 * handleInput and the pointer methods.
 */
public final class MenuScreen implements Screen
{

    /**
     * Static, so each new MenuScreen overwrites it, and every instance repaints and hands on the
     * canvas passed most recently.
     */
    private static Canvas  canvas;
    /**
     * Screen selector: 0 before the first update, 1 main menu list, 2 options list, 3 list leading
     * to the wheel and the higher/lower game, 4 prize wheel, 5 higher/lower balls, 6 profile, 7
     * avatar picker, 8 language grid, 9 logo and version box, 10 scrolling wrapped text, 11 list
     * leading to match, tournament and cue shop, 12 match selection, 13 tournament selection, 14
     * cue shop, 15 tournament bracket, 16 quit confirmation. Other values fall to the default
     * branches and do nothing.
     */
    private int            state;
    private int            splashX;
    /**
     * Highlighted row of the current menu list. It wraps within 0..menuItemCount-1 through
     * selectNextItem and selectPreviousItem. On the wheel screen paint sets it to 0 or -1 each
     * frame, and -1 leaves no row highlighted.
     */
    private int            selectedItem;
    private String         quitText;
    /**
     * Box arrays returned by layoutDialog and layoutInnerBox hold x and y in slots 0 and 1, and
     * tile counts in slots 2 and 3. The code multiplies the counts by the tile width or height to
     * get pixels.
     */
    private int[]          quitBox;
    private int            quitTextX;
    private int            quitTextY;
    private int[]          helpBox;
    private int[]          helpInnerBox;
    private int            helpTextY;
    private int            helpArrowX;
    private int            helpArrowY;
    private int            helpInnerWidth;
    private int            helpInnerHeight;
    private int            helpBoxWidth;
    private int            helpBoxHeight;
    /**
     * Reused buffer for the scrolling text screen. It is cleared with setLength(0) before each
     * rebuild, so opening that screen twice does not repeat the text.
     */
    private StringBuffer   helpText = new StringBuffer();
    private int[]          bracketBox;
    private int            bracketBoxY;
    private int            bracketCityX;
    private int            bracketCityY;
    private int            tournamentIndex;
    private int            bracketTitleX;
    private int            bracketTitleY;
    private String         bracketTitle;
    private String         bracketPrizeLabel;
    private int            bracketPrizeLabelX;
    private int            bracketPrizeLabelY;
    private String         bracketPrizeText;
    private int            bracketPrizeX;
    private int            bracketPrizeY;
    private int            bracketCoinX;
    private int            bracketCoinY;
    private int            bracketRowGap;
    private int            bracketPairGap;
    private int            finalRowX;
    private int            finalRowY;
    private int            semiRowX;
    private int            semiRowY;
    private int            firstRowX;
    private int            firstRowY;
    /**
     * Tournament rows: index 0 holds 8 first-round slots, 1 holds 4, and 2 holds 2. A null slot is
     * one not yet filled.
     */
    private Player[][] bracket;
    /**
     * Round whose row gets the animated cursor. paintBracket hides rows above this round under the
     * pattern.
     */
    private int            currentRound;
    private int[]          cueBox;
    /**
     * Cue shown in the middle of the shop, kept in 0..4 by nextPlayer and previousPlayer. It is
     * not reset when the shop reopens, so the last viewed cue is shown again.
     */
    private int            cueIndex = 0;
    private int            cueInfoX;
    private int            cueInfoY;
    private int            cueSpriteY;
    private String         aimLabel;
    private String         forceLabel;
    private int            aimBarY;
    private int            forceBarY;
    private int            barGap;
    private int            cuePriceX;
    private String         cuePriceText;
    private String         actionLabel;
    private int            actionButtonX;
    private int            actionButtonY;
    private int            cueCoinX;
    private int[]          sideCueBox;
    private int            nextCueBoxY;
    private int            prevCueBoxY;
    private int            prevCueX;
    private int            prevCueY;
    private int            prevCueNameX;
    private int            prevCueNameY;
    private int            nextCueX;
    private int            nextCueY;
    private int            nextCueNameX;
    private int            nextCueNameY;
    private int            cueBoxWidth;
    private int            margin;
    private int            upArrowX;
    private int            upArrowY;
    private int            downArrowX;
    private int            downArrowY;
    /**
     * At most one of cueCanUse and cueCanBuy is true after a refresh. They decide whether the
     * action button equips the cue or buys it, and both are false for the equipped cue.
     */
    private boolean        cueCanUse;
    private boolean        cueCanBuy;
    private String         feeAmountText;
    private int            feeAmountX;
    private int            feeAmountY;
    private int            prizeRowHeight;
    private int            feeRowHeight;
    private int[]          tourBox;
    /**
     * Index 0..4 of the city shown on the match and tournament screens. Both screens share it and
     * each layout method resets it to 0.
     */
    private int            tourIndex = 0;
    private int[]          tourInfoBox;
    private int[]          prizeBox;
    private int            tourInfoY;
    private int            prizeBoxY;
    private int            tourCityY;
    private int            tourCityX;
    private int            tourTitleX;
    private int            tourTitleY;
    private String         tourTitle;
    private int            trophyX;
    private int            trophyY;
    private int            ringLabelX;
    private int            ringLabelY;
    private int            winsX;
    private int            winsY;
    private String         ringLabel;
    private String         winsText;
    private int            prevArrowX;
    private int            nextArrowX;
    private int            playButtonX;
    private String         playLabel;
    private String         prizeText;
    private int            prizeTextX;
    private int            prizeTextY;
    private int            prizeCoinX;
    private int            prizeCoinY;
    private String         feeText;
    private int            feeTextX;
    private int            feeTextY;
    private int            feeCoinX;
    private int            feeCoinY;
    private boolean        canAffordFee;
    private int            tourBoxY;
    private int[]          aboutBox;
    private int[]          aboutInnerBox;
    private int            logoX;
    private int            logoY;
    private int            versionX;
    private int            versionY;
    private String         versionText;
    private int[]          languageBox;
    private int            flagGap;
    private int            flagsX;
    private int            flagsY;
    private int            flagsWidth;
    private int            flagsHeight;
    /**
     * Cursor in the 2-column by 3-row flag grid. The language number is row * 2 + column, so row
     * 1, column 1 gives 3.
     */
    private int            languageColumn;
    private int            languageRow;
    private String         languageCode;
    private int[]          avatarBox;
    private int            avatarX;
    private int            avatarY;
    /**
     * Avatar being browsed, 0..13. It is separate from GameData.avatarIndex, the one in use, so
     * browsing changes nothing until the action button is pressed.
     */
    private int            avatarIndex;
    private int            avatarArrowY;
    private int            avatarPrevArrowX;
    private int            avatarNextArrowX;
    private int            avatarNameX;
    private int            avatarNameY;
    private int            avatarPriceX;
    private int            avatarPriceY;
    private int            avatarPrice;
    private String         avatarName;
    private int            avatarCoinX;
    private int            avatarCoinY;
    private boolean        avatarCanUse = false;
    private boolean        avatarCanBuy = false;
    /**
     * Pixels the selection arrows are pushed outward. animateArrows bounces it between 0 and 6 by
     * reversing arrowStep at each end.
     */
    private int            arrowOffset = 0;
    private int            arrowStep = 1;
    private int            arrowTimer = 0;
    private int[]          profileBox;
    private int[]          trophyBox;
    private int            profileBoxY;
    private int            profileAvatarX;
    private int            profileAvatarY;
    private String[]       profileLabels;
    private String[]       profileValues;
    private int[]          profileValueX;
    private int            profileLabelX;
    private int            profileTextY;
    private int            profileRowCount;
    private int            trophyBoxY;
    private int[]          trophyCell;
    private int            trophyCellX;
    private int            trophyCellY;
    private int            trophyRowGap;
    private int            trophyColumnGap;
    private int            trophyCellWidth;
    private int            trophyCellHeight;
    private int            trophySpriteX;
    private int            trophySpriteY;
    private int            editButtonX;
    private int            editButtonY;
    private int            profileNameX;
    private int            profileNameY;
    private String         profileName;
    private int[]          guessBox;
    private int            guessBoxY;
    private int[]          guessInnerBox;
    private int            guessInnerY;
    private int            guessButtonWidth;
    private int            buttonRowY;
    private int            higherButtonX;
    private int            lowerButtonX;
    private int            ballsCenterX;
    private int            ballsCenterY;
    /**
     * previousBall is the middle ball from the last round, against which the next roll is judged.
     * currentBall is the middle ball when a roll ends.
     */
    private int            previousBall;
    private int            currentBall;
    private int            guessFeeX;
    private int            guessFeeY;
    private int            guessCoinX;
    private int            guessCoinY;
    private int            guessArrowX;
    private int            guessArrowY;
    /**
     * Exactly one of guessHigher and guessLower is meant to be true. Left and right keys flip both
     * at once, and touch sets them as a pair.
     */
    private boolean        guessHigher = true;
    private boolean        guessLower = false;
    /**
     * Sprite frames for the five balls in a row, 0..14. Index 2 is the middle ball that decides
     * the guess.
     */
    private int[]          balls;
    private boolean        rolling = false;
    private int            rollTime;
    private boolean        canSpin = true;
    /**
     * Year-month-day text for the current day, built when the wheel opens. It is compared with
     * GameData.lastDay to allow one spin per day.
     */
    private String         today;
    private Date           date;
    private Calendar       calendar;
    /**
     * Passed to drawRightSoftkey on the wheel screen. It is false while the wheel spins and true
     * again once the spin ends.
     */
    private boolean        spinKeyEnabled = true;
    private int            wheelX;
    private int            wheelY;
    private int            wheelCenterX;
    private int            wheelCenterY;
    /**
     * Highlighted wheel slot, 0..11. Its entry in wheelPrizes is the prize paid when a spin stops.
     */
    private int            wheelIndex;
    private int[]          wheelPrizes;
    private String[]       wheelLabels;
    private boolean        spinning;
    private int            spinTime;
    private int            stepTimer;
    /**
     * Milliseconds between animation steps in the current phase of a spin or roll: 50, then 100,
     * then 200.
     */
    private int            stepDelay;
    /**
     * Selector sprite frame 0..3 for the bracket cursor. update advances it every cursorDelay
     * milliseconds.
     */
    private int            cursorFrame = 0;
    private int            cursorTimer = 0;
    private int            cursorDelay = 100;

    /**
     * Resets the shared key-tracking fields in utils and restarts sound track 0 under the current
     * sound setting. With state 0 the first update call builds the main menu, so construction
     * alone draws nothing.
     */
    MenuScreen(Canvas canvas)
    {
        MenuScreen.canvas = canvas;
        utils.lastKey = 9999;
        utils.keyTime = 0;
        utils.keyLocked = false;
        state = 0;
        LocaleText.sound.stop();
        LocaleText.sound.setEnabled(InputFlags.soundEnabled);
        LocaleText.sound.play(0, -1);
    }

    /**
     * Advances time-driven animations for the current state. deltaTime is added to each timer, and
     * the millisecond thresholds below assume it is in milliseconds. It repaints unconditionally
     * at the end, so paint runs after every update.
     */
    public final void update(long deltaTime)
    {
        switch(state)
        {
            // State 0 exists only after construction; showMainMenu moves to state 1, so this
            // branch runs once.
            case 0:
                showMainMenu();
                break;
            case 4:
                // prize wheel spin, slowing down over five seconds
                if(spinning)
                {
                    // The spin has three phases. Until 1000 ms the wheel moves a random number of
                    // slots every 50 ms, until 3500 ms it moves a random number every 100 ms, and
                    // until 5000 ms it moves one slot every 200 ms. Resetting stepTimer to 0
                    // rather than subtracting the delay drops any overshoot, so a long frame does
                    // not cause several steps.
                    stepTimer += deltaTime;
                    spinTime += deltaTime;
                    if(spinTime < 1000)
                    {
                        stepDelay = 50;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            // wheelSlot counts forward from the current slot and wraps past 11.
                            // For example, slot 10 plus 3 steps lands on 1.
                            wheelIndex = wheelSlot(SpriteLoader.random(2) + 1);
                        }
                    } else
                    if(spinTime < 3500)
                    {
                        stepDelay = 100;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            wheelIndex = wheelSlot(SpriteLoader.random(1) + 1);
                        }
                    } else
                    if(spinTime < 5000)
                    {
                        stepDelay = 200;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            wheelIndex = wheelSlot(1);
                        }
                    }
                    // The check is strictly greater than 5000, so the spin ends on the first
                    // update after the five seconds. The slot where the wheel stopped decides the
                    // prize: wheelIndex 3 pays wheelPrizes[3], which is 300.
                    if(spinTime > 5000)
                    {
                        spinTime = 0;
                        spinning = !spinning;
                        selectedItem = 0;
                        spinKeyEnabled = true;
                        // Pays the prize only after spinning and the key flag are reset. A spin
                        // thus pays once, because the spinning test above fails from the next
                        // frame on.
                        GameData.addCoins(wheelPrizes[wheelIndex]);
                    }
                }
                break;
            case 5:
                // higher/lower ball roll, slowing down over five seconds
                if(rolling)
                {
                    // Same three-phase slowdown as the wheel, but each step calls rollBalls a
                    // random number of times, and one time in the last phase.
                    stepTimer += deltaTime;
                    rollTime += deltaTime;
                    if(rollTime < 1000)
                    {
                        stepDelay = 50;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            // The step count is one more than randomIndex(3), so the balls jump by
                            // several positions per tick while the roll is fast.
                            int count = SpriteLoader.randomIndex(3) + 1;
                            for(int step = 0; step < count; step++)
                            {
                                rollBalls();
                            }
                        }
                    } else
                    if(rollTime < 3500)
                    {
                        stepDelay = 100;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            int count = SpriteLoader.randomIndex(2) + 1;
                            for(int step = 0; step < count; step++)
                            {
                                rollBalls();
                            }
                        }
                    } else
                    if(rollTime < 5000)
                    {
                        stepDelay = 200;
                        if(stepTimer >= stepDelay)
                        {
                            stepTimer = 0;
                            rollBalls();
                        }
                    }
                    // Settles the bet when the roll ends: the fee was not taken when the roll
                    // started. A tie counts as a win for either guess. For example, previousBall 7
                    // with a higher guess wins if the middle ball lands on 7 or more, paying
                    // GameData.entryFee, and otherwise GameData.purchase is called with that fee.
                    if(rollTime > 5000)
                    {
                        rollTime = 0;
                        rolling = !rolling;
                        currentBall = balls[2];
                        if(guessHigher && currentBall >= previousBall || guessLower && currentBall <= previousBall)
                            GameData.addCoins(GameData.entryFee);
                        else
                            GameData.purchase(GameData.entryFee);
                        // The result becomes the reference for the next roll, so each round
                        // compares against the previous outcome and not the starting layout.
                        previousBall = currentBall;
                    }
                }
                break;
            case 7:
                // States 7, 12 and 13 share the bouncing arrows, so arrowOffset carries over
                // between those screens.
                animateArrows(deltaTime);
                break;
            case 10:
                // Scrolls once per update while the key is held, with no timer, so the speed
                // follows the frame rate.
                if(utils.keyUp)
                    GameTableView.scrollUp();
                if(utils.keyDown)
                    GameTableView.scrollDown();
                break;
            case 12:
                animateArrows(deltaTime);
                break;
            case 13:
                animateArrows(deltaTime);
                break;
            case 15:
                // Cycles the bracket cursor through frames 0,1,2,3,0 with one step each time
                // cursorTimer reaches 100 ms.
                cursorTimer += deltaTime;
                if(cursorTimer >= cursorDelay)
                {
                    if(cursorFrame < 3)
                        cursorFrame++;
                    else
                        cursorFrame = 0;
                    cursorTimer = 0;
                }
                break;
            default:
                break;
        }
        // Repaint is requested in every state, including those with no animation.
        canvas.repaint();
    }

    /**
     * Draws the screen chosen by state using only values cached by the layout methods, apart from
     * the wheel, trophy and button choices computed inline. States 0 and unknown values draw
     * nothing.
     */
    public final void paint(Graphics g)
    {
        switch(state)
        {
            // Main menu: the splash image sits at the top of the screen, centered by splashX from
            // showMainMenu.
            case 1:
                GameTableView.drawBackground(g);
                g.drawImage(GameTableView.splashImage, splashX, 0, 0);
                GameTableView.drawRightSoftkey(g, 7, true);
                GameTableView.paintMenuBackground(g);
                GameTableView.paintMenuItems(g, selectedItem);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                break;
            case 2:
                GameTableView.drawBackground(g);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.paintMenuBackground(g);
                GameTableView.paintMenuItems(g, selectedItem);
                GameTableView.drawHeader(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                break;
            case 3:
                GameTableView.drawBackground(g);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.paintMenuBackground(g);
                GameTableView.paintMenuItems(g, selectedItem);
                // Same list as the options screen but with the splash image placed just below the
                // header at menuTopHeight.
                g.drawImage(GameTableView.splashImage, splashX, GameTableView.menuTopHeight, 0);
                GameTableView.drawHeader(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                break;
            case 4:
            {
                GameTableView.drawBackground(g);
                GameTableView.drawRightSoftkey(g, 2, spinKeyEnabled);
                // paint itself sets selectedItem here, so the wheel list highlights item 0 only
                // while a spin is allowed today and shows no highlight otherwise.
                if(canSpin)
                    selectedItem = 0;
                else
                    selectedItem = -1;
                GameTableView.paintMenuBackground(g);
                GameTableView.paintMenuItems(g, selectedItem);
                GameTableView.drawHeader(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                // the wheel is drawn as four mirrored quarters
                GameTableView.wheelSprite.setFrame(0);
                // One quarter image is painted at each corner around the wheel centre (wheelX +
                // wheelWidth, wheelY + wheelHeight) with transform codes 0, 2, 3 and 1. The last
                // setTransform call leaves the sprite's transform at 1.
                GameTableView.wheelSprite.setTransform(0);
                GameTableView.wheelSprite.setPosition(wheelX, wheelY);
                GameTableView.wheelSprite.paint(g);
                GameTableView.wheelSprite.setTransform(2);
                GameTableView.wheelSprite.setPosition(wheelX + GameTableView.wheelWidth, wheelY);
                GameTableView.wheelSprite.paint(g);
                GameTableView.wheelSprite.setTransform(3);
                GameTableView.wheelSprite.setPosition(wheelX + GameTableView.wheelWidth, wheelY + GameTableView.wheelHeight);
                GameTableView.wheelSprite.paint(g);
                GameTableView.wheelSprite.setTransform(1);
                GameTableView.wheelSprite.setPosition(wheelX, wheelY + GameTableView.wheelHeight);
                GameTableView.wheelSprite.paint(g);
                g.setColor(0xffffff);
                // Twelve slots are spaced 30 apart, covering 360 in total. Dots sit at 8/9 of the
                // quarter size from the centre and labels at 2/3. With wheelWidth 90 the dot
                // radius is 80 and the label radius 60.
                for(int slot = 0; slot < 12; slot++)
                {
                    long angle = slot * 30;
                    // The cos or sin result times the radius is shifted right by 8, which divides
                    // by 256, so SpriteLoader.cos and sin are used as values scaled by 256.
                    int dotX = (SpriteLoader.cos(angle) * (GameTableView.wheelWidth - GameTableView.wheelWidth / 9) >> 8) + wheelCenterX;
                    int dotY = (SpriteLoader.sin(angle) * (GameTableView.wheelHeight - GameTableView.wheelHeight / 9) >> 8) + wheelCenterY;
                    int labelX = (SpriteLoader.cos(angle) * (GameTableView.wheelWidth - GameTableView.wheelWidth / 3) >> 8) + wheelCenterX;
                    int labelY = (SpriteLoader.sin(angle) * (GameTableView.wheelHeight - GameTableView.wheelHeight / 3) >> 8) + wheelCenterY;
                    // Only the dot at wheelIndex uses the highlighted frame, so the dot moving
                    // round the ring is the visible spin.
                    if(slot == wheelIndex)
                        drawWheelDot(g, dotX, dotY, true);
                    else
                        drawWheelDot(g, dotX, dotY, false);
                    // Centres each prize label on its point by subtracting half its width and half
                    // a line height.
                    TextRenderer.normalFont.drawString(g, labelX - TextRenderer.stringWidth(wheelLabels[slot], 0) / 2, labelY - TextRenderer.lineHeight(0) / 2, wheelLabels[slot]);
                }
                break;
            }
            case 5:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.paintMenuBackground(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                // The back softkey is drawn as disabled while the balls roll, matching
                // handleInput, which ignores Back during a roll.
                if(!rolling)
                    GameTableView.drawRightSoftkey(g, 2, true);
                else
                    GameTableView.drawRightSoftkey(g, 2, false);
                GameTableView.drawDialog(g, guessBox[0], guessBoxY, guessBox[2], guessBox[3]);
                GameTableView.drawInnerBox(g, guessInnerBox[0], guessInnerY, guessInnerBox[2], guessInnerBox[3]);
                // The chosen guess button is lit only when idle. During a roll both are drawn off.
                if(guessHigher && !rolling)
                    GameTableView.drawButton(g, higherButtonX, buttonRowY, guessButtonWidth, GameTableView.buttonOnSprite, LocaleText.texts.get("MENU_15").toUpperCase());
                else
                    GameTableView.drawButton(g, higherButtonX, buttonRowY, guessButtonWidth, GameTableView.buttonOffSprite, LocaleText.texts.get("MENU_15").toUpperCase());
                if(guessLower && !rolling)
                    GameTableView.drawButton(g, lowerButtonX, buttonRowY, guessButtonWidth, GameTableView.buttonOnSprite, LocaleText.texts.get("MENU_16").toUpperCase());
                else
                    GameTableView.drawButton(g, lowerButtonX, buttonRowY, guessButtonWidth, GameTableView.buttonOffSprite, LocaleText.texts.get("MENU_16").toUpperCase());
                GameTableView.bigBallsSprite.setFrame(balls[0]);
                // Five balls are laid out at -2.5, -1.5, -0.5, +0.5 and +1.5 ball widths from
                // ballsCenterX, so balls[2], the one judged, is centred.
                GameTableView.bigBallsSprite.setPosition(ballsCenterX - (GameTableView.bigBallWidth << 1) - GameTableView.bigBallWidth / 2, ballsCenterY - GameTableView.bigBallHeight / 2);
                GameTableView.bigBallsSprite.paint(g);
                GameTableView.bigBallsSprite.setFrame(balls[1]);
                GameTableView.bigBallsSprite.setPosition(ballsCenterX - GameTableView.bigBallWidth - GameTableView.bigBallWidth / 2, ballsCenterY - GameTableView.bigBallHeight / 2);
                GameTableView.bigBallsSprite.paint(g);
                GameTableView.bigBallsSprite.setFrame(balls[2]);
                GameTableView.bigBallsSprite.setPosition(ballsCenterX - GameTableView.bigBallWidth / 2, ballsCenterY - GameTableView.bigBallHeight / 2);
                GameTableView.bigBallsSprite.paint(g);
                GameTableView.bigBallsSprite.setFrame(balls[3]);
                GameTableView.bigBallsSprite.setPosition(ballsCenterX + GameTableView.bigBallWidth - GameTableView.bigBallWidth / 2, ballsCenterY - GameTableView.bigBallHeight / 2);
                GameTableView.bigBallsSprite.paint(g);
                GameTableView.bigBallsSprite.setFrame(balls[4]);
                GameTableView.bigBallsSprite.setPosition(ballsCenterX + (GameTableView.bigBallWidth << 1) - GameTableView.bigBallWidth / 2, ballsCenterY - GameTableView.bigBallHeight / 2);
                GameTableView.bigBallsSprite.paint(g);
                TextRenderer.drawString(g, guessFeeX, guessFeeY, String.valueOf(GameData.entryFee), 0);
                g.drawImage(GameTableView.coinImage, guessCoinX, guessCoinY, 0);
                // Arrow frame 11 with transform 5 is drawn above the middle ball, at guessArrowY
                // from onPrizeSelect, to mark the ball that counts.
                GameTableView.arrowsSprite.setFrame(11);
                GameTableView.arrowsSprite.setTransform(5);
                GameTableView.arrowsSprite.setPosition(guessArrowX, guessArrowY);
                GameTableView.arrowsSprite.paint(g);
                GameTableView.arrowsSprite.setTransform(0);
                break;
            case 6:
            {
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.paintMenuBackground(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.drawDialog(g, profileBox[0], profileBoxY, profileBox[2], profileBox[3]);
                GameTableView.avatarsSprite.setFrame(GameData.avatarFrames[GameData.avatarIndex]);
                GameTableView.avatarsSprite.setPosition(profileAvatarX, profileAvatarY);
                GameTableView.avatarsSprite.paint(g);
                // On screens 480 or more wide the stat rows start 5 pixels higher. Each row then
                // moves down one line height.
                int textY = profileTextY;
                if(ScreenSize.width >= 480)
                    textY -= 5;
                for(int row = 0; row < profileRowCount; row++)
                {
                    TextRenderer.normalFont.drawString(g, profileLabelX, textY, profileLabels[row]);
                    TextRenderer.normalFont.drawString(g, profileValueX[row], textY, profileValues[row]);
                    textY += TextRenderer.lineHeight(0);
                }
                GameTableView.drawDialog(g, trophyBox[0], trophyBoxY, trophyBox[2], trophyBox[3]);
                int cellX = trophyCellX;
                int cellY = trophyCellY;
                int spriteX = trophySpriteX;
                int spriteY = trophySpriteY;
                int trophy = 0;
                // First trophy row: cells 0..4 show a trophy when matchTrophiesOwned holds 1. The
                // sprite frame equals the running trophy counter.
                for(int column = 0; column < 5; column++)
                {
                    GameTableView.drawInnerBox(g, cellX, cellY, trophyCell[2], trophyCell[3]);
                    // Cell and sprite x positions advance separately by the same cell width plus
                    // column gap, because the sprite is centred inside its cell.
                    cellX += trophyCellWidth + trophyColumnGap;
                    if(GameData.matchTrophiesOwned[trophy] == 1)
                    {
                        GameTableView.smallTrophiesSprite.setFrame(trophy);
                        GameTableView.smallTrophiesSprite.setPosition(spriteX, spriteY);
                        GameTableView.smallTrophiesSprite.paint(g);
                    }
                    spriteX += trophyCellWidth + trophyColumnGap;
                    trophy++;
                }
                // Second row sits one cell height plus row gap lower. The trophy counter continues
                // from 5, so frames 5..9 are used.
                int secondRowY = cellY + (trophyCellHeight + trophyRowGap);
                int secondCellX = trophyCellX;
                int secondSpriteX = trophySpriteX;
                int secondSpriteY = spriteY + (trophyCellHeight + trophyRowGap);
                for(int column = 0; column < 5; column++)
                {
                    GameTableView.drawInnerBox(g, secondCellX, secondRowY, trophyCell[2], trophyCell[3]);
                    secondCellX += trophyCellWidth + trophyColumnGap;
                    // The ownership array restarts at 0, so trophiesOwned[trophy - 5] reads
                    // entries 0..4 while the frame uses 5..9.
                    if(GameData.trophiesOwned[trophy - 5] == 1)
                    {
                        GameTableView.smallTrophiesSprite.setFrame(trophy);
                        GameTableView.smallTrophiesSprite.setPosition(secondSpriteX, secondSpriteY);
                        GameTableView.smallTrophiesSprite.paint(g);
                    }
                    secondSpriteX += trophyCellWidth + trophyColumnGap;
                    trophy++;
                }
                GameTableView.drawButton(g, editButtonX, editButtonY, 6, GameTableView.buttonOnSprite, LocaleText.texts.get("EDIT"));
                TextRenderer.normalFont.drawString(g, profileNameX, profileNameY, profileName);
                break;
            }
            case 7:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.paintMenuBackground(g);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.drawDialog(g, avatarBox[0], avatarBox[1], avatarBox[2], avatarBox[3]);
                TextRenderer.drawString(g, avatarNameX, avatarNameY, avatarName, 0);
                GameTableView.avatarsSprite.setFrame(GameData.avatarFrames[avatarIndex]);
                GameTableView.avatarsSprite.setPosition(avatarX, avatarY);
                GameTableView.avatarsSprite.paint(g);
                TextRenderer.drawString(g, avatarPriceX, avatarPriceY, avatarPrice + " ", 0);
                g.drawImage(GameTableView.coinImage, avatarCoinX, avatarCoinY, 0);
                // Action button style: an owned avatar not in use is lit, the one in use is off,
                // an unowned one is lit only if the coins cover its price, and otherwise it is
                // off.
                if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
                    GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOnSprite, actionLabel);
                else
                if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
                    GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOffSprite, actionLabel);
                else
                if(GameData.avatarOwned[avatarIndex] == 0 && canAfford(GameData.avatarPrices[avatarIndex]))
                    GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOnSprite, actionLabel);
                else
                if(GameData.avatarOwned[avatarIndex] == 0 && !canAfford(GameData.avatarPrices[avatarIndex]))
                    GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOffSprite, actionLabel);
                // The left arrow moves left and the right arrow moves right by arrowOffset, so
                // both bounce outward together.
                GameTableView.drawArrow(g, avatarPrevArrowX - arrowOffset, avatarArrowY, 10, true);
                GameTableView.drawArrow(g, avatarNextArrowX + arrowOffset, avatarArrowY, 11, true);
                break;
            case 8:
                paintLanguages(g);
                break;
            case 9:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.drawDialog(g, aboutBox[0], aboutBox[1], aboutBox[2], aboutBox[3]);
                GameTableView.drawInnerBox(g, aboutInnerBox[0], aboutInnerBox[1], aboutInnerBox[2], aboutInnerBox[3]);
                g.drawImage(GameTableView.logoImage, logoX, logoY, 0);
                TextRenderer.normalFont.drawString(g, versionX, versionY, versionText);
                GameTableView.drawRightSoftkey(g, 2, true);
                break;
            case 10:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.drawDialog(g, helpBox[0], helpBox[1], helpBox[2], helpBox[3]);
                GameTableView.drawInnerBox(g, helpInnerBox[0], helpInnerBox[1], helpInnerBox[2], helpInnerBox[3]);
                GameTableView.paintWrappedText(g, helpTextY);
                GameTableView.drawRightSoftkey(g, 2, true);
                // At the top of the text only the arrow with frame 11 is shown, and the branch
                // breaks early.
                if(GameTableView.scrollOffset == 0)
                {
                    GameTableView.arrowsSprite.setFrame(11);
                    GameTableView.arrowsSprite.setTransform(5);
                    GameTableView.arrowsSprite.setPosition(helpArrowX, helpArrowY);
                    GameTableView.arrowsSprite.paint(g);
                    GameTableView.arrowsSprite.setTransform(0);
                    break;
                }
                // lineCount - visibleLines is the largest scroll offset, so at the end only frame
                // 10 is shown.
                if(GameTableView.scrollOffset == GameTableView.lineCount - GameTableView.visibleLines)
                {
                    GameTableView.arrowsSprite.setFrame(10);
                    GameTableView.arrowsSprite.setTransform(5);
                    GameTableView.arrowsSprite.setPosition(helpArrowX, helpArrowY);
                    GameTableView.arrowsSprite.paint(g);
                    GameTableView.arrowsSprite.setTransform(0);
                    break;
                }
                // In between, both arrows are drawn side by side and centred as a pair: (width - 2
                // * arrowWidth) / 2. With width 240 and arrowWidth 20 they sit at 100 and 120.
                int firstArrowX = ScreenSize.width - 2 * GameTableView.arrowWidth >> 1;
                int secondArrowX = firstArrowX + GameTableView.arrowWidth;
                GameTableView.arrowsSprite.setFrame(11);
                GameTableView.arrowsSprite.setTransform(5);
                GameTableView.arrowsSprite.setPosition(firstArrowX, helpArrowY);
                GameTableView.arrowsSprite.paint(g);
                GameTableView.arrowsSprite.setTransform(0);
                GameTableView.arrowsSprite.setFrame(10);
                GameTableView.arrowsSprite.setTransform(5);
                GameTableView.arrowsSprite.setPosition(secondArrowX, helpArrowY);
                GameTableView.arrowsSprite.paint(g);
                GameTableView.arrowsSprite.setTransform(0);
                break;
            case 11:
                // List reached through showHelp, leading to the match, tournament and cue shop
                // screens, with the splash at the top as on the main menu.
                GameTableView.drawBackground(g);
                GameTableView.drawBackground(g);
                g.drawImage(GameTableView.splashImage, splashX, 0, 0);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.paintMenuBackground(g);
                GameTableView.paintMenuItems(g, selectedItem);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                break;
            case 12:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.paintMenuBackground(g);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                GameTableView.drawDialog(g, tourBox[0], tourBoxY, tourBox[2], tourBox[3]);
                GameTableView.drawInnerBox(g, tourInfoBox[0], tourInfoY, tourInfoBox[2], tourInfoBox[3]);
                GameTableView.citiesSprite.setFrame(GameData.cityFrames[tourIndex]);
                GameTableView.citiesSprite.setPosition(tourCityX, tourCityY);
                GameTableView.citiesSprite.paint(g);
                GameTableView.paintTitle(g, tourTitleX, tourTitleY, tourTitle);
                // Screens 176 wide or narrower show the small trophy. Wider screens show the large
                // one, except on widths of 360 or more up to 480 tall, on 480-wide screens up to
                // 700 tall, on 240-wide screens up to 300 tall, on 320x240, and on any 352-wide
                // screen.
                if(ScreenSize.width <= 176)
                {
                    GameTableView.smallTrophiesSprite.setFrame(GameData.matchTrophyFrames[tourIndex]);
                    GameTableView.smallTrophiesSprite.setPosition(trophyX, trophyY);
                    GameTableView.smallTrophiesSprite.paint(g);
                } else
                if((ScreenSize.width < 360 || ScreenSize.height > 480) && (ScreenSize.width != 480 || ScreenSize.height > 700) && (ScreenSize.width != 240 || ScreenSize.height > 300)
                        && (ScreenSize.width != 320 || ScreenSize.height != 240) && ScreenSize.width != 352)
                {
                    GameTableView.trophySprite.setFrame(GameData.matchTrophyFrames[tourIndex]);
                    GameTableView.trophySprite.setPosition(trophyX, trophyY);
                    GameTableView.trophySprite.paint(g);
                }
                // The ring label appears only above 176 pixels wide. The trophy spacing in the
                // layout methods uses the same width test.
                if(ScreenSize.width > 176)
                    TextRenderer.drawString(g, ringLabelX, ringLabelY, ringLabel, 0);
                TextRenderer.drawString(g, winsX, winsY, winsText, 0);
                GameTableView.drawInnerBox(g, prizeBox[0], prizeBoxY, prizeBox[2], prizeBox[3]);
                TextRenderer.drawString(g, prizeTextX, prizeTextY, prizeText, 0);
                g.drawImage(GameTableView.coinImage, prizeCoinX, prizeCoinY, 0);
                // Up to 240 wide, feeText already contains the amount and the coin follows it on
                // one line. Wider screens draw the label and the amount on two lines.
                if(ScreenSize.width <= 240)
                {
                    TextRenderer.drawString(g, feeTextX, feeTextY, feeText, 0);
                    g.drawImage(GameTableView.coinImage, feeCoinX, feeCoinY, 0);
                } else
                {
                    TextRenderer.drawString(g, feeTextX, feeTextY, feeText, 0);
                    TextRenderer.drawString(g, feeAmountX, feeAmountY, feeAmountText, 0);
                    g.drawImage(GameTableView.coinImage, feeCoinX, feeCoinY, 0);
                }
                // Arrows share the play button's row and bounce outward via arrowOffset.
                GameTableView.drawArrow(g, prevArrowX - arrowOffset, buttonRowY, 10, false);
                GameTableView.drawArrow(g, nextArrowX + arrowOffset, buttonRowY, 11, false);
                // canAffordFee is cached by the layout and browse methods, so a coin change made
                // elsewhere appears only after the next browse.
                if(canAffordFee)
                    GameTableView.drawButton(g, playButtonX, buttonRowY, 4, GameTableView.buttonOnSprite, playLabel);
                else
                    GameTableView.drawButton(g, playButtonX, buttonRowY, 4, GameTableView.buttonOffSprite, playLabel);
                break;
            case 13:
                GameTableView.drawBackground(g);
                GameTableView.drawHeader(g);
                GameTableView.paintMenuBackground(g);
                GameTableView.drawRightSoftkey(g, 2, true);
                GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
                GameTableView.drawDialog(g, tourBox[0], tourBoxY, tourBox[2], tourBox[3]);
                GameTableView.drawInnerBox(g, tourInfoBox[0], tourInfoY, tourInfoBox[2], tourInfoBox[3]);
                // Tournament selection reuses the match layout but draws tournament data and
                // trophyFrames. Its strings come from showPrizeScreen, nextPrize and
                // previousPrize.
                GameTableView.citiesSprite.setFrame(GameData.cityFrames[tourIndex]);
                GameTableView.citiesSprite.setPosition(tourCityX, tourCityY);
                GameTableView.citiesSprite.paint(g);
                GameTableView.paintTitle(g, tourTitleX, tourTitleY, tourTitle);
                if(ScreenSize.width <= 176)
                {
                    GameTableView.smallTrophiesSprite.setFrame(GameData.trophyFrames[tourIndex]);
                    GameTableView.smallTrophiesSprite.setPosition(trophyX, trophyY);
                    GameTableView.smallTrophiesSprite.paint(g);
                } else
                if((ScreenSize.width < 360 || ScreenSize.height > 480) && (ScreenSize.width != 480 || ScreenSize.height > 700) && (ScreenSize.width != 240 || ScreenSize.height > 300)
                        && (ScreenSize.width != 320 || ScreenSize.height != 240) && ScreenSize.width != 352)
                {
                    GameTableView.trophySprite.setFrame(GameData.trophyFrames[tourIndex]);
                    GameTableView.trophySprite.setPosition(trophyX, trophyY);
                    GameTableView.trophySprite.paint(g);
                }
                if(ScreenSize.width > 176)
                    TextRenderer.drawString(g, ringLabelX, ringLabelY, ringLabel, 0);
                TextRenderer.drawString(g, winsX, winsY, winsText, 0);
                GameTableView.drawInnerBox(g, prizeBox[0], prizeBoxY, prizeBox[2], prizeBox[3]);
                TextRenderer.drawString(g, prizeTextX, prizeTextY, prizeText, 0);
                g.drawImage(GameTableView.coinImage, prizeCoinX, prizeCoinY, 0);
                if(ScreenSize.width <= 240)
                {
                    TextRenderer.drawString(g, feeTextX, feeTextY, feeText, 0);
                    g.drawImage(GameTableView.coinImage, feeCoinX, feeCoinY, 0);
                } else
                {
                    TextRenderer.drawString(g, feeTextX, feeTextY, feeText, 0);
                    TextRenderer.drawString(g, feeAmountX, feeAmountY, feeAmountText, 0);
                    g.drawImage(GameTableView.coinImage, feeCoinX, feeCoinY, 0);
                }
                GameTableView.drawArrow(g, prevArrowX - arrowOffset, buttonRowY, 10, false);
                GameTableView.drawArrow(g, nextArrowX + arrowOffset, buttonRowY, 11, false);
                if(canAffordFee)
                    GameTableView.drawButton(g, playButtonX, buttonRowY, 4, GameTableView.buttonOnSprite, playLabel);
                else
                    GameTableView.drawButton(g, playButtonX, buttonRowY, 4, GameTableView.buttonOffSprite, playLabel);
                break;
            case 14:
                paintCueShop(g);
                break;
            case 15:
                paintBracket(g);
                break;
            case 16:
                GameTableView.drawBackground(g);
                // Quit box with centred text. Exiting happens in handleInput or pointerPressed.
                GameTableView.drawDialog(g, quitBox[0], quitBox[1], quitBox[2], quitBox[3]);
                GameTableView.drawHeader(g);
                TextRenderer.normalFont.drawString(g, quitTextX, quitTextY, quitText);
                GameTableView.drawRightSoftkey(g, 3, true);
                GameTableView.paintLeftPanel(g, 6, true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the quit confirmation. The box is 3/4 of the screen wide and five lines tall, with
     * the text centred in the requested size. On a 240-wide screen the width is 180, so a
     * 100-pixel string starts 40 pixels inside the box.
     */
    private void showQuitConfirm()
    {
        GameTableView.setTitle(LocaleText.texts.get("QUIT").toUpperCase());
        quitText = LocaleText.texts.get("QUIT_CONF").toUpperCase();
        int boxWidth = 3 * ScreenSize.width / 4;
        int boxHeight = TextRenderer.lineHeight(0) * 5;
        quitBox = GameTableView.layoutDialog(boxWidth, boxHeight);
        quitTextX = quitBox[0] + (boxWidth - TextRenderer.stringWidth(quitText, 0) >> 1);
        quitTextY = quitBox[1] + (boxHeight - TextRenderer.lineHeight(0) >> 1);
        state = 16;
    }

    /**
     * Builds the bracket screen (state 15). When a saved tournament exists, the argument is
     * ignored and the saved index, round and players are restored. Otherwise the index is recorded
     * in GameData, the first round is filled with random opponents and play starts at round 0.
     */
    private void showTournamentSetup(int index)
    {
        GameTableView.setTitle(LocaleText.texts.get("MENU_6").toUpperCase());
        GameTableView.layoutMenu(1, false);
        GameTableView.loadMenuLabels(15, 0);
        if(GameData.hasSavedTournament)
        {
            tournamentIndex = GameData.savedTournamentIndex;
        } else
        {
            tournamentIndex = index;
            GameData.setTournamentIndex(index);
        }
        selectedItem = 0;
        int gap = GameTableView.menuTopHeight / 3;
        // Requested height: two gaps, two text lines, the city picture and the title. The box is
        // 80% of the menu top width.
        bracketBox = GameTableView.layoutDialog(8 * GameTableView.menuTopWidth / 10, (gap << 1) + 2 * TextRenderer.lineHeight(0) + GameTableView.cityHeight + GameTableView.titleHeight);
        // Pixel height from the tile count, used below for the rows placed under the box.
        int boxHeight = GameTableView.dialogTileHeight * bracketBox[3];
        bracketBoxY = GameTableView.menuTopHeight + gap;
        bracketCityX = ScreenSize.width - GameTableView.cityWidth >> 1;
        bracketCityY = bracketBoxY + gap;
        bracketTitleX = ScreenSize.width - GameTableView.titleW >> 1;
        bracketTitleY = bracketCityY + GameTableView.cityHeight;
        bracketTitle = GameData.tournamentNames[tournamentIndex] + " " + LocaleText.texts.get("MENU_6").toUpperCase();
        bracketPrizeLabel = LocaleText.texts.get("GPRIZE").toUpperCase();
        bracketPrizeLabelX = ScreenSize.width - TextRenderer.stringWidth(bracketPrizeLabel, 0) >> 1;
        bracketPrizeLabelY = bracketTitleY + GameTableView.titleHeight;
        bracketPrizeText = GameData.tournamentPrizes[tournamentIndex] + " ";
        bracketPrizeX = ScreenSize.width - TextRenderer.stringWidth(bracketPrizeText, 0) - GameTableView.coinWidth >> 1;
        // space is the part of the box below the prize label. The prize amount and its coin are
        // each centred vertically in it.
        int space = bracketBoxY + boxHeight - (bracketPrizeLabelY + TextRenderer.lineHeight(0));
        bracketPrizeY = bracketPrizeLabelY + TextRenderer.lineHeight(0) + (space - TextRenderer.lineHeight(0) >> 1);
        bracketCoinX = bracketPrizeX + TextRenderer.stringWidth(bracketPrizeText, 0);
        bracketCoinY = bracketPrizeLabelY + TextRenderer.lineHeight(0) + (space - GameTableView.coinHeight >> 1);
        // Free height between the box bottom and menuTop, minus three icon rows, is split into
        // four gaps. For 200 pixels of space and 40-pixel icons, the gap is (200 - 120) / 4 = 20.
        bracketRowGap = (GameTableView.menuTop - (bracketBoxY + boxHeight) - 3 * GameTableView.avatarIconH) / 4;
        // Eight icons form four pairs, with five gaps across the width. With width 240 and
        // 24-pixel icons the gap is (240 - 192) / 5 = 9.
        bracketPairGap = (ScreenSize.width - 8 * GameTableView.avatarIconW) / 5;
        // Rows are centred: the final row has two adjacent icons, the next row two pairs with one
        // gap, and the first row four pairs with three gaps. With the numbers above, semiRowX =
        // (240 - 96 - 9) / 2 = 67 and firstRowX = (240 - 192 - 27) / 2 = 10.
        finalRowX = ScreenSize.width - 2 * GameTableView.avatarIconW >> 1;
        finalRowY = bracketBoxY + boxHeight + bracketRowGap;
        semiRowX = ScreenSize.width - 4 * GameTableView.avatarIconW - bracketPairGap >> 1;
        semiRowY = finalRowY + bracketRowGap + GameTableView.avatarIconH;
        firstRowX = ScreenSize.width - 8 * GameTableView.avatarIconW - 3 * bracketPairGap >> 1;
        firstRowY = semiRowY + bracketRowGap + GameTableView.avatarIconH;
        // The outer array is created with empty rows, which are then replaced by rows of 8, 4 and
        // 2 slots.
        bracket = new Player[3][0];
        bracket[0] = new Player[8];
        bracket[1] = new Player[4];
        bracket[2] = new Player[2];
        // Slot 0 of the first row starts as the player's own avatar. A saved tournament overwrites
        // every slot listed in the save, including this one.
        bracket[0][0] = new Player(GameData.avatarIndex);
        if(GameData.hasSavedTournament)
        {
            for(int round = 0; round < 3; round++)
            {
                for(int slot = 0; slot < GameData.savedBracketIds[round].length; slot++)
                {
                    // A saved id of -1 marks an empty slot, restored as null. Other ids get their
                    // saved state back through setSavedState.
                    if(GameData.savedBracketIds[round][slot] != -1)
                    {
                        bracket[round][slot] = new Player(GameData.savedBracketIds[round][slot]);
                        bracket[round][slot].setSavedState(GameData.savedBracketStates[round][slot]);
                        System.out.println(bracket[round][slot].getId());
                    } else
                    {
                        bracket[round][slot] = null;
                    }
                }
            }
            System.out.println("loading saved tournament");
        } else
        {
            fillBracket();
            System.out.println("creating new tournament");
        }
        // Sizes the cover pattern to one avatar icon. paintBracket draws it over slots that are
        // hidden or eliminated.
        GameTableView.computePatternTiles(GameTableView.avatarIconW, GameTableView.avatarIconH);
        if(GameData.hasSavedTournament)
            currentRound = GameData.savedRound;
        else
            currentRound = 0;
        state = 15;
    }

    /**
     * Paints the header box and then the three bracket rows from top to bottom: 2 final slots, 4
     * semi-final slots and 8 first-round slots. A row whose round is not yet reached is drawn
     * fully covered. In a reached round each filled slot shows its avatar, the cursor marks slot 0
     * of the current round, and eliminated players are covered.
     */
    private void paintBracket(Graphics g)
    {
        GameTableView.drawBackground(g);
        GameTableView.drawHeader(g);
        GameTableView.paintMenuBackground(g);
        GameTableView.paintMenuItems(g, 0);
        GameTableView.drawRightSoftkey(g, 2, true);
        GameTableView.drawDialog(g, bracketBox[0], bracketBoxY, bracketBox[2], bracketBox[3]);
        GameTableView.citiesSprite.setFrame(GameData.cityFrames[tournamentIndex]);
        GameTableView.citiesSprite.setPosition(bracketCityX, bracketCityY);
        GameTableView.citiesSprite.paint(g);
        GameTableView.paintTitle(g, bracketTitleX, bracketTitleY, bracketTitle);
        TextRenderer.drawString(g, bracketPrizeLabelX, bracketPrizeLabelY, bracketPrizeLabel, 0);
        TextRenderer.drawString(g, bracketPrizeX, bracketPrizeY, bracketPrizeText, 0);
        g.drawImage(GameTableView.coinImage, bracketCoinX, bracketCoinY, 0);
        int offset = 0;
        // slot runs 1..2 and is used as slot - 1 for the array index.
        for(int slot = 1; slot <= 2; slot++)
        {
            if(2 <= currentRound)
            {
                if(bracket[2][slot - 1] != null)
                {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[2][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(finalRowX + offset, finalRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    if(currentRound == 2 && slot - 1 == 0)
                        drawCursor(g, finalRowX + offset, finalRowY);
                    if(bracket[2][slot - 1].isEliminated() || bracket[2][slot - 1] == null)
                    {
                        // The clip limits the pattern to one icon. Resetting it to the full screen
                        // afterwards keeps later drawing from being cut off.
                        g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else
            {
                g.setClip(finalRowX + offset, finalRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, finalRowX + offset, finalRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            offset += GameTableView.avatarIconW;
        }
        int semiOffset = 0;
        for(int slot = 1; slot <= 4; slot++)
        {
            if(1 <= currentRound)
            {
                if(bracket[1][slot - 1] != null)
                {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[1][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(semiRowX + semiOffset, semiRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    if(currentRound == 1 && slot - 1 == 0)
                        drawCursor(g, semiRowX + semiOffset, semiRowY);
                    if(bracket[1][slot - 1].isEliminated() || bracket[1][slot - 1] == null)
                    {
                        g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else
            {
                g.setClip(semiRowX + semiOffset, semiRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, semiRowX + semiOffset, semiRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            // After each second icon a pair gap is added. With 24-pixel icons and gap 9 the x
            // offsets are 0, 24, 57 and 81.
            if(slot % 2 == 0)
                semiOffset += GameTableView.avatarIconW + bracketPairGap;
            else
                semiOffset += GameTableView.avatarIconW;
        }
        int firstOffset = 0;
        for(int slot = 1; slot <= 8; slot++)
        {
            // The first row is drawn for any non-negative round, so it is never covered as a
            // whole.
            if(0 <= currentRound)
            {
                if(bracket[0][slot - 1] != null)
                {
                    GameTableView.avatarIconSprite.setFrame(GameData.avatarFrames[bracket[0][slot - 1].getId()]);
                    GameTableView.avatarIconSprite.setPosition(firstRowX + firstOffset, firstRowY);
                    GameTableView.avatarIconSprite.paint(g);
                    if(currentRound == 0 && slot - 1 == 0)
                        drawCursor(g, firstRowX + firstOffset, firstRowY);
                    if(bracket[0][slot - 1].isEliminated() || bracket[0][slot - 1] == null)
                    {
                        g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                        GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    }
                }
            } else
            {
                g.setClip(firstRowX + firstOffset, firstRowY, GameTableView.avatarIconW, GameTableView.avatarIconH);
                GameTableView.paintPattern(g, firstRowX + firstOffset, firstRowY);
                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            }
            if(slot % 2 == 0)
                firstOffset += GameTableView.avatarIconW + bracketPairGap;
            else
                firstOffset += GameTableView.avatarIconW;
        }
    }

    /**
     * Fills first-round slots 1..7, leaving slot 0 to the player. Each pick checks the slots
     * filled so far, so opponents do not repeat.
     */
    private void fillBracket()
    {
        for(int slot = 1; slot < 8; slot++)
            bracket[0][slot] = new Player(pickOpponent());
    }

    /**
     * Picks a random avatar id from 0..13 that is neither the player's avatar nor already in the
     * first row. The inner scan stops at the first null slot, which is the next one to fill. For
     * slot k the player and k-1 opponents are excluded, leaving 14 - k candidates, so slot 7 still
     * has 7 choices.
     */
    private int pickOpponent()
    {
        Vector candidates = new Vector<>();
        int free = 1;
        for(int id = 0; id < 14; id++)
        {
            for(int slot = 0; slot < 8 && bracket[0][slot] != null; slot++)
            {
                // free is cleared if any filled slot holds this id, or the id is the player's
                // avatar; it is reset to 1 before the next id.
                if(id == GameData.avatarIndex || bracket[0][slot].getId() == id)
                    free = 0;
            }
            if(free != 0)
                candidates.addElement(new Integer(id));
            else
                free = 1;
        }
        // randomIndex picks a position in the candidate list, and the Integer is unboxed to the
        // returned id.
        return (Integer) candidates.elementAt(SpriteLoader.randomIndex(candidates.size()));
    }

    /**
     * Paints the cue shop as a vertical strip: an up arrow, a box for the previous cue, the main
     * box with name, sprite, aim and force bars, price and action button, then a box for the next
     * cue and a down arrow. The neighbours come from wrapIndex, so the list is circular.
     */
    private void paintCueShop(Graphics g)
    {
        GameTableView.drawBackground(g);
        GameTableView.drawHeader(g);
        GameTableView.paintMenuBackground(g);
        GameTableView.drawCoins(g, GameTableView.coinsX, GameTableView.panelCols - 2, true, GameData.coins);
        GameTableView.drawDialog(g, cueBox[0], cueBox[1], cueBox[2], cueBox[3]);
        GameTableView.drawRightSoftkey(g, 2, true);
        GameTableView.arrowsSprite.setFrame(10);
        GameTableView.arrowsSprite.setTransform(5);
        GameTableView.arrowsSprite.setPosition(upArrowX, upArrowY);
        GameTableView.arrowsSprite.paint(g);
        GameTableView.arrowsSprite.setTransform(0);
        GameTableView.drawDialog(g, sideCueBox[0], prevCueBoxY, sideCueBox[2], sideCueBox[3]);
        TextRenderer.drawString(g, prevCueNameX, prevCueNameY, GameData.cueName(wrapIndex(cueIndex - 1)), 0);
        GameTableView.cuesSprite.setFrame(wrapIndex(cueIndex - 1));
        GameTableView.cuesSprite.setPosition(prevCueX, prevCueY);
        GameTableView.cuesSprite.paint(g);
        int aimOffset = 0;
        TextRenderer.drawString(g, cueInfoX, cueInfoY, GameData.cueName(cueIndex), 0);
        GameTableView.cuesSprite.setFrame(cueIndex);
        // The cue sprite starts one bar width left of the info column.
        GameTableView.cuesSprite.setPosition(cueInfoX - GameTableView.barWidth, cueSpriteY);
        GameTableView.cuesSprite.paint(g);
        // Ten bars per stat, lit up to the cue's level. An aim level of 6 lights bars 0..5 and
        // leaves four dim.
        for(int level = 0; level < 10; level++)
        {
            if(level < GameData.aimLevels[cueIndex])
                g.drawImage(GameTableView.cueBarOnImage, cueInfoX + aimOffset, aimBarY, 0);
            else
                g.drawImage(GameTableView.cueBarOffImage, cueInfoX + aimOffset, aimBarY, 0);
            aimOffset += GameTableView.barWidth + barGap;
        }
        // The label sits one bar step past the tenth bar and is raised by a third of the bar
        // height.
        int aimLabelOffset = aimOffset + (GameTableView.barWidth + barGap);
        TextRenderer.drawString(g, cueInfoX + aimLabelOffset, aimBarY - GameTableView.barHeight / 3, aimLabel, 0);
        int forceOffset = 0;
        for(int level = 0; level < 10; level++)
        {
            if(level < GameData.forceLevels[cueIndex])
                g.drawImage(GameTableView.cueBarOnImage, cueInfoX + forceOffset, forceBarY, 0);
            else
                g.drawImage(GameTableView.cueBarOffImage, cueInfoX + forceOffset, forceBarY, 0);
            forceOffset += GameTableView.barWidth + barGap;
        }
        int forceLabelOffset = forceOffset + (GameTableView.barWidth + barGap);
        TextRenderer.drawString(g, cueInfoX + forceLabelOffset, forceBarY - GameTableView.barHeight / 3, forceLabel, 0);
        // The button is drawn 4 tiles wide on 240x432, 5 on 320x240, and 2 elsewhere. Each branch
        // uses the same lit/off rule as the avatar picker: owned and not equipped is lit, equipped
        // is off, unowned is lit only if affordable.
        if(ScreenSize.width == 240 && ScreenSize.height == 432)
        {
            if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOnSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOffSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 0 && canAfford(GameData.shopPrices[cueIndex]))
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOnSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 0 && !canAfford(GameData.shopPrices[cueIndex]))
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 4, GameTableView.buttonOffSprite, actionLabel);
        } else
        if(ScreenSize.width == 320 && ScreenSize.height == 240)
        {
            if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 5, GameTableView.buttonOnSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 5, GameTableView.buttonOffSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 0 && canAfford(GameData.shopPrices[cueIndex]))
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 5, GameTableView.buttonOnSprite, actionLabel);
            else
            if(GameData.shopOwned[cueIndex] == 0 && !canAfford(GameData.shopPrices[cueIndex]))
                GameTableView.drawButton(g, actionButtonX, actionButtonY, 5, GameTableView.buttonOffSprite, actionLabel);
        } else
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
            GameTableView.drawButton(g, actionButtonX, actionButtonY, 2, GameTableView.buttonOnSprite, actionLabel);
        else
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
            GameTableView.drawButton(g, actionButtonX, actionButtonY, 2, GameTableView.buttonOffSprite, actionLabel);
        else
        if(GameData.shopOwned[cueIndex] == 0 && canAfford(GameData.shopPrices[cueIndex]))
            GameTableView.drawButton(g, actionButtonX, actionButtonY, 2, GameTableView.buttonOnSprite, actionLabel);
        else
        if(GameData.shopOwned[cueIndex] == 0 && !canAfford(GameData.shopPrices[cueIndex]))
            GameTableView.drawButton(g, actionButtonX, actionButtonY, 2, GameTableView.buttonOffSprite, actionLabel);
        // The price and coin share the name's row and are right-aligned within the box using
        // positions from the layout.
        TextRenderer.drawString(g, cuePriceX, cueInfoY, cuePriceText, 0);
        g.drawImage(GameTableView.coinImage, cueCoinX, cueInfoY, 0);
        GameTableView.drawDialog(g, sideCueBox[0], nextCueBoxY, sideCueBox[2], sideCueBox[3]);
        TextRenderer.drawString(g, nextCueNameX, nextCueNameY, GameData.cueName(wrapIndex(cueIndex + 1)), 0);
        GameTableView.cuesSprite.setFrame(wrapIndex(cueIndex + 1));
        GameTableView.cuesSprite.setPosition(nextCueX, nextCueY);
        GameTableView.cuesSprite.paint(g);
        GameTableView.arrowsSprite.setFrame(11);
        GameTableView.arrowsSprite.setTransform(5);
        GameTableView.arrowsSprite.setPosition(downArrowX, downArrowY);
        GameTableView.arrowsSprite.paint(g);
        GameTableView.arrowsSprite.setTransform(0);
    }

    /**
     * Wraps a cue index into 0..4: anything above 4 becomes 0 and anything below 0 becomes 4. This
     * is right for neighbours one step outside the range, which is how paintCueShop and the layout
     * use it.
     */
    private static int wrapIndex(int i)
    {
        if(i > 4)
            return 0;
        if(i < 0)
            return 4;
        return i;
    }

    /**
     * Moves the shop to the next cue, wrapping 4 to 0. It then recomputes the right-aligned price
     * x and the centred neighbour names, whose widths change with the text. Last it refreshes the
     * action label and flags: USE for owned but not equipped, USING for the equipped cue, BUY for
     * unowned.
     */
    private void nextPlayer()
    {
        if(cueIndex < 4)
            cueIndex++;
        else
            cueIndex = 0;
        cuePriceText = GameData.shopPrices[cueIndex] + " ";
        // Right-aligns price text plus coin against the box edge minus margin, using cueBoxWidth
        // already converted to pixels by the layout.
        cuePriceX = cueBox[0] + cueBoxWidth - TextRenderer.stringWidth(cuePriceText, 0) - GameTableView.coinWidth - margin;
        prevCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex - 1)), 0) >> 1;
        nextCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex + 1)), 0) >> 1;
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
        {
            cueCanUse = true;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
        {
            cueCanUse = false;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 0)
        {
            cueCanUse = false;
            cueCanBuy = true;
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
        }
    }

    /**
     * Mirror of nextPlayer, wrapping 0 to 4, with the same price, neighbour-name and label
     * refresh.
     */
    private void previousPlayer()
    {
        if(cueIndex > 0)
            cueIndex--;
        else
            cueIndex = 4;
        cuePriceText = GameData.shopPrices[cueIndex] + " ";
        cuePriceX = cueBox[0] + cueBoxWidth - TextRenderer.stringWidth(cuePriceText, 0) - GameTableView.coinWidth - margin;
        prevCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex - 1)), 0) >> 1;
        nextCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex + 1)), 0) >> 1;
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
        {
            cueCanUse = true;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
        {
            cueCanUse = false;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 0)
        {
            cueCanUse = false;
            cueCanBuy = true;
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
        }
    }

    /**
     * Lays out the tournament selection (state 13) for city 0 using tournament prizes and fees. If
     * a saved tournament exists it hands on to showTournamentSetup with the saved index instead,
     * after the layout is already built. The match screen built by onPlayMenuSelect uses the same
     * geometry, so a layout change must be made in both places.
     */
    private void showPrizeScreen()
    {
        GameTableView.setTitle(LocaleText.texts.get("MENU_6").toUpperCase());
        GameTableView.layoutMenu(0, true);
        tourIndex = 0;
        int gap = GameTableView.menuTopHeight / 3;
        // The box is 90% of the screen width, or 80% on 320x240.
        int boxWidth = 9 * ScreenSize.width / 10;
        if(ScreenSize.width == 320 && ScreenSize.height == 240)
            boxWidth = 8 * ScreenSize.width / 10;
        int boxHeight;
        // Box height: screens up to 176 wide use three gaps and up to 240 wide use four, each plus
        // the city, title, three lines, trophy, button and fee rows. Wider screens take 2/3 of the
        // height. The listed compact screens then replace this with a version that uses two text
        // lines and an extra half gap.
        if(ScreenSize.width <= 176)
            boxHeight = gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
        else
        if(ScreenSize.width <= 240)
            boxHeight = (gap << 2) + GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
        else
            boxHeight = 6 * ScreenSize.height / 9;
        if(ScreenSize.width == 480 && ScreenSize.height <= 700 || ScreenSize.width == 240 && ScreenSize.height <= 300 || ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            boxHeight = gap / 2 + gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
        else
        if(ScreenSize.width == 360 && ScreenSize.height <= 480)
            boxHeight = gap / 2 + gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
        tourBox = GameTableView.layoutDialog(boxWidth, boxHeight);
        int dialogWidth = GameTableView.dialogTileWidth * tourBox[2];
        int dialogHeight = GameTableView.dialogTileHeight * tourBox[3];
        // Centres the dialog vertically between the header bottom (menuTopHeight) and menuTop.
        // With 40, 300 and a 200-pixel dialog it starts at 40 + 30 = 70.
        tourBoxY = GameTableView.menuTopHeight + (GameTableView.menuTop - GameTableView.menuTopHeight - dialogHeight >> 1);
        // The info and prize boxes are 2/3 of the dialog width.
        int infoWidth = (dialogWidth << 1) / 3;
        int infoHeight;
        if(ScreenSize.width <= 176)
            infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap;
        else
            infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight;
        // Compact screens get an info box with two text lines and no trophy allowance, matching
        // the shorter dialog chosen above.
        if(ScreenSize.width == 480 && ScreenSize.height <= 700 || ScreenSize.width == 240 && ScreenSize.height <= 300 || ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap;
        else
        if(ScreenSize.width == 360 && ScreenSize.height <= 480)
            infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap;
        tourInfoBox = GameTableView.layoutInnerBox(infoWidth, infoHeight);
        int infoBoxHeight = GameTableView.innerTileHeight * tourInfoBox[3];
        tourInfoY = tourBox[1] + gap;
        tourCityY = tourInfoY + gap / 2;
        tourCityX = ScreenSize.width - GameTableView.cityWidth >> 1;
        tourTitleX = ScreenSize.width - GameTableView.titleW >> 1;
        tourTitleY = tourCityY + GameTableView.cityHeight;
        tourTitle = GameData.cityNames[tourIndex];
        ringLabel = LocaleText.texts.get("RING").toUpperCase();
        ringLabelX = ScreenSize.width - TextRenderer.stringWidth(ringLabel, 0) >> 1;
        ringLabelY = tourTitleY + GameTableView.titleHeight;
        // Progress text such as "2/5 " followed by the upper-cased WINS string, centred and set at
        // the bottom of the info box.
        winsText = GameData.winsDone[tourIndex] + "/" + GameData.winsNeeded[tourIndex] + " "
                + LocaleText.texts.get("WINS").toUpperCase();
        winsX = ScreenSize.width - TextRenderer.stringWidth(winsText, 0) >> 1;
        winsY = tourInfoY + infoBoxHeight - TextRenderer.lineHeight(0) - gap / 2;
        int trophySpace;
        // trophySpace is the height between the text above and the wins line, and the trophy is
        // centred in it. Narrow screens measure from the title because they skip the ring label.
        if(ScreenSize.width <= 176)
            trophySpace = winsY - (tourTitleY + GameTableView.titleHeight);
        else
            trophySpace = winsY - (ringLabelY + TextRenderer.lineHeight(0));
        if(ScreenSize.width <= 176)
        {
            trophyY = tourTitleY + GameTableView.titleHeight + (trophySpace - GameTableView.smallTrophyHeight >> 1);
            trophyX = ScreenSize.width - GameTableView.smallTrophyWidth >> 1;
        } else
        {
            trophyY = ringLabelY + TextRenderer.lineHeight(0) + (trophySpace - GameTableView.trophyH >> 1);
            trophyX = ScreenSize.width - GameTableView.trophyWidth >> 1;
        }
        // The button row sits one gap above the dialog's bottom edge.
        buttonRowY = tourBox[1] + dialogHeight - gap - GameTableView.buttonHeight;
        // The play button is 6 tiles wide and centred, and the arrows sit two gaps outside it.
        // With width 240, 10-pixel tiles, gap 10 and 8-pixel icons, play is at 90, the left arrow
        // at 90 - 24 - 20 = 46 and the right arrow at 90 + 60 + 20 = 170.
        playButtonX = ScreenSize.width - GameTableView.buttonTileWidth * 6 >> 1;
        prevArrowX = playButtonX - 3 * GameTableView.buttonIconWidth - (gap << 1);
        nextArrowX = playButtonX + GameTableView.buttonTileWidth * 6 + (gap << 1);
        playLabel = LocaleText.texts.get("MENU_1").toUpperCase();
        int prizeWidth = (dialogWidth << 1) / 3;
        // Requested prize row height is one gap plus a coin. The line after replaces it with a
        // value from the box's tile count, and the fee row is placed against that.
        prizeRowHeight = gap + GameTableView.coinHeight;
        prizeBox = GameTableView.layoutInnerBox(prizeWidth, prizeRowHeight);
        prizeRowHeight = prizeBox[3] * GameTableView.innerTileWidth;
        prizeBoxY = tourInfoY + infoBoxHeight + gap / 2;
        prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.tournamentPrizes[tourIndex] + " ";
        // Text and coin are centred as one unit, with the coin right after the text. With width
        // 240, 80-pixel text and a 16-pixel coin, the text starts at 72 and the coin at 152.
        prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
        prizeTextY = prizeBoxY + (prizeRowHeight - TextRenderer.lineHeight(0) >> 1);
        prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
        prizeCoinY = prizeBoxY + (prizeRowHeight - GameTableView.coinHeight >> 1);
        // The fee row fills whatever height remains between the prize box bottom and the button
        // row.
        feeRowHeight = buttonRowY - (prizeBoxY + prizeRowHeight);
        if(ScreenSize.width <= 240)
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.tournamentFees[tourIndex] + " ";
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
            feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
            feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
        } else
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase();
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
            // On wider screens the label is centred so that two lines fit in the fee row, and the
            // amount goes one and a half lines below the label.
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
            feeAmountText = GameData.tournamentFees[tourIndex] + " ";
            feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
            feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
            feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
            feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            if(ScreenSize.width >= 480)
            {
                // On 480+ widths the amount moves up a third of a line, and on 320x240 or 352-wide
                // screens up half a line. With an 18-pixel line the drop is 27, 21 or 18 pixels,
                // and the coin is re-centred each time.
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
            if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
        }
        // Cached for paint so the play button can be drawn lit or off without recomputing each
        // frame.
        canAffordFee = canAfford(GameData.tournamentFees[tourIndex]);
        // With a saved tournament the selection screen is skipped. That is why Back from the
        // bracket goes elsewhere in that case.
        if(GameData.hasSavedTournament)
        {
            showTournamentSetup(GameData.savedTournamentIndex);
            return;
        }
        state = 13;
    }

    /**
     * Steps to the previous city, wrapping 0 to 4, and rebuilds only the strings and x positions.
     * The y positions come from showPrizeScreen, so it must have run first. It uses tournament
     * prize and fee data.
     */
    private void previousPrize()
    {
        if(tourIndex > 0)
            tourIndex--;
        else
            tourIndex = 4;
        winsText = GameData.winsDone[tourIndex] + "/" + GameData.winsNeeded[tourIndex] + " "
                + LocaleText.texts.get("WINS").toUpperCase();
        tourTitle = GameData.cityNames[tourIndex];
        prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.tournamentPrizes[tourIndex] + " ";
        prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
        prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
        if(ScreenSize.width <= 240)
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.tournamentFees[tourIndex] + " ";
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
            feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
            feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
        } else
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase();
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
            feeAmountText = GameData.tournamentFees[tourIndex] + " ";
            feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
            feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
            feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
            feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            if(ScreenSize.width >= 480)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
            if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
        }
        canAffordFee = canAfford(GameData.tournamentFees[tourIndex]);
    }

    /**
     * Steps to the next city, wrapping 4 to 0, with the same rebuild as previousPrize and the same
     * dependence on showPrizeScreen's y positions.
     */
    private void nextPrize()
    {
        if(tourIndex < 4)
            tourIndex++;
        else
            tourIndex = 0;
        winsText = GameData.winsDone[tourIndex] + "/" + GameData.winsNeeded[tourIndex] + " "
                + LocaleText.texts.get("WINS").toUpperCase();
        tourTitle = GameData.cityNames[tourIndex];
        prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.tournamentPrizes[tourIndex] + " ";
        prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
        prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
        if(ScreenSize.width <= 240)
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.tournamentFees[tourIndex] + " ";
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
            feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
            feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
        } else
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase();
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
            feeAmountText = GameData.tournamentFees[tourIndex] + " ";
            feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
            feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
            feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
            feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            if(ScreenSize.width >= 480)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
            if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
        }
        canAffordFee = canAfford(GameData.tournamentFees[tourIndex]);
    }

    /**
     * Match-mode counterpart of previousPrize. It reads matchWinsDone, matchPrizes and matchFees
     * and relies on the y positions set by onPlayMenuSelect item 0.
     */
    private void previousAmateurPrize()
    {
        if(tourIndex > 0)
            tourIndex--;
        else
            tourIndex = 4;
        winsText = GameData.matchWinsDone[tourIndex] + "/" + GameData.matchWinsNeeded[tourIndex] + " "
                + LocaleText.texts.get("WINS").toUpperCase();
        tourTitle = GameData.cityNames[tourIndex];
        prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.matchPrizes[tourIndex] + " ";
        prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
        prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
        if(ScreenSize.width <= 240)
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.matchFees[tourIndex] + " ";
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
            feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
            feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
        } else
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase();
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
            feeAmountText = GameData.matchFees[tourIndex] + " ";
            feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
            feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
            feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
            feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            if(ScreenSize.width >= 480)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
            if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
        }
        canAffordFee = canAfford(GameData.matchFees[tourIndex]);
    }

    /**
     * Match-mode counterpart of nextPrize, wrapping 4 to 0, with the same data and layout
     * dependence as previousAmateurPrize.
     */
    private void nextAmateurPrize()
    {
        if(tourIndex < 4)
            tourIndex++;
        else
            tourIndex = 0;
        winsText = GameData.matchWinsDone[tourIndex] + "/" + GameData.matchWinsNeeded[tourIndex] + " "
                + LocaleText.texts.get("WINS").toUpperCase();
        tourTitle = GameData.cityNames[tourIndex];
        prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.matchPrizes[tourIndex] + " ";
        prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
        prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
        if(ScreenSize.width <= 240)
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.matchFees[tourIndex] + " ";
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
            feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
            feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
        } else
        {
            feeText = LocaleText.texts.get("FEE").toUpperCase();
            feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
            feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
            feeAmountText = GameData.matchFees[tourIndex] + " ";
            feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
            feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
            feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
            feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            if(ScreenSize.width >= 480)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
            if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
            {
                feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
            }
        }
        canAffordFee = canAfford(GameData.matchFees[tourIndex]);
    }

    /**
     * True when the coins cover the price exactly or with some left over. With 100 coins a price
     * of 100 passes and 101 fails.
     */
    private static boolean canAfford(int price)
    {
        if(GameData.coins - price < 0)
            return false;
        return true;
    }

    /**
     * Draws six flags in two columns and three rows. Flag n sits at column n % 2 and row n / 2.
     * Only the flag at the cursor uses the lit sprite, so flag 3 is lit when row 1 and column 1
     * are selected.
     */
    private void paintLanguages(Graphics g)
    {
        GameTableView.drawBackground(g);
        GameTableView.drawDialog(g, languageBox[0], languageBox[1], languageBox[2], languageBox[3]);
        GameTableView.drawHeader(g);
        for(int flag = 0; flag < 6; flag++)
        {
            if(flag % 2 == languageColumn && flag / 2 == languageRow)
            {
                GameTableView.languageOnSprite.setFrame(flag);
                GameTableView.languageOnSprite.setPosition(flagsX + flag % 2 * (GameTableView.languageIconW + flagGap), flagsY + flag / 2 * (GameTableView.flagHeight + flagGap));
                GameTableView.languageOnSprite.paint(g);
            } else
            {
                GameTableView.languageOffSprite.setFrame(flag);
                GameTableView.languageOffSprite.setPosition(flagsX + flag % 2 * (GameTableView.languageIconW + flagGap), flagsY + flag / 2 * (GameTableView.flagHeight + flagGap));
                GameTableView.languageOffSprite.paint(g);
            }
        }
        GameTableView.drawRightSoftkey(g, 2, true);
    }

    /**
     * Turns the cursor into language 0..5 (row * 2 + column), picks the matching folder code and
     * points Resources.textPath at that folder's text file. Only the path changes here, after
     * which the options list is rebuilt. Row 2 and column 1 give 5.
     */
    private void applyLanguage()
    {
        int language = (languageRow << 1) + languageColumn;
        if(language == 0)
            languageCode = "en";
        else
        if(language == 1)
            languageCode = "de";
        else
        if(language == 2)
            languageCode = "fr";
        else
        if(language == 3)
            languageCode = "es";
        else
        if(language == 4)
            languageCode = "pt";
        else
        if(language == 5)
            languageCode = "it";
        Resources.textPath = "/lang/" + languageCode + "/text.txt";
        showOptions();
    }

    /**
     * Opens the avatar picker at the avatar in use and lays out the name, picture, price and coin,
     * arrows and action button inside a dialog 5/6 wide and half the screen tall. The label flags
     * are set by the same three ownership rules used after each browse or purchase.
     */
    private void showAvatarSelect()
    {
        GameTableView.layoutMenu(0, true);
        GameTableView.setTitle(LocaleText.texts.get("AVATAR").toUpperCase());
        avatarIndex = GameData.avatarIndex;
        margin = GameTableView.menuTopHeight / 3;
        avatarBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, ScreenSize.height / 2);
        int boxWidth = avatarBox[2] * GameTableView.dialogTileWidth;
        int boxHeight = avatarBox[3] * GameTableView.dialogTileHeight;
        avatarX = avatarBox[0] + (boxWidth - GameTableView.avatarWidth >> 1);
        // The picture is centred vertically on the screen and then raised by one line. The arrows
        // use the same one-line lift.
        avatarY = (ScreenSize.height - GameTableView.avatarH >> 1) - 1 * TextRenderer.lineHeight(0);
        avatarArrowY = (ScreenSize.height - 3 * GameTableView.buttonIconHeight >> 1) - 1 * TextRenderer.lineHeight(0);
        // The left arrow starts one avatar width left of the picture. The right arrow is placed so
        // that one three icons wide ends one avatar width past the picture's right edge.
        avatarPrevArrowX = avatarX - GameTableView.avatarWidth;
        avatarNextArrowX = avatarX + 2 * GameTableView.avatarWidth - 3 * GameTableView.buttonIconWidth;
        avatarName = GameData.avatarNames[avatarIndex];
        avatarNameX = ScreenSize.width - TextRenderer.stringWidth(avatarName, 0) >> 1;
        avatarNameY = avatarBox[1] + 2 * margin;
        avatarPrice = GameData.avatarPrices[avatarIndex];
        // Price text and coin are centred together, with the coin right after the text.
        avatarPriceX = ScreenSize.width - TextRenderer.stringWidth(avatarPrice + " ", 0) - GameTableView.coinWidth >> 1;
        avatarPriceY = avatarY + GameTableView.avatarH + TextRenderer.lineHeight(0) / 2;
        avatarCoinX = avatarPriceX + TextRenderer.stringWidth(avatarPrice + " ", 0);
        avatarCoinY = avatarPriceY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
            avatarCanUse = true;
            avatarCanBuy = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
            avatarCanBuy = false;
            avatarCanUse = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 0)
        {
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
            avatarCanBuy = true;
            avatarCanUse = false;
        }
        actionButtonX = ScreenSize.width - 6 * GameTableView.buttonTileWidth >> 1;
        actionButtonY = avatarBox[1] + boxHeight - GameTableView.buttonHeight - margin;
        state = 7;
    }

    // bounces the selection arrows back and forth
    private void animateArrows(long deltaTime)
    {
        // Overshoot past 60 ms is kept by subtracting rather than resetting, but only one step is
        // taken per call. With 130 ms frames the timer goes 130, then 70, and steps on both calls.
        arrowTimer += deltaTime;
        if(arrowTimer > 60)
        {
            arrowTimer -= 60;
            arrowOffset += arrowStep;
            // Reversal at 6 and at 0 keeps the offset within 0..6, so the arrows move at most 6
            // pixels out.
            if(arrowOffset >= 6)
                arrowStep = -arrowStep;
            if(arrowOffset <= 0)
                arrowStep = -arrowStep;
        }
    }

    /**
     * Steps back through the 14 avatars, wrapping 0 to 13. It refreshes the name, price, x
     * positions and action label. Y positions stay as set by showAvatarSelect.
     */
    private void previousAvatar()
    {
        avatarIndex--;
        if(avatarIndex < 0)
            avatarIndex = 13;
        avatarName = GameData.avatarNames[avatarIndex];
        avatarNameX = ScreenSize.width - TextRenderer.stringWidth(avatarName, 0) >> 1;
        avatarPrice = GameData.avatarPrices[avatarIndex];
        avatarPriceX = ScreenSize.width - TextRenderer.stringWidth(avatarPrice + " ", 0) - GameTableView.coinWidth >> 1;
        avatarCoinX = avatarPriceX + TextRenderer.stringWidth(avatarPrice + " ", 0);
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
            avatarCanUse = true;
            avatarCanBuy = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
            avatarCanBuy = false;
            avatarCanUse = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 0)
        {
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
            avatarCanBuy = true;
            avatarCanUse = false;
        }
    }

    /**
     * Steps forward through the 14 avatars, wrapping 13 to 0, with the same refresh as
     * previousAvatar.
     */
    private void nextAvatar()
    {
        avatarIndex++;
        if(avatarIndex > 13)
            avatarIndex = 0;
        avatarName = GameData.avatarNames[avatarIndex];
        avatarNameX = ScreenSize.width - TextRenderer.stringWidth(avatarName, 0) >> 1;
        avatarPrice = GameData.avatarPrices[avatarIndex];
        avatarPriceX = ScreenSize.width - TextRenderer.stringWidth(avatarPrice + " ", 0) - GameTableView.coinWidth >> 1;
        avatarCoinX = avatarPriceX + TextRenderer.stringWidth(avatarPrice + " ", 0);
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
            avatarCanUse = true;
            avatarCanBuy = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
        {
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
            avatarCanBuy = false;
            avatarCanUse = false;
        }
        if(GameData.avatarOwned[avatarIndex] == 0)
        {
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
            avatarCanBuy = true;
            avatarCanUse = false;
        }
    }

    /**
     * Builds the profile screen: six stat rows with labels on the left and values right-aligned,
     * the current avatar and name, an edit button, and a second dialog of ten trophy cells in two
     * rows. Both dialogs are centred together between the header and the menu area.
     */
    private void showProfile()
    {
        GameTableView.layoutMenu(0, true);
        GameTableView.setTitle(LocaleText.texts.get("MENU_3").toUpperCase());
        profileLabels = new String[] {
            LocaleText.texts.get("PROFILE_1").toUpperCase(), LocaleText.texts.get("PROFILE_3").toUpperCase(),
            LocaleText.texts.get("PROFILE_4").toUpperCase(), LocaleText.texts.get("PROFILE_5").toUpperCase(), LocaleText.texts.get("PROFILE_6").toUpperCase(),
            LocaleText.texts.get("PROFILE_7").toUpperCase()
        };
        profileValues = new String[] {
            GameData.getTrophiesWon() + " " + LocaleText.texts.get("PROFILE_2").toUpperCase()
                + " " + GameData.getTrophyCount(), GameData.getWinPercent() + "%",
            GameData.getGamesWon() + " " + LocaleText.texts.get("PROFILE_2").toUpperCase() + " "
                + GameData.getTotal(), String.valueOf(GameData.getEarnings()),
            String.valueOf(GameData.getLosses()),
            String.valueOf(GameData.getStreak())
        };
        // One x per value, because right-alignment depends on each value's width.
        profileValueX = new int[profileValues.length];
        profileRowCount = profileLabels.length;
        int padding = GameTableView.avatarWidth / 6;
        profileBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, 7 * TextRenderer.lineHeight(0) + GameTableView.avatarH);
        int boxWidth = profileBox[2] * GameTableView.dialogTileWidth;
        int boxHeight = profileBox[3] * GameTableView.dialogTileHeight;
        int buttonWidth = 8 * GameTableView.buttonTileWidth;
        int buttonHeight = GameTableView.buttonHeight;
        // The edit button is centred in the width right of the avatar. The name is centred the
        // same way.
        editButtonX = profileBox[0] + padding + GameTableView.avatarWidth + (boxWidth - padding - GameTableView.avatarWidth - buttonWidth >> 1);
        for(int row = 0; row < profileRowCount; row++)
        {
            // Right edge is box x plus tiled width minus padding. With box x 20, 10 tiles of 20
            // pixels, padding 8 and a 30-pixel value, x = 20 + 200 - 30 - 8 = 182.
            profileValueX[row] = profileBox[0] + profileBox[2] * GameTableView.dialogTileWidth - TextRenderer.stringWidth(profileValues[row], 0) - padding;
        }
        trophyBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, padding * 3 + 2 * GameTableView.smallTrophyHeight);
        int trophyBoxHeight = GameTableView.dialogTileWidth * trophyBox[3];
        int cellWidth;
        int cellHeight = cellWidth = GameTableView.smallTrophyWidth;
        int gap = GameTableView.menuTopHeight / 5;
        // Centres both dialogs plus a gap in the height left by the header and the menu area.
        profileBoxY = GameTableView.menuTopHeight + (ScreenSize.height - GameTableView.menuTopHeight - GameTableView.menuAreaHeight - gap - (boxHeight + trophyBoxHeight) >> 1);
        // Screens up to 176 wide stack the trophy box directly under the profile box with no gap.
        if(ScreenSize.width <= 176)
            trophyBoxY = profileBoxY + boxHeight;
        else
            trophyBoxY = profileBoxY + boxHeight + gap;
        // The button's bottom lines up with the avatar's bottom.
        editButtonY = profileBoxY + padding + GameTableView.avatarH - buttonHeight;
        profileName = GameData.avatarNames[GameData.avatarIndex];
        profileNameX = profileBox[0] + padding + GameTableView.avatarWidth + (boxWidth - padding - GameTableView.avatarWidth - TextRenderer.stringWidth(profileName, 0) >> 1);
        profileNameY = profileBoxY + padding;
        profileAvatarX = profileBox[0] + padding;
        profileAvatarY = profileBoxY + padding;
        profileTextY = profileAvatarY + GameTableView.avatarH + padding;
        profileLabelX = profileBox[0] + padding;
        trophyCell = GameTableView.layoutInnerBox(cellWidth, cellHeight);
        trophyCellX = trophyBox[0] + padding;
        trophyCellY = trophyBoxY + padding;
        // The row gap is whatever height remains after top and bottom padding and two rows of
        // cells.
        trophyRowGap = trophyBox[3] * GameTableView.dialogTileHeight - ((padding << 1) + 2 * trophyCell[3] * GameTableView.innerTileHeight);
        // Four equal gaps share the width left after padding on both sides and five cells. With a
        // 200-pixel box, padding 8 and five 32-pixel cells, each gap is (200 - 16 - 160) / 4 = 6.
        trophyColumnGap = (trophyBox[2] * GameTableView.dialogTileWidth - ((padding << 1) + 5 * trophyCell[2] * GameTableView.innerTileWidth)) / 4;
        trophyCellWidth = trophyCell[2] * GameTableView.innerTileWidth;
        trophyCellHeight = trophyCell[3] * GameTableView.innerTileHeight;
        // The trophy sprite is centred in its cell, and paint shifts both by the same step.
        trophySpriteX = trophyCellX + (trophyCellWidth - GameTableView.smallTrophyWidth >> 1);
        trophySpriteY = trophyCellY + (trophyCellHeight - GameTableView.smallTrophyHeight >> 1);
        state = 6;
    }

    // advances every ball by one, wrapping after ball 14
    private void rollBalls()
    {
        // All five move together and wrap 14 to 0, so a consecutive run stays consecutive modulo
        // 15. For example, 12,13,14,0,1 becomes 13,14,0,1,2.
        for(int slot = 0; slot < 5; slot++)
        {
            int next = balls[slot] + 1;
            balls[slot] = next > 14 ? 0 : next < 0 ? 14 : next;
        }
    }

    /**
     * Sets up the list in state 11, whose fire key leads through onPlayMenuSelect to the match,
     * tournament and cue shop screens, with the first item highlighted.
     */
    private void showHelp()
    {
        splashX = ScreenSize.width - GameTableView.splashWidth >> 1;
        GameTableView.layoutMenu(3, true);
        GameTableView.loadMenuLabels(11, 0);
        selectedItem = 0;
        state = 11;
    }

    /**
     * Builds the main menu list. Images are released before the menu set is loaded, so entering
     * the menu from screens that loaded other images does not hold both sets.
     */
    private void showMainMenu()
    {
        splashX = ScreenSize.width - GameTableView.splashWidth >> 1;
        GameTableView.layoutMenu(4, true);
        GameTableView.loadMenuLabels(1, 0);
        selectedItem = 0;
        GameTableView.releaseImages();
        GameTableView.loadMenuImages();
        state = 1;
    }

    /**
     * Builds the options list. Label set -2 is loaded while sound is on and 2 while it is off, and
     * onSubmenuSelect swaps between the same pair when sound is toggled.
     */
    private void showOptions()
    {
        GameTableView.layoutMenu(4, true);
        if(InputFlags.soundEnabled)
            GameTableView.loadMenuLabels(-2, 0);
        else
            GameTableView.loadMenuLabels(2, 0);
        GameTableView.setTitle(LocaleText.texts.get("MENU_4").toUpperCase());
        selectedItem = 0;
        state = 2;
    }

    /**
     * Builds the list in state 3, whose fire key goes to onPrizeSelect, with item 0 for the wheel
     * and item 1 for the higher/lower game.
     */
    private void showTournamentMenu()
    {
        GameTableView.layoutMenu(2, true);
        GameTableView.loadMenuLabels(3, 0);
        GameTableView.setTitle(LocaleText.texts.get("MENU_2").toUpperCase());
        selectedItem = 0;
        state = 3;
    }

    /**
     * Paints one wheel dot centred on (x, y). Frame 0 marks the selected slot and frame 1 the
     * others.
     */
    private static void drawWheelDot(Graphics g, int x, int y, boolean selected)
    {
        if(selected)
            GameTableView.dotSprite.setFrame(0);
        else
            GameTableView.dotSprite.setFrame(1);
        GameTableView.dotSprite.setPosition(x - GameTableView.spinDotWidth / 2, y - GameTableView.spinDotHeight / 2);
        GameTableView.dotSprite.paint(g);
    }

    /**
     * Starts a wheel spin if today's spin is still open. It records today through GameData.setDay
     * and closes further spins when lastDay matches today. It then picks a random start slot and
     * starts spinning. update pays the prize when the spin ends, which re-enables the key.
     */
    private void startGame()
    {
        if(!canSpin)
            return;
        GameData.setDay(today);
        if(GameData.lastDay.equals(today))
            canSpin = false;
        // The random start comes from randomIndex on one less than the prize count.
        wheelIndex = SpriteLoader.randomIndex(wheelPrizes.length - 1);
        spinning = !spinning;
        selectedItem = 1;
        spinKeyEnabled = false;
    }

    /**
     * Handles the shop's action button. An owned cue that is not equipped becomes equipped, and an
     * unowned cue is bought if the coins cover it. The label is then refreshed, so buying does not
     * equip: after buying, the label reads USE and a second press equips. With 500 coins and a
     * price of 300, the first press marks the cue owned and charges 300.
     */
    private void purchaseOrEquip()
    {
        // Equip is checked before buy, so one press never both buys and equips.
        if(cueCanUse)
            GameData.equippedCue = cueIndex;
        if(cueCanBuy && canAfford(GameData.shopPrices[cueIndex]))
        {
            GameData.shopOwned[cueIndex] = 1;
            GameData.purchase(GameData.shopPrices[cueIndex]);
        }
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
        {
            cueCanUse = true;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USE").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
        {
            cueCanUse = false;
            cueCanBuy = false;
            actionLabel = LocaleText.texts.get("USING").toUpperCase();
        }
        if(GameData.shopOwned[cueIndex] == 0)
        {
            cueCanUse = false;
            cueCanBuy = true;
            actionLabel = LocaleText.texts.get("BUY").toUpperCase();
        }
    }

    // wheel slot that lies the given number of steps ahead, wrapping after 12
    private int wheelSlot(int step)
    {
        // Correct only for step at most 12. Slot 11 plus 2 steps gives 1.
        if(wheelIndex + step > 11)
            return step + wheelIndex - 12;
        return wheelIndex + step;
    }

    /**
     * Handles the state 11 list. Item 0 lays out match selection (state 12) with match prizes and
     * fees, item 1 opens tournament selection, and item 2 lays out the cue shop (state 14). Any
     * other value, such as a tap that hits no item, does nothing.
     */
    private void onPlayMenuSelect(int item)
    {
        switch(item)
        {
            case 0:
            {
                GameTableView.setTitle(LocaleText.texts.get("MENU_5").toUpperCase());
                GameTableView.layoutMenu(0, true);
                // Match selection always reopens at city 0, and the browse methods then step
                // through 0..4.
                tourIndex = 0;
                int gap = GameTableView.menuTopHeight / 3;
                int boxWidth = 9 * ScreenSize.width / 10;
                if(ScreenSize.width == 320 && ScreenSize.height == 240)
                    boxWidth = 8 * ScreenSize.width / 10;
                int boxHeight;
                if(ScreenSize.width <= 176)
                    boxHeight = gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
                else
                if(ScreenSize.width <= 240)
                    boxHeight = (gap << 2) + GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
                else
                    boxHeight = 6 * ScreenSize.height / 9;
                // Same compact-screen height override as showPrizeScreen. Both copies must match
                // for the two screens to look alike.
                if(ScreenSize.width == 480 && ScreenSize.height <= 700 || ScreenSize.width == 240 && ScreenSize.height <= 300 || ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
                    boxHeight = gap / 2 + gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
                else
                if(ScreenSize.width == 360 && ScreenSize.height <= 480)
                    boxHeight = gap / 2 + gap * 3 + GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap + GameTableView.smallTrophyHeight + GameTableView.buttonHeight + TextRenderer.lineHeight(0) + GameTableView.coinHeight;
                tourBox = GameTableView.layoutDialog(boxWidth, boxHeight);
                int dialogWidth = GameTableView.dialogTileWidth * tourBox[2];
                int dialogHeight = GameTableView.dialogTileHeight * tourBox[3];
                tourBoxY = GameTableView.menuTopHeight + (GameTableView.menuTop - GameTableView.menuTopHeight - dialogHeight >> 1);
                int infoWidth = (dialogWidth << 1) / 3;
                int infoHeight;
                if(ScreenSize.width <= 176)
                    infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap;
                else
                    infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + TextRenderer.lineHeight(0) * 3 + gap + GameTableView.smallTrophyHeight;
                if(ScreenSize.width == 480 && ScreenSize.height <= 700 || ScreenSize.width == 240 && ScreenSize.height <= 300 || ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
                    infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap;
                else
                if(ScreenSize.width == 360 && ScreenSize.height <= 480)
                    infoHeight = GameTableView.cityHeight + GameTableView.titleHeight + (TextRenderer.lineHeight(0) << 1) + gap;
                tourInfoBox = GameTableView.layoutInnerBox(infoWidth, infoHeight);
                int infoBoxHeight = GameTableView.innerTileHeight * tourInfoBox[3];
                tourInfoY = tourBox[1] + gap;
                tourCityY = tourInfoY + gap / 2;
                tourCityX = ScreenSize.width - GameTableView.cityWidth >> 1;
                tourTitleX = ScreenSize.width - GameTableView.titleW >> 1;
                tourTitleY = tourCityY + GameTableView.cityHeight;
                tourTitle = GameData.cityNames[tourIndex];
                ringLabel = LocaleText.texts.get("RING").toUpperCase();
                ringLabelX = ScreenSize.width - TextRenderer.stringWidth(ringLabel, 0) >> 1;
                ringLabelY = tourTitleY + GameTableView.titleHeight;
                winsText = GameData.matchWinsDone[tourIndex] + "/" + GameData.matchWinsNeeded[tourIndex] + " "
                        + LocaleText.texts.get("WINS").toUpperCase();
                winsX = ScreenSize.width - TextRenderer.stringWidth(winsText, 0) >> 1;
                winsY = tourInfoY + infoBoxHeight - TextRenderer.lineHeight(0) - gap / 2;
                int trophySpace;
                if(ScreenSize.width <= 176)
                    trophySpace = winsY - (tourTitleY + GameTableView.titleHeight);
                else
                    trophySpace = winsY - (ringLabelY + TextRenderer.lineHeight(0));
                if(ScreenSize.width <= 176)
                {
                    trophyY = tourTitleY + GameTableView.titleHeight + (trophySpace - GameTableView.smallTrophyHeight >> 1);
                    trophyX = ScreenSize.width - GameTableView.smallTrophyWidth >> 1;
                } else
                {
                    trophyY = ringLabelY + TextRenderer.lineHeight(0) + (trophySpace - GameTableView.trophyH >> 1);
                    trophyX = ScreenSize.width - GameTableView.trophyWidth >> 1;
                }
                buttonRowY = tourBox[1] + dialogHeight - gap - GameTableView.buttonHeight;
                playButtonX = ScreenSize.width - GameTableView.buttonTileWidth * 6 >> 1;
                prevArrowX = playButtonX - 3 * GameTableView.buttonIconWidth - (gap << 1);
                nextArrowX = playButtonX + GameTableView.buttonTileWidth * 6 + (gap << 1);
                playLabel = LocaleText.texts.get("MENU_1").toUpperCase();
                int prizeWidth = (dialogWidth << 1) / 3;
                prizeRowHeight = gap + GameTableView.coinHeight;
                prizeBox = GameTableView.layoutInnerBox(prizeWidth, prizeRowHeight);
                prizeRowHeight = prizeBox[3] * GameTableView.innerTileWidth;
                prizeBoxY = tourInfoY + infoBoxHeight + gap / 2;
                // From here the strings use the match arrays, which is the only difference from
                // showPrizeScreen's layout.
                prizeText = LocaleText.texts.get("PRIZE").toUpperCase() + " " + GameData.matchPrizes[tourIndex] + " ";
                prizeTextX = ScreenSize.width - TextRenderer.stringWidth(prizeText, 0) - GameTableView.coinWidth >> 1;
                prizeTextY = prizeBoxY + (prizeRowHeight - TextRenderer.lineHeight(0) >> 1);
                prizeCoinX = prizeTextX + TextRenderer.stringWidth(prizeText, 0);
                prizeCoinY = prizeBoxY + (prizeRowHeight - GameTableView.coinHeight >> 1);
                feeRowHeight = buttonRowY - (prizeBoxY + prizeRowHeight);
                if(ScreenSize.width <= 240)
                {
                    feeText = LocaleText.texts.get("FEE").toUpperCase() + " " + GameData.matchFees[tourIndex] + " ";
                    feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) - GameTableView.coinWidth >> 1;
                    feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - TextRenderer.lineHeight(0) >> 1);
                    feeCoinX = feeTextX + TextRenderer.stringWidth(feeText, 0);
                    feeCoinY = prizeBoxY + prizeRowHeight + (feeRowHeight - GameTableView.coinHeight >> 1);
                } else
                {
                    feeText = LocaleText.texts.get("FEE").toUpperCase();
                    feeTextX = ScreenSize.width - TextRenderer.stringWidth(feeText, 0) >> 1;
                    feeTextY = prizeBoxY + prizeRowHeight + (feeRowHeight - (TextRenderer.lineHeight(0) << 1) >> 1);
                    feeAmountText = GameData.matchFees[tourIndex] + " ";
                    feeAmountX = ScreenSize.width - TextRenderer.stringWidth(feeAmountText, 0) - GameTableView.coinWidth >> 1;
                    feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2;
                    feeCoinX = feeAmountX + TextRenderer.stringWidth(feeAmountText, 0);
                    feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
                    if(ScreenSize.width >= 480)
                    {
                        feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 3;
                        feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
                    }
                    if(ScreenSize.width == 320 && ScreenSize.height == 240 || ScreenSize.width == 352)
                    {
                        feeAmountY = feeTextY + 3 * TextRenderer.lineHeight(0) / 2 - TextRenderer.lineHeight(0) / 2;
                        feeCoinY = feeAmountY + (TextRenderer.lineHeight(0) - GameTableView.coinHeight) / 2;
                    }
                }
                // The match screen has no saved-game check and always enters state 12.
                canAffordFee = canAfford(GameData.matchFees[tourIndex]);
                state = 12;
                return;
            }
            case 1:
                showPrizeScreen();
                return;
            case 2:
            {
                GameTableView.setTitle(LocaleText.texts.get("MENU_8").toUpperCase());
                GameTableView.layoutMenu(0, true);
                margin = GameTableView.menuTopHeight / 3;
                // Requested width is 8/9 of the screen. It is replaced below by the tiled width,
                // which all right-aligned items use.
                cueBoxWidth = 8 * ScreenSize.width / 9;
                int boxHeight = 2 * TextRenderer.lineHeight(0) + 3 * margin + GameTableView.cueHeight + TextRenderer.lineHeight(0);
                cueBox = GameTableView.layoutDialog(cueBoxWidth, boxHeight);
                cueBoxWidth = GameTableView.dialogTileWidth * cueBox[2];
                int dialogHeight = GameTableView.dialogTileHeight * cueBox[3];
                cueInfoX = cueBox[0] + margin;
                cueInfoY = cueBox[1] + margin;
                // The cue sprite sits two lines below the name, and the aim and force bars follow,
                // each a third of a line apart.
                cueSpriteY = cueInfoY + TextRenderer.lineHeight(0) + TextRenderer.lineHeight(0);
                aimLabel = LocaleText.texts.get("AIM").toUpperCase();
                forceLabel = LocaleText.texts.get("FORCE").toUpperCase();
                aimBarY = cueSpriteY + GameTableView.cueHeight + TextRenderer.lineHeight(0) / 3;
                // Gap between bars equals the width of a lit bar, so bars and gaps alternate
                // evenly.
                barGap = GameTableView.cueBarOnWidth;
                forceBarY = aimBarY + GameTableView.barHeight + TextRenderer.lineHeight(0) / 3;
                int buttonWidth;
                // Button width in tiles: 7 on 320x240, 6 on 240x432, 4 elsewhere. It is used here
                // only to right-align the button.
                if(ScreenSize.width == 320 && ScreenSize.height == 240)
                    buttonWidth = GameTableView.buttonTileWidth * 7;
                else
                if(ScreenSize.width == 240 && ScreenSize.height == 432)
                    buttonWidth = GameTableView.buttonTileWidth * 6;
                else
                    buttonWidth = GameTableView.buttonTileWidth << 2;
                actionButtonX = cueBox[0] + cueBoxWidth - margin - buttonWidth;
                if(ScreenSize.width == 240 && ScreenSize.height == 432)
                    actionButtonX = cueBox[0] + cueBoxWidth - margin / 2 - buttonWidth;
                // Sets the label for whichever cue cueIndex still holds from the last visit.
                if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue != cueIndex)
                {
                    cueCanUse = true;
                    cueCanBuy = false;
                    actionLabel = LocaleText.texts.get("USE").toUpperCase();
                }
                if(GameData.shopOwned[cueIndex] == 1 && GameData.equippedCue == cueIndex)
                {
                    cueCanUse = false;
                    cueCanBuy = false;
                    actionLabel = LocaleText.texts.get("USING").toUpperCase();
                }
                if(GameData.shopOwned[cueIndex] == 0)
                {
                    cueCanUse = false;
                    cueCanBuy = true;
                    actionLabel = LocaleText.texts.get("BUY").toUpperCase();
                }
                cuePriceText = GameData.shopPrices[cueIndex] + " ";
                cuePriceX = cueBox[0] + cueBoxWidth - TextRenderer.stringWidth(cuePriceText, 0) - GameTableView.coinWidth - margin;
                cueCoinX = cueBox[0] + cueBoxWidth - GameTableView.coinWidth - margin;
                // Neighbour boxes are sized for three margins around one cue sprite.
                sideCueBox = GameTableView.layoutDialog(3 * margin + GameTableView.cueWidth, 3 * margin + GameTableView.cueHeight);
                int sideHeight = GameTableView.dialogTileHeight * sideCueBox[3];
                // The previous cue box sits above the main box and the next one below, each
                // separated by a third of a margin.
                prevCueBoxY = cueBox[1] - sideHeight - margin / 3;
                prevCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex - 1)), 0) >> 1;
                prevCueNameY = prevCueBoxY + margin;
                prevCueX = ScreenSize.width - GameTableView.cueWidth >> 1;
                prevCueY = prevCueNameY + TextRenderer.lineHeight(0) / 3 + TextRenderer.lineHeight(0);
                nextCueBoxY = cueBox[1] + dialogHeight + margin / 3;
                nextCueNameX = ScreenSize.width - TextRenderer.stringWidth(GameData.cueName(wrapIndex(cueIndex + 1)), 0) >> 1;
                nextCueNameY = nextCueBoxY + margin;
                nextCueX = ScreenSize.width - GameTableView.cueWidth >> 1;
                nextCueY = nextCueNameY + TextRenderer.lineHeight(0) / 3 + TextRenderer.lineHeight(0);
                upArrowX = ScreenSize.width - GameTableView.arrowWidth >> 1;
                // The up arrow sits just above the previous box and the down arrow just below the
                // next box.
                upArrowY = prevCueBoxY - GameTableView.iconsOnHeight;
                downArrowX = ScreenSize.width - GameTableView.arrowWidth >> 1;
                downArrowY = nextCueBoxY + sideHeight;
                actionButtonY = aimBarY - GameTableView.barHeight / 3 + TextRenderer.lineHeight(0) - GameTableView.buttonHeight / 2;
                if(ScreenSize.width == 320 && ScreenSize.height == 240)
                    actionButtonY = aimBarY - GameTableView.barHeight / 3 + TextRenderer.lineHeight(0) - GameTableView.buttonHeight;
                // This places the button so its centre is one line below the top of the aim bars.
                actionButtonY = aimBarY + TextRenderer.lineHeight(0) - GameTableView.buttonHeight / 2;
                state = 14;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Main menu actions: 0 opens the state 11 list, 1 the state 3 list, 2 the profile and 3 the
     * options. Other values, such as a missed tap, do nothing.
     */
    private void onMainMenuSelect(int item)
    {
        switch(item)
        {
            case 0:
                showHelp();
                return;
            case 1:
                showTournamentMenu();
                return;
            case 2:
                showProfile();
                return;
            case 3:
                showOptions();
                break;
            default:
                break;
        }
    }

    /**
     * Options actions: 0 toggles sound, 1 opens the language grid, 2 builds the scrolling text
     * screen and 3 the logo and version box.
     */
    private void onSubmenuSelect(int item)
    {
        switch(item)
        {
            case 0:
                // The label set is swapped to the other variant before the flag flips, so the list
                // shows the new setting straight away. The music is then restarted under the new
                // flag.
                if(InputFlags.soundEnabled)
                {
                    GameTableView.loadMenuLabels(2, 0);
                    InputFlags.soundEnabled = !InputFlags.soundEnabled;
                } else
                {
                    GameTableView.loadMenuLabels(-2, 0);
                    InputFlags.soundEnabled = !InputFlags.soundEnabled;
                }
                LocaleText.sound.stop();
                LocaleText.sound.setEnabled(InputFlags.soundEnabled);
                LocaleText.sound.play(0, -1);
                return;
            case 1:
                GameTableView.setTitle(LocaleText.texts.get("MENU_20").toUpperCase());
                // The gap is a fifth of a flag. The box holds two flags plus four gaps across, and
                // the grid starts two gaps in. flagsWidth and flagsHeight bound the touch area
                // used by pointerPressed: with 50-pixel flags the gap is 10 and flagsWidth is 110,
                // so each column is 55 pixels wide for hit tests.
                flagGap = GameTableView.languageIconW / 5;
                languageBox = GameTableView.layoutDialog(2 * GameTableView.languageIconW + 4 * flagGap, 3 * GameTableView.languageIconW + 3 * flagGap);
                flagsX = languageBox[0] + 2 * flagGap;
                flagsY = languageBox[1] + flagGap;
                flagsWidth = 2 * GameTableView.languageIconW + flagGap;
                flagsHeight = 3 * GameTableView.flagHeight + 2 * flagGap;
                state = 8;
                return;
            case 2:
            {
                GameTableView.setTitle(LocaleText.texts.get("MENU_21").toUpperCase());
                // The box is 5/6 of the screen wide and 3/5 tall, converted back to pixels from
                // its tile counts. The inner box is 90% of that width and 2/3 of that height.
                helpBoxWidth = 5 * ScreenSize.width / 6;
                helpBoxHeight = 3 * ScreenSize.height / 5;
                helpBox = GameTableView.layoutDialog(helpBoxWidth, helpBoxHeight);
                helpBoxWidth = GameTableView.dialogTileWidth * helpBox[2];
                helpBoxHeight = GameTableView.dialogTileHeight * helpBox[3];
                helpInnerWidth = 9 * helpBoxWidth / 10;
                helpInnerHeight = 4 * helpBoxHeight / 6;
                helpInnerBox = GameTableView.layoutInnerBox(helpInnerWidth, helpInnerHeight);
                helpInnerWidth = GameTableView.innerTileWidth * helpInnerBox[2];
                helpInnerHeight = GameTableView.innerTileHeight * helpInnerBox[3];
                helpText.setLength(0);
                helpText.append("Pool Pro 2\n");
                helpText.append("V ");
                // The version comes from the application descriptor property MIDlet-Version read
                // through getAppProperty.
                helpText.append(LocaleText.midlet.getAppProperty("MIDlet-Version"));
                helpText.append("\n \n");
                helpText.append(LocaleText.texts.get("SHORT_INS").toUpperCase());
                helpText.append("\n \n");
                helpText.append(LocaleText.texts.get("CONTROLS_KEYBORD"));
                int textWidth = 9 * helpInnerWidth / 10;
                int textHeight = helpInnerHeight;
                helpTextY = helpInnerBox[1];
                // The whole text is upper-cased and wrapped to 90% of the inner width.
                // GameTableView keeps the wrapped lines and scroll offset that paintWrappedText,
                // scrollUp, scrollDown and handleDrag use.
                GameTableView.wrapText(helpText.toString().toUpperCase(), textWidth, textHeight, 0, true);
                helpArrowX = ScreenSize.width - GameTableView.arrowWidth >> 1;
                // The arrow is centred in the band below the inner box. With a 300-pixel box, a
                // 200-pixel inner box and 20-pixel icons it sits (50 - 20) / 2 = 15 pixels below
                // the inner box.
                helpArrowY = helpInnerBox[1] + helpInnerHeight + ((helpBoxHeight - helpInnerHeight) / 2 - GameTableView.iconsOnHeight >> 1);
                state = 10;
                return;
            }
            case 3:
            {
                GameTableView.setTitle(LocaleText.texts.get("MENU_22").toUpperCase());
                aboutBox = GameTableView.layoutDialog(5 * ScreenSize.width / 6, 3 * ScreenSize.height / 5);
                int boxWidth = GameTableView.dialogTileWidth * aboutBox[2];
                int boxHeight = GameTableView.dialogTileHeight * aboutBox[3];
                aboutInnerBox = GameTableView.layoutInnerBox(boxWidth * 9 / 10, (boxHeight << 2) / 6);
                int innerHeight = GameTableView.innerTileHeight * aboutInnerBox[3];
                logoX = ScreenSize.width - GameTableView.logoWidth >> 1;
                // The logo sits 1/20 of the inner height from its top and the version line the
                // same distance from its bottom.
                logoY = aboutInnerBox[1] + innerHeight / 20;
                versionText = "POOL PRO 2 "
                        + LocaleText.midlet.getAppProperty("MIDlet-Version");
                versionX = ScreenSize.width - TextRenderer.stringWidth(versionText, 0) >> 1;
                versionY = aboutInnerBox[1] + innerHeight - innerHeight / 20 - TextRenderer.lineHeight(0);
                state = 9;
                break;
            }
            default:
                break;
        }
    }

    /**
     * State 3 actions: item 0 sets up the prize wheel (state 4), item 1 the higher/lower game
     * (state 5). Other values do nothing.
     */
    private void onPrizeSelect(int item)
    {
        switch(item)
        {
            case 0:
            {
                GameTableView.layoutMenu(1, true);
                GameTableView.loadMenuLabels(4, 0);
                GameTableView.setTitle(LocaleText.texts.get("MENU_11").toUpperCase());
                selectedItem = 0;
                wheelX = ScreenSize.width - (GameTableView.wheelHeight << 1) >> 1;
                // Height left between the header and the menu area after a wheel two quarters
                // tall. Half of it goes above the wheel.
                int space = ScreenSize.height - GameTableView.menuTopHeight - GameTableView.menuAreaHeight - (GameTableView.wheelHeight << 1);
                wheelY = GameTableView.menuTopHeight + space / 2;
                wheelCenterX = wheelX + GameTableView.wheelWidth;
                wheelCenterY = wheelY + GameTableView.wheelHeight;
                // The spin display starts at slot 9 each time the wheel opens.
                wheelIndex = 9;
                // Twelve prizes, one per 30-degree slot. Labels are their decimal strings, so slot
                // 0 shows 50.
                wheelPrizes = new int[] {50, 150, 350, 300, 200, 50, 100, 200, 250, 350, 150, 250};
                wheelLabels = new String[12];
                for(int slot = 0; slot < 12; slot++)
                {
                    wheelLabels[slot] = String.valueOf(wheelPrizes[slot]);
                }
                spinning = false;
                // Images are reloaded before the wheel's sprites are used.
                GameTableView.releaseImages();
                GameTableView.loadMenuImages();
                date = new Date();
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The day text uses Calendar.MONTH, which counts from 0. It is only compared with
                // text stored through GameData.setDay, so the format just has to match itself.
                today = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                // one spin per day
                if(GameData.lastDay.equals(today))
                    canSpin = false;
                else
                    canSpin = true;
                state = 4;
                return;
            }
            case 1:
            {
                GameTableView.layoutMenu(1, true);
                GameTableView.setTitle(LocaleText.texts.get("MENU_12").toUpperCase());
                // The dialog is 3/4 wide and half the screen tall, centred between the header and
                // the menu area.
                guessBox = GameTableView.layoutDialog(3 * ScreenSize.width / 4, ScreenSize.height / 2);
                int boxWidth = guessBox[2] * GameTableView.dialogTileWidth;
                int boxHeight = guessBox[3] * GameTableView.dialogTileHeight;
                int top = ScreenSize.height - GameTableView.menuAreaHeight - GameTableView.menuTopHeight - boxHeight >> 1;
                guessBoxY = GameTableView.menuTopHeight + top;
                // The inner box is the dialog width minus two inner tiles and 2/3 of the dialog
                // height.
                guessInnerBox = GameTableView.layoutInnerBox(GameTableView.dialogTileWidth * guessBox[2] - (GameTableView.innerTileWidth << 1), 4 * (GameTableView.dialogTileHeight * guessBox[3]) / 6);
                int innerWidth = guessInnerBox[2] * GameTableView.innerTileWidth;
                // inset is half the width difference and is reused as the top margin, so the inner
                // box has equal side and top margins.
                int inset = boxWidth - innerWidth >> 1;
                guessInnerY = guessBoxY + inset;
                guessButtonWidth = (innerWidth - 6 * (boxWidth - innerWidth) / 2) / 2 / GameTableView.buttonTileWidth;
                if(ScreenSize.width == 176 && ScreenSize.height == 220)
                    guessButtonWidth = 4;
                else
                    guessButtonWidth = 5;
                // The button row is centred in the height left below the inner box after
                // subtracting one more inset for the bottom margin.
                buttonRowY = guessInnerY + guessInnerBox[3] * GameTableView.innerTileHeight + (guessBox[3] * GameTableView.dialogTileHeight - guessInnerBox[3] * GameTableView.innerTileHeight - (guessBox[2] * GameTableView.dialogTileWidth - guessInnerBox[2] * GameTableView.innerTileWidth) / 2 - GameTableView.buttonHeight) / 2;
                int buttonWidth = guessButtonWidth * GameTableView.buttonTileWidth;
                // The higher button is inset from the left and the lower button from the right,
                // using the full tile width before it is reduced below.
                higherButtonX = guessBox[0] + inset;
                lowerButtonX = guessBox[0] + boxWidth - buttonWidth - inset;
                ballsCenterX = guessInnerBox[0] + guessInnerBox[2] * GameTableView.innerTileWidth / 2;
                ballsCenterY = guessInnerY + guessInnerBox[3] * GameTableView.innerTileHeight / 2;
                // Two tiles are removed after positions are computed, and drawButton gets this
                // reduced count. The touch test adds the two tiles back, so taps cover the full
                // laid-out width.
                guessButtonWidth -= 2;
                selectedItem = 0;
                // The balls start at 5..9, so the first roll is judged against 7.
                balls = new int[] {5, 6, 7, 8, 9};
                previousBall = balls[2];
                // The entry fee and coin are centred one line below menuTop.
                guessFeeX = ScreenSize.width - TextRenderer.stringWidth(GameData.entryFee + " ", 0) - GameTableView.coinWidth >> 1;
                guessFeeY = GameTableView.menuTop + TextRenderer.lineHeight(0);
                guessCoinX = guessFeeX + TextRenderer.stringWidth(GameData.entryFee + " ", 0);
                guessCoinY = guessFeeY - (GameTableView.coinHeight - TextRenderer.lineHeight(0)) / 2;
                guessArrowX = ScreenSize.width - GameTableView.arrowWidth >> 1;
                // The arrow sits one icon height above the middle ball.
                guessArrowY = ballsCenterY - GameTableView.bigBallHeight / 2 - GameTableView.iconsOnHeight;
                state = 5;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moves the highlight down, wrapping from the last item to 0. With 4 items, 3 goes to 0.
     */
    private void selectNextItem()
    {
        selectedItem++;
        if(selectedItem > GameTableView.menuItemCount - 1)
            selectedItem = 0;
    }

    /**
     * Moves the highlight up, wrapping from 0 to the last item. With 4 items, 0 goes to 3.
     */
    private void selectPreviousItem()
    {
        selectedItem--;
        if(selectedItem < 0)
            selectedItem = GameTableView.menuItemCount - 1;
    }

    /**
     * Applies the key flags in utils to the current state. Several checks in one case can fire in
     * the same call, and a check that switches screens does not stop the later checks in that
     * case, which still run with the new fields. Their order therefore decides which action wins
     * when two keys are set together.
     */
    public final void handleInput()
    {
        switch(state)
        {
            case 1:
                if(utils.keyDown)
                    selectNextItem();
                if(utils.keyUp)
                    selectPreviousItem();
                if(utils.keyFire)
                    onMainMenuSelect(selectedItem);
                if(utils.keyBack)
                    showQuitConfirm();
                break;
            case 2:
                if(utils.keyDown)
                    selectNextItem();
                if(utils.keyUp)
                    selectPreviousItem();
                if(utils.keyBack)
                    showMainMenu();
                if(utils.keyFire)
                    onSubmenuSelect(selectedItem);
                break;
            case 3:
                if(utils.keyDown)
                    selectNextItem();
                if(utils.keyUp)
                    selectPreviousItem();
                if(utils.keyBack)
                    showMainMenu();
                if(utils.keyFire)
                    onPrizeSelect(selectedItem);
                break;
            case 4:
                // While the wheel spins every key is ignored, so Back cannot leave before the
                // prize is paid.
                if(!spinning)
                {
                    if(utils.keyBack)
                        showTournamentMenu();
                    if(utils.keyFire)
                        startGame();
                }
                break;
            case 5:
                if(!rolling)
                {
                    if(utils.keyBack)
                        showTournamentMenu();
                    // Fire starts a roll with the current guess only if the fee is covered. The
                    // fee is settled when the roll ends.
                    if(utils.keyFire && canAfford(GameData.entryFee))
                        rolling = true;
                    // Flipping both flags keeps exactly one set, given that they start opposite.
                    if(utils.keyLeft || utils.keyRight)
                    {
                        guessHigher = !guessHigher;
                        guessLower = !guessLower;
                    }
                }
                break;
            case 6:
                if(utils.keyBack)
                    showMainMenu();
                if(utils.keyFire)
                    showAvatarSelect();
                break;
            case 7:
                if(utils.keyBack)
                    showProfile();
                if(utils.keyFire)
                {
                    // Same action as the avatar button tap: equip if owned, otherwise buy if
                    // affordable, then refresh the label. A purchase does not equip.
                    if(avatarCanUse)
                        GameData.avatarIndex = avatarIndex;
                    if(avatarCanBuy && canAfford(GameData.avatarPrices[avatarIndex]))
                    {
                        GameData.avatarOwned[avatarIndex] = 1;
                        GameData.purchase(GameData.avatarPrices[avatarIndex]);
                    }
                    if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
                    {
                        actionLabel = LocaleText.texts.get("USE").toUpperCase();
                        avatarCanUse = true;
                        avatarCanBuy = false;
                    }
                    if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
                    {
                        actionLabel = LocaleText.texts.get("USING").toUpperCase();
                        avatarCanBuy = false;
                        avatarCanUse = false;
                    }
                    if(GameData.avatarOwned[avatarIndex] == 0)
                    {
                        actionLabel = LocaleText.texts.get("BUY").toUpperCase();
                        avatarCanBuy = true;
                        avatarCanUse = false;
                    }
                }
                if(utils.keyLeft)
                    previousAvatar();
                if(utils.keyRight)
                    nextAvatar();
                break;
            case 8:
                if(utils.keyFire)
                    applyLanguage();
                if(utils.keyDown)
                {
                    // Cursor moves clamp at the grid edges instead of wrapping.
                    if(++languageRow > 2)
                        languageRow = 2;
                }
                if(utils.keyUp)
                {
                    if(--languageRow < 0)
                        languageRow = 0;
                }
                if(utils.keyLeft)
                {
                    if(--languageColumn < 0)
                        languageColumn = 0;
                }
                if(utils.keyRight)
                {
                    if(++languageColumn > 1)
                        languageColumn = 1;
                }
                if(utils.keyBack)
                    showOptions();
                break;
            case 9:
                if(utils.keyBack)
                    showOptions();
                break;
            case 10:
                if(utils.keyBack)
                    showOptions();
                break;
            case 11:
                if(utils.keyDown)
                    selectNextItem();
                if(utils.keyUp)
                    selectPreviousItem();
                if(utils.keyBack)
                    showMainMenu();
                if(utils.keyFire)
                    onPlayMenuSelect(selectedItem);
                break;
            case 12:
                if(utils.keyRight)
                    nextAmateurPrize();
                if(utils.keyLeft)
                    previousAmateurPrize();
                if(utils.keyBack)
                    showHelp();
                // Fire starts a match only if the coins cover the fee. launchScreen then charges
                // it.
                if(utils.keyFire && canAfford(GameData.matchFees[tourIndex]))
                    launchScreen(tourIndex);
                break;
            case 13:
                if(utils.keyRight)
                    nextPrize();
                if(utils.keyLeft)
                    previousPrize();
                if(utils.keyBack)
                    showHelp();
                if(utils.keyFire && canAfford(GameData.tournamentFees[tourIndex]))
                    showTournamentSetup(tourIndex);
                break;
            case 14:
                if(utils.keyUp)
                    previousPlayer();
                if(utils.keyDown)
                    nextPlayer();
                if(utils.keyBack)
                    showHelp();
                if(utils.keyFire)
                    purchaseOrEquip();
                break;
            case 15:
                // With a saved tournament, Back goes to the state 11 list, because showPrizeScreen
                // would jump straight back to this bracket. Otherwise it returns to tournament
                // selection.
                if(utils.keyBack)
                {
                    if(GameData.hasSavedTournament)
                        showHelp();
                    else
                        showPrizeScreen();
                }
                // Fire resumes the saved tournament's index if one exists, otherwise the selected
                // city. Both paths leave the menu.
                if(utils.keyFire)
                {
                    if(GameData.hasSavedTournament)
                    {
                        launchScreen(GameData.savedTournamentIndex);
                        return;
                    }
                    launchScreen(tourIndex);
                    return;
                }
                break;
            case 16:
                if(utils.keyBack)
                    showMainMenu();
                // The left softkey confirms quitting: images are released before LocaleText.exit.
                if(utils.keySoftLeft)
                {
                    GameTableView.releaseImages();
                    LocaleText.exit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a touch to the current state's action. For the list states menuItemAt's result goes
     * straight to the select handler, then the Back area is checked separately. Hit boxes are
     * built from the same cached positions paint uses.
     */
    public final void pointerPressed(int x, int y)
    {
        switch(state)
        {
            case 1:
                onMainMenuSelect(GameTableView.menuItemAt(x, y));
                if(GameTableView.isBackPressed(x, y))
                    showQuitConfirm();
                break;
            case 2:
                onSubmenuSelect(GameTableView.menuItemAt(x, y));
                if(GameTableView.isBackPressed(x, y))
                    showMainMenu();
                break;
            case 3:
                onPrizeSelect(GameTableView.menuItemAt(x, y));
                if(GameTableView.isBackPressed(x, y))
                    showMainMenu();
                break;
            case 4:
                if(!spinning)
                {
                    // On the wheel only list item 0 spins, and only while no spin is running.
                    if(GameTableView.menuItemAt(x, y) == 0)
                        startGame();
                    if(GameTableView.isBackPressed(x, y))
                        showTournamentMenu();
                }
                break;
            case 5:
                if(!rolling)
                {
                    if(GameTableView.isBackPressed(x, y))
                        showTournamentMenu();
                    // Adds back the two tiles removed in the layout, so the touch area matches the
                    // laid-out button.
                    int buttonWidth = (guessButtonWidth + 2) * GameTableView.buttonTileWidth;
                    int buttonHeight = GameTableView.buttonHeight;
                    // Tapping a guess button both chooses the guess and starts the roll, if the
                    // fee is covered.
                    if(GameTableView.isInside(x, y, higherButtonX, buttonRowY, higherButtonX + buttonWidth, buttonRowY + buttonHeight) && canAfford(GameData.entryFee))
                    {
                        guessHigher = true;
                        guessLower = false;
                        rolling = true;
                    }
                    if(GameTableView.isInside(x, y, lowerButtonX, buttonRowY, lowerButtonX + buttonWidth, buttonRowY + buttonHeight) && canAfford(GameData.entryFee))
                    {
                        guessHigher = false;
                        guessLower = true;
                        rolling = true;
                    }
                }
                break;
            case 6:
            {
                // The edit button's hit box is 8 tiles wide, the width the layout used to centre
                // it.
                int buttonWidth = 8 * GameTableView.buttonTileWidth;
                int buttonHeight = GameTableView.buttonHeight;
                if(GameTableView.isInside(x, y, editButtonX, editButtonY, editButtonX + buttonWidth, editButtonY + buttonHeight))
                    showAvatarSelect();
                if(GameTableView.isBackPressed(x, y))
                    showMainMenu();
                break;
            }
            case 7:
            {
                if(GameTableView.isBackPressed(x, y))
                    showProfile();
                int boxLeft = avatarBox[0];
                int avatarLeft = avatarX;
                // A tap in the dialog left of the picture, at picture height, steps back and one
                // to the right steps forward. The whole side area works, not only the arrow.
                if(GameTableView.isInside(x, y, boxLeft, avatarY, avatarLeft, avatarY + GameTableView.avatarH))
                    previousAvatar();
                int avatarRight = avatarX + GameTableView.avatarWidth;
                int boxRight = avatarBox[0] + avatarBox[2] * GameTableView.dialogTileWidth;
                if(GameTableView.isInside(x, y, avatarRight, avatarY, boxRight, avatarY + GameTableView.avatarH))
                    nextAvatar();
                // The action button's hit box is 6 tiles wide, the width showAvatarSelect centred
                // it with.
                int buttonRight = actionButtonX + 6 * GameTableView.buttonTileWidth;
                int buttonBottom = actionButtonY + GameTableView.buttonHeight;
                if(GameTableView.isInside(x, y, actionButtonX, actionButtonY, buttonRight, buttonBottom))
                {
                    if(avatarCanUse)
                        GameData.avatarIndex = avatarIndex;
                    if(avatarCanBuy && canAfford(GameData.avatarPrices[avatarIndex]))
                    {
                        GameData.avatarOwned[avatarIndex] = 1;
                        GameData.purchase(GameData.avatarPrices[avatarIndex]);
                    }
                    if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex != avatarIndex)
                    {
                        actionLabel = LocaleText.texts.get("USE").toUpperCase();
                        avatarCanUse = true;
                        avatarCanBuy = false;
                    }
                    if(GameData.avatarOwned[avatarIndex] == 1 && GameData.avatarIndex == avatarIndex)
                    {
                        actionLabel = LocaleText.texts.get("USING").toUpperCase();
                        avatarCanBuy = false;
                        avatarCanUse = false;
                    }
                    if(GameData.avatarOwned[avatarIndex] == 0)
                    {
                        actionLabel = LocaleText.texts.get("BUY").toUpperCase();
                        avatarCanBuy = true;
                        avatarCanUse = false;
                        return;
                    }
                }
                break;
            }
            case 8:
                // Strict bounds, then column from half the grid width and row from a third of its
                // height. With flagsX 20 and flagsWidth 110, a tap at x 90 gives (90 - 20) / 55 =
                // column 1. A tap in the grid applies the language at once.
                if(x > flagsX && x < flagsX + flagsWidth && y > flagsY && y < flagsY + flagsHeight)
                {
                    languageColumn = (x - flagsX) / (flagsWidth / 2);
                    languageRow = (y - flagsY) / (flagsHeight / 3);
                    applyLanguage();
                }
                if(GameTableView.isBackPressed(x, y))
                    showOptions();
                break;
            case 9:
                if(GameTableView.isBackPressed(x, y))
                    showOptions();
                break;
            case 10:
                if(GameTableView.isBackPressed(x, y))
                    showOptions();
                break;
            case 11:
                onPlayMenuSelect(GameTableView.menuItemAt(x, y));
                if(GameTableView.isBackPressed(x, y))
                    showMainMenu();
                break;
            case 12:
            {
                if(GameTableView.isBackPressed(x, y))
                    showHelp();
                // The arrow hit boxes are three button icons square, and the play button's is 6
                // tiles wide with the same height.
                int arrowWidth = 3 * GameTableView.buttonIconWidth;
                int arrowHeight = 3 * GameTableView.buttonIconHeight;
                if(GameTableView.isInside(x, y, prevArrowX, buttonRowY, prevArrowX + arrowWidth, buttonRowY + arrowHeight))
                    previousAmateurPrize();
                if(GameTableView.isInside(x, y, nextArrowX, buttonRowY, nextArrowX + arrowWidth, buttonRowY + arrowHeight))
                    nextAmateurPrize();
                int buttonWidth = GameTableView.buttonTileWidth * 6;
                if(GameTableView.isInside(x, y, playButtonX, buttonRowY, playButtonX + buttonWidth, buttonRowY + arrowHeight) && canAfford(GameData.matchFees[tourIndex]))
                    launchScreen(tourIndex);
                break;
            }
            case 13:
            {
                if(GameTableView.isBackPressed(x, y))
                    showHelp();
                int arrowWidth = 3 * GameTableView.buttonIconWidth;
                int arrowHeight = 3 * GameTableView.buttonIconHeight;
                if(GameTableView.isInside(x, y, prevArrowX, buttonRowY, prevArrowX + arrowWidth, buttonRowY + arrowHeight))
                    previousPrize();
                if(GameTableView.isInside(x, y, nextArrowX, buttonRowY, nextArrowX + arrowWidth, buttonRowY + arrowHeight))
                    nextPrize();
                int buttonWidth = GameTableView.buttonTileWidth * 6;
                if(GameTableView.isInside(x, y, playButtonX, buttonRowY, playButtonX + buttonWidth, buttonRowY + arrowHeight) && canAfford(GameData.tournamentFees[tourIndex]))
                    showTournamentSetup(tourIndex);
                break;
            }
            case 14:
            {
                if(GameTableView.isBackPressed(x, y))
                    showHelp();
                // Tapping anywhere in the previous or next cue box browses the list, the same as
                // the up and down keys.
                int prevLeft = sideCueBox[0];
                int prevTop = prevCueBoxY;
                if(GameTableView.isInside(x, y, prevLeft, prevTop, prevLeft + sideCueBox[2] * GameTableView.dialogTileWidth, prevTop + sideCueBox[3] * GameTableView.dialogTileHeight))
                    previousPlayer();
                int nextLeft = sideCueBox[0];
                int nextTop = nextCueBoxY;
                if(GameTableView.isInside(x, y, nextLeft, nextTop, nextLeft + sideCueBox[2] * GameTableView.dialogTileWidth, nextTop + sideCueBox[3] * GameTableView.dialogTileHeight))
                    nextPlayer();
                int buttonLeft = actionButtonX;
                int buttonTop = actionButtonY;
                if(GameTableView.isInside(x, y, buttonLeft, buttonTop, buttonLeft + GameTableView.buttonTileWidth * 3, buttonTop + GameTableView.buttonHeight))
                    purchaseOrEquip();
                break;
            }
            case 15:
                if(GameTableView.isBackPressed(x, y))
                {
                    if(GameData.hasSavedTournament)
                        showHelp();
                    else
                        showPrizeScreen();
                }
                // Item 0 launches the bracket, resuming the saved tournament's index when there is
                // one.
                if(GameTableView.menuItemAt(x, y) == 0)
                {
                    if(GameData.hasSavedTournament)
                    {
                        launchScreen(GameData.savedTournamentIndex);
                        return;
                    }
                    launchScreen(tourIndex);
                    return;
                }
                break;
            case 16:
                // The confirm area quits, releasing images first, and Back returns to the main
                // menu.
                if(GameTableView.isConfirmPressed(x, y))
                {
                    GameTableView.releaseImages();
                    LocaleText.exit();
                }
                if(GameTableView.isBackPressed(x, y))
                    showMainMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Only the scrolling text screen reacts to drags, passing the y coordinate to GameTableView
     * for scrolling.
     */
    public final void pointerDragged(int x, int y)
    {
        switch(state)
        {
            case 10:
                GameTableView.handleDrag(y);
                break;
            default:
                break;
        }
    }

    public final void pointerReleased(int x, int y)
    {
    }

    /**
     * Leaves the menu. It loads game images, creates a PoolGame as both the active screen and
     * ScreenRouter.game, and clears ScreenRouter.menu. The mode is chosen by the state this was
     * called from: 12 starts match mode and charges the match fee, 15 starts tournament mode with
     * this bracket and charges the tournament fee unless a saved tournament is being resumed. The
     * index then picks the table.
     */
    private void launchScreen(int index)
    {
        GameTableView.loadImages();
        ScreenRouter.activeScreen = ScreenRouter.game = new PoolGame(canvas);
        ScreenRouter.menu = null;
        if(state == 12)
        {
            ScreenRouter.game.startMatchMode();
            GameData.purchase(GameData.matchFees[tourIndex]);
        } else
        if(state == 15)
        {
            ScreenRouter.game.startTournamentMode();
            ScreenRouter.game.setBracket(bracket);
            if(!GameData.hasSavedTournament)
                GameData.purchase(GameData.tournamentFees[tourIndex]);
        }
        ScreenRouter.game.setTableIndex(index);
    }

    /**
     * Paints the selector frame chosen by cursorFrame over the icon at (x, y), so the bracket
     * cursor animates as update advances the frame.
     */
    private void drawCursor(Graphics g, int x, int y)
    {
        GameTableView.avatarsSelectorSprite.setFrame(cursorFrame);
        GameTableView.avatarsSelectorSprite.setPosition(x, y);
        GameTableView.avatarsSelectorSprite.paint(g);
    }

    public final void pause()
    {
    }

}
