package ua.elvavik.switch_blocks;

public class Game extends FullCanvas implements Runnable {
	public static boolean PORT_VIBRO = false;
	
	public static boolean bWithAlpha = true;

	static int key = 0;

	static boolean keyP;
	static boolean keyR;
	static boolean obrob_pnt = false;

	static int y_pnt, y_pnt_prs;
	static boolean pnt_released = false;

	private static int height;
	private static int width;

	static int soar_amplituda;
	static int soar_step;

	public static boolean vibro;

	public static boolean menu, console, sound;

	static int arrH, arrMoveOffset, cArrow;
	static Image[] arrImg;
	static int arrGlobSize, arrColor1, arrColor2;
	static int menuTouchDelta;
	static byte pack;
	private int or_f_y;

	static boolean vibra_s, vibra_m, vibra_l, vibra_xl, bMusic;

	static MyFont[] fnt;
	static byte F_MAIN, F_BIG, F_BLUE;

	public static int soundVolume;

	private boolean bMenuWithArrow;
	private boolean bRestartDialog;

	// menu state
	private byte[][] vm;
	private byte[][] vmcc;
	private String[] vmStr;
	private boolean vmConsole, vmMoveAll, vmRepaint;
	private byte vmIndex, vmItem, vmFirstItem, vmItemCount;
	private int vmX, vmY, vmYTop, vmYI, vmW, vmW2, vmH, vmDinamicH;
	private int vmItemH, vmItemDY;
	private int vmTextX, vmTextY, vmTextW, vmTextH;

	private int dialogueTextH;
	private int iBlockGroupSelected;
	private int menuConsoleAW, menuConsoleAmount;
	private float icoMainMenuMoveX;
	public int knImgW;
	public int softH;

	private Image nl;
	private int c_nl;
	private Image[] or_f;

	private Image starBigImg[];
	private int	starBigImgW;
	private int	starBigImgH;
	/**
	 * Both images are dropped when memory runs out, so callers see either no array or a full one.
	 * The max width and height only ever grow.
	 */
	private void loadBigStarImage() {
		if (isCannotTryLoadToHeap())
			return;

		final String fn = "/star";
		final int n = 2;
		starBigImg = new Image[n];
		for (int i = 0; i < n; i++) {
			try {				
				starBigImg[i] = Uni.createImage(fn + i);
			} catch (OutOfMemoryError err) {
				setSmallHeap();
				if (i < n)
				{
					starBigImg = null;
					return;
				}
			}
			
			if (starBigImg[i] != null) {
				if (starBigImgW < starBigImg[i].getWidth())
					starBigImgW = starBigImg[i].getWidth();
				if (starBigImgH < starBigImg[i].getHeight())
					starBigImgH = starBigImg[i].getHeight();
			}
		}
	}

	
	/**
	 * Case folding covers only Latin A–Z and Cyrillic А–Я. Ё and other letters must match exactly.
	 */
	static final boolean cpChar(final char c1, final char c2, final boolean noregist)
	{
		return (c1 == c2 || (noregist == true && ((c1 >= 'A' && c1 <= 'Z' && c2 >= 'a' && c2 <= 'z' && c1 - 'A' == c2
				- 'a')
				|| (c1 >= 'a' && c1 <= 'z' && c2 >= 'A' && c2 <= 'Z' && c1 - 'a' == c2 - 'A')
				|| (c1 >= 'А' && c1 <= 'Я' && c2 >= 'а' && c2 <= 'я' && c1 - 'А' == c2 - 'а')
				|| (c1 >= 'а' && c1 <= 'я' && c2 >= 'А' && c2 <= 'Я' && c1 - 'а' == c2 - 'А'))));
	}

	/**
	 * Substring search. Empty or null input, or a pattern longer than the text, gives false.
	 */
	static final boolean search_string(final String in, final String find,
			final boolean noregist) {
		if (in == null || find == null)
			return false;

		if (in.length() < find.length())
			return false;

		int j = 0;
		for (int i = 0; i < in.length() && j < find.length(); i++) {
			final boolean ravn = cpChar(in.charAt(i), find.charAt(j), noregist);
			if (ravn) {
				j++;
				if (j >= find.length()) {
					return true;
				}
			} else {
				// restart the match one position after the previous start
				i -= j;
				j = 0;
			}
		}
		return false;
	}

	int tp_fly;

	/**
	 * A negative tp_fly means not yet computed. After the first call, the result is cached.
	 */
	final boolean test_fly_port() {
		if (tp_fly < 0) {
			tp_fly = 0;

			if (search_string("Android",
					"Fly", false)) {
				tp_fly = 1;
			}

		}

		if (tp_fly > 0)
			return true;
		return false;
	}

	boolean tprsv;

	/**
	 * The longest requested pulse wins (xl 130 ms, l 77 ms, s or m 36 ms). All flags are cleared
	 * afterwards, so one request vibrates at most once.
	 */
	final void vibra_th() {
		if (test_fly_port())
			return;

		if (!PORT_VIBRO)
			return;

		if (!vibra_s && !vibra_m && !vibra_l && !vibra_xl)
			return;

		tprsv = false;

		int tm = 36; // миллисекунды
		if (vibra_l) {
			tm = 77;
		}
		if (vibra_xl) {
			tm = 130;
		}

		if (Game.vibro) {
			try {
				// Any failure from the vibration call is swallowed, so the menu keeps running.
				Snd2.vibro(35, tm);
			} catch (final Exception e) {
			}
		}

		vibra_xl = false;
		vibra_l = false;
		vibra_m = false;
		vibra_s = false;
	}

	/**
	 * F_BIG and F_MAIN fall back to F_MAIN when their font slot is empty.
	 */
	static int setNumFont(final int numfont) {
		if ((numfont == F_BIG || numfont == F_MAIN)
				&& (Game.fnt[numfont] == null)) {
			return F_MAIN;
		} else {
			return numfont;
		}
	}

	public static void createFonts() {
		fnt = new MyFont[1];
		for (int i = 0; i < fnt.length; i++) {
			int n_fnt = i;
			int n_cf = i;

			switch (i) {
			case 1:
				n_cf = 0;
				break;
			}

			fnt[i] = MyFont.getFont(0, 0, 0, Integer.toString(n_fnt), Integer.toString(n_cf));

			if (fnt == null || fnt[i].font == null
					|| fnt[i].cf_ == null) {
				switch (i) {
				case 1:
					F_BLUE = 0;
					break;
				}
			}
		}
	}

	static void initFontParam() {
		if (fnt == null)
			return;

		for (int i = 0; i < fnt.length; i++) {
			if (fnt[i] == null) {
				continue;
			}

			switch (pack) {
			case 0:
			case 4:
				fnt[i].fsx = -3;
				fnt[i].fsy = 3;
				break;

			case 3:
				fnt[i].fsx = -4;
				fnt[i].fsy = 3;
				break;

			case 5:				
				fnt[i].fsx = -7;
				fnt[i].fsy = 3;
				break;

			default:
				fnt[i].fsx = 0;
				fnt[i].fsy = 3;
				break;
			}
		}
	}

	/**
	 * Each menu row is a byte array: [0] type, [2] item count (or option or target), [3]
	 * remembered selection (or enabled flag), [4+] the row index for each item. Type 1 ends the
	 * menu, type 2 cycles [2] through [1] options, and type 3 jumps to row [2].
	 */
	private final void menuCreate(final byte[][] imenu, final String[] ims,
			final int ivmX, final int ivmY, final int ivmW, final int ivmH,
			final int ivmItemH, final int ivmItemDY, final boolean console) {
		obrob_pnt();
		key = 0;

		vmTextY = 2;

		vm = imenu;
		vmStr = ims;
		vmX = ivmX;
		vmY = ivmY;
		vmYTop = ivmY;
		vmW = ivmW;
		vmW2 = ivmW >> 1;
		vmH = ivmH;
		vmItemH = ivmItemH;
		vmItemDY = ivmItemDY;
		vmTextW = vmW - vmTextX * 2;
		vmTextH = ivmItemH;
		vmIndex = 0;
		vmItem = vm[vmIndex][3];

		vmConsole = console;
		vmRepaint = true;

		// The + binds before >>, so this centres text vertically: an item of 30 with a 12-pixel
		// font gives 21.
		vmTextY = vmItemH + fnt[F_MAIN].getHeight() >> 1;

		vmInitItems();
	}

	private final void menuDispose() {
		vmH = 0;
		vmW = 0;
		vm = null;
		vmStr = null;
		vmcc = null;
		or_f = null;
		nl = null;
	}

	/**
	 * The option always advances by one and wraps from [1]-1 back to 0, whichever direction was
	 * pressed. Option 0 means on for sound and vibration, but off for row 33. It returns true only
	 * for rows bound to a setting, so the caller consumes the key.
	 */
	private final boolean changeSoundLevel(final boolean addKey) {
		boolean useKey = false;

		vm[vmIndex][3] = vmItem;
		final byte cur = vm[vmIndex][vmItem + 4];

		switch (vm[cur][0]) {

		case 2:
			if (vm[cur][3] != 0) {
				if (vm[cur][2] < vm[cur][1] - 1) {
					vm[cur][2]++;
				} else {
					vm[cur][2] = 0;
				}

				if ((cur == 1 && vmConsole)
						|| (cur == 8 && !vmConsole)) {
					useKey = true;
					if (vm[cur][2] == 0) {
						sound = true;
						soundVolume = 100;
					} else {
						sound = false;
						soundVolume = 0;
						soundStop();
					}
					setSoundVolume(soundVolume);
					if (soundVolume > 0) {
						if (Snd2.snd2 == null)
							drawWait();

						if (menu) {
							music();
						} else {
							Uni.random(0, 2);
						}

					} else {
						soundStop();
					}
				}

				if ((cur == 9 && menu)
						|| (cur == 18 && console)) {
					useKey = true;
					if (vm[cur][2] == 0) {
						vibro = true;
						Game.vibro();
					} else {
						vibro = false;
					}
				}

				if (cur == 33 && menu) {
					useKey = true;
					if (vm[cur][2] == 0) {
						bMusic=false;
						soundStop();
					} else {
						bMusic=true;
						music();
					}
				}

				if (cur == 32 && menu) {
					useKey = true;
				}
			}

			break;

		}
		return useKey;
	}

	private final byte menuRun() {
		vmYI = 0;
		vmRepaint = true;

		vmActiveItem();

		long t = System.currentTimeMillis();

		while (true) {
			Uni.timer1();

			final long t_cur = System.currentTimeMillis();
			// The elapsed milliseconds drive the animations, so their speed does not depend on
			// frame rate.
			final long t_frame = t_cur - t;
			t = t_cur;

			cArrow++;
			
			mathOR_F_PianoMove(t_frame);
			mathMenuMain(t_frame);

			mathNL();
			func_soar(soar_step, soar_amplituda);

			// In the main icon menu, down acts as select.
			if (isIcoMenu() && !console) {
				if (key == -2 || key == 56) {
					key = 53;
				}
			}
			
			if (console && vmIndex==24)
			{
				mathPointGameSelectBlock(true);
			}
			
			switch (key) {
			case -7: // back
			case 35:
				pressSoftkey2(key);

				key = 0;
				if (vmConsole) {
					switch (vmIndex)
					{
					// In the console, these rows go back to row 0. While the restart dialog is
					// active, they exit the menu with -1 instead.
					case 6:
					case 8:
					case 13:
					case 21:
					case 24:
						if (bRestartDialog)
						{	
							return -1;
						}
						vmIndex = 0;	
						break;
					// Backing out of row 26 returns to block selection at row 24 with no group
					// chosen.
					case 26:
						iBlockGroupSelected = -1;
						vmIndex = 24;
						break;
					default:
						return -1;
					}
					
				} else {
					switch (vmIndex)
					{
					case 0:
						vmIndex = 3;
						break;
					case 1:
					case 3:
					case 17:
					case 19:
					case 30:
						vmIndex = 0;
						break;
					case 23:
						vmIndex = 1;
						break;
					}
					
				}
				vmItem = vm[vmIndex][3];
				initDialogueText();
				vmInitItems();
				vmActiveItem();
				vmRepaint = true;
				break;
			case -6: // select
			case -5:
			case 42:
			case 53:

				pressSoftkey2(key);

				key = 0;
				if (isDialogue()) {
					vmItem = 0;
				}

				if (console && vmIndex==24 
						&& canSelectBlock() == false)
				{
					RUN_MESSAGE(0);
					iBlockGroupSelected = -1;
					key = 0;
					break;
				}
				vm[vmIndex][3] = vmItem;

				final byte cur = vm[vmIndex][vmItem + 4];

				if (cur < vm.length) {
					switch (vm[cur][0]) {
					case 1:
						if (vm[cur][2] != 0) {
							return cur; // необходимо закончить меню
						}
						break;
					case 2:
						if (vm[cur][3] != 0) {
							changeSoundLevel(true);
						}
						break;
					case 3:
						if (vm[cur][3] != 0) {
							// Leaving a row clears its remembered selection, except for row 0. A
							// target row with no positive remembered item opens on item 0.
							if (vmIndex > 0) {
								vm[vmIndex][3] = 0;
							}

							vmIndex = vm[cur][2];

							if (vmIndex != 0 && vm[vmIndex][3] <= 0) {
								vm[vmIndex][3] = 0;
								vmItem = 0;
							} else {
								vmItem = vm[vmIndex][3];
							}

							initDialogueText();
							vmInitItems();
						}
						break;
					}

					vmActiveItem();
					vmRepaint = true;
					break;
				}

				// items outside the menu table are returned as they are
				return cur;
			// When a right press is not used by a dialogue or a setting, it falls through into the
			// down case, where the icon menus treat it as a horizontal step and list menus as a
			// move down. Left falls through into up the same way.
			case -4: // right
			case 54:
				if (isDialogue()) {
					if (console && vmIndex==24)
					{
						moveCursor(1, 0);
						key = 0;
					}
					break;
				} else if (!isIcoMenu() && changeSoundLevel(true)) {
					key = 0;
					break;
				}
			case -2: // down
			case 56:
				if (isDialogue()) {
					if (console && vmIndex==24)
					{
						moveCursor(0, 1);
						key = 0;
					}
					
					break;
				}				
				
				if (isIcoMenu())
				{
					if (key != -2 && key != 56)
					{
						if (console)
						{
							if (menuConsoleAmount==7) // 7 иконок
							{
								moveMenuConsole7(-4);
							} else
							{
								vmItem++;
								// Right wraps within a grid row. With menuConsoleAW 3, item 2
								// becomes 3, and 3 is a row start, so it returns to 0.
								if (vmItem % menuConsoleAW == 0)
								{
									vmItem -= menuConsoleAW;
								}
							}
						} else
						{
							vmItem++;
							if (vmItem >= vm[vmIndex][2]) {
								vmItem = 0;
							}
							icoMainMenuMoveX += knImgW;
						}
					} else	if (console)
					{
						if (menuConsoleAmount==7) // 7 иконок
						{
							moveMenuConsole7(-2);														
						} else
						{
							// Down wraps across the whole grid. With 6 icons and a width of 3,
							// item 4 becomes 7, then 1.
							vmItem += menuConsoleAW;
							if (vmItem >= menuConsoleAmount) {
								vmItem -= menuConsoleAmount;
							}
						}
					}
					key = 0;
					break;
				}
				
				if (keyDelay()) {
					arrMoveOffset = 2;

					vmItem++;
					if (vmItem >= vm[vmIndex][2]) {
						if (isIcoMenu())
						{
							vmItem--;
						} else
						{
							vmItem -= vm[vmIndex][2];
							vmFirstItem = vmItem;
						}
					} else {
						// The visible window is vmItemCount items starting at vmFirstItem, and it
						// scrolls by one when the selection leaves it.
						if (vmItem - vmFirstItem >= vmItemCount)
						{
							vmMoveAll = true;
							vmFirstItem++;
						} else
						{
							vmMoveAll=false;
						}
					}
					vmActiveItem();
					vmRepaint = true;
				}

				break;
			case -3: // left
			case 52:
				if (isDialogue()) {
					if (console && vmIndex==24)
					{
						moveCursor(-1, 0);
						key = 0;
					}
					break;
				} else if (!isIcoMenu() && changeSoundLevel(false)) {
					key = 0;
					break;
				}
			case -1: // up
			case 50:
				if (isDialogue()) {					
					if (console && vmIndex==24)
					{						
						moveCursor(0, -1);
						key = 0;
					}					
					break;
				}
				
				if (isIcoMenu() )
				{
					if (key != -1 && key != 50)
					{
						if (console)
						{
							if (menuConsoleAmount==7) // 7 иконок
							{
								moveMenuConsole7(-3);							
							} else
							{
								vmItem--;
								if ((vmItem + 1) % menuConsoleAW == 0)
									vmItem += menuConsoleAW;
							}
						} else
						{
							vmItem--;
							if (vmItem < 0) {
								vmItem = (byte) (vm[vmIndex][2] - 1);
								
							}
							icoMainMenuMoveX -= knImgW;
						}
					} else	if (console )
					{		
						if (menuConsoleAmount==7) // 7 иконок
						{
							moveMenuConsole7(-1);						
						} else
						{			
							vmItem -= menuConsoleAW;
							if (vmItem<0)
								vmItem += menuConsoleAmount;
						}
					}
					key = 0;
					break;
				}
				
				if (keyDelay()) {
					arrMoveOffset = -2;

					vmItem--;
					if (vmItem < 0) {
						vmItem += vm[vmIndex][2];
						// Wrapping up to the last item scrolls so that it sits at the bottom of
						// the window. With 10 items and 4 visible, vmFirstItem becomes 6, clamped
						// at 0 for short lists.
						vmFirstItem = (byte) (vmItem - vmItemCount + 1);
						if ( vmFirstItem < 0 )
							vmFirstItem = 0;
					} else if (vmItem < vmFirstItem) {
						vmMoveAll = true;
						vmFirstItem--;
					} else
					{
						vmMoveAll=false;
					}
					vmActiveItem();
					vmRepaint = true;
				}
				break;
			}

			keyP = true;
			// A released key is cleared after one more frame, so a tap acts once.
			if (keyR) {
				key = 0;
				keyR = false;
			}

			if (pnt_released) {
				key = 0;
			}

			screen();

			Uni.timer2(43);			
		}
	}

	/**
	 * Layout with seven icons: cells 0–5 form two rows of menuConsoleAW, and cell 6 is a single
	 * extra cell below them.
	 */
	private void moveMenuConsole7(int key)
	{
		switch (key)
		{
		case -2: // вниз
			switch (vmItem)
			{
			case 3:
			case 5:
				vmItem = 6;
				break;
			case 4:
				vmItem += menuConsoleAW - 1;
				break;
			case 6:
				vmItem = 1;		
				break;
			default:
				vmItem += menuConsoleAW;
				break;
			}
			break;
		case -3: // влево
			switch (vmItem)
			{
			case 0:
			case 3:
				// The left press at a row start wraps to that row's last cell. The fall-through
				// into case 6 only reaches its break.
				vmItem += menuConsoleAW - 1;
			case 6:
				break;
			default:
				vmItem--;
				break;
			}
			break;
		case -1: // вверх
			switch (vmItem)
			{
			case 0:
			case 2:
				vmItem += menuConsoleAW;
				break;
			case 1:
				vmItem = 6;
				break;			
			case 6:
				vmItem -= menuConsoleAW - 1;
				break;
			default:
				vmItem -= menuConsoleAW;
				break;
			}
			break;
		case -4: // вправо
			switch (vmItem)
			{
			case 2:
			case 5:
				vmItem -= menuConsoleAW - 1;
				break;
			case 6:
				break;
			default:
				vmItem++;
				break;
			}
			break;
		}
	}
	
	
	private final void menuPaint(final Graphics g) {
		if (vm != null) {
			int menuDelta = 6;
			g.setClip(0, 0, width, height);
			
			if (vmConsole) {

				if (Game.bWithAlpha && !isMenuBonus())
				{
					fillRect(g, 0, 0, width, height, 0x616DCC, 0x80);
				}

				int dh = menuDelta;
				if (bMenuWithArrow) {
					if (arrImg != null && arrImg[0] != null
							&& arrImg[1] != null)
						dh = arrH + menuDelta;
					else
						dh = arrGlobSize + menuDelta;
				}

				final int top = vmY - dh;
				dh = (dh << 1) + vmDinamicH;
				
				final int w = width - 12;

				g.setClip(0, 0, width, height);
			} else {
				drawFonGame(g);

				if (nl != null) {
					final int nl_h = nl.getHeight();
					int cmn1 = 0;
					
					if (softH > nl_h)
						cmn1 = height - (softH >> 1);
					else
						cmn1 = height - (nl_h >> 1);

					g.drawImage(nl, width >> 1, cmn1 + getReal(c_nl),
							3);
				}
			}

			if (isIcoMenu()) {
				if (console)
					drawIcoMenuConsole(g);
				else
					drawIcoMenuMain(g);
			} else {
				if (!console) {
					drawOR_F(g, width >> 1, or_f_y, 17);					
				}

				drawTextMenu(g, vm[vmIndex]);
			}

			if (vmConsole)
				drawSoftkeys(g, 0, 3);
			else
				drawSoftkeys(g, 0, vmIndex == 0 ? 1 : 3);
		}
	}

	private boolean isMenuBonus() {
		return (console && (vmIndex == 24 || vmIndex == 26));
	}

	private final void drawTextMenu(final Graphics g, final byte[] arr) 
	{
		int hh = vmItemH + vmItemDY;

		int yy = vmY;

		if (isDialogue()) {
			// The dialogue is centred above the softkeys: (320 - 40 - 100) >> 1 is 90. In the
			// bonus rows it starts at the top.
			yy = height - softH - dialogueTextH >> 1;
			if (isMenuBonus())
				yy = 0;
			drawDialogue(g, yy);
			yy += dialogueTextH + vmItemDY;
		} 
		else 
		{
			

			if (bMenuWithArrow) {
				// Tapping above the list acts as up, and tapping below it acts as down.
				if (test_pnt_prs(0, 0, width, yy)) {
					key = 50;
				}
	
				if (test_pnt(0, yy, width, vmDinamicH)) {
					// The touched item is picked only at the start of a drag, from the press
					// position.
					if (menuTouchDelta == 0) {
						vmItem = (byte) (vmFirstItem + (y_pnt_prs - yy) / hh);
					}
	
					// The drag offset is clamped so the list cannot be pulled past its first or
					// last item.
					menuTouchDelta = y_pnt - y_pnt_prs;
	
					final int y1 = vmFirstItem * hh + hh - vmItemDY;
					final int y2 = (arr[2] - vmFirstItem) * hh + hh - vmItemDY - vmItemDY;
	
					if (menuTouchDelta > y1) 
					{
						menuTouchDelta = y1;
					}
					if (menuTouchDelta < -y2 + vmDinamicH) 
					{
						menuTouchDelta = -y2 + vmDinamicH;
					}
				} 
				else 
				{
					// On release, the drag becomes a whole-item scroll: with hh 30 and a drag of
					// -75, vmFirstItem grows by 2. The division truncates, and the result is
					// clamped to [0, count - visible].
					if (menuTouchDelta != 0) {
						vmFirstItem += -menuTouchDelta / hh;
						if (vmFirstItem < 0)
							vmFirstItem = 0;
						if (vmFirstItem > arr[2] - vmItemCount) 
						{
							vmFirstItem = (byte) (arr[2] - vmItemCount);
						}
					}
					menuTouchDelta = 0;
				}
			} 
			else 
			{
				menuTouchDelta = 0;
			}

			final byte itemCount = vmItemCount;
			byte itemIndex = vmFirstItem;
			final int dyMenu = 2;

			if (bMenuWithArrow)
				drawArrow(g, 0, vmX + vmW2, yy - dyMenu, arrColor1,
						arrColor2, true, arrGlobSize);

			g.setClip(0, yy - 1, width, vmDinamicH + 2);
			if (menuTouchDelta != 0) 
			{
				int yyy = menuTouchDelta + yy - vmFirstItem * hh;
				for (byte i = 0; yyy < vmY + vmDinamicH && i < arr[2]; i++, yyy += hh) 
				{
					final boolean active = (i == vmItem);
					vmPaintItem(g, vmX, yyy, vmW, i, active);
				}
				yy += vmDinamicH + vmItemDY;
			} 
			else 
			{
				// рисуем item
				for (int i = 0; i < itemCount; i++, itemIndex++, yy += hh) 
				{
					final boolean active = (itemIndex == vmItem);
					vmPaintItem(g, vmX, yy, vmW, itemIndex, active);
				}
			}

			g.setClip(0, 0, width, height);

			// This drops the gap after the last item so the down arrow sits right under it.
			yy -= vmItemDY;

			if (bMenuWithArrow) 
			{
				drawArrow(g, 1, vmX + vmW2, yy + dyMenu, arrColor1,
						arrColor2, true, arrGlobSize);

				if (test_pnt_prs(0, yy, width, height - yy)) 
				{
					key = 56;
				}

			}
			
		} // else dialogue

	}

}
