/*
 * Reaches the main menu through Play.toMenu(true), checks the menu state and that sound is on, and
 * checks that a frame was drawn.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherActivityReachesMainMenuWithSoundAsAnswered()
	{
		Play.toMenu(true);
		assertTrue(Game.menu);
		assertEquals(1, Game.paintItem);
		assertTrue(Game.sound);
		// The menu is drawn: the screen is not one flat colour.
		android.graphics.Bitmap b = Screen.bitmap();
		assertTrue(b.getPixel(160, 80) != b.getPixel(5, 240));
	}
}
