/*
 * Checks that saving and loading bring back every stored field. The test writes known values into
 * the game's private fields by reflection, saves with rmsSave for each switch value 0, 1 and 3,
 * and checks the options file's size. It then overwrites the fields with other values, loads with
 * rmsLoad for the same switch values, and compares each field with what was saved.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveFormatTest
{
	/**
	 * FIELDS, saved and other are parallel arrays: index i of each belongs to one field, so a new
	 * field needs a value at the same place in all three.
	 */
	static final String[] FIELDS = {"aBonus", "amountRestarts", "amountConnectedBlocks", "amountMovedBlocks",
		"timeMaxLevel", "timeMinLevel", "timeAll", "levelDone", "levelOpen", "arrThemes", "aThemes", "bMusic",
		"vibro", "soundVolume", "sovetuShowed", "bonusInfoShowed", "recordPoint", "heroRecord", "heroRecordTime",
		"curLevel"};

	/** Options, progress, statistics, records and the last level come back as saved, each field in its place. */
	@Test
	public void everySavedFieldComesBack() throws Exception
	{
		Play.toMenu(false);
		Game game = NET_Lizard.game;
		boolean[] done = new boolean[18], open = new boolean[18];
		done[0] = done[5] = open[0] = open[6] = open[17] = true;
		int[] themes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, stars = new int[18], times = new int[18];
		stars[4] = 2; times[4] = 31000; times[17] = 7;
		// The boxed types must match the fields for Field.set and assertEquals: Long for the three
		// times, Integer and Boolean elsewhere.
		Object[] saved = {3, 11, 12, 13, 70000L, 2000L, 123456789L, done, open, themes, 4, true, true, 100, true,
			false, 21, stars, times, 7};
		for (int i = 0; i < FIELDS.length; i++) set(game, FIELDS[i], saved[i]);
		for (byte sw : new byte[] {0, 1, 3}) call(game, "rmsSave", sw);
		File opt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NLBLOCKWICK_opt");
		assertEquals("two bytes a level and 48", 18 * 2 + 48, opt.length());

		// Each value differs from its saved one (bonusInfoShowed is true here because it was saved
		// false), so a field that loading leaves untouched fails the comparison.
		Object[] other = {0, 0, 0, 0, 0L, 0L, 0L, new boolean[18], new boolean[18], new int[10], 0, false, false, 0,
			false, true, 0, new int[18], new int[18], 0};
		for (int i = 0; i < FIELDS.length; i++) set(game, FIELDS[i], other[i]);
		for (byte sw : new byte[] {0, 1, 3}) call(game, "rmsLoad", sw);
		for (int i = 0; i < FIELDS.length; i++)
		{
			Object v = Play.declared(FIELDS[i]).get(game);
			if (v instanceof boolean[]) assertArrayEquals(FIELDS[i], (boolean[]) saved[i], (boolean[]) v);
			else if (v instanceof int[]) assertArrayEquals(FIELDS[i], (int[]) saved[i], (int[]) v);
			else assertEquals(FIELDS[i], saved[i], v);
		}
	}

	static void set(Game game, String name, Object v) throws Exception
	{
		Field f = Play.declared(name);
		// Int arrays are copied into the game's own array, which stays the same object; a shorter
		// source overwrites only its start.
		if (v instanceof int[]) System.arraycopy(v, 0, f.get(game), 0, ((int[]) v).length);
		else f.set(game, v);
	}

	static void call(Game game, String name, byte sw) throws Exception
	{
		Method m = Game.class.getDeclaredMethod(name, byte.class);
		m.setAccessible(true);
		m.invoke(game, sw);
	}
}
