/*
 * Drives the About screen from the main menu and checks that typing a key sequence while the
 * credits show sets CHEAT_ALL_LEVELS and brings back the main menu.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest
{
	@Test
	public void creditsShowAndTheirKeyCodeOpensEveryLevel()
	{
		Play.toMenu(false);
		// Starting from Play at item 0, five steps down reach About, the sixth label of the demo
		// menu.
		for (int i = 0; i < 5; i++) Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		Play.until("about", () -> Game.bCredit && Game.listStr != null, 10000);
		assertEquals("About", Game.listStr[0]);
		assertEquals("A block-sliding puzzle.", Game.listStr[1]);
		assertFalse(Game.CHEAT_ALL_LEVELS);
		for (String k : new String[] { "POUND", "2", "0", "0", "5" }) Play.step(k);
		Play.until("main menu", () -> Game.paintItem == 1 && !Game.bCredit, 10000);
		assertTrue(Game.CHEAT_ALL_LEVELS);
	}
}
