/*
 * Checks the demo menu's labels, moving and choosing by keys, Settings and back, and the exit
 * question opened and dismissed by touch.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	@Test
	public void itemsAreChosenByKeysAndByTouchAndBackReturns()
	{
		Play.toMenu(false);
		// The demo adds the purchase item.
		assertEquals(Arrays.asList("Play", "Buy full version", "Settings", "Statistics", "Help", "About", "Exit"),
				Play.menuLabels());
		Play.step("DPAD_DOWN");
		Play.step("DPAD_DOWN");
		// Two steps down from item 0 select item 2, Settings in the list above.
		assertEquals((byte) 2, Play.field("vmItem"));
		Play.step("DPAD_CENTER");
		Play.until("settings by key", () -> (Byte) Play.field("vmIndex") == 1, 10000);
		assertEquals(Arrays.asList("Sound off", "Music off", "Back"), Play.menuLabels());
		Play.step("BACK");
		Play.until("main menu by key", () -> (Byte) Play.field("vmIndex") == 0, 10000);
		// Tap points are canvas pixels; Play.step multiplies them by AndroidUtils.scale before
		// sending them to the view.
		Play.step("tap:160,362");
		Play.until("exit question by touch", () -> (Byte) Play.field("vmIndex") == 3, 10000);
		assertEquals(Arrays.asList("Yes", "No"), Play.menuLabels());
		// Answering the exit question by this tap returns to the main menu, vmIndex 0.
		Play.step("tap:300,455");
		Play.until("main menu by touch", () -> (Byte) Play.field("vmIndex") == 0, 10000);
		assertEquals(1, Game.paintItem);
	}
}
