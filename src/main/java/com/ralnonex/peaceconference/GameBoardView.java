/*
 * Draws a five-screen puzzle front end on one Android view and turns taps on it into engine, sound
 * and navigation calls. m_ScreenState picks the screen: 1 newspaper menu, 2 level selector, 3 game
 * board, 4 volume options, 5 pausing and credits. For screens 1 to 4, setScreenState records the
 * new screen, raises that screen's pending flag and turns touch off; the next onDraw rebuilds the
 * click regions in m_clickRegionMap for that screen and turns touch back on, and onTouchEvent
 * passes each ACTION_DOWN position to handleTap, which hit-tests those regions. The first onDraw
 * only paints the background, and the second derives the scaled sizes and bitmaps through
 * layoutForRect before any screen is drawn. Solved levels are kept as a 60-character flag string
 * in shared preferences, written by handleTap and read back by the level selector.
 */
package com.ralnonex.peaceconference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Drawing, touch handling and screen changes share the same fields, so onDraw, onTouchEvent and
 * setScreenState are synchronized on this view; handleTap and the build methods are only reached
 * from inside them.
 */
public class GameBoardView
extends View
{
    /**
     * Heading drawn centred on the options screen at m_volumeTitleY, below the volume label at
     * m_volumeLabelY; it is kept as a char array so onDraw can measure it with the char-array
     * overload of measureText.
     */
    private static final char[] volumeChars = "VOLUME".toCharArray();

    // drawing objects
    private Bitmap m_unusedBitmapF = null;
    private Bitmap m_unusedBitmapG = null;
    /**
     * Source bitmaps decoded once in the constructor at resource size; nothing draws them
     * directly, but layoutForRect scales fresh copies from them each time it runs.
     */
    private Bitmap m_chairBitmap = null;
    private Bitmap m_tableBitmap = null;
    private Bitmap m_redPieceBitmap = null;
    private Bitmap m_greenPieceBitmap = null;
    private Bitmap m_bluePieceBitmap = null;
    private Bitmap m_yellowPieceBitmap = null;
    private Bitmap m_blackPieceBitmap = null;

    /**
     * The plain figure bitmaps come from the same red, green, blue, yellow and black resources as
     * the piece bitmaps above; these are scaled to m_figureSpriteSize for the figure panel, while
     * the pieces are scaled to cell and token sizes.
     */
    private Bitmap m_redFigureBitmap = null;
    private Bitmap m_redFigureSelectedBitmap = null;
    private Bitmap m_greenFigureBitmap = null;
    private Bitmap m_greenFigureSelectedBitmap = null;
    private Bitmap m_blueFigureBitmap = null;
    private Bitmap m_blueFigureSelectedBitmap = null;
    private Bitmap m_yellowFigureBitmap = null;
    private Bitmap m_yellowFigureSelectedBitmap = null;
    private Bitmap m_blackFigureBitmap = null;
    private Bitmap m_blackFigureSelectedBitmap = null;

    private Bitmap m_unusedBitmapY = null;
    private Bitmap m_unusedBitmapZ = null;

    // scaled drawing objects
    private Bitmap m_chairSmallBitmap = null;
    /**
     * Copies at m_cellSize by m_cellHeight for the playing field; layoutForRect replaces each of
     * them with a new bitmap whenever it runs.
     */
    private Bitmap m_tableSmallBitmap = null;
    private Bitmap m_redPieceSmallBitmap = null;
    private Bitmap m_greenPieceSmallBitmap = null;
    private Bitmap m_bluePieceSmallBitmap = null;
    private Bitmap m_yellowPieceSmallBitmap = null;
    private Bitmap m_blackPieceSmallBitmap = null;

    /**
     * Figure panel sprites, each m_figureSpriteSize square; the selected variant is drawn for the
     * slot whose number plus one equals m_selectedFigure.
     */
    private Bitmap m_redFigureScaledBitmap = null;
    private Bitmap m_redFigureSelectedScaledBitmap = null;
    private Bitmap m_greenFigureScaledBitmap = null;
    private Bitmap m_greenFigureSelectedScaledBitmap = null;
    private Bitmap m_blueFigureScaledBitmap = null;
    private Bitmap m_blueFigureSelectedScaledBitmap = null;
    private Bitmap m_yellowFigureScaledBitmap = null;
    private Bitmap m_yellowFigureSelectedScaledBitmap = null;
    private Bitmap m_blackFigureScaledBitmap = null;
    private Bitmap m_blackFigureSelectedScaledBitmap = null;

    /**
     * Pieces at m_chairTokenSize for the chair restriction list, drawn in pairs near the top left
     * of the game screen.
     */
    private Bitmap m_redPieceTinyBitmap = null;
    private Bitmap m_greenPieceTinyBitmap = null;
    private Bitmap m_bluePieceTinyBitmap = null;
    private Bitmap m_yellowPieceTinyBitmap = null;
    private Bitmap m_blackPieceTinyBitmap = null;
    private Bitmap m_tableTinyBitmap = null;

    /**
     * Pieces, table and chair at m_tableTokenSize for the table restriction diamond; the chair
     * token fills the diamond positions no restriction uses.
     */
    private Bitmap m_redTokenBitmap = null;
    private Bitmap m_greenTokenBitmap = null;
    private Bitmap m_blueTokenBitmap = null;
    private Bitmap m_yellowTokenBitmap = null;
    private Bitmap m_blackTokenBitmap = null;
    private Bitmap m_tableTokenBitmap = null;
    private Bitmap m_chairTokenBitmap = null;
    /**
     * A second copy of the table resource, kept as the source of the unsolved level cell bitmap.
     */
    private Bitmap m_tableSourceBitmap = null;

    /**
     * Level selector cells at m_levelCellSize; the solved variant is chosen when the level's flag
     * character is not '0'.
     */
    private Bitmap m_levelCellBitmap = null;
    private Bitmap m_tableSolvedBitmap = null;
    private Bitmap m_levelCellSolvedBitmap = null;

    /**
     * Greyed figures replace the coloured ones in the panel when no figures of that slot's colour
     * remain; a grey and a grey-selected variant exist so the selection stays visible on an
     * exhausted slot.
     */
    private Bitmap m_redFigureGreyBitmap = null;
    private Bitmap m_greenFigureGreyBitmap = null;
    private Bitmap m_blueFigureGreyBitmap = null;
    private Bitmap m_yellowFigureGreyBitmap = null;
    private Bitmap m_blackFigureGreyBitmap = null;

    private Bitmap m_redFigureGreyScaledBitmap = null;
    private Bitmap m_greenFigureGreyScaledBitmap = null;
    private Bitmap m_blueFigureGreyScaledBitmap = null;
    private Bitmap m_yellowFigureGreyScaledBitmap = null;
    private Bitmap m_blackFigureGreyScaledBitmap = null;

    private Bitmap m_redFigureGreySelectedBitmap = null;
    private Bitmap m_greenFigureGreySelectedBitmap = null;
    private Bitmap m_blueFigureGreySelectedBitmap = null;
    private Bitmap m_yellowFigureGreySelectedBitmap = null;
    private Bitmap m_blackFigureGreySelectedBitmap = null;

    private Bitmap m_redFigureGreySelectedScaledBitmap = null;
    private Bitmap m_greenFigureGreySelectedScaledBitmap = null;
    private Bitmap m_blueFigureGreySelectedScaledBitmap = null;
    private Bitmap m_yellowFigureGreySelectedScaledBitmap = null;
    private Bitmap m_blackFigureGreySelectedScaledBitmap = null;

    /**
     * Background of the menu screen, scaled to the whole 480 by 800 design area.
     */
    private Bitmap m_newspaperBitmap = null;
    private Bitmap m_newspaperScaledBitmap = null;

    // core game resources
    private GameEngine m_gameEngine = null;
    /**
     * Receives track changes through playTrack, gains through setVolumes and numeric events
     * through handleEvent.
     */
    private SoundManager m_gameEvents = null;
    private VolumeSettings m_volumeSettings = null;

    // local variables
    private GameEngine.GameState m_gameState = null;
    private boolean unusedFlagK = false;
    /**
     * Filled by getLevelInfo each time screen 3 is entered; supplies the figure count per colour,
     * the 5 by 5 chair restriction flags and the per-colour table restriction counts drawn on the
     * game screen.
     */
    private GameEngine.LevelInfo m_levelInfo = null;
    private boolean unusedFlagM = false;
    /**
     * Set once in the constructor from the dimensions the engine reports for index 0; the grid
     * loops in buildGameHitAreas and onDraw and the index formula in handleTap use these values
     * for every level.
     */
    private int m_boardWidth = 0;
    private int m_boardHeight = 0;
    /**
     * Holds the regions of the current screen only; every build method clears it first, so a
     * screen's regions are replaced as soon as the next screen draws for the first time.
     */
    private RegionList m_clickRegionMap = null;
    private RegionList.RegionInfo m_clickRegion = null;

    /**
     * Playing field cell size in pixels, used both as the size of the cell bitmaps and as the step
     * between cells and their regions.
     */
    private int m_cellSize = 0;
    private int m_cellHeight = 0;

    /**
     * Screen offset of the top-left corner of the 480 by 800 design area after centring; drawn
     * positions and click regions add it, except the level grid tops, which use m_levelGridTop
     * alone in both places.
     */
    private int m_boardOriginX = 0;
    private int m_boardOriginY = 0;

    /**
     * Smaller of width / 480 and height / 800, so the whole design area fits inside the view.
     */
    private double m_scaleFactor = 0.0;

    /**
     * Two-step start-up: while this is set, onDraw paints only the background, then raises
     * m_layoutPending and invalidates so the next draw can measure the clip bounds.
     */
    private boolean m_firstDrawPending = false;
    private boolean m_layoutPending = false;
    /**
     * One pending flag per screen: setScreenState raises it, and the next onDraw for that screen
     * builds the click regions, clears it and enables touch. Screen 5 has no such flag.
     */
    private boolean m_menuPending = false;
    private boolean m_levelSelectPending = false;
    private boolean m_gamePending = false;
    private boolean m_optionsPending = false;
    /**
     * Cleared by setScreenState for screens 1 to 4 and set again once the next draw has built that
     * screen's regions, so taps in between are ignored rather than tested against the previous
     * screen's regions.
     */
    private boolean m_touchEnabled = false;
    /**
     * 0 means no figure chosen; 1 to 4 are panel slot numbers plus one, set in handleTap and reset
     * to 0 on entering screen 3.
     */
    private int m_selectedFigure = 0;

    /**
     * Fields ending in Base are positions and sizes in a 480 by 800 design space; layoutForRect
     * stores floor(base * scale) in the matching field without the suffix, so a base of 120 at
     * scale 2.25 becomes 270.
     */
    private int m_boardTopBase = 120;
    private int m_menuLeftGapBase = 56;
    private int m_boardAreaHeightBase = 448;
    private int m_unusedIntAA = m_boardAreaHeightBase;
    private int m_figurePanelGapBase = 26;

    private int m_chairAreaTopBase = 120;
    private int m_figureSpriteSizeBase = 120;
    private int m_chairAreaLeftBase = 16;
    private int m_figureAreaTopBase = 16;

    /**
     * Origin of the table restriction diamond: x 320 in design pixels puts its left token column
     * at 320, with the central table one token size further right.
     */
    private int m_restrictionOriginXBase = 320;
    private int m_restrictionOriginYBase = 0;

    private int m_chairRestrictionTopBase = 5;
    private int m_chairRestrictionStepBase = 5;
    private int m_chairPairGapBase = 40;
    private int m_chairTokenSizeBase = 52;
    private int m_tableRestrictionSpanBase = 120;
    private int m_tableRestrictionOffsetBase = 0;
    private int m_tableTokenSizeBase = 40;
    private int m_tableRestrictionYBase = 0;

    private int m_restrictionOriginX = 0;
    private int m_restrictionOriginY = 0;
    private int m_chairRestrictionTop = 0;
    private int m_chairRestrictionStep = 0;
    private int m_chairPairGap = 0;
    private int m_chairTokenSize = 0;
    private int m_tableRestrictionSpan = 0;
    private int m_tableRestrictionOffset = 0;
    private int m_tableTokenSize = 0;
    private int m_tableRestrictionY = 0;

    private int m_boardTop = 0;
    /**
     * Scaled from m_chairAreaLeftBase (16), so it always equals m_chairAreaLeft.
     */
    private int m_boardTopMargin = 0;
    private int m_boardAreaHeight = 0;
    private int m_boardAreaHeightCopy = 0;
    private int m_figurePanelGap = 0;
    private int m_chairAreaTop = 0;
    private int m_figureSpriteSize = 0;
    private int m_chairAreaLeft = 0;
    private int m_figureAreaTop = 0;

    /**
     * Base size of m_textPaint until layoutForRect replaces it with floor(48 * scale).
     */
    private int m_titleTextSizeBase = 48;
    private int m_titleTextSize = 0;
    private String m_statusText = null;
    /**
     * Offset of each remaining-count number from its panel slot's left edge and the panel top; at
     * scale 1 the numbers start 64 right of the slot edge with their baseline 128 below the slot
     * top, just under the 120-pixel sprite.
     */
    private int m_figureCountXBase = 64;
    private int m_figureCountYBase = 128;
    private int m_figureCountX = 0;
    private int m_figureCountY = 0;

    private int m_levelGridRows = 5;
    private int m_levelGridColumns = 4;
    /**
     * Level grid geometry: at scale 1 the columns start at x 16 + 34 = 50 and each cell is 80 wide
     * with a 20 gap, so a row spans 4 * 80 + 3 * 20 = 380 pixels and ends at 430, inside the 480
     * design width.
     */
    private int m_levelGridLeftBase = 34;
    private int m_levelGridTopBase = 100;
    private int m_levelCellSizeBase = 80;
    private int m_levelCellGapBase = 20;
    private int m_levelNumberOffsetBase = 30;
    private int m_levelGridLeft = 0;
    private int m_levelGridTop = 0;
    private int m_levelCellSize = 0;
    private int m_levelCellGap = 0;
    private int m_levelNumberOffset = 0;

    private int m_menuItemCount = 3;
    private String[] m_menuItems = null;
    private int m_newspaperWidthBase = 480;
    private int m_newspaperHeightBase = 800;
    private int m_newspaperOffsetBase = 0;
    private int m_newspaperOffset = 0;
    private int m_infoTextSizeBase = 96;
    private int unusedIntCq = 0;
    /**
     * Top-left corners of the four menu buttons at scale 1 (x 84, y 410, 490, 570 and 645), each
     * 330 by 42; buildMenuHitAreas gives them index 1 to 4 in this order.
     */
    private int m_menuButton0XBase = 84;
    private int m_menuButton0YBase = 410;
    private int m_menuButton1XBase = 84;
    private int m_menuButton1YBase = 490;
    private int m_menuButton2XBase = 84;
    private int m_menuButton2YBase = 570;
    private int m_menuButton3XBase = 84;
    private int m_menuButton3YBase = 645;
    private int m_menuButtonWidthBase = 330;
    private int m_menuButtonHeightBase = 42;
    private int m_menuButton0X = 0;
    private int m_menuButton0Y = 0;
    private int m_menuButton1X = 0;
    private int m_menuButton1Y = 0;
    private int m_menuButton2X = 0;
    private int m_menuButton2Y = 0;
    private int m_menuButton3X = 0;
    private int m_menuButton3Y = 0;
    private int m_menuButtonWidth = 0;
    private int m_menuButtonHeight = 0;

    /**
     * Each track is started only once per view: the title track on the layout draw and the level
     * selector track on the first visit to screen 2.
     */
    private boolean m_titleSoundPlayed = false;
    private boolean m_levelSelectSoundPlayed = false;

    /**
     * 0 until setScreenState is first called; in state 0 onDraw paints only the background and,
     * with touch still off, no taps are handled.
     */
    private int m_ScreenState = 0;

    private Context m_context = null;
    private Bitmap m_arrowBitmap = null;
    private Bitmap m_arrowScaledBitmap = null;
    private int m_arrowMarginBase = 10;
    private int m_arrowSizeBase = 128;
    /**
     * 480 - 128 - 10 = 342, so the right arrow keeps the same 10-pixel margin from the right edge
     * as the left arrow has from the left.
     */
    private int m_rightArrowMarginBase = 480 - m_arrowSizeBase - m_arrowMarginBase;
    private int m_arrowYBase = 610;
    private int m_leftArrowX = 0;
    private int m_rightArrowX = 0;
    private int m_arrowY = 0;
    private int m_arrowSize = 0;
    /**
     * Number of selector pages, ceil(total / 20), and the page shown, counted from 0; handleTap
     * keeps m_levelPage between 0 and m_levelPageCount - 1.
     */
    private int m_levelPageCount = 0;
    private int m_levelPage = 0;
    /**
     * Must equal m_levelGridRows * m_levelGridColumns (5 * 4). The grid loops stop early only on
     * the last page.
     */
    private final int m_levelsPerPage = 20;
    private int m_totalLevels = 0;
    /**
     * Reused for both arrows; onDraw resets it before each rotation and translation so no
     * transform carries over between them.
     */
    private Matrix m_arrowMatrix = null;

    private Bitmap m_plusBitmap = null;
    private Bitmap m_minusBitmap = null;
    private Bitmap m_plusScaledBitmap = null;
    private Bitmap m_minusScaledBitmap = null;
    /**
     * Plus and minus buttons are 96 design pixels square, both as bitmaps and as click regions.
     */
    private int m_plusMinusSizeBase = 96;
    private int m_plusMinusSize = 0;

    private int m_volumeTitleYBase = 230;
    private int m_volumeTitleY = 0;
    private int m_helpMarginXBase = 20;
    private int m_helpMarginX = m_helpMarginXBase;
    private int m_minusButtonYBase = 100;
    private int m_minusButtonY = 0;

    private int m_minusButtonXBase = 80;
    private int m_minusButtonX = 0;
    private int m_plusButtonYBase = 100;
    private int m_plusButtonY = 0;
    /**
     * 480 - 96 - 80 = 304 mirrors m_minusButtonXBase from the right edge.
     */
    private int m_plusButtonXBase = 480 - m_plusMinusSizeBase - m_minusButtonXBase;
    private int m_plusButtonX = 0;
    private int m_volumeLabelYBase = 100;
    private int m_volumeLabelY = 0;
    private int m_unusedBaseDy = 200;
    private int m_unusedDz = 0;

    private Bitmap m_helpBitmap = null;
    private Bitmap m_helpScaledBitmap = null;
    private int m_helpIconYBase = 75;
    private int m_helpIconSizeBase = 64;
    private int m_helpIconSize = 0;
    private int m_helpIconY = 0;
    private int m_helpIconXBase = 400;
    private int m_helpIconX = 0;

    private Bitmap m_sleepingBitmap = null;
    private Bitmap m_sleepingScaledBitmap = null;
    private int m_sleepingSizeBase = 128;
    private int m_sleepingSize = 0;

    private int m_infoTextSizeSmallBase = 36;
    private int m_infoTextSize = 0;
    private int m_lineSpacingBase = 4;
    private int m_lineSpacing = 0;

    private int m_pausingTextXBase = 0;
    private int m_pausingTextYBase = 180;
    /**
     * (480 - 128) / 2 = 176 centres the sleeping bitmap across the design width.
     */
    private int m_sleepingXBase = (480 - m_sleepingSizeBase) / 2;
    private int m_sleepingYBase = 0;
    private int m_creditsXBase = 0;
    private int m_creditsYBase = 290;
    private int m_creditsSpacingBase = 4;
    private int m_pausingTextX = 0;
    private int m_pausingTextY = 0;
    private int m_sleepingX = 0;
    private int m_sleepingY = 0;
    private int m_creditsX = 0;
    private int m_creditsY = 0;
    private int m_creditsSpacing = 0;

    /**
     * Working copy of the persisted volume settings, filled by getState in the constructor and
     * written back by setScreenState when the options screen is left.
     */
    private VolumeSettings.VolumeState m_volumeState = null;
    /**
     * Volume step chosen on the options screen; handleTap keeps it between 0 and 11, and it
     * indexes volumeGains, volumeLevels and volumeLabels of VolumeSettings, so those arrays need
     * at least 12 entries.
     */
    private int m_selectedIndex = 0;

    // paints
    private Paint m_backgroundPaint = null;
    /**
     * White text for the volume texts, level numbers, remaining counts and the pausing line;
     * layoutForRect rescales its size.
     */
    private Paint m_textPaint = null;
    private Paint m_yellowTextPaint = null;
    /**
     * Paint for the credits and the level label; layoutForRect sets its size to floor(36 * scale).
     */
    private Paint m_titlePaint = null;
    private Paint m_redPaint = null;

 
    /**
     * Prepares everything needed before the first layout: each source bitmap is loaded, paints get
     * their base text sizes, the engine, sound and volume objects are stored, and the board size,
     * page count and saved volume step are read. Scaled bitmaps stay null until layoutForRect
     * runs, and onDraw runs that layout before it draws any screen.
     */
    public GameBoardView(Context context, GameEngine engine, SoundManager events, VolumeSettings volumeSettings)
    {
        // call super constructor first
        super(context);

        // Kept for shared preferences, dialogs and the rules web view, which all need a Context.
        m_context = context;

        // create background paint
        m_backgroundPaint = new Paint();

        // board pieces
        m_chairBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.chair);

        m_tableBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.table);
 
        m_redPieceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.red);
        m_greenPieceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.green);
        m_bluePieceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.blue);
        m_yellowPieceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.yellow);
        m_blackPieceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.black);

        // Decoded separately from the same resources as the pieces above, giving independent
        // source bitmaps for the figure sprites.
        m_redFigureBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.red);
        m_redFigureSelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.red_selected);
        m_greenFigureBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.green);
        m_greenFigureSelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.green_selected);
        m_blueFigureBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.blue);
        m_blueFigureSelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.blue_selected);
        m_yellowFigureBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.yellow);
        m_yellowFigureSelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.yellow_selected);
        m_blackFigureBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.black);
        m_blackFigureSelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.black_selected);

        // extra menu graphics
        m_tableSourceBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.table);

        // Source of the solved level cell bitmap, scaled to the same size as the unsolved cell.
        m_tableSolvedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.table_solved);

        // Grey variants for exhausted figure slots, scaled in layoutForRect to the figure sprite
        // size.
        m_redFigureGreyBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.red_grey);
        m_greenFigureGreyBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.green_grey);
        m_blueFigureGreyBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.blue_grey);
        m_yellowFigureGreyBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.yellow_grey);
        m_blackFigureGreyBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.black_grey);

        m_redFigureGreySelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.red_grey_selected);
        m_greenFigureGreySelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.green_grey_selected);
        m_blueFigureGreySelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.blue_grey_selected);
        m_yellowFigureGreySelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.yellow_grey_selected);
        m_blackFigureGreySelectedBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.black_grey_selected);

        // newspaper graphics
        m_newspaperBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.newspaper);

        // One arrow bitmap serves both page arrows; onDraw rotates it by -90 degrees for the
        // previous page and 90 for the next.
        m_arrowBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.arrow);

        m_plusBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.plus);

        m_minusBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.minus);

        m_helpBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.help);

        m_sleepingBitmap =
            BitmapFactory.decodeResource(
                getResources(),
                R.drawable.sleeping);
 
        // paints
        m_textPaint = new Paint();
        // Sizes set here are only base values; layoutForRect resets the text sizes of m_textPaint
        // and m_titlePaint to scaled values before any screen is drawn.
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setTextSize(m_titleTextSizeBase);

        m_yellowTextPaint = new Paint();
        m_yellowTextPaint.setColor(Color.YELLOW);
        m_yellowTextPaint.setTextSize(m_infoTextSizeBase);

        m_titlePaint = new Paint();
        m_titlePaint.setColor(Color.WHITE);
        m_titlePaint.setTextSize(m_infoTextSizeSmallBase);
 
        m_redPaint = new Paint();
        m_redPaint.setColor(Color.RED);

        // create status text
        m_statusText = new String();

        // create subobjects
        m_gameEngine = engine;
        m_gameEvents = events;
        m_volumeSettings = volumeSettings;

        // GameState and LevelInfo are inner classes of the engine, so they are created through it;
        // handleTap refills m_gameState with getState after each change.
        m_gameState = engine.new GameState();
        m_levelInfo = engine.new LevelInfo();

        // determine dimensions for level 1
        GameEngine.LevelDimensions dimensions =
            engine.new LevelDimensions();

        // Only index 0 is asked for; its width and height size every level's grid in this view.
        engine.getDimensions(0, dimensions);

        m_boardWidth = dimensions.mWidth;
        m_boardHeight = dimensions.mHeight;

        // create click regions
        m_clickRegionMap = new RegionList();
        // m_clickRegion is a scratch record. The builders refill every field before each add, and
        // hitTest fills it with the tapped region. m_kind is 1 for a grid cell, 2 figure
        // slot, 3 level cell, 4 button told apart by m_index.
        m_clickRegion = m_clickRegionMap.new RegionInfo();

        // the first draw only clears the background
        m_firstDrawPending = true;
        m_layoutPending = false;

        // create menu items
        m_menuItems = new String[m_menuItemCount];

        m_menuItems[0] = "Start";
        m_menuItems[1] = "Rules";
        m_menuItems[2] = "Options";

        // Both start false so the layout draw and the first visit to the level selector each start
        // their track.
        m_levelSelectSoundPlayed = false;
        m_titleSoundPlayed = false;

        // determine number of level select screens
        m_totalLevels = m_gameEngine.getNumLevels();
        // Rounds up so a partial last page still gets a page: 45 levels give ceil(2.25) = 3 pages,
        // the last holding levels 41 to 45.
        m_levelPageCount =
            (int)Math.ceil(
                (double)m_gameEngine.getNumLevels() / m_levelsPerPage);

        // initialize first page
        m_levelPage = 0;

        // initialize arrow matrix
        m_arrowMatrix = new Matrix();

        // read volume level
        m_volumeState = m_volumeSettings.new VolumeState();
        // getState fills m_volumeState; its saved index becomes the starting selection on the
        // options screen, so setScreenState saves only when the selection moved away from it.
        m_volumeSettings.getState(m_volumeState);
        m_selectedIndex = m_volumeState.savedVolumeIndex;
    }


    /**
     * Coordinates are view pixels from the touch event and are floored before hit-testing against
     * the regions the current screen's build method made. A hit fills m_clickRegion, whose m_kind
     * and m_index pick the action; a miss does nothing. Each branch that changes what is shown
     * calls invalidate itself, while the rules branches open a dialog instead.
     */
    private void handleTap(float xFrom, float yFrom)
    {
        if (m_ScreenState == 1)
        {
            // tap on newspaper menu
            int x = (int)Math.floor(xFrom);
            int y = (int)Math.floor(yFrom);

            // hit test click regions
            if (m_clickRegionMap.hitTest(x, y, m_clickRegion) > 0)
            {
                // Every menu region is a kind 4 button; index 1 to 4 follow the order
                // buildMenuHitAreas adds them, from the top button down.
                if (m_clickRegion.m_kind == 4)
                {
                    if (m_clickRegion.m_index == 1)
                    {
                        // show game selector
                        setScreenState(2, null, false);
                        // With draw false, setScreenState leaves the redraw to this call; that
                        // redraw builds the selector regions and turns touch back on.
                        invalidate();
                    }
                    else if (m_clickRegion.m_index == 2)
                    {
                        // The rules open in a dialog above the view, so the screen state stays 1
                        // and no redraw is needed.
                        showRules();
                    }
                    else if (m_clickRegion.m_index == 3)
                    {
                        // display options screen
                        setScreenState(4, null, false);
                        invalidate();
                    }
                    else if (m_clickRegion.m_index == 4)
                    {
                        // display credits screen
                        setScreenState(5, null, false);
                        // Screen 5 has no branch in this method, so taps on the pausing screen
                        // change nothing.
                        invalidate();
                    }
                }
            }
        }
        else if (m_ScreenState == 4)
        {
            // tap on options screen
            int x = (int)Math.floor(xFrom);
            int y = (int)Math.floor(yFrom);

            // hit test click regions
            if (m_clickRegionMap.hitTest(x, y, m_clickRegion) > 0)
            {
                // Index 1 is the minus button and index 2 the plus button, as buildStepperHitAreas
                // sets them.
                if (m_clickRegion.m_kind == 4)
                {
                    if (m_clickRegion.m_index == 1)
                    {
                        // lower the volume
                        if (m_selectedIndex >= 1)
                        {
                            // The step is lowered only from 1 or more, so it never goes below 0;
                            // the new gain reaches the sound manager at once, but it is saved only
                            // when setScreenState leaves screen 4.
                            m_selectedIndex--;
                            float gain = VolumeSettings.volumeGains[m_selectedIndex];
                            m_gameEvents.setVolumes(gain, gain, false);
                            invalidate();
                        }
                    }
                    else if (m_clickRegion.m_index == 2)
                    {
                        // raise the volume
                        if (m_selectedIndex < 11)
                        {
                            // Raised only below 11, so 11 is the top step; at that step further
                            // plus taps do nothing and request no redraw.
                            m_selectedIndex++;
                            float gain = VolumeSettings.volumeGains[m_selectedIndex];
                            m_gameEvents.setVolumes(gain, gain, false);
                            invalidate();
                        }
                    }
                }
            }
        }
        else if (m_ScreenState == 2)
        {
            // tap on level selector
            int x = (int)Math.floor(xFrom);
            int y = (int)Math.floor(yFrom);

            // hit test click regions
            if (m_clickRegionMap.hitTest(x, y, m_clickRegion) > 0)
            {
                // Kind 3 regions carry the 1-based level number set by buildLevelGridHitAreas.
                if (m_clickRegion.m_kind == 3)
                {
                    // start selected level
                    m_gameEngine.startLevel(m_clickRegion.m_level);
                    // getState comes after startLevel so m_gameState receives the new level;
                    // setScreenState then hands that same object to continueGame and loads its
                    // level info.
                    m_gameEngine.getState(m_gameState);
                    setScreenState(3, m_gameState, false);
                    invalidate();
                }
                else if (m_clickRegion.m_kind == 4)
                {
                    if (m_clickRegion.m_index == 1)
                    {
                        // This guard keeps m_levelPage at 0 or above even though the first page
                        // has no left arrow region.
                        if (m_levelPage > 0)
                        {
                            // display previous level selector page
                            m_levelPage--;
                            // No pending flag is raised on a page change, so the new page's
                            // regions are built directly here; touch stays enabled throughout.
                            buildLevelGridHitAreas();
                            invalidate();
                        }
                    }
                    else if ((m_clickRegion.m_index == 2) && (m_levelPage < (m_levelPageCount - 1)))
                    {
                        // display next level selector page
                        m_levelPage++;
                        // Guarded by the page count so the page index never passes the last page.
                        buildLevelGridHitAreas();
                        invalidate();
                    }
                }
            }
        }
        else if (m_ScreenState == 3)
        {
            // tap on the actual game screen
            int x = (int)Math.floor(xFrom);
            int y = (int)Math.floor(yFrom);

            // hit test click regions
            if (m_clickRegionMap.hitTest(x, y, m_clickRegion) > 0)
            {
                if (m_clickRegion.m_kind == 2)
                {
                    // figure selected in figure row
                    m_selectedFigure = m_clickRegion.m_slot + 1;
                    // No remaining-count check happens here; an exhausted slot can be selected,
                    // and whether a figure may be placed is left to setColor.
                    invalidate();
                }
                else if (m_clickRegion.m_kind == 1)
                {
                    // figure grid space tapped
                    if (m_selectedFigure > 0)
                    {
                        // Grid values are stored row by row, so on a board 6 wide, zone 2 and
                        // chair 3 give index 2 * 6 + 3 = 15.
                        int index =
                            m_clickRegion.m_zone * m_boardWidth + m_clickRegion.m_chair;
                        // Value 1 is an empty chair. Regions are built only for cells holding 1
                        // when screen 3 is entered and are not rebuilt after a move, so a later
                        // tap on a seat that now holds a figure lands in the removal branch below.
                        if (m_gameState.mGridValues[index] == 1)
                        {
                            // Slots 0 to 3 ask for colours 0 to 3 unless the level has black
                            // figures.
                            int requestedFigure = m_selectedFigure - 1;

                            // m_selectedFigure 4 is slot 3; when the level info lists black
                            // figures, that slot stands for colour 4, matching how onDraw draws
                            // and counts the fourth slot.
                            if ((m_selectedFigure == 4) && (m_levelInfo.mNumFigures[4] > 0))
                            {
                                // the fourth slot holds the black figure in this level
                                requestedFigure = 4;
                            }

                            // we want to place a figure
                            if (m_gameEngine.setColor(
                                    m_clickRegion.m_chair,
                                    m_clickRegion.m_zone,
                                    requestedFigure))
                            {
                                // the game state changed
                                m_gameEngine.getState(m_gameState);

                                // A refreshed state flagged as solved runs the completion steps in
                                // order: store the flag, play a track, show a dialog and return to
                                // the level selector.
                                if (m_gameState.mbSolved)
                                {
                                    // determine level solved marker
                                    SharedPreferences preferences =
                                        m_context.getSharedPreferences(
                                            "PeaceConferenceData",
                                            Context.MODE_PRIVATE);

                                    String solutionText =
                                        preferences.getString("levelsSolved", "");

                                    // The flags string holds one character per level for 60
                                    // levels; a stored value of another length is replaced by the
                                    // all-unsolved string before use.
                                    if ((solutionText == "") || (solutionText.length() != 60))
                                    {
                                        // set all levels unsolved
                                        solutionText = "000000000000000000000000000000000000000000000000000000000000";
                                    }

                                    // set solved flag for this level
                                    int level = m_gameState.mLevel;
                                    // Levels are 1-based, so level 1 is character 0, and this
                                    // needs mLevel between 1 and 60. The preference is written
                                    // only when the flag actually changes.
                                    if (solutionText.charAt(level - 1) == '0')
                                    {
                                        // we did not have the level solved yet, write it to preferences
                                        StringBuilder builder = new StringBuilder(solutionText);
                                        builder.setCharAt(level - 1, '1');

                                        // store in preferences
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("levelsSolved", builder.toString());
                                        // commit writes synchronously, so the level selector,
                                        // which reads the preference on every draw, sees the new
                                        // flag.
                                        editor.commit();
                                    }

                                    // reset the solved flag
                                    m_gameState.mbSolved = false;

                                    // play solved sound effect
                                    m_gameEvents.playTrack(2);
                                    // The handleEvent value is the same one sent after every
                                    // playTrack call in this view.
                                    m_gameEvents.handleEvent(17179869184L);

                                    // popup window to inform the user
                                    AlertDialog.Builder dialog =
                                        new AlertDialog.Builder(m_context);
                                    dialog.setTitle("Solved !");

                                    LayoutInflater layoutInflater =
                                        LayoutInflater.from(m_context);

                                    View view =
                                        layoutInflater.inflate(
                                            R.layout.solved_dialog,
                                            null);
                                              
                                    dialog.setView(view);
                                    // With cancel turned off the back key and outside touches
                                    // cannot close the dialog, leaving the OK button, handled by
                                    // DismissListener, to close it.
                                    dialog.setCancelable(false);
                                    dialog.setPositiveButton(
                                        "OK",
                                        new DismissListener(this));

                                    // show returns at once, so the switch to the level selector
                                    // below happens while the dialog is still open.
                                    dialog.create().show();

                                    // show the level selector again
                                    setScreenState(2, null, false);
                                }

                                // One redraw covers both the placed figure and, after a solve, the
                                // level selector that replaces the board.
                                invalidate();
                            }
                        }
                        else
                        {
                            // we want to remove a figure
                            if (m_gameEngine.removeColor
                                (m_clickRegion.m_chair, m_clickRegion.m_zone))
                            {
                                // the game state changed
                                m_gameEngine.getState(m_gameState);
                                // Only a true result from removeColor refreshes the state and
                                // redraws; otherwise the tap has no effect.
                                invalidate();
                            }
                        }
                    }
                }
                else if (m_clickRegion.m_kind == 4)
                {
                    // The help icon is the only kind 4 region on the game screen, always index 1.
                    if (m_clickRegion.m_index == 1)
                    {
                        // display rules
                        showRules();
                    }
                }
            }
        }
    }


    /**
     * Fits the 480 by 800 design area into the given rectangle and recomputes the scaled metrics
     * and bitmaps. The scale is the smaller of the two axis ratios, and leftover space on the
     * other axis is split evenly as a gap: for 1080 by 1920, widthScale 2.25 and heightScale 2.4
     * give scale 2.25, leftGap 0 and topGap (1920 - 1800) / 2 = 60. Each call creates new scaled
     * bitmaps and replaces the previous copies.
     */
    private void layoutForRect(
        int x,
        int y,
        int width,
        int height)
    {
        // derive width scale
        float widthScale = (float)width / 480;
        float heightScale = (float)height / 800;

        double scale = widthScale < heightScale ? widthScale : heightScale;

        int leftGap = 0;
        int topGap = 0;

        // Ratios within 0.01 of each other count as the same aspect, and both gaps then stay 0.
        if (!(Math.abs(widthScale - heightScale) <= 0.01F))
        {
            // compute a left gap
            leftGap =
                (int)Math.abs((width - 480 * scale) / 2.0);

            topGap =
                (int)Math.abs((height - 800 * scale) / 2.0);

            // clamp negative gaps
            if (leftGap < 0)
            {
                leftGap = 0;
            }
            if (topGap < 0)
            {
                topGap = 0;
            }
        }

        // set values
        m_scaleFactor = scale;
        // The rectangle's own left and top are added, so a clip rectangle that does not start at
        // 0,0 still places the design area inside it.
        m_boardOriginX = leftGap + x;
        m_boardOriginY = topGap + y;

        // rescale the drawing objects
        m_cellSize = (int)Math.floor(64.0 * scale);
        // Cells are 64 design pixels and square; at scale 2.25 the side is floor(144.0) = 144.
        m_cellHeight = m_cellSize;

        // resize the drawing objects
        m_chairSmallBitmap =
            Bitmap.createScaledBitmap(
                m_chairBitmap,
                m_cellSize,
                m_cellHeight,
                true);
        m_tableSmallBitmap =
            Bitmap.createScaledBitmap(
                m_tableBitmap,
                m_cellSize,
                m_cellHeight,
                true);

        m_redPieceSmallBitmap =
            Bitmap.createScaledBitmap(
                m_redPieceBitmap,
                m_cellSize,
                m_cellHeight,
                true);
        m_greenPieceSmallBitmap =
            Bitmap.createScaledBitmap(
                m_greenPieceBitmap,
                m_cellSize,
                m_cellHeight,
                true);
        m_bluePieceSmallBitmap =
            Bitmap.createScaledBitmap(
                m_bluePieceBitmap,
                m_cellSize,
                m_cellHeight,
                true);
        m_yellowPieceSmallBitmap =
            Bitmap.createScaledBitmap(
                m_yellowPieceBitmap,
                m_cellSize,
                m_cellHeight,
                true);
        m_blackPieceSmallBitmap =
            Bitmap.createScaledBitmap(
                m_blackPieceBitmap,
                m_cellSize,
                m_cellHeight,
                true);

        // rescale the variable metrics
        m_boardTop = (int)Math.floor(m_boardTopBase * scale);
        // Uses m_chairAreaLeftBase rather than a base of its own, so the board's top margin
        // matches its left inset.
        m_boardTopMargin = (int)Math.floor(m_chairAreaLeftBase * scale);

        // Height reserved for the board, 448 at scale 1; the figure panel starts m_figurePanelGap
        // below it, at 120 + 16 + 448 + 26 = 610 design pixels.
        m_boardAreaHeight = (int)Math.floor(m_boardAreaHeightBase * scale);
        m_boardAreaHeightCopy = m_boardAreaHeight;

        m_figurePanelGap = (int)Math.floor(m_figurePanelGapBase * scale);

        m_chairAreaTop = (int)Math.floor(m_chairAreaTopBase * scale);
        // Figure sprites are 120 design pixels, so the four panel slots span 480, the full design
        // width.
        m_figureSpriteSize = (int)Math.floor(m_figureSpriteSizeBase * scale);
        m_chairAreaLeft = (int)Math.floor(m_chairAreaLeftBase * scale);
        m_figureAreaTop = (int)Math.floor(m_figureAreaTopBase * scale);

        m_redFigureScaledBitmap =
            Bitmap.createScaledBitmap(
                m_redFigureBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_redFigureSelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_redFigureSelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_greenFigureScaledBitmap =
            Bitmap.createScaledBitmap(
                m_greenFigureBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_greenFigureSelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_greenFigureSelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blueFigureScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blueFigureBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blueFigureSelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blueFigureSelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_yellowFigureScaledBitmap =
            Bitmap.createScaledBitmap(
                m_yellowFigureBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_yellowFigureSelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_yellowFigureSelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blackFigureScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blackFigureBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blackFigureSelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blackFigureSelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);

        // compute restriction values
        m_restrictionOriginX = (int)Math.floor(m_restrictionOriginXBase * scale);
        m_restrictionOriginY = (int)Math.floor(m_restrictionOriginYBase * scale);

        m_chairRestrictionTop = (int)Math.floor(m_chairRestrictionTopBase * scale);
        m_chairRestrictionStep = (int)Math.floor(m_chairRestrictionStepBase * scale);
        m_chairPairGap = (int)Math.floor(m_chairPairGapBase * scale);
        // Chair tokens are 52 design pixels; the chair list places pairs 2 * 52 = 104 apart, with
        // the second icon of each pair 40 right of the first.
        m_chairTokenSize = (int)Math.floor(m_chairTokenSizeBase * scale);
        m_tableRestrictionSpan = (int)Math.floor(m_tableRestrictionSpanBase * scale);
        m_tableRestrictionOffset = (int)Math.floor(m_tableRestrictionOffsetBase * scale);
        m_tableRestrictionY = (int)Math.floor(m_tableRestrictionYBase * scale);
        // Table tokens are 40 design pixels, so the four diamond positions and the central table
        // fill a 120 by 120 square.
        m_tableTokenSize = (int)Math.floor(m_tableTokenSizeBase * scale);

        // resize additional pieces for the chair restriction list
        m_redPieceTinyBitmap =
            Bitmap.createScaledBitmap(
                m_redPieceBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        m_greenPieceTinyBitmap =
            Bitmap.createScaledBitmap(
                m_greenPieceBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        m_bluePieceTinyBitmap =
            Bitmap.createScaledBitmap(
                m_bluePieceBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        m_yellowPieceTinyBitmap =
            Bitmap.createScaledBitmap(
                m_yellowPieceBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        m_blackPieceTinyBitmap =
            Bitmap.createScaledBitmap(
                m_blackPieceBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        m_tableTinyBitmap =
            Bitmap.createScaledBitmap(
                m_tableBitmap,
                m_chairTokenSize,
                m_chairTokenSize,
                true);

        // create restriction tokens
        m_redTokenBitmap =
            Bitmap.createScaledBitmap(
                m_redPieceBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        m_greenTokenBitmap =
            Bitmap.createScaledBitmap(
                m_greenPieceBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        m_blueTokenBitmap =
            Bitmap.createScaledBitmap(
                m_bluePieceBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        m_yellowTokenBitmap =
            Bitmap.createScaledBitmap(
                m_yellowPieceBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        m_blackTokenBitmap =
            Bitmap.createScaledBitmap(
                m_blackPieceBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        m_tableTokenBitmap =
            Bitmap.createScaledBitmap(
                m_tableBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        // Chair tokens fill diamond positions that no table restriction occupies.
        m_chairTokenBitmap =
            Bitmap.createScaledBitmap(
                m_chairBitmap,
                m_tableTokenSize,
                m_tableTokenSize,
                true);

        // compute the figure count position
        m_figureCountX = (int)Math.floor(m_figureCountXBase * scale);
        m_figureCountY = (int)Math.floor(m_figureCountYBase * scale);

        // compute text sizes
        m_titleTextSize = (int)Math.floor(m_titleTextSizeBase * scale);
        // Text sizes follow the same scale, so labels keep their proportion to the bitmaps.
        m_textPaint.setTextSize(m_titleTextSize);
 
        // compute level selector metrics
        m_levelGridLeft = (int)Math.floor(m_levelGridLeftBase * scale);
        m_levelGridTop = (int)Math.floor(m_levelGridTopBase * scale);
        m_levelCellSize = (int)Math.floor(m_levelCellSizeBase * scale);
        m_levelCellGap = (int)Math.floor(m_levelCellGapBase * scale);
        m_levelNumberOffset = (int)Math.floor(m_levelNumberOffsetBase * scale);

        // resize drawing resources for level selector
        m_levelCellBitmap =
            Bitmap.createScaledBitmap(
                m_tableSourceBitmap,
                m_levelCellSize,
                m_levelCellSize,
                true);

        m_levelCellSolvedBitmap =
            Bitmap.createScaledBitmap(
                m_tableSolvedBitmap,
                m_levelCellSize,
                m_levelCellSize,
                true);

        // resize greyed figures for the figure panel
        m_redFigureGreyScaledBitmap =
            Bitmap.createScaledBitmap(
                m_redFigureGreyBitmap, m_figureSpriteSize, m_figureSpriteSize, true);
        m_greenFigureGreyScaledBitmap =
            Bitmap.createScaledBitmap(
                m_greenFigureGreyBitmap, m_figureSpriteSize, m_figureSpriteSize, true);
        m_blueFigureGreyScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blueFigureGreyBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_yellowFigureGreyScaledBitmap =
            Bitmap.createScaledBitmap(
                m_yellowFigureGreyBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blackFigureGreyScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blackFigureGreyBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);

        m_redFigureGreySelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_redFigureGreySelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_greenFigureGreySelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_greenFigureGreySelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blueFigureGreySelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blueFigureGreySelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_yellowFigureGreySelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_yellowFigureGreySelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);
        m_blackFigureGreySelectedScaledBitmap =
            Bitmap.createScaledBitmap(
                m_blackFigureGreySelectedBitmap,
                m_figureSpriteSize,
                m_figureSpriteSize,
                true);

        // The newspaper covers the whole design area, 480 by 800 times the scale.
        int newspaperWidth = (int)Math.floor(m_newspaperWidthBase * scale);
        int newspaperHeight = (int)Math.floor(m_newspaperHeightBase * scale);
        m_newspaperScaledBitmap =
            Bitmap.createScaledBitmap(m_newspaperBitmap, newspaperWidth, newspaperHeight, true);
        m_newspaperOffset = (int)Math.floor(m_newspaperOffsetBase * scale);

        // Menu button corners scale like every other position, so the tilted regions built from
        // them stay aligned with the newspaper bitmap at any scale.
        m_menuButton0X = (int)Math.floor(m_menuButton0XBase * scale);
        m_menuButton0Y = (int)Math.floor(m_menuButton0YBase * scale);
        m_menuButton1X = (int)Math.floor(m_menuButton1XBase * scale);
        m_menuButton1Y = (int)Math.floor(m_menuButton1YBase * scale);
        m_menuButton2X = (int)Math.floor(m_menuButton2XBase * scale);
        m_menuButton2Y = (int)Math.floor(m_menuButton2YBase * scale);
        m_menuButton3X = (int)Math.floor(m_menuButton3XBase * scale);
        m_menuButton3Y = (int)Math.floor(m_menuButton3YBase * scale);
        m_menuButtonWidth = (int)Math.floor(m_menuButtonWidthBase * scale);
        m_menuButtonHeight = (int)Math.floor(m_menuButtonHeightBase * scale);

        // resize resources for level selector
        m_arrowSize = (int)Math.floor(m_arrowSizeBase * scale);

        m_arrowScaledBitmap =
            Bitmap.createScaledBitmap(
                m_arrowBitmap,
                m_arrowSize,
                m_arrowSize,
                true);
        // The left arrow sits 10 and the right 342 design pixels from the left, both with their
        // top at y 610.
        m_leftArrowX = (int)Math.floor(m_arrowMarginBase * scale);
        m_rightArrowX = (int)Math.floor(m_rightArrowMarginBase * scale);
        m_arrowY = (int)Math.floor(m_arrowYBase * scale);

        // rescale options elements
        m_plusMinusSize = (int)Math.floor(m_plusMinusSizeBase * scale);

        m_minusScaledBitmap =
            Bitmap.createScaledBitmap(
                m_minusBitmap,
                m_plusMinusSize,
                m_plusMinusSize,
                true);

        m_plusScaledBitmap =
            Bitmap.createScaledBitmap(
                m_plusBitmap,
                m_plusMinusSize,
                m_plusMinusSize,
                true);

        m_volumeTitleY = (int)Math.floor(m_volumeTitleYBase * scale);

        m_helpMarginX = (int)Math.floor(m_helpMarginXBase * scale);
        m_minusButtonY = (int)Math.floor(m_minusButtonYBase * scale);
        m_minusButtonX = (int)Math.floor(m_minusButtonXBase * scale);
        m_plusButtonY = (int)Math.floor(m_plusButtonYBase * scale);
        m_plusButtonX = (int)Math.floor(m_plusButtonXBase * scale);
        m_volumeLabelY = (int)Math.floor(m_volumeLabelYBase * scale);

        m_unusedDz = (int)Math.floor(m_unusedBaseDy * scale);

        // help button
        m_helpIconSize = (int)Math.floor(m_helpIconSizeBase * scale);

        m_helpScaledBitmap =
             Bitmap.createScaledBitmap(
                 m_helpBitmap,
                 m_helpIconSize,
                 m_helpIconSize,
                 true);

        // The help icon lies at x 400, y 75 and is 64 design pixels square, so it ends 16 pixels
        // from the right edge.
        m_helpIconY = (int)Math.floor(m_helpIconYBase * scale);
        m_helpIconX = (int)Math.floor(m_helpIconXBase * scale);

        // resize bitmap for conference pausing information
        m_sleepingSize = (int)Math.floor(m_sleepingSizeBase * scale);

        m_sleepingScaledBitmap =
            Bitmap.createScaledBitmap(
                m_sleepingBitmap,
                m_sleepingSize,
                m_sleepingSize,
                true);

        m_pausingTextX = (int)Math.floor(m_pausingTextXBase * scale);
        m_pausingTextY = (int)Math.floor(m_pausingTextYBase * scale);

        m_sleepingX = (int)Math.floor(m_sleepingXBase * scale);
        m_sleepingY = (int)Math.floor(m_sleepingYBase * scale);

        m_creditsX = (int)Math.floor(m_creditsXBase * scale);
        // Credits start at y 290, below the pausing line at 180.
        m_creditsY = (int)Math.floor(m_creditsYBase * scale);
        m_creditsSpacing = (int)Math.floor(m_creditsSpacingBase * scale);

        // rescale info text
        m_infoTextSize = (int)Math.floor(m_infoTextSizeSmallBase * scale);
        // m_infoTextSize is both this paint's text size and, in onDraw, part of the credits line
        // step.
        m_titlePaint.setTextSize(m_infoTextSize);

        // Subtracted from the level label's baseline so the label sits a little above the
        // right-hand diamond position.
        m_lineSpacing = (int)Math.floor(scale * m_lineSpacingBase);
    }


    /**
     * Adds the four menu buttons as kind 4 regions with index 1 to 4, each tilted by -6 degrees
     * through addRotated. At scale 1 and origin 0 the first button spans 84,410 to 414,452 before
     * the tilt. The fields other than m_index are set on every pass because m_clickRegion is
     * shared with the other builders and with hitTest.
     */
    private void buildMenuHitAreas()
    {
        // clear all click regions
        m_clickRegionMap.clear();

        // add the slim slots
        for (int i = 0; i < 4; i++)
        {
            float x0 = 0;
            float y0 = 0;

            float x1 = 0;
            float y1 = 0;

            m_clickRegion.m_kind = 4;
            m_clickRegion.m_slot = 0;
            m_clickRegion.m_chair = 0;
            m_clickRegion.m_zone = 0;
            m_clickRegion.m_level = 0;

            if (i == 0)
            {
                m_clickRegion.m_index = 1;
                x0 = m_menuButton0X + m_boardOriginX;
                y0 = m_menuButton0Y + m_boardOriginY;
            }
            else if (i == 1)
            {
                m_clickRegion.m_index = 2;
                x0 = m_menuButton1X + m_boardOriginX;
                y0 = m_menuButton1Y + m_boardOriginY;
            }
            else if (i == 2)
            {
                m_clickRegion.m_index = 3;
                x0 = m_menuButton2X + m_boardOriginX;
                y0 = m_menuButton2Y + m_boardOriginY;
            }
            else
            {
                m_clickRegion.m_index = 4;
                x0 = m_menuButton3X + m_boardOriginX;
                y0 = m_menuButton3Y + m_boardOriginY;
            }
            x1 = x0 + m_menuButtonWidth;
            y1 = y0 + m_menuButtonHeight;

            // add a tilted click region
            m_clickRegionMap.addRotated(
                x0, y0, x1, y1, -6.0F, m_clickRegion);
        }
    }


    /**
     * Index 1 is the minus button, which lowers the volume, and index 2 the plus button, which
     * raises it. Each region lies where onDraw draws its bitmap.
     */
    private void buildStepperHitAreas()
    {
        // clear all click regions
        m_clickRegionMap.clear();

        float x0 = 0;
        float y0 = 0;
        float x1 = 0;
        float y1 = 0;

        // volume down button
        m_clickRegion.m_kind = 4;
        m_clickRegion.m_slot = 0;
        m_clickRegion.m_chair = 0;
        m_clickRegion.m_zone = 0;
        m_clickRegion.m_level = 0;
        m_clickRegion.m_index = 1;

        // At scale 1 and origin 0 the minus region spans 80,100 to 176,196 and the plus region
        // 304,100 to 400,196.
        x0 = m_boardOriginX + m_minusButtonX;
        y0 = m_boardOriginY + m_minusButtonY;
        x1 = x0 + m_plusMinusSize;
        y1 = y0 + m_plusMinusSize;

        // add a rectangle
        m_clickRegionMap.add(
            x0, y0, x1, y1, m_clickRegion);

        // volume up button
        m_clickRegion.m_kind = 4;
        m_clickRegion.m_slot = 0;
        m_clickRegion.m_chair = 0;
        m_clickRegion.m_zone = 0;
        m_clickRegion.m_level = 0;
        m_clickRegion.m_index = 2;

        x0 = m_boardOriginX + m_plusButtonX;
        y0 = m_boardOriginY + m_plusButtonY;
        x1 = x0 + m_plusMinusSize;
        y1 = y0 + m_plusMinusSize;

        // add a rectangle
        m_clickRegionMap.add(
            x0, y0, x1, y1, m_clickRegion);
    }


    // build hit areas of the level selector screen
    private void buildLevelGridHitAreas()
    {
        float x0 = 0;
        float y0 = 0;
        float x1 = 0;
        float y1 = 0;

        // clear all click regions
        m_clickRegionMap.clear();

        // loop over field cells
        int level = m_levelPage * m_levelsPerPage + 1;
        // Page p holds levels 20p + 1 to 20p + 20; on the last page the end is cut to the total,
        // so with 45 levels page 2 covers 41 to 45 and stops after the first cell of its second
        // row.
        int maxLevel = level + (m_levelsPerPage - 1);
        if (m_levelPage == (m_levelPageCount  - 1))
        {
            maxLevel = m_totalLevels;
        }

        int top = m_levelGridTop;
        // The grid is 5 rows of 4 cells. Tops start at m_levelGridTop, as in onDraw.
        for (int row = 0; row < m_levelGridRows; row++)
        {
            // Every row restarts at the same left edge: origin, chair area inset and grid margin,
            // 0 + 16 + 34 = 50 at scale 1 with no gap.
            int left = m_boardOriginX + m_chairAreaLeft + m_levelGridLeft;
     
            for (int column = 0; column < m_levelGridColumns; column++)
            {
                m_clickRegion.m_kind = 3;
                m_clickRegion.m_slot = 0;
                m_clickRegion.m_chair = 0;
                m_clickRegion.m_zone = 0;
                // The level number travels with the region so handleTap can start it without
                // recomputing it from the page.
                m_clickRegion.m_level = level;

                x0 = left;
                y0 = top;
                x1 = x0 + m_levelCellSize;
                y1 = y0 + m_levelCellSize;

                // add a rectangle
                m_clickRegionMap.add(
                    x0, y0, x1, y1, m_clickRegion);

                left += m_levelCellSize + m_levelCellGap;

                level++;
                // Both loops stop as soon as the page's last level has a region, so the cells
                // after it get no region.
                if (level > maxLevel)
                {
                    // we are done
                    break;
                }
            }
            if (level > maxLevel)
            {
                // we are done
                break;
            }

            // we are in a new row
            top += m_levelCellSize + m_levelCellGap;
        }

        // arrow to the previous page
        if (m_levelPage > 0)
        {
            // Arrow regions exist only under the same page conditions onDraw uses to draw the
            // arrows: index 1 for the previous page and 2 for the next.
            m_clickRegion.m_kind = 4;
            m_clickRegion.m_slot = 0;
            m_clickRegion.m_chair = 0;
            m_clickRegion.m_zone = 0;
            m_clickRegion.m_level = 0;
            m_clickRegion.m_index = 1;

            x0 = m_boardOriginX + m_leftArrowX;
            y0 = m_boardOriginY + m_arrowY;
            x1 = x0 + m_arrowSize;
            y1 = y0 + m_arrowSize;

            // add a rectangle
            m_clickRegionMap.add(
                x0, y0, x1, y1, m_clickRegion);
        }

        // arrow to the next page
        if (m_levelPage < (m_levelPageCount - 1))
        {
            m_clickRegion.m_kind = 4;
            m_clickRegion.m_slot = 0;
            m_clickRegion.m_chair = 0;
            m_clickRegion.m_zone = 0;
            m_clickRegion.m_level = 0;
            m_clickRegion.m_index = 2;

            x0 = m_boardOriginX + m_rightArrowX;
            y0 = m_boardOriginY + m_arrowY;
            x1 = x0 + m_arrowSize;
            y1 = y0 + m_arrowSize;

            // add a rectangle
            m_clickRegionMap.add(
                x0, y0, x1, y1, m_clickRegion);
        }
    }


    /**
     * Builds the game screen regions when screen 3 is first drawn: one kind 1 region per cell
     * holding an empty chair at that moment, four kind 2 figure slots in a row under the board,
     * and the help icon. Cells are walked row by row with paintIndex in the same order as the grid
     * values, so region positions and indices stay in step with onDraw.
     */
    private void buildGameHitAreas()
    {
        int level = m_gameState.mLevel;

        float x0 = 0;
        float y0 = 0;
        float x1 = 0;
        float y1 = 0;

        // clear all click regions
        m_clickRegionMap.clear();
        // Board rows start below m_boardTop plus its margin, 120 + 16 = 136 design pixels at scale
        // 1.
        y0 = m_boardOriginY + m_boardTop + m_boardTopMargin;

        // loop over field cells
        int paintIndex = 0;
        for (int zone = 0; zone < m_boardHeight; zone++)
        {
            x0 = m_boardOriginX + m_chairAreaLeft;
     
            for (int chair = 0; chair < m_boardWidth; chair++)
            {
                // Only empty chairs get regions; tables, figures and empty cells cannot be tapped.
                if (m_gameState.mGridValues[paintIndex] == 1)
                {
                    // save the click region info
                    m_clickRegion.m_kind = 1;
                    m_clickRegion.m_slot = 0;
                    m_clickRegion.m_chair = chair;
                    m_clickRegion.m_zone = zone;
                    m_clickRegion.m_level = 0;

                    x1 = x0 + m_cellSize;
                    y1 = y0 + m_cellHeight;

                    // add a rectangle
                    m_clickRegionMap.add(
                        x0, y0, x1, y1, m_clickRegion);
                }           

                // x advances for every cell, tappable or not, so each region lands on its drawn
                // cell.
                x0 += m_cellSize;

                paintIndex++;
            }

            y0 += m_cellHeight;
        }

        // add table figure buttons
        y0 =
            m_boardOriginY + m_boardTop + m_boardTopMargin + m_boardAreaHeight + m_figurePanelGap;
        // The panel starts at the origin itself, without the chair area inset the board uses.
        x0 = m_boardOriginX;

        for (int figure = 0; figure < 4; figure++)
        {
            // save the click region info
            m_clickRegion.m_kind = 2;
            // m_slot carries slot 0..3, and handleTap stores it plus one in m_selectedFigure.
            m_clickRegion.m_slot = figure;
            m_clickRegion.m_chair = 0;
            m_clickRegion.m_zone = 0;
            m_clickRegion.m_level = 0;

            x1 = x0 + m_figureSpriteSize;
            y1 = y0 + m_figureSpriteSize;

            // add a rectangle
            m_clickRegionMap.add(
                x0, y0, x1, y1, m_clickRegion);

            x0 += m_figureSpriteSize;
        }

        // help icon
        y0 = m_boardOriginY + m_helpIconY;
        // The help icon becomes kind 4 index 1, the value handleTap checks on screen 3.
        x0 = m_boardOriginX + m_helpIconX;

        // save the click region info
        m_clickRegion.m_kind = 4;
        m_clickRegion.m_slot = 0;
        m_clickRegion.m_chair = 0;
        m_clickRegion.m_zone = 0;
        m_clickRegion.m_level = 0;
        m_clickRegion.m_index = 1;

        x1 = x0 + m_helpIconSize;
        y1 = y0 + m_helpIconSize;

        // add a rectangle
        m_clickRegionMap.add(
            x0, y0, x1, y1, m_clickRegion);
    }
 

    /**
     * Opens the bundled rules page in a Dialog with the platform Theme style, showing a WebView
     * with built-in zoom controls. BackKeyListener receives this view, the web view and the
     * dialog, and TitleChromeClient this view and the dialog; the screen state is not changed.
     */
    public void showRules()
    {
        // display a web browser
        final WebView webView = new WebView(m_context);
        final Dialog dialogView = new Dialog(m_context, android.R.style.Theme);
        dialogView.setOnKeyListener(
            new BackKeyListener(this, webView, dialogView));

        dialogView.setContentView(webView);

        // we need a chrome client handler
        webView.setWebChromeClient(
            new TitleChromeClient(this, dialogView));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(
            "file:///android_asset/rules.html");

        dialogView.show();
    }


    /**
     * Switches to screen 1 to 5, with draw choosing whether to request a redraw now. Leaving
     * screen 4 for any other value first saves the volume step if it differs from the saved one.
     * For 1 to 4 the pending flag makes the next onDraw rebuild the click regions, and touch stays
     * off until then; gameState is read only for 3 and must then be non-null. Any other value
     * changes nothing beyond that volume save.
     */
    public synchronized void setScreenState(int newState, GameEngine.GameState gameState, boolean draw) {
        if ((m_ScreenState == 4) &&
            (newState != 4))
        {
            // leaving the options screen, store a changed volume level
            if (m_selectedIndex != m_volumeState.savedVolumeIndex)
            {
                // Both the saved and the current index take the new step, and the music and effect
                // gains are looked up from their tables for that same step before setState and
                // saveVolume store them.
                m_volumeState.savedVolumeIndex = m_selectedIndex;
                m_volumeState.volumeIndex = m_selectedIndex;
                m_volumeState.musicGain = VolumeSettings.volumeGains[m_selectedIndex];
                m_volumeState.sfxGain = VolumeSettings.volumeLevels[m_selectedIndex];

                // store level to volume persistence
                m_volumeSettings.setState(m_volumeState);

                // persist the volume settings
                m_volumeSettings.saveVolume();
            }
        }

        switch (newState)
        {
            // Menu: the sound manager gets an event on every visit, with no track change.
            case 1:
            {
               // show newspaper menu
               m_menuPending = true;

               // change screen state
               m_ScreenState = newState;

               // disable touches on screen
               m_touchEnabled = false;
               if (draw != false)
               {
                   invalidate();
               }

               // notify the sound manager
               m_gameEvents.handleEvent(34359738368L);
            } break;

            // Level selector: the first visit starts track 1; later visits send an event unless
            // the previous screen was 3, so returning from the board sends nothing here.
            case 2:
            {
                // show level selector
                m_levelSelectPending = true;

                // remember previous state
                int oldState = m_ScreenState;

                // change screen state
                m_ScreenState = newState;

                // disable touches on screen
                m_touchEnabled = false;
                if (draw != false)
                {
                    invalidate();
                }

                if (m_levelSelectSoundPlayed == false)
                {
                    // starts a new music track
                    m_gameEvents.playTrack(1);
                    m_gameEvents.handleEvent(17179869184L);
                    m_levelSelectSoundPlayed = true;
                }
                else if (oldState != 3)
                {
                    // notify the sound manager
                    m_gameEvents.handleEvent(34359738368L);
                }
            } break;

            // Game board: the selection is cleared so the previous level's slot is not carried
            // over.
            case 3:
            {
                m_selectedFigure = 0;

                // store the game state pointer
                m_gameState = gameState;
                // The field keeps the caller's object itself, and continueGame receives it before
                // its mLevel is used to load the level info.
                m_gameEngine.continueGame(m_gameState);

                // store level info
                m_gameEngine.getLevelInfo(m_gameState.mLevel, m_levelInfo);

                // show board and figures screen
                m_gamePending = true;

                // change screen state
                m_ScreenState = newState;

                // disable touches on screen
                m_touchEnabled = false;
                if (draw != false)
                {
                    invalidate();
                }
            } break;

            case 4:
            {
                // enable options screen
                m_optionsPending = true;

                // change screen state
                m_ScreenState = newState;

                // disable touches on screen
                m_touchEnabled = false;

                if (draw != false)
                {
                    invalidate();
                }
            } break;

            // Pausing screen: no pending flag and no change to m_touchEnabled, so the previous
            // screen's regions stay in place while handleTap ignores screen 5.
            case 5:
            {
                // set state explicitly
                m_ScreenState = newState;

                // play the pausing track
                m_gameEvents.playTrack(3);
                m_gameEvents.handleEvent(17179869184L);

                // invalidate canvas
                if (draw != false)
                {
                    invalidate();
                }
            } break;
        }
    }


    /**
     * Synchronized like setScreenState, so a caller on another thread sees the latest value.
     */
    public synchronized int getScreenState()
    {
        return m_ScreenState;
    }


    /**
     * Paints the whole canvas blue, then draws the current screen. On the first call it only
     * schedules a second draw; on the call with m_layoutPending set it runs layoutForRect from the
     * clip bounds before drawing. Each screen branch first builds its click regions and enables
     * touch if its pending flag is up, so the regions come from the same layout as the pixels
     * drawn after them.
     */
    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        // determine canvas dimensions
        int canvasWidth, canvasHeight;

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // reset paint
        m_backgroundPaint.setColor(Color.BLUE);
        // Alpha and stroke are set on every draw because the same paint object is reused each
        // time.
        m_backgroundPaint.setAlpha (255);
        m_backgroundPaint.setStrokeWidth (1);

        // clear background
        canvas.drawRect(
            0, 0, canvasWidth, canvasHeight, m_backgroundPaint);

        if (m_firstDrawPending != false)
        {
            // the first draw only clears the background
            m_firstDrawPending = false;
            m_layoutPending = true;

            // This invalidate is what leads to the layout draw; without it only the blue
            // background would show until some other redraw.
            invalidate();
        }
        else
        {
            // before we continue we need to determine the drawing parameters (again)
            if (m_layoutPending != false)
            {
                Rect rectangle = new Rect();
                // The clip bounds give the drawable rectangle, whose offset and size feed
                // layoutForRect.
                canvas.getClipBounds(rectangle);

                layoutForRect(
                    rectangle.left,
                    rectangle.top,
                    rectangle.right - rectangle.left,
                    rectangle.bottom - rectangle.top);

                m_firstDrawPending = false;
                m_layoutPending = false;

                // clear background
                canvas.drawRect(rectangle, m_backgroundPaint);
                if (m_titleSoundPlayed == false)
                {
                    // play the title track
                    m_gameEvents.playTrack(0);
                    m_gameEvents.handleEvent(17179869184L);
 
                    m_titleSoundPlayed = true;
                }
             }

             if (m_ScreenState == 1)
             {
                // draw newspaper menu
                if (m_menuPending != false)
                {
                    // build hit areas of newspaper menu
                    buildMenuHitAreas();
                    m_menuPending = false;

                    // allow touching newspaper
                    m_touchEnabled = true;
                }

                // draw the newspaper background
                int x = m_boardOriginX;
                // m_newspaperOffset is 0 in design pixels, so the newspaper top sits at the
                // origin.
                int y = m_boardOriginY + m_newspaperOffset;

                canvas.drawBitmap(m_newspaperScaledBitmap, x, y, null);
            }
            else if (m_ScreenState == 4)
            {
                // draw options screen, start with building hit areas
                if (m_optionsPending != false)
                {
                    buildStepperHitAreas();
                    m_optionsPending = false;

                    // allow touching options screen
                    m_touchEnabled = true;
                }

                // draw buttons
                int x = m_boardOriginX + m_minusButtonX;
                int y = m_boardOriginY + m_minusButtonY;
                canvas.drawBitmap(m_minusScaledBitmap, x, y, null);

                x = m_boardOriginX + m_plusButtonX;
                y = m_boardOriginY + m_plusButtonY;
                canvas.drawBitmap(m_plusScaledBitmap, x, y, null);

                // draw volume label
                int len = (int)Math.floor(m_textPaint.measureText(VolumeSettings.volumeLabels[m_selectedIndex], 0, VolumeSettings.volumeLabels[m_selectedIndex].length));
                x = (canvasWidth - len) / 2;
                y = m_boardOriginY + m_volumeLabelY;

                canvas.drawText(String.valueOf(VolumeSettings.volumeLabels[m_selectedIndex]), x, y, m_textPaint);

                len = (int)Math.floor(m_textPaint.measureText(volumeChars, 0, volumeChars.length));
                x = (canvasWidth - len) / 2;
                y = m_boardOriginY + m_volumeTitleY;

                canvas.drawText(String.valueOf(volumeChars), x, y, m_textPaint);
            }
            else if (m_ScreenState == 5)
            {
                int x = 0;
                int y = 0;

                // draw pausing screen and credits
                x = m_boardOriginX + m_pausingTextX;
                // At scale 1 the pausing line's baseline is at y 180 and the sleeping picture's
                // top at y 0, both offset by the origin.
                y = m_boardOriginY + m_pausingTextY;
                canvas.drawText("conference pausing...", x, y, m_textPaint);

                x = m_boardOriginX + m_sleepingX;
                y = m_boardOriginY + m_sleepingY;
                canvas.drawBitmap(m_sleepingScaledBitmap, x, y, null);

                x = m_boardOriginX + m_creditsX;
                y = m_boardOriginY + m_creditsY;

                // draw strings manually
                canvas.drawText("PEACE CONFERENCE", x, y, m_titlePaint);
                // Each credits line moves down by text size plus spacing, 36 + 4 = 40 at scale 1.
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("Game idea, puzzles, coding,", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("graphics and music", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("(C)2014 Alex Sample", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("All rights reserved.", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("Homepage:", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("   www.gamestudio.example", x, y, m_titlePaint);
                // Two steps here leave one empty line before the last block.
                y = (int)(y + (m_infoTextSize + m_creditsSpacing) * 2.0);

                canvas.drawText("Check out another game", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("of the author:", x, y, m_titlePaint);
                y += m_infoTextSize + m_creditsSpacing;

                canvas.drawText("Schubi", x, y, m_titlePaint);
            }
            else if (m_ScreenState == 2)
            {
                // draw level select screen
                if (m_levelSelectPending != false)
                {
                    // build hit areas of level selector menu
                    buildLevelGridHitAreas();
                    m_levelSelectPending = false;

                    // allow touching level selector
                    m_touchEnabled = true;
                }

                // get solution states
                SharedPreferences preferences =
                    m_context.getSharedPreferences(
                        "PeaceConferenceData",
                        Context.MODE_PRIVATE);

                // Read on every draw, so a flag written by handleTap shows on the next redraw of
                // the selector.
                String solutions = preferences.getString("levelsSolved", "");
                // Same 60-character rule as handleTap: a missing or wrong-length string shows
                // every level as unsolved.
                if ((solutions == "") || (solutions.length() != 60))
                {
                    // set all levels unsolved
                    solutions = "000000000000000000000000000000000000000000000000000000000000";
                }

                // draw solutions and numbers
                int x = 0;
                int y = m_levelGridTop;
                int gridCellY = 0;

                // Same page range as buildLevelGridHitAreas; the two must stay identical or cells
                // and regions disagree.
                int level = m_levelPage * m_levelsPerPage + 1;
                int maxLevel = level + (m_levelsPerPage - 1);
                if (m_levelPage == (m_levelPageCount  - 1))
                {
                    maxLevel = m_totalLevels;
                }

                for (int row = 0; row < m_levelGridRows; row++)
                {
                    x = m_boardOriginX + m_chairAreaLeft + m_levelGridLeft;
 
                    for (int column = 0; column < m_levelGridColumns; column++)
                    {
                        // charAt(level - 1) needs every level on the page to be 60 or less.
                        if (solutions.charAt(level - 1) == '0')
                        {
                            canvas.drawBitmap(m_levelCellBitmap, x, y, null);
                        }
                        else
                        { 
                            canvas.drawBitmap(m_levelCellSolvedBitmap, x, y, null);
                        }

                        // draw the level number
                        m_statusText = String.valueOf(level);

                        // Centres the number band in the cell: with cell 80 and offset 30 at scale
                        // 1, gridCellY is 25, the baseline lies 55 below the cell top, and x is 80
                        // / 6 = 13 from its left.
                        gridCellY = (m_levelCellSize - m_levelNumberOffset) / 2;
                        canvas.drawText(
                            m_statusText,
                            x + (m_levelCellSize / 6),
                            y + gridCellY + m_levelNumberOffset,
                            m_textPaint);

                        x += m_levelCellSize + m_levelCellGap;

                        level++;
                        if (level > maxLevel)
                        {
                            // we are done
                            break;
                        }
                    }
                    if (level > maxLevel)
                    {
                        // we are done
                        break;
                    }

                    // we are in a new row
                    y += m_levelCellSize + m_levelCellGap;
                }

                // see whether to draw the arrow to the left
                if (m_levelPage > 0)
                {
                    // draw the left arrow
                    m_arrowMatrix.reset();
                    // The arrow is rotated about its own centre first and then moved to its spot,
                    // so the rotation does not shift it; the next-page arrow below turns the other
                    // way.
                    m_arrowMatrix.postRotate(-90.0f, m_arrowSize / 2, m_arrowSize / 2);
                    m_arrowMatrix.postTranslate(m_boardOriginX + m_leftArrowX, m_boardOriginY + m_arrowY);
                    canvas.drawBitmap(m_arrowScaledBitmap, m_arrowMatrix, null);
                }

                // see whether to draw the arrow to the right
                if (m_levelPage < (m_levelPageCount - 1))
                {
                    // draw the right arrow
                    m_arrowMatrix.reset();
                    m_arrowMatrix.postRotate(90.0f, m_arrowSize / 2, m_arrowSize / 2);
                    m_arrowMatrix.postTranslate(m_boardOriginX + m_rightArrowX, m_boardOriginY + m_arrowY);
                    canvas.drawBitmap(m_arrowScaledBitmap, m_arrowMatrix, null);
                }
            }
            else if (m_ScreenState == 3)
            {
                // draw the actual game screen
                if (m_gamePending != false)
                {
                    buildGameHitAreas();
                    m_gamePending = false;

                    // allow touching the actual game screen
                    m_touchEnabled = true;
                }

                // draw the free figures panel
                int x = 0;
 
                // Same panel top as the figure regions in buildGameHitAreas, so icons and slots
                // line up.
                int y = m_boardOriginY + m_boardTop + m_boardTopMargin + m_boardAreaHeight +
                    m_figurePanelGap;
                x = m_boardOriginX;

                // draw
                for (int figure = 0; figure < 4; figure++)
                {
                    // Levels with black figures show black in slot 3 instead of yellow; that
                    // slot's greyed state then comes from entry 4 of the remaining counts.
                    boolean blackFigureInLevel = m_levelInfo.mNumFigures[4] > 0;
                    // Slots count from 0 while m_selectedFigure holds slot plus one.
                    boolean selectedFigure = ((figure + 1) == m_selectedFigure); 
                    boolean outOfFigures = false;

                    if ((blackFigureInLevel) && (figure == 3))
                    {
                        // the fourth slot shows the black figure count
                        outOfFigures = m_gameState.mNumFiguresRemaining[4] == 0;
                    }
                    else
                    {
                        // ordinary figure
                        outOfFigures = m_gameState.mNumFiguresRemaining[figure] == 0;
                    }

                    // draw an icon
                    if (figure == 0)
                    {
                        // Each slot picks one of four bitmaps from two flags: selected or not, and
                        // coloured or grey when none of its figures remain.
                        if (selectedFigure != false)
                        {
                            if (outOfFigures == false)
                            {
                                canvas.drawBitmap(
                                    m_redFigureSelectedScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_redFigureGreySelectedScaledBitmap, x, y, null);
                            }
                        }
                        else
                        {
                            if (outOfFigures == false)
                            {
                                canvas.drawBitmap(
                                    m_redFigureScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_redFigureGreyScaledBitmap, x, y, null);
                            }
                        }
                    }
                    else if (figure == 1)
                    {
                        if (selectedFigure != false)
                        {
                            if (outOfFigures == false)
                            {
                                canvas.drawBitmap(
                                    m_greenFigureSelectedScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_greenFigureGreySelectedScaledBitmap, x, y, null);
                            }
                        }
                        else
                        {
                            if (outOfFigures == false)
                            {
                                canvas.drawBitmap(
                                    m_greenFigureScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_greenFigureGreyScaledBitmap, x, y, null);
                            }
                        }
                    }
                    else if (figure == 2)
                    {
                        if (selectedFigure != false)
                        {
                            if (outOfFigures == false)
                            {
                                canvas.drawBitmap(
                                    m_blueFigureSelectedScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_blueFigureGreySelectedScaledBitmap, x, y, null);
                            }
                        }
                        else
                        {
                            if (outOfFigures == false)
                            {
                                // draw the bitmap
                                canvas.drawBitmap(
                                    m_blueFigureScaledBitmap, x, y, null);
                            }
                            else
                            {
                                canvas.drawBitmap(
                                    m_blueFigureGreyScaledBitmap, x, y, null);
                            }
                        }
                    }
                    else if (figure == 3)
                    {
                        if (blackFigureInLevel == false)
                        {
                            if (selectedFigure != false)
                            {
                                if (outOfFigures == false)
                                {
                                    canvas.drawBitmap(
                                        m_yellowFigureSelectedScaledBitmap, x, y, null);
                                }
                                else
                                {
                                    canvas.drawBitmap(
                                        m_yellowFigureGreySelectedScaledBitmap, x, y, null);
                                }
                            }
                            else
                            {
                                if (outOfFigures == false)
                                {
                                    canvas.drawBitmap(
                                        m_yellowFigureScaledBitmap, x, y, null);
                                }
                                else
                                {
                                    canvas.drawBitmap(
                                        m_yellowFigureGreyScaledBitmap, x, y, null);
                                }
                            }
                        }
                        else
                        {
                            // draw the black figure in the fourth slot
                            if (selectedFigure != false)
                            {
                                if (outOfFigures == false)
                                {
                                    canvas.drawBitmap(
                                        m_blackFigureSelectedScaledBitmap, x, y, null);
                                }
                                else
                                {
                                    canvas.drawBitmap(
                                        m_blackFigureGreySelectedScaledBitmap, x, y, null);
                                }
                            }
                            else
                            {
                                if (outOfFigures == false)
                                {
                                    canvas.drawBitmap(
                                        m_blackFigureScaledBitmap, x, y, null);
                                }
                                else
                                {
                                    canvas.drawBitmap(
                                        m_blackFigureGreyScaledBitmap, x, y, null);
                                }
                            }
                        }
                    }               

                    x += m_figureSpriteSize;
                }

                // draw chair restrictions
                int index = 0;
                // Counts every flagged pair, including ones past the sixth that are not drawn.
                int chairPairCount = 0;
                // mChairRestrictions is read as a 5 by 5 grid of colour pairs, row by row; index
                // advances on every cell, but only cells with column >= row are checked, so each
                // unordered pair counts once and a diagonal cell pairs a colour with itself.
                for (int row = 0; row < 5; row++)
                {
                    // Rows and columns 0 to 4 stand for red, green, blue, yellow and black; the
                    // row colour is chosen inside the flagged branch.
                    Bitmap pieceType1 = null;

                    int column = 0;
                    for (column = 0; column < 5; column++)
                    {
                        if ((column >= row) &&
                            (m_levelInfo.mChairRestrictions[index] == 1))
                        {
                            // draw restriction icons
                            Bitmap pieceType2 = null;

                            // derive first figure
                            if (row == 0)
                            {
                                // red figure
                                pieceType1 = m_redPieceTinyBitmap;
                            }
                            else if (row == 1)
                            {
                                // green figure
                                pieceType1 = m_greenPieceTinyBitmap;
                            }
                            else if (row == 2)
                            {
                                // blue figure
                                pieceType1 = m_bluePieceTinyBitmap;
                            }
                            else if (row == 3)
                            {
                                // yellow figure
                                pieceType1 = m_yellowPieceTinyBitmap;
                            }
                            else if (row == 4)
                            {
                                // black figure
                                pieceType1 = m_blackPieceTinyBitmap;
                            }

                            // derive second figure
                            if (column == 0)
                            {
                                // red figure
                                pieceType2 = m_redPieceTinyBitmap;
                            }
                            else if (column == 1)
                            {
                                // green figure
                                pieceType2 = m_greenPieceTinyBitmap;
                            }
                            else if (column == 2)
                            {
                                // blue figure
                                pieceType2 = m_bluePieceTinyBitmap;
                            }
                            else if (column == 3)
                            {
                                // yellow figure
                                pieceType2 = m_yellowPieceTinyBitmap;
                            }
                            else if (column == 4)
                            {
                                // black figure
                                pieceType2 = m_blackPieceTinyBitmap;
                            }

                            // only use up to six chair constraints
                            if (chairPairCount < 6)
                            {
                                // place the icons in place
                                int listColumn = chairPairCount % 3;

                                // Counts 0 to 2 fill the first line and 3 to 5 the second, three
                                // pairs per line.
                                int listRow = 0;
                                if (chairPairCount > 2)
                                {
                                    listRow = 1;
                                }
                                // Worked at scale 1.0 for the fifth listed pair (count 4):
                                // listColumn 1 and listRow 1 give x m_boardOriginX + 0 + 1 * 104
                                // = +104 and y m_boardOriginY + 5 + 1 * (52 + 5) = +62.
                                x = m_boardOriginX + m_restrictionOriginY +
                                    listColumn * (2 * m_chairTokenSize);
                                y = m_boardOriginY + m_chairRestrictionTop +
                                    listRow * (m_chairTokenSize + m_chairRestrictionStep);

                                // draw both figure icons
                                canvas.drawBitmap(
                                    pieceType1,
                                    x,
                                    y,
                                    null);
                                // The second icon of the pair sits m_chairPairGap further
                                // right, 40 at scale 1.0, on the same line as the first.
                                canvas.drawBitmap(
                                    pieceType2,
                                    x + m_chairPairGap,
                                    y,
                                    null);
                            }
                            chairPairCount++;
                        }
                        index++;
                    }
                }

                // draw table restriction tokens around the table
                int tableSlotCount = 0;
                // mTableRestrictions holds a count per colour; tokens are laid out in colour
                // order, so two reds and one blue take positions 0, 1 and 2.
                for (int figure = 0; figure < 5; figure++)
                {
                    for (int counter = 0; counter < m_levelInfo.mTableRestrictions[figure]; counter++)
                    {
                        // Only four positions exist around the table; later tokens are counted but
                        // not drawn.
                        if (tableSlotCount < 4)
                        {
                            int left = 0;
                            int top = 0;

                            // compute token position
                            if (tableSlotCount == 0)
                            {
                                // Positions run top, right, bottom, left: at scale 1 with origin 0
                                // they are (360, 0), (400, 40), (360, 80) and (320, 40), around
                                // the table at (360, 40).
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY;
                            }
                            else if (tableSlotCount == 1)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + 2 * m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY + m_tableTokenSize;
                            }
                            else if (tableSlotCount == 2)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY + 2 * m_tableTokenSize;
                            }
                            else if (tableSlotCount == 3)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset;
                                top = m_boardOriginY + m_tableRestrictionY + m_tableTokenSize;
                            }

                            // draw a restriction token
                            if (figure == 0)
                            {
                                canvas.drawBitmap(
                                    m_redTokenBitmap,
                                    left,
                                    top,
                                    null);
                            }
                            else if (figure == 1)
                            {
                                canvas.drawBitmap(
                                    m_greenTokenBitmap,
                                    left,
                                    top,
                                    null);
                            }
                            else if (figure == 2)
                            {
                                canvas.drawBitmap(
                                    m_blueTokenBitmap,
                                    left,
                                    top,
                                    null);
                            }
                            else if (figure == 3)
                            {
                                canvas.drawBitmap(
                                    m_yellowTokenBitmap,
                                    left,
                                    top,
                                    null);
                            }
                            else if (figure == 4)
                            {
                                canvas.drawBitmap(
                                    m_blackTokenBitmap,
                                    left,
                                    top,
                                    null);
                            }
                        }

                        tableSlotCount++;
                    }
                }

                // only if there are table restrictions
                if (tableSlotCount > 0)
                {
                    // fill the free places with chairs
                    if (tableSlotCount < 4)
                    {
                        // Chairs fill the remaining positions only when at least one token was
                        // placed, using the same position table as the tokens.
                        for (int counter = tableSlotCount; counter < 4; counter++)
                        {
                            int left = 0;
                            int top = 0;

                            // compute chair position
                            if (counter == 0)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY;
                            }
                            else if (counter == 1)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + 2 * m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY + m_tableTokenSize;
                            }
                            else if (counter == 2)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset + m_tableTokenSize;
                                top = m_boardOriginY + m_tableRestrictionY + 2 * m_tableTokenSize;
                            }
                            else if (counter == 3)
                            {
                                left = m_boardOriginX + m_restrictionOriginX +
                                    m_tableRestrictionOffset;
                                top = m_boardOriginY + m_tableRestrictionY + m_tableTokenSize;
                            }                   

                            // draw a chair token
                            canvas.drawBitmap(
                                m_chairTokenBitmap, left, top, null);
                        }
                    }

                    // The central table is drawn after the tokens and chairs.
                    int left = m_boardOriginX + m_restrictionOriginX + 
                        m_tableRestrictionOffset + m_tableTokenSize;
                    int top = m_boardOriginY + m_tableRestrictionY + m_tableTokenSize;

                    // draw a central table
                    canvas.drawBitmap(
                        m_tableTokenBitmap, left, top, null);
                }
 
                // draw the playing field
                y = m_boardOriginY + m_boardTop + m_boardTopMargin;
                // Same row-by-row walk and start point as buildGameHitAreas, so drawn cells and
                // tap regions coincide.
                int paintIndex = 0;

                for (int zone = 0; zone < m_boardHeight; zone++)
                {
                    x = m_boardOriginX + m_chairAreaLeft;

                    // Cell values: 0 empty, 1 chair, 2 table, 3 to 7 a placed figure of red,
                    // green, blue, yellow or black; other values draw nothing.
                    for (int chair = 0; chair < m_boardWidth; chair++)
                    {
                        // get next cell type
                        int cellType = m_gameState.mGridValues[paintIndex];

                        // determine what to paint 
                        if (cellType == 0)
                        {
                            // nothing to paint
                        }
                        else if (cellType == 1)
                        {
                            // draw a chair
                            canvas.drawBitmap(m_chairSmallBitmap, x, y, null);
                        }
                        else if (cellType == 2)
                        {
                            // draw a table
                            canvas.drawBitmap(m_tableSmallBitmap, x, y, null);
                        }
                        else if (cellType == 3)
                        {
                            // draw a red figure
                            canvas.drawBitmap(m_redPieceSmallBitmap, x, y, null);
                        }
                        else if (cellType == 4)
                        {
                            // draw a green figure
                            canvas.drawBitmap(m_greenPieceSmallBitmap, x, y, null);
                        }
                        else if (cellType == 5)
                        {
                            // draw a blue figure
                            canvas.drawBitmap(m_bluePieceSmallBitmap, x, y, null);
                        }
                        else if (cellType == 6)
                        {
                            // draw a yellow figure
                            canvas.drawBitmap(m_yellowPieceSmallBitmap, x, y, null);
                        }
                        else if (cellType == 7)
                        {
                            // draw a black figure
                            canvas.drawBitmap(m_blackPieceSmallBitmap, x, y, null);
                        }

                        paintIndex++;
                        x += m_cellSize;
                    }
                    y += m_cellHeight;
                }

                // draw number of figures remaining
                y = m_boardOriginY + m_boardTop + m_boardTopMargin + m_boardAreaHeight +
                    m_figurePanelGap + m_figureCountY;
                // Count numbers use the same slot step and the same swap of slot 3 to entry 4 as
                // the panel icons.
                x = m_boardOriginX + m_figureCountX;

                for (int figure = 0; figure < 4; figure++)
                {
                    // draw number of figures
                    int remaining = m_gameState.mNumFiguresRemaining[figure];

                    if ((m_levelInfo.mNumFigures[4] > 0) && (figure == 3))
                    {
                        // the fourth slot shows the black figure count
                        remaining = m_gameState.mNumFiguresRemaining[4];
                    }

                    m_statusText = String.valueOf(remaining);
                    canvas.drawText(m_statusText, x, y, m_textPaint);

                    x += m_figureSpriteSize;
                }    

                // draw help icon
                y = m_boardOriginY + m_helpIconY;
                x = m_boardOriginX + m_helpIconX;

                // draw help bitmap
                canvas.drawBitmap(m_helpScaledBitmap, x, y, null);

                // draw level label
                x = m_boardOriginX + m_restrictionOriginX + m_tableRestrictionOffset +
                    2 * m_tableTokenSize;
                // At scale 1 the label starts at x 400 with its baseline at 40 - 4 = 36, just
                // above the right-hand diamond position.
                y = m_boardOriginY + m_tableRestrictionY +  m_tableTokenSize - m_lineSpacing;

                // draw level number
                m_statusText=  String.format("L%02d", m_gameState.mLevel);
                // The text is L followed by the level zero-padded to two digits, so level 7 shows
                // as L07 and level 12 as L12.
                canvas.drawText(m_statusText, x, y, m_titlePaint);
            }
        }
    }


    /**
     * Hands the ACTION_DOWN position to handleTap only while touch is enabled. DOWN and UP return
     * false when enabled, and under the platform's touch rules a false ACTION_DOWN keeps the rest
     * of that gesture from reaching this view, so each tap acts once; while touch is disabled
     * every event returns true and is consumed without effect.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        // determine touch mode
        float x,y;
        boolean result = true;

        if (m_touchEnabled != false)
        {
            x = event.getX();
            y = event.getY();

            // get event
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // handle the tap
                    handleTap(x, y);
                    result = false;
                } break;

                case MotionEvent.ACTION_UP:
                { 
                    result = false;
                } break;
            }
        }

        return result;
    }
}
