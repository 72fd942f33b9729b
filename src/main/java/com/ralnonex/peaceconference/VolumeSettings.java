/*
 * Holds one volume setting as a VolumeState and persists its index as a string under the key
 * "volume" in private shared preferences. loadVolume must run before the state is read, or callers
 * get the defaults. setState and saveVolume are separate steps, so a change is stored only when
 * saveVolume follows.
 */
package com.ralnonex.peaceconference;

import android.content.Context;
import android.content.SharedPreferences;

public class VolumeSettings {

	private Context context;
	/**
	 * Both gain tables and the label table are read with the same index, so they must keep the
	 * same length; index 0 is mute.
	 */
	public static final float volumeLevels[] = new float[]{
			 0.0f, 0.05f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
	public static final float volumeGains[] = new float[]{
			 0.0f, 0.05f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
	public static final char volumeLabels[][] = new char[][]{
			"MUTE".toCharArray(),"5%".toCharArray(),"10%".toCharArray(),"20%".toCharArray(),"30%".toCharArray(),
			"40%".toCharArray(),"50%".toCharArray(),"60%".toCharArray(),"70%".toCharArray(),"80%".toCharArray(),
			"90%".toCharArray(),"100%".toCharArray()};
	private VolumeState state;
	
	VolumeSettings(Context context) {
		this.context = context;
		state = new VolumeState();
	}
	
	public synchronized void getState(VolumeState outState) {

		  outState.copyFrom(state);
	}

	public boolean loadVolume() {

		SharedPreferences settings;
		String value;
		int index=0;
		boolean defaults = false;
		VolumeState newState;

		settings = context.getSharedPreferences("PeaceConferenceData", Context.MODE_PRIVATE);
		value = settings.getString("volume", "");

		if( value == "" )
		{
			defaults = true;
			value = "4";
		}

		// A non-numeric stored value is not caught here and throws NumberFormatException.
		index = Integer.parseInt(value);

		// An index outside 0..11 falls back to 4, the same default used for a missing value, and
		// that default is written back.
		if( index < 0 || index >= volumeLevels.length )
		{
			defaults = true;
			index = 4;
		}

		if( defaults )
		{
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("volume", ""+index);
			edit.commit();
		}

		newState = new VolumeState();
		newState.volumeIndex = index;
		newState.savedVolumeIndex = index;
		// Example: a stored "7" gives index 7 and a gain of 0.6 for both effects and music; index
		// 0 sets both silent and locked.
		newState.sfxGain = volumeLevels[newState.volumeIndex];
		newState.musicGain = volumeGains[newState.savedVolumeIndex];
		newState.silent = (index == 0);
		newState.locked = (index == 0);
		
		state = newState;

		return true;
	}
	
	public synchronized void setState(VolumeState inState) {

		  state.copyFrom(inState);

		  // Calling saveVolume() is the responsibility of the caller.
	}

	public boolean saveVolume() {

		SharedPreferences settings;
		SharedPreferences.Editor edit;
		int volume;

		settings = context.getSharedPreferences("PeaceConferenceData", Context.MODE_PRIVATE);
		// Only savedVolumeIndex is persisted; the gains and flags are rebuilt from it on the next
		// load.
		volume = state.savedVolumeIndex;
		edit = settings.edit();
		edit.putString("volume", ""+volume);
		edit.commit();

		return true;
	}

	public class VolumeState {
		  public float  sfxGain;
		  public float  musicGain;

		  public boolean silent; // Is the game silent right now
		  public boolean locked;
		  public int volumeIndex; // Index into volumeLevels
		  public int savedVolumeIndex; // Index written to the preferences

		  public VolumeState() {
				resetDefaults();
			}

		  public void resetDefaults() {

			  musicIndex = 1;
			  sfxGain = VolumeSettings.volumeLevels[4];
			  musicGain = VolumeSettings.volumeGains[4];
			  silent = false;
			  locked = false;
			  // The default is index 4, which gives a gain of 0.3.
			  volumeIndex = 4;
			  savedVolumeIndex = 4;
		  }

		  public void copyFrom(VolumeState other) {
			  musicIndex = other.musicIndex;
			  sfxGain = other.sfxGain;
			  musicGain = other.musicGain;
			  silent = other.silent;
			  locked = other.locked;
			  volumeIndex = other.volumeIndex;
			  savedVolumeIndex = other.savedVolumeIndex;
		  }

		  public int musicIndex;
	}
}
