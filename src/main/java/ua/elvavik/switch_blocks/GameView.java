package ua.elvavik.switch_blocks;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The surface the canvas paints on. It sets the port up, starts the MIDlet and hands keys, touches
 * and the activity's pauses to the game.
 */
public class GameView extends SurfaceView
{
	static int screenWidth;
	static int screenHeight;
	static GameView instance;
	static Context mContext;

	/**
	 * Touches since the last frame, each {kind, x, y} in view pixels: kind 0 press, 1 drag,
	 * 2 release.
	 */
	private static final ArrayList<int[]> touches = new ArrayList<int[]>();

	public GameView(Context context)
	{
		super(context);
	}

	/**
	 * w and h are the screen's size in pixels.
	 */
	public void start(int w, int h)
	{
		screenWidth = w;
		screenHeight = h;
		instance = this;
		mContext = getContext();
		// AndroidUtils sets the scale that the canvas reads, so it comes first.
		new AndroidUtils(mContext, w, h);
		new Display(mContext);
		new SoundSystem();
		new NET_Lizard().startApp();
	}

	/**
	 * Passes the Android key code on, once per press; keyCalcF turns it into the game's code.
	 * Keys it does not map, such as volume, are left to the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Game game = NET_Lizard.game;
		if (game == null || FullCanvas.keyCalcF(keyCode) == 0) return false;
		if (event == null || event.getRepeatCount() == 0) game.keyPressed(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Game game = NET_Lizard.game;
		if (game == null || FullCanvas.keyCalcF(keyCode) == 0) return false;
		game.keyReleased(keyCode);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int kind;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN: kind = 0; break;
			case MotionEvent.ACTION_MOVE: kind = 1; break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: kind = 2; break;
			default: return true;
		}
		synchronized (touches)
		{
			touches.add(new int[] {kind, (int)event.getX(), (int)event.getY()});
		}
		return true;
	}

	/**
	 * Called after each frame. Hands the touches gathered since the last one to the canvas, in
	 * canvas pixels.
	 */
	static void deliverTouches()
	{
		int[][] list;
		synchronized (touches)
		{
			list = touches.toArray(new int[touches.size()][]);
			touches.clear();
		}
		Game game = NET_Lizard.game;
		for (int[] t : list)
		{
			int x = t[1] / AndroidUtils.scale, y = t[2] / AndroidUtils.scale;
			if (t[0] == 0) game.pointerPressed(x, y);
			else if (t[0] == 1) game.pointerDragged(x, y);
			else game.pointerReleased(x, y);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		screenWidth = w;
		screenHeight = h;
	}

	public void onPause()
	{
		SoundSystem.instance.stopped = true;
		if (NET_Lizard.game != null) NET_Lizard.game.hideNotify();
	}

	public void onResume()
	{
		SoundSystem.instance.stopped = false;
		if (NET_Lizard.game != null) NET_Lizard.game.showNotify();
	}

	public void onDestroy()
	{
		SoundSystem.instance.stopped = true;
		Game.soundClose();
	}
}
