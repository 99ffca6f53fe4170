/*
 * Renders the game at a reduced logical resolution and scales it up to the Android surface. The
 * constructor divides the screen size by AndroidUtils.scale and allocates one square off-screen
 * bitmap. repaint binds the shared Graphics to that bitmap, calls paint, then draws the bitmap
 * onto the locked surface through a scale matrix. All of this state is static, so every instance
 * shares the same bitmap, matrices and surface holder.
 */
package ua.elvavik.switch_blocks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

public class J2MECanvas
{
	public static final int DOWN = 6;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_POUND = 35;
	public static final int KEY_STAR = 42;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int UP = 1;

	protected static int m_ScreenWidth;
	protected static int m_ScreenHeight;

	private static GameView m_MainView;
	private static Graphics m_Graphics;
	private static Bitmap m_Screen;
	private static Matrix m_Matrix;
	private static Matrix m_MatrixIdent;

	static SurfaceHolder mSurfaceHolder;

	static int scale;
	
	J2MECanvas()
	{
		scale = AndroidUtils.scale;
		// This uses integer division: a 1920 by 1080 screen with scale 2 gives 960 by 540, and the
		// bitmap below is then 960 pixels square.
		m_ScreenWidth = GameView.screenWidth / scale;
		m_ScreenHeight = GameView.screenHeight / scale;
		m_MainView = GameView.instance;
		// Square, so that it also covers the screen turned, where the game draws its orientation
		// message in getWidthScr by getHeightScr.
		int side = Math.max(m_ScreenWidth, m_ScreenHeight);
		m_Screen = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		m_Graphics = new Graphics();
		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_Matrix.setScale(scale, scale);
		m_MatrixIdent = new Matrix();
		m_MatrixIdent.reset();
		mSurfaceHolder = m_MainView.getHolder();
	}

	public int getGameAction(int keyCode)
	{
		// Every key code maps to 0, so no game action is reported.
		return 0;
	}

	public int getWidth()
	{
		return m_ScreenWidth;
	}

	public int getHeight()
	{
		return m_ScreenHeight;
	}

	public void paint(Graphics g) {}
	protected void hideNotify()	{}
	public boolean isDoubleBuffered() {	return true; }
	protected void keyPressed(int keyCode) {}
	protected void keyReleased(int keyCode) {}
	protected void pointerPressed(int x, int y) {}
	protected void pointerDragged(int x, int y) {}
	protected void pointerReleased(int x, int y) {}
	final boolean hasPointerEvents() { return true; }	
	
	static boolean repaint_process = false;
	
	public void repaint()
	{
		Canvas c = null;
		// The flag stays true while a frame is painted and posted, and it is cleared after the
		// finally block even when lockCanvas returns null.
		repaint_process = true;
		Canvas sc = new Canvas(m_Screen);
		try
		{
			c = mSurfaceHolder.lockCanvas();
			if (c != null)
			{
				// A fresh Canvas goes to setCanvas each frame, which resets the clip and
				// translation, so paint starts every frame on the full bitmap.
				m_Graphics.setCanvas(sc);
				paint(m_Graphics);
				synchronized (mSurfaceHolder)
				{
					c.setMatrix(m_Matrix);
					c.drawBitmap(m_Screen, 0, 0, null);
					// The identity matrix is restored so the scale is not left on the surface
					// canvas.
					c.setMatrix(m_MatrixIdent);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("J2MECanvas exception");
		}
		finally
		{
			if (c != null)
			{
				try
				{
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
				catch (Exception e)
				{
					System.out.println("J2MECanvas exception2");
				}
			}
		}
		repaint_process = false;
		// Touches are delivered only after the frame has been posted.
		GameView.deliverTouches();
	}

	public void serviceRepaints() {}
	void setFullScreenMode(boolean mode) {}
	protected void showNotify(){}
	protected void sizeChanged(int w, int h) {}
}
