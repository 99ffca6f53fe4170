/*
 * Checks that confirming Exit writes the options file and ends the MIDlet, with the process kept
 * alive by an override.
 */
package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest
{
	/**
	 * volatile, so a write made on the game's thread is seen by the test thread polling in until.
	 */
	static volatile boolean ended;

	@Test
	public void exitSavesAndAsksTheMidletToEnd()
	{
		Play.toMenu(false);
		// quitApp calls the MIDlet in NET_Lizard.instance, whose notifyDestroyed ends the process:
		// this one only notes the call.
		new NET_Lizard()
		{
			@Override
			protected void notifyDestroyed()
			{
				ended = true;
			}
		};
		File options = GameView.mContext.getFileStreamPath("NLBLOCKWICK_opt");
		// Deleted first, so a non-empty file afterwards proves that the exit saved it.
		assertTrue(options.delete());
		Play.step("tap:160,362");
		Play.until("exit question", () -> (Byte) Play.field("vmIndex") == 3, 10000);
		assertFalse(ended);
		Play.step("DPAD_CENTER");
		Play.until("the MIDlet asked to end", () -> ended, 20000);
		assertTrue(options.length() > 0);
	}
}
