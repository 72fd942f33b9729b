/*
 * Counts SoundPool load callbacks, whatever their status, and marks the manager's samples ready
 * when the fourth one arrives.
 */
package com.ralnonex.peaceconference;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	final SoundManager soundManager;
	
	SoundLoadListener(SoundManager soundManager) {
		
		this.soundManager = soundManager;
	}

	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		
		soundManager.loadedCount++;
		
		if(soundManager.loadedCount == 4 ) {
			soundManager.soundsLoaded = true;	
		}
	}
}
