package ua.elvavik.switch_blocks;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts GameActivity as Android would, then follows the steps of
 * -Dplay, separated by spaces: a key name (DPAD_UP, DPAD_CENTER, MENU, BACK, 5, STAR, POUND,
 * VOLUME_UP, ...), tap:x,y or drag:x1,y1,x2,y2 in canvas pixels, wait:ms, pause or resume of the
 * activity, and turn:land or turn:port of the screen. After each step it saves the screen as target/play/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	static ActivityController<GameActivity> controller;

	@Test
	public void play() throws Exception
	{
		File dir = new File("target/play");
		dir.mkdirs();
		start();
		String[] steps = System.getProperty("play", "wait:8000").trim().split("\\s+");
		for (int i = 0; i < steps.length; i++)
		{
			step(steps[i]);
			String name = String.format("%02d.png", i + 1);
			try (FileOutputStream out = new FileOutputStream(new File(dir, name)))
			{
				Screen.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("play " + name + ": " + steps[i]);
		}
	}

	/** Builds and starts GameActivity as Android does. */
	static GameActivity start()
	{
		// The host's part: Robolectric's MediaPlayer prepares only what it was told of; every
		// asset the game opens then plays for a minute.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return controller.get();
	}

	/** Waits, while the game runs, until the condition holds; fails after ms milliseconds. */
	static void until(String what, java.util.function.BooleanSupplier condition, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			idle(50);
		}
	}

	/** From the start to the main menu with sound on or off, as a player answers. */
	static void toMenu(boolean sound)
	{
		start();
		until("splash", () -> Game.paintItem == 8, 60000);
		step("5");
		until("sound question", () -> Game.paintItem == 3, 20000);
		step(sound ? "MENU" : "BACK");
		until("main menu", () -> Game.menu && Game.paintItem == 1 && Game.str != null, 20000);
		idle(1000);
	}

	static void step(String s)
	{
		if (s.startsWith("wait:")) { idle(Long.parseLong(s.substring(5))); return; }
		if (s.equals("pause")) { controller.pause(); idle(500); return; }
		if (s.equals("resume")) { controller.resume(); idle(500); return; }
		if (s.startsWith("turn:"))
		{
			org.robolectric.RuntimeEnvironment.setQualifiers("+" + s.substring(5));
			controller.configurationChange();
			idle(1500);
			return;
		}
		if (s.startsWith("tap:") || s.startsWith("drag:"))
		{
			String[] p = s.substring(s.indexOf(':') + 1).split(",");
			int[] v = new int[p.length];
			for (int i = 0; i < p.length; i++) v[i] = Integer.parseInt(p[i]) * AndroidUtils.scale;
			touch(MotionEvent.ACTION_DOWN, v[0], v[1]);
			if (p.length == 4)
				for (int k = 1; k <= 8; k++)
					touch(MotionEvent.ACTION_MOVE, v[0] + (v[2] - v[0]) * k / 8, v[1] + (v[3] - v[1]) * k / 8);
			touch(MotionEvent.ACTION_UP, v[p.length - 2], v[p.length - 1]);
			idle(600);
			return;
		}
		key(KeyEvent.keyCodeFromString("KEYCODE_" + s));
		idle(600);
	}

	static void key(int code)
	{
		GameActivity a = controller.get();
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(120);
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static void touch(int action, int x, int y)
	{
		View v = GameView.instance;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		idle(60);
	}

	/** Lets the game thread run for ms milliseconds while the main looper works off its messages. */
	static void idle(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
		while (System.currentTimeMillis() < end);
	}

	/** A field of the game, static or of its instance, opened to the tests. */
	static java.lang.reflect.Field declared(String name) throws ReflectiveOperationException
	{
		java.lang.reflect.Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of the running game, static or of its instance (private ones included). */
	static Object field(String name)
	{
		try { return declared(name).get(NET_Lizard.game); }
		catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** Whether any of the game's players is heard. */
	static boolean anyPlaying()
	{
		for (Player p : Manager.players.values())
			if (p.mp != null && p.mp.isPlaying()) return true;
		return false;
	}

	/** The labels of the items the open menu shows, top to bottom. */
	static java.util.List<String> menuLabels()
	{
		byte[][] vm = (byte[][]) field("vm");
		byte[] m = vm[(Byte) field("vmIndex")];
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < m[2]; i++)
		{
			byte[] row = vm[m[4 + i]];
			out.add(Game.str[1][row[0] == 2 ? row[4 + row[2]] : row[1]]);
		}
		return out;
	}

	/** From the main menu through Play and the level select into level n (0-based, first page), past tips and messages. */
	static void toLevel(int n)
	{
		step("DPAD_CENTER");
		until("level select", () -> Game.paintItem == 6, 30000);
		for (int i = 0; i < n; i++) step("DPAD_RIGHT");
		step("DPAD_CENTER");
		until("level " + (n + 1), () -> Game.curLevel == n && (Game.paintItem == 2 || Game.paintItem == 10), 30000);
		idle(1500);
		while (Game.paintItem == 10) { step("DPAD_CENTER"); idle(1500); }
	}
}
