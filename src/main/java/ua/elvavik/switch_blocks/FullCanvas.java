package ua.elvavik.switch_blocks;

import android.view.KeyEvent;

/**
 * The game's canvas: fills with alpha, the screen's size, and the key codes the game switches on.
 */
public class FullCanvas extends J2MECanvas
{
	/**
	 * Kept for MyRecords, which drops it. The fill below draws straight on the canvas and needs no
	 * buffer.
	 */
	static int[] fillAColF;

	/**
	 * Blends color over the area at alpha 0..255. For example, black at 127 over white gives 0x80.
	 */
	static void fillRectAlfaF(Graphics g, int x, int y, int w, int h, int color, int alpha)
	{
		int c = g.getColor();
		g.setColorARGB(alpha << 24 | color & 0xffffff);
		g.fillRect(x, y, w, h);
		g.setColorARGB(c);
	}

	/**
	 * The screen's current size in canvas pixels, which differs from getWidth once it turns.
	 */
	public int getWidthScr()
	{
		return GameView.screenWidth / AndroidUtils.scale;
	}

	public int getHeightScr()
	{
		return GameView.screenHeight / AndroidUtils.scale;
	}

	/**
	 * Turns an Android key code into the game's: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left
	 * soft (menu), -7 right soft (back), '0'..'9', '*', '#'. Any other key gives 0.
	 */
	static int keyCalcF(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP: return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: return -5;
			case KeyEvent.KEYCODE_MENU: return -6;
			case KeyEvent.KEYCODE_BACK: return -7;
			case KeyEvent.KEYCODE_STAR: return '*';
			case KeyEvent.KEYCODE_POUND: return '#';
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		return 0;
	}
}
