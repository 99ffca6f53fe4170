/*
 * Plays level 1 and walks the pause console: its items, both answers of the restart dialog, sound,
 * level select, bonus and main menu, reading private game state by reflection through Play.field.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest
{
	/** The console item's label as drawn. */
	static String label(int item)
	{
		try
		{
			// vmStringIndex is private and takes a byte, so it is looked up with byte.class and
			// opened before it maps an item to its index in vmStr.
			Method m = Game.class.getDeclaredMethod("vmStringIndex", byte.class);
			m.setAccessible(true);
			return ((String[]) Play.field("vmStr"))[(Byte) m.invoke(NET_Lizard.game, (byte) item)];
		}
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	static void choose(String label)
	{
		// Steps down at most eight times until the selected item's label matches; if none matches,
		// fire still lands on whatever item is selected.
		for (int k = 0; k < 8 && !label.equals(label((Byte) Play.field("vmItem"))); k++) Play.step("DPAD_DOWN");
		Play.step("DPAD_CENTER");
	}

	static void untilConsole()
	{
		// All three must hold, so a dialog with another vmIndex, such as 21 for restart, does not
		// count.
		Play.until("console", () -> Game.console && (Byte) Play.field("vmIndex") == 0 && Game.paintItem == 1, 30000);
	}

	static void untilGame()
	{
		Play.until("game", () -> (Boolean) Play.field("game") && !Game.console, 30000);
	}

	@Test
	public void consoleItemsAndRestartDialog()
	{
		Play.toMenu(false);
		Play.toLevel(0);
		Play.step("POUND");
		untilConsole();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < ((byte[][]) Play.field("vm"))[0][2]; i++) items.add(label(i));
		assertTrue(items.toString(), items.containsAll(List.of("Resume", "Restart", "Sound off", "Select level", "Main menu", "Bonus")));
		choose("Resume");
		untilGame();
		for (String k : "DPAD_CENTER DPAD_RIGHT DPAD_CENTER".split(" ")) Play.step(k);
		// The three keys together make one hero step; after the dialog, 1 means the move was kept
		// and 0 that the level restarted.
		assertEquals(1, (int) (Integer) Play.field("heroSteps"));
		// restart dialog by '*': No keeps the move, by the left soft key: Yes restarts
		Play.step("STAR");
		Play.until("restart dialog", () -> Game.console && (Byte) Play.field("vmIndex") == 21, 20000);
		Play.step("BACK");
		untilGame();
		assertEquals(1, (int) (Integer) Play.field("heroSteps"));
		Play.step("MENU");
		Play.until("restart dialog", () -> Game.console && (Byte) Play.field("vmIndex") == 21, 20000);
		Play.step("MENU");
		untilGame();
		assertEquals(0, (int) (Integer) Play.field("heroSteps"));
		// console by the right soft key: sound, select level and back, bonus, main menu
		Play.step("BACK");
		untilConsole();
		choose("Sound off");
		// toMenu(false) left sound off, so choosing the item labelled Sound off turns Game.sound
		// on.
		Play.until("sound on", () -> Game.sound, 10000);
		choose("Select level");
		Play.until("level select", () -> Game.paintItem == 6, 30000);
		Play.step("BACK");
		untilConsole();
		choose("Bonus");
		Play.until("bonus: pick a block", () -> (Byte) Play.field("vmIndex") == 24, 10000);
		// level 1 has no white block to remove: the message says so
		Play.step("DPAD_CENTER");
		Play.until("message", () -> Game.paintItem == 10, 10000);
		Play.step("DPAD_CENTER");
		Play.step("BACK");
		untilConsole();
		choose("Main menu");
		// MENU then confirms, and the main menu shows with the console closed.
		Play.step("MENU");
		Play.until("main menu", () -> Game.menu && Game.paintItem == 1 && !Game.console, 30000);
	}
}
