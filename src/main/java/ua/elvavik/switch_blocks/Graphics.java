/*
 * Draws on an Android Canvas through an integer-coordinate API, keeping a current color, an
 * accumulated translation and a clip rectangle between calls. The canvas is given at construction
 * or swapped with setCanvas, which resets the clip to the whole canvas and zeroes the stored
 * translation. Rectangle fills clip the canvas to the target and flood it with drawColor, while
 * lines and text use the shared Paint.
 */
package ua.elvavik.switch_blocks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics
{
	public static final int BASELINE = 64;
	public static final int BOTTOM = 32;
	public static final int DOTTED = 1;
	public static final int HCENTER = 1;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int SOLID = 0;
	public static final int TOP = 16;
	public static final int VCENTER = 2;

	private RectF m_Rect;
	private RectF m_ClipRect;
	private Matrix m_Matrix;
	private Region m_Region;
	private int m_TransX;
	private int m_TransY;
	private Canvas m_Canvas;
	private Paint m_Paint;
	private int m_Color;
	private Bitmap m_Bitmap;

	private Font m_CurrFont;

	Graphics(Bitmap bitmap)
	{
		m_Bitmap = bitmap;
		m_Canvas = new Canvas(m_Bitmap);
		if (m_Canvas != null)
		{
			initGraphicsWithParams();
		}
		else
		{
			initGraphics();
		}
	}

	Graphics(Canvas canvas)
	{
		m_Canvas = canvas;
		if (m_Canvas != null)
		{
			initGraphicsWithParams();
		}
		else
		{
			initGraphics();
		}
	}

	Graphics()
	{
		initGraphics();
	}

	private void initGraphicsWithParams()
	{
		m_Rect = new RectF(0f, 0f, m_Canvas.getWidth(), m_Canvas.getHeight());
		m_ClipRect = new RectF(0f,  0f,  m_Canvas.getWidth(), m_Canvas.getHeight());
		m_Paint = new Paint();
		m_Region = new Region();
		m_Region.set(0, 0, m_Canvas.getWidth(), m_Canvas.getHeight());
		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_TransX = 0;
		m_TransY = 0;
	}

	private void initGraphics()
	{
		m_Rect = new RectF(0f, 0f, 0f, 0f);
		m_ClipRect = new RectF(0f,  0f,  0f, 0f);
		m_Paint = new Paint();
		m_Region = new Region();
		m_Region.set(0, 0, 0, 0);
		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_TransX = 0;
		m_TransY = 0;
	}

	public void setCanvas(Canvas canvas)
	{
		m_Canvas = canvas;
		// Sizes come from the new canvas, so the clip rectangle and region are reset to cover all
		// of it.
		m_Rect.set(0,  0,  getWidth(), getHeight());
		m_ClipRect.set(0,  0,  getWidth(), getHeight());
		m_Region.set(0, 0, getWidth(), getHeight());
		m_TransX = 0;
		m_TransY = 0;
	}

	public Canvas getCanvas()
	{
		return m_Canvas;
	}

	final int getWidth()
	{
		return m_Canvas.getWidth();
	}

	final int getHeight()
	{
		return m_Canvas.getHeight();
	}

	final void setClip(int x, int y, int w, int h)
	{
		m_ClipRect.set(x, y, x + w, y + h);
		m_Region.set(x, y, x + w, y + h);
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
		m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
	}

	final void setColor(int c)
	{
		int r, g, b;
		// Only the low 24 bits are used: 0x123456 gives r 0x12, g 0x34 and b 0x56, and any alpha
		// byte in c is dropped.
		b = c & 0xff; c >>= 8; g = c & 0xff; c >>= 8; r = c & 0xff;
		setColor(r, g, b);
	}

	final void setColor(int r, int g, int b)
	{
		// Alpha is forced to 0xff, so colors set this way are opaque; setColorARGB keeps a
		// caller's alpha.
		m_Color = 0xff000000 + ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
	}

	final void fillRect(int x, int y, int w, int h)
	{
		m_Rect.set(x, y, x + w, y + h);
		// drawColor fills the whole current clip, so the clip is first reset to the saved region
		// and then narrowed to the target rectangle.
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
		m_Canvas.clipRect(m_Rect, Region.Op.INTERSECT);
		m_Canvas.drawColor(m_Color);
		m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
	}

	final void drawImage(Image img, int x, int y, int anchor)
	{
		if (img == null)
			return;
		if (img.getBitmap() == null)
			return;
		int offx = 0, offy = 0;
		// Anchor bits shift the top-left corner: a 20 by 10 image with HCENTER|VCENTER at 100,50
		// is drawn from 90,45, while LEFT, TOP and BASELINE add no offset.
		if ((anchor & HCENTER) == HCENTER)
			offx -= img.getWidth() >> 1;
		if ((anchor & VCENTER) == VCENTER)
			offy -= img.getHeight() >> 1;
		if ((anchor & RIGHT) == RIGHT)
			offx -= img.getWidth();
		if ((anchor & BOTTOM) == BOTTOM)
			offy -= img.getHeight();
		x += offx;
		y += offy;

		m_Rect.set(x, y, x + img.getWidth(), y + img.getHeight());
		m_Canvas.drawBitmap(img.getBitmap(), null, m_Rect, null);
	}

	final void drawLine(int x1, int y1, int x2, int y2)
	{
		m_Paint.setColor(m_Color);
		m_Canvas.drawLine(x1, y1, x2, y2, m_Paint);
	}

	final void drawRect(int x, int y, int w, int h)
	{
		// Each edge is a one-pixel fill. For x 0, y 0, w 10 and h 5, the top covers x 0..9 at y 0,
		// the bottom covers x 0..10 at y 5, and the sides cover y 0..4 at x 0 and x 10, so the
		// bottom edge's extra pixel closes the corner.
		fillRect(x, y, w, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h);
		fillRect(x + w, y, 1, h);
	}

	final void drawRGB(int[] rgbData, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha)
	{
		m_Canvas.drawBitmap(rgbData, offset, scanLength, x, y, width, height, processAlpha, null);
	}

	final int getClipWidth()
	{
		return (int)(m_ClipRect.right - m_ClipRect.left);
	}

	final int getClipHeight()
	{
		return (int)(m_ClipRect.bottom - m_ClipRect.top);
	}
	
	final int getClipX()
	{
		return (int)(m_ClipRect.left);
	}

	final int getClipY()
	{
		return (int)(m_ClipRect.top);

	}

	final int getColor()
	{
		return m_Color;
	}

	final int getTranslateX()
	{
		return m_TransX;
	}

	final int getTranslateY()
	{
		return m_TransY;
	}

	/**
	 * Offsets accumulate: translate(5, 0) twice gives a shift of 10, and the matrix is rebuilt
	 * from the totals and replaces the canvas matrix.
	 */
	final void translate(int x, int y)
	{
		m_TransX += x;
		m_TransY += y;
		m_Matrix.reset();
		m_Matrix.postTranslate(m_TransX, m_TransY);
		m_Canvas.setMatrix(m_Matrix);
	}

	final void setColorARGB(int color)
	{
		m_Color = color;
	}

	final void setFont(Font font)
	{
		m_CurrFont = font;
	}

	final void drawString(String str, int x, int y, int anchor)
	{
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	final void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
	{		
		m_Paint.setColor(m_Color);
		// offset and len index characters, so offset + len must not exceed the string length;
		// drawText takes y as the text baseline.
		m_Canvas.drawText(str.substring(offset, offset + len), x, y, m_Paint);
	}
}
