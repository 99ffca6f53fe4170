package ua.elvavik.switch_blocks;

/**
 * The volume every Player plays at, and whether sound is halted while the activity is away.
 */
public class SoundSystem
{
	static SoundSystem instance;
	VolumeControl vcontrol = new VolumeControl();
	/**
	 * Per cent, 0..100.
	 */
	int streamVol = 100;
	/**
	 * While true, a Player that finishes does not loop again.
	 */
	boolean stopped;

	SoundSystem()
	{
		instance = this;
	}

	/**
	 * Also applies the level to the players that are ready.
	 */
	void setVolume(int level)
	{
		streamVol = level < 0 ? 0 : level > 100 ? 100 : level;
		for (Player p : Manager.players.values())
		{
			try
			{
				if (p.prepared) p.mp.setVolume(streamVol / 100.0f, streamVol / 100.0f);
			}
			catch (Exception e) {}
		}
	}
}
