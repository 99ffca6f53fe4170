package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	/** DEBUG */
	static boolean CHEAT_ALL_LEVELS;
	static boolean CHEAT_DEBUG;
	static boolean CHEAT_GOD;
	static boolean bCredit;
	/** флаг выхода из програмы */
	private static boolean bExitApplication;
	static boolean bLoaderRed;
	public static boolean console;
	static int curLevel;
	/** шрифты */
	static MyFont fnt[];
	private static boolean game;
	private static int height;
	private static int height2;
	static boolean[] listCheat;
	static int listWinW;
	static int maxLevel;
	public static boolean menu;
	static int menuItemW;
	public static byte paintItem;
	/** следующий пункт прорисовки, который надо поставить потом */
	public static byte paintNextItem;
	static int recordPoint;
	static Image[] selPageImg;
	public static boolean sound;
	static int statLocation;
	public static String str[][];
	/** вибрация */
	static boolean vibra_m;
	private static int width;
	private static int width2;
	static int x_pnt;
	static int x_pnt_prs;
	public static boolean PORT_SOUND = true;
	public static boolean PORT_VIBRO = false;
	private static long sleepTime = 30;
	static int deltaItemW = 5;
	static int key = 0;
	static boolean b_cheat_splash = false;
	static boolean a_pnt = false;
	static boolean obrob_pnt = false;
	static boolean sovetuShowed = false;
	private static byte consS[][];
	public static boolean bTouchScreen;
	static final int S__CR_PNG[];
	static byte F_MAIN;
	static byte F_BIG;
	static byte F_BLUE;
	static int arrGlobSize;
	private int aStatLevelOnLocation;
	private int amountConnectedBlocks;
	private int amountMovedBlocks;
	private int amountRestarts;
	private boolean bSelPage;
	private boolean bSelectLevelBack;
	private boolean bStatTitle;
	private boolean bStatisticBack;
	private Image cufruImg[];
	private Image fonGame;
	public int[] heroRecord;
	public int[] heroRecordTime;
	private int iCursorGroup;
	private int indLabel;
	public int labelH[];
	public Image labelImg[];
	private boolean[] levelDone;
	private boolean[] levelOpen;
	public int listFonH3;
	private int maxStatLocation;
	private int menuConsoleAH;
	private int menuConsoleAW;
	private int menuConsoleAmount;
	private Image or_f[];
	/** image punkt menu */
	public Image punktImg[];
	public int punktImgH;
	private int selPageH;
	private int selPageY;
	private Image soft[];
	public int softH;
	private int statBlockImageH;
	private int statBlockImageW;
	private int[][] statBlockImageX;
	private int[][] statBlockImageY;
	private int statBlockImgDX;
	private int statBlockImgDY;
	private int statBlockImgPaddX;
	private int statBlockImgPaddY;
	private int statDY;
	private int[] statIcoConstr;
	/** задник под иконками */
	private Image statIcoFonImg;
	/** величина одной иконки */
	private int statIcoH;
	/** спрайт с иконками */
	private Image statIcoImg;
	private int statIcoW;
	private int statPoleH;
	private int statPoleW;
	private int statPoleX;
	private int statPoleY;
	private int statTitleH;
	private int statTitleY;
	private int stat_all_coin;
	private int stat_all_star;
	private String[] statisticData;
	private int statistic_piano_dir;
	private int statistic_piano_w;
	private int statistic_piano_x;
	private long timeAll;
	private long timeMaxLevel;
	private long timeMinLevel;
	private byte vmIndex;
	int count;
	private int aBonus;
	private boolean bRestartDialog;
	private int statIcoAW;
	private int statIcoAH;
	private int maxStatLevel;

	void RUN_STATISTIC() {
		byte tmpPaint = paintItem;
		obrob_pnt();
		statisticStartLoader();
		boolean b_run = true;
		key = 0;
		while (b_run) {
			try {
				// прокрутка страницы к месту
				if (statistic_piano_x > 0) {
					// At least 1 px per frame, so the slide always ends; at width 240 a page
					// slides in 8 frames.
					int delta = width >> 3;
					if (delta < 1) {
						delta = 1;
					}
					statistic_piano_x -= delta;
				}
				screen();
				switch (key) {
					case -7:
					case 35:
						pressSoftkey2(key);
						bStatisticBack = true;
						b_run = false;
						key = 0;
						break;
					case -6:
					case -5:
					case 42:
					case 53:
						// Confirm keys are ignored while a page is still sliding.
						if (statistic_piano_x > 0) {
							key = 0;
							break;
						}
						pressSoftkey2(key);
						bStatisticBack = false;
						b_run = false;
						key = 0;
						break;
					case -4:
					case 54:
						statBlockMove(1);
						key = 0;
						break;
					case -3:
					case 52:
						statBlockMove(-1);
						key = 0;
						break;
					case -2:
					case 56:
						key = 0;
						break;
					case -1:
					case 50:
						key = 0;
						break;
					default:
						break;
				}
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
		}
		disposeStatisticImages();
		// Only the back path returns to a menu that needs its item images again.
		if (bStatisticBack) {
			loadPunktImage();
		}
		paintItem = tmpPaint;
	}

	private void statisticStartLoader() {
		// Menu images and fonts are dropped before the statistic images load, to free heap.
		or_f = null;
		fonGame = null;
		punktImg = null;
		soft = null;
		disposeFonts();
		bLoaderRed = true;
		paintNextItem = 9;
		paintItem = 5;
		int hh = 2;
		// The loader has 10 steps, matching the ten loader(1) calls below; keep them in step.
		createLoader(10, 0, height - hh, width, hh, str[0][6]);
		loader(1);
		initStatistic();
		loadStatIcoImage();
		loader(1);
		loadSelPageImage();
		loader(1);
		loadFonGame();
		loader(1);
		loadFonts(true, true);
		loader(1);
		loadSoftImages();
		loader(1);
		loadLabelImages(9, 0);
		loader(1);
		loadSpriteImages(9, false);
		loader(1);
		loadCufruImage();
		loader(1);
		initStatisticImages();
		init_fon_piano(1);
		statistic_piano_w = width;
		stat_all_star = getAllLevelStars();
		stat_all_coin = getAllLevelCoins();
		loader(1);
		// The statistics screen is shown only after every part has loaded.
		paintItem = 9;
		paintNextItem = -1;
		disposeLoader();
		bLoaderRed = false;
	}

	private final void loadStatIcoImage() {
		if (!isCannotTryLoadToHeap()) {
			try {
				statIcoImg = Uni.createImage("knp_statistic_ico");
				statIcoFonImg = Uni.createImage("knp_statistic");
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				setSmallHeap();
			}
			if (statIcoImg != null && statIcoConstr == null) {
				statIcoConstr = createMathConstr(statIcoImg, statIcoAW, statIcoAH);
				statIcoW = statIcoConstr[0];
				statIcoH = statIcoConstr[1];
			}
		}
	}

	private final void statBlockMove(int x) {
		if (statistic_piano_x <= 0) {
			statBlockMoveLoc(x);
		}
	}

	private final boolean statBlockMoveLoc(int dx) {
		boolean moved = false;
		// Moves only within pages 0 to maxStatLocation - 1. The new page starts a full width away
		// and slides opposite to dx.
		if ((dx >= 0 || statLocation > 0) && (dx <= 0 || statLocation < maxStatLocation - 1)) {
			statLocation += dx;
			statistic_piano_x = statistic_piano_w;
			statistic_piano_dir = -dx;
			moved = true;
		}
		return moved;
	}

	private final void initStatisticImages() {
		bSelPage = true;
		bStatTitle = true;
		statTitleH = fnt[F_BIG].getHeight() + 4;
		if (statTitleH < punktImgH) {
			statTitleH = punktImgH;
		}
		if (isLabelLoaded(5)) {
			statTitleH = labelH[5];
		}
		// This reads statTitleH before it can be zeroed below, so the field is sized with room for
		// the title.
		initStatBlockImage();
		int h = height - statTitleH - statPoleH - selPageH;
		int num = 4;
		// не влезает - сначала убираем заголовок, потом переключатель страниц
		if (h < 0) {
			h = height - statPoleH - selPageH;
			bStatTitle = false;
			num--;
		}
		if (h < 0) {
			h = height - statPoleH;
			bSelPage = false;
			num--;
		}
		statDY = h / num;
		statTitleY = statDY;
		if (!bStatTitle) {
			statTitleH = 0;
		}
		statPoleY = (statTitleH == 0 ? 0 : statTitleH + statDY) + statTitleY;
		selPageY = statPoleY + statPoleH + statDY;
		if (!bSelPage) {
			selPageH = 0;
		}
	}

	private final void disposeStatisticImages() {
		selPageImg = null;
		cufruImg = null;
	}

	private void initStatPageParam(int a) {
		aStatLevelOnLocation = a;
		// Ceiling division: 8 statistics at 3 per page give 3 pages.
		maxStatLocation = maxStatLevel / aStatLevelOnLocation;
		if (maxStatLevel % aStatLevelOnLocation != 0) {
			maxStatLocation++;
		}
	}

	private final void initStatBlockImage() {
		int fontH = fnt[F_MAIN].getHeight();
		int htitle = statTitleH;
		int D;
		if (width < height) {
			D = width;
		} else {
			D = height;
		}
		int padd = fontH >> 2;
		if (D > width - (padd << 1)) {
			D = width - (padd << 1);
		}
		statBlockImageW = D;
		// A block is at least two text lines high, and never shorter than the icon or its
		// background.
		int hh = fontH << 1;
		if (hh < statIcoH) {
			hh = statIcoH;
		}
		if (statIcoFonImg != null) {
			int fh = statIcoFonImg.getHeight();
			if (hh < fh) {
				hh = fh;
			}
		}
		statBlockImgPaddY = fontH >> 1;
		statBlockImgPaddX = statBlockImgPaddY - listFonH3;
		statBlockImageH = (statBlockImgPaddY << 1) + hh;
		statBlockImgDX = statBlockImageW >> 2;
		// A negative gap makes blocks overlap by 1/16 of their height. With height 48 the gap is
		// -3, and four blocks give (48 - 3) * 4 + 3 = 183 px.
		statBlockImgDY = -(statBlockImageH >> 4);
		int a_w = 1;
		int a_h = aStatLevelOnLocation;
		statPoleW = (statBlockImageW + statBlockImgDX) * a_w - statBlockImgDX;
		statPoleH = (statBlockImageH + statBlockImgDY) * a_h - statBlockImgDY;
		if (statPoleW > width) {
			statBlockImgDX = (width - statBlockImageW * a_w) / (a_w - 1);
			statPoleW = (statBlockImageW + statBlockImgDX) * a_w - statBlockImgDX;
		}
		if (statPoleH > height - softH - htitle) {
			statBlockImgDY = (height - softH - htitle - statBlockImageH * a_h) / (a_h - 1);
			if (statBlockImgDY < 0) {
				statBlockImgDY = 0;
			}
			statPoleH = (statBlockImageH + statBlockImgDY) * a_h - statBlockImgDY;
		}
		// уменьшаем количество блоков на странице, пока не влезут
		while (statPoleH > height - softH - htitle) {
			aStatLevelOnLocation--;
			a_h = aStatLevelOnLocation;
			initStatPageParam(aStatLevelOnLocation);
			statPoleH = (statBlockImageH + statBlockImgDY) * a_h - statBlockImgDY;
		}
		statPoleX = (width - statPoleW) >> 1;
		// Stored positions are block centres; Y is relative to statPoleY and is the same for every
		// page.
		int X = statPoleX + (statBlockImageW >> 1);
		int Y = statBlockImageH >> 1;
		statBlockImageX = new int[maxStatLocation][];
		statBlockImageY = new int[maxStatLocation][];
		for (int i = 0; i < maxStatLocation; i++) {
			statBlockImageX[i] = new int[aStatLevelOnLocation];
			statBlockImageY[i] = new int[aStatLevelOnLocation];
			int yy = Y;
			int count = 0;
			for (int j = 0; j < a_h; j++) {
				int xx = X;
				for (int k = 0; k < a_w; k++) {
					statBlockImageX[i][count] = xx;
					statBlockImageY[i][count] = yy;
					count++;
					xx += statBlockImageW + statBlockImgDX;
				}
				yy += statBlockImageH + statBlockImgDY;
			}
		}
	}

	private final void drawStatistic(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setColor(0x008dcf);
		g.fillRect(0, 0, width, height);
		drawFonGame(g);
		drawStatTitle(g);
		drawStatBlock(g);
		drawSelPage(g, statLocation, maxStatLocation);
		drawSoftkeys(g, 0, 3);
	}

	private final void drawStatTitle(Graphics g) {
		if (bStatTitle) {
			int nFnt = getNumFont(F_BLUE);
			int x = width2;
			int y = statTitleY + (statTitleH >> 1);
			if (isLabelLoaded(7)) {
				g.drawImage(labelImg[7], x, y, 3);
			} else {
				fnt[nFnt].drawString(g, str[13][1], x, y, 3);
			}
		}
	}

	private final void drawStatBlock(Graphics g) {
		g.setClip(0, 0, width, height);
		int t_x = 0;
		// перетаскивание страницы пальцем
		if (test_pnt(0, statPoleY, width, statPoleH)) {
			if (statistic_piano_x <= 0) {
				t_x = x_pnt_prs - x_pnt;
			}
			// A drag past the first or last page is cancelled.
			if (t_x > 0 && statLocation >= maxStatLocation - 1) {
				t_x = 0;
			}
			if (t_x < 0 && statLocation <= 0) {
				t_x = 0;
			}
		}
		// A drag longer than a quarter of the page commits the page change, and the rest of the
		// slide is animated. With width 240, a 70 px drag leaves statistic_piano_x = 170.
		if (Uni.abs(t_x) > statistic_piano_w >> 2) {
			statistic_piano_x = statistic_piano_w - Uni.abs(t_x);
			if (t_x > 0) {
				statistic_piano_dir = -1;
				statLocation++;
			} else {
				statistic_piano_dir = 1;
				statLocation--;
			}
			t_x = 0;
			a_pnt = false;
		}
		// Drags within width/32 (7 px at width 240) are ignored, so a slightly moving finger does
		// not shift the page.
		int t_x_limit = width >> 5;
		int piano_x;
		int piano_dir;
		if (t_x <= t_x_limit && t_x >= -t_x_limit) {
			piano_x = statistic_piano_x;
			piano_dir = statistic_piano_dir;
		} else {
			piano_x = Uni.abs(t_x);
			if (t_x > 0) {
				piano_dir = 1;
			} else {
				piano_dir = -1;
			}
		}
		if (piano_x > 0) {
			if (piano_dir > 0) {
				drawStatBlock2(g, statLocation, -piano_x);
				drawStatBlock2(g, statLocation + 1, -piano_x + statistic_piano_w);
			} else {
				drawStatBlock2(g, statLocation, piano_x);
				drawStatBlock2(g, statLocation - 1, piano_x - statistic_piano_w);
			}
		} else {
			drawStatBlock2(g, statLocation, 0);
		}
	}

	private void initStatistic() {
		// The index order here must match the labels in str[10] and the icon frames; indexes above
		// 7 show "0".
		statisticData = new String[maxStatLevel];
		for (int i = 0; i < maxStatLevel; i++) {
			switch (i) {
				case 0:
					statisticData[i] = getTime(timeAll, true);
					break;
				case 1:
					statisticData[i] = String.valueOf(getDoneLevelAmount());
					break;
				case 2:
					statisticData[i] = getTime(timeMaxLevel, true);
					break;
				case 3:
					statisticData[i] = getTime(timeMinLevel, true);
					break;
				case 4:
					statisticData[i] = String.valueOf(amountMovedBlocks);
					break;
				case 5:
					statisticData[i] = String.valueOf(amountConnectedBlocks);
					break;
				case 6:
					statisticData[i] = String.valueOf(amountRestarts);
					break;
				case 7:
					statisticData[i] = String.valueOf(getAllLevelStars());
					break;
				default:
					statisticData[i] = "0";
					break;
			}
		}
	}

	private final void drawStatBlock2(Graphics g, int i_page, int delta_x) {
		int nFnt = getNumFont(F_MAIN);
		int fontH = fnt[nFnt].getHeight();
		int size = statBlockImageX[i_page].length;
		int c_level = 0;
		int i;
		// c_level starts at the first statistic on the page, i_page * aStatLevelOnLocation; it
		// picks the label, the icon frame and the value.
		for (i = 0; i < i_page; i++) {
			c_level += aStatLevelOnLocation;
		}
		i = 0;
		// The loop stops at maxStatLevel, so the last page may hold fewer blocks than
		// aStatLevelOnLocation.
		for (; i < size && c_level < maxStatLevel; c_level++, i++) {
			int x = statBlockImageX[statLocation][i];
			int y = statBlockImageY[statLocation][i] + statPoleY;
			x += delta_x;
			x -= statBlockImageW >> 1;
			drawPoluFon(g, x, y - (statBlockImageH >> 1), statBlockImageW, statBlockImageH);
			x += statBlockImgPaddX;
			if (statIcoImg != null) {
				int icoSize;
				if (statIcoFonImg != null) {
					icoSize = statIcoFonImg.getHeight();
				} else {
					icoSize = statIcoW;
				}
				x += icoSize >> 1;
				if (statIcoFonImg != null) {
					g.drawImage(statIcoFonImg, x, y, 3);
				}
				drawMathSprite(g, statIcoImg, statIcoConstr, c_level, x, y, 3);
				x += icoSize >> 1;
			}
			x += statBlockImgPaddX;
			y -= fontH >> 1;
			fnt[nFnt].drawString(g, str[10][c_level], x, y, 6);
			y += fontH;
			drawCufru(g, 0, statisticData[c_level], x, y, 6);
		}
	}

	private final int getLevelStars(int level) {
		int stars = 0;
		// A time of 0 means no record and gives no stars. Under 60 gives 3, under 90 gives 2,
		// under 150 gives 1, so 75 gives 2 and 150 or more gives 0.
		if (heroRecordTime[level] != 0) {
			if (heroRecordTime[level] < 60) {
				stars = 3;
			} else if (heroRecordTime[level] < 90) {
				stars = 2;
			} else if (heroRecordTime[level] < 150) {
				stars = 1;
			}
		}
		return stars;
	}

	private final void drawDeleteProgress() {
		byte tempPaintItem = paintItem;
		paintItem = 11;
		listWinW = width - (fnt[F_MAIN].getHeight() << 2);
		listLoadText(str[1][53], false);
		screen();
		paintItem = tempPaintItem;
		try {
			// Holds the message on screen for a second; paintItem is already restored for the next
			// repaint.
			Thread.sleep(1000L);
		} catch (Exception e) {
		}
	}

	private final void deleteLocalRecords() {
		recordPoint = 0;
		timeAll = 0L;
		timeMinLevel = 0L;
		timeMaxLevel = 0L;
		amountMovedBlocks = 0;
		amountConnectedBlocks = 0;
		amountRestarts = 0;
		// A reset also restores three bonus uses.
		aBonus = 3;
		int i;
		for (i = 0; i < maxLevel; i++) {
			heroRecord[i] = 0;
			heroRecordTime[i] = 0;
			levelOpen[i] = false;
			levelDone[i] = false;
		}
		// первые уровни всегда открыты
		for (i = 0; i < 3; i++) {
			levelOpen[i] = true;
		}
		sovetuShowed = false;
	}

	private final void runCredit() {
		bCredit = true;
		paintItem = 10;
		int fontH = fnt[F_MAIN].getHeight();
		indLabel = 4;
		int ph = fontH + (fontH >> 1);
		if (indLabel >= 0 && isLabelLoaded(indLabel)) {
			ph = labelImg[indLabel].getHeight();
		}
		int lw = width;
		int lh = height - ph - softH;
		int lx = (width - lw) >> 1;
		int ly = ph;
		listCreate(Uni.int_to_str(S__CR_PNG), -1, lx, ly, lw, lh, true, false, true, 256, true);
		listRun();
		indLabel = -1;
		// Cheat flags are read only after the credits list closes and before disposeList.
		if (listCheat[0]) {
			b_cheat_splash = true;
			CHEAT_ALL_LEVELS = true;
		}
		if (listCheat[1]) {
			b_cheat_splash = true;
			CHEAT_DEBUG = true;
		}
		if (listCheat[2]) {
			b_cheat_splash = true;
			CHEAT_GOD = true;
		}
		disposeList();
		paintItem = 1;
		bCredit = false;
	}

	public final void runConsole() {
		key = 0;
		a_pnt = false;
		console = true;
		consS[1][2] = (byte) (sound ? 0 : 1);
		consS[18][2] = (byte) (bTouchScreen ? 0 : 1);
		if (!PORT_SOUND) {
			consS[13] = delMenuCommon(consS[13], 1);
		}
		if (!PORT_VIBRO) {
			consS[13] = delMenuCommon(consS[13], 18);
		}
		if (aBonus > 0) {
			// The bonus item is present only while aBonus > 0.
			consS[0] = addMenuCommon(consS[0], 23, new int[] { 2, 22, 1, 11, 7, 9 });
		} else {
			consS[0] = delMenuCommon(consS[0], 23);
			// Removing item 23 can leave element 3 at or past element 2, so it is reset to 0.
			if (consS[0][3] >= consS[0][2]) {
				consS[0][3] = 0;
			}
		}
		menuConsoleAW = 3;
		menuConsoleAH = 2;
		menuConsoleAmount = menuConsoleAW * menuConsoleAH;
		// The grid is 3x2; more items add one row.
		if (menuConsoleAmount < consS[0][2]) {
			menuConsoleAmount = consS[0][2];
			menuConsoleAH++;
		}
		consS[0] = delMenuCommon(consS[0], 14);
		int fontH = fnt[F_MAIN].getHeight();
		int mItemH;
		if (punktImg != null && punktImg[1] != null) {
			mItemH = punktImgH;
		} else {
			mItemH = fontH << 1;
		}
		int mItemDH = mItemH >> 2;
		int mw = menuItemW + (deltaItemW << 1);
		// Menu width is clamped between half and full screen width.
		if (mw > width) {
			mw = width;
		} else if (mw < width2) {
			mw = width2;
		}
		int mx = width2 - (mw >> 1);
		int mh = height2 + (height >> 3);
		int my = (height - mh - softH) >> 1;
		menuCreate(consS, str[2], mx, my, mw, mh, mItemH, mItemDH, true);
		boolean conCycle = true;
		// A pending restart request opens its dialogue as soon as the menu appears.
		if (bRestartDialog) {
			vmIndex = 21;
			initDialogueText();
			vmInitItems();
		}
		while (conCycle) {
			int res = menuRun();
			// Only a cancelled level choice and an impossible delete rerun the menu; every other
			// result leaves it.
			conCycle = false;
			switch (res) {
				case 3:
					game = true;
					restartGame();
					break;
				case 4:
					goToMainMenu();
					break;
				case 5:
					drawWait();
					game = false;
					bExitApplication = true;
					// Both records are saved before the game data is disposed.
					rmsSave((byte) 3);
					rmsSave((byte) 0);
					disposeGame();
					break;
				case 11:
					RUN_SELECT_LEVEL();
					if (bSelectLevelBack) {
						conCycle = true;
						reloadGameGraphics();
						break;
					}
					game = true;
					curLevel = getSelectLevel();
					loadGame();
					break;
				case 15:
					game = true;
					break;
				case 27:
					// When no block can be selected, dialogue 24 is shown with vibration and the
					// menu stays open.
					if (!canSelectBlock()) {
						vmIndex = 24;
						initDialogueText();
						vmInitItems();
						conCycle = true;
						vibra_m = true;
						break;
					}
					game = true;
					startGameSound(4);
					iCursorGroup = delBlocks(iCursorGroup);
					break;
				default:
					game = true;
					break;
			}
		}
		menuDispose();
		bRestartDialog = false;
		console = false;
		key = 0;
	}

	private final void goToMainMenu() {
		drawWait();
		menu = true;
		game = false;
		// Unlike exit, only record 3 is saved here.
		rmsSave((byte) 3);
		disposeGame();
	}

	private final void drawWait() {
		// Shows the wait screen for one frame, then restores paintItem so the next repaint draws
		// the previous screen.
		byte tempPaintItem = paintItem;
		paintItem = 12;
		screen();
		paintItem = tempPaintItem;
	}
}
