/*
 * Reads and sets the stream volume held by SoundSystem.instance; setLevel returns its argument as
 * given, and isMuted is always false.
 */
package ua.elvavik.switch_blocks;

public class VolumeControl extends Control
{
	int getLevel()
	{
		return SoundSystem.instance.streamVol;
	}

	boolean isMuted()
	{
		return false;
	}

	int setLevel(int level)
	{
		SoundSystem.instance.setVolume(level);
		return level;
	}

	void setMuted(boolean mute) {}
}
