/*
 * Drives the settings of the paid game by keys. It toggles sound and music and checks that the
 * labels follow. It then erases progress and checks that the saved level file is gone and that the
 * erase item has left the menu.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	@Test
	public void soundAndMusicToggleAndPaidGameErasesSavedProgress() throws Exception
	{
		// A level's progress saved by an earlier run (level 4 in play).
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("NLBLOCKWICK_con", 0))
		{
			// These four bytes only give the erase step a file; the test's last check is that the
			// file no longer exists.
			out.write(new byte[] { 0, 0, 0, 4 });
		}
		Play.start();
		Play.until("splash", () -> Game.paintItem == 8, 60000);
		// Paid: only here, among the tests.
		Game.demo = false;
		Play.step("5");
		Play.until("sound question", () -> Game.paintItem == 3, 20000);
		Play.step("MENU");
		Play.until("main menu", () -> Game.menu && Game.paintItem == 1 && Game.str != null, 20000);
		assertEquals(Arrays.asList("Play", "Settings", "Statistics", "Help", "About", "Exit"), Play.menuLabels());
		Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		// vmIndex 1 is the settings menu and 23 the erase question, as the labels checked after
		// each wait show.
		Play.until("settings", () -> (Byte) Play.field("vmIndex") == 1, 10000);
		assertEquals(Arrays.asList("Sound on", "Music off", "Erase progress", "Back"), Play.menuLabels());
		Play.step("DPAD_CENTER");
		assertFalse(Game.sound);
		Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		assertTrue(Game.bMusic);
		assertEquals(Arrays.asList("Sound off", "Music on", "Erase progress", "Back"), Play.menuLabels());
		Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		Play.until("erase question", () -> (Byte) Play.field("vmIndex") == 23, 10000);
		assertEquals(Arrays.asList("Yes", "Back"), Play.menuLabels());
		Play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.until("progress erased", () -> Game.listStr != null && Game.listStr[0].equals("Progress erased"), 10000);
		Play.until("settings again", () -> Game.paintItem == 1 && (Byte) Play.field("vmIndex") == 1, 10000);
		// After erasing, "Erase progress" is no longer offered, so the settings list drops to
		// three items.
		assertEquals(Arrays.asList("Sound off", "Music on", "Back"), Play.menuLabels());
		assertFalse(GameView.mContext.getFileStreamPath("NLBLOCKWICK_con").exists());
	}
}
