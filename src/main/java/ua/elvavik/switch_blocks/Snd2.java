package ua.elvavik.switch_blocks;

/**
 * The game's sound player. Effect n is the file /n, the menu music /mm and the background tracks
 * /mm0, /mm1 and on, each the first of .mid, .amr, .mp3 and .wav that exists. One plays at a
 * time; music loops.
 */
public class Snd2
{
	static Snd2 snd2;
	/**
	 * Effects 0 to Game.kvo_zv-1, the menu music at kvo_zv, then the background tracks; null
	 * where no file exists.
	 */
	static Player[] player;
	/**
	 * Per cent.
	 */
	static int volume = 100;
	private static Player cur;

	static void soundStart(Game game)
	{
		snd2 = new Snd2();
		createSound();
	}

	static void createSound()
	{
		int k = Game.kvo_zv;
		player = new Player[k + 1 + Game.getAmountSounds("/mm")];
		for (int i = 0; i < player.length; i++)
		{
			String name = i < k ? "/" + i : i == k ? "/mm" : "/mm" + (i - k - 1);
			for (String ext : new String[] {".mid", ".amr", ".mp3", ".wav"})
			{
				if (player[i] == null && Uni.uni.getFileSize(name + ext) > 0)
					player[i] = Manager.createPlayer(name + ext, null);
			}
		}
	}

	/**
	 * The caller has checked that sound is on.
	 */
	static void sound(int n)
	{
		if (player == null)
			createSound();
		play(player[n], n == Game.kvo_zv);
	}

	/**
	 * Plays only while sound is on. num counts round the tracks there are; with none, the menu
	 * music plays.
	 */
	static void podstilka(int num)
	{
		if (!Game.sound)
			return;
		if (player == null)
			createSound();
		int k = Game.kvo_zv, tracks = player.length - k - 1;
		play(player[tracks > 0 ? k + 1 + num % tracks : k], true);
	}

	private static void play(Player p, boolean loop)
	{
		if (p == null)
			return;
		if (cur != null && cur != p)
			cur.stop();
		cur = p;
		p.setLoopCount(loop ? Integer.MAX_VALUE : 1);
		p.start();
	}

	static void soundStop()
	{
		if (cur != null)
			cur.stop();
	}

	static void soundClose()
	{
		if (player != null)
			for (Player p : player)
				if (p != null)
					p.close();
		snd2 = null;
		player = null;
		cur = null;
	}

	static void setVolume()
	{
		SoundSystem.instance.setVolume(volume);
	}

	static void vibro()
	{
		vibro(100, 100);
	}

	/**
	 * The display vibrates for ms milliseconds; it has no strength to set.
	 */
	static void vibro(int strength, long ms)
	{
		Display.getDisplay(NET_Lizard.instance).vibrate((int) ms);
	}
}
