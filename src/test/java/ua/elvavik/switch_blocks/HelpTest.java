package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
	@Test
	public void touchHelpScrollsByKeysAndDragAndSoftKeyLeaves()
	{
		Play.toMenu(false);
		Play.step("tap:160,268");
		Play.until("help", () -> Game.paintItem == 10 && Game.listStr != null, 10000);
		assertEquals("Help", Game.listStr[0]);
		// The touch screen reads the touch variant of the text.
		assertTrue(String.join(" ", Game.listStr).contains("Drag a group"));
		// The text scrolls up by itself; holding a key up brings it back down.
		Play.until("text scrolled", () -> Game.listTextOffsetY > 60 << 8, 20000);
		int y = Game.listTextOffsetY;
		GameActivity a = Play.controller.get();
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		Play.idle(500);
		a.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(Game.listTextOffsetY < y);
		// A finger dragging up 180 pixels moves the text with it.
		y = Game.listTextOffsetY;
		Play.step("drag:160,300,160,120");
		assertTrue(Game.listTextOffsetY - y > 120 << 8);
		Play.step("BACK");
		Play.until("main menu", () -> Game.paintItem == 1 && Game.listStr == null, 10000);
	}
}
