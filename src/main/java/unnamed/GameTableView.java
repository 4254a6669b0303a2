/*
 * loads the pool table and menu artwork into static fields, then draws tiled interface pieces and
 * answers touch hit tests from them. Most pieces are built the same way: a left frame, a run of
 * middle frames and a right frame from one sprite sheet, repeated row by row. layoutMenu,
 * setTitle, layoutDialog, layoutInnerBox, computePatternTiles and wrapText compute positions into
 * shared static fields that the matching paint, hit-test and scroll methods read later, so each
 * layout call has to run before the methods that use its results. The layout arithmetic reads tile
 * sizes set by loadMenuImages, so that loader must run first. loadImages and releaseImages manage
 * the in-game table images on their own, apart from the menu set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameTableView {

    /**
     * each image or sprite field keeps its width and height in the fields beside it; for a Sprite,
     * getWidth and getHeight give the size of one frame, so these are per-tile sizes that the
     * layout arithmetic below multiplies and divides.
     */
    public static Image logoImage;
    public static int logoWidth;
    public static int logoHeight;
    public static Sprite languageOffSprite;
    public static int languageIconW;
    public static int flagHeight;
    public static Sprite languageOnSprite;
    public static Sprite ballsSprite;
    public static int ballsWidth;
    public static Sprite sidePanelSprite;
    public static int gameBgWidth;
    public static int gameBgHeight;
    public static Sprite tableSprite;
    public static int tableTileH;
    public static Sprite tableBgSprite;
    public static int tableTileW;
    public static int playfieldHalfH;
    public static Image pauseImage;
    public static int pauseWidth;
    public static int pauseHeight;
    public static Image powerBarImage;
    public static int powerBarWidth;
    public static int powerBarH;
    public static Sprite avatarIconSprite;
    public static int avatarIconW;
    public static int avatarIconH;
    public static Image powerCueImage;
    public static int powerAreaW;
    public static int powerAreaH;
    private static Sprite bg4Sprite;
    public static Image splashImage;
    public static int splashWidth;
    private static Sprite buttonIconsBgSprite;
    private static int buttonBgFrameWidth;
    private static int buttonBgFrameHeight;
    private static Sprite buttonIconsSprite;
    public static int buttonIconWidth;
    public static int buttonIconHeight;
    private static Sprite iconsOnSprite;
    public static int arrowWidth;
    public static int iconsOnHeight;
    public static Sprite arrowsSprite;
    public static Sprite buttonOnSprite;
    public static int buttonTileWidth;
    public static int buttonHeight;
    private static Sprite headLineBgSprite;
    private static int headLineBgWidth;
    private static int headLineBgHeight;
    /**
     * set by loadMenuImages to half the width of a button_icons_bg frame; each corner panel and
     * its hit test spans two such frames minus this amount, and starts this far inside a
     * four-frame height from the bottom.
     */
    private static int buttonHalfPad;
    public static Sprite buttonOffSprite;
    public static Image coinImage;
    public static int coinWidth;
    public static int coinHeight;
    private static Sprite dialogBgSprite;
    public static int dialogTileWidth;
    public static int dialogTileHeight;
    private static Image menuTopImage;
    public static int menuTopWidth;
    public static int menuTopHeight;
    public static Sprite wheelSprite;
    public static int wheelWidth;
    public static int wheelHeight;
    public static Sprite dotSprite;
    public static int spinDotWidth;
    public static int spinDotHeight;
    private static Sprite textBgSprite;
    public static int innerTileWidth;
    public static int innerTileHeight;
    public static Sprite pottedBallSprite;
    public static int ballsSmallWidth;
    public static int pottedBallH;
    public static Sprite bigBallsSprite;
    public static int bigBallWidth;
    public static int bigBallHeight;
    public static Sprite avatarsSprite;
    public static int avatarWidth;
    public static int avatarH;
    public static Sprite trophySprite;
    public static int trophyWidth;
    public static int trophyH;
    public static Sprite smallTrophiesSprite;
    public static int smallTrophyWidth;
    public static int smallTrophyHeight;
    public static Image whiteBallImage;
    private static Image titleBgImage;
    public static int titleW;
    public static int titleHeight;
    public static Sprite citiesSprite;
    public static int cityWidth;
    public static int cityHeight;
    public static Sprite cuesSprite;
    public static int cueWidth;
    public static int cueHeight;
    public static Image cueBarOffImage;
    public static int barWidth;
    public static int barHeight;
    public static Image cueBarOnImage;
    public static int cueBarOnWidth;
    public static Image handImage;
    public static Sprite avatarsSelectorSprite;
    /**
     * height of the menu column after layoutMenu snaps it down to a whole number of background
     * rows; menuTop is the screen height minus this value.
     */
    public static int menuAreaHeight;
    private static int menuWidth;
    private static int menuX;
    public static int menuTop;
    /**
     * background tiles across (menuColumns) and body rows below the top row (menuRows) that
     * paintMenuBackground draws for the menu column.
     */
    private static int menuColumns;
    private static int menuRows;
    private static int menuItemWidth;
    /**
     * number of button_on/off tiles in one menu button; paintMenuItems draws two end tiles plus
     * menuItemCols - 2 middle tiles, so the button is exactly menuItemWidth wide.
     */
    private static int menuItemCols;
    private static int menuItemX;
    private static int menuItemTop;
    private static int menuItemGap;
    private static int panelInnerWidth;
    /**
     * number of head-line tiles that fit into three quarters of the menu item width; coinsX
     * centres a bar of that width on screen.
     */
    public static int panelCols;
    public static int coinsX;
    private static int coinOffsetY;
    private static int menuTextY;
    public static int menuItemCount;
    /**
     * top y of each menu button, one entry per item, spaced by menuItemGap + buttonHeight from
     * menuItemTop; menuItemAt tests touches against these.
     */
    private static int[] menuItemYs;
    /**
     * labels for the current menu, chosen by loadMenuLabels; labelXs and labelYs hold the centred
     * text position for the same index.
     */
    private static String[] menuLabels;
    private static int[] labelXs;
    private static int[] labelYs;
    private static int topBarX;
    private static int topBarTextX;
    private static int topBarTextY;
    private static String topBarText;
    /**
     * pattern tiles needed across and down to cover the area passed to computePatternTiles,
     * rounded up so a partial tile still counts.
     */
    private static int tilesAcross;
    private static int tilesDown;
    private static int dialogX;
    private static int dialogY;
    private static int dialogPixelWidth;
    private static int dialogPixelHeight;
    private static int dialogTilesX;
    private static int dialogTilesY;
    private static int textBoxX;
    private static int textBoxY;
    private static int textBoxPixelWidth;
    private static int textBoxPixelHeight;
    private static int textBoxTilesX;
    private static int textBoxTilesY;
    /**
     * lines produced by the latest wrapText call; the whole Vector is replaced on each call rather
     * than appended to.
     */
    private static Vector textLines = new Vector();
    /**
     * centred x of each wrapped line, stored at the same index as the line in textLines.
     */
    private static int[] lineXs = new int[175];
    /**
     * gap from the y given to paintWrappedText to the first drawn line, so that the visible block
     * sits centred in the wrap area.
     */
    private static int textTopOffset;
    static int lineCount;
    private static int textStartLine;
    private static int textDrawY;
    private static int lineHeight;
    /**
     * how many wrapped lines fit in the area; never more than lineCount, so a short text is not
     * padded with empty rows.
     */
    static int visibleLines;
    /**
     * index of the first line shown; scrollUp and scrollDown keep it between 0 and lineCount -
     * visibleLines.
     */
    static int scrollOffset;
    private static Image patternImage;
    private static int patternWidth;
    private static int patternHeight;
    /**
     * finger y at the last drag that scrolled; wrapText resets it to 0 and handleDrag moves it
     * only when a scroll happens.
     */
    private static int lastTouchY;

    /**
     * loads the in-game images and records their frame sizes; releaseImages clears the same set of
     * fields.
     */
    public static void loadImages() {
        tableSprite = SpriteLoader.loadSprite("/table1.png", 1, 1);
        tableTileH = tableSprite.getHeight();
        // the assignment inside the parentheses stores the sprite and then reads its width in one
        // expression; the following lines use the same pattern.
        tableTileW = (tableBgSprite = SpriteLoader.loadSprite("/table1bg.png", 1, 1)).getWidth();
        playfieldHalfH = tableBgSprite.getHeight();
        pauseWidth = (pauseImage = SpriteLoader.loadImage("/pause.png")).getWidth();
        pauseHeight = pauseImage.getHeight();
        gameBgWidth = (sidePanelSprite = SpriteLoader.loadSprite("/game_bg.png", 1, 1)).getWidth();
        gameBgHeight = sidePanelSprite.getHeight();
        ballsWidth = (ballsSprite = SpriteLoader.loadSprite("/balls.png", 10, 15)).getWidth();
        handImage = SpriteLoader.loadImage("/hand.png");
        whiteBallImage = SpriteLoader.loadImage("/white_ball.png");
        powerBarWidth = (powerBarImage = SpriteLoader.loadImage("/power_bar.png")).getWidth();
        powerBarH = powerBarImage.getHeight();
        powerAreaW = (powerCueImage = SpriteLoader.loadImage("/power_cue.png")).getWidth();
        powerAreaH = powerCueImage.getHeight();
        ballsSmallWidth = (pottedBallSprite = SpriteLoader.loadSprite("/balls_small.png", 5, 3)).getWidth();
        pottedBallH = pottedBallSprite.getHeight();
    }

    /**
     * drops the references to the table images so the VM can reclaim them; the fields stay null
     * until loadImages runs again, and drawing code that reads them has to wait for that.
     */
    public static void releaseImages() {
        tableSprite = null;
        tableBgSprite = null;
        pauseImage = null;
        sidePanelSprite = null;
        ballsSprite = null;
        handImage = null;
        whiteBallImage = null;
        powerBarImage = null;
        powerCueImage = null;
        pottedBallSprite = null;
    }

    /**
     * loads every menu and dialog sheet and records frame sizes; all layout and paint methods
     * below, except wrapText and the table images, read these fields, so this must run before
     * them.
     */
    public static void loadMenuImages() {
        avatarsSelectorSprite = SpriteLoader.loadSprite("/avatars_selector.png", 4, 1);
        barWidth = (cueBarOffImage = SpriteLoader.loadImage("/cue_bar_off.png")).getWidth();
        barHeight = cueBarOffImage.getHeight();
        cueBarOnWidth = (cueBarOnImage = SpriteLoader.loadImage("/cue_bar_on.png")).getWidth();
        cueWidth = (cuesSprite = SpriteLoader.loadSprite("/cues.png", 1, 5)).getWidth();
        cueHeight = cuesSprite.getHeight();
        cityWidth = (citiesSprite = SpriteLoader.loadSprite("/city.png", 1, 5)).getWidth();
        cityHeight = citiesSprite.getHeight();
        titleW = (titleBgImage = SpriteLoader.loadImage("/title_bg.png")).getWidth();
        titleHeight = titleBgImage.getHeight();
        smallTrophyWidth = (smallTrophiesSprite = SpriteLoader.loadSprite("/trophy_small.png", 5, 2)).getWidth();
        smallTrophyHeight = smallTrophiesSprite.getHeight();
        trophyWidth = (trophySprite = SpriteLoader.loadSprite("/trophy.png", 5, 2)).getWidth();
        trophyH = trophySprite.getHeight();
        avatarWidth = (avatarsSprite = SpriteLoader.loadSprite("/avatars.png", 7, 2)).getWidth();
        avatarH = avatarsSprite.getHeight();
        avatarIconW = (avatarIconSprite = SpriteLoader.loadSprite("/avatars_small.png", 7, 2)).getWidth();
        avatarIconH = avatarIconSprite.getHeight();
        bigBallWidth = (bigBallsSprite = SpriteLoader.loadSprite("/balls_big.png", 5, 3)).getWidth();
        bigBallHeight = bigBallsSprite.getHeight();
        innerTileWidth = (textBgSprite = SpriteLoader.loadSprite("/text_bg.png", 3, 3)).getWidth();
        innerTileHeight = textBgSprite.getHeight();
        wheelWidth = (wheelSprite = SpriteLoader.loadSprite("/spin_wheel.png", 1, 1)).getWidth();
        wheelHeight = wheelSprite.getHeight();
        spinDotWidth = (dotSprite = SpriteLoader.loadSprite("/spin_dot.png", 2, 1)).getWidth();
        spinDotHeight = dotSprite.getHeight();
        patternWidth = (patternImage = SpriteLoader.loadImage("/patern.png")).getWidth();
        patternHeight = patternImage.getHeight();
        menuTopWidth = (menuTopImage = SpriteLoader.loadImage("/menu_top.png")).getWidth();
        menuTopHeight = menuTopImage.getHeight();
        dialogTileWidth = (dialogBgSprite = SpriteLoader.loadSprite("/dialog_bg.png", 3, 3)).getWidth();
        dialogTileHeight = dialogBgSprite.getHeight();
        bg4Sprite = SpriteLoader.loadSprite("/bg4.png", 1, 1);
        splashWidth = (splashImage = SpriteLoader.loadImage("/splash.png")).getWidth();
        buttonBgFrameWidth = (buttonIconsBgSprite = SpriteLoader.loadSprite("/button_icons_bg.png", 3, 3)).getWidth();
        buttonBgFrameHeight = buttonIconsBgSprite.getHeight();
        buttonIconWidth = (buttonIconsSprite = SpriteLoader.loadSprite("/button_icons.png", 6, 3)).getWidth();
        buttonIconHeight = buttonIconsSprite.getHeight();
        arrowWidth = (iconsOnSprite = SpriteLoader.loadSprite("/icons_on.png", 6, 2)).getWidth();
        iconsOnHeight = iconsOnSprite.getHeight();
        arrowsSprite = SpriteLoader.loadSprite("/icons_off.png", 6, 2);
        headLineBgWidth = (headLineBgSprite = SpriteLoader.loadSprite("/head_line_bg.png", 3, 1)).getWidth();
        headLineBgHeight = headLineBgSprite.getHeight();
        buttonTileWidth = (buttonOnSprite = SpriteLoader.loadSprite("/button_on.png", 3, 1)).getWidth();
        buttonHeight = buttonOnSprite.getHeight();
        buttonOffSprite = SpriteLoader.loadSprite("/button_off.png", 3, 1);
        // derived after button_icons_bg is loaded because it halves that sheet's frame width; with
        // 20-pixel frames the offset is 10.
        buttonHalfPad = buttonBgFrameWidth / 2;
        coinWidth = (coinImage = SpriteLoader.loadImage("/coin.png")).getWidth();
        coinHeight = coinImage.getHeight();
        logoWidth = (logoImage = SpriteLoader.loadImage("/logo.png")).getWidth();
        logoHeight = logoImage.getHeight();
        languageIconW = (languageOffSprite = SpriteLoader.loadSprite("/language_off.png", 2, 3)).getWidth();
        flagHeight = languageOffSprite.getHeight();
        languageOnSprite = SpriteLoader.loadSprite("/language_on.png", 2, 3);
    }

    /**
     * covers the whole screen with one solid colour, painted before the other pieces so it forms
     * the back layer.
     */
    public static void drawBackground(Graphics graphics) {
        graphics.setColor(0x9D11B2);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
    }

    /**
     * draws a three-by-three icon plate at x, y and centres one icon frame on it; a shift binds
     * looser than minus, so buttonIconWidth * 3 - arrowWidth >> 1 halves the difference, e.g.
     * 10-pixel tiles and a 20-pixel icon give an inset of (30 - 20) / 2 = 5.
     */
    public static void drawArrow(Graphics graphics, int x, int y, int frame, boolean on) {
        paintButtonRow(graphics, x, y, on);
        int iconX = x + (buttonIconWidth * 3 - arrowWidth >> 1);
        int iconY = y + (buttonIconHeight * 3 - iconsOnHeight >> 1);
        // the lit sheet (icons_on) and the unlit sheet (icons_off) are picked by the same flag
        // that chose the plate colour in paintButtonRow.
        if (on) {
            iconsOnSprite.setFrame(frame);
            iconsOnSprite.setPosition(iconX, iconY);
            iconsOnSprite.paint(graphics);
        } else {
            arrowsSprite.setFrame(frame);
            arrowsSprite.setPosition(iconX, iconY);
            arrowsSprite.paint(graphics);
        }
    }

    /**
     * true only for a touch strictly inside the bottom-left panel area that paintLeftPanel fills;
     * with a 240x320 screen, 20x20 frames and halfPad 10 the area is x < 30 and y > 320 - 80 + 10
     * = 250.
     */
    public static boolean isConfirmPressed(int eventX, int eventY) {
        int buttonTop = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        if (eventX < buttonBgFrameWidth * 2 - buttonHalfPad && eventY > buttonTop) {
            return true;
        }
        return false;
    }

    /**
     * paints the bottom-left corner panel: one top row of background frames, then four body rows,
     * starting half a frame left of the screen so only part of the first tile shows, and then the
     * lit plate with an icon from the lit sheet on top.
     */
    public static void paintLeftPanel(Graphics graphics, int frame, boolean on) {
        int startX = -buttonHalfPad;
        int startY = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        int rowY = startY;
        // the top row uses frames 1 and 2 and the body rows use frames 4 and 5, which are the
        // frame numbers this panel needs from button_icons_bg.
        paintLeftButtonBar(graphics, 1, 1, startX, rowY);
        rowY += buttonBgFrameHeight;
        for (int row = 0; row < 4; row++) {
            paintLeftButtonBar(graphics, 4, 1, startX, rowY);
            rowY += buttonBgFrameHeight;
        }
        startY = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        int areaWidth = buttonBgFrameWidth * 2 - buttonHalfPad;
        int areaHeight = buttonBgFrameHeight * 4 - buttonHalfPad;
        // centres the 3x3 plate inside the panel area, then pulls it a quarter icon width left and
        // pushes it a quarter icon width down.
        paintButtonRow(graphics, (areaWidth - (buttonIconWidth * 3) >> 1) - (buttonIconWidth / 4), startY + (areaHeight - (buttonIconHeight * 3) >> 1) + (buttonIconWidth / 4), true);
        int iconX = (areaWidth - arrowWidth >> 1) - (buttonIconWidth / 4);
        int iconY = startY + (areaWidth - iconsOnHeight >> 1) + buttonIconWidth / 3;
        iconsOnSprite.setFrame(frame);
        iconsOnSprite.setPosition(iconX, iconY);
        iconsOnSprite.paint(graphics);
    }

    /**
     * paints one two-tile row of the corner panel: frame at x and frame + 1 one background width
     * to the right; the loop body runs once.
     */
    private static void paintLeftButtonBar(Graphics graphics, int frame, int center, int x, int y) {
        int drawX = x;
        for (int col = 0; col < 1; col++) {
            buttonIconsBgSprite.setFrame(frame);
            buttonIconsBgSprite.setPosition(drawX, y);
            buttonIconsBgSprite.paint(graphics);
            drawX += buttonBgFrameWidth;
        }
        buttonIconsBgSprite.setFrame(frame + 1);
        buttonIconsBgSprite.setPosition(drawX, y);
        buttonIconsBgSprite.paint(graphics);
    }

    /**
     * mirror of isConfirmPressed for the bottom-right corner; left edge at width - 2 frames +
     * halfPad, so with a 240-wide screen and 20-pixel frames a touch needs x > 210 and y past the
     * same top line.
     */
    public static boolean isBackPressed(int eventX, int eventY) {
        int buttonLeft = ScreenSize.width - (buttonBgFrameWidth * 2) + buttonHalfPad;
        int buttonTop = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        if (eventX > buttonLeft && eventY > buttonTop) {
            return true;
        }
        return false;
    }

    /**
     * paints the bottom-right corner panel with the same row structure as paintLeftPanel, but with
     * the plate and icon shifted a quarter icon width to the right instead of the left, and with
     * both chosen lit or unlit by on.
     */
    public static void drawRightSoftkey(Graphics graphics, int frame, boolean on) {
        int startX = ScreenSize.width - (buttonBgFrameWidth * 2) + buttonHalfPad;
        int startY = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        int rowY = startY;
        // this panel uses frames 0 and 1 for the top row and 3 and 4 for the body rows, against 1
        // and 2 and 4 and 5 on the left side.
        paintRightButtonBar(graphics, 0, 1, startX, rowY);
        rowY += buttonBgFrameHeight;
        for (int row = 0; row < 4; row++) {
            paintRightButtonBar(graphics, 3, 1, startX, rowY);
            rowY += buttonBgFrameHeight;
        }
        // startX and startY are worked out again with the same formulas as above, so they hold the
        // panel's top-left corner again.
        startX = ScreenSize.width - (buttonBgFrameWidth * 2) + buttonHalfPad;
        startY = ScreenSize.height - buttonBgFrameHeight * 4 + buttonHalfPad;
        int areaWidth = buttonBgFrameWidth * 2 - buttonHalfPad;
        int areaHeight = buttonBgFrameHeight * 4 - buttonHalfPad;
        paintButtonRow(graphics, startX + (areaWidth - (buttonIconWidth * 3) >> 1) + (buttonIconWidth / 4), startY + (areaHeight - (buttonIconHeight * 3) >> 1) + (buttonIconWidth / 4), on);
        int iconX = startX + (areaWidth - arrowWidth >> 1) + buttonIconWidth / 4;
        int iconY = startY + (areaWidth - iconsOnHeight >> 1) + buttonIconWidth / 3;
        if (on) {
            iconsOnSprite.setFrame(frame);
            iconsOnSprite.setPosition(iconX, iconY);
            iconsOnSprite.paint(graphics);
        } else {
            arrowsSprite.setFrame(frame);
            arrowsSprite.setPosition(iconX, iconY);
            arrowsSprite.paint(graphics);
        }
    }

    /**
     * paints one two-tile row of the right panel: frame, then frame + 1 one background width to
     * the right; the loop body runs once.
     */
    private static void paintRightButtonBar(Graphics graphics, int frame, int center, int x, int y) {
        int drawX = x;
        for (int col = 1; col > 0; col--) {
            buttonIconsBgSprite.setFrame(frame);
            buttonIconsBgSprite.setPosition(drawX, y);
            buttonIconsBgSprite.paint(graphics);
            drawX += buttonBgFrameWidth;
        }
        buttonIconsBgSprite.setFrame(frame + 1);
        buttonIconsBgSprite.setPosition(drawX, y);
        buttonIconsBgSprite.paint(graphics);
    }

    /**
     * builds a plate three icon tiles wide and three high; the top, middle and bottom rows start
     * at frames 0, 6, 12 when lit and 3, 9, 15 when not, and each row uses that frame and the next
     * two.
     */
    private static void paintButtonRow(Graphics graphics, int x, int y, boolean on) {
        paintIconRow(graphics, x, y, 1, on ? 0 : 3);
        y += buttonIconHeight;
        int frame = on ? 6 : 9;
        for (int row = 0; row < 1; row++) {
            paintIconRow(graphics, x, y, 1, frame);
            y += buttonIconHeight;
        }
        paintIconRow(graphics, x, y, 1, on ? 12 : 15);
    }

    /**
     * paints one plate row: frame at x, frame + 1 in the middle and frame + 2 on the right, each
     * one icon width apart, so the row is 3 * buttonIconWidth wide.
     */
    private static void paintIconRow(Graphics graphics, int x, int y, int center, int frame) {
        buttonIconsSprite.setFrame(frame);
        buttonIconsSprite.setPosition(x, y);
        buttonIconsSprite.paint(graphics);
        x += buttonIconWidth;
        for (int col = 0; col < 1; col++) {
            buttonIconsSprite.setFrame(frame + 1);
            buttonIconsSprite.setPosition(x, y);
            buttonIconsSprite.paint(graphics);
            x += buttonIconWidth;
        }
        buttonIconsSprite.setFrame(frame + 2);
        buttonIconsSprite.setPosition(x, y);
        buttonIconsSprite.paint(graphics);
    }

    /**
     * sizes and places the menu column from the item count, bottom-aligned to the screen. For
     * example, 3 items with 40-pixel buttons give a gap of 10 and, without a header, 3*40 + 5*10 =
     * 170; 20-pixel background rows snap that to 8 rows or 160.
     */
    public static void layoutMenu(int maxItems, boolean hasHeader) {
        menuItemGap = buttonHeight / 4;
        menuItemCount = maxItems;
        if (hasHeader) {
            // with a header the column also holds one head-line height, and screens 360 or more
            // wide get one extra gap.
            menuAreaHeight = maxItems * buttonHeight + (maxItems + 1) * menuItemGap + headLineBgHeight;
            if (ScreenSize.width >= 360) {
                menuAreaHeight = maxItems * buttonHeight + (maxItems + 2) * menuItemGap + headLineBgHeight;
            }
        } else {
            menuAreaHeight = maxItems * buttonHeight + (maxItems + 2) * menuItemGap;
        }
        // snap sizes down to whole background tiles
        menuAreaHeight = (menuRows = menuAreaHeight / buttonBgFrameHeight) * buttonBgFrameHeight;
        // width left after both corner panels (two frames minus halfPad each) and a further
        // quarter of one panel; e.g. 240 - 2*30 - 7 = 173, which snaps to 8 frames = 160 and gives
        // menuX = 40.
        menuWidth = ScreenSize.width - ((buttonBgFrameWidth * 2) - buttonHalfPad) * 2 - ((buttonBgFrameWidth * 2) - buttonHalfPad) / 4;
        menuColumns = menuWidth / buttonBgFrameWidth;
        menuWidth = menuColumns * buttonBgFrameWidth;
        menuX = ScreenSize.width - menuWidth >> 1;
        menuTop = ScreenSize.height - menuAreaHeight;
        // buttons are narrower than the column by half a button tile (a third on a 176x220 screen)
        // and are then snapped down to whole button tiles.
        menuItemWidth = menuWidth - buttonTileWidth / 2;
        if (ScreenSize.width == 176 && ScreenSize.height == 220) {
            menuItemWidth = menuWidth - buttonTileWidth / 3;
        }
        menuItemCols = menuItemWidth / buttonTileWidth;
        menuItemWidth = menuItemCols * buttonTileWidth;
        menuItemX = ScreenSize.width - menuItemWidth >> 1;
        menuItemTop = menuTop + menuItemGap;
        // the coin bar is three quarters of the button width, snapped down to whole head-line
        // tiles, and centred by coinsX.
        panelInnerWidth = 3 * menuItemWidth / 4;
        panelCols = panelInnerWidth / headLineBgWidth;
        panelInnerWidth = panelCols * headLineBgWidth;
        coinsX = ScreenSize.width - panelInnerWidth >> 1;
        coinOffsetY = headLineBgHeight - coinHeight >> 1;
        // y of the first label, centring one text line inside the first button; loadMenuLabels
        // adds one button pitch per item.
        menuTextY = menuItemTop + (buttonHeight - TextRenderer.lineHeight(0) >> 1);
        menuItemYs = new int[menuItemCount];
        int offset = 0;
        // offset is 0 for the first pass but multiplies item 0 anyway, so every entry works out to
        // menuItemTop + item * (menuItemGap + buttonHeight).
        for (int item = 0; item < menuItemCount; item++) {
            menuItemYs[item] = menuItemTop + offset * item;
            offset = menuItemGap + buttonHeight;
        }
    }

    /**
     * paints the menu column with one top row of background frames starting at 0 and menuRows rows
     * starting at 3, each row as wide as menuColumns tiles (two ends plus menuColumns - 2
     * middles).
     */
    public static void paintMenuBackground(Graphics graphics) {
        int rowY = menuTop;
        paintButtonStrip(graphics, menuX, rowY, menuColumns - 2, 0);
        rowY += buttonBgFrameHeight;
        for (int row = 0; row < menuRows; row++) {
            paintButtonStrip(graphics, menuX, rowY, menuColumns - 2, 3);
            rowY += buttonBgFrameHeight;
        }
    }

    /**
     * bounds are exclusive on every side, so a touch exactly on left, top, right or bottom counts
     * as outside.
     */
    public static boolean isInside(int eventX, int eventY, int left, int top, int right, int bottom) {
        if (eventX > left && eventX < right && eventY > top && eventY < bottom) {
            return true;
        }
        return false;
    }

    /**
     * returns the index of the first button whose rectangle strictly contains the touch, or -1
     * when none does; it reads the positions set by the last layoutMenu.
     */
    public static int menuItemAt(int eventX, int eventY) {
        int count = menuItemYs.length;
        for (int idx = 0; idx < count; idx++) {
            if (eventX > menuItemX && eventX < menuItemX + menuItemWidth && eventY > menuItemYs[idx] && eventY < menuItemYs[idx] + buttonHeight) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * paints a button from bgSprite with middleCount middle tiles and centres the label on it; the
     * width is taken as (middleCount + 2) * buttonTileWidth, so bgSprite needs frames of that tile
     * width.
     */
    public static void drawButton(Graphics graphics, int x, int y, int middleCount, Sprite bgSprite, String label) {
        paintSpriteRow(graphics, x, y, middleCount, 0, bgSprite);
        int textWidth = TextRenderer.stringWidth(label, 0);
        int textHeight = TextRenderer.lineHeight(0);
        int textY = y + (buttonHeight - textHeight >> 1);
        int textX = x + ((middleCount + 2) * buttonTileWidth - textWidth >> 1);
        // this is a reference comparison, so the highlight font is used only when the exact
        // buttonOnSprite object is passed.
        if (bgSprite == buttonOnSprite) {
            TextRenderer.highlightFont.drawString(graphics, textX, textY, label);
        } else {
            TextRenderer.normalFont.drawString(graphics, textX, textY, label);
        }
    }

    /**
     * shorthand for paintSpriteRow with the center argument set to 0.
     */
    private static void paintSpriteRowDefault(Graphics graphics, int x, int y, int middleCount, Sprite bgSprite) {
        paintSpriteRow(graphics, x, y, middleCount, 0, bgSprite);
    }

    /**
     * paints frame 0, then frame 1 middleCount times, then frame 2, moving right by the sprite's
     * own frame width each time; a middleCount of 0 or less gives just the two ends.
     */
    private static void paintSpriteRow(Graphics graphics, int x, int y, int middleCount, int center, Sprite bgSprite) {
        bgSprite.setFrame(0);
        bgSprite.setPosition(x, y);
        bgSprite.paint(graphics);
        x += bgSprite.getWidth();
        for (int col = 0; col < middleCount; col++) {
            bgSprite.setFrame(1);
            bgSprite.setPosition(x, y);
            bgSprite.paint(graphics);
            x += bgSprite.getWidth();
        }
        bgSprite.setFrame(2);
        bgSprite.setPosition(x, y);
        bgSprite.paint(graphics);
    }

    /**
     * same left, middle, right pattern as paintSpriteRow, but on button_icons_bg, starting from
     * the given frame and using the next two for middle and right.
     */
    private static void paintButtonStrip(Graphics graphics, int x, int y, int middleCount, int frame) {
        buttonIconsBgSprite.setFrame(frame);
        buttonIconsBgSprite.setPosition(x, y);
        buttonIconsBgSprite.paint(graphics);
        x += buttonBgFrameWidth;
        for (int col = 0; col < middleCount; col++) {
            buttonIconsBgSprite.setFrame(frame + 1);
            buttonIconsBgSprite.setPosition(x, y);
            buttonIconsBgSprite.paint(graphics);
            x += buttonBgFrameWidth;
        }
        buttonIconsBgSprite.setFrame(frame + 2);
        buttonIconsBgSprite.setPosition(x, y);
        buttonIconsBgSprite.paint(graphics);
    }

    /**
     * draws the coin bar along the bottom of the screen: head-line tiles from x, the coin icon
     * half a coin width in, and the count centred over panelInnerWidth. Both panelInnerWidth and
     * coinOffsetY come from layoutMenu.
     */
    public static void drawCoins(Graphics graphics, int x, int middleCount, boolean unused, int coins) {
        int y = ScreenSize.height - headLineBgHeight;
        String text = String.valueOf(coins);
        int textX = x + (panelInnerWidth - TextRenderer.stringWidth(text, 0) >> 1);
        int textY = y + (headLineBgHeight - TextRenderer.lineHeight(0) >> 1);
        paintHeadLine(graphics, x, y, middleCount, 0);
        // an anchor of 0 is treated as top-left by MIDP Graphics, so x and y are the icon's
        // top-left corner.
        graphics.drawImage(coinImage, x + coinWidth / 2, y + coinOffsetY, 0);
        TextRenderer.normalFont.drawString(graphics, textX, textY, text);
    }

    /**
     * paints a head-line row: frame 0, frame 1 middleCount times, then frame 2, each one head-line
     * tile apart; the frame argument is not read.
     */
    private static void paintHeadLine(Graphics graphics, int x, int y, int middleCount, int frame) {
        headLineBgSprite.setFrame(0);
        headLineBgSprite.setPosition(x, y);
        headLineBgSprite.paint(graphics);
        x += headLineBgWidth;
        for (int col = 0; col < middleCount; col++) {
            headLineBgSprite.setFrame(1);
            headLineBgSprite.setPosition(x, y);
            headLineBgSprite.paint(graphics);
            x += headLineBgWidth;
        }
        headLineBgSprite.setFrame(2);
        headLineBgSprite.setPosition(x, y);
        headLineBgSprite.paint(graphics);
    }

    /**
     * picks the label set for a menu screen from the palette and screen id, then precomputes where
     * each label is drawn. A screen id that no case matches leaves menuLabels as the previous call
     * set it.
     */
    public static void loadMenuLabels(int screenId, int palette) {
        // the position arrays are sized from menuItemCount, so layoutMenu has to run first, and
        // the chosen label set needs at least that many entries for the loop below.
        labelXs = new int[menuItemCount];
        labelYs = new int[menuItemCount];
        if (palette == 0) {
            switch (screenId) {
                case 1:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_1").toUpperCase(), LocaleText.texts.get("MENU_2").toUpperCase(), LocaleText.texts.get("MENU_3").toUpperCase(), LocaleText.texts.get("MENU_4").toUpperCase()};
                    break;
                case 2:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_17").toUpperCase() + " " + LocaleText.texts.get("MENU_18").toUpperCase(), LocaleText.texts.get("MENU_20").toUpperCase(), LocaleText.texts.get("MENU_21").toUpperCase(), LocaleText.texts.get("MENU_22").toUpperCase()};
                    break;
                case 3:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_11").toUpperCase(), LocaleText.texts.get("MENU_12").toUpperCase()};
                    break;
                case 4:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_13").toUpperCase()};
                    break;
                case 5:
                    // this screen shows the entry fee number itself instead of a localized word.
                    menuLabels = new String[]{String.valueOf(GameData.entryFee)};
                    break;
                case 7:
                    menuLabels = new String[]{LocaleText.texts.get("BUY").toUpperCase()};
                    break;
                case 11:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_5").toUpperCase(), LocaleText.texts.get("MENU_6").toUpperCase(), LocaleText.texts.get("MENU_8").toUpperCase()};
                    break;
                case 15:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_1").toUpperCase()};
                    break;
                case -2:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_17").toUpperCase() + " " + LocaleText.texts.get("MENU_19").toUpperCase(), LocaleText.texts.get("MENU_20").toUpperCase(), LocaleText.texts.get("MENU_21").toUpperCase(), LocaleText.texts.get("MENU_22").toUpperCase()};
                    break;
            }
        } else if (palette == 1) {
            switch (screenId) {
                case 2:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_9").toUpperCase(), LocaleText.texts.get("MENU_10").toUpperCase(), LocaleText.texts.get("MENU_4").toUpperCase()};
                    break;
                case 3:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_17").toUpperCase() + " " + LocaleText.texts.get("MENU_18").toUpperCase(), LocaleText.texts.get("MENU_20").toUpperCase(), LocaleText.texts.get("MENU_21").toUpperCase(), LocaleText.texts.get("MENU_22").toUpperCase()};
                    break;
                case 7:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_23").toUpperCase(), LocaleText.texts.get("MENU_10").toUpperCase()};
                    break;
                case 8:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_1").toUpperCase()};
                    break;
                case 9:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_10").toUpperCase()};
                    break;
                case 10:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_10").toUpperCase()};
                    break;
                case -3:
                    menuLabels = new String[]{LocaleText.texts.get("MENU_17").toUpperCase() + " " + LocaleText.texts.get("MENU_19").toUpperCase(), LocaleText.texts.get("MENU_20").toUpperCase(), LocaleText.texts.get("MENU_21").toUpperCase(), LocaleText.texts.get("MENU_22").toUpperCase()};
                    break;
            }
        }
        for (int i = 0; i < labelXs.length; i++) {
            // each label is centred across the button width; its y steps by one button pitch, the
            // same spacing as menuItemYs, so text lines up with its button.
            labelXs[i] = menuItemX + (menuItemWidth - TextRenderer.stringWidth(menuLabels[i], 0) >> 1);
            labelYs[i] = menuTextY + (menuItemGap + buttonHeight) * i;
        }
    }

    /**
     * paints every menu button with its label, lit for the selected index and unlit otherwise;
     * passing -1 or any out-of-range index leaves all buttons unlit.
     */
    public static void paintMenuItems(Graphics graphics, int selected) {
        int y = menuItemTop;
        for (int i = 0; i < menuItemCount; i++) {
            if (i == selected) {
                // menuItemCols - 2 middle tiles plus the two ends make each button exactly
                // menuItemWidth wide.
                paintSpriteRowDefault(graphics, menuItemX, y, menuItemCols - 2, buttonOnSprite);
                TextRenderer.highlightFont.drawString(graphics, labelXs[i], labelYs[i], menuLabels[i]);
            } else {
                paintSpriteRowDefault(graphics, menuItemX, y, menuItemCols - 2, buttonOffSprite);
                TextRenderer.normalFont.drawString(graphics, labelXs[i], labelYs[i], menuLabels[i]);
            }
            y += menuItemGap + buttonHeight;
        }
    }

    /**
     * centres the menu_top banner horizontally and the text inside it, and centres the text
     * vertically against a banner drawn at y = 0; drawHeader uses the stored values.
     */
    public static void setTitle(String text) {
        topBarX = ScreenSize.width - menuTopWidth >> 1;
        topBarTextX = topBarX + (menuTopWidth - TextRenderer.stringWidth(text, 0) >> 1);
        topBarTextY = menuTopHeight - TextRenderer.lineHeight(0) >> 1;
        topBarText = text;
    }

    /**
     * draws the banner and title at the positions from the last setTitle, so setTitle must be
     * called before the first draw.
     */
    public static void drawHeader(Graphics graphics) {
        graphics.drawImage(menuTopImage, topBarX, 0, 0);
        TextRenderer.normalFont.drawString(graphics, topBarTextX, topBarTextY, topBarText);
    }

    /**
     * rounds tile counts up so the pattern covers the whole area; e.g. a 100-wide area with
     * 30-wide tiles gives 3 full tiles, and since 90 < 100 it needs 4.
     */
    public static void computePatternTiles(int areaWidth, int areaHeight) {
        int fullTiles = areaWidth / patternWidth;
        int rowTiles = areaHeight / patternHeight;
        if (fullTiles * patternWidth < areaWidth) {
            tilesAcross = fullTiles + 1;
        } else {
            tilesAcross = fullTiles;
        }
        if (rowTiles * patternHeight < areaHeight) {
            tilesDown = rowTiles + 1;
        } else {
            tilesDown = rowTiles;
        }
    }

    /**
     * draws the pattern grid from x, y; when the counts were rounded up, the last row and column
     * run past the area's edge.
     */
    public static void paintPattern(Graphics graphics, int x, int y) {
        for (int row = 0; row < tilesDown; row++) {
            for (int col = 0; col < tilesAcross; col++) {
                graphics.drawImage(patternImage, x + col * patternWidth, y + row * patternHeight, 0);
            }
        }
    }

    /**
     * rounds the dialog size up to whole tiles, centres it on screen, and returns {x, y, tilesX,
     * tilesY} in the order drawDialog takes them; e.g. 150 wide with 16-pixel tiles gives 10
     * tiles, 160 pixels, and x = (240 - 160) / 2 = 40 on a 240-wide screen.
     */
    public static int[] layoutDialog(int areaWidth, int areaHeight) {
        int fullTiles = areaWidth / dialogTileWidth;
        int rowTiles = areaHeight / dialogTileHeight;
        if (fullTiles * dialogTileWidth < areaWidth) {
            dialogTilesX = fullTiles + 1;
        } else {
            dialogTilesX = fullTiles;
        }
        if (rowTiles * dialogTileHeight < areaHeight) {
            dialogTilesY = rowTiles + 1;
        } else {
            dialogTilesY = rowTiles;
        }
        dialogPixelWidth = dialogTilesX * dialogTileWidth;
        dialogPixelHeight = dialogTilesY * dialogTileHeight;
        dialogX = ScreenSize.width - dialogPixelWidth >> 1;
        dialogY = ScreenSize.height - dialogPixelHeight >> 1;
        return new int[]{dialogX, dialogY, dialogTilesX, dialogTilesY};
    }

    /**
     * draws a top row from frame 0, tilesY - 2 body rows from frame 3, and a bottom row from frame
     * 6; each row is tilesX tiles, two ends plus tilesX - 2 middles.
     */
    public static void drawDialog(Graphics graphics, int x, int y, int tilesX, int tilesY) {
        paintDialogRow(graphics, x, y, tilesX - 2, 0);
        y += dialogTileHeight;
        // when tilesY is 2 or less the loop is skipped and only the top and bottom rows are drawn,
        // directly on top of each other.
        for (int row = 0; row < tilesY - 2; row++) {
            paintDialogRow(graphics, x, y, tilesX - 2, 3);
            y += dialogTileHeight;
        }
        paintDialogRow(graphics, x, y, tilesX - 2, 6);
    }

    /**
     * a negative middle count is raised to 0, so even one or zero tiles across still draws both
     * end frames side by side.
     */
    private static void paintDialogRow(Graphics graphics, int x, int y, int middleCount, int frame) {
        if (middleCount <= 0) {
            middleCount = 0;
        }
        dialogBgSprite.setFrame(frame);
        dialogBgSprite.setPosition(x, y);
        dialogBgSprite.paint(graphics);
        x += dialogTileWidth;
        for (int col = 0; col < middleCount; col++) {
            dialogBgSprite.setFrame(frame + 1);
            dialogBgSprite.setPosition(x, y);
            dialogBgSprite.paint(graphics);
            x += dialogTileWidth;
        }
        dialogBgSprite.setFrame(frame + 2);
        dialogBgSprite.setPosition(x, y);
        dialogBgSprite.paint(graphics);
    }

    /**
     * same rounding and centring as layoutDialog but with text_bg tiles, returning {x, y, tilesX,
     * tilesY} for drawInnerBox.
     */
    public static int[] layoutInnerBox(int areaWidth, int areaHeight) {
        int fullTiles = areaWidth / innerTileWidth;
        int rowTiles = areaHeight / innerTileHeight;
        if (fullTiles * innerTileWidth < areaWidth) {
            textBoxTilesX = fullTiles + 1;
        } else {
            textBoxTilesX = fullTiles;
        }
        if (rowTiles * innerTileHeight < areaHeight) {
            textBoxTilesY = rowTiles + 1;
        } else {
            textBoxTilesY = rowTiles;
        }
        textBoxPixelWidth = textBoxTilesX * innerTileWidth;
        textBoxPixelHeight = textBoxTilesY * innerTileHeight;
        textBoxX = ScreenSize.width - textBoxPixelWidth >> 1;
        textBoxY = ScreenSize.height - textBoxPixelHeight >> 1;
        return new int[]{textBoxX, textBoxY, textBoxTilesX, textBoxTilesY};
    }

    /**
     * draws the inner box in the same nine-frame pattern as drawDialog: frames 0 to 2 on top, 3 to
     * 5 in the body, 6 to 8 at the bottom.
     */
    public static void drawInnerBox(Graphics graphics, int x, int y, int tilesX, int tilesY) {
        paintTextBoxRow(graphics, x, y, tilesX - 2, 0);
        y += innerTileHeight;
        for (int row = 0; row < tilesY - 2; row++) {
            paintTextBoxRow(graphics, x, y, tilesX - 2, 3);
            y += innerTileHeight;
        }
        paintTextBoxRow(graphics, x, y, tilesX - 2, 6);
    }

    /**
     * like paintDialogRow, clamps a negative middle count to 0 so both end frames always appear.
     */
    private static void paintTextBoxRow(Graphics graphics, int x, int y, int middleCount, int frame) {
        if (middleCount <= 0) {
            middleCount = 0;
        }
        textBgSprite.setFrame(frame);
        textBgSprite.setPosition(x, y);
        textBgSprite.paint(graphics);
        x += innerTileWidth;
        for (int col = 0; col < middleCount; col++) {
            textBgSprite.setFrame(frame + 1);
            textBgSprite.setPosition(x, y);
            textBgSprite.paint(graphics);
            x += innerTileWidth;
        }
        textBgSprite.setFrame(frame + 2);
        textBgSprite.setPosition(x, y);
        textBgSprite.paint(graphics);
    }

    /**
     * pixel width of a run of characters, always measured with TextRenderer's font 0.
     */
    private static int measureChars(char[] chars, int offset, int length, int palette) {
        return TextRenderer.getFont(0).charsWidth(chars, offset, length);
    }

    // splits the text into lines no wider than lineLength, breaking at spaces and newlines
    public static final void wrapText(String input, int lineLength, int areaHeight, int palette, boolean unused) {
        // lastMatchEnd marks the last break where the line still fitted, and 0 means no break has
        // been recorded yet; currentStart is where the line being built begins.
        char[] chars = input.toCharArray();
        Vector segments = new Vector();
        int length = chars.length;
        int lastMatchEnd = 0;
        int currentStart = 0;
        for (int scanIndex = 0; scanIndex < length; scanIndex++) {
            if (chars[scanIndex] == ' ' || chars[scanIndex] == '\n') {
                int lineSegmentWidth = measureChars(chars, currentStart, scanIndex - currentStart, palette);
                // a line must be strictly narrower than lineLength, so a run that is exactly
                // lineLength wide counts as too wide.
                if (lineSegmentWidth < lineLength) {
                    if (chars[scanIndex] == '\n') {
                        segments.addElement(new String(chars, currentStart, scanIndex - currentStart));
                        lastMatchEnd = scanIndex + 1;
                        currentStart = scanIndex + 1;
                    } else {
                        // at a space that still fits, the space is only remembered as a possible
                        // break; the line goes on growing.
                        lastMatchEnd = scanIndex;
                    }
                } else if (lastMatchEnd != 0) {
                    // too wide: emit up to the last fitting break and start the next line at that
                    // break character. For a newline, scanIndex is stepped back so that the same
                    // newline is checked again against the new, shorter line.
                    segments.addElement(new String(chars, currentStart, lastMatchEnd - currentStart));
                    if (chars[scanIndex] == '\n') {
                        scanIndex--;
                    }
                    currentStart = lastMatchEnd;
                    lastMatchEnd = scanIndex + 1;
                } else {
                    // no earlier break exists, so the whole run up to this break is emitted even
                    // though it is wider than lineLength.
                    segments.addElement(new String(chars, currentStart, scanIndex - currentStart));
                    lastMatchEnd = scanIndex + 1;
                    currentStart = scanIndex + 1;
                }
            }
        }
        // the text after the last break is handled here: kept whole if it fits, or split at the
        // last fitting break, skipping the break character itself.
        if (currentStart < length) {
            if (measureChars(chars, currentStart, chars.length - currentStart, palette) < lineLength) {
                segments.addElement(new String(chars, currentStart, length - currentStart).trim());
            } else {
                segments.addElement(new String(chars, currentStart, lastMatchEnd - currentStart).trim());
                segments.addElement(new String(chars, lastMatchEnd + 1, chars.length - lastMatchEnd - 1).trim());
            }
        }
        System.gc();
        textLines = segments;
        lineCount = segments.size();
        textStartLine = 0;
        // one line height is kept back as margin; e.g. a 200-pixel area with 20-pixel lines leaves
        // 180, room for 9 lines.
        int spareHeight = areaHeight - TextRenderer.lineHeight(0);
        lineHeight = TextRenderer.lineHeight(0);
        visibleLines = spareHeight / lineHeight;
        visibleLines = visibleLines > lineCount ? lineCount : visibleLines;
        scrollOffset = 0;
        // centres the visible block in the spare height and then adds half a line; with 5 lines in
        // that area, (180 - 100) / 2 + 10 = 50.
        textTopOffset = spareHeight - visibleLines * lineHeight >> 1;
        textTopOffset += TextRenderer.lineHeight(0) >> 1;
        // a new text starts unscrolled, and drag tracking starts again from y = 0.
        lastTouchY = 0;
        for (int i = 0; i < lineCount; i++) {
            // each line is centred on the full screen width, whatever area it was wrapped for.
            lineXs[i] = ScreenSize.width - TextRenderer.stringWidth(textLines.elementAt(i).toString(), 0) >> 1;
        }
    }

    /**
     * draws visibleLines lines starting from scrollOffset, top-down from y + textTopOffset; it
     * returns early when wrapText produced no lines.
     */
    public static final void paintWrappedText(Graphics graphics, int y) {
        if (lineCount == 0) {
            return;
        }
        textDrawY = y;
        textDrawY += textTopOffset;
        for (int i = 0; i < visibleLines; i++) {
            TextRenderer.drawString(graphics, lineXs[scrollOffset + i], textDrawY, textLines.elementAt(scrollOffset + i).toString(), 0);
            textDrawY += lineHeight;
        }
    }

    /**
     * advances one line but never past lineCount - visibleLines, so the last page stays full; with
     * 12 lines and 9 visible the offset stops at 3.
     */
    public static void scrollDown() {
        if (++scrollOffset > lineCount - visibleLines) {
            scrollOffset = lineCount - visibleLines;
        }
    }

    /**
     * moves back one line and stops at the first line.
     */
    public static void scrollUp() {
        if (--scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * centres the title on title_bg, then lifts it by an eighth of the banner height; a 40-pixel
     * banner moves the text up 5 pixels.
     */
    public static void paintTitle(Graphics graphics, int x, int y, String title) {
        int textWidth = TextRenderer.stringWidth(title, 0);
        int textHeight = TextRenderer.lineHeight(0);
        int textX = x + (titleW - textWidth >> 1);
        int textY = y + (titleHeight - textHeight >> 1);
        textY -= titleHeight / 8;
        graphics.drawImage(titleBgImage, x, y, 0);
        TextRenderer.drawString(graphics, textX, textY, title, 0);
    }

    // scrolls one line once the drag has moved at least one line height
    public static boolean handleDrag(int newY) {
        // a finger moving up gives a smaller newY and a positive delta, which scrolls down; only
        // one line scrolls per call however far the drag went.
        int delta = lastTouchY - newY;
        if (Math.abs(delta) >= TextRenderer.lineHeight(0)) {
            if (delta < 0) {
                scrollUp();
            }
            if (delta > 0) {
                scrollDown();
            }
            // lastTouchY moves only when a scroll happens, so small moves add up until they reach
            // a full line height; the return value tells the caller whether the text moved.
            lastTouchY = newY;
            return true;
        }
        return false;
    }

    /**
     * sets the shared InputFlags.enabled flag; disableInput clears it.
     */
    public static void enableInput() {
        InputFlags.enabled = true;
    }

    public static void disableInput() {
        InputFlags.enabled = false;
    }
}
