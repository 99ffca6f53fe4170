package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable
{
	public static boolean console;

	public static boolean menu;

	public static boolean sound;

	public static String[][] str;

	static MyFont[] fnt;

	static byte F_MAIN;

	static byte F_BIG;

	static byte F_BLUE;

	private static int width, height;

	private static int width2, height2;

	static int key = 0;

	static boolean obrob_pnt = false;

	static boolean pnt_released = false;

	static int x_pnt, y_pnt;

	static int x_pnt_prs, y_pnt_prs;

	static int rm_x, rm_y;

	static int curLevel;

	static int recordPoint;

	static String hashRecord;

	static int titleLineH;

	static int pBorder, pPadd;

	static int ltl, ltr, ltu, ltd;

	private int icoMM_H;

	private int icoMM_W;

	private float icoMainMenuMoveX;

	private float icoMainMenuMoveY;

	private int icoMainMenuPointX;

	private int icoMM_Z;

	private int icoMainMenuEnterH;

	private boolean bIcoMenuMainWithOR_F, bMessage;

	private int or_f_y, iMessage, dIcoMenuMain;

	private Image or_f[];

	private Image mIcoImg;

	private int mIcoConstr[];
	/** Находимся ли мы в консоле? */
	private boolean vmConsole;
	/** Массив гаммы индексов сообщений учитывая консоле или меню */
	private byte vm[][];
	/** Строки пунктов меню */
	private String vmStr[];
	/** Индекс используемого набора пунктов в vm */
	private byte vmIndex;
	/** Выбранный пункт */
	private byte vmItem;

	/** Знайем коли мы пхаемо активну кнопку меню */
	private boolean bPressedIcoMenu;

	private float listGetAwayCount;

	private int menuConsoleAW, menuConsoleAH;

	private int indLabel;

	private int bonusStep;

	public Image[] labelImg;

	public int knImgW, knImgH;

	public int sbiActiveW;

	public int sbiActiveH;

	public int softH;

	static int listAutoSpeed;

	static String listFileName;

	static int listStrH[];

	static int listTextH;

	static boolean bSovetu = false;

	static boolean bListScroll;

	static boolean bListSendOnlineServer;

	static int listTextOffsetY, listTextPointOffset;

	static int listWinY, listWinH;

	static int listUserSpeed;

	static int listH;

	static int alistImage;

	static Image listImage[];

	static int listImageRow[];

	static int listNumFnt;

	static int lstMinTextY;

	static int lstMaxTextY;

	static boolean[] listCheat = null;

	static String[] listStr = null;

	static int listLineAmounts;

	static boolean listAutoMove;

	static boolean listNoTitle;

	static boolean listFromFile;

	static int listY;

	static int listW;

	static int listWinX;

	static int listWinW;

	static int listX;

	static int listTitleMove;

	static Image scImg;

	static int scrollX, scrollY, scrollW, scrollH, scrollWinH, scrollCurY;

	static int cScrollIntro;

	/**
	 * Рисует главное меню иконками
	 * @param g
	 */
	private final void drawIcoMenuMain(javax.microedition.lcdui.Graphics g)
	{
		mathPointIcoMenuMain();
		// Byte 2 of the vm row holds the item count. Item message indices start at byte 4.
		int count = vm[vmIndex][2];

		int fBig = getNumFont(F_BIG);
		int fontH = fnt[fBig].getHeight();
		int dh_title = fontH >> 1;

		int i = (icoMM_H << 1) + icoMainMenuEnterH + dh_title + fontH;

		int or_f_h = 0;

		if (or_f != null && or_f[2] != null)
			or_f_h = or_f[2].getHeight();

		i = dIcoMenuMain;

		if (bIcoMenuMainWithOR_F) {
			drawOR_F(g, width >> 1, or_f_y + i, Graphics.HCENTER | Graphics.TOP);
			i += dIcoMenuMain + or_f_h;
		}

		i += fontH >> 1;

		String s;

		s = vmStr[vmStringIndex(vmItem)];
		fnt[fBig].drawString(g, s, width2, i, Graphics.HCENTER | Graphics.VCENTER);

		int y = i + ((fontH >> 1) + dh_title + icoMM_H);

		int cw = icoMM_W;
		int ch = icoMM_H;
		int h = icoMM_Z;
		int bl = 0;

		boolean b = true;

		// палец отпущен: сдвигаем выбранный пункт на число пройденных иконок
		if (pnt_released) {
			int moved = x_pnt - x_pnt_prs;
			// Each step of this loop turns one icon width of finger travel into one item. The
			// first step needs more than half an icon width, and the direction is inverted (a drag
			// to the right selects the previous item). Selection wraps within count. Example:
			// icoMM_W 40, moved 90: 90>20 gives item-1 with 50 left, 50>20 gives item-1 with 10
			// left, then the loop stops.
			for (int absd = Uni.abs(moved); absd > icoMM_W >> 1; absd -= icoMM_W) {
				vmItem = (byte) (((moved > 0) ? -1 : 1) + vmItem);
				moved += (moved > 0) ? -icoMM_W : icoMM_W;

				if (vmItem < 0)
					vmItem = (byte) (count - 1);

				if (vmItem >= count)
					vmItem = 0;
			}
			// The leftover travel under half an icon (10 in the example) is kept, so the strip
			// keeps drawing from where the finger left it.
			icoMainMenuMoveX = moved;
			icoMainMenuPointX = 0;
		}

		// While the pointer is held above the softkey bar, the strip follows the finger live,
		// unless the active button is pressed.
		if (!bPressedIcoMenu && test_pnt(0, 0, width, height - softH))
			icoMainMenuPointX = x_pnt - x_pnt_prs;

		if (isBlueBlockLoaded()) {
			// Map tiles are drawn outward from the centre in pairs, right then left. Column 0 is
			// drawn once. The loop ends when neither side is on screen.
			for (int xx = 0; b; xx += cw, bl++) {

				b = false;

				int X;

				for (int j = 0; j < 2; j++) {

					X = width2 + (j == 0 ? xx : -xx);

					if ((j == 0) && X < width + (cw >> 1) || (j != 0)
							&& X > -(cw >> 1)) {

						drawMenuMainMap(g, X, y, bl, j);

						b = true;
					}

					if (bl == 0)
						break;
				}
			}
		}

		int d = 0;
		int dy = 0;
		int cd2 = (cw >> 1);
		int curBl = 0;

		int X = width2 + (int) icoMainMenuMoveX + icoMainMenuPointX;

		int INDEX = vmItem;

		// This walks left from the selected item until past the left edge, wrapping INDEX. curBl
		// ends as the negative offset of the first partly visible icon from the selected one.
		while (X > -cd2) {

			X -= cw;

			if (--INDEX < 0)
				INDEX = count - 1;

			curBl--;
		}

		// This draws icons left to right until past the right edge. curBl 0 is always the selected
		// item.
		while (X < (width + cd2)) {

			dy = 0;

			if (curBl == 0 && bPressedIcoMenu)
				dy = (int) icoMainMenuMoveY;

			if (!bPressedIcoMenu
					&& test_pnt_clik(X - (icoMM_W >> 1), y + dy
							- (icoMM_H << 1), icoMM_W, icoMM_H
							+ (icoMM_H << 1))) {
				key = 53;
				// Tapping the icon curBl places from centre shifts the strip by curBl icon widths,
				// selects it and sends key 53 to activate it.
				for (int absd = Uni.abs(d = curBl); absd > 0; absd--)
					icoMainMenuMoveX = icoMainMenuMoveX
							+ ((d > 0) ? icoMM_W : -icoMM_W);
				vmItem = (byte) INDEX;
			}

			drawMenuMainBlock(g, X, y + dy, h, curBl == 0 && bPressedIcoMenu,
					false);

			if (curBl == 0 && bPressedIcoMenu && dy == 0)
				dy -= (h >> 1);

			int spr = getIcoMenuIndexSprite(INDEX);

			drawMathSprite(g, mIcoImg, mIcoConstr,
					spr, X, y + dy - icoMM_H
							+ (((icoMM_H) - icoMM_Z) >> 1),
					Graphics.HCENTER | Graphics.VCENTER);

			INDEX = INDEX + 1;

			if (INDEX >= count) {
				INDEX = 0;
			}

			X += cw;
			curBl++;
		}

		X = width2;
		y = y + icoMainMenuEnterH + icoMM_H - icoMM_Z;

		drawMenuMainBlock(g, X, y, h, false, true);

		int spr = 8;

		drawMathSprite(g, mIcoImg, mIcoConstr,
				spr, X, y - icoMM_H
						+ (((icoMM_H) - icoMM_Z) >> 1),
				Graphics.HCENTER | Graphics.VCENTER);
	}

	private final void drawIcoMenuConsole(javax.microedition.lcdui.Graphics g)
	{
		int fBig = getNumFont(F_BIG);
		int fontH = fnt[fBig].getHeight();

		int i = 0;
		int xx, yy, ix, iy;

		int count = 0;
		int aw = menuConsoleAW;
		int ah = menuConsoleAH;

		int dw = sbiActiveW >> 2;
		int dh = sbiActiveH >> 2;

		int paddx = knImgW >> 1;
		int paddy = fontH;

		int w_menu = (paddx << 1) - dw;

		for (i = 0; i < aw; i++)
			w_menu += knImgW + dw;

		int h_menu = (fontH << 1) + (paddy << 2) - dh;

		for (i = 0; i < ah; i++)
			h_menu += knImgH + dh;

		// This shrinks vertical padding by a quarter and row gap by half until the menu fits the
		// screen height. Example: paddy 16, 12, 9.
		while (h_menu > height && paddy > 0) {
			paddy -= (paddy >> 2);
			dh -= (dh >> 1);

			h_menu = (fontH << 1) + (paddy << 2) - dh;

			for (i = 0; i < ah; i++)
				h_menu += knImgH + dh;
		}

		xx = width2 - (w_menu >> 1);
		yy = height2 - (h_menu >> 1);

		drawPoluFon(g, xx, yy, w_menu, h_menu);

		xx += (knImgW >> 1) + paddx;
		yy += (fontH >> 1) + paddy;

		String s = str[0][4] + " " + (1 + curLevel);
		fnt[fBig].drawString(g, s, width2, yy,
				Graphics.HCENTER | Graphics.VCENTER);

		yy += (fontH >> 1) + paddy;

		int x = xx;
		int y = yy;

		for (iy = 0; iy < ah; yy += knImgH + dh, iy++)
			for (ix = 0, xx = x; ix < aw; xx += knImgW + dw, ix++) {
				// The third row shows only one icon, shifted one slot right. The break leaves the
				// rest of that row empty.
				if (iy == 2)
					if (ix > 0) {
						xx += knImgW + dw;
						break;
					} else
						xx += knImgW + dw;

				if (test_pnt_clik(xx - (knImgW >> 1), yy, knImgW, knImgH)) {
					// count runs across all rows, so it equals the item index in vm.
					vmItem = (byte) count;
					key = 53;
				}

				i = knImgH - sbiActiveH;
				int spr = getIcoMenuIndexSprite(count);
				int d_sound = 0;
				// With sound on, the console sound icon sits lower on a shorter block.
				if (console && spr == 9 && sound)
					d_sound = i >> 1;

				drawSelBlockImage(g,
						-1, xx, yy + knImgH, i - (d_sound), vmItem == count,
						false);

				drawMathSprite(g, mIcoImg, mIcoConstr, spr, xx,
						(sbiActiveH >> 1) + yy + d_sound,
						Graphics.HCENTER | Graphics.VCENTER);

				count++;
			}

		y = yy - dh;
		y += (fontH >> 1) + paddy;

		s = vmStr[vmStringIndex(vmItem)];
		fnt[fBig].drawString(g, s, width2, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * 
	 * @param i
	 *            number in menu/console
	 * @return sprite index of the menu icon, -1 if there is none
	 */
	private final int getIcoMenuIndexSprite(int i)
	{
		int defaultSprite = 9;
		// This maps the message index of an item to an icon sprite. Any index or vmIndex not
		// listed gives -1.
		int index = vm[vmIndex][4 + i];

		if (vmConsole == true) // если консоле
			switch (vmIndex) {
			case 0:
				switch (index) {

				case 23:
					return 11;
				case 1:
					return defaultSprite;
				case 2:
					return 0;
				case 7:
					return 13;
				case 9:
					return 7;
				case 11:
					return 12;
				case 22:
					return 14;

				}
				break;
		}

		else
			// если меню
			switch (vmIndex) {
			case 0:
				switch (index) {

				case 5:
					return 2;
				case 7:
					return 7;
				case 13:
					return 3;
				case 18:
					return 0;
				case 12:
					return 1;
				case 27:
					return 4;
				case 20:
					return 16;
				case 28:
					return 5;
				case 29:
					return 15;
				case 38:
					return 6;
				}
				break;
			case 1:
				switch (index) {
				case 8:
					return defaultSprite;
				case 25:
					return 11;
				case 9:
					return 10;
				case 4:
					return 7;
				case 32:
					return 1;
				}
				break;
			}

		return -1;

	}

	/**
	 * Создание листаемого окна с текстом и, при необходимости, скроллом.
	 */
	private final void listCreate(String fileName, int fileLen, int x, int y,
			int w, int h, boolean isScroll, boolean noTitle, boolean autoMove,
			int autoSpeed, boolean fromFile)
	{
		obrob_pnt();
		key = 0;
		listGetAwayCount = 0.0F;
		listUserSpeed = 0;
		listFileName = fileName;
		listNumFnt = F_BLUE;

		loadScrollImage();

		// With no scroll image, 4 matches the four 1-pixel columns drawn in listScrollPaint.
		int scroll_w = 4;

		if (scImg != null)
			scroll_w = scImg.getWidth();

		// Margins: border plus padding on the left. The right side adds the scroll width when
		// scrolling. Top and bottom are one main-font line.
		ltl = pBorder + pPadd;
		ltr = isScroll ? ltl + scroll_w : ltl;
		ltd = ltu = fnt[F_MAIN].getHeight();

		listX = x;
		listY = y;
		listW = w;
		listH = h;

		listWinX = ltl + x;
		listWinY = listY + ltu;
		listWinW = w - ltl - ltr;
		listWinH = listH - ltu - ltd;

		listNoTitle = noTitle;
		listFromFile = fromFile;

		// listWinW and listNumFnt must be set first, since the text is wrapped to that width with
		// that font. listLoadImage then needs listStr.
		listLoadText(fileName, listFromFile);
		listLoadImage();

		listTitleMove = getFloat(fnt[listNumFnt].getHeight()
				+ (fnt[listNumFnt].getHeight() >> 1));

		// короткий текст помещается целиком: без движения и скролла
		if ((bSovetu || bMessage) && listTextH < listWinH) {
			autoMove = false;
			isScroll = false;
		}

		if (!autoMove) {
			initRandomSmoothMove(3);

			listWinH = listTextH;
			// The window is shrunk to the text height and centred. Example: height 320, text 200
			// gives listWinY 60.
			listWinY = (height - listWinH) >> 1;
			listY = listWinY - ltu;
			listH = listWinH + ltu + ltd;
		}

		listAutoMove = autoMove;
		listAutoSpeed = autoSpeed;

		// This must follow the final listWinH and listTextH.
		listSetStartTextDY(listAutoMove);

		bListScroll = isScroll;

		if (bListScroll) {
			scrollH = listWinH >> 3;

			if (scImg != null)
				scrollH = scImg.getHeight();

			scrollW = scroll_w;
			scrollX = listWinX + listWinW + ((ltr - scroll_w) >> 1);
			scrollY = listWinY;
			scrollWinH = listWinH;
			cScrollIntro = 0;
		}

		listCheat = new boolean[4];
	}

	static void loadScrollImage()
	{
		// The image is loaded only once. On OutOfMemoryError scImg stays null and the painted
		// fallback is used.
		if (scImg == null) {
			try {
				scImg = Uni.createImage("scroll_body");
			} catch (OutOfMemoryError e) {
			}
		}
	}

	public void listLoadImage()
	{
		if (listStr != null) {
			listStrH = new int[listStr.length];
			listImage = new Image[alistImage];
			listImageRow = new int[alistImage];

			int i;

			for (i = alistImage - 1; i >= 0; i--)
				listImageRow[i] = -1;

			for (i = 0; i < listStr.length; i++) {
				// A message with an icon reserves its first line at block height. Lines starting
				// with "00000" get big-font height.
				if (i == 0 && bMessage && iMessage >= 1)
					listStrH[i] = sbiActiveH;
				else if (listStr[i].startsWith("00000"))
					listStrH[i] = fnt[F_BIG].getHeight();
				else
					listStrH[i] = fnt[listNumFnt].getHeight();
			}

			listTextH = 0;

			i = 0;

			// The title line is not counted in text height unless the list has no title.
			if (!listNoTitle)
				i = 1;

			for (; i < listStrH.length; i++)
				listTextH += listStrH[i];
		}
	}

	public void listLoadText(String fileName, boolean bFile)
	{
		listStr = null;

		String text;

		if (bFile)
			text = Uni.uni.load_string(fileName);
		else
			text = fileName;

		if (bListSendOnlineServer) {
			// The text must contain hashRecord. If it does not, indexOf gives -1 and substring
			// throws.
			int ind = text.indexOf(hashRecord);
			int len = hashRecord.length();

			text = text.substring(0, ind) + recordPoint
					+ text.substring(ind + len, text.length());
		}

		if (bMessage && iMessage >= 1) {
			text = "\r\n" + text;

			if (iMessage == 2) {
				int ind = text.indexOf(hashRecord);
				int len = hashRecord.length();

				text = text.substring(0, ind) + bonusStep
						+ text.substring(ind + len, text.length());
			}
		}

		listStr = Uni.uni.sorter(text, fnt[listNumFnt], listWinW, true);
		listLineAmounts = listStr.length;
	}

	private static void listSetStartTextDY(boolean autoMove)
	{
		// With auto move, text starts below the window and scrolls until fully gone. Otherwise the
		// first line starts at the window top and stops with the last line still visible.
		if (autoMove) {
			lstMinTextY = 0;
			lstMaxTextY = listWinH + listTextH;
		} else {
			lstMinTextY = listWinH;
			lstMaxTextY = listWinH + listTextH
					- fnt[listNumFnt].getHeight();
		}

		// смещение хранится в фиксированной точке (8 бит дробной части)
		listTextOffsetY = lstMinTextY << 8;
	}

	public static void disposeList()
	{
		listStr = null;
		listCheat = null;
	}

	static void listScrollPaint(Graphics g, int ddx, int ddy)
	{
		if (bListScroll) {
			boolean b_draw_poplavok = true;

			// скролл постепенно раскрывается, поплавок пока не рисуем
			if (cScrollIntro < scrollWinH) {
				b_draw_poplavok = false;
				// The scroll track opens from its middle by 1/16 of its height per paint, so it is
				// full after 16 paints. In the menu it is shown whole at once.
				cScrollIntro += scrollWinH >> 4;

				if (cScrollIntro > scrollWinH)
					cScrollIntro = scrollWinH;
			}

			int hh;

			if (cScrollIntro < scrollWinH)
				hh = cScrollIntro;
			else
				hh = scrollWinH;

			if (menu) {
				hh = scrollWinH;
				b_draw_poplavok = true;
			}

			int yy = (scrollWinH - hh) >> 1;
			int x = scrollX + ddx;
			int y = scrollY + ddy;
			int yc = scrollCurY + ddy;

			g.setClip(x, y + yy, scrollW, hh);

			if (b_draw_poplavok) {
				if (scImg != null) {
					g.drawImage(scImg, (scrollW >> 1) + x, yc,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.setColor(6516174);
					g.fillRect(x, yc + 1, 1, scrollH - 2);
					g.fillRect(x + 1, yc, 1, scrollH);
					g.fillRect(x + 2, yc, 1, scrollH);
					g.fillRect(x + 3, yc + 1, 1, scrollH - 2);
				}
			}
		}
	}

	private final void listPaint(Graphics g)
	{
		int ddx = rm_x;
		// listGetAwayCount shifts the whole window upward as it grows.
		int ddy = rm_y - (int) listGetAwayCount;

		listWindowPaint(g, ddx, ddy);
		listScrollPaint(g, ddx, ddy);

		int x = listWinX + ddx;
		// The first line's y is the window bottom minus the offset in pixels, including any live
		// drag.
		int y = listWinY + ddy + listWinH
				- ((listTextOffsetY + listTextPointOffset) >> 8);

		int first;

		if (listNoTitle)
			first = 0;
		else
			first = 1;

		int last = listLineAmounts;
		int maxy = listWinY + ddy + listWinH;

		if (listAutoMove)
			g.setClip(listWinX + ddx, listWinY + ddy, listWinW, listWinH);

		int anc = Graphics.LEFT | Graphics.VCENTER;

		if (bMessage) {
			anc = Graphics.HCENTER | Graphics.VCENTER;
			x += listWinW >> 1;
		}

		for (int i = first; i < last; i++) {
			// A line is drawn only if it overlaps the window vertically. y still advances for
			// every line.
			if (listStrH != null && i < listStrH.length && listStr != null
					&& i < listStr.length
					&& y >= listWinY + ddy - listStrH[i] && y <= maxy
					&& listStr[i] != null) {
				String s = listStr[i];
				int xx = x;

				if (i == 0 && bMessage && iMessage >= 1) {
					drawSelBlockImage(g, -1, xx, (listStrH[i] >> 1) + y
							+ (sbiActiveH >> 1), 0, false, false);
					drawMathSprite(g, mIcoImg, mIcoConstr, 11, xx,
							y + (listStrH[i] >> 1),
							Graphics.HCENTER | Graphics.VCENTER);
				} else if (s.endsWith("00000")) {
					// вместо метки подставляем рекорд
					String s1 = s.substring(0, s.length() - 5);
					fnt[listNumFnt].drawString(g, s1, xx,
							y + (listStrH[i] >> 1),
							Graphics.LEFT | Graphics.VCENTER);
					xx += fnt[F_BIG].stringWidth(s1);
					fnt[listNumFnt].drawString(g, String.valueOf(recordPoint),
							xx, y + (listStrH[i] >> 1),
							Graphics.LEFT | Graphics.VCENTER);
				} else {
					fnt[listNumFnt].drawString(g, s, xx,
							y + (listStrH[i] >> 1), anc);
				}
			}

			y += listStrH[i];
		}
	}

	private final void listWindowPaint(Graphics g, int ddx, int ddy)
	{
		if (!bSovetu && !bMessage && !bListSendOnlineServer) {
			g.setClip(0, 0, width, height);
			g.setColor(14861418);
			g.fillRect(0, 0, width, height);

			drawFonGame(g);

			int nFnt = getNumFont(F_MAIN);
			int xx = width >> 1;
			int hh = fnt[nFnt].getHeight() + (fnt[nFnt].getHeight() >> 1);
			int yy = hh >> 1;

			drawPoluFon(g, listX, listY, listW, listH);

			if (indLabel >= 0 && isLabelLoaded(indLabel)) {
				yy = labelImg[indLabel].getHeight() >> 1;
				g.drawImage(labelImg[indLabel], xx, yy - getReal(listTitleMove),
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				fnt[nFnt].drawString(g, listStr[0], xx,
						yy - getReal(listTitleMove),
						Graphics.HCENTER | Graphics.VCENTER);
			}

			drawSoftkeys(g, -1, 3);
		} else {
			drawGame(g);

			g.setClip(0, 0, width, height);

			drawPoluFon(g, listX + ddx, listY + ddy, listW, listH);

			if (bListSendOnlineServer)
				drawSoftkeys(g, 0, 1);
			else
				drawSoftkeys(g, 0, -1);
		}

		// A tap inside the list window sends key -7.
		if (test_pnt_clik(listX, listY, listW, listH))
			key = -7;

		if (bListScroll) {
			if (test_pnt(listX, listY, listW, listH))
				listTextPointOffset = (y_pnt_prs - y_pnt) << 8;

			if (pnt_released) {
				listTextOffsetY += listTextPointOffset;
				listTextPointOffset = 0;
			}
		}
	}

	static void drawTitle(Graphics g, String str, boolean bArrows, int y, int h)
	{
		g.setClip(0, 0, width, height);

		int color = 0;

		g.setColor(color);

		// Lines are drawn inward from both edges, making the top and bottom borders titleLineH
		// pixels thick. The parameter str hides the static str table.
		for (int i = 0; i < titleLineH; i++) {
			g.drawLine(0, y + i, width, y + i);
			g.drawLine(0, y + h - i, width, y + h - i);
		}

		fnt[F_MAIN].drawString(g, str, width >> 1, y + (h >> 1),
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
