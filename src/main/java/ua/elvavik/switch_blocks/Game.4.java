package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	/* FIELDS */
	public static boolean PORT_WITH_RECORDS = false;
	static boolean CHEAT_GOD = false;
	static boolean CHEAT_ALL_LEVELS = false;
	static boolean CHEAT_HEAP_DEBUG = false;
	static boolean CHEAT_MOVE_SCREEN = false;
	public static boolean console;
	public static boolean menu;
	static boolean b_total = false;
	private static int width, width2;
	private static int height, height2;
	static int key = 0;
	private static boolean game = false;
	static boolean bResult = false;
	static int curLevel;
	static int maxLevel;
	public static boolean sound;
	public static int soundVolume;
	static int sound_rst = 0;
	public static byte paintItem = 0;
	public static String[][] str=null;
	static boolean bWin;
	static boolean bCredit;
	static int Alpha;
	static boolean keyP = false;
	static boolean keyR = false;
	private static Image logo = null;
	private static int logoW, logoH;
	static MyFont[] fnt = null;
	static boolean vibra_s = false;
	static boolean vibra_l = false;
	static int[] keyCheatCode = new int[5];
	static String[] listStr = null;
	static boolean bListSendOnlineServer = false;
	static boolean bSendOnlineServer = false;
	static long listLastPress = 0;
	static int listWinW = 0;
	static int cPress5;
	static boolean b_cheat_splash = false;
	static boolean a_pnt = false;
	static boolean obrob_pnt = false;
	static boolean rls_pnt = false;
	static int x_pnt = 0;
	static int y_pnt = 0;
	static int sm_y_pnt = 0;
	static int x_pnt_prs = 0;
	static int y_pnt_prs = 0;
	static long time_pnt_prs = 0;
	static long time_pnt_rls = 0;
	static boolean pnt_pressed = false, pnt_released = false;
	static boolean pnt_presdrag = false;
	static int soft_shift_x = 0;
	static int soft_shift_y = 0;
	static long tim0, time_touch_last;
	static final int[] S__NL;

	private static long timerGame;

	private static boolean bDrawCursor;

	static byte F_BIG, F_BLUE;

	private static long timePaint, timeMath;

	static boolean minimizeGame;

	private boolean bSelectLevelBack;
	private boolean[] levelOpen;

	private int itemResult;
	private int itemResultMax;

	public int softH;
	Image loader_str;
	private int translatex, translatey;
	private boolean translate_press;
	static int rm_a_period;
	static long free;
	static long total;
	static int recordPoint;

	short lz_n = -1;
	private int c_nl;
	private Image nl;
	private boolean b_active_sound_with_text = true;

	public int[] heroRecord;

	private int countCheckRecord = 0;

	static void drawPress5(Graphics g) {
		if (cPress5 >= 0) {
			int nFnt = F_BIG;
			int fontH = fnt[nFnt].getHeight();
			int dh = fontH >> 1;
			int h = dh;
			int size = listStr.length;
			for (int i = 0; i < size; i++) {
				h += fontH + dh;
			}
			// The panel height is fontH/2 plus fontH*1.5 per line. For example, fontH 20 with 3
			// lines gives 10 + 3*30 = 100.
			int x = 0, y = (height >> 1) - (h >> 1);
			fillRect(g, x, y, width, h, 0, 192);
			// The text shows only while cPress5 is 6 to 20, and it wraps to 0 after 20, so the
			// text blinks as cPress5 grows.
			if (cPress5 > 5) {
				y += (fontH >> 1) + dh;
				for (int i = 0; i < size; i++) {
					fnt[nFnt].drawString(g, listStr[i], width >> 1, y,
							Graphics.HCENTER | Graphics.VCENTER);
					y += fontH + dh;
				}
			}
			if (cPress5 > 20) {
				cPress5 = 0;
			}
		}
	}

	public void paint2(Graphics g) {
		try {
			if (Secur_Dem.vivDemoTxt(g)) {
				return;
			}
			if (MyRecords.paint(g)) {
				return;
			}
			if (b_cheat_splash) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, width, height);
				b_cheat_splash = false;
				return;
			}
			switch (paintItem) {
			case 1:
				if (console) {
					drawGame(g);
				}
				menuPaint(g);
				break;
			case 2:
				drawGame(g);
				break;
			case 3:
				// The screen is hidden at Alpha 255. In between, a black layer of that alpha
				// covers it.
				if (Alpha < 255) {
					drawActivateSound(g, b_active_sound_with_text);
					if (Alpha > 0 && Alpha < 255) {
						fillRectAlfaF(g, 0, 0, width, height, 0x000000, Alpha);
					}
				}
				break;
			case 4:
				if (Alpha < 255) {
					drawOR(g, 0, 0, width, height, 36303);
					if (Alpha > 0 && Alpha < 255) {
						fillRectAlfaF(g, 0, 0, width, height, 0x000000, Alpha);
					}
				}
				break;
			case 5:
				g.setClip(0, 0, width, height);
				paintLoader(g);
				break;
			case 6:
				drawSelectLevel(g);
				break;
			case 8:
				drawOR(g, 0, 0, width, height, 36303);
				drawPress5(g);
				if (test_pnt_clik(0, 0, width, height)) {
					key = '5';
					vibra_l = true;
				}
				break;
			case 9:
				drawStatistic(g);
				break;
			case 10:
				listPaint(g);
				break;
			case 11:
				drawFonGame(g);
				int nFnt = setNumFont(F_BLUE);
				int fontH = fnt[nFnt].getHeight();
				int dy = fnt[nFnt].fsy;
				int listCount = listStr.length;
				int dd = fontH << 1;
				// h_text is n*fontH + (n-1)*dy. The box adds 2*fontH padding on every side and is
				// never shorter than height/8.
				int h_text = -dy;
				int i;
				for (i = 0; i < listCount; i++) {
					h_text += fontH + dy;
				}
				int ww = listWinW + (dd << 1), hh = h_text + (dd << 1);
				int minh = 0;
				if (minh < (height >> 3)) {
					minh = (height >> 3);
				}
				if (hh < minh) {
					hh = minh;
				}
				int xx = (width - ww) >> 1, yy = (height - hh) >> 1;
				drawPoluFon(g, xx, yy, ww, hh);
				yy = height2 - (hh >> 1) + dd + (fontH >> 1);
				for (i = 0; i < listCount; i++) {
					fnt[nFnt].drawString(g, listStr[i], width2, yy,
							Graphics.VCENTER | Graphics.HCENTER);
					yy += fontH + dy;
				}
				break;
			case 12:
				if (str != null) {
					drawWaitFormat(g, str[0][8]);
				}
				break;
			case 13:
				g.setColor(0);
				g.setClip(0, 0, width, height);
				g.fillRect(0, 0, width, height);
				// lz_n > 0 also keeps 640 / lz_n from dividing by zero.
				if (lz_n > 0 && lz_n < width) {
					if (loader_str != null) {
						g.drawImage(loader_str,
								(width >> 1) - (loader_str.getWidth() >> 1),
								(height - (height >> 3))
										- (loader_str.getHeight() >> 1),
								Graphics.TOP | Graphics.LEFT);
					}
					g.setColor(185, 185, 185);
					// The solid bar is 1.5*lz_n wide and centred on the screen.
					int barX = (width >> 1) - (lz_n >> 1) - (lz_n >> 2);
					int barY = height - (height >> 4);
					g.fillRect(barX, barY, lz_n + (lz_n >> 1),
							height > 320 ? 2 : 1);
					int c_step1 = 640 / lz_n;
					int c_step2 = 640 / lz_n;
					int c_step3 = 640 / lz_n;
					// The fading tails run lz_n pixels outward on each side. With lz_n 64 the step
					// is 10, so the grey goes from 730>>2 = 182 down to 100>>2 = 25.
					int cn1 = 740, cn2 = 740, cn3 = 740;
					for (short step = 0; step < lz_n; step++) {
						cn1 -= c_step1;
						cn2 -= c_step2;
						cn3 -= c_step3;
						g.setColor(cn1 >> 2, cn2 >> 2, cn3 >> 2);
						g.fillRect((width >> 1) - (lz_n >> 1) - step - 1,
								height - (height >> 4), 1, height > 320 ? 2 : 1);
						g.fillRect((width >> 1) + (lz_n >> 1) + step,
								height - (height >> 4), 1, height > 320 ? 2 : 1);
					}
				}
				// Nothing is drawn at Alpha 255. Between 1 and 254 a black overlay fades the logo.
				if (Alpha < 255) {
					if (logo != null) {
						g.drawImage(logo, width2, height2, Graphics.VCENTER
								| Graphics.HCENTER);
					}
					if (Alpha > 0 && Alpha < 255) {
						fillRectAlfaF(g, width2 - (logoW >> 1),
								height2 - (logoH >> 1), logoW, logoH, 0x000000,
								Alpha);
					}
				}
				break;
			case 16:
				drawWarningNewGame(g);
				break;

			}

			if (CHEAT_HEAP_DEBUG) {
				g.setColor(0);
				int ww = width2 - (width >> 3);
				g.setClip(0, 0, ww, 100);
				g.fillRect(0, 0, ww, 100);
				g.setColor(0xFF0000);
				g.setClip(0, 0, width, height);
				g.drawString("P: " + timePaint, 0, 0, 20);
				g.drawString("M: " + timeMath, 0, 20, 20);
				// Forces a collection every frame so the free memory shown is current. The total
				// is sampled only once.
				Runtime.getRuntime().gc();
				free = Runtime.getRuntime().freeMemory();
				if (!b_total) {
					total = Runtime.getRuntime().totalMemory();
					b_total = true;
				}
				long use = total - free;
				System.out.println("Use: " + use + " = Total: " + (total));
				g.drawString("U=" + use + ";T=" + (total), 0, 40, 20);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		obrob_pnt();
	}

	private final void keyAction() {
		keyP = true;
		switch (key) {
		// pause game
		case -7:
		case Canvas.KEY_POUND:
			pressSoftkey2(key);
			if (bResult) {
				RUN_SELECT_LEVEL();
				// bResult stays true here, so backing out keeps the result screen.
				if (bSelectLevelBack) {
					reloadGameGraphics();
				} else {
					bResult = false;
					menu = false;
					game = true;
					curLevel = getSelectLevel();
					loadGame();
				}
				key = 0;
				break;
			}
			// Pauses the running game into the console.
			timerGame = 0;
			console = true;
			game = false;
			key = 0;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (bResult) {
				if (itemResult < itemResultMax - 1) {
					itemResult++;
				}
				key = 0;
				break;
			}
			moveCursor(0, 1);
			key = 0;
			break;
		case '0':
			key = 0;
			break;
		case '1':
			key = 0;
			break;
		case '3':
			if (CHEAT_GOD) {
				bWin = true;
				initResult();
			}
			key = 0;
			break;

		case '7':
			if (CHEAT_GOD && curLevel > 0) {
				curLevel--;
				loadGame();
			}
			key = 0;
			break;
		case '9':
			if (CHEAT_GOD && curLevel < maxLevel - 1) {
				curLevel++;
				loadGame();
			}
			key = 0;
			break;
		case -1:
		case Canvas.KEY_NUM2:
			if (bResult) {
				if (itemResult > 0) {
					itemResult--;
				}
				key = 0;
				break;
			}
			moveCursor(0, -1);
			key = 0;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			if (bResult) {
				if (itemResult > 0) {
					itemResult--;
				}
				key = 0;
				break;
			}
			moveCursor(-1, 0);
			key = 0;
			break;
		case -4:
		case Canvas.KEY_NUM6:
			if (bResult) {
				if (itemResult < itemResultMax - 1) {
					itemResult++;
				}
				key = 0;
				break;
			}
			moveCursor(1, 0);
			key = 0;
			break;
		// restart game
		case -6:
		case Canvas.KEY_STAR:
			if (!bResult) {
				pressSoftkey2(key);
				runRestartDialog();
				key = 0;
				break;
			}
			// on the result screen this key acts like the fire key
		case -5:
		case Canvas.KEY_NUM5:
			if (!bResult) {
				pressCursor();
				key = 0;
				break;
			}
			// While rm_a_period is 0, fire is ignored on the result screen and bResult stays true.
			if (rm_a_period == 0) {
				key = 0;
				break;
			}
			pressSoftkey2(key);
			bResult = false;
			boolean b_select_level=false;
			switch (itemResult) {
			case 0:
				goToMainMenu();
				break;
			case 1:
				restartGame();
				break;
			case 2:
				if (!bWin) {
					b_select_level=true;
					break;
				}
				// Advancing needs a next level that is open, or CHEAT_ALL_LEVELS. Otherwise, as
				// after a loss, the level selection opens instead.
				if (curLevel + 1 < maxLevel && (levelOpen[curLevel + 1] || CHEAT_ALL_LEVELS)) {
					curLevel++;
					loadGame();
				} else {
					b_select_level=true;
				}
				break;
			case 3:
				b_select_level=true;
				break;
			}
			if (b_select_level) {
				RUN_SELECT_LEVEL();
				// Backing out of level selection returns to the result screen with its graphics
				// reloaded.
				if (bSelectLevelBack) {
					bResult = true;
					reloadGameGraphics();
				} else {
					menu = false;
					game = true;
					curLevel = getSelectLevel();
					loadGame();
				}
			}
			key = 0;
			break;
		}
	}

	private void reloadGameGraphics() {
		loadBlockImages(false);
		loadMapImage(false);
		loadMenuIcoImage();
		loadSelBlockImage(false);
		loadLabelImages(2, 0);
	}

	private final void send_record_on_online_server() {
		// The list runs modally. paintItem is restored after it closes.
		byte temp_paint_item = paintItem;
		bListSendOnlineServer = true;
		paintItem = 10;
		int lx = 0, lw = width + 0, lh = (height >> 1);
		int ly = (height - lh) >> 1;
		int ind = 8;
		int lineCount = str[ind].length;
		String s = "";
		// The lines of str[8] are joined with CRLF.
		for (int i = 0; i < lineCount; i++) {
			s += (i == 0 ? "" : "\r\n");
			s += str[ind][i];
		}
		listCreate(s, -1, lx, ly, lw, lh, false, true, false,
				128, false);
		listRun();
		disposeList();
		paintItem = temp_paint_item;
		bListSendOnlineServer = false;
	}

	private final int getGlobalRecord() {
		int res = 0;
		// heroRecord needs at least maxLevel entries.
		for (int i = 0; i < maxLevel; i++) {
			res += heroRecord[i];
		}
		return res;
	}

	private final void checkRecord() {
		if (bWin) {
			rmsSave((byte) 1);
			countCheckRecord++;
			// The combined record is only checked on every fifth win. recordPoint only ever rises
			// to the sum from getGlobalRecord.
			if (countCheckRecord % 5 == 0) {
				int global_record=getGlobalRecord();
				if (recordPoint < global_record) {
					recordPoint = global_record;
					if (PORT_WITH_RECORDS) {
						send_record_on_online_server();
						if (bSendOnlineServer) {
							// Repeats the online call for as long as MyRecords.ErrorServer stays
							// 1.
							do {
								function_online_records();
							} while (MyRecords.ErrorServer == 1);
						}
					}
				}
			}
		}
	}

	public static void rest_sound() {
		if (sound_rst >= 2) {
			sound_rst = 0;
			if (menu) {
				try {
					NET_Lizard.notifyDestroyed.music();
				} catch (Exception e) {
				}
			}
		}
	}

	public final void showNotify() {
		minimizeGame = false;
		// sound_rst goes to 1 on hide and 2 on show. At 2, the next key or touch restarts menu
		// music through rest_sound.
		if (sound_rst == 1) {
			sound_rst++;
		}
		try {
			screen();
		} catch (Exception e) {
		}
	}

	public final void hideNotify() {
		minimizeGame = true;
		sound_rst = 1;
		soundStop();
		// Pauses into the console only during active play, not on the result screen, not while
		// sending records, and only when Secur_Dem.vivBuy() is false.
		if (game && !bResult && !bSendOnlineServer) {
			timerGame = 0;
			if (!Secur_Dem.vivBuy()) {
				console = true;
				game = false;
			}
		}
	}

	private void activateSound(boolean on) {
		sound = on;
		if (on) {
			// Sound is all or nothing: volume 100 or 0.
			soundVolume = 100;
		} else {
			soundVolume = 0;
		}
		setSoundVolume(soundVolume);
		b_active_sound_with_text = false;
		screen();
		paintItem = 0;
	}

	/**
	 * Returns true on the first call after a key press, false on calls 2 to 6, then true on every
	 * call. This gives a repeat after a short pause.
	 */
	private boolean keyDelay() {
		c_key_delay++;
		if (b_key_delay) {
			b_key_delay = false;
		} else if (c_key_delay <= 6) {
			return false;
		}
		return true;
	}

	void my_translate(int keyCode) {
		// translate_press blocks repeats until keyReleased. Each press moves one screen, clamped
		// between screen size minus canvas size and 0.
		if (CHEAT_MOVE_SCREEN && !translate_press) {
			translate_press = true;
			switch (keyCode) {
			case 'w':
				translatey += getHeightScr();
				if (translatey > 0) {
					translatey = 0;
				}
				break;
			case 's':
				translatey -= getHeightScr();
				if (translatey < getHeightScr() - height) {
					translatey = getHeightScr() - height;
				}
				break;
			case 'a':
				translatex += getWidthScr();
				if (translatex > 0) {
					translatex = 0;
				}
				break;
			case 'd':
				translatex -= getWidthScr();
				if (translatex < getWidthScr() - width) {
					translatex = getWidthScr() - width;
				}
				break;
			}
		}
	}

	// ////////////////////// KEYS - EVENTS //////////////////
	private boolean b_key_delay;
	private int c_key_delay;

	protected final void keyPressed(int keyCode) {
		my_translate(keyCode);
		c_key_delay = 0;
		b_key_delay = true;
		bDrawCursor = true;
		try {
			keyCode = keyCalcF(keyCode);
		} catch (Exception e) {
		}
		rest_sound();
		if (Secur_Dem.keyPressed(keyCode)) {
			return;
		}
		if (MyRecords.keyPressed(keyCode)) {
			return;
		}
		switch (paintItem) {
		case 10:
			if (bCredit) {
				long time = System.currentTimeMillis();
				// Only a press more than 1000 ms after listLastPress enters the buffer. The buffer
				// holds the last five keys with the oldest shifted out.
				if (time - listLastPress > 1000) {
					for (int i = 0; i < keyCheatCode.length - 1; i++) {
						keyCheatCode[i] = keyCheatCode[i + 1];
					}
					keyCheatCode[keyCheatCode.length - 1] = keyCode;
				}
				cheat_check();
			}
			break;
		}
		key = keyCode;
		keyP = false;
	}

	protected final void keyReleased(int keyCode) {
		translate_press = false;
		try {
			keyCode = keyCalcF(keyCode);
		} catch (Exception e) {
		}
		if (Secur_Dem.keyReleased(keyCode)) {
			return;
		}
		if (MyRecords.keyReleased(keyCode)) {
			return;
		}
		// keyP is true once keyAction has run for this press, so the key can be dropped now.
		// Otherwise keyR records the release so the press is still handled once.
		if (keyP) {
			key = 0;
		} else {
			keyR = true;
		}
	}

	protected void pointerPressed(int x, int y) {
		pointerPressedSteve(x, y);
	}

	protected void pointerDragged(int x, int y) {
		pointerDraggedSteve(x, y);
	}

	protected void pointerReleased(int x, int y) {
		pointerReleasedSteve(x, y);
	}

	protected final void pointerPressedSteve(int x, int y) {
		touchPointer(x, y, true, false, false);
	}

	protected final void pointerReleasedSteve(int x, int y) {
		touchPointer(x, y, false, true, false);
	}

	protected final void pointerDraggedSteve(int x, int y) {
		touchPointer(x, y, false, false, true);
	}

	private static final void touchPointer(int x, int y, boolean pressed,
			boolean released, boolean dragged) {
		// a drag without a preceding press starts a new touch
		if (dragged && !pnt_presdrag) {
			pressed = true;
		}
		// tim0 is only refreshed by touchAutoReleased, so this stamp is the time of its last call,
		// not the current time.
		time_touch_last = tim0;
		x_pnt = x;
		// The touch y is shifted by a persistent offset sm_y_pnt. If y_pnt goes negative, the
		// offset grows until y_pnt is 0. For example, with sm_y_pnt 0 and y -5, sm_y_pnt becomes
		// 5. Later touches keep that offset.
		y_pnt = sm_y_pnt + y;
		if (y_pnt < 0) {
			sm_y_pnt += -y_pnt;
			y_pnt = sm_y_pnt + y;
		}
		bDrawCursor = false;
		try {
			int ht1 = height - 1;
			// When y_pnt is past the last row, the offset shrinks so y_pnt lands on height-1. For
			// example, with height 320, offset 0 and y 330, sm_y_pnt becomes -11 and y_pnt becomes
			// 319.
			if (ht1 > 0 && y_pnt > ht1) {
				sm_y_pnt -= (y_pnt - ht1);
				y_pnt = sm_y_pnt + y;
			}
		} catch (Exception e) {
		}
		if (pressed || dragged) {
			pnt_presdrag = true;
			if (pressed) {
				a_pnt = true;
				obrob_pnt = false;
				rls_pnt = false;
				pnt_pressed = true;
			}
			if (pressed) {
				x_pnt_prs = x_pnt;
				y_pnt_prs = y_pnt;
				time_pnt_prs = System.currentTimeMillis();
			}
			if (pressed) {
				try {
					vibra_s = true;
				} catch (Exception e) {
				}
				minimizeGame = false;
				rest_sound();
			}
		}
		if (released) {
			pnt_released = true;
			time_pnt_rls = System.currentTimeMillis();
			// A release that comes after a frame has already seen the press clears a_pnt at once.
			// Otherwise the clear waits through rls_pnt, so one frame still sees the press.
			if (obrob_pnt) {
				a_pnt = false;
			} else {
				rls_pnt = true;
			}
		}
	}

	static void touchAutoReleased() {
		long time = System.currentTimeMillis();
		tim0 = time;
		if (pnt_presdrag) {
			// Only acts when no touch event arrived for over 1000 ms. A touch whose extrapolated
			// path leaves the screen from the outer eighth is cleared.
			if (time - time_touch_last > 1000) {
				int dx = x_pnt - x_pnt_prs;
				int dy = y_pnt - y_pnt_prs;
				long time0 = time_touch_last - time_pnt_prs, time1 = time
						- time_touch_last;
				if (time0 > 0) {
					// extrapolate the drag; release the touch if it left the screen
					int xn = x_pnt + (int) (dx * time1 / time0);
					int yn = y_pnt + (int) (dy * time1 / time0);
					int xo = x_pnt, yo = y_pnt;
					int Ws = width;
					int Hs = height;
					int zzW = Ws >> 3, zzH = Hs >> 3;
					boolean b0 = (xo < zzW && xn < 0);
					boolean b1 = (xo > Ws - zzW && xn > Ws);
					boolean b2 = (yo < zzH && yn < 0);
					boolean b3 = (yo > Hs - zzH && yn > Hs);
					if (b0 || b1 || b2 || b3) {
						touchClear();
					}
				}
			}
		}
	}

	static void touchClear() {
		a_pnt = false;
		obrob_pnt = false;
		rls_pnt = false;
		pnt_pressed = false;
		pnt_released = false;
		pnt_presdrag = false;
	}

	/**
	 * Runs after every paint2, even after a paint exception. It makes pnt_pressed and pnt_released
	 * last one frame, and only then drops a deferred release.
	 */
	final static void obrob_pnt() {
		if (pnt_released) {
			pnt_presdrag = false;
		}
		pnt_pressed = false;
		pnt_released = false;
		obrob_pnt = true;
		if (rls_pnt) {
			a_pnt = false;
		}
	}

	final static boolean test_pnt(int x, int y, int w, int h) {
		return (a_pnt && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y
				+ h);
	}

	final static boolean test_pnt_prs(int x, int y, int w, int h) {
		return (a_pnt && pnt_pressed && x_pnt_prs >= x && x_pnt_prs < x + w
				&& y_pnt_prs >= y && y_pnt_prs < y + h);
	}

	/**
	 * A click needs press and release both inside the rectangle, at most 10 px of movement on each
	 * axis, and at most 410 ms between them.
	 */
	final static boolean test_pnt_clik(int x, int y, int w, int h) {
		return (pnt_released && x_pnt_prs >= x && x_pnt_prs < x + w
				&& y_pnt_prs >= y && y_pnt_prs < y + h && x_pnt >= x
				&& x_pnt < x + w && y_pnt >= y && y_pnt < y + h
				&& Math.abs(x_pnt - x_pnt_prs) <= 10
				&& Math.abs(y_pnt - y_pnt_prs) <= 10 && time_pnt_rls
				- time_pnt_prs <= 410);
	}

	final void prs_pnt1() {
		a_pnt = false;
	}

	////////////////mathNL///////////////////////////////
	private final void mathNL() {
		// The counter only runs while no soft shift is applied.
		if (soft_shift_x == 0 && soft_shift_y == 0) {
			if (nl != null) {
				c_nl = pianoDecrement(c_nl, 2, 0);

			}
		}
	}

	////////////////loadNL_images///////////////////////////////
	private final void loadNL_images() {
		if (!isCannotTryLoadToHeap()) {
			if (nl == null) {
				try {
					nl = Uni.createImage(Uni.int_to_str(S__NL));
				} catch (OutOfMemoryError e) {
					setSmallHeap();
				}
			}
			if (nl != null) {
				c_nl = getFloat(softH);
			}
		}
	}
}
