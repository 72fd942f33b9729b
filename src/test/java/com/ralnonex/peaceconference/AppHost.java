package com.ralnonex.peaceconference;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the tests: the media a device would decode itself, a 480 x 800
 * screen that the view draws on (so design units are pixels), and taps where the view draws.
 */
final class AppHost {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameBoardView view;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

    AppHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = (GameBoardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // the first draw only clears the background, the second lays out and builds the hit areas
        draw();
        draw();
    }

    void draw() {
        view.draw(canvas);
    }

    /** A tap at design coordinates, then the next frame, which builds the new screen's hit areas. */
    void tap(int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        draw();
    }

    /** Taps the centre of a cell of the 7 x 7 board, (0, 0) top left. */
    void tapCell(int x, int y) {
        tap(48 + 64 * x, 168 + 64 * y);
    }

    /** Taps the centre of figure slot 0 to 3 below the board. */
    void tapSlot(int slot) {
        tap(60 + 120 * slot, 670);
    }

    /** Taps the centre of level cell 0 to 19 of the selector page shown, four to a line. */
    void tapLevelCell(int cell) {
        tap(90 + 100 * (cell % 4), 140 + 100 * (cell / 4));
    }

    /** The engine's current game. */
    static GameEngine.GameState game() {
        GameEngine engine = new GameEngine();
        GameEngine.GameState state = engine.new GameState();
        engine.getState(state);
        return state;
    }

    /** The next frame as the host's canvas records it: the bitmaps and texts drawn. */
    String frame() {
        ShadowLegacyCanvas recorder = Shadow.extract(canvas);
        recorder.resetCanvasHistory();
        draw();
        StringBuilder frame = new StringBuilder(recorder.getDescription());
        for (int i = 0; i < recorder.getTextHistoryCount(); i++) {
            frame.append('\n').append(recorder.getDrawnTextEvent(i).text);
        }
        return frame.toString();
    }

    SoundManager sound() {
        return ReflectionHelpers.getField(activity, "soundManager");
    }

    MediaPlayer player() {
        return ReflectionHelpers.getField(sound(), "mediaPlayer");
    }

    SoundPool soundPool() {
        return ReflectionHelpers.getField(sound(), "soundPool");
    }

    /** The host finishes loading the four samples, as a device does by itself. */
    void loadSamples() {
        for (int sample : new int[] {R.raw.prologue, R.raw.start, R.raw.solved, R.raw.about}) {
            shadowOf(soundPool()).notifyResourceLoaded(sample, true);
        }
    }

    /** Whether the sound queue's thread plays the sample within five seconds. */
    boolean played(int sample) throws InterruptedException {
        for (int wait = 0; wait < 100 && !shadowOf(soundPool()).wasResourcePlayed(sample); wait++) {
            Thread.sleep(50);
        }
        return shadowOf(soundPool()).wasResourcePlayed(sample);
    }
}
