package ua.elvavik.switch_blocks;

import android.graphics.Paint;

/**
 * The game's font. The bitmap font it was made for does not ship, so a system font measures and
 * draws the text. A string is placed as an image of stringWidth by getHeight would be.
 */
public class MyFont
{
	/**
	 * The bitmap font's image, which the game loads and drops. Drawing does not use it.
	 */
	Image font;
	/**
	 * The font that draws.
	 */
	Font cf_;
	/**
	 * The bitmap font's glyph and line spacing, set by Game.initFontParam. The system font spaces
	 * its glyphs itself, so widths leave fsx out; the game puts fsy between lines.
	 */
	int fsx, fsy;

	/**
	 * The two names are the bitmap font's image and character table, which do not ship.
	 */
	static MyFont getFont(int face, int style, int size, String image, String table)
	{
		MyFont f = new MyFont();
		f.cf_ = Font.getFont(face, style, size);
		return f;
	}

	int getHeight()
	{
		Paint.FontMetricsInt m = cf_.paint.getFontMetricsInt();
		return m.descent - m.ascent;
	}

	int stringWidth(String s)
	{
		return (int) Math.ceil(cf_.paint.measureText(s));
	}

	int charWidth(char c)
	{
		return stringWidth(String.valueOf(c));
	}

	/**
	 * Puts the character's baseline at y, as the bitmap font put the foot of its glyphs. Returns
	 * its width, the step to the next one.
	 */
	int drawChar(Graphics g, char c, int x, int y)
	{
		return drawChar(g, c, x, y + cf_.paint.getFontMetricsInt().ascent, Graphics.LEFT | Graphics.TOP);
	}

	int drawChar(Graphics g, char c, int x, int y, int anchor)
	{
		drawSubstring(g, String.valueOf(c), 0, 1, x, y, anchor);
		return charWidth(c);
	}

	void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		drawSubstring(g, s, 0, s.length(), x, y, anchor);
	}

	/**
	 * In one colour, white, as a bitmap font draws its glyphs' own colour whatever g's colour is;
	 * in the clip of g. For example, HCENTER|VCENTER at (50,50) centres the text on
	 * that point.
	 */
	void drawSubstring(Graphics g, String s, int offset, int len, int x, int y, int anchor)
	{
		s = s.substring(offset, offset + len);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) >> 1;
		if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= getHeight() >> 1;
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= getHeight();
		cf_.paint.setColor(0xFFFFFFFF);
		g.getCanvas().drawText(s, x, y - cf_.paint.getFontMetricsInt().ascent, cf_.paint);
	}
}
