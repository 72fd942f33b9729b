/*
 * Thin Java front for a native puzzle engine: each instance method forwards unchanged to a static
 * native method, so an instance holds no engine state of its own. The result holders are
 * non-static inner classes, built as engine.new X(), and their public fields and preallocated
 * arrays are handed to the native calls. The native library loads once, when the class is first
 * initialized.
 */
package com.ralnonex.peaceconference;

public class GameEngine {

	static boolean libraryLoaded;

	public int getNumLevels() {
		return getNumLevelsN();
	}

	public void startLevel(int level) {

		startLevelN( level );
	}

	public void getDimensions( int level, LevelDimensions dimensions ) {

		getDimensionsN( level, dimensions );
	}

	public void getLevelInfo( int level, LevelInfo levelInfo ) {

		getLevelInfoN( level, levelInfo );
	}

	public void continueGame( GameState gameState ) {

		continueN(gameState);
	}

	/**
	 * Returns the native result as is; the Java side does no checking of column or row.
	 */
	public boolean removeColor( int column, int row ) {

		return removeColorN( column, row );
	}

	public boolean setColor( int column, int row, int figureVal ) {

		return setColorN( column, row, figureVal );
	}

	public void getState( GameState gameState ) {

		getStateN( gameState );
	}

	/**
	 * Runs once on first use of the class; if the library cannot be found, loadLibrary throws
	 * UnsatisfiedLinkError and the class fails to initialize.
	 */
	static
	{
		System.loadLibrary("GameEngine");
		libraryLoaded = false;
	}

	public native static int getNumLevelsN();

	public native static void startLevelN(int level);

	public native static void getLevelInfoN( int level, LevelInfo levelInfo );

	public native static void getDimensionsN( int level, LevelDimensions dimensions );

	public native static void continueN( GameState gameState );

	public native static boolean removeColorN( int column, int row );

	public native static boolean setColorN( int column, int row, int figureVal );

	public native static void getStateN( GameState gameState );

	/**
	 * Because it is an inner class, it can only be created through an engine instance; both fields
	 * start at zero.
	 */
	public class VersionInfo {

		public int mMajor = 0;
		public int mMinor = 0;

		VersionInfo() {}
	}

	public class LevelDimensions {

		public int mWidth = 0;
		public int mHeight = 0;

		LevelDimensions() {}
	}

	public class LevelInfo {

	    /**
	     * Array lengths are fixed here at construction, and the Java side never resizes them.
	     */
	    public int [] mNumFigures = new int[5];
	    public int [] mGridValues = new int[49];
	    public int [] mChairRestrictions = new int[25];
	    public int [] mTableRestrictions = new int[5];

	    LevelInfo() {}
	}

	public class GameState {

	    public int mLevel = 0;
	    public boolean mbSolved = false;
	    public int [] mNumFiguresRemaining = new int[5];
	    public int [] mGridValues = new int[49];

	    GameState() {}
	}

	public class ViolatedRestrictions {

	    public boolean mbViolation = false;
	    public int mNumViolatedChairRestrictions = 0;
	    public int mNumViolatedTableRestrictions = 0;
	    public int []  mViolatedChairRestrictionFromX = new int[392];
	    public int []  mViolatedChairRestrictionToX = new int[392];
	    public int []  mViolatedChairRestrictionFromY = new int[392];
	    public int []  mViolatedChairRestrictionToY = new int[392];
	    public int []  mViolatedTableRestrictionsX = new int[49];
	    public int []  mViolatedTableRestrictionsY = new int[49];
	    public int []  mViolatedTableRestrictionsId = new int[49];

	    ViolatedRestrictions() {}
	}
}
