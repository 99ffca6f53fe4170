/*
 * Checks that pausing the activity during a level opens the console and silences every player, and
 * that resuming leaves the console up until Resume is chosen.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest
{
	@Test
	public void pauseDuringPlayGoesToConsoleAndStopsSoundResumeGoesOn()
	{
		// Sound is on, so picking a group has a sound for anyPlaying to find.
		Play.toMenu(true);
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		Play.step("DPAD_CENTER");
		Play.until("level", () -> Game.paintItem == 2, 30000);
		Play.idle(1500);
		Play.step("MENU"); // closes the tip
		Play.step("DPAD_CENTER"); // picks a group, with its sound
		assertTrue("a sound plays", Play.anyPlaying());
		Play.step("pause");
		Play.until("console", () -> Game.console && Game.paintItem == 1, 10000);
		assertFalse("sound stopped", Play.anyPlaying());
		Play.step("resume");
		// Resuming alone keeps the console; only choosing its first item goes back to the level,
		// still level 1 (curLevel 0).
		Play.idle(1000);
		assertTrue(Game.console);
		Play.step("DPAD_CENTER"); // Resume
		Play.until("level again", () -> Game.paintItem == 2 && !Game.console, 10000);
		assertEquals(0, Game.curLevel);
	}
}
