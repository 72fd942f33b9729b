/*
 * The native game engine behind GameEngine.java: the levels and the rules of the game.
 *
 * Every level is a 7 x 7 board, row-major (index = y * 7 + x). Cell values: 0 empty floor,
 * 1 chair, 2 table, 3 to 7 a red, green, blue, yellow or black figure on a chair.
 */
#include <jni.h>
#include <string.h>

#define SIZE 7
#define CELLS (SIZE * SIZE)
#define COLORS 5

/*
 * A level as plain data. grid: 7 rows of 7, '.' floor, 'c' chair, 'T' table. figures: how many
 * of red, green, blue, yellow, black. pairs: the colours that may not sit on touching chairs,
 * two letters a pair out of r g b y k. table: the group of figures that may not meet at one
 * table, counted per colour (all 0: none).
 */
struct level {
	const char *grid;
	int figures[COLORS];
	const char *pairs;
	int table[COLORS];
};

static const struct level levels[] = {
	/* level 1 */
	{ "......."
	  "......."
	  "...c..."
	  "..cTc.."
	  "...c..."
	  "......."
	  ".......",
	  { 2, 0, 0, 0, 0 }, "", { 0, 0, 0, 0, 0 } },
	/* level 2 */
	{ "......."
	  ".cT...."
	  "..c...."
	  "......."
	  "....c.."
	  "....Tc."
	  ".......",
	  { 1, 1, 0, 0, 0 }, "rg", { 0, 0, 0, 0, 0 } },
	/* level 3 */
	{ "......."
	  "...c..."
	  "..cTc.."
	  "......."
	  "..cTc.."
	  "...c..."
	  ".......",
	  { 2, 0, 2, 0, 0 }, "", { 1, 0, 1, 0, 0 } },
	/* level 4 */
	{ "......."
	  "......."
	  "..ccc.."
	  "..cTc.."
	  "..ccc.."
	  "......."
	  ".......",
	  { 0, 4, 0, 0, 0 }, "gg", { 0, 0, 0, 0, 0 } },
	/* level 5 */
	{ "......."
	  "....c.."
	  ".....c."
	  ".c..cTc"
	  "cTc..c."
	  ".c....."
	  ".......",
	  { 0, 3, 0, 0, 4 }, "gggk", { 0, 0, 0, 0, 0 } },
	/* level 6 */
	{ "....c.."
	  "..c...."
	  ".cTcc.."
	  "..ccTc."
	  "....c.."
	  "......."
	  ".......",
	  { 1, 0, 3, 0, 3 }, "bkrkrr", { 1, 0, 1, 0, 0 } },
	/* level 7 */
	{ "..c...."
	  ".....c."
	  "...ccTc"
	  "...Tcc."
	  "...c..."
	  "......."
	  ".......",
	  { 3, 0, 1, 0, 3 }, "bbkkrk", { 1, 0, 1, 0, 0 } },
	/* level 8 */
	{ "...Tc.."
	  "..cc..."
	  ".cT.c.."
	  "..c...."
	  "...c..."
	  "..cTc.."
	  "...c...",
	  { 0, 4, 0, 0, 4 }, "gg", { 0, 1, 0, 0, 1 } },
	/* level 9 */
	{ "......."
	  "......."
	  "c......"
	  "Tccc..."
	  ".cTc..."
	  ".cc...."
	  "cTc....",
	  { 2, 4, 2, 0, 0 }, "gbrg", { 0, 1, 1, 0, 0 } },
	/* level 10 */
	{ "c......"
	  "Tc....."
	  "c.....c"
	  ".c...cT"
	  "cTc...c"
	  ".c....."
	  ".......",
	  { 3, 1, 5, 0, 0 }, "gbggrb", { 1, 1, 0, 0, 0 } },
	/* level 11 */
	{ "......."
	  "...c.c."
	  "..cTcTc"
	  "...c..."
	  "..cTc.."
	  "...c..."
	  ".......",
	  { 3, 1, 3, 0, 0 }, "gbrbrr", { 0, 0, 0, 0, 0 } },
	/* level 12 */
	{ "..cc..."
	  "ccTc..."
	  "Tcc...."
	  "cc....."
	  ".....c."
	  "....cT."
	  ".....c.",
	  { 2, 3, 4, 0, 3 }, "bbgkrbrk", { 1, 1, 0, 0, 1 } },
	/* level 13 */
	{ "......."
	  "......."
	  ".c....."
	  "cTc...."
	  ".c...c."
	  "cTc.cTc"
	  ".c.....",
	  { 4, 1, 0, 4, 0 }, "gyrgrryy", { 0, 0, 0, 0, 0 } },
	/* level 14 */
	{ "......."
	  "......."
	  "......."
	  "....c.."
	  "...cTc."
	  "....cc."
	  "....cTc",
	  { 2, 1, 1, 2, 0 }, "gbrbryyy", { 0, 1, 0, 2, 0 } },
	/* level 15 */
	{ "c......"
	  "T.c...."
	  "ccTc..."
	  "..c...."
	  "..c...."
	  "..Tc..."
	  "..c...c",
	  { 3, 4, 3, 0, 0 }, "bbrgrr", { 1, 0, 1, 0, 0 } },
	/* level 16 */
	{ "Tc..c.."
	  "c......"
	  "Tc....."
	  "c...c.."
	  "...cTc."
	  "......."
	  ".c.....",
	  { 2, 4, 0, 3, 0 }, "gyrgry", { 0, 0, 0, 0, 0 } },
	/* level 17 */
	{ "..TcTc."
	  "..c.c.."
	  "......."
	  "......."
	  "..c..c."
	  ".cTc..."
	  "..c....",
	  { 2, 2, 4, 0, 0 }, "gbggrbrg", { 0, 0, 0, 0, 0 } },
	/* level 18 */
	{ "......."
	  "......."
	  ".cT...c"
	  "..c...."
	  ".cTcc.."
	  "c.ccT.."
	  "Tc....c",
	  { 5, 3, 0, 0, 3 }, "gggkrr", { 2, 1, 0, 0, 0 } },
	/* level 19 */
	{ ".c..c.."
	  "cTccTc."
	  ".c..c.."
	  "cTc...."
	  "......."
	  "...c..."
	  ".c.....",
	  { 0, 0, 4, 7, 0 }, "bbby", { 0, 0, 1, 1, 0 } },
	/* level 20 */
	{ "......."
	  "......."
	  "..c.c.."
	  ".cTcTcT"
	  "..c.c.."
	  ".....cT"
	  "......c",
	  { 3, 2, 2, 2, 0 }, "bbbygyrb", { 1, 0, 1, 0, 0 } },
	/* level 21 */
	{ "...cTc."
	  "c...c.."
	  "Tc.c..."
	  "c......"
	  ".c.c..."
	  "cTcTc.."
	  ".c.c...",
	  { 7, 0, 6, 0, 0 }, "rb", { 2, 0, 1, 0, 0 } },
	/* level 22 */
	{ "....c.."
	  "...cTc."
	  "...cc.."
	  "...Tc.."
	  "...c..."
	  ".....c."
	  "....c..",
	  { 3, 3, 2, 1, 0 }, "gyrbry", { 1, 1, 0, 0, 0 } },
	/* level 23 */
	{ "..cTc.."
	  "...ccc."
	  "c..cTc."
	  "c...c.."
	  "Tc....."
	  "....c.."
	  "....Tc.",
	  { 4, 6, 0, 0, 3 }, "gg", { 0, 1, 0, 0, 1 } },
	/* level 24 */
	{ ".....cc"
	  "c...cTc"
	  "...c.c."
	  ".c.Tc.."
	  "cT.c..."
	  ".c..c.c"
	  "...cTcT",
	  { 6, 5, 2, 0, 2 }, "bbbkgggkkkrg", { 1, 0, 0, 0, 1 } },
};

#define NUM_LEVELS ((int)(sizeof(levels) / sizeof(levels[0])))

/* the current game */
static int gameLevel;
static int gameSolved;
static int gameRemaining[COLORS];
static int gameGrid[CELLS];

static int colorOfLetter(char letter)
{
	const char *letters = "rgbyk";

	return (int)(strchr(letters, letter) - letters);
}

static void levelGrid(const struct level *level, int *grid)
{
	int i;

	for (i = 0; i < CELLS; i++) {
		grid[i] = level->grid[i] == 'c' ? 1 : (level->grid[i] == 'T' ? 2 : 0);
	}
}

static void levelChairRestrictions(const struct level *level, int *restrictions)
{
	const char *pair;

	memset(restrictions, 0, COLORS * COLORS * sizeof(int));
	for (pair = level->pairs; pair[0] && pair[1]; pair += 2) {
		restrictions[colorOfLetter(pair[0]) * COLORS + colorOfLetter(pair[1])] = 1;
	}
}

/* Restricted pairs are read from either half of the table. */
static int chairRestrictionBroken(const int *restrictions)
{
	int i, j, a, b;

	for (i = 0; i < CELLS; i++) {
		if (gameGrid[i] < 3) {
			continue;
		}
		for (j = i + 1; j < CELLS; j++) {
			if (gameGrid[j] < 3 || j / SIZE - i / SIZE > 1 ||
					j % SIZE - i % SIZE > 1 || i % SIZE - j % SIZE > 1) {
				continue;
			}
			a = gameGrid[i] - 3;
			b = gameGrid[j] - 3;
			if (restrictions[a * COLORS + b] || restrictions[b * COLORS + a]) {
				return 1;
			}
		}
	}
	return 0;
}

/* Broken at a table whose four neighbouring chairs hold the whole group. */
static int tableRestrictionBroken(const int *group)
{
	static const int dx[4] = { 0, 1, 0, -1 };
	static const int dy[4] = { -1, 0, 1, 0 };
	int x, y, d, c, count[COLORS], groupSize = 0, met;

	for (c = 0; c < COLORS; c++) {
		groupSize += group[c];
	}
	if (groupSize == 0) {
		return 0;
	}
	for (y = 0; y < SIZE; y++) {
		for (x = 0; x < SIZE; x++) {
			if (gameGrid[y * SIZE + x] != 2) {
				continue;
			}
			memset(count, 0, sizeof(count));
			for (d = 0; d < 4; d++) {
				int nx = x + dx[d], ny = y + dy[d];

				if (nx >= 0 && nx < SIZE && ny >= 0 && ny < SIZE && gameGrid[ny * SIZE + nx] >= 3) {
					count[gameGrid[ny * SIZE + nx] - 3]++;
				}
			}
			met = 1;
			for (c = 0; c < COLORS; c++) {
				if (count[c] < group[c]) {
					met = 0;
				}
			}
			if (met) {
				return 1;
			}
		}
	}
	return 0;
}

static void updateSolved(void)
{
	const struct level *level = &levels[gameLevel - 1];
	int restrictions[COLORS * COLORS];
	int c;

	gameSolved = 0;
	for (c = 0; c < COLORS; c++) {
		if (gameRemaining[c] > 0) {
			return;
		}
	}
	levelChairRestrictions(level, restrictions);
	gameSolved = !chairRestrictionBroken(restrictions) && !tableRestrictionBroken(level->table);
}

static jfieldID fieldOf(JNIEnv *env, jobject object, const char *name, const char *signature)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, signature);
}

static void setIntArray(JNIEnv *env, jobject object, const char *name, const int *values, int length)
{
	jintArray array = (jintArray)(*env)->GetObjectField(env, object, fieldOf(env, object, name, "[I"));

	(*env)->SetIntArrayRegion(env, array, 0, length, (const jint *)values);
}

static void getIntArray(JNIEnv *env, jobject object, const char *name, int *values, int length)
{
	jintArray array = (jintArray)(*env)->GetObjectField(env, object, fieldOf(env, object, name, "[I"));

	(*env)->GetIntArrayRegion(env, array, 0, length, (jint *)values);
}

JNIEXPORT jint JNICALL Java_com_ralnonex_peaceconference_GameEngine_getNumLevelsN(JNIEnv *env, jclass cls)
{
	return NUM_LEVELS;
}

JNIEXPORT void JNICALL Java_com_ralnonex_peaceconference_GameEngine_startLevelN(JNIEnv *env, jclass cls, jint level)
{
	if (level < 1 || level > NUM_LEVELS) {
		return;
	}
	gameLevel = level;
	gameSolved = 0;
	memcpy(gameRemaining, levels[level - 1].figures, sizeof(gameRemaining));
	levelGrid(&levels[level - 1], gameGrid);
}

JNIEXPORT void JNICALL Java_com_ralnonex_peaceconference_GameEngine_getLevelInfoN(JNIEnv *env, jclass cls,
		jint level, jobject levelInfo)
{
	int grid[CELLS];
	int restrictions[COLORS * COLORS];

	if (level < 1 || level > NUM_LEVELS) {
		return;
	}
	levelGrid(&levels[level - 1], grid);
	levelChairRestrictions(&levels[level - 1], restrictions);
	setIntArray(env, levelInfo, "mNumFigures", levels[level - 1].figures, COLORS);
	setIntArray(env, levelInfo, "mGridValues", grid, CELLS);
	setIntArray(env, levelInfo, "mChairRestrictions", restrictions, COLORS * COLORS);
	setIntArray(env, levelInfo, "mTableRestrictions", levels[level - 1].table, COLORS);
}

JNIEXPORT void JNICALL Java_com_ralnonex_peaceconference_GameEngine_getDimensionsN(JNIEnv *env, jclass cls,
		jint level, jobject dimensions)
{
	(*env)->SetIntField(env, dimensions, fieldOf(env, dimensions, "mWidth", "I"), SIZE);
	(*env)->SetIntField(env, dimensions, fieldOf(env, dimensions, "mHeight", "I"), SIZE);
}

JNIEXPORT void JNICALL Java_com_ralnonex_peaceconference_GameEngine_continueN(JNIEnv *env, jclass cls,
		jobject state)
{
	jint level = (*env)->GetIntField(env, state, fieldOf(env, state, "mLevel", "I"));

	if (level < 1 || level > NUM_LEVELS) {
		return;
	}
	gameLevel = level;
	gameSolved = (*env)->GetBooleanField(env, state, fieldOf(env, state, "mbSolved", "Z"));
	getIntArray(env, state, "mNumFiguresRemaining", gameRemaining, COLORS);
	getIntArray(env, state, "mGridValues", gameGrid, CELLS);
}

JNIEXPORT jboolean JNICALL Java_com_ralnonex_peaceconference_GameEngine_removeColorN(JNIEnv *env, jclass cls,
		jint x, jint y)
{
	int index = y * SIZE + x;

	if (gameLevel == 0 || x < 0 || x >= SIZE || y < 0 || y >= SIZE || gameGrid[index] < 3) {
		return JNI_FALSE;
	}
	gameRemaining[gameGrid[index] - 3]++;
	gameGrid[index] = 1;
	gameSolved = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralnonex_peaceconference_GameEngine_setColorN(JNIEnv *env, jclass cls,
		jint x, jint y, jint figure)
{
	int index = y * SIZE + x;

	if (gameLevel == 0 || x < 0 || x >= SIZE || y < 0 || y >= SIZE || figure < 0 || figure >= COLORS ||
			gameGrid[index] != 1 || gameRemaining[figure] == 0) {
		return JNI_FALSE;
	}
	gameGrid[index] = 3 + figure;
	gameRemaining[figure]--;
	updateSolved();
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_ralnonex_peaceconference_GameEngine_getStateN(JNIEnv *env, jclass cls, jobject state)
{
	(*env)->SetIntField(env, state, fieldOf(env, state, "mLevel", "I"), gameLevel);
	(*env)->SetBooleanField(env, state, fieldOf(env, state, "mbSolved", "Z"), (jboolean)gameSolved);
	setIntArray(env, state, "mNumFiguresRemaining", gameRemaining, COLORS);
	setIntArray(env, state, "mGridValues", gameGrid, CELLS);
}
