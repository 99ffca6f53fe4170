package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest
{
	@Test
	public void locationsPageByKeysAndTouchLockedLevelsStayAndBackReturnsToMenu()
	{
		Play.toMenu(false);
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		assertEquals(9, Game.aLevelOnLocation);
		// right from the last column of the first location pages to the second
		for (int i = 0; i < 3; i++) Play.step("DPAD_RIGHT");
		Play.until("second location", () -> Game.selLocation == 1, 10000);
		Play.step("drag:40,200,260,200");
		Play.until("first location", () -> Game.selLocation == 0, 10000);
		// level 4 is locked: fire leaves the screen as it is
		Play.step("DPAD_DOWN");
		assertEquals(3, Game.getSelectLevel());
		Play.step("DPAD_CENTER");
		Play.idle(1500);
		assertEquals(6, Game.paintItem);
		Play.step("BACK");
		Play.until("main menu", () -> Game.menu && Game.paintItem == 1, 30000);
		assertTrue(!Game.console);
	}
}
