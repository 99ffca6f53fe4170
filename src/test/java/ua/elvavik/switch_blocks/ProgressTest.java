package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Progress across two starts of the app. On a device each start is a new process: the game's
 * classes and their static fields are new, and only the app's files are kept. The second test
 * has another configuration, so Robolectric runs it in another sandbox, whose class loader loads
 * the game anew; the files the first start wrote are carried over as the device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest
{
	static final File KEPT = new File("target/progress-files");

	@Test
	public void a_firstStartWinsTwoLevels() throws Exception
	{
		Play.toMenu(true);
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		Play.step("DPAD_CENTER");
		win("DPAD_RIGHT DPAD_RIGHT");
		Play.step("DPAD_CENTER"); // Next
		win("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_DOWN");
		Play.step("DPAD_UP");
		Play.step("DPAD_UP");
		Play.step("DPAD_CENTER"); // Menu
		Play.until("main menu", () -> Game.menu && Game.paintItem == 1, 30000);
		KEPT.mkdirs();
		for (File f : KEPT.listFiles()) f.delete();
		for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles())
			Files.copy(f.toPath(), new File(KEPT, f.getName()).toPath());
		assertTrue(new File(KEPT, "NLBLOCKWICK_opt").exists());
	}

	/** Waits for the level (and closes its tip), moves the group under the cursor, drops it. */
	static void win(String moves)
	{
		Play.until("level", () -> Game.paintItem == 2 && !Game.bResult, 30000);
		Play.idle(1500);
		if (Game.bSovetu) Play.step("MENU");
		Play.until("tip closed", () -> !Game.bSovetu, 10000);
		Play.step("DPAD_CENTER");
		for (String m : moves.split(" ")) Play.step(m);
		Play.step("DPAD_CENTER");
		Play.until("result", () -> Game.bResult, 20000);
		Play.idle(1500);
	}

	@Test
	@Config(instrumentedPackages = "ua.elvavik.switch_blocks.secondstart")
	public void b_secondStartShowsTheProgress() throws Exception
	{
		assertNull("the game's classes are new", NET_Lizard.game);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (File f : KEPT.listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Play.toMenu(true);
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		// The selection starts on the last level played, level 2.
		assertEquals(1, Game.selSubLevel);
		Game game = NET_Lizard.game;
		boolean[] open = new boolean[18], done = new boolean[18];
		open[0] = open[1] = open[2] = open[3] = open[4] = true;
		done[0] = done[1] = true;
		assertArrayEquals(open, (boolean[]) Play.declared("levelOpen").get(game));
		assertArrayEquals(done, (boolean[]) Play.declared("levelDone").get(game));
		assertEquals(3, game.heroRecord[0]);
		assertEquals(3, game.heroRecord[1]);
		assertEquals(2, Play.declared("amountMovedBlocks").get(game));
	}
}
