/*
 * Checks GameEngine's rules for placing, removing, solving and resuming on levels 1 to 3. The test
 * calls one engine but reads results through AppHost.game, which builds a new GameEngine, so every
 * assertion relies on all engines sharing one current game. Cells are (x, y), stored row by row at
 * y * 7 + x, where 1 is a free chair.
 */
package com.ralnonex.peaceconference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's rules through GameEngine's calls. Level 1: two red on chairs (3, 2), (2, 3),
 * (4, 3), (3, 4) around a table at (3, 3). Level 2: one red and one green that may not touch,
 * chairs (1, 1) and (2, 2) touching diagonally, (4, 4) and (5, 5) likewise. Level 3: two red and
 * two blue that may not meet at one table, chairs (3, 1), (2, 2), (4, 2) at the table (3, 2) and
 * (2, 4), (4, 4), (3, 5) at the table (3, 4).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    private static final int RED = 0;
    private static final int GREEN = 1;
    private static final int BLUE = 2;

    private final GameEngine engine = new GameEngine();

    private boolean solved() {
        return AppHost.game().mbSolved;
    }

    @Test
    public void setColorRefusesACellThatIsNoFreeChairAndAColourWithNoneLeft() {
        engine.startLevel(1);

        // (0, 0) is no chair, (3, 3) is the table and level 1 has no green, so all three are
        // refused.
        assertFalse(engine.setColor(0, 0, RED));
        assertFalse(engine.setColor(3, 3, RED));
        assertFalse(engine.setColor(3, 2, GREEN));
        assertTrue(engine.setColor(3, 2, RED));
        // Refused because the chair is taken; after the second red none is left, so (4, 3) is
        // refused too.
        assertFalse(engine.setColor(3, 2, RED));
        assertTrue(engine.setColor(2, 3, RED));
        assertFalse(engine.setColor(4, 3, RED));

        // 3 * 7 + 4 is (4, 3), still a free chair, and all five colour counts are zero.
        assertEquals(1, AppHost.game().mGridValues[3 * 7 + 4]);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, AppHost.game().mNumFiguresRemaining);
    }

    @Test
    public void removeColorRefusesACellWithoutAFigureAndGivesTheFigureBack() {
        engine.startLevel(1);
        assertFalse(engine.removeColor(3, 2));
        assertFalse(engine.removeColor(3, 3));

        engine.setColor(3, 2, RED);
        assertTrue(engine.removeColor(3, 2));

        // Removal turns (3, 2) back into a free chair and returns the red.
        assertEquals(1, AppHost.game().mGridValues[2 * 7 + 3]);
        assertEquals(2, AppHost.game().mNumFiguresRemaining[RED]);
        assertFalse(engine.removeColor(3, 2));
    }

    @Test
    public void solvedOnlyOnceEveryFigureIsPlaced() {
        engine.startLevel(1);

        engine.setColor(3, 2, RED);
        assertFalse(solved());
        engine.setColor(4, 3, RED);
        assertTrue(solved());
        engine.removeColor(4, 3);
        assertFalse(solved());
    }

    @Test
    public void aRestrictedPairTouchingDiagonallyBreaksTheSolveInEitherOrder() {
        engine.startLevel(2);
        engine.setColor(1, 1, RED);
        engine.setColor(2, 2, GREEN);
        assertFalse(solved());

        engine.removeColor(1, 1);
        engine.removeColor(2, 2);
        engine.setColor(1, 1, GREEN);
        engine.setColor(2, 2, RED);
        assertFalse(solved());

        engine.removeColor(1, 1);
        // Green moves to (5, 5), three cells from the red on (2, 2), so they no longer touch.
        engine.setColor(5, 5, GREEN);
        assertTrue(solved());
    }

    @Test
    public void aTableRestrictionBreaksTheSolve() {
        engine.startLevel(3);
        engine.setColor(3, 1, RED);
        engine.setColor(2, 4, RED);
        engine.setColor(2, 2, BLUE);
        engine.setColor(4, 4, BLUE);
        // Each table now seats a red and a blue: (3, 1) with (2, 2), and (2, 4) with (4, 4).
        assertFalse(solved());

        engine.removeColor(2, 4);
        engine.removeColor(2, 2);
        engine.setColor(2, 2, RED);
        engine.setColor(2, 4, BLUE);
        // After the swap (3, 2) seats both reds and (3, 4) both blues.
        assertTrue(solved());
    }

    @Test
    public void continueGameTakesTheStateAsTheCurrentGame() {
        engine.startLevel(1);
        engine.setColor(3, 2, RED);
        GameEngine.GameState saved = AppHost.game();
        engine.startLevel(2);

        // The level, grid and red count come back from the saved state, which leaves one red whose
        // placement solves the level.
        engine.continueGame(saved);

        assertEquals(1, AppHost.game().mLevel);
        assertArrayEquals(saved.mGridValues, AppHost.game().mGridValues);
        assertTrue(engine.setColor(2, 3, RED));
        assertTrue(solved());
    }
}
