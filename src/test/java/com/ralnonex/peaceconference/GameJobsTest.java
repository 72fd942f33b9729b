/*
 * Drives the game from launch through the level selector to placing figures and solving, tapping
 * design coordinates on an AppHost and checking screen state, engine state, preferences, the music
 * player and the drawn frame. Screen state 1 is the menu, 2 the selector and 3 the board. Drawn
 * positions in the frame records are top-left corners in the 480 x 800 design space.
 */
package com.ralnonex.peaceconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 3 to 6: launch, level selector, start, play and solve, tapped where the view draws. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private static final int START_X = 249;
    private static final int START_Y = 431;

    /**
     * Split with limit -1 keeps trailing empty pieces, so "a-b-a" split on "a" gives three pieces,
     * a count of two; drawn is read as a regular expression.
     */
    private static int count(String frame, String drawn) {
        return frame.split(drawn, -1).length - 1;
    }

    @Test
    public void launchStoresTheDefaultVolumeShowsTheMenuAndStartsTheTitleTrack() {
        AppHost host = new AppHost();

        // Launch writes the default index 4 when none is stored.
        assertEquals("4", host.activity.getSharedPreferences("PeaceConferenceData", 0).getString("volume", null));
        assertTrue(((Thread) ReflectionHelpers.getField(host.sound(), "soundQueue")).isAlive());
        assertEquals(1, host.view.getScreenState());
        assertTrue(host.frame().contains("drawable/newspaper scaled to 480 x 800"));
        assertEquals(R.raw.prologue, shadowOf(host.player()).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(host.player()).getState());
    }

    @Test
    public void levelSelectorShowsTheEngineLevelsTwentyAPageAndItsArrowsTurnThePage() {
        AppHost host = new AppHost();
        // Levels past the first page of 20, all expected on the second page.
        int lastPageLevels = new GameEngine().getNumLevels() - 20;

        host.tap(START_X, START_Y);
        assertEquals(2, host.view.getScreenState());
        assertEquals(R.raw.start, shadowOf(host.player()).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(host.player()).getState());
        String frame = host.frame();
        assertEquals(20, count(frame, "drawable/table scaled to 80"));
        // Only the first page's forward arrow is drawn (turned 90 degrees); the last page shows
        // only the back arrow, turned -90.
        assertTrue(frame.contains("rotate 90.0") && !frame.contains("rotate -90.0"));

        host.tap(406, 674);
        frame = host.frame();
        assertEquals(lastPageLevels, count(frame, "drawable/table scaled to 80"));
        assertTrue(frame.contains("\n24") && !frame.contains("rotate 90.0") && frame.contains("rotate -90.0"));
        // This cell is the first empty one of the last page, so tapping it starts nothing.
        host.tapLevelCell(lastPageLevels);
        assertEquals(2, host.view.getScreenState());

        host.tap(74, 674);
        assertEquals(20, count(host.frame(), "drawable/table scaled to 80"));
    }

    @Test
    public void tappingALevelStartsItAndShowsItsBoardRestrictionsAndLabel() {
        AppHost host = new AppHost();
        host.tap(START_X, START_Y);
        host.tap(406, 674);

        host.tapLevelCell(0);

        assertEquals(3, host.view.getScreenState());
        assertEquals(21, AppHost.game().mLevel);
        GameEngine engine = new GameEngine();
        GameEngine.LevelInfo info = engine.new LevelInfo();
        engine.getLevelInfo(21, info);
        int chairs = 0;
        // Counts level 21's free chairs, each drawn as one 64-pixel chair.
        for (int value : info.mGridValues) {
            chairs += value == 1 ? 1 : 0;
        }
        String frame = host.frame();
        assertEquals(chairs, count(frame, "drawable/chair scaled to 64"));
        assertEquals(4, count(frame, "scaled to 120 x 120"));
        assertTrue(frame.contains("drawable/red scaled to 52") && frame.contains("drawable/blue scaled to 52"));
        assertTrue(frame.contains("drawable/table scaled to 40"));
        assertTrue(frame.contains("\nL21"));
    }

    @Test
    public void aSelectedFigureIsPlacedOnAChairAndTakenBackAndTheFourthSlotIsBlackWhereBlackPlays() {
        AppHost host = new AppHost();
        host.tap(START_X, START_Y);
        host.tapLevelCell(0);

        host.tapSlot(0);
        // The 120-pixel slot bitmap at (0, 610) centres on (60, 670), where tapSlot(0) taps.
        assertTrue(host.frame().contains("drawable/red_selected scaled to 120 x 120 with filter true at (0,610)"));
        host.tapCell(3, 2);
        assertEquals(3, AppHost.game().mGridValues[2 * 7 + 3]);
        assertEquals(1, AppHost.game().mNumFiguresRemaining[0]);
        // Cell (3, 2) centres at (240, 296), so its 64-pixel figure starts at (208, 264).
        assertTrue(host.frame().contains("drawable/red scaled to 64 x 64 with filter true at (208,264)"));
        host.tapCell(3, 2);
        assertEquals(1, AppHost.game().mGridValues[2 * 7 + 3]);
        assertEquals(2, AppHost.game().mNumFiguresRemaining[0]);

        host.activity.onBackPressed();
        host.draw();
        // Back returns to the first selector page, where cell 4, first of the second line, is
        // level 5.
        host.tapLevelCell(4);
        assertEquals(5, AppHost.game().mLevel);
        assertTrue(host.frame().contains("drawable/black scaled to 120 x 120 with filter true at (360,610)"));
        int chair = 0;
        // The first free chair in row order receives slot 3's black figure, which reads 7 on the
        // grid.
        while (AppHost.game().mGridValues[chair] != 1) {
            chair++;
        }
        host.tapSlot(3);
        host.tapCell(chair % 7, chair / 7);
        assertEquals(7, AppHost.game().mGridValues[chair]);
    }

    @Test
    public void solvingALevelRecordsItShowsTheDialogAndMarksItInTheSelector() {
        AppHost host = new AppHost();
        host.tap(START_X, START_Y);
        host.tapLevelCell(0);
        host.tapSlot(0);
        host.tapCell(3, 2);
        assertTrue(host.activity.getSharedPreferences("PeaceConferenceData", 0).getString("levelsSolved", "").isEmpty());

        host.tapCell(2, 3);

        String solved = host.activity.getSharedPreferences("PeaceConferenceData", 0).getString("levelsSolved", "");
        // Solving level 1 writes a 60-character record beginning with 1, then 0s.
        assertEquals(60, solved.length());
        assertEquals("10000", solved.substring(0, 5));
        assertEquals(R.raw.solved, shadowOf(host.player()).getSourceResId());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Solved !", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        // The selector is already the screen while the dialog shows.
        assertEquals(2, host.view.getScreenState());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the dismissal finishes before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        String frame = host.frame();
        // Level 1's cell centres at (90, 140), so its 80-pixel solved table starts at (50, 100);
        // the other 19 stay plain.
        assertTrue(frame.contains("drawable/table_solved scaled to 80 x 80 with filter true at (50,100)"));
        assertEquals(19, count(frame, "drawable/table scaled to 80"));
    }
}
