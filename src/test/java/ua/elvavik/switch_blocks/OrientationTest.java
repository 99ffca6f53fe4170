/*
 * Turns the screen to landscape over the main menu and checks for a white screen with dark message
 * text, then checks that turning back restores the 320-pixel-wide menu.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest
{
	@Test
	public void turnedScreenShowsTheMessageUntilTurnedBack()
	{
		Play.toMenu(false);
		GameActivity activity = Play.controller.get();
		Play.step("turn:land");
		// The manifest keeps the activity; the view takes the turned size.
		assertSame(activity, Play.controller.get());
		Bitmap b = Screen.bitmap();
		assertEquals(470, b.getWidth());
		assertEquals(0xFFFFFFFF, b.getPixel(5, 5));
		assertTrue("message text", dark(b, 160));
		Play.step("turn:port");
		b = Screen.bitmap();
		assertEquals(320, b.getWidth());
		// At (5,240) the portrait menu is drawn, so the pixel is no longer plain white.
		assertNotEquals(0xFFFFFFFF, b.getPixel(5, 240));
		assertTrue(Game.menu && Game.paintItem == 1);
	}

	/** Whether the row band around y holds dark pixels. */
	static boolean dark(Bitmap b, int y)
	{
		// Scans rows y-30 to y+29 across the full width and tests only the low byte, blue, so
		// 0xFF202020 (blue 0x20) counts as dark while 0xFF8080FF does not.
		for (int yy = y - 30; yy < y + 30; yy++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getPixel(x, yy) & 0xFF) < 0x40) return true;
		return false;
	}
}
