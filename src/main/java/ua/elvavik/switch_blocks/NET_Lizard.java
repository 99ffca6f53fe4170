package ua.elvavik.switch_blocks;

/**
 * The MIDlet: starts the game and ends the program.
 */
public class NET_Lizard extends J2MEMIDlet
{
	static NET_Lizard instance;

	/**
	 * The running game. The game's code calls it by this name.
	 */
	static Game notifyDestroyed;

	NET_Lizard()
	{
		instance = this;
	}

	@Override
	void startApp()
	{
		Uni.uni_start();
		notifyDestroyed = new Game();
		notifyDestroyed.game_start();
	}

	/**
	 * Ends the whole process.
	 */
	static void quitApp()
	{
		instance.notifyDestroyed();
	}
}
