package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest
{
	@Test
	public void levelOneByKeysLevelTwoByTouchResultNextAndStarsInLevelSelect()
	{
		Play.toMenu(false);
		Play.toLevel(0);
		// the cursor is on the left blue block: pick it, two cells right, drop
		for (String k : "DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_CENTER".split(" ")) Play.step(k);
		Play.until("result of level 1", () -> Game.bResult && Game.rm_a_period >= Game.rm_max_period, 20000);
		assertTrue(Game.bWin);
		assertEquals(3, ((int[]) Play.field("heroRecord"))[0]);
		// the result screen offers Next: level 2
		Play.step("DPAD_CENTER");
		Play.until("level 2", () -> Game.curLevel == 1 && Game.paintItem == 2 && !Game.bResult, 30000);
		Play.idle(1000);
		// drag the upper blue block from (2,3) to (5,4), next to the other one
		Play.step("drag:106,195,214,231");
		Play.until("result of level 2", () -> Game.bResult && Game.rm_a_period >= Game.rm_max_period, 20000);
		assertTrue(Game.bWin);
		// two levels done: levels 4 and 5 open
		boolean[] open = (boolean[]) Play.field("levelOpen");
		assertTrue(open[3] && open[4] && !open[5]);
		// Select level: the level select shows the six stars earned, and back returns here
		Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		assertEquals(6, (int) (Integer) Play.field("select_all_star"));
		Play.step("BACK");
		Play.until("result again", () -> Game.bResult && Game.paintItem == 2, 30000);
	}
}
