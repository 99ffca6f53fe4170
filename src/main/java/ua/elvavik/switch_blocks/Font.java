package ua.elvavik.switch_blocks;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A system font, held as the Paint that measures and draws it. Sizes are in canvas pixels.
 */
public class Font
{
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Every face is the system one. The style bits are Typeface's (bold 1, italic 2). Small is 12
	 * pixels, large 20 and any other size medium, 16.
	 */
	static Font getFont(int face, int style, int size)
	{
		Font f = new Font();
		f.paint.setTypeface(Typeface.defaultFromStyle(style & (STYLE_BOLD | STYLE_ITALIC)));
		f.paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 20 : 16);
		f.paint.setStrokeWidth(3);
		return f;
	}
}
