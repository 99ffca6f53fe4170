package ua.elvavik.switch_blocks;

/**
 * The MIDlet: starts the game and ends the program.
 */
public class NET_Lizard extends J2MEMIDlet
{
	static NET_Lizard instance;

	/**
	 * The running game.
	 */
	static Game game;

	NET_Lizard()
	{
		instance = this;
	}

	@Override
	void startApp()
	{
		Uni.uni_start();
		game = new Game();
		game.game_start();
	}

	/**
	 * Ends the whole process.
	 */
	static void quitApp()
	{
		instance.notifyDestroyed();
	}
}
