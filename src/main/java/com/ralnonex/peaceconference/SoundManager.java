/*
 * Plays the game's music through a MediaPlayer and its short effects through a SoundPool. init
 * must run first: it reads the gains from VolumeSettings, starts loading four samples
 * asynchronously and creates the first player. handleEvent splits incoming ids. Three ids drive
 * the music player directly. All others are posted to SoundQueueThread, which calls playSound from
 * its own thread once SoundLoadListener has set soundsLoaded.
 */
package com.ralnonex.peaceconference;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {

	private Context context;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private int currentTrack;
	private float musicVolume;
	private float sfxVolume;
	private int[] soundResIds;
	private int[] sampleIds;
	private boolean sfxMuted;
	private SoundQueueThread soundQueue;
	private VolumeSettings settings;
	private VolumeSettings.VolumeState volumeState;
	int loadedCount;
	boolean soundsLoaded;
	private boolean paused;
	private boolean playing;

	// Maps a sound event id to its slot in sampleIds
	private int eventToIndex(long eventId) {

		// Example: id 4 gives slot 2; any id other than 2, 4 or 8 falls back to slot 0.
		int index = 0;
		
		if(eventId == 2L) {
			index = 1;
		}
		else if(eventId == 4L) {
			index = 2;
		}
		else if(eventId == 8L) {
			index = 3;
		}

		return index;
	}
	
	public void setVolumes(float music, float sfx, boolean muteSfx) {
		
		// Music volume is applied to the current player right away, while the effects volume is
		// only stored and takes effect on the next playSound.
		if(musicVolume != music) {
			musicVolume = music;
			mediaPlayer.setVolume(musicVolume, musicVolume);
		}
		sfxMuted = muteSfx;
		if(sfxVolume != sfx) {
	   	     sfxVolume = sfx;
	 	 }
	}
	
	public void playTrack(int track) {
		
		int resId = R.raw.prologue;
		
		// Asking for the current track does nothing. Otherwise the old player is released and a
		// new one is created, but it is not started; track 0 or any unknown number selects
		// prologue.
		if(track != currentTrack) {
			mediaPlayer.release();
			mediaPlayer = null;
			
			if(track == 1) {
				resId = R.raw.start;
			}
			else if(track == 2) {
				resId = R.raw.solved;
			}
			else if(track == 3) {
				resId = R.raw.about;
			}
			mediaPlayer = MediaPlayer.create(context, resId);
			mediaPlayer.setVolume(musicVolume, musicVolume);
			mediaPlayer.setLooping(false);
			currentTrack = track;
		}
	}
	
    // Music control events are handled here; all others are queued as sound effects
    public void handleEvent(long id) {
    	
    	if(id == 17179869184L) {
			start();
		}
		else if(id == 34359738368L) {
			pause();
		}
		else if(id == 68719476736L) {
			stopPlayback();
		}
		else {
			soundQueue.postEvent(id);
		}
    }
    
	public void init(Context aContext, SoundQueueThread aQueue, VolumeSettings aSettings) {
		
  		context = aContext;
		soundQueue = aQueue;
  	    settings = aSettings;
  	    volumeState = settings.new VolumeState();
  	    settings.getState(volumeState);
  	    musicVolume = volumeState.musicGain;
  	    sfxVolume = volumeState.sfxGain;
  	    sfxMuted = volumeState.silent;
		loadedCount = 0;
		soundsLoaded = false;
		paused = false;
		playing = false;
		// Zero matches the prologue player created below, so playTrack(0) will not rebuild it.
		currentTrack = 0;
		
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	    audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    
	    soundResIds = new int[4];

	    soundResIds[0] = R.raw.prologue;
	    soundResIds[1] = R.raw.start;
	    soundResIds[2] = R.raw.solved;
	    soundResIds[3] = R.raw.about;
		
	    sampleIds = new int[4];
	    
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        
        for(int i=0; i<soundResIds.length; i++) {
            // Loads finish asynchronously; playSound stays silent until the listener has counted
            // all four.
            sampleIds[i] = soundPool.load(context, soundResIds[i], 1);
        }
        
        mediaPlayer = MediaPlayer.create(context, R.raw.prologue);
        mediaPlayer.setVolume(musicVolume, musicVolume);
        mediaPlayer.setLooping(false);
	}
	
	public boolean isPlaying() {
		
		return playing;
	}
	
	public void stop() {
		
		handleEvent(68719476736L);
	}
	
	public void playSound(long event) {
		
		if(soundsLoaded && !sfxMuted) {
			soundPool.play(sampleIds[eventToIndex(event)], sfxVolume, sfxVolume, 0, 0, 1);			
		}
	}
	
	public void start() {

		paused = false;
		playing = true;
	    mediaPlayer.start();
	}
	
	public void pause() {
		
		// A player that is not playing is not paused, but the flags are set either way.
		if(playing) {
			mediaPlayer.pause();
		}
		paused = true;
		playing = false;
	}
	
	public void stopPlayback() {
		
		// A stopped player must be prepared again before the next start().
		mediaPlayer.stop();
		playing = false;
		try {
			// prepare runs synchronously here, and an IOException from it is ignored.
			mediaPlayer.prepare();
		}
		catch (IOException e) {
		}
	}
}
