package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest
{
	@Test
	public void purchaseReturnsToMenuAndTheEleventhLevelGoesToIt() throws Exception
	{
		Play.toMenu(false);
		assertTrue(Game.demo);
		// The second item is the purchase; choosing it leaves the menu, which comes back built
		// anew (its images loaded again).
		Image[] images = Game.sprImg;
		Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		Play.until("main menu again", () -> Game.menu && Game.paintItem == 1 && Game.sprImg != images, 20000);

		// Nine levels (4 to 12) played in this run; level 1 is the tenth and loads.
		Game game = NET_Lizard.game;
		int[] played = (int[]) Play.declared("demo_levels").get(game);
		for (int i = 0; i < 9; i++) played[i] = i + 3;
		Play.declared("a_demo_level").set(game, 9);
		Play.step("DPAD_UP");
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		Play.step("DPAD_CENTER");
		Play.until("level 1", () -> Game.paintItem == 2, 30000);
		assertEquals(0, Game.lastLevel);
		// Level 2 would be the eleventh: the console's level select sends to the purchase, which
		// returns to the menu.
		Play.idle(1500);
		if (Game.bSovetu) Play.step("MENU");
		Play.step("BACK");
		Play.until("console", () -> Game.console, 10000);
		for (int i = 0; i < 3; i++) Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		Play.step("DPAD_RIGHT");
		Play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.until("main menu", () -> Game.menu && Game.paintItem == 1, 30000);
		assertEquals(0, Game.lastLevel);
	}
}
