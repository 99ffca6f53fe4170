/*
 * A stand-in for the maker's billing and demo module, which cannot be had. It answers unpaid: the
 * demo stays on, nothing is bought, and the purchase goes back to the menu.
 */
package ua.elvavik.switch_blocks;

public class Secur_Dem
{
	private static boolean toMenu;

	static void createSecur(Game game, MyFont font)
	{
	}

	static boolean testMainDemo(boolean demo)
	{
		return true;
	}

	static boolean exitGame()
	{
		return false;
	}

	static boolean sendFriend_en()
	{
		return false;
	}

	static void inpNumbFriend()
	{
	}

	/**
	 * The next dkey_while_iter answers true, which ends the game loop into the menu.
	 */
	static void startBuy()
	{
		toMenu = true;
	}

	static boolean dkey_while_iter(boolean menu)
	{
		boolean b = toMenu;
		toMenu = false;
		return b;
	}

	static boolean vivBuy()
	{
		return false;
	}

	static boolean startingBuy()
	{
		return false;
	}

	static boolean vivDemoTxt(Graphics g)
	{
		return false;
	}

	static boolean keyPressed(int keyCode)
	{
		return false;
	}

	static boolean keyReleased(int keyCode)
	{
		return false;
	}
}
