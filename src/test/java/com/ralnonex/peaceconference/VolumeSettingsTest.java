/*
 * Checks how VolumeSettings loads and saves the volume index kept under "volume" in the
 * PeaceConferenceData preferences, and the gains and flags it derives from that index. Each test
 * starts with an empty store, so the first load sees no index.
 */
package com.ralnonex.peaceconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("PeaceConferenceData", 0);

    /**
     * A fresh VolumeSettings loads from the store and copies its state out, as a new launch would.
     */
    private VolumeSettings.VolumeState load() {
        VolumeSettings settings = new VolumeSettings(context);
        settings.loadVolume();
        VolumeSettings.VolumeState state = settings.new VolumeState();
        settings.getState(state);
        return state;
    }

    @Test
    public void aMissingOrOutOfRangeIndexLoadsAsFourAndIsWrittenBack() {
        assertEquals(4, load().volumeIndex);
        assertEquals("4", preferences.getString("volume", null));

        // Out-of-range strings fall back to index 4 at gain 0.3 and are replaced in the store.
        for (String stored : new String[] {"12", "-1"}) {
            preferences.edit().putString("volume", stored).commit();
            VolumeSettings.VolumeState state = load();
            assertEquals(4, state.savedVolumeIndex);
            assertEquals(0.3f, state.musicGain, 0f);
            assertEquals("4", preferences.getString("volume", null));
        }
    }

    @Test
    public void aSavedIndexLoadsWithItsGains() {
        VolumeSettings settings = new VolumeSettings(context);
        VolumeSettings.VolumeState state = settings.new VolumeState();
        state.savedVolumeIndex = 7;
        // Only savedVolumeIndex is set; saveVolume writes it, so the next load reads 7, which
        // gives gain 0.6 to both music and effects.
        settings.setState(state);
        settings.saveVolume();

        VolumeSettings.VolumeState loaded = load();

        assertEquals(7, loaded.volumeIndex);
        assertEquals(0.6f, loaded.musicGain, 0f);
        assertEquals(0.6f, loaded.sfxGain, 0f);
        assertFalse(loaded.silent);
    }

    @Test
    public void indexZeroIsSilentAndLocked() {
        preferences.edit().putString("volume", "0").commit();

        VolumeSettings.VolumeState state = load();

        // Index 0 sets both flags and zeroes both gains.
        assertTrue(state.silent && state.locked);
        assertEquals(0f, state.musicGain + state.sfxGain, 0f);
    }
}
