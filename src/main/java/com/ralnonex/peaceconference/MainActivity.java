/*
 * Wires the game together at creation: it loads the saved volume, creates the engine and its
 * result holders, starts the sound manager with its queue thread, and shows the board view on
 * screen 1. Back presses are routed by the view's current screen number. Leaving the foreground
 * stops any music that is playing.
 */
package com.ralnonex.peaceconference;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class MainActivity extends Activity {

	private GameEngine engine;
	private GameEngine.GameState gameState;
	private GameEngine.LevelDimensions levelDimensions;
	private GameEngine.LevelInfo levelInfo;
	private GameEngine.VersionInfo versionInfo;
	private GameEngine.ViolatedRestrictions violatedRestrictions;
	private SoundManager soundManager;
    private GameBoardView gameView;
    private boolean paused;
	
    /**
     * The holder classes are inner classes of GameEngine, so each one must be created through this
     * engine instance.
     */
    private void initStates() {
    	
    	gameState = engine.new GameState();
    	levelDimensions = engine.new LevelDimensions();
    	levelInfo = engine.new LevelInfo();
    	versionInfo = engine.new VersionInfo();
    	violatedRestrictions = engine.new ViolatedRestrictions();
    }
	
    public void onBackPressed()
    {
        int state;

        state = gameView.getScreenState();

        // Screen 1 is the first screen shown; back from there closes the app
        if( state == 1 ) {
            finish();
        }
        else if( state == 4 )
        {
            // Screens 4, 2 and 5 all go back to screen 1, and any other screen goes back to screen
            // 2.
            gameView.setScreenState( 1, null, true );
        }
        else if( state == 2 )
        {
            gameView.setScreenState( 1, null, true );
        }
        else if( state == 5 )
        {
            gameView.setScreenState( 1, null, true );
        }
        else {
            gameView.setScreenState( 2, null, true );
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		VolumeSettings volumeSettings;
        VolumeSettings.VolumeState volumeState;
		
		volumeSettings = new VolumeSettings(this);
		// Must run before SoundManager.init, which copies its gains and mute flag from these
		// settings.
		volumeSettings.loadVolume();
		
		engine = new GameEngine();
		initStates();
		
		SoundManager manager = new SoundManager();
	    SoundQueueThread queue = new SoundQueueThread(manager);
	    
		manager.init(this, queue, volumeSettings);
		// Started after init, so the manager already points at this queue; its run method loops
		// forever, waiting for posted events.
		queue.start();
		
		volumeState = volumeSettings.new VolumeState();
		volumeSettings.getState(volumeState);
		manager.setVolumes(volumeState.musicGain, volumeState.sfxGain, volumeState.silent);
		
		soundManager = manager;
		paused = false;
        gameView = new GameBoardView(this, engine, manager, volumeSettings);
        gameView.setScreenState(1, null, false);
        setContentView(gameView);
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void onDestroy()
    {
    	super.onDestroy();
    	// Ends the whole process, which also stops the queue thread's endless loop.
    	System.exit(0);
    }
    
    public void onPause()
    {
    	super.onPause();
    	
    	// stop() sends the stop id through handleEvent, which halts and re-prepares the player;
    	// this check leaves a paused or idle player untouched.
    	if(soundManager.isPlaying()) {
    		soundManager.stop();
    		paused = true;
    	}
    }
    
    public void onResume()
	{
    	super.onResume();
    	
    	paused = false;
    }
}
