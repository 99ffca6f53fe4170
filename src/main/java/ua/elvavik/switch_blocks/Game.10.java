package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	static int Alpha;
	static boolean CHEAT_ALL_LEVELS; // Открыть все уровни
	private static boolean bExitApplication; // Выход из игры пользователем
	static boolean bLoaderRed;
	static boolean bMusic;
	static boolean bOnlineRecord;
	static boolean b_new_game;
	static int curLevel;
	static MyFont[] fnt;
	static int fon_piano_amount;
	static int fon_piano_c;
	private static boolean game;
	private static int height;
	static boolean keyP;
	static boolean keyR;
	static String[] listStr;
	static int maxLevel;
	static int maxLocation;
	public static boolean menu;
	static byte pack;
	public static byte paintItem;
	public static byte paintNextItem;
	static int selLocation;
	static int selSubLevel;
	static int soft_shift_y;
	public static boolean sound;
	static Image[] sprImg;
	// Описание строк
	public static String[][] str;
	public static boolean vibro;
	static int warning_new_game_w;
	private static int width;

	public static boolean PORT_SOUND = true;
	public static boolean PORT_VIBRO = false;
	public static boolean PORT_MUSIC_IN_GAME = true;
	public static boolean PORT_WITH_RECORDS = false;

	private static long sleepTime = 30;
	public static boolean bWithAlpha = true;
	static boolean demo = false;
	static String SiteURL = null;
	static int key = 0;
	static boolean a_pnt = false;
	static boolean obrob_pnt = false;
	static boolean pnt_released = false;
	static boolean gorizontal_screen = false;
	static int aLevelOnLocation = 9;

	private static byte[][] menuS;

	// Для ТачСкрин
	public static boolean bTouchScreen;

	// RMS
	private static int sizeRMS_Con;

	static byte F_MAIN;
	static byte F_BIG;

	private boolean bSelectLevelBack;
	private Image[] blockImg;
	private int[][] cufruFSX;
	private int[] cufruH;
	private Image[] cufruImg;
	private int[] cufruW;
	private Image fonGame;
	public int[] heroRecord;
	private int indLabel;
	public int knImgH;
	public Image[] labelImg;
	private boolean[] levelDone;
	private boolean[] levelOpen;
	private int[] mIcoConstr;
	private int mIcoH;
	private Image mIcoImg;
	private int mIcoW;
	private Image nl;
	private Image[] or_f;
	public Image[] punktImg;
	public int punktImgH;
	private int[] sbiActiveConstr;
	public int sbiActiveH;
	public Image[] selBlockImg;
	private int selStarBlink;
	private int select_all_coin;
	private int select_all_star;
	private int select_level_piano_w;
	private int select_level_piano_x;
	private int slStarAppear;
	private Image[] soft;
	public int softH;
	private byte vmIndex;
	boolean table_record_onlain_is;
	private int aCufruImg;
	private int aCufru;
	private int select_all_star_prev;

	private final int getOpenLevelAmount() {
		int o_amount = 0;
		for (int i = maxLevel - 1; i >= 0; i--) {
			if (levelOpen[i]) {
				o_amount++;
			}
		}
		return o_amount;
	}

	@SuppressWarnings("unused")
	private final int getDoneLevelAmount() {
		int o_amount = 0;
		for (int i = maxLevel - 1; i >= 0; i--) {
			if (levelDone[i]) {
				o_amount++;
			}
		}
		return o_amount;
	}

	private static void startGameMusic() {
		if (bMusic) {
			if (Snd2.snd2 == null) {
				Snd2.soundStart(NET_Lizard.notifyDestroyed);
				if (Snd2.player == null) {
					Snd2.createSound();
				}
			}
			Snd2.podstilka(0);
		}
	}

	/**
	 * Sound effects play only while music is off.
	 */
	public final void startGameSound(int type) {
		if (!bMusic) {
			sound(type);
		}
	}

	static void function_local_records() {
		MyRecords.set_listsize(0, height);

		MyRecords.run_rec(null);
		obrob_pnt();
		key = 0;
	}

	/**
	 * With alpha on, the fade starts at full value 255 with step w; without alpha both stay 0.
	 */
	static void init_fon_piano(int w) {
		if (bWithAlpha) {
			fon_piano_amount = w;
			fon_piano_c = 255;
		} else {
			fon_piano_amount = 0;
			fon_piano_c = 0;
		}
	}

	private final void function_online_records() {
		init_fon_piano(1);
		bOnlineRecord = true;
		loadSpriteImages(6, false);
		loadLabelImages(-1, 1);
		loadScrollImage();
		MyRecords.loadRecImg();
		MyRecords.set_listsize(0, height);
		MyRecords.run_glrec(null);

		bOnlineRecord = false;
		// Label 6 is freed once the online table closes.
		if (labelImg != null) {
			labelImg[6] = null;
		}
		obrob_pnt();
		key = 0;
	}

	static void function_buy() {
		menu = false;
		game = true;
		Secur_Dem.startBuy();
	}

	static void function_more_games() {
		try {
			NET_Lizard.instance.platformRequest(SiteURL);
		} catch (Exception e) {
			try {
				MyRecords.run_list(null, MyRecords.rcd1[9][0] + SiteURL);
			} catch (Exception Exc) {
			}
		}
	}

	void menuStartLoader() {
		mIcoImg = null;
		selBlockImg = null;
		soft = null;
		disposeGame();
		disposeFonts();
		bLoaderRed = true;
		paintNextItem = 1;
		paintItem = 5;

		int label_h = 2;
		// The total of 9 matches the loader(1) calls below; add or remove steps together.
		createLoader(9, 0, height - label_h, width, label_h, str[0][6]);

		loader(1);
		loadMenuIcoImage();
		loader(1);
		boolean b = loadBlockImages(true);
		if (b) {
			loadSelBlockImage(false);
		}
		loader(1);
		// Фон игры
		loadFonGame();
		loader(1);
		loadSoftImages();
		soft_shift_y = getFloat(softH);
		loadOR_F(true);
		initIcoMenuMain();
		loader(1);
		loadMapImage(true);
		loader(1);
		loadNL_images();
		loader(1);
		loadLabelImages(1, 0);
		loader(1);
		music();
		loader(1);

		paintItem = 1;
		paintNextItem = -1;

		disposeLoader();
		bLoaderRed = false;
	}

	public final void runMenu() {
		menu = true;
		Secur_Dem.dkey_while_iter(menu);
		key = 0;
		a_pnt = false;

		if (bWithAlpha) {
			Alpha = 255;
		} else {
			Alpha = 0;
		}
		menuStartLoader();

		// Sound, vibration and touch store 0 when on, but music stores 1 when on.
		menuS[8][2] = (byte) ((sound) ? 0 : 1);
		menuS[9][2] = (byte) ((vibro) ? 0 : 1);
		menuS[33][2] = (byte) ((bMusic) ? 1 : 0);
		menuS[37][2] = (byte) ((bTouchScreen) ? 0 : 1);

		if (!PORT_SOUND) {
			menuS[1] = delMenuCommon(menuS[1], 8);
		}
		if (!PORT_VIBRO) {
			menuS[1] = delMenuCommon(menuS[1], 9);
		}
		if (!PORT_MUSIC_IN_GAME) {
			bMusic = false;
			menuS[1] = delMenuCommon(menuS[1], 33);
		}

		if (demo) {
			menuS[0] = addMenuCommon(menuS[0], 27, new int[] { 18, 43 });
		} else {
			menuS[0] = delMenuCommon(menuS[0], 27);
		}

		if (SiteURL != null) {
			// The position list for 28 includes 27, and the one for 38 includes 27 and 28, so keep
			// these additions in this order.
			menuS[0] = addMenuCommon(menuS[0], 28, new int[] { 18, 43, 27 });
		}

		if (Secur_Dem.sendFriend_en()) {
			menuS[0] = addMenuCommon(menuS[0], 38, new int[] { 18, 43, 27, 28 });
		}

		boolean cont = Uni.isLiveRms("NLBLOCKWICK_con", sizeRMS_Con);
		if (cont && demo == false) {
			menuS[1] = addMenuCommon(menuS[1], 25, new int[] { 8, 33, 9, 21 });
		}

		if (PORT_WITH_RECORDS) {
			if (table_record_onlain_is) {
				menuS[0] = addMenuCommon(menuS[0], 29, new int[] { 11, 18, 43, 27, 28, 6 });
			} else {
				menuS[0] = addMenuCommon(menuS[0], 15, new int[] { 11, 18, 43, 27, 28, 6 });
			}
		}
		// +++ --- РИСОВАНИЕ

		int mItemh;
		int fontH = fnt[F_BIG].getHeight();
		if (punktImg != null && punktImg[1] != null) {
			mItemh = punktImgH;
		} else {
			mItemh = fontH << 1;
		}
		int lineSpace = mItemh >> 2;

		// A sixth of the width as side margin: width 240 gives x 40 and w 160.
		int x = (width / 3) >> 1;
		int w = width - (x << 1);
		int mh = height - (softH << 1);
		// Without the frame image the menu is centred above the softkey bar: height 320, softH 20
		// gives mh 280 and y 10.
		int y = (height - mh - softH) >> 1;
		if (or_f != null && or_f[0] != null) {
			mh = height - or_f[0].getHeight() - softH;
			y = or_f[0].getHeight();
		}

		if (gorizontal_screen) {
			mh = height;
			y = (height - mh) >> 1;
		}
		menuCreate(menuS, str[1], x, y, w, mh, mItemh, lineSpace, false);
		// --- РИСОВАНИЕ
		while (menu) {
			switch (menuRun()) {
			case 11:
			case 18:
				rmsLoad((byte) 3);
				RUN_SELECT_LEVEL();
				// RUN_SELECT_LEVEL freed the menu images, so going back has to reload them.
				if (bSelectLevelBack) {
					menuStartLoader();
					break;
				}
				menu = false;
				game = true;
				curLevel = getSelectLevel();
				loadGame();
				break;
			case 12: {
				paintItem = 10;

				String file_name = "h";
				if (bTouchScreen) {
					file_name += "1";
				}

				fontH = fnt[F_MAIN].getHeight();

				indLabel = 3;

				int ph = fontH + (fontH >> 1);

				if (indLabel >= 0) {
					if (isLabelLoaded(indLabel)) {
						ph = labelImg[indLabel].getHeight();
					}
				}

				int lw = width;
				int lh = height - ph - softH;

				int lx = ((width - lw) >> 1);
				int ly = ph;

				listCreate(file_name, -1, lx, ly, lw, lh, true, false, true, 256, true);
				listRun();
				indLabel = -1;
				disposeList();
				paintItem = 1;
				break;

			}
			case 13: // Показать информацию об игре
				runCredit();
				break;
			case 14: // Выход из игры
				game = false;
				menu = false;
				bExitApplication = true;
				// Progress is saved before leaving the loop, because exit follows.
				rmsSave((byte) 0);
				break;
			case 15:
				function_local_records();
				break;
			case 29:
				function_online_records();
				break;
			case 20: {
				RUN_STATISTIC();
				menuStartLoader();
				break;
			}
			case 43:
				RUN_SELECT_LEVEL();
				if (!bSelectLevelBack) {
					menu = false;
					game = true;
					loadGame();
				}
				break;
			case 22: {
				drawDeleteProgress();

				// Once progress is deleted, item 25 is removed from menu 1 and item 18 is added to
				// menu 0; deleteProgress also removes item 11.
				menuS[1] = delMenuCommon(menuS[1], 25);
				menuS[0] = addMenuCommon(menuS[0], 18, new int[] { -1 });

				vmIndex = 1;
				vmInitItems();

				deleteProgress();
				break;
			}
			case 27: // Купить Полную версию игры
				function_buy();
				break;
			case 28:
				function_more_games();
				break;
			case 38: {
				Secur_Dem.inpNumbFriend();
				break;
			}
			// Any other result ends both the menu and the game.
			default:
				game = false;
				menu = false;
			}
		}

		menuDispose();
	}

	private final void deleteProgress() {
		Uni.deleteRms("NLBLOCKWICK_con");
		Uni.deleteRms("NLBLOCKWICK_rec");
		deleteLocalRecords();
		MyRecords.delete_name();
		menuS[0] = delMenuCommon(menuS[0], 11);
		rmsSave((byte) 0);
	}

	void warning_new_game() {
		paintItem = 16;
		obrob_pnt();
		key = 0;
		// Text width is the screen less four "0" glyphs: width 240 with 8 px glyphs gives 208.
		warning_new_game_w = width - (fnt[F_MAIN].stringWidth("0") << 2);
		listStr = Uni.uni.sorter(str[9][0], fnt[F_MAIN], warning_new_game_w, true);
		boolean b_run = true;
		while (b_run) {
			try {
				screen();
				switch (key) {
				// -7, -6 and -5 are the usual softkey and select codes; 35, 42 and 53 are the #, *
				// and 5 keys.
				case -7:
				case 35:
					b_new_game = false;
					b_run = false;
					key = 0;
					break;
				case -6:
				case -5:
				case 42:
				case 53:
					b_new_game = true;
					b_run = false;
					key = 0;
					break;
				}

				Thread.sleep(50);
			} catch (Exception e) {
			}
		}

		paintItem = 1;
	}

	private final int getAllLevelStars() {
		int all_star = 0;
		for (int i = 0; i < maxLevel; i++) {
			all_star += getLevelStars(i);
		}
		return all_star;
	}

	private final int getAllLevelCoins() {
		int all_star = 0;
		for (int i = 0; i < maxLevel; i++) {
			all_star += heroRecord[i];
		}
		return all_star;
	}

	public final void drawKnImg(Graphics g, int spr, int x, int y, boolean active) {
		int i_img_back = active ? 1 : 0;

		if (selBlockImg != null && selBlockImg[i_img_back] != null) {
			int hh = knImgH - sbiActiveH;
			drawSelBlockImage(g, -1, x, y + knImgH, hh, active, false);
		} else {
			int pw = mIcoW;
			int ph = mIcoH;
			g.setColor(active ? 0xE0A300 : 0x00B9E1);
			g.fillRect(x - (pw >> 1), y, pw, ph);
			g.setColor(0xFFF600);
			g.drawRect(x - (pw >> 1), y, pw - 1, ph - 1);
		}

		if (mIcoImg == null || spr < 0) {
			return;
		}

		int i = y + (sbiActiveH >> 1);
		drawMathSprite(g, mIcoImg, mIcoConstr, spr, x, i, 3);
	}

	/**
	 * Draws three slices bottom up: base, middle and top. With fly, the middle and top rise by
	 * h/2.
	 */
	public void drawSelBlockImage(Graphics g, int index, int x, int y, int h, boolean active, boolean fly) {
		int dy = fly ? h >> 1 : 0;
		if (index < 0) {
			index = active ? 1 : 0;
		}
		drawMathSprite(g, selBlockImg[index], sbiActiveConstr, 2, x, y + h, Graphics.HCENTER | Graphics.BOTTOM);
		drawMathSprite(g, selBlockImg[index], sbiActiveConstr, 1, x, y - dy, Graphics.HCENTER | Graphics.BOTTOM);
		drawMathSprite(g, selBlockImg[index], sbiActiveConstr, 0, x, y - h - dy, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * The first file is "cifri", the next ones are "cifri2", "cifri3" and so on. Each strip holds
	 * aCufru glyphs of equal width.
	 */
	private final void loadCufruImage() {
		if (isCannotTryLoadToHeap()) {
			return;
		}

		cufruImg = new Image[aCufruImg];
		cufruW = new int[aCufruImg];
		cufruH = new int[aCufruImg];
		cufruFSX = new int[aCufruImg][aCufru];

		for (int i = 0; i < aCufruImg; i++) {
			String ti = Integer.toString(i + 1);
			if (i == 0) {
				ti = "";
			}
			try {
				cufruImg[i] = Uni.createImage("cifri" + ti);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				// Running out of memory marks the heap as small and leaves that strip null, so
				// text falls back to the font.
				setSmallHeap();
				cufruImg[i] = null;
			}

			if (cufruImg[i] != null) {
				cufruW[i] = cufruImg[i].getWidth() / aCufru;
				cufruH[i] = cufruImg[i].getHeight();
				for (int j = 0; j < aCufru; j++) {
					// Glyph spacing is set only for strip 0, by pack; the other strips keep
					// spacing 0.
					switch (i) {
					case 0:
						switch (pack) {
						case 0:
							cufruFSX[i][j] = -2;
							break;
						case 1:
						case 2:
							cufruFSX[i][j] = -1;
							break;
						default:
							cufruFSX[i][j] = -2;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Width is the sum of the glyph widths plus the spacing between glyphs, with none before the
	 * first: "12" with 10 px glyphs and spacing -2 gives 18.
	 */
	private final int getCufruW(String txt, int num) {
		int w = 0;
		if (txt != null) {
			int len = txt.length();
			if (len > 0) {
				if (cufruImg != null && cufruImg[num] != null) {
					int fsx = 0;
					for (int i = 0; i < len; i++) {
						int cuf;

						char ch = txt.charAt(i);
						if (ch == ':') {
							cuf = 10;
						} else if (ch == '%') {
							cuf = 10;
						} else if (ch == '/') {
							cuf = 11;
						} else if (ch == 'm') {
							cuf = 10;
						} else {
							cuf = ch - '0';
						}

						// Past the spacing table, the previous glyph's spacing is reused.
						if (cuf < cufruFSX[num].length) {
							fsx = cufruFSX[num][cuf];
						}

						w += cufruW[num];

						if (i > 0) {
							w += fsx;
						}
					}
				} else {
					w = fnt[F_MAIN].stringWidth(txt);
				}
			}
		}
		return w;
	}

	private final int getCufruH(int num) {
		return (cufruImg != null && cufruImg[num] != null) ? cufruH[num] : //
				fnt[F_MAIN].getHeight();
	}

	@SuppressWarnings("unused")
	private final int getCufruFSX(int num) {
		return (cufruImg != null && cufruImg[num] != null) ? cufruFSX[num][0] : //
				fnt[F_MAIN].getHeight();
	}

	private final void drawCufru(Graphics g, int num, String txt, int x, int y, int anc) {
		if (txt != null) {
			if (cufruImg != null && cufruImg[num] != null) {
				int old_x = g.getClipX();
				int old_y = g.getClipY();
				int old_w = g.getClipWidth();
				int old_h = g.getClipHeight();

				int len = txt.length();
				int w = getCufruW(txt, num);
				int h = cufruH[num];

				if ((anc & Graphics.HCENTER) > 0) {
					x -= w >> 1;
				}
				if ((anc & Graphics.RIGHT) > 0) {
					x -= w;
				}

				if ((anc & Graphics.VCENTER) > 0) {
					y -= h >> 1;
				}
				if ((anc & Graphics.BOTTOM) > 0) {
					y -= h;
				}

				for (int j = 0; j < len; j++) {
					int i;
					int cuf;

					char ch = txt.charAt(j);
					if (ch == ':') {
						cuf = 11;
					} else if (ch == '%') {
						cuf = 10;
					} else if (ch == '/') {
						cuf = 11;
					} else if (ch == 'm') {
						cuf = 10;
					} else {
						cuf = ch - '0';
					}

					int fsx = cufruFSX[num][cuf];

					int cx = 0;
					for (i = 0; i < cuf; i++) {
						cx += cufruW[num];
					}

					i = cufruW[num] + fsx;

					// The clip shows one glyph cell, and the strip is shifted left by cuf glyph
					// widths so that only glyph cuf lands inside it.
					g.setClip(x, y, cufruW[num], cufruH[num]);
					g.drawImage(cufruImg[num], x - cx, y, Graphics.LEFT | Graphics.TOP);
					x += (cufruW[num] + fsx);
				}
				// Restores the caller's clip, which the per-glyph clipping replaced.
				g.setClip(old_x, old_y, old_w, old_h);
			} else {
				fnt[F_MAIN].drawString(g, txt, x, y, anc);
			}
		}
	}

	/**
	 * Converts curLevel into a tab and a slot on it, 9 levels per tab by default: curLevel 20
	 * gives 20, 11, 2, so selLocation 2 and selSubLevel 2. If curLevel is past the last tab, both
	 * keep their previous values.
	 */
	void RUN_SELECT_LEVEL() {
		byte tmpPaint = paintItem;
		obrob_pnt();

		// Показать на какой быть закладке
		int count = curLevel;
		for (int i = 0; i < maxLocation; i++) {
			if (count < aLevelOnLocation) {
				selLocation = i;
				selSubLevel = count;
				break;
			}
			count -= aLevelOnLocation;
		}

		selectLevelStartLoader();

		slStarAppear = getFloat(height >> 2);

		boolean b_run = true;
		key = 0;

		// The time since the previous pass is handed to mathSelectLevel, so animation speed
		// follows real time rather than the loop rate.
		long t = System.currentTimeMillis();
		while (b_run) {

			long t_cur = System.currentTimeMillis();
			long t_frame = t_cur - t;
			t = t_cur;

			try {
				mathSelectLevel(t_frame);
				screen();

				int selLocation = Game.selLocation;
				switch (key) {
				case -7:
				case 35: {
					pressSoftkey2(key);

					bSelectLevelBack = true;
					b_run = false;
					key = 0;
					break;
				}
				case -6: // СТАРт игры
				case -5:
				case 42:
				case 53: {
					// While select_level_piano_x is still positive, a start press is dropped.
					if (select_level_piano_x > 0) {
						key = 0;
						break;
					}
					int c_level = getSelectLevel();

					// A locked level only starts when CHEAT_ALL_LEVELS is set; otherwise the key
					// is cleared and the screen stays.
					if (levelOpen[c_level] || CHEAT_ALL_LEVELS) {
						startGameSound(6);
						pressSoftkey2(key);

						bSelectLevelBack = false;

						b_run = false;
					}
					key = 0;

					break;
				}
				// ++++
				case -4:
				case 54: {
					if (keyDelay()) {
						selBlockMove(+1, 0);
					}
					break;
				}
				case -3:
				case 52: {
					if (keyDelay()) {
						selBlockMove(-1, 0);
					}
					break;
				}
				case -2:
				case 56: {
					selBlockMove(0, +1);
					key = 0;
					break;
				}
				case -1:
				case 50: {
					selBlockMove(0, -1);
					key = 0;
					break;
				}
				case 49: {
					selBlockMove(-1, -1);
					key = 0;
					break;
				}
				case 51: {
					selBlockMove(+1, -1);
					key = 0;
					break;
				}
				case 55: {
					selBlockMove(-1, +1);
					key = 0;
					break;
				}
				case 57: {
					selBlockMove(+1, +1);
					key = 0;
					break;
				}
				// ------
				}
				keyP = true;

				if (keyR) {
					key = 0;
					keyR = false;
				}

				if (pnt_released) {
					key = 0;
				}

				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
		} // while (b_run) stop

		disposeSelectLevelImages();
		// selectLevelStartLoader nulled punktImg, so it is reloaded only when returning to the
		// menu; starting a level goes on to loadGame instead.
		if (bSelectLevelBack) {
			loadPunktImage();
		}
		paintItem = tmpPaint;
	}

	/**
	 * Drops the menu images and fonts before loading the level-select set, to free heap first.
	 */
	private void selectLevelStartLoader() {
		or_f = null;
		fonGame = null; // Фон игры
		sprImg = null; // Спрайты общие
		blockImg = null; // Изображения блоков
		labelImg = null;
		mIcoImg = null; // Иконки блоков в меню
		selBlockImg = null; // Изображения активных и не активных блоков
		nl = null;
		punktImg = null; // Изображения пункта
		soft = null;
		disposeFonts();
		bLoaderRed = true;
		paintNextItem = 6;
		paintItem = 5;
		init_fon_piano(1);
		select_level_piano_w = width;

		select_all_star = getAllLevelStars();
		select_all_coin = getAllLevelCoins();
		// The star counter blinks for 30 ticks only when the star total changed since the last
		// visit.
		if (select_all_star != select_all_star_prev) {
			selStarBlink = 30;
			select_all_star_prev = select_all_star;
		}

		// +++ < Загрузка >
		int label_h = 2;
		// The total of 11 matches the loader(1) calls below; add or remove steps together.
		createLoader(11, 0, height - label_h, width, label_h, str[0][6]);

		loader(1);
		// Изображения блоков
		loadSelBlockImage(true);
		loader(1);
		loadSelStarInfoImage();

		loader(1);
		loadSelStarImage();

		loader(1);

		loadLabelImages(6, 0);

		loader(1);
		// ЦИФРЫ
		loadCufruImage();

		loader(1);
		initSelectLevelImages();

		loader(1);

		// Фон игры

		loadFonGame();

		loader(1);

		loadFonts(true, true);

		loader(1);

		loadSoftImages();

		loader(1);
		// Спрайты игры
		loadSpriteImages(6, false);

		loader(1);

		// _______________

		paintItem = 6;
		paintNextItem = -1;

		disposeLoader();
		bLoaderRed = false;
	}
}
