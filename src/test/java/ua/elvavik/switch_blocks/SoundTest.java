package ua.elvavik.switch_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	/** The MediaPlayer of the game's Player for an asset, or null. */
	static MediaPlayer mp(String name)
	{
		Player p = Manager.players.get(name);
		return p == null ? null : p.mp;
	}

	static boolean playing(String name)
	{
		MediaPlayer m = mp(name);
		return m != null && m.isPlaying();
	}

	static float volume(String name)
	{
		return shadowOf(mp(name)).getLeftVolume();
	}

	static int field(String name)
	{
		return ((Number) Play.field(name)).intValue();
	}

	@Test
	public void menuMusicLevelEffectsTogglesAndPause()
	{
		Play.toMenu(true);
		Play.until("menu music", () -> playing("/mm0.wav"), 10000);
		assertEquals(1f, volume("/mm0.wav"), 0f);
		assertEquals(AudioManager.STREAM_MUSIC, Play.controller.get().getVolumeControlStream());
		// The volume keys are left to the system, which sets the music stream's level.
		assertFalse(Play.controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

		// Leaving the activity stops it; back and a key press, it plays again.
		Play.step("pause");
		assertFalse(playing("/mm0.wav"));
		Play.step("resume");
		Play.step("DPAD_DOWN");
		Play.until("menu music again", () -> playing("/mm0.wav"), 10000);

		// Settings: sound off stops the music at volume 0, sound on plays it at full volume.
		Play.step("tap:160,174");
		Play.until("settings", () -> field("vmIndex") == 1, 10000);
		Play.step("tap:160,174");
		Play.until("sound off", () -> !Game.sound, 10000);
		assertFalse(playing("/mm0.wav"));
		assertEquals(0f, volume("/mm0.wav"), 0f);
		Play.step("tap:160,174");
		Play.until("music with sound on", () -> Game.sound && playing("/mm0.wav"), 10000);
		assertEquals(1f, volume("/mm0.wav"), 0f);
		// Music off stops it, music on plays it again.
		Play.step("tap:160,221");
		Play.until("music on", () -> Game.bMusic, 10000);
		Play.step("tap:160,221");
		Play.until("music off", () -> !Game.bMusic, 10000);
		assertFalse(playing("/mm0.wav"));

		// A level: the music stops, a block that ends its slide plays effect 0.
		Play.step("BACK");
		Play.until("main menu", () -> field("vmIndex") == 0, 10000);
		Play.step("tap:160,80");
		Play.until("level select", () -> Game.paintItem == 6 && field("select_level_piano_x") == 0, 10000);
		Play.step("DPAD_CENTER");
		Play.until("level", () -> Game.paintItem == 2 && !Game.menu && Game.bSovetu, 30000);
		assertFalse(playing("/mm0.wav"));
		Play.step("DPAD_CENTER");
		Play.step("DPAD_CENTER");
		Play.step("DPAD_DOWN");
		Play.until("slide sound", () -> mp("/0.wav") != null, 10000);

		// Leaving the activity stops it and pauses into the console, whose sound item sets the
		// volume.
		Play.step("pause");
		assertFalse(Play.anyPlaying());
		Play.step("resume");
		Play.until("console", () -> Game.console, 10000);
		Play.step("tap:160,197");
		Play.until("sound off", () -> !Game.sound, 10000);
		assertEquals(0f, volume("/0.wav"), 0f);
	}
}
