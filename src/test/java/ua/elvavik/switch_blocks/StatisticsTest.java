/*
 * Opens statistics with a tap on the main menu. It turns to the second page with a right-to-left
 * drag and back to the first with the left key, then returns to the menu with BACK.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest
{
	@Test
	public void pagesTurnByDragAndKeysAndBackReturns()
	{
		Play.toMenu(false);
		Play.step("tap:160,221");
		Play.until("statistics", () -> Game.paintItem == 9, 20000);
		assertEquals(0, Game.statLocation);
		Play.step("drag:250,250,40,250");
		Play.until("second page", () -> Game.statLocation == 1, 10000);
		Play.step("DPAD_LEFT");
		Play.until("first page", () -> Game.statLocation == 0, 10000);
		Play.step("BACK");
		Play.until("main menu", () -> Game.paintItem == 1 && Game.menu, 20000);
	}
}
