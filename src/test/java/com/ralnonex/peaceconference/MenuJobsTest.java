/*
 * Exercises the menu's rules, options and credits screens, the back key, pausing and the sound
 * path by tapping an AppHost and reading back screen states, preferences, dialogs and the shadowed
 * media objects. Screen state 4 is options and 5 credits, while the rules open as a dialog over
 * the menu. The options screen steps a volume index by one per tap, shown as MUTE at 0 and 10%
 * more per step from 20% at 3, and stores it only on leaving. Sound events are bit flags: 1, 2, 4
 * and 8 pick samples played through the queue thread, and bits 34 to 36 drive the music.
 */
package com.ralnonex.peaceconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 2 and 7 to 12: the menu's other screens, the back key, pause and sound. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Centre x of the four menu buttons, whose centre heights follow.
     */
    private static final int BUTTON_X = 249;
    private static final int START_Y = 431;
    private static final int RULES_Y = 511;
    private static final int OPTIONS_Y = 591;
    private static final int CREDITS_Y = 666;
    /**
     * Minus and plus buttons of the options screen's stepper.
     */
    private static final int MINUS_X = 128;
    private static final int PLUS_X = 352;
    private static final int STEPPER_Y = 148;

    private static SharedPreferences preferences(AppHost host) {
        return host.activity.getSharedPreferences("PeaceConferenceData", 0);
    }

    /**
     * Back, then the frame that builds the hit areas of the screen it lands on.
     */
    private static void back(AppHost host) {
        host.activity.onBackPressed();
        host.draw();
    }

    @Test
    public void theFourMenuButtonsOpenSelectorRulesOptionsAndCredits() {
        AppHost host = new AppHost();
        host.tap(BUTTON_X, START_Y);
        assertEquals(2, host.view.getScreenState());
        back(host);

        host.tap(BUTTON_X, RULES_Y);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The rules dialog leaves the screen state on the menu.
        assertEquals(1, host.view.getScreenState());
        ShadowDialog.getLatestDialog().dismiss();

        host.tap(BUTTON_X, OPTIONS_Y);
        assertEquals(4, host.view.getScreenState());
        back(host);

        host.tap(BUTTON_X, CREDITS_Y);
        assertEquals(5, host.view.getScreenState());
    }

    @Test
    public void rulesShowTheRulesPageTitledFromItAndBackWalksItsHistoryThenCloses() throws Exception {
        AppHost host = new AppHost();
        host.tap(BUTTON_X, RULES_Y);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(page);
        assertEquals("file:///android_asset/rules.html", web.getLastLoadedUrl());

        // the host's WebView reads the page and reports its title
        String html;
        try (InputStream rules = host.activity.getAssets().open("rules.html")) {
            html = new String(rules.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The pattern keeps the text between <title> and </title>, across line breaks.
        web.getWebChromeClient().onReceivedTitle(page, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        assertEquals("Rules", shadowOf(dialog).getTitle());

        web.setCanGoBack(true);
        // With history left, back steps the page back and keeps the dialog; with none, it closes
        // the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(dialog.isShowing());
        web.setCanGoBack(false);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        host.tap(BUTTON_X, START_Y);
        host.tapLevelCell(0);
        // From the board, the button at (432, 107) opens a new rules dialog, not the closed one.
        host.tap(432, 107);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionsStepTheVolumeAndLeavingSavesItForTheNextLaunch() {
        AppHost host = new AppHost();
        host.tap(BUTTON_X, OPTIONS_Y);
        assertTrue(host.frame().contains("\n30%"));

        // One minus takes index 4 (30%) to 3, shown as 20% and applied to the player at once as
        // 0.2.
        host.tap(MINUS_X, STEPPER_Y);
        assertTrue(host.frame().contains("\n20%"));
        assertEquals(0.2f, shadowOf(host.player()).getLeftVolume(), 0f);
        host.tap(PLUS_X, STEPPER_Y);
        host.tap(PLUS_X, STEPPER_Y);
        assertTrue(host.frame().contains("\n40%"));
        assertEquals(0.4f, shadowOf(host.player()).getLeftVolume(), 0f);
        // Stepping writes nothing; leaving options saves the final 5.
        assertEquals("4", preferences(host).getString("volume", null));

        back(host);
        assertEquals("5", preferences(host).getString("volume", null));
        // A second launch reads the stored 5 and starts the player at 0.4.
        AppHost nextLaunch = new AppHost();
        assertEquals(0.4f, shadowOf(nextLaunch.player()).getLeftVolume(), 0f);
    }

    @Test
    public void theVolumeStopsAtMuteAndFullAndLeavingWithTheStoredIndexWritesNothing() {
        AppHost host = new AppHost();
        // Clearing the store leaves the index loaded at launch, 4, in place.
        preferences(host).edit().clear().commit();
        host.tap(BUTTON_X, OPTIONS_Y);

        // Four taps reach 0 from 4; the fifth is refused at MUTE.
        for (int i = 0; i < 5; i++) {
            host.tap(MINUS_X, STEPPER_Y);
        }
        assertTrue(host.frame().contains("\nMUTE"));
        // At 10% a step, 100% is index 11, so the twelfth tap from 0 is refused.
        for (int i = 0; i < 12; i++) {
            host.tap(PLUS_X, STEPPER_Y);
        }
        assertTrue(host.frame().contains("\n100%"));
        assertEquals(1f, shadowOf(host.player()).getLeftVolume(), 0f);
        // Seven taps down from 11 end on 4, the index loaded at launch, so leaving writes nothing
        // and the cleared key stays absent.
        for (int i = 0; i < 7; i++) {
            host.tap(MINUS_X, STEPPER_Y);
        }

        back(host);
        assertFalse(preferences(host).contains("volume"));
    }

    @Test
    public void creditsPlayTrackThreeAndShowTheCreditLines() {
        AppHost host = new AppHost();

        host.tap(BUTTON_X, CREDITS_Y);

        assertEquals(R.raw.about, shadowOf(host.player()).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(host.player()).getState());
        String frame = host.frame();
        assertTrue(frame.contains("drawable/sleeping scaled to 128 x 128"));
        assertTrue(frame.contains("\nconference pausing...") && frame.contains("\nPEACE CONFERENCE"));
    }

    @Test
    public void backGoesFromEveryScreenToTheMenuFromTheGameToTheSelectorAndFromTheMenuCloses() {
        AppHost host = new AppHost();
        // Start, options and credits each return to the menu on back.
        for (int button : new int[] {START_Y, OPTIONS_Y, CREDITS_Y}) {
            host.tap(BUTTON_X, button);
            back(host);
            assertEquals(1, host.view.getScreenState());
        }
        host.tap(BUTTON_X, START_Y);
        host.tapLevelCell(0);
        back(host);
        assertEquals(2, host.view.getScreenState());
        // Back from the selector reaches the menu without finishing; only back from the menu
        // finishes the activity.
        back(host);
        assertFalse(host.activity.isFinishing());

        back(host);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void pauseStopsTheMusicOnlyWhenItPlays() {
        AppHost host = new AppHost();
        host.tap(BUTTON_X, START_Y);
        back(host);
        // The start track was playing when the activity paused, so it is paused.
        host.controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(host.player()).getState());
        host.controller.resume();

        host.tap(BUTTON_X, CREDITS_Y);
        // a device refuses the calls that the player's state does not allow
        shadowOf(host.player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Here the player ends PREPARED, and with ASSERT set any call its state forbids fails the
        // test.
        host.controller.pause();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(host.player()).getState());
        host.controller.resume();
        back(host);
        // Reopening credits starts the track again.
        host.tap(BUTTON_X, CREDITS_Y);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(host.player()).getState());
    }

    @Test
    public void controlEventsDriveTheMusicAndOtherEventsPlayThroughTheQueueOnceLoaded() throws Exception {
        AppHost host = new AppHost();
        SoundManager sound = host.sound();
        // Bit 35 pauses the music, bit 34 restarts it and bit 36 leaves it prepared, each before
        // handleEvent returns.
        sound.handleEvent(1L << 35);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(host.player()).getState());
        sound.handleEvent(1L << 34);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(host.player()).getState());
        sound.handleEvent(1L << 36);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(host.player()).getState());

        host.loadSamples();
        // Event 2 picks the start sample, which the queue thread plays, so played() waits for it.
        sound.handleEvent(2L);
        assertTrue(host.played(R.raw.start));
    }

    @Test
    public void effectsBeforeTheSamplesLoadOrWhileMutedAreNotPlayed() {
        AppHost host = new AppHost();
        SoundManager sound = host.sound();
        sound.playSound(2L);
        assertFalse(shadowOf(host.soundPool()).wasResourcePlayed(R.raw.start));

        host.loadSamples();
        // With the third argument true, effects stay silent even at gains of 0.5.
        sound.setVolumes(0.5f, 0.5f, true);
        sound.playSound(2L);
        assertFalse(shadowOf(host.soundPool()).wasResourcePlayed(R.raw.start));

        // A stored index of 0 mutes effects from the next launch on.
        preferences(host).edit().putString("volume", "0").commit();
        AppHost mutedLaunch = new AppHost();
        mutedLaunch.loadSamples();
        mutedLaunch.sound().playSound(2L);
        assertFalse(shadowOf(mutedLaunch.soundPool()).wasResourcePlayed(R.raw.start));
    }

    @Test
    public void theQueueDropsAFourthPendingEvent() throws Exception {
        AppHost host = new AppHost();
        host.loadSamples();
        // A queue of its own, filled before its thread starts, so all four events are pending
        // together.
        SoundQueueThread queue = new SoundQueueThread(host.sound());
        for (long event : new long[] {1L, 2L, 4L, 8L}) {
            queue.postEvent(event);
        }

        queue.start();

        // Events 1 and 4 play their samples, while 8, posted fourth, is never played.
        assertTrue(host.played(R.raw.solved));
        assertTrue(shadowOf(host.soundPool()).wasResourcePlayed(R.raw.prologue));
        assertFalse(shadowOf(host.soundPool()).wasResourcePlayed(R.raw.about));
    }
}
