/*
 * Runs a block-sliding puzzle on a canvas. The worker thread in run() first loads the texts and
 * shows the logo (which also drives the startup loading), the splash and the sound prompt. It then
 * cycles between the menu (runMenu), the pause console (runConsole) and the game loop, which calls
 * keyAction, math and screen once per frame. Canvas callbacks on the UI thread only write static
 * fields such as key, paintItem and the pointer flags; the worker reads and clears them, and paint
 * picks a screen by paintItem. Each screen loads its images behind a loader bar and frees them on
 * leaving, while setSmallHeap and isCannotTryLoadToHeap remember out-of-memory failures per
 * screen. Options, progress and the last level are kept in record stores through rmsSave and
 * rmsLoad.
 */
package ua.elvavik.switch_blocks;

import java.util.Random;
import java.util.Calendar;

/**
 * Canvas callbacks (paint, key and pointer events, show and hide) run on the UI thread, and run()
 * runs on the thread created in the constructor. The two sides share state only through fields, so
 * any value written here from a callback must be read and cleared by the worker loop that owns the
 * current screen.
 */
public class Game extends FullCanvas implements Runnable {

	//Включить-выключить звуковое оформление игры
	static boolean bMusic;

	//Таблица переходов меню
	private static byte [][] menuS = new byte[][] {
		new byte[] {0, -1, 6, 0, 18, 5, 20, 12, 13, 7},//From 0
		new byte[] {0, 6, 4, 0, 8, 33, 9, 4},//From 1
		new byte[] {0, 5, 9, 0, 24, 25, 26, 27, 28, 29, 30, 31, 32, 4},//From 2
		new byte[] {0, 16, 2, 0, 14, 44},//From 3
		new byte[] {3, 1, 0, 1},//From 4
		new byte[] {3, 6, 1, 1},//From 5
		new byte[] {3, 5, 2, 1},//From 6
		new byte[] {3, 2, 3, 1},//From 7
		new byte[] {2, 2, 0, 1, 48, 49},//From 8
		new byte[] {2, 2, 0, 1, 13, 14},//From 9
		new byte[] {3, 17, 17, 1},//From 10
		new byte[] {1, 4, 1},//From 11
		new byte[] {1, 7, 1},//From 12
		new byte[] {1, 8, 1},//From 13
		new byte[] {1, 16, 1},//From 14
		new byte[] {1, 33, 1},//From 15
		new byte[] {3, 18, 17, 1},//From 16
		new byte[] {0, 46, 2, 0, 34, 35},//From 17
		new byte[] {1, 3, 1},//From 18
		new byte[] {0, 3, 2, 0, 10, 16},//From 19
		new byte[] {1, 18, 1},//From 20
		new byte[] {2, 2, 0, 1, 17, 18},//From 21
		new byte[] {1, 16, 1},//From 22
		new byte[] {0, 16, 2, 0, 22, 24},//From 23
		new byte[] {3, 1, 1, 1},//From 24
		new byte[] {3, 19, 23, 1},//From 25
		new byte[] {1, 35, 1},//From 26
		new byte[] {1, 39, 1},//From 27
		new byte[] {1, 40, 1},//From 28
		new byte[] {1, 15, 1},//From 29
		new byte[] {0, 15, 3, 0, 15, 31, 4},//From 30
		new byte[] {1, 31, 1},//From 31
		new byte[] {2, 2, 0, 1, 42, 43},//From 32
		new byte[] {2, 2, 0, 1, 44, 45},//From 33
		new byte[] {1, 47, 1},//From 34
		new byte[] {1, 49, 1},//From 35
		new byte[] {1, 48, 1},//From 36
		new byte[] {2, 2, 0, 1, 50, 51},//From 37
		new byte[] {1, 41, 1},//From 38
		new byte[] {1, 32, 1},//From 39
		new byte[] {0, 3, 1, 0, 4},//From 40
		new byte[] {1, 17, 1},//From 41
		new byte[] {1, 18, 1},//From 42
		new byte[] {1, 34, 1},//From 43
		new byte[] {3, 17, 0, 1},//From 44
		new byte[] {0, 3, 0, 0},//From 45
	};

	/**
	 * Pause console tree, in the same row format as menuS. runConsole writes the current option
	 * values into rows 1 and 18 and adds or removes root items before each use. Root items become
	 * icons through getIcoMenuIndexSprite when the icon images are loaded.
	 */
	static private byte[][] consS = new byte[][] {
		new byte[] {0, -1, 6, 0, 2, 22, 1, 11, 7, 9},//From 0
		new byte[] {2, 2, 0, 1, 32, 33},//From 1
		new byte[] {1, 0, 1},//From 2
		new byte[] {1, 8, 1},//From 3
		new byte[] {1, 8, 1},//From 4
		new byte[] {1, 8, 1},//From 5
		new byte[] {0, 6, 2, 0, 4, 10},//From 6
		new byte[] {3, 6, 6, 1},//From 7
		new byte[] {0, 7, 2, 0, 5, 10},//From 8
		new byte[] {3, 7, 8, 1},//From 9
		new byte[] {3, 9, 0, 1},//From 10
		new byte[] {1, 21, 1},//From 11
		new byte[] {3, 22, 13, 1},//From 12
		new byte[] {0, 22, 3, 0, 1, 18, 10},//From 13
		new byte[] {1, 23, 1},//From 14
		new byte[] {1, 24, 1},//From 15
		new byte[] {1, 25, 1},//From 16
		new byte[] {2, 2, 0, 1, 26, 27},//From 17
		new byte[] {2, 2, 0, 1, 29, 30},//From 18
		new byte[] {1, 27, 1},//From 19
		new byte[] {2, 2, 0, 1, 28, 28},//From 20
		new byte[] {0, 5, 2, 0, 3, 10},//From 21
		new byte[] {3, 5, 21, 1},//From 22
		new byte[] {3, 23, 24, 1},//From 23
		new byte[] {0, -1, 2, 0, 25, 10},//From 24
		new byte[] {3, 25, 26, 1},//From 25
		new byte[] {0, -1, 2, 0, 27, 10},//From 26
		new byte[] {1, 26, 1},//From 27
	};

	/**
	 * Set once by RUN_TOUCH_SCREEN. It picks touch versions of texts and help files, and menu row
	 * 37 shows it (0 means on).
	 */
	public static boolean bTouchScreen = false;

	static int maxAnim = 100;

	static int cadrsAnim = 5;

	/**
	 * Sprite sheet numbers to load for each paintItem, read by loadSpriteImages. Numbers before
	 * the first negative entry are loaded when the call passes necessary; the numbers after it are
	 * loaded otherwise. An empty row makes loadSpriteImages return without loading anything.
	 */
	static int arrLoadSpr[][] = new int[][] {
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
		new int[]{  },
	};

	/**
	 * Byte size of the saved-level record. rmsSave(3) writes only curLevel into it, and runMenu
	 * checks that it exists to decide whether to offer item 25.
	 */
	static private int sizeRMS_Con = 2;

	/**
	 * Degrees that func_soar adds to soar_angle on each menu frame; at 4, a full circle takes 90
	 * frames.
	 */
	static int soar_step = 4;

	/**
	 * Number of effect sounds. sound() ignores indices at or above this value, and playSound
	 * passes this value itself as the index when mm is true.
	 */
	public static int kvo_zv = 10;

	//Упакованные строки
	static final int S__TS[]={796160768};

	static final int S__CC[]={795042560};

	static final int S__AN[]={794914304};

	static final int S__MUA[]={1836409088};

	static final int S__WIN[]={2003398144};

	static final int S__C[]={795017216};

	static final int S__TH[]={796157952};

	static final int S__CR_PNG[]={795046446, 1886283520};

	static final int S__H[]={795344896};

	static final int S__H_PNG[]={795356784, 1852243968};

	static final int S__TT_PNG[]={796161070, 1886283520};

	static final int S__CUF[]={1668638208};

	static final int S__SLO[]={1936486144};

	static final int S__OR_F_PNG[]={1869766502};

	static final int S__K[]={1795162112};

	static final int S__OR[]={1869742080};

	static final int S__VB_PNG[]={1986134016};

	static final int S__T0_PNG[]={796143662, 1886283520};

	static final int S__LZ[]={795638272};

	static final int S__PNG[]={779120231};

	static final int S__R[]={1912602624};

	static final int S__BG[]={795242350};

	static final int S__JPG[]={778727527};

	static final int S__MID[]={778922340};

	static final int S__AMR[]={778136946};

	static final int S__AN_PNG[]={794914350, 1886283520};

	static final int S__UN_PNG[]={796225070, 1886283520};

	static final int S__SOVETU[]={1936684544};

	static final int S__LEV[]={1818588672};

	static final int S__NET_LIZARD[]={1852142687, 1818851937, 1919156224};

	static final int S__NL[]={1852599808};

	static final int S_LOADER_FON[]={1818652526};

	static final int S_LOADER_BAR[]={1818386802};

	static final int S_SOFT[]={1936680564};

	static final int ld_png[]={795632640};

	static boolean podstilka_snd_old = bMusic;

	static int aLocElements = 7;


	/**
	 * Used only by music() to pick one of four tracks; every other random choice goes through
	 * Uni.random.
	 */
	private static Random myRandom = new Random();

	/**
	 * Indexes into fnt. All three are 0 and createFonts makes a one-element fnt, so all text is
	 * drawn with fnt[0]; getNumFont and setNumFont still fall back when a font bitmap is missing.
	 */
	static byte F_MAIN = 0;

	static byte F_BIG = 0;

	static byte F_BLUE = 0;


	static int arrGlobSize = 7;//Размер стрелки

	static int arrColor1 = 0x3c3c3c;//Основной цвет стрелки

	static int arrColor2 = 0xffffff;//Оконтурка стрелки

	/**
	 * Frame grid of the arrow images (1 across, 2 down). drawArrow draws frame 0 for the up arrow
	 * and frame 1 for the down arrow.
	 */
	static int arrAW=1, arrAH=2, arrAmount=arrAW*arrAH;

	/**
	 * Capacity of listImage and listImageRow, which listLoadImage allocates for every list.
	 */
	static int alistImage = 10;

	/**
	 * Amount added to listTextOffsetY on each list frame, in 1/256 pixel units, so 256 scrolls one
	 * pixel per frame. listCreate overwrites it with its autoSpeed argument.
	 */
	static int listAutoSpeed = 256;

	/**
	 * Placeholder that listLoadText replaces with recordPoint in the online-record text, or with
	 * bonusStep in message 2. The text must contain it, otherwise the substring call fails.
	 */
	static String hashRecord = "#0#";

	/**
	 * Thickness in pixels of the lines drawTitle draws at the top and bottom of a title band.
	 */
	static int 	titleLineH = 2;

	static int a_ldrBar = 2;

	static int	ldrBarItemAmount = 9;

	/**
	 * mIcoAH is the row count of the menu icon strip. mIcoAW (aMI, 17 icons) is the column count,
	 * and mIcoAmount, their product, is set in the constructor.
	 */
	private int mIcoAH, mIcoAmount;

	/**
	 * Set by initIcoMenuMain when the carousel does not fit vertically or the screen is landscape.
	 * It halves the drop used to enter an icon and stays set for the rest of the session.
	 */
	private boolean bIcoMenuMainTiny;

	/**
	 * Frame grid of the loader bar image load_1: barAW (3) across and barAH (1) down, giving the
	 * top, middle and bottom pieces of a column.
	 */
	private int barAH, barAmount;

	/**
	 * Key codes given to the twelve cells of the touch grid in touch_cheat2, in row order like a
	 * phone keypad, so a tap feeds the same cheat sequence as a key press.
	 */
	int [] keys_cheat;

	private final int FLOAT_PARAM;

	/**
	 * Fixed-point one (getFloat(1) = 256). pianoDecrement snaps a value to its target once it is
	 * within this distance.
	 */
	private int fl;

	/**
	 * Indexes into punktImg: 0 (/pu0) for an active item and 1 (/pu1) for an inactive one. The
	 * /pu1 image also sets punktImgW and punktImgH.
	 */
	public final int PU_UNACT = 1;

	public final int PU_ACTIVE = 0;

	/**
	 * A level is stored as 8 columns by 10 rows, one byte per cell, row by row. loadLevel swaps
	 * the two sizes when the screen is landscape.
	 */
	private final int LEVEL_COLUMN = 8;

	private final int LEVEL_ROW = 10;

	/**
	 * Bytes per level in the level pack: 8 × 10 = 80. maxLevel is the pack length divided by this,
	 * so 800 bytes give 10 levels.
	 */
	private final int LEVEL_SIZE = LEVEL_COLUMN*LEVEL_ROW;

	/* PARTICLE */
	private final int maxParticles = 500;

	private final int PARTICLE_X = 0;

	private final int PARTICLE_Y = 1;

	private final int PARTICLE_ANIM = 2;

	private final int PARTICLE_SPEED = 3;

	/**
	 * Columns of a particle row: pixel x, pixel y, animation frame and upward speed.
	 */
	private int aParamParticle = PARTICLE_SPEED + 1;

	private float particle[][] = new float[maxParticles][aParamParticle];

	/**
	 * Milliseconds the bonus banner stays fully visible between sliding in and sliding out.
	 */
	private long tDrawBonusInfoMax = 1500;

	/* ZASVETKA */
	private int aZasvetkaImg = 3;

	/**
	 * Frame grid of the panel image podlozhka: nine pieces in one row, which drawPoluFon assembles
	 * into a panel of any size.
	 */
	private final int listFonAW = 9;

	private final int listFonAH = 1;

	private int listFonAmount = listFonAW*listFonAH;


	private final int a_soft_img = 2;

	private int softPad = 0;

	/**
	 * Labels per softkey strip. softW is the strip width divided by this value, and label n sits
	 * at x = n*softW; SOFT_OK to SOFT_NEXT are those label numbers.
	 */
	private final int a_softs = 5;

	public final int SOFT_OK = 0;

	public final int SOFT_EXIT = 1;

	public final int SOFT_CONSOLE = 2;

	public final int SOFT_BACK = 3;

	public final int SOFT_NEXT = 4;

	/**
	 * True while pressSoftkey2 animates the chosen carousel icon downward. drawIcoMenuMain then
	 * draws that icon lowered, and touch on the carousel is ignored.
	 */
	private boolean bPressedIcoMenu = false;

	/**
	 * Indexes into labelImg, labelW and labelH; getLabelFileName maps each one to its image file.
	 */
	private final int LBL_WIN = 0;

	private final int LBL_LOSE = 1;

	private final int LBL_LOADING = 2;

	private final int LBL_HELP = 3;

	private final int LBL_ABOUT = 4;

	private final int LBL_LEVELS = 5;

	public final int LBL_SCORE = 6;

	private final int LBL_STATISTIC = 7;

	private final int aLblImage = LBL_STATISTIC + 1;

	/* ZASVETKA */
	private final int Z_X = 0;

	private final int Z_Y = 1;

	private final int Z_TYPE = 2;

	private final int Z_H = 3;

	private final int Z_INDEX = 4;

	private final int Z_INDEX2 = 5;

	private final int Z_ANIM = 6;

	private final int Z_ANIM_FLASH = 7;

	private int aParamZasvetka = Z_ANIM_FLASH + 1;

	/**
	 * Number of frames a new link flashes. createZasvetka starts Z_ANIM_FLASH at this value and
	 * mathZasvetka counts it down once per frame.
	 */
	private int aZasvetkaFlash = 3;

	int count = 0;

	/**
	 * Bonus count after a progress reset. delBlocks spends one, and gameOver adds one on every
	 * bonusStep-th level completed.
	 */
	private final int aDefaultBonus = 3;

	private int aBonus = aDefaultBonus;

	/**
	 * Out-of-memory markers, one pair for each target screen: game, menu and level select.
	 * setSmallHeap records the loader step that failed, and from then on isCannotTryLoadToHeap
	 * skips optional images at that step and at every later step.
	 */
	private boolean b_small_heap_game = false;

	private int i_small_heap_game = -1;

	private boolean b_small_heap_menu = false;

	private int i_small_heap_menu = -1;

	private boolean b_small_heap_sellev = false;

	private int i_small_heap_sellev = -1;

	/**
	 * In demo mode, loadGame records each distinct level started. Once more than max_demo_level
	 * distinct levels have been started, it calls function_buy instead of loading.
	 */
	private int a_demo_level = 0;

	private int max_demo_level = 10;

	private int demo_levels[] = new int[max_demo_level];

	/**
	 * The star explosion strip has four frames in one row. drawBigStars plays them over an earned
	 * star right after it appears.
	 */
	private int starExpImgAW = 4;

	private int starExpImgAH = 1;

	private int starExpImgAmount = starExpImgAW*starExpImgAH;

	/**
	 * Set by runRestartDialog so that runConsole opens directly at the restart confirmation, row
	 * 21, and backing out of that dialog closes the console.
	 */
	private boolean bRestartDialog = false;

	private final int BLOCK_MAX_AMOUNT = LEVEL_ROW*LEVEL_COLUMN;

	/**
	 * Block types are the high nibble of a level byte: 1 blue, 3 blue fixed, 5 white, 7 white
	 * fixed. Blue blocks are the goal blocks, and fixed blocks cannot be picked up.
	 */
	private final int BLOCK_BLUE = 1;

	private final int BLOCK_BLUE_FIXED = BLOCK_BLUE + 2;

	private final int BLOCK_WHITE = BLOCK_BLUE + 4;

	private final int BLOCK_WHITE_FIXED = BLOCK_WHITE + 2;

	/**
	 * Capacity of groupToBlock. A level must have at most 20 distinct type and index pairs and at
	 * most 20 blocks in each, because initGameBlocksGroups writes into these arrays without
	 * checks.
	 */
	private int BLOCK_GROUP_MAX_AMOUNT = 20;

	private int BLOCKS_IN_GROUP_MAX_AMOUNT = 20;

	private int aBlockColorImg = 10;

	/**
	 * Indexes into blockImg. The top, fixed-top and bottom images exist for both colours, plus one
	 * shadow image; loadBlockImages picks the file for each.
	 */
	private final int IMG_BLOCK_BLUE_UP = 0;

	private final int IMG_BLOCK_WHITE_UP = 1;

	private final int IMG_BLOCK_BLUE_FIXED = 2;

	private final int IMG_BLOCK_WHITE_FIXED = 3;

	private final int IMG_BLOCK_BLUE_BOTTOM = 4;

	private final int IMG_BLOCK_WHITE_BOTTOM = 5;

	private final int IMG_BLOCK_SHADOW = 6;

	private final int aBlockImg = IMG_BLOCK_SHADOW + 1;

	/**
	 * Colour schemes, one row each. Column 0 is the map sprite sheet that loadMapImage loads, and
	 * column 1 is the blue block variant that loadBlockImages loads. setShema picks a row for each
	 * level.
	 */
	private int shema[][] = {{0, 0, 1}, {2, 2, 3}, {1, 5, 4}, {3, 6, 5}, {3, 8, 9}, {3, 9, 7}, {4, 1, 6}};

	/**
	 * Scheme used for the menu, in the same layout as a row of shema.
	 */
	private int shema_menu[] = {4, 1, 4};

	private int prevShema = -1;

	/**
	 * Block indexes in drawing order, sorted by screen y every game frame by sortBlocks, so that
	 * lower blocks are drawn over higher ones.
	 */
	private int sortBlocks[] = new int[BLOCK_MAX_AMOUNT];

	/**
	 * Every bonusStep-th level completed for the first time gives a bonus (gameOver). Message 2
	 * also shows this number through the hashRecord placeholder.
	 */
	private int bonusStep = 5;

	/**
	 * With PORT_WITH_RECORDS, decides whether runMenu adds the online records item (29) or the
	 * local one (15).
	 */
	boolean table_record_onlain_is = true;

	/**
	 * Fill colours for a button in drawKnImg when the button images are missing.
	 */
	private final int COL_KNP_ACTIVE = 0xe0a300;

	private final int COL_KNP_PASSIVE = 0x00b9e1;

	/**
	 * Only one digit strip exists (aCufruImg is 1). It has aCufru = 12 glyphs: the digits 0 to 9
	 * followed by two symbol glyphs.
	 */
	private final int CUFRU_LEVEL = 0;

	private int aCufruImg = CUFRU_LEVEL + 1;

	private int aCufru = 12;

	private int select_all_star_prev = -1;

	/**
	 * Level-select button images knp_l1 to knp_l4: normal, selected, locked, and locked and
	 * selected, stored at indexes 0 to 3 of selBlockImg.
	 */
	private final int aSBI = 4;

	/**
	 * The selected button image is split into three frames across; drawSelBlockImage draws frame 0
	 * as the top piece, frame 1 as the middle and frame 2 as the bottom.
	 */
	private int sbiActiveAW = 3;

	private int sbiActiveAH = 1;

	private int sbiActiveAmount = sbiActiveAW*sbiActiveAH;

	
	/**
	 * Two star frames: 0 for an earned star and 1 for a missing one (drawSelStars).
	 */
	private int selStarAW = 2;

	private int selStarAH = 1;

	private int selStarAmount = selStarAW*selStarAH;

	private int selStarInfoImgAW = 1;

	private int selStarInfoImgAH = 1;

	private int selStarInfoImgAmount = selStarInfoImgAW*selStarInfoImgAH;

	/**
	 * Page dot images: three frames, drawn as the top, middle and bottom parts of one dot.
	 */
	private int selPageImgAW = 3;

	private int selPageImgAH = 1;

	private int selPageImgAmount = selPageImgAW*selPageImgAH;

	/**
	 * The statistics icon strip has one frame for each of the eight statistics, in the order of
	 * initStatistic.
	 */
	private final int aSTIC = 8;

	private int statIcoAW = 8;

	private int statIcoAH = 1;

	private int statIcoAmount = statIcoAW*statIcoAH;

	/**
	 * Number of statistics shown: the entries of statisticData, the labels in str[10] and the icon
	 * frames.
	 */
	private int maxStatLevel = 8;

	/* CUFRU */
	int sizeCU = 200;

	/**
	 * Names for the seven cu columns: source x, y, width and height in the block image, screen
	 * offset x and y, and the seventh stored value.
	 */
	private final int U_CX = 0;

	private final int U_CY = 1;

	private final int U_CW = 2;

	private final int U_CH = 3;

	private final int U_SX = 4;

	private final int U_SY = 5;

	private final int U_NC = 6;

	private final int sizeItemCU = U_NC + 1;

	int kvo_podstilok = -1;

	/**
	 * Cached result of test_fly_port: -1 before the first call, then 0 or 1.
	 */
	int tp_fly = -1;

	boolean tprsv = false;

	/**
	 * Horizontal text inset of a menu item; vmTextW is vmW minus twice this value.
	 */
	private int vmTextX = 5;

	
	/**
	 * Frame length in milliseconds that menuRun passes to Uni.timer2.
	 */
	private final long timeMenu = 43;

	private final boolean dialogueWithItems = false;

	/**
	 * Frame numbers in the menu icon strip mIcoImg. The result menu also uses them as indexes into
	 * its labels in str[6].
	 */
	private final int MI_PLAY = 0;

	private final int MI_HELP = 1;

	private final int MI_SETTINGS = 2;

	private final int MI_ABOUT = 3;

	private final int MI_ACTIVATE = 4;

	private final int MI_MORE_GAMES = 5;

	private final int MI_SEND_TO_FRIEND = 6;

	private final int MI_EXIT = 7;

	private final int MI_ARROW = 8;

	private final int MI_SOUND = 9;

	private final int MI_VIBRO = 10;

	private final int MI_ERASE = 11;

	private final int MI_SELECT_LEVEL = 12;

	private final int MI_MENU = 13;

	private final int MI_RESTART = 14;

	private final int MI_RECORDS = 15;

	private final int MI_STATISTIC = 16;

	private final int aMI = MI_STATISTIC + 1;

	private int mIcoAW = aMI;

	private int barAW = 3;

	/**
	 * System font passed to Uni.initUni; game text itself is drawn with the bitmap fonts in fnt.
	 */
	static Font font;

	/**
	 * The worker thread, created in the constructor and started by game_start.
	 */
	static Thread thread;

	/**
	 * Makes this canvas current on the application's Display and starts the worker thread. It must
	 * be called only once, because a Thread cannot be started twice.
	 */
	public final void game_start()
	{
		Display.getDisplay(NET_Lizard.instance).setCurrent(this);
		thread.start();
	}

	/**
	 * Creates the worker thread without starting it and sets the icon and bar grid sizes.
	 * Screen-dependent setup waits for initCanvas, which run() calls first.
	 */
	public Game()
	{
		mIcoAH = 1;
		mIcoAmount = mIcoAW*mIcoAH;
		bIcoMenuMainTiny = false;
		barAH = 1;
		barAmount = barAW*barAH;
		keys_cheat = new int[] {KEY_NUM1, KEY_NUM2, KEY_NUM3, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9, '*', '0', '#'};
		FLOAT_PARAM = 8;
		fl = getFloat(1);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		thread = new Thread(this);
	}

	/**
	 * Caches the canvas size, its halves and its third, then creates the fonts. Everything that
	 * uses width or height depends on this running first, which run() ensures.
	 */
	public final void initCanvas()
	{
		width = getWidth();
		height = getHeight();

		width2 = width/2;
		height2 = height /2;
		width3 = width / 3;

		Uni.initUni(this, width, height, font);

		createFonts();
	}

	/**
	 * Loads the string table str from the packed text file. A missing file quits the application
	 * and sets bExitApplication, so that run() stops. Otherwise it measures the widest entry in
	 * groups 1 (menu) and 2 (console), and runConsole uses the menu width to size the console.
	 */
	private static void loadTexts()
	{
		str = Uni.uni.load_mmstring(Uni.int_to_str(S__TT_PNG));
		if (str == null)
		{
			NET_Lizard.quitApp();
			Game.bExitApplication = true;
		}
		else
		{
			for (int b = 1; b <= 2; b ++)
			{
				int max_w = 0;
				String[] str_s = str[b];
				for (int j = 0; j < str_s.length; j ++)
				{
					int ww = fnt[Game.F_MAIN].stringWidth(str_s[j]);
					if (ww > max_w)
					{
						max_w = ww;
					}
				}
				switch (b)
				{
					case 1:
						Game.menuItemW = max_w;
						break;
					case 2:
						Game.consoleItemW = max_w;
						break;
				}
			}
		}
	}

	
	/**
	 * Counts numbered sound files by probing name0, name1 and so on, each with .mid, .amr, .mp3
	 * and .wav, and stops at the first index where none exists. For example, with /0.mid and
	 * /1.amr present and nothing for 2, the result is 2.
	 */
	static int getAmountSounds(String name)
	{
		int amountSounds = 0;
		while (true)
		{
			int sizSnd = Uni.uni.getFileSize(name + amountSounds + ".mid");
			if (sizSnd <= 0)
			{
				sizSnd = Uni.uni.getFileSize(name + amountSounds + ".amr");
			}
			if (sizSnd <= 0)
			{
				sizSnd = Uni.uni.getFileSize(name + amountSounds + ".mp3");
			}
			if (sizSnd <= 0)
			{
				sizSnd = Uni.uni.getFileSize(name + amountSounds + ".wav");
			}
			if (sizSnd <= 0)
				break;
			amountSounds ++;
		}
		return amountSounds;
	}

	/**
	 * Music files are /mm0, /mm1 and so on, and effects are /0, /1 and so on. Music in play is
	 * offered only when at least one music file exists; sound is offered at all when /mm.mid or
	 * any numbered file exists.
	 */
	private static void initMusicInfo()
	{
		aGameMusic = getAmountSounds("/mm");
		aGameSound = getAmountSounds("/");
		PORT_MUSIC_IN_GAME = aGameMusic != 0;
		PORT_SOUND = Uni.uni.getFileSize("/mm.mid") > 0 || aGameSound != 0 || aGameMusic != 0;
	}

	/**
	 * Loads the screen-sized splash background once. A failed load leaves it null, which
	 * RUN_SPLASH treats as having no splash.
	 */
	private final void loadSplash(boolean with_or_f)
	{
		if (or == null)
		{
			try
			{
				or = Uni.create_image_back_size_scr_prop(Uni.int_to_str(S__OR));
			}
			catch (Exception e){}
			catch (OutOfMemoryError e)
			{
				or = null;
			}
		}
		if (with_or_f)
		{
			loadOR_F(false);
		}
	}

	/**
	 * Loads the title overlay images. The menu loads only slot 2; the splash screens load slots 0
	 * and 1. Each loaded slot gets a starting offset (height2 for slot 2, width for the others),
	 * which mathOR_F_PianoMove reduces to 0 so the image slides in. Images wider than the screen
	 * are scaled to its width, keeping their proportions.
	 */
	private final void loadOR_F(boolean b_menu)
	{
		if (!isCannotTryLoadToHeap())
		{
			or_f = new Image[3];
			c_or_f = new float[or_f.length];
			int i_start = 0;
			if (b_menu)
			{
				i_start = or_f.length - 1;
			}
			int plus = 2;
			if (b_menu)
			{
				plus = 1;
			}
			for (int i = i_start; i < i_start + plus; i ++)
			{
				try
				{
					or_f[i] = Uni.createImage(Uni.int_to_str(S__OR_F_PNG) + (i + 1));
				}
				catch (OutOfMemoryError e)
				{
					setSmallHeap();
					or_f = null;
					break;
				}
				if (or_f != null && or_f[i] != null)
				{
					if (i == 2)
					{
						c_or_f[i] = height2;
					}
					else
					{
						c_or_f[i] = width;
					}
				}
				if (or_f != null && or_f[i] != null && (or_f[i].getWidth() > width))
				{
					try
					{
						or_f[i] = Uni.resizeImage(or_f[i], 0, 0, or_f[i].getWidth(), or_f[i].getHeight(), width, (or_f[i].getHeight()*width)/or_f[i].getWidth(), 0, true, true);
					}
					catch (OutOfMemoryError e)
					{
						setSmallHeap();
					}
				}
			}
		}
	}

	/**
	 * Loads theme 0 as a screen-sized image; the num argument is not read.
	 */
	private final void loadThemes(int num)
	{
		if (themeImg_cur == null)
		{
			try
			{
				themeImg_cur = Uni.create_image_back_size_scr_prop(Uni.int_to_str(S__TH) + '0');
			}
			catch (Exception e){}
			catch (OutOfMemoryError e)
			{
				themeImg_cur = null;
			}
		}
	}

	private final void disposeThemes(int num)
	{
		themeImg_cur = null;
	}

	/**
	 * Copies an image onto a new image of the same size filled with black, so transparent pixels
	 * come out black. Returns null for null.
	 */
	static final Image mut_Image(Image img_mut)
	{
		if (img_mut == null)
			return null;
		Image img = Image.createImage(img_mut.getWidth(), img_mut.getHeight());
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, img_mut.getWidth(), img_mut.getHeight());
		g.drawImage(img_mut, 0, 0, Graphics.LEFT|Graphics.TOP);
		return img;
	}

	/**
	 * Fills the area with rgb, draws the splash image at the top-left, then the title overlay at
	 * or_f_y.
	 */
	private final void drawOR(Graphics g, int x_or, int y_or, int w_or, int h_or, int rgb)
	{
		g.setClip(x_or, y_or, w_or, h_or);
		g.setColor(rgb);
		g.fillRect(x_or, y_or, w_or, h_or);
		if (or != null)
		{
			g.drawImage(or, 0, 0, Graphics.LEFT|Graphics.TOP);
		}
		drawOR_F(g, width2, or_f_y, Graphics.TOP|Graphics.HCENTER);
	}

	/**
	 * Slides each overlay offset toward 0 at width/600 or width/2000 pixels per millisecond,
	 * clamped at 0. At width 240 the faster rate is 0.4 px/ms, so a 240-pixel slide takes about
	 * 600 ms.
	 */
	private final void mathOR_F_PianoMove(long time_delta)
	{
		float kof = width / 600.0F;
		float fl_c = time_delta*kof;
		kof = width / 2000.0F;
		float fl_c2 = time_delta*kof;
		for (int i = 0; i < c_or_f.length; i ++)
		{
			if (c_or_f[i] > 0)
			{
				// the image with index 2 slides at the slower speed
				if (i == 2)
				{
					float fl_c_copy = fl_c2;
					fl_c2 = fl_c;
					fl_c = fl_c_copy;
				}
				c_or_f[i] -= fl_c;
				if (c_or_f[i] < 0)
				{
					c_or_f[i] = 0;
				}
			}
		}
	}

	/**
	 * On the sound prompt, splash and press-5 screens (paintItem 3, 4, 8), slot 0 slides in from
	 * the left and slot 1 from the right, with slot 1 bottom-aligned to the bottom of slot 0. On
	 * every other screen, slot 2 slides down from above.
	 */
	private final void drawOR_F(Graphics g, int x_or, int y_or, int anc)
	{
		if (or_f != null)
		{
			switch (paintItem)
			{
				case 3:
				case 4:
				case 8:
					if ((or_f[0] != null) && (or_f[1] != null))
					{
						g.drawImage(or_f[0], x_or - (int) c_or_f[0], y_or, Graphics.TOP|Graphics.HCENTER);
						int ami = or_f[0].getHeight();
						g.drawImage(or_f[1], x_or + (int) c_or_f[1], y_or + ami, Graphics.BOTTOM|Graphics.HCENTER);
					}
					break;
				
				default:
					if (or_f[2] != null)
					{
						g.drawImage(or_f[2], x_or, y_or - (int) c_or_f[2], Graphics.TOP|Graphics.HCENTER);
					}
					break;
			}
		}
	}

	/**
	 * Draws the theme image, or fills the screen with rgb when no theme is loaded.
	 */
	private final void drawThemes(Graphics g, int rgb)
	{
		if (themeImg_cur != null)
		{
			g.drawImage(themeImg_cur, 0, 0, Graphics.LEFT|Graphics.TOP);
		}
		else
		{
			g.setColor(rgb);
			g.fillRect(0, 0, width, height);
		}
	}

	/**
	 * Sleeps for ti minus ti_sysPaint milliseconds when that is positive. loadGame passes (now +
	 * 100, now) for a fixed 100 ms pause.
	 */
	static void delay(long ti, long ti_sysPaint)
	{
		if (ti_sysPaint < ti)
		{
			try
			{
				Thread.sleep(ti - ti_sysPaint);
			}
			catch (Exception e){}
		}
	}

	/**
	 * Fades the logo with A as the step. With a positive A, Alpha starts at 255 and falls by A
	 * until it goes below 0; with a negative A, it starts at 0 and rises past 255. Each step
	 * repaints and waits until 50 ms have passed; with A = 10 that is 26 steps, about 1.3 s.
	 * Nothing happens without alpha support.
	 */
	private final void runLogoAlpha(int A)
	{
		if (bWithAlpha)
		{
			if (A > 0)
			{
				Alpha = 255;
			}
			else
			{
				Alpha = 0;
			}
			while ((Alpha >= 0) && (Alpha <= 255))
			{
				timerLogoEnd = System.currentTimeMillis();
				Alpha = Alpha - A;
				screen();
				long ti = System.currentTimeMillis();
				if (ti - timerLogoEnd < 50)
					try
					{
						Thread.sleep(50 - (ti - timerLogoEnd));
					}
					catch (Exception e){}
			}
		}
	}

	/**
	 * Touch stays on only when the port allows it and the canvas reports pointer events.
	 */
	private final void RUN_TOUCH_SCREEN()
	{
		if (PORT_TOUCH_SCREEN)
		{
			PORT_TOUCH_SCREEN = hasPointerEvents();
		}
		bTouchScreen = PORT_TOUCH_SCREEN;
	}

	/**
	 * Shows the logo screen (paintItem 13): the logo is scaled to the screen width, faded in, and
	 * kept up while run_logo_loader performs the startup loading, then faded out and dropped. The
	 * options are then saved. Any exception quits the application.
	 */
	private final void RUN_LOGO()
	{
		paintItem = 13; // logo
		try
		{
			Image lz = Uni.createImage(Uni.int_to_str(S__LZ) + Uni.int_to_str(S__PNG));
			int scrW = width;
			if (lz.getWidth() > scrW)
			{
				lz = Uni.resizeImage(lz, 0, 0, lz.getWidth(), lz.getHeight(), scrW, (lz.getHeight()*scrW)/lz.getWidth(), 0, false, true);
			}
			logo = lz;
			logoW = logo.getWidth(); logoH = logo.getHeight();

			logoW = (logoW > width) ? width : logoW;
			logoH = (logoH > height) ? height : logoH;

			runLogoAlpha(10);

			run_logo_loader();

			runLogoAlpha(-10);
			logo = null;
			rmsSave((byte)0);
		}
		catch (Exception e)
		{
			NET_Lizard.quitApp();
			Game.bExitApplication = true;
		}
	}

	/**
	 * Runs startup loading as width/4 logo loader steps, one logoLoader call per step, and spreads
	 * them over about 4 s. At width 240 that is 60 steps of about 66 ms. Steps 0 to 9 need a
	 * screen at least 40 pixels wide. At the end, lz_n is set to width, which hides the progress
	 * bar.
	 */
	final void run_logo_loader()
	{
		lz_n = 0;
		try
		{
			loader_str = Uni.createImage(Uni.int_to_str(ld_png));
		}
		catch (Exception e){}
		long timeNow = System.currentTimeMillis();
		long timePrev = timeNow;
		int timeAll = 4000;
		// spread the loader animation over about timeAll milliseconds
		int timeAllStep = timeAll / ((width >> 2) - lz_n);
		while (lz_n < (width >> 2))
		{
			logoLoader(lz_n);
			screen();
			try
			{Thread.sleep(7);}
			catch (Exception e){}
			lz_n ++;
			timeNow = System.currentTimeMillis();
			if (timeNow - timePrev < timeAllStep)
			{
				try
				{
					Thread.sleep(timeAllStep - (timeNow - timePrev));
				}
				catch (Exception e){}
			}
			timePrev = timeNow;
		}
		lz_n = (short) width;
		loader_str = null;
	}

	/**
	 * Chooses the layout pack from the width of sprite 1 (12, 16, 36, 48 or 72 gives packs 2, 1,
	 * 3, 4 and 5, anything else pack 0) and sets the sizes that depend on it. Loader step 3 later
	 * overwrites CELL_W and CELL_H with sprite 1's own size.
	 */
	private final void loadPackVariables()
	{
		if (sprCW[1] == 12)
			pack = 2;
		else if (sprCW[1] == 16)
			pack = 1;
		else if (sprCW[1] == 36)
			pack = 3;
		else if (sprCW[1] == 48)
			pack = 4;
		else if (sprCW[1] == 72)
			pack = 5;
		else
			pack = 0;

		switch (pack)
		{
			case 0:
				deltaItemW = 32;
				CELL_H = 20;
				CELL_W = 20;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 3;
				selLevBlockPadd = 2; // выступ квадратика селектора уровней
				cursorPadd = 2;
				minParticleOnBlock = 3;
				maxParticleOnBlock = 8;
				break;
			case 1:
				deltaItemW = 20;
				CELL_H = 21;
				CELL_W = 21;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 2;
				selLevBlockPadd = 1; // выступ квадратика селектора уровней
				cursorPadd = 1;
				minParticleOnBlock = 3;
				maxParticleOnBlock = 6;
				break;
			case 2:
				deltaItemW = 14;
				CELL_H = 16;
				CELL_W = 16;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 1;
				selLevBlockPadd = 0; // выступ квадратика селектора уровней
				cursorPadd = 1;
				minParticleOnBlock = 2;
				maxParticleOnBlock = 5;
				break;
			case 3:
				deltaItemW = 45;
				CELL_H = 45;
				CELL_W = 45;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 5;
				selLevBlockPadd = 2; // выступ квадратика селектора уровней
				cursorPadd = 3;
				minParticleOnBlock = 4;
				maxParticleOnBlock = 9;
				break;
			case 4:
				deltaItemW = 55;
				CELL_H = 59;
				CELL_W = 59;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 6;
				selLevBlockPadd = 3; // выступ квадратика селектора уровней
				cursorPadd = 4;
				minParticleOnBlock = 4;
				maxParticleOnBlock = 9;
				break;
			case 5:
				deltaItemW = 70;
				CELL_H = 96;
				CELL_W = 96;
				pPadd = fnt[Game.F_MAIN].stringWidth("0");
				pBorder = 6;
				selLevBlockPadd = 4; // выступ квадратика селектора уровней
				cursorPadd = 6;
				minParticleOnBlock = 5;
				maxParticleOnBlock = 10;
				break;
		}
		// Runs after pack is chosen because font spacing depends on the pack.
		initFontParam();
	}


    /**
     * True when no options record existed at startup (rmsLoad(0)). initThemesInfo then probes the
     * background files; otherwise the theme list comes from the record.
     */
    static boolean firstLoad;

	/**
	 * -1 until test_alfa has run, then 0 or 1.
	 */
	int tst_alfamem = -1;

	/**
	 * paint and paint0 draw nothing while this is true; run() clears it as its first step.
	 */
	boolean stpnt = true;

	String data_time_txt;

	
    public static boolean PORT_SOUND = true;

      
	/**
	 * Target frame length in milliseconds for the game loop, the level select and the statistics
	 * screens.
	 */
	private static long sleepTime = 30;

	
	/**
	 * Whether translucent fills are used; run() replaces it with the result of test_alfa. Without
	 * it, fades are skipped and panels use plain fills.
	 */
	public static boolean bWithAlpha = true;

	
    static boolean demo = false;

    
    /**
     * Taken from the application property SiteURL, or else MIDlet-Info-URL. When set, the menu
     * offers item 28, which opens it.
     */
    static String SiteURL = null;

      /**
       * True while the pause console is open or about to open; run() starts runConsole on its next
       * pass.
       */
      public  static boolean console;

	/**
	 * Last key code, either from keyPressed (after keyCalcF) or made up by touch handling. The
	 * loop of the current screen acts on it and sets it back to 0.
	 */
	static int key = 0;

	
	/**
	 * Fade level from 0 to 255 for the logo, splash and sound prompt. At 255 those screens draw
	 * nothing; strictly between 0 and 255 they are covered with black at this alpha.
	 */
	static int Alpha;

	 /**
	  * True once a frame has seen the current touch state (set by obrob_pnt). A release arriving
	  * after that clears a_pnt at once; a release arriving before it is deferred through rls_pnt.
	  */
	 static boolean obrob_pnt = false;

	    /**
	     * Whether width is greater than height, refreshed by screen() every frame.
	     */
	    static boolean gorizontal_screen = false; 

       private static boolean bExitApplication;

    /**
     * Sprite table from loadSpriteTable, one entry per sprite: source x and y, width and height,
     * draw offsets, and sheet index. The width of sprite 1 selects the pack and CELL_W.
     */
    static int[] sprCW;

    static int[] sprCH;

    /**
     * Up to 20 sprite sheets, indexed by the sheet column of the sprite table; slot 0 holds the
     * current map sheet.
     */
    static Image[] sprImg;

    /**
     * Digits filled by getTime for drawing. They are created at loader step 5, so getTime must not
     * run before that step.
     */
    static int[] iHeroSeconds;

    static int[] iHeroMinutes;

    /**
     * aThemes counts the background images found, arrThemes lists their numbers, and curThemes is
     * the last index chosen by loadFonGame. The first two are saved with the options.
     */
    static int aThemes;

    static int curThemes;

    static int[] arrThemes;

    /**
     * 0 or 100 when set from the menu or the sound prompt; when no options record exists, rmsLoad
     * takes its value from Snd2.volume.
     */
    public static int soundVolume;

    
        /**
         * aLevelOnLocation starts at 9 and is replaced by columns × rows in initSelBlocksPosition.
         * BLOCK_HMIN, BLOCK_HMAX, BLOCK_H2 and BLOCK_FLY_H are 1/4, 3/4, 1/2 and 1/3 of CELL_H;
         * with CELL_H 20 they are 5, 15, 10 and 6.
         */
        static int aLevelOnLocation = 9, CELL_W, CELL_H, BLOCK_HMIN, BLOCK_HMAX, BLOCK_H2, BLOCK_FLY_H, recordPoint, maxLevel, maxLocation, c_soft_flash_delta, soar_amplituda, cPress5;

    /**
     * Size of the options record, (maxLevel << 1) + 48, growing by two bytes per level for the two
     * per-level flag arrays. It must match the size used when the record was written.
     */
    private static int sizeRMS_Opt;

	private static int width, height;

	private static long timerLogoStart, timerLogoEnd;

	private static long timerStart, timerMath, timeMath, timerPaint, timePaint, timeFrame;

	
    /**
     * Stars earned per level, 0 to 3, set from getLevelStars when a level is finished.
     */
    public int[] heroRecord;

    /**
     * Time in seconds of the latest finished run of each level. 0 means never finished, which
     * getLevelStars turns into no stars.
     */
    public int[] heroRecordTime;

    /**
     * Spacing between the three sparkle dots of a link: a third of a cell in each direction.
     */
    private int zasvetkaDX, zasvetkaDY;

    /**
     * Pool of BLOCK_MAX_AMOUNT Block objects created once at loader step 3 and reset for each
     * level. Only the first aBlock entries are live.
     */
    private Block[] BLOCK;

    /**
     * Per-level flags saved with the options. An open level can be selected; a done level has been
     * won at least once, which is what tryOpenNewLevels and the bonus count use.
     */
    private boolean[] levelOpen;

    private boolean[] levelDone;

    /**
     * Distance a closing tip or message slides away, in pixels; it is set to the screen height.
     */
    private float listGetAwayGoal;

    private Image fonGame;

    private Image or;

    /**
     * Title overlay images: slots 0 and 1 are the splash halves and slot 2 is the menu title.
     * c_or_f holds each slot's remaining slide offset.
     */
    private Image[] or_f;
    private float[] c_or_f;
    private Image themeImg_cur;

    private Image[] blockImg;

    private Image[] cufruImg;

    private Image[] starBigImg;

    private Image starExpImg;

    private Image[] zasvetkaImg;

    /**
     * Title images indexed by LBL_, loaded per screen by loadLabelImages.
     */
    public Image[] labelImg;

    String[] rot_screen_txt;

    /**
     * Offsets for the debug screen paging in my_translate, applied in paint while
     * CHEAT_MOVE_SCREEN is set.
     */
    private int translatex, translatey;

    int c_year, c_month, c_date, c_chas, c_min, c_sec;

        
        /**
         * When set, run() performs the loader steps directly and skips the logo, the splash and
         * the press-5 screen.
         */
        static boolean CHEAT_WITHOUT_LOGO;


/**
 * Performs one startup loading step; the order matters. Step 0 reads the sprite table, which steps
 * 2 and 3 need. Step 3 reads the level pack and sizes every per-level array, which steps 4 and 7
 * fill from storage. Step 4 also sets firstLoad, which the theme probing in steps 10 to 19 needs.
 * Steps 5 to 9 set softkey sizes, sound probing, records, volume and arrows.
 */
private final void logoLoader(int iter) {
                switch (iter) {
                  case 0: loadSpriteTable(); load_cu(); break;
    case 1:  loadListFonImage(); break;
                    case 2: loadPackVariables(); break;


    case 3: {
                byte[] arr = Uni.uni.load_pack(Uni.int_to_str(S__LEV), -1);
    // Whole levels in the pack, and pages of aLevelOnLocation levels rounded up; for example, 800
    // bytes give 10 levels and 2 pages of 9.
    maxLevel = (arr.length/LEVEL_SIZE);
    maxLocation = maxLevel/aLevelOnLocation;
    if (maxLevel%aLevelOnLocation!=0) maxLocation++;
       initStatPageParam(4);

                         // Blocks
                        CELL_W = sprCW[1];
                        CELL_H = sprCH[1];
                        // Measures the loader bar image, so load_1 must exist and be at least 3
                        // pixels tall for the wave table to build.
                        initArrLoaderBlockH();
                        BLOCK_HMIN = CELL_H>>2;
                        BLOCK_HMAX = CELL_H - (CELL_H>>2);
                        BLOCK_H2 = CELL_H>>1;
                        BLOCK_FLY_H = CELL_H/3;
                        zasvetkaDX = CELL_W/3;
                        zasvetkaDY = CELL_H/3;
                        heroRecord = new int[maxLevel];
                        heroRecordTime = new int[maxLevel];
                        c_soft_flash_delta = 210;


    // Fresh progress arrays with only the first three levels open. rmsLoad(0) at the next step
    // replaces them with the saved copies when a record exists.
    levelOpen = new boolean[maxLevel];
    levelDone = new boolean[maxLevel];
    
    
    for(int i=0; i<3; i++){
        levelOpen[i] = true;
    }

                
                listGetAwayGoal = height;
        sizeRMS_Opt = (maxLevel<<1)+48;
        soar_amplituda = fnt[F_MAIN].getHeight()>>2;

                       BLOCK = new Block[BLOCK_MAX_AMOUNT];
                       for (int i=0; i<BLOCK_MAX_AMOUNT; i++) BLOCK[i] = new Block();

                            break;
    }

                    // Starts the sound system if needed, then loads the options, which replace the
                    // defaults set in step 3.
                    case 4: if (Snd2.snd2==null) Snd2.soundStart(NET_Lizard.game);
                            rmsLoad((byte) 0);
                            break;

                    case 5: 
    int fontH = fnt[F_MAIN].getHeight();
    iHeroSeconds = new int[2];
    iHeroMinutes = new int[2];
    // Default softkey size, one third of the screen wide and 1.5 font lines tall, used until
    // loadSoftImages finds the strip image.
    softW = width/3;
    softH = fontH + (fontH>>1);
    loadSoftImages(); break;

    case 6: initMusicInfo(); break;
    
    case 7: rmsLoad((byte) 1); break;
    
    case 8: setSoundVolume(soundVolume); break;
    case 9: loadArrows(); break;

    // Steps 10 and above probe background images on first run only.
    default: {
        initThemesInfo(iter);
    }
    
    }
}

private void initThemesInfo(int iter) {
    
    // On first run, step 10 clears the list and steps 10 to 19 each test one bgN.jpg, adding N to
    // arrThemes when it loads. Later runs keep the saved list, so this depends on rmsLoad(0)
    // having set firstLoad at step 4.
    if (firstLoad) {   
        if (iter >= 10) {
    
    // themes
    if (iter == 10) {
    aThemes = 0;
    curThemes = 0;
    arrThemes = new int[10];
    }
    
    // each step probes one background image and remembers the ones that exist
    int len = 1;
    int st = (iter - 10)*len;

    boolean b_res;
    for(int i=st; i<10 && len!=0; i++, len--) {
    try {
            fonGame = Uni.createImagePJ(Uni.int_to_str(S__BG)+i+".jpg");
    } catch (Exception ex) {
            

    } catch (OutOfMemoryError e) {
    }
    b_res = fonGame!=null;
    fonGame = null;
    if (b_res) {
        arrThemes[aThemes++] = i;   
    }

        
    }
    
    }  
    
    }       
    
}

/**
 * Shows the splash (paintItem 4): fades in, then lets the halves slide for one second. Returns
 * false when the splash image is missing, and run() then skips the press-5 screen.
 */
private final boolean RUN_SPLASH() {
boolean b_splash = false;
   paintItem=4;

                                // loadSplash
                                loadSplash(true);
                                loadSpriteImages(4, true);

        b_splash = true;

    runLogoAlpha(10);

    if (or!=null) {
    timerLogoStart = System.currentTimeMillis();
    long t = System.currentTimeMillis();
                    do {
                        long t_cur = System.currentTimeMillis();
                        long t_frame = t_cur-t;
                        t = t_cur;

                        screen();
                        mathOR_F_PianoMove(t_frame);

                        timerLogoEnd = System.currentTimeMillis();
                        try { Thread.sleep(50); } catch(Exception e) { }
                    }while(timerLogoEnd - timerLogoStart < 1000);
    }
    else b_splash = false;
    return b_splash;
}

/**
 * Waits on the splash for a key (paintItem 8). cPress5 blinks the text: drawPress5 shows it while
 * the counter is above 5 and resets it after 20, so the text is visible for about 15 of every 21
 * frames. A tap sets key '5'; a confirming key sets cPress5 to -1 to hide the panel for the last
 * frame, then ends the loop by setting paintItem to 0.
 */
private final void RUN_PRESS_5() {
                    cPress5 = 0;
                    paintItem=8;
                    loadSpriteImages(8, true);
                        int w = width - (fnt[F_BIG].stringWidth("0")<<1);
                    String text;
                    if (bTouchScreen) text = str[0][12];
                    else text = str[0][9];
                        listStr = Uni.uni.sorter(text, fnt[F_BIG], w, true);

                    obrob_pnt();   key=0;
                    long t = System.currentTimeMillis();
while(paintItem==8){
    long t_cur = System.currentTimeMillis();
    long t_frame = t_cur-t;
    t = t_cur;


    cPress5++;
    screen();
    mathOR_F_PianoMove(t_frame);
    switch(key){
                       case -7: case -6: case -5: case KEY_NUM5:
                                case KEY_POUND: cPress5 = -1; screen(); paintItem = 0; key=0; break;
    }
    try { Thread.sleep(50);
                    } catch(Exception e) { }
}

}

/**Activate Sound
 */
 private final void RUN_ACTIVATE_SOUND() {
                // Asks whether to turn sound on (paintItem 3). Keys -7, -4, '6' and '#' turn it
                // off; -5, -3, -6, '5' and '4' turn it on. activateSound sets paintItem to 0,
                // which ends the loop.
                paintItem=3;
                loadSpriteImages(paintItem, true);
                                if (or==null) loadSplash(true);
                                if (or==null) Alpha=0;
                          
                  int w = width - (fnt[F_BIG].stringWidth("0")<<1);
                  listStr = Uni.uni.sorter(str[0][0], fnt[F_BIG], w, true);
                  obrob_pnt();
                  key = 0;
                  // The softkeys start one softkey width off-screen in fixed point and slide in
                  // through drawSoftkeys.
                  soft_shift_x = getFloat((softW));
                  long t = System.currentTimeMillis();
while(paintItem==3){
                try{
    long t_cur = System.currentTimeMillis();
    long t_frame = t_cur-t;
    t = t_cur;

    screen();
    mathOR_F_PianoMove(t_frame);
    switch(key){
                          case KEY_NUM6: case -7: case -4: case KEY_POUND:
                                        pressSoftkey2(key); 
                                        activateSound(false);
                                        break;

                          case -5: case -3: case KEY_NUM5: case KEY_NUM4: case -6:
                                        pressSoftkey2(key); 
                                        activateSound(true);
                                        break;
    }

    Thread.sleep(50);

}catch(Exception e) { }
                  
}
 }

         private boolean bMessage;

         /**
          * Softkey size. It defaults to a third of the width and 1.5 font lines, and becomes the
          * strip frame size once soft-knp loads. hudH copies softH.
          */
         public int softW,
                            softH;

 /**
  * Centres a translucent panel of the wrapped prompt text over the splash. The panel height is dh
  * + n × (fontH + dh); with fontH 12 and 3 lines that is 6 + 3 × 18 = 60.
  */
 private final void drawActivateSound(Graphics g, boolean b_with_text) {
int nFnt = F_BIG;
drawOR(g, 0, 0, width, height, 0x8DCF);
int fontH = fnt[nFnt].getHeight();
int dh = fontH>>1;
int h = dh ;

int size = listStr.length;
for (int i=0;i<size;i++) {
h+=fontH+dh ;
}

int y = (height>>1)-(h>>1); 
if (b_with_text) {
                            //Message
                  fillRect(g, 0, y, width, h, 0, 0xc0);
                                  y+=(fontH>>1)+dh;
                            for (int i=0;i<size;i++, y+=fontH+dh) {
                            fnt[nFnt].drawString(g, listStr[i], (width>>1), y, Graphics.HCENTER|Graphics.VCENTER);
                            }
                          }


    // A tap anywhere counts as '5', which turns sound on.
    if (test_pnt_clik(0, 0, width, height)) { key = KEY_NUM5; vibra_l = true; }
    drawSoftkeys(g, SOFT_OK, SOFT_EXIT);

}

    /**
     * Formats the current time as dd/mm/yyyy hh:mm and keeps it in data_time_txt. Years below 1000
     * are padded and given a leading 2.
     */
    private final String date_time() {
        calen();
        time();
        String date = ""+c_date;
        if (c_date < 10) date = "0"+date;
        String month = ""+c_month;
        if (c_month < 10) month = "0"+month;
        String year = ""+c_year;
        if (c_year < 10) year = "0"+year;
        if (c_year < 100) year = "0"+year;
        if (c_year < 1000) year = "2"+year;
        String chas = ""+c_chas;
        if (c_chas < 10) chas = "0"+chas;
        String min = ""+c_min;
        if (c_min < 10) min = "0"+min;
        return data_time_txt = date+"/"+month+"/"+year+" "+chas+":"+min;
    }

    /**
     * Reads the current year, month (converted to 1–12) and day into c_year, c_month and c_date.
     */
    private final int calen() {
        Calendar clk = Calendar.getInstance();
        int year = clk.get(Calendar.YEAR);
        int month = clk.get(Calendar.MONTH);
        month = month_in_year(month);
        int date = clk.get(Calendar.DATE);
        c_year = year;
        c_month = month;
        c_date = date;
        return year*512 + month*16 + date;
    }

    private final int time() {
        Calendar clk = Calendar.getInstance();
        int chas = clk.get(Calendar.HOUR_OF_DAY);
        int min = clk.get(Calendar.MINUTE);
        int sec = clk.get(Calendar.SECOND);
        c_chas = chas;
        c_min = min;
        c_sec = sec;
        return 0;
    }

    // zero-based calendar month to 1..12
    private final int month_in_year(int inp) {
        int i = 1;
        switch (inp) {
            case 0: break;
            case 1: i = 2; break;
            case 2: i = 3; break;
            case 3: i = 4; break;
            case 4: i = 5; break;
            case 5: i = 6; break;
            case 6: i = 7; break;
            case 7: i = 8; break;
            case 8: i = 9; break;
            case 9: i = 10; break;
            case 10: i = 11; break;
            case 11: i = 12; break;
            default: i = 0; break;
        }
        return i;
    }

/**
 * Record helpers for a single local record slot: its score is recordPoint and its name is empty.
 */
static final int kvo_records() {
return 1;
}

final String name_level(int lev) {
return ""+str[0][4]+" "+(lev+1);
}

static final int in_records_score(int pos) {
return recordPoint;
}

static final String in_records_name(int lev) {
return "";
} 

 

static void ris_shapka(Graphics g) {
}





     // checks once whether semi-transparent filling really works on this device
     final boolean test_alfa() {
         // Draws black at alpha 127 over a white pixel and reads back the blue channel. A true
         // blend gives about 128, so values from 97 to 159 pass, and the display must also report
         // more than two alpha levels. The result is cached in tst_alfamem.
         if (tst_alfamem < 0) {
             tst_alfamem = 0;
try {
         Image tst = Image.createImage(1, 1);
         Graphics t = tst.getGraphics();
         t.setColor(0x00FFFFFF);
         t.fillRect(0, 0, 1, 1);
         fillRectAlfaF(t, 0, 0, 1, 1, 0, 127);
         int[] imin = new int[1];
         tst.getRGB(imin, 0, 1, 0, 0, 1, 1);
         int aa = (imin[0])&(0xFF);
         if (aa > 96 && aa < 160) tst_alfamem = 1;
         if (tst_alfamem > 0 && Display.getDisplay(NET_Lizard.instance).numAlphaLevels() > 2) tst_alfamem = 1; else tst_alfamem = 0;
} catch (Exception ex) { tst_alfamem = 0; }
         }
         return tst_alfamem>0;
     }




    /**
     * Reads a big-endian 32-bit int from four bytes; for example, {0, 0, 1, 2} gives 258.
     */
    static int getInt(byte[] arr, int index) {
        return ((arr[index]&0xFF)<<24)+((arr[index+1]&0xFF)<<16)+((arr[index+2]&0xFF)<<8)+(arr[index+3]&0xFF);
    }

    
    /**
     * Worker thread body. It initialises the canvas and the demo and records helpers, loads the
     * texts, then runs the startup screens. After that it alternates between the menu or the
     * console and the game loop until bExitApplication is set, and finally closes sound and quits.
     */
    public final void run() {
                stpnt = false;
                          bExitApplication = false;
                         initCanvas();
                         Secur_Dem.createSecur(this, fnt[0]);
                         demo = Secur_Dem.testMainDemo(demo);
                         if (Secur_Dem.exitGame()) NET_Lizard.quitApp();
                         else {
                                if (SiteURL == null) try { SiteURL = NET_Lizard.instance.getAppProperty("SiteURL"); } catch (Exception e) { }
                                if (SiteURL == null) try { SiteURL = NET_Lizard.instance.getAppProperty("MIDlet-Info-URL"); } catch (Exception e) { }

                        MyRecords.createRecords(this, fnt[F_BLUE]);
                            
                        // Keeps translucency only where a test blend works; any failure turns it
                        // off.
                        if (bWithAlpha) try { bWithAlpha = test_alfa(); } catch (Exception ex) { bWithAlpha = false; }

                            // load Texts
                            loadTexts();

                            // loadTexts sets this when the string table is missing; the thread
                            // then stops before any screen runs.
                            if (bExitApplication) return;
                            RUN_TOUCH_SCREEN();

                                        // ------------------------------ Logo -----------------------------------
                            if (CHEAT_WITHOUT_LOGO) {
                                // Performs the loader steps directly; steps above 19 fall through
                                // to initThemesInfo and change nothing.
                                for(int i=0; i<32; i++) {
                                    logoLoader(i);
                                }

                                rmsSave((byte) 0);
                            
                            }
                                        
                                        else {
                                          RUN_LOGO(); 
                                          if (bExitApplication) return;
                          boolean b_splash = RUN_SPLASH();
                      if (b_splash) RUN_PRESS_5();
                                        }
                                        // ------------------------------ Sound Activate -----------------------------------
                                        if (PORT_SOUND) RUN_ACTIVATE_SOUND();
                                
                                // Frees the splash images before the menu loads its own.
                                or = null;
                                or_f = null;
    
                            drawWait();
                            menu = true;

                            // Each pass runs one modal screen: runMenu or runConsole. Either one
                            // sets game when play should continue, and the loop below then runs
                            // frames until game becomes false again.
                            while(!bExitApplication) {
                                if (menu) { paintItem=1; runMenu(); }
                            else if (console) { paintItem=1; runConsole(); }

                            paintItem=2;
                                long t = System.currentTimeMillis();

// Game loop. Each frame handles the key, advances the state by the milliseconds since the previous
// frame, repaints, then sleeps so that a frame takes at least sleepTime.
while(game){

    // In demo mode, Secur_Dem.dkey_while_iter can end play and send the player back to the menu.
    if (demo) {
        if (Secur_Dem.dkey_while_iter(menu)) { obrob_pnt(); key=0;  game=false; menu=true; break; } 
    }

    // While Secur_Dem.vivBuy() is true the game does not advance; the loop only repaints so that
    // screen can draw itself.
    if (!Secur_Dem.vivBuy()) {
        timerStart = System.currentTimeMillis();

                                                        keyAction();
                                                        // keyRelease came before the key was handled: now
                                                        // that keyAction has seen it, clear it so one short
                                                        // tap acts exactly once.
                                                        if (keyR) { key=0; keyR = false; }
                                                        if (!game) break;


    if (!Secur_Dem.startingBuy()) {
        long t_cur = System.currentTimeMillis();

        // The frame time is measured from the previous frame, so time spent in a blocking dialog
        // inside keyAction is included in the next step.
        math((int)(t_cur-t));
        t = t_cur;

                        timerMath = System.currentTimeMillis();
                        timeMath = timerMath-timerStart;

                        screen();

                        timerPaint = System.currentTimeMillis();
                        timePaint = timerPaint-timerMath;

                        timeFrame = timerPaint - timerStart;

                        try{ Thread.sleep(7); } catch(Exception e) { }

	// Sleeps 7 ms every frame, plus whatever is left of sleepTime, so with sleepTime 30 a 12 ms
	// frame sleeps another 18 ms.
	if (timeFrame < sleepTime) {
                try{ Thread.sleep(sleepTime - timeFrame); } catch(Exception e) { }
	timeFrame = sleepTime;
}

    }

    }
    else { // vivBuy
        repaint();
        serviceRepaints();
        try{ Thread.sleep(7); } catch(Exception e) { }
    }

}
                            }


                            // Reached when bExitApplication is set by the menu, the console or
                            // loadTexts.
                            soundClose();
                            NET_Lizard.quitApp();
        }
    }

        /**
         * Drops the images the game screen draws so the next screen has room to load, and clears
         * the tip and message flags.
         */
        private final void disposeGame() {
            bMessage = false;
            bSovetu = false;
            fonGame = null;
            starBigImg = null;
            starExpImg = null;
            zasvetkaImg = null;
            labelImg = null;
            sprImg = null;
            blockImg = null;
            cufruImg = null;
        }

    /**
     * Requests vibration if any is pending, then repaints synchronously: serviceRepaints returns
     * only after paint has run, so the frame shows the state as it was at this call.
     */
    public final void screen() {
    	vibra_th();
            gorizontal_screen = width > height;

	repaint();
        serviceRepaints();
    }

    /**
     * Translucent fill when alpha is on. Otherwise a solid fill clipped to the rectangle, with the
     * caller's clip restored afterwards.
     */
    static void fillRect(Graphics g, int x, int y, int w, int h, int color, int alfa) {
            if (bWithAlpha) FullCanvas.fillRectAlfaF(g, x, y, w, h, color, alfa);
            else {
				int clpx = g.getClipX(), clpy = g.getClipY(), clpw = g.getClipWidth(), clph = g.getClipHeight();
				g.setColor(color);
				g.setClip(x, y, w, h);
                g.fillRect(x, y, w, h);
				g.setClip(clpx, clpy, clpw, clph);
            }
    }

    
     /**
      * Detects a canvas turned against the physical screen: it is turned when its height is closer
      * to the screen width and its width closer to the screen height. It then paints a message
      * asking the user to turn the device and returns true, so paint0 skips the normal screen.
      */
     private final boolean rot_screen(Graphics g, int col_back, MyFont font) {
                             int tw = getWidth();
                            int th = getHeight();

                            boolean rtscr = Math.abs(getWidthScr()-th) < Math.abs(getWidthScr()-tw) && Math.abs(getHeightScr()-tw)< Math.abs(getHeightScr()-th);
                            if (!rtscr) return false;

                            int W = getWidthScr();
                            int H = getHeightScr();

                                 
                                    // The message comes from the string file rot_scr_err, with an
                                    // English text as fallback; it is wrapped to 3/4 of the screen
                                    // width once and kept.
                                    if (rot_screen_txt == null || rot_screen_txt.length <= 0) try { rot_screen_txt = Uni.uni.sorter(Uni.uni.load_string("rot_scr_err"), font, W*3>>2, true); } catch (Exception e) { }
                                    if (rot_screen_txt == null || rot_screen_txt.length <= 0) try { rot_screen_txt = Uni.uni.sorter("This screen orientation is not supported.  Please adjust your screen position to continue.", font, W*3>>2, true); } catch (Exception e) { }

                                    g.setClip(0, 0, W, H);
                                    g.setColor(col_back);
                                    g.fillRect(0, 0, W, H);

                                    if (rot_screen_txt != null) {
                                            int dy = font.getHeight()*2;
                                            // Centres the lines vertically: n lines take n × dy,
                                            // minus the gap after the last line.
                                            int y = (H-(rot_screen_txt.length*dy-(dy-(font.getHeight()-font.fsy)))) >> 1;

                                            for(int i=0; i<rot_screen_txt.length; i++) {
                                                    int x = (W-font.stringWidth(rot_screen_txt[i])) >>  1;
                                                    font.drawString(g, rot_screen_txt[i], x, y, Graphics.TOP|Graphics.LEFT);
                                                    y+=dy;
                                            }
                                    }
            return true;
        }

     /**
      * Buffering mode decided on the first paint: 0 draws directly, 1 draws into scr_bf and copies
      * it to the screen.
      */
     int screen_buffer = -1;

     Image
        scr_bf = null;

     Graphics
        g_bf = null;

    /**
     * Draws nothing until run() clears stpnt. Any exception in a frame is swallowed so the UI
     * thread keeps running.
     */
    public final void paint(Graphics g) {
        if (!stpnt){ 
            try{
                
                if (CHEAT_MOVE_SCREEN) {
                    g.translate(translatex, translatey);
                }

                if (screen_buffer < 0) {
                        screen_buffer = 0;
                        if (test_fly_port()) if (!isDoubleBuffered()) screen_buffer = 1;
                }

                if (screen_buffer > 0) {
                        if (scr_bf == null) scr_bf = Image.createImage(width, height);
                        if (g_bf == null) g_bf = scr_bf.getGraphics();
                        paint0(g_bf);
                        g.drawImage(scr_bf, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                else paint0(g);
            }catch(Exception ex) { }
        }
    }

    public final void paint0(Graphics g) {
        if (!stpnt) {
            if (rot_screen(g, 0x00FFFFFF, fnt[0])) return;
                paint2(g);
                obrob_pnt();
        }
    }

	/* FIELDS */
	public static boolean PORT_WITH_RECORDS = false;

	/**
	 * Enables the '3' (win now), '7' and '9' (previous and next level) keys in keyAction;
	 * runCredit sets it from a credits code.
	 */
	static boolean CHEAT_GOD = false;

	static boolean CHEAT_ALL_LEVELS = false;

	/**
	 * Draws frame times and memory use in the corner of every frame and forces a garbage
	 * collection each time.
	 */
	static boolean CHEAT_HEAP_DEBUG = false;

	static boolean CHEAT_MOVE_SCREEN = false;

	/**
	 * Set after the first debug frame records total memory, so later frames compare against that
	 * first value.
	 */
	static boolean b_total = false;

	private static int width2;

	private static int height2;

	/**
	 * True while the game loop should run. Menus, the console and hideNotify clear it to hand
	 * control back to run().
	 */
	private static boolean game = false;

	/**
	 * True while the result panel is up. mathTime stops counting, and keyAction moves through the
	 * result items instead of the cursor.
	 */
	static boolean bResult = false;

	/**
	 * Current level, zero-based; rmsSave(3) saves it for continuing later.
	 */
	static int curLevel;

	/**
	 * Master sound switch: playSound and podstilka do nothing while it is false.
	 */
	public static boolean sound;

	/**
	 * 0 in normal running, 1 after hideNotify, 2 after the next showNotify. All sound calls refuse
	 * while it is not 0, and rest_sound resets it at the next key or touch and restarts the menu
	 * music.
	 */
	static int sound_rst = 0;

	/**
	 * Screen being painted: 1 menu or console, 2 game, 3 sound prompt, 4 splash, 5 loader, 6 level
	 * select, 8 press 5, 9 statistics, 10 text list, 11 centred message, 12 wait banner, 13 logo,
	 * 16 new-game warning.
	 */
	public static byte paintItem = 0;

	/**
	 * String table from loadTexts, in groups indexed by the first subscript, such as 1 menu, 2
	 * console, 3 result texts, 5 dialogues, 10 statistic names and 14 softkeys.
	 */
	public static String[][] str=null;

	static boolean bWin;

	/**
	 * True while the credits list is open; keyPressed and touch_cheat2 collect cheat keys only
	 * then.
	 */
	static boolean bCredit;

	/**
	 * keyP is false from keyPressed until a loop handles the key. keyReleased clears the key at
	 * once when it was already handled, and otherwise sets keyR so the loop clears it after
	 * handling.
	 */
	static boolean keyP = false;

	static boolean keyR = false;

	private static Image logo = null;

	private static int logoW, logoH;

	/**
	 * Bitmap fonts created by createFonts; fnt[0] always exists.
	 */
	static MyFont[] fnt = null;

	/**
	 * Vibration requests (short, long, plus vibra_m and vibra_xl) that vibra_th handles and clears
	 * on the next frame.
	 */
	static boolean vibra_s = false;

	static boolean vibra_l = false;

	/**
	 * The last five keys entered on the credits screen, oldest first, checked by cheat_check.
	 */
	static int[] keyCheatCode = new int[5];

	/**
	 * Wrapped lines of the current text screen, shared by the press-5, sound prompt, warning,
	 * message and list screens.
	 */
	static String[] listStr = null;

	/**
	 * True while the online-record list is open. listLoadText then inserts recordPoint, and the
	 * game stays visible behind the list.
	 */
	static boolean bListSendOnlineServer = false;

	static boolean bSendOnlineServer = false;

	static long listLastPress = 0;

	/**
	 * Text width for lists and the centred message box.
	 */
	static int listWinW = 0;

	/**
	 * Makes the next frame solid white once, confirming an accepted cheat code.
	 */
	static boolean b_cheat_splash = false;

	/**
	 * Touch state. a_pnt means a touch is active. pnt_pressed and pnt_released flag events of the
	 * current frame, and obrob_pnt clears them after the frame. rls_pnt defers a release that
	 * arrived before a frame saw the touch.
	 */
	static boolean a_pnt = false;

	static boolean rls_pnt = false;

	/**
	 * Current pointer position; y includes the sm_y_pnt shift.
	 */
	static int x_pnt = 0;

	static int y_pnt = 0;

	/**
	 * Vertical shift touchPointer keeps so that y_pnt stays between 0 and height − 1.
	 */
	static int sm_y_pnt = 0;

	/**
	 * Position and time of the last press. Tap tests compare them with the release position and
	 * time.
	 */
	static int x_pnt_prs = 0;

	static int y_pnt_prs = 0;

	static long time_pnt_prs = 0;

	static long time_pnt_rls = 0;

	/**
	 * pnt_presdrag is true from a press or drag until the frame after a release; a drag without it
	 * counts as a new press.
	 */
	static boolean pnt_pressed = false, pnt_released = false;

	static boolean pnt_presdrag = false;

	/**
	 * Softkey slide offsets in fixed point; drawSoftkeys eases them toward 0 each frame.
	 */
	static int soft_shift_x = 0;

	static int soft_shift_y = 0;

	/**
	 * tim0 is the time of the last touchAutoReleased call, and time_touch_last copies it at every
	 * pointer event.
	 */
	static long tim0, time_touch_last;

	/**
	 * Start of the current game-time interval; 0 marks that measuring must restart, which keeps
	 * paused time out of heroTime.
	 */
	private static long timerGame;

	/**
	 * Set by key presses and cleared by touch, so the block cursor shows only for key play.
	 */
	private static boolean bDrawCursor;

	/**
	 * True while the application is hidden. Sound calls do nothing during that time.
	 */
	static boolean minimizeGame;

	/**
	 * Set when level select or statistics is left with back rather than with a choice.
	 */
	private boolean bSelectLevelBack;

	/**
	 * Selected result item (0 menu, 1 restart, 2 next level or level select, 3 level select), and
	 * the number of items offered.
	 */
	private int itemResult;

	private int itemResultMax;

	Image loader_str;

	private boolean translate_press;

	/**
	 * Half-periods of the wobble completed; 0 means the result panel is still sliding in.
	 */
	static int rm_a_period;

	static long free;

	static long total;

	/**
	 * Logo loader progress, from 0 to width/4, then set to width to hide the bar; -1 before the
	 * first run.
	 */
	short lz_n = -1;

	private int c_nl;

	private Image nl;

	/**
	 * Whether the sound prompt draws its text; cleared once the player answers.
	 */
	private boolean b_active_sound_with_text = true;

	/**
	 * Wins counted by checkRecord; the record is compared on every fifth.
	 */
	private int countCheckRecord = 0;

	/**
	 * Draws the press-5 panel centred; the panel is hidden while cPress5 is negative. Text appears
	 * while the counter is above 5, and the counter wraps to 0 after 20, which makes the text
	 * blink.
	 */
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
			int x = 0, y = (height >> 1) - (h >> 1);
			fillRect(g, x, y, width, h, 0, 192);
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

	/**
	 * Draws one frame for paintItem. The demo screen and the records screen take over first when
	 * active, and a pending cheat confirmation shows one white frame. Touch flags are cleared at
	 * the end, so each tap is seen by one frame only.
	 */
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
			// The console draws the game underneath the menu so the paused board stays visible.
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
			// Centred message box: its height is n × (fontH + dy) − dy plus 2 × dd padding, and at
			// least height/8.
			case 11:
				drawFonGame(g);
				int nFnt = setNumFont(F_BLUE);
				int fontH = fnt[nFnt].getHeight();
				int dy = fnt[nFnt].fsy;
				int listCount = listStr.length;
				int dd = fontH << 1;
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
				if (lz_n > 0 && lz_n < width) {
					if (loader_str != null) {
						g.drawImage(loader_str,
								(width >> 1) - (loader_str.getWidth() >> 1),
								(height - (height >> 3))
										- (loader_str.getHeight() >> 1),
								Graphics.TOP | Graphics.LEFT);
					}
					g.setColor(185, 185, 185);
					int barX = (width >> 1) - (lz_n >> 1) - (lz_n >> 2);
					int barY = height - (height >> 4);
					g.fillRect(barX, barY, lz_n + (lz_n >> 1),
							height > 320 ? 2 : 1);
					int c_step1 = 640 / lz_n;
					int c_step2 = 640 / lz_n;
					int c_step3 = 640 / lz_n;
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
				// The logo is drawn while Alpha is below 255, with black at alpha Alpha over it,
				// which gives the fade.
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

			// Debug overlay: paint time, game step time and used memory; it forces a garbage
			// collection on every frame.
			if (CHEAT_HEAP_DEBUG) {
				g.setColor(0);
				int ww = width2 - (width >> 3);
				g.setClip(0, 0, ww, 100);
				g.fillRect(0, 0, ww, 100);
				g.setColor(0xFF0000);
				g.setClip(0, 0, width, height);
				g.drawString("P: " + timePaint, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawString("M: " + timeMath, 0, 20, Graphics.LEFT | Graphics.TOP);
				Runtime.getRuntime().gc();
				free = Runtime.getRuntime().freeMemory();
				if (!b_total) {
					total = Runtime.getRuntime().totalMemory();
					b_total = true;
				}
				long use = total - free;
				System.out.println("Use: " + use + " = Total: " + (total));
				g.drawString("U=" + use + ";T=" + (total), 0, 40, Graphics.LEFT | Graphics.TOP);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		obrob_pnt();
	}

	/**
	 * Handles the pending key for one game frame and clears it. keyP = true tells keyReleased that
	 * the key was handled.
	 */
	private final void keyAction() {
		keyP = true;
		switch (key) {
		// pause game
		case -7:
		case J2MECanvas.KEY_POUND:
			pressSoftkey2(key);
			// On the result panel, the right softkey opens level select: back returns to the
			// result, a choice loads that level. During play it pauses into the console and zeroes
			// timerGame, so the pause does not count toward the level time.
			if (bResult) {
				RUN_SELECT_LEVEL();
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
			timerGame = 0;
			console = true;
			game = false;
			key = 0;
			break;
		// On the result panel, down and up step through the items; during play they move the
		// cursor or push the held group one cell.
		case -2:
		case J2MECanvas.KEY_NUM8:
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
		// Debug keys enabled by CHEAT_GOD: '3' wins the level, '7' and '9' load the previous or
		// next level.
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
		case J2MECanvas.KEY_NUM2:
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
		case J2MECanvas.KEY_NUM4:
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
		case J2MECanvas.KEY_NUM6:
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
		case J2MECanvas.KEY_STAR:
			// Outside the result panel, the left softkey or '*' asks for a restart through the
			// console dialog.
			if (!bResult) {
				pressSoftkey2(key);
				runRestartDialog();
				key = 0;
				break;
			}
			// on the result screen this key acts like the fire key
		case -5:
		case J2MECanvas.KEY_NUM5:
			if (!bResult) {
				pressCursor();
				key = 0;
				break;
			}
			// The confirm key is ignored until the result panel has finished sliding in.
			if (rm_a_period == 0) {
				key = 0;
				break;
			}
			pressSoftkey2(key);
			bResult = false;
			boolean b_select_level=false;
			// Result items as getIcoMenuIndex maps them: 0 main menu, 1 restart, 2 next level
			// after a win when it exists and is open, otherwise level select, 3 level select.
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
			// If the player backs out of level select, the result panel returns with its graphics
			// reloaded.
			if (b_select_level) {
				RUN_SELECT_LEVEL();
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

	/**
	 * Level select frees the game images, so coming back to the same level reloads only what
	 * drawGame needs; the level state is kept.
	 */
	private void reloadGameGraphics() {
		loadBlockImages(false);
		loadMapImage(false);
		loadMenuIcoImage();
		loadSelBlockImage(false);
		loadLabelImages(2, 0);
	}

	/**
	 * Shows the send-record offer built from the lines of str[8] over the game. listRun sets
	 * bSendOnlineServer when the player confirms, and paintItem is restored afterwards.
	 */
	private final void send_record_on_online_server() {
		byte temp_paint_item = paintItem;
		bListSendOnlineServer = true;
		paintItem = 10;
		int lx = 0, lw = width, lh = (height >> 1);
		int ly = (height - lh) >> 1;
		int ind = 8;
		int lineCount = str[ind].length;
		String s = "";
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

	/**
	 * Total stars over all levels, since heroRecord holds stars per level.
	 */
	private final int getGlobalRecord() {
		int res = 0;
		for (int i = 0; i < maxLevel; i++) {
			res += heroRecord[i];
		}
		return res;
	}

	/**
	 * After each win, saves the records. On every fifth win it compares the total stars with
	 * recordPoint, and a new best may be sent online; while the server reports error 1, the send
	 * repeats.
	 */
	private final void checkRecord() {
		if (bWin) {
			rmsSave((byte) 1);
			countCheckRecord++;
			if (countCheckRecord % 5 == 0) {
				int global_record=getGlobalRecord();
				if (recordPoint < global_record) {
					recordPoint = global_record;
					if (PORT_WITH_RECORDS) {
						send_record_on_online_server();
						if (bSendOnlineServer) {
							do {
								function_online_records();
							} while (MyRecords.ErrorServer == 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Called on the next key or touch after the application is shown again (sound_rst 2). It
	 * clears the sound block and restarts the menu music if the menu is open.
	 */
	public static void rest_sound() {
		if (sound_rst >= 2) {
			sound_rst = 0;
			if (menu) {
				try {
					music();
				} catch (Exception e) {
				}
			}
		}
	}

	public final void showNotify() {
		minimizeGame = false;
		if (sound_rst == 1) {
			sound_rst++;
		}
		try {
			screen();
		} catch (Exception e) {
		}
	}

	/**
	 * Called when the application is hidden. Sound stops, and a running level goes to the pause
	 * console, unless the result panel, the online send or the buy flow is up.
	 */
	public final void hideNotify() {
		minimizeGame = true;
		sound_rst = 1;
		soundStop();
		if (game && !bResult && !bSendOnlineServer) {
			timerGame = 0;
			if (!Secur_Dem.vivBuy()) {
				console = true;
				game = false;
			}
		}
	}

	/**
	 * Applies the sound prompt answer: volume 100 or 0. Setting paintItem to 0 ends the prompt
	 * loop.
	 */
	private void activateSound(boolean on) {
		sound = on;
		if (on) {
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
	 * Auto-repeat for held keys. The first call after a press returns true, the next five return
	 * false, and each call after that returns true. keyPressed resets the counter.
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

	/**
	 * Debug paging: 'w', 's', 'a' and 'd' move the view by one screen, clamped so it stays over
	 * the drawn area. A new step needs a key release in between.
	 */
	void my_translate(int keyCode) {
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

	/**
	 * b_key_delay marks the first keyDelay call after a press, and c_key_delay counts keyDelay
	 * calls since the press.
	 */
	private int c_key_delay;

	/**
	 * UI thread. Converts the raw key code with keyCalcF, lets the demo and records screens
	 * consume it first, collects cheat keys while the credits list is open, then publishes the key
	 * to the worker.
	 */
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

	/**
	 * Finishes the keyP and keyR handshake described at keyP, so a key tapped between two frames
	 * still acts once.
	 */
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
		if (keyP) {
			key = 0;
		} else {
			keyR = true;
		}
	}

	/**
	 * Pointer callbacks on the UI thread; each forwards to touchPointer with the matching event
	 * flag.
	 */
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

	/**
	 * Records a pointer event. y is shifted by sm_y_pnt, and the shift is adjusted so that y_pnt
	 * stays within 0..height − 1; for example, y = −5 with no shift changes the shift to 5 and
	 * gives y_pnt 0. Presses store their position and time for tap tests.
	 */
	private static final void touchPointer(int x, int y, boolean pressed,
			boolean released, boolean dragged) {
		// a drag without a preceding press starts a new touch
		if (dragged && !pnt_presdrag) {
			pressed = true;
		}
		time_touch_last = tim0;
		x_pnt = x;
		y_pnt = sm_y_pnt + y;
		if (y_pnt < 0) {
			sm_y_pnt -= y_pnt;
			y_pnt = sm_y_pnt + y;
		}
		bDrawCursor = false;
		try {
			int ht1 = height - 1;
			if (ht1 > 0 && y_pnt > ht1) {
				sm_y_pnt -= (y_pnt - ht1);
				y_pnt = sm_y_pnt + y;
			}
		} catch (Exception e) {
		}
		// A press starts a new touch: one-frame flags are set, a short vibration is requested, and
		// sound is restored if it was blocked.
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
				vibra_s = true;
				minimizeGame = false;
				rest_sound();
			}
		}
		// If a frame has already seen this touch, the release ends it at once; otherwise it stays
		// active for one more frame so that frame sees it.
		if (released) {
			pnt_released = true;
			time_pnt_rls = System.currentTimeMillis();
			if (obrob_pnt) {
				a_pnt = false;
			} else {
				rls_pnt = true;
			}
		}
	}

	/**
	 * Handles a release that never arrived. After more than a second without pointer events during
	 * a touch, the last drag is extrapolated, and the touch is cleared if it would leave through
	 * the outer 1/8 band of the screen.
	 */
	static void touchAutoReleased() {
		long time = System.currentTimeMillis();
		tim0 = time;
		if (pnt_presdrag) {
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

	/**
	 * Forgets every touch state.
	 */
	static void touchClear() {
		a_pnt = false;
		obrob_pnt = false;
		rls_pnt = false;
		pnt_pressed = false;
		pnt_released = false;
		pnt_presdrag = false;
	}

	/**
	 * Clears the one-frame touch flags at the end of a frame. A release that came before the frame
	 * ends the touch now.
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

	/**
	 * True while an active touch is inside the rectangle.
	 */
	final static boolean test_pnt(int x, int y, int w, int h) {
		return (a_pnt && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y
				+ h);
	}

	/**
	 * True on the frame of a press whose press point lies inside the rectangle.
	 */
	final static boolean test_pnt_prs(int x, int y, int w, int h) {
		return (a_pnt && pnt_pressed && x_pnt_prs >= x && x_pnt_prs < x + w
				&& y_pnt_prs >= y && y_pnt_prs < y + h);
	}

	/**
	 * A tap: on the frame of the release, both the press and the release points are inside the
	 * rectangle, within 10 pixels of each other on each axis, and no more than 410 ms apart.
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

    /**
     * Map size in cells after loadLevel; MAP_W and MAP_H are swapped in landscape.
     */
    static int MAP_H, MAP_W;

    private String sDrawBonusInfo;

    private int wDrawBonusInfo, hDrawBonusInfo;

    /**
     * Draws "level N" centred on y; the anchor bits move y to the centre. It is skipped when the
     * top edge would be above the screen.
     */
    private final void drawNumLevel(Graphics g, int x, int y, int anc, boolean b_fon) {
	int nFnt = getNumFont(F_MAIN);
	int h = (fnt[nFnt].getHeight()<<1);
	if(punktImgH > 0) h = punktImgH;
	if((anc & Graphics.TOP) > 0) y += h >> 1;
        if((anc & Graphics.BOTTOM) > 0) y -= h >> 1;
	if(y-(h >> 1) < 0) return;
        if(b_fon) drawPunktMenu(g, width>>1, y, width, h, true);
	fnt[nFnt].drawString(g, str[0][4] + " " + (curLevel+1), x, y, Graphics.VCENTER|Graphics.HCENTER);
    }

    public Image[] punktImg;

    public int punktImgW, punktImgH;

    /**
     * Loads /pu0 and /pu1. If either is missing, punktImg stays null and menu items are drawn as
     * plain boxes. The /pu1 image is split into three equal slices.
     */
    private final void loadPunktImage() {
	if(isCannotTryLoadToHeap()) return;
	final int a = 2;
	punktImg = new Image[a];
	final String file = "/pu";
	for(int i = 0; i < a; i++) {
	    try {
		punktImg[i] = Uni.createImage(file + i);
	    } catch(OutOfMemoryError e) {
		setSmallHeap();
	    }
	    if(punktImg[i] == null) { punktImg = null; return; }
	    switch(i) {
		case 1:
		    punktImgW = punktImg[i].getWidth()/3;
		    punktImgH = punktImg[i].getHeight();
		break;
	    }
	}
    }

    /**
     * Draws a centred bar W wide from a three-slice image: the left cap from slice 0, the right
     * cap from slice 2 and slice 1 tiled between them, each clipped to its part. Without an image
     * it draws a filled box with a white outline. The clip is restored, and the result is always
     * true.
     */
    static boolean drawPunktMenu2(Graphics g, Image image, int color, int X, int Y, int W, int H, final int cw, final int ch) {
	final int old_x = g.getClipX();
	final int old_y = g.getClipY();
	final int old_w = g.getClipWidth();
	final int old_h = g.getClipHeight();
	int x1 = X - (W >> 1), x2 = X + (W >> 1);
	int y1 = Y - (H >> 1), y2 = Y + (H >> 1);
	if(image != null) {
	    if(clip(g, x1, y1, cw, ch, old_x, old_y, old_w, old_h))
		g.drawImage(image, x1, y1, Graphics.TOP|Graphics.LEFT);
	    x1 += cw; x2 -= cw;
	    if(clip(g, x2, y1, cw, ch, old_x, old_y, old_w, old_h))
		g.drawImage(image, x2 - (cw << 1), y1, Graphics.TOP|Graphics.LEFT);
    	    for(int x = x1; x < x2; x += cw) {
		if(clip (g, x, y1, (x2-x < cw) ? x2-x : cw, ch,	 old_x, old_y, old_w, old_h))
        	    g.drawImage(image, x-cw, y1, Graphics.TOP|Graphics.LEFT);
	    }
	} else {
	    g.setColor(color);
	    g.fillRect(x1, y1, x2-x1, y2-y1);
	    g.setColor(0xffffff);
	    g.drawRect(x1, y1, x2-x1-1, y2-y1-1);
	}
	g.setClip(old_x, old_y, old_w, old_h);
	return true;
    }

    public final boolean drawPunktMenu(Graphics g, int X, int Y, int W, int H, boolean active) {
	final int color, ind;
	if(active) color = 0xe0b400;
	else color = 0x00b9e1;
	if(active) ind = PU_ACTIVE;
	else ind = PU_UNACT;
	return drawPunktMenu2(g, (punktImg != null)?punktImg[ind]:null, color, X, Y, W, H, punktImgW, punktImgH);
    }

    private int curShema;

    /**
     * Loads the map sprite sheet of the current scheme, or of the menu scheme, into sprImg[0];
     * failures leave the slot empty.
     */
    private void loadMapImage(boolean menu) {
	if(Game.sprImg == null) Game.sprImg = new Image[20];
	final String file_name = Uni.int_to_str(S__C);
	final int index = 0;
	final int sh[], num;
	if(menu) sh = shema_menu;
	else sh = shema[curShema];
	num = sh[0];
	try {
	    Game.sprImg[index] = Uni.createImage(file_name + num + Uni.int_to_str(S__PNG));
	} catch(Exception e) {
	} catch(OutOfMemoryError e) {
	}
    }

    /**
     * Chooses a random background different from the last one and makes it opaque. It loads
     * nothing when there are no themes or memory ran short at this step before.
     */
    private void loadFonGame() {
	if(isCannotTryLoadToHeap()) return;
	if(aThemes == 0) return;
	final int prev = curThemes;
	curThemes = Uni.random(0, aThemes-1);
	// Steps off the previous theme when more than one exists; an index that went past the end
	// wraps to the first theme.
	if(aThemes > 1 && curThemes == prev) curThemes++;
	if(curThemes >= aThemes) curThemes = 0;
	final String file_name = Uni.int_to_str(S__BG) + curThemes + ".jpg";
	try {
	    fonGame = Uni.createImagePJ(file_name);
	    fonGame = mut_Image(fonGame);
	} catch(Exception e) {
	} catch(final OutOfMemoryError e) {
	    setSmallHeap();
	}
    }

    /**
     * Horizontal scroll of the background in fixed point, kept between minus one image width and
     * 0.
     */
    private int fonGameImgX;

    /**
     * Scrolls the background by dx (in fixed point) and wraps it within one image width.
     */
    private final void mathFonGameImage(int dx) {
	if (fonGame != null) {
	    final int fon_w = fonGame.getWidth();
	    fonGameImgX += dx; 
	    if (fonGameImgX > 0) fonGameImgX -= getFloat(fon_w);
	    if (fonGameImgX <= -getFloat(fon_w))
		    fonGameImgX += getFloat(fon_w);
	}
    }

    /**
     * Clears the given area with blue, then tiles the background across the whole screen from the
     * scroll offset.
     */
    public final void drawFonGame(Graphics g, int clipx, int clipy, int clipw, int cliph) {
	g.setClip(clipx, clipy, clipw, cliph);
	g.setColor(0x06b2e3);
	g.fillRect(clipx, clipy, clipw, cliph);
	if (fonGame != null) {
	    final int fon_w = fonGame.getWidth();
	    final int fon_h = fonGame.getHeight();
	    for (int y = 0; y < height; y += fon_h)
		    for (int x = getReal(fonGameImgX); x < width; x += fon_w)
			    g.drawImage(fonGame, x, y, Graphics.LEFT|Graphics.TOP);
	}
    }

    public final void drawFonGame(Graphics g) {
	drawFonGame(g, 0, 0, width, height);
    }

    /**
     * fon_piano_c is the alpha of the white flash and fon_piano_amount the number of flashes left.
     */
    static int fon_piano_c, fon_piano_amount;

    /**
     * Draws a fading white flash. Alpha drops by 30 per call; below 0 it restarts at 255 for the
     * next flash, and with one flash left it stops at 0. One flash lasts about nine frames.
     */
    static void draw_piano_panno(Graphics g) {
	if(fon_piano_c > 7) fillRect(g, 0, 0, width, height, 0xffffff, fon_piano_c);
	if(fon_piano_amount > 0 && fon_piano_c > 0) {
	    fon_piano_c -= 30;
	    if(fon_piano_c < 0) {
		fon_piano_c = 0xff;
		fon_piano_amount--;
		if(fon_piano_amount <= 0) { fon_piano_amount = 0; fon_piano_c = 0; }
	    }
	}
    }

    /**
     * Number of live blocks in BLOCK.
     */
    private int aBlock;

    /**
     * Map sprite for each cell; -1 marks a cell outside the playing area, which collision treats
     * as a wall.
     */
    private int MAP[][];

    /**
     * Border pieces for each cell of a grid one cell larger on every side than the map;
     * aMAP_BORDER holds how many pieces each cell has (at most 10).
     */
    private int MAP_BORDER[][][], aMAP_BORDER[][];

    /**
     * Frame sizes and grids of the three link strips, set by loadZasvetkaImages.
     */
    private int[] zasvetkaW, zasvetkaH, zasvetkaAW, zasvetkaAH, zasvetkaAmount;

    /** краевые блоки */
    private int[] edgeBlocks;

    /**
     * Number of leading-face blocks stored in edgeBlocks.
     */
    private int aEdgeBlocks;

    /**
     * Group bookkeeping: blockToGroup gives a block's group, groupToBlock lists the blocks of a
     * group, and aBlocksInGroup counts them.
     */
    private int[] blockToGroup;

    private int[] aBlocksInGroup;

    private int[][] groupToBlock;

    /**
     * Number of live particles in the pool.
     */
    private int aParticles;

    private int maxParticleOnBlock, minParticleOnBlock;

    /**
     * Number of link rows in use at the start of zasvetka.
     */
    private int aZasvetka;

    private int[][] zasvetka;

    /**
     * Steps in the current attempt, counted by addStep; shown in the result text.
     */
    private int heroSteps;

    /**
     * Total pickups of a group over all play, saved with the options.
     */
    private int amountMovedBlocks;

    static int warning_new_game_w;

    /**
     * Height of the band at the top of the game screen that holds the timer and softkeys.
     */
    private int hudH;

    /**
     * Result and fallback of the cursor search; -1 means none found.
     */
    private int searchBlockCursorIndex, searchBlockCursorIndex_reserve;

    /**
     * Group currently held, or -1. prevBlockGroupSelected is the last group held, so picking the
     * same group again adds no step.
     */
    private int iBlockGroupSelected, prevBlockGroupSelected;

    /**
     * Group under the key cursor.
     */
    private int iCursorGroup;

    /**
     * Requested movement of the held group this frame, in pixels; the collision code shortens it.
     */
    private int VX, VY;

    private boolean bDrawBonusInfo;

    /**
     * Slide offsets of the bonus banner: the first shrinks to 0 as it slides in, the second grows
     * as it slides out.
     */
    private float dyDrawBonusInfo, dyDrawBonusInfo2;

    private long tDrawBonusInfo;

    /**
     * Frame grids of the three link strips.
     */
    private int[][] zasvetkaConstr;

    /**
     * Draws the level timer in the band at the top, except during the delete-block dialog.
     */
    private void drawHud(Graphics g) {
	if (isMenuBonus()) return;
	drawCufru(g, 0, getTime(heroTime, true), width2, hudH>>1, Graphics.VCENTER|Graphics.HCENTER);
    }

    /**
     * Milliseconds spent in the current attempt, counted by mathTime.
     */
    static long heroTime;

    /**
     * Adds a random number of sparkles, from minParticleOnBlock to maxParticleOnBlock, around a
     * deleted block. x and y are pixel positions within the map, and the map origin is added.
     */
    private void initParticles(int x, int y) {
	final int w2 = CELL_W >> 1;
	final int h2 = CELL_H >> 1;
	final int a = Uni.random(minParticleOnBlock, maxParticleOnBlock);
	int X = getMapX();
	int Y = getMapY();
	for(int i = 0; i < a; i++) {
	    // x and y are in screen pixels and the speed is upward; with CELL_H 20 the speed is 0.2 to
	    // 0.4 pixels per time unit.
	    final float[] p = particle[aParticles+i];
	    p[PARTICLE_X] = Uni.random(x - w2, x + w2) + X;
	    p[PARTICLE_Y] = Uni.random(y - h2, y + h2) + Y;
	    p[PARTICLE_ANIM] = Uni.random(0, zasvetkaAmount[2]-1);
	    p[PARTICLE_SPEED] = Uni.random(CELL_H, CELL_H << 1)/100f;
	}
	aParticles += a;
    }

    /**
     * Moves sparkles up by speed × frame time and loops their animation. The pool empties at once
     * when every sparkle is above the top edge.
     */
    private void mathParticles(final long t_frame) {
	if(aParticles == 0) return;
	final int ind = 2;
	boolean b = true;
	for(int i = 0; i < aParticles; i++) {
	    final float[] p = particle[i];
	    p[PARTICLE_Y] -= p[PARTICLE_SPEED]* t_frame;
	    p[PARTICLE_ANIM]++;
	    if(p[PARTICLE_ANIM] >= zasvetkaAmount[ind]) p[PARTICLE_ANIM] = 0;
	    if(p[PARTICLE_Y] >= 0) b = false;
	}
	if(b) aParticles = 0;
    }

    private void drawParticles(Graphics g) {
	if(aParticles == 0) return;
	final int ind = 2;
	for(int i = 0; i < aParticles; i++) {
	    final float[] p = particle[i];
	    final int x = (int)p[PARTICLE_X], y = (int)p[PARTICLE_Y];
	    drawMathSprite(g, zasvetkaImg[ind], zasvetkaConstr[ind], (int)p[PARTICLE_ANIM],
		x, y, Graphics.LEFT|Graphics.TOP);
	}
    }

    //----------------------bonus message
    private void initBonusInfo() {
	bDrawBonusInfo = true;
	tDrawBonusInfo = tDrawBonusInfoMax;
	sDrawBonusInfo = str[4][0] + " " + aBonus;
	final int nFnt = getNumFont(F_MAIN);
	final int fontH = fnt[nFnt].getHeight();
	final int padd = fontH;
	wDrawBonusInfo = ((width < height) ? width : height) - (padd << 1);
	hDrawBonusInfo = (padd << 1) + fontH;
	dyDrawBonusInfo = hDrawBonusInfo;
	dyDrawBonusInfo2 = 0;
    }

    /**
     * Moves the banner through its phases: up at CELL_H/120 px per ms, hold for tDrawBonusInfoMax
     * ms, down at the same speed, then hide. With CELL_H 20 and a 36-pixel banner each slide takes
     * about 216 ms.
     */
    private void mathBonusInfo(long t_frame) {
	if(!bDrawBonusInfo) return;
	final float speed = CELL_H/120f;
	if(dyDrawBonusInfo > 0) dyDrawBonusInfo -= t_frame*speed;
	else if(tDrawBonusInfo > 0) tDrawBonusInfo -= t_frame;
	else if(dyDrawBonusInfo2 < hDrawBonusInfo) dyDrawBonusInfo2 += t_frame*speed;
	else bDrawBonusInfo = false;
    }

    /**
     * Draws the banner at the bottom, shifted down by both slide offsets.
     */
    private void drawBonusInfo(Graphics g) {
	if(!bDrawBonusInfo) return;
	final int nFnt = getNumFont(F_MAIN);
	int y = height - hDrawBonusInfo + ((int)(dyDrawBonusInfo + dyDrawBonusInfo2));
	int x = width2 - (wDrawBonusInfo >> 1);
	drawPoluFon(g, x, y, wDrawBonusInfo, hDrawBonusInfo);
	x += wDrawBonusInfo >> 1;
	y += hDrawBonusInfo >> 1;
	fnt[nFnt].drawString(g, sDrawBonusInfo, x, y, Graphics.HCENTER|Graphics.VCENTER);
    }

    //----------------------HUD
    private void initHud() {
	hudH = softH;
    }

    /**
     * Looks for another group near (x, y) along the axis across the move direction, up to a − 1
     * cells to both sides. A block found closer than a − 1 is taken at once; one found exactly at
     * a − 1 is only kept as the first fallback. Deleted blocks and the cursor's own group are
     * skipped.
     */
    private boolean searchBlockForCursor2(int x, final int y, final int dx, int am, int a) {
	boolean b_find = false;
	for(int m = 0; m < am && !b_find; m++)
	for(int k = 0; k < a && !b_find; k++) {
	    int xx = x, yy = y;
	    if(dx == 0) xx += (m == 0) ? k : -k;
	    else yy += (m == 0) ? k : -k;
	    for(int j = 0; j < aBlock; j++) {
		if(blockToGroup[j] == iCursorGroup) continue;
		Block bl2 = BLOCK[j];
		if(bl2.DELETED) continue;
		if(bl2.X == xx && bl2.Y == yy) {
		    if(k == a-1) {
			if(searchBlockCursorIndex_reserve < 0)
			    searchBlockCursorIndex_reserve = blockToGroup[j];
			break;
		    } else {
			b_find = true;
			searchBlockCursorIndex = blockToGroup[j];
			break;
		    }
		}
	    }
	}
	return b_find;
    }

    /**
     * Moves the cursor to the nearest other group in direction (dx, dy). From each leading block
     * it steps outward one cell at a time to the map edge. The first pass, run only for right and
     * down moves, checks the straight line; the second widens the side search by one cell per
     * step. Fallbacks count if nothing closer was found, and when nothing is found the cursor
     * stays.
     */
    private void searchBlockForCursor(final int dx, final int dy) {
	searchBlockCursorIndex = -1;
	searchBlockCursorIndex_reserve = -1;
	boolean b_find = false;
	initEdgeBlocks(iCursorGroup, dx, dy);
	int z_start = 1;
	int z_end = 2;
	if(dx > 0 || dy > 0) z_start = 0;
	for(int z = z_start; z < z_end && searchBlockCursorIndex < 0; z++) {
	    for(int i = 0; i < aEdgeBlocks; i++) {
		final Block bl = BLOCK[edgeBlocks[i]];
		int x = bl.X;
		int y = bl.Y;
		int a = 1;
		while(!b_find) {
		    x += dx;
		    y += dy;
		    if(x < 0 || y < 0) break;
		    if(x >= MAP_W || y >= MAP_H) break;
		    if(z == 0) b_find = searchBlockForCursor2(x, y, dx, 1, 1);
		    else b_find = searchBlockForCursor2(x, y, dx, 2, ++a);
		}
	    }
	    if(searchBlockCursorIndex < 0 && searchBlockCursorIndex_reserve >= 0)
		searchBlockCursorIndex = searchBlockCursorIndex_reserve;
	    if(searchBlockCursorIndex >= 0) iCursorGroup = searchBlockCursorIndex;
	}
    }

    /**
     * With no group held, the arrow moves the cursor; with a group held, it pushes the group one
     * cell through the collision code.
     */
    private void moveCursor(final int dx, final int dy) {
	if(iBlockGroupSelected < 0) {
	    searchBlockForCursor(dx, dy);
	} else {
	    VX = CELL_W*dx;
	    VY = CELL_H*dy;
	    mathBlocksCollisions(iBlockGroupSelected);
	}
    }

    /**
     * Collects the blocks of a group whose neighbour in direction (dx, dy) is not in the same
     * group: the face that leads a move that way.
     */
    private void initEdgeBlocks(int i_group, int dx, int dy) {
	if (edgeBlocks == null) edgeBlocks = new int[BLOCK_MAX_AMOUNT];
	aEdgeBlocks = 0;
	for(int i = 0; i < aBlocksInGroup[i_group]; i++) {
	    Block bl = BLOCK[groupToBlock[i_group][i]];
	    boolean b_self = false;
	    for(int j = 0; j < aBlocksInGroup[i_group]; j++) {
		if(i == j) continue;
		Block bl2 = BLOCK[groupToBlock[i_group][j]];
		if(bl.X + dx == bl2.X && bl.Y + dy == bl2.Y) {
		    b_self = true; break;
		}
	    }
	    if(!b_self) edgeBlocks[aEdgeBlocks++] = groupToBlock[i_group][i];
	}
    }

    /**
     * First press lifts the cursor group (fixed groups refuse) and breaks its links. A second
     * press drops it onto whole cells and forms new links.
     */
    private void pressCursor() {
	if(iBlockGroupSelected < 0) {
	    if(BLOCK[groupToBlock[iCursorGroup][0]].FIXED) return;
	    iBlockGroupSelected = iCursorGroup;
	    addStep();
	    setBlockNewHeight(iBlockGroupSelected, CELL_H >> 1);
	    removeZasvetka(iBlockGroupSelected);
	} else {
	    correctBlocksInGroup(iBlockGroupSelected);
	    iBlockGroupSelected = -1;
	}
    }

    /**
     * Counts a step only when a different group is picked up than last time, so repeated moves of
     * one group count once.
     */
    private void addStep() {
	if(iBlockGroupSelected != prevBlockGroupSelected)
	    { heroSteps++; amountMovedBlocks++; }
	prevBlockGroupSelected = iBlockGroupSelected;
    }

    /**
     * Draws the new-game warning text left-aligned in a panel. A tap counts as '5'.
     */
    private final void drawWarningNewGame(Graphics g) {
	drawFonGame(g);
	final int w = warning_new_game_w;
	final int fsy = fnt[F_MAIN].fsy;
	final int fontH = fnt[F_MAIN].getHeight();
	final int dh = fontH + fsy;
	final int delta = (width - w) >> 2;
	int h = 0;
	final int size = listStr.length;
	int i;
	for(i = 0; i < size; i++) h += dh;
	h -= fsy;
	final int x = (width - w) >> 1;
	final int y = (height - softH - h) >> 1;
	drawPoluFon(g, x - delta, y - delta, w + (delta << 1), h + (delta << 1));
	int y1 = y + (fontH >> 1);
	for(i = 0; i < size; i++) {
	    fnt[F_MAIN].drawString(g, listStr[i], x, y1, Graphics.LEFT|Graphics.VCENTER);
	    y1 += dh;
	}
	if(test_pnt_clik(0, 0, width, height)) { Game.key = KEY_NUM5; Game.vibra_s = true; }
	drawSoftkeys(g, SOFT_OK, SOFT_EXIT);
    }

    /**
     * Draws the game from back to front: background, map, block shadows, bottoms, tops with links,
     * particles, timer, bonus banner and result panel. Softkeys are left out while a list or the
     * console draws its own.
     */
    private final void drawGame(Graphics g) {
	g.setClip(0, 0, width, height);
	drawFonGame(g);
	drawMap(g);
	drawBlocks(g, 0);
	drawBlocks(g, 1);
	drawBlocks(g, 2);
	drawParticles(g);
	drawHud(g);
	drawBonusInfo(g);
	drawResult(g);
	if(console || bSovetu || bMessage || bListSendOnlineServer) return;
	if(bResult) drawSoftkeys(g, SOFT_OK, SOFT_BACK);
	else drawSoftkeys(g, SOFT_BACK, SOFT_CONSOLE);
    }

    /**
     * Draws every link. drawBlocks draws them one by one instead, once both blocks of a pair are
     * drawn.
     */
    private void drawZasvetka(Graphics g) {
	final int X = getMapX();
	final int Y = getMapY();
	for(int i = 0; i < aZasvetka; i++) drawZasvetka2(g, i, X, Y);
    }

    /**
     * Draws a link between two blocks: an optional flash, then three sparkle dots along the seam.
     * For type 0 the seam is the lower edge of the first block, with dots at CELL_W/3 spacing
     * starting half a spacing in; with CELL_W 20 they sit at 3, 9 and 15. For type 1 the seam is
     * the right edge, with dots spaced down it.
     */
    private void drawZasvetka2(Graphics g, int i, int X, int Y) {
	final int ind = 2;
	g.setColor(0xff0000);
	final int[] z = zasvetka[i];
	int x = X + z[Z_X];
	// z[Z_H] lifts the mark; z[Z_TYPE] picks the image and the layout, 0 running along x and anything
	// else along y.
	int y = z[Z_Y] + Y - z[Z_H];
	// z[Z_ANIM_FLASH] counts down the flash; the frame shown is aZasvetkaFlash - z[Z_ANIM_FLASH].
	if(z[Z_ANIM_FLASH] > 0)
	    drawMathSprite(g, zasvetkaImg[z[Z_TYPE]], zasvetkaConstr[z[Z_TYPE]], aZasvetkaFlash - z[Z_ANIM_FLASH],
		x, y, Graphics.LEFT|Graphics.TOP);
	if(z[Z_TYPE] == 0) {
	    x += zasvetkaDX >> 1;
	    y += CELL_H;
	} else {
	    x += CELL_W;
	    y += zasvetkaDY >> 1;
	}
	x -= zasvetkaW[ind] >> 1;
	y -= zasvetkaH[ind] >> 1;
	for(int k = 0; k < 3; k++) {
	    drawMathSprite(g, zasvetkaImg[ind], zasvetkaConstr[ind], z[Z_ANIM],
		x, y, Graphics.LEFT|Graphics.TOP);
	    if(z[Z_TYPE] == 0) x += zasvetkaDX;
	    else y += zasvetkaDY;
	}
    }

    /**
     * Loads the three link strips, zasvetka1 to zasvetka3, each three frames across. A missing
     * strip leaves its grid null, and drawMathSprite then skips it.
     */
    private void loadZasvetkaImages() {
	zasvetkaImg = new Image[aZasvetkaImg];
	zasvetkaConstr = new int[aZasvetkaImg][];
	zasvetkaW = new int[aZasvetkaImg];
	zasvetkaH = new int[aZasvetkaImg];
	zasvetkaAW = new int[aZasvetkaImg];
	zasvetkaAH = new int[aZasvetkaImg];
	zasvetkaAmount = new int[aZasvetkaImg];
	for(int i = 0; i < aZasvetkaImg; i++) {
	    zasvetkaAH[i] = 1;
	    zasvetkaAW[i] = 3;
	    zasvetkaAmount[i] = zasvetkaAW[i] * zasvetkaAH[i];
	    try {
		zasvetkaImg[i] = Uni.createImage("zasvetka" + (i + 1));
	    } catch(Exception e) {
	    } catch(OutOfMemoryError e) {
	    }
	    if(zasvetkaImg[i] != null && zasvetkaConstr[i] == null) {
		zasvetkaConstr[i] = createMathConstr(zasvetkaImg[i], zasvetkaAW[i], zasvetkaAH[i]);
		zasvetkaW[i] = zasvetkaConstr[i][0];
		zasvetkaH[i] = zasvetkaConstr[i][1];
	    }
	}
    }

    /**
     * Draws the map tiles, then the border pieces on the frame around the map.
     */
    private void drawMap(Graphics g) {
	g.setClip(0, 0, width, height);
	int X = getMapX();
	int Y = getMapY();
	for(int iy = 0, y = Y; iy < MAP_H; iy++, y += CELL_H)
	    for(int ix = 0, x = X; ix < MAP_W; ix++, x += CELL_W)
		if(MAP[iy][ix] >= 0) drawSprite(g, MAP[iy][ix], x, y);
	// the border grid is one cell larger on every side than the map
	X -= CELL_W;
	Y -= CELL_H;
	for(int iy = 0, y = Y; iy < MAP_H + 2; iy++, y += CELL_H)
	    for(int ix = 0, x = X; ix < MAP_W + 2; ix++, x += CELL_W)
		for(int i = 0; i < aMAP_BORDER[iy][ix]; i++)
		    drawSprite(g, MAP_BORDER[iy][ix][i], x, y);
    }

    /**
     * Layout pack chosen by loadPackVariables (0 to 5). It picks cell size, padding and font
     * spacing.
     */
    static byte pack;

    /**
     * Stars shown on the result panel, and the number of them earned on this level.
     */
    static int aResultStars = 3;

    static int aResultLevelFullStars;

    /**
     * Frame grid of the star explosion strip.
     */
    private int[] starExpImgConstr;

    private int starBigImgW;

    private int starBigImgH;

    public int[] labelW;

    public int[] labelH;

    /**
     * Result line (steps taken after a win), and whether the panel adds the bonus section.
     */
    private String resTxt;

    private boolean bResBonus;

    /**
     * Carousel offsets: X eases to 0 after a scroll, Y lowers the chosen icon down to
     * icoMainMenuEnterH when it is entered.
     */
    private float icoMainMenuMoveX;

    private float icoMainMenuMoveY;

    private int icoMainMenuEnterH;

    static int cGame;

    /**
     * Softkey strips, soft-knp and soft-knp1; drawSoftkeys draws labels from the first one only.
     */
    private Image[] soft;

    /**
     * When set, drawSoftkeys draws nothing.
     */
    static boolean b_without_soft = false;

    /**
     * Remaining flash time per softkey in milliseconds: 0 left, 1 right.
     */
    static int[] c_soft_flash = new int[2];

    private int[] listFonConstr;

    private Image listFonImg;

    public int listFonW;

    public int listFonH;

    public int listFonH3;

    /**
     * Per-star countdown in frames until a result star appears. After 0 it keeps going negative to
     * index the explosion frames.
     */
    private int[] resultStarAppear;

    /**
     * Number of wobble half-periods before the result panel settles; rm_x and rm_y are the panel
     * offsets meanwhile.
     */
    static int rm_max_period;

    static int rm_x;

    static int rm_y;

    /**
     * Bottom of the wait banner, updated each time it is drawn.
     */
    static int yLoaderRed;

    /**
     * Result panel layout: padding, row height, text width, origin, size, gap between rows and
     * label height, set by initResult.
     */
    static int resPaddY;

    static int resTextW;

    static int resHH;

    static int resX;

    static int resY;

    static int resH;

    static int resW;

    static int resDH;

    private int resLabelH;

    private int resLabelIndex;

    /**
     * Size of a result or console button: the selected button image plus a quarter of its height
     * for the raised part.
     */
    public int knImgW;

    public int knImgH;

    /**
     * Draws a panel from the nine pieces of podlozhka: pieces 0–2 for the top row, 3–5 for the
     * bottom row, 1 and 4 tiled along the edges, 6 and 7 down the sides. The centre is translucent
     * blue, or solid for pack 2. Corners are clipped to the upper and lower halves, so short
     * panels still meet in the middle. Without the image it fills a translucent rectangle. The
     * clip ends as the full screen.
     */
    public final void drawPoluFon(Graphics g, int x, int y, int w, int h) {
        if (listFonImg != null) {
                int cw = listFonW;
                int ch = listFonH;
                g.setClip(x, y, w, h >> 1);
                drawMathSprite(g, listFonImg, listFonConstr, 0, x, y, Graphics.TOP | Graphics.LEFT);
                drawMathSprite(g, listFonImg, listFonConstr, 2, x + w - cw, y, Graphics.TOP | Graphics.LEFT);
                g.setClip(x, y + (h >> 1), w, h - (h >> 1));
                drawMathSprite(g, listFonImg, listFonConstr, 3, x, y + h - ch, Graphics.TOP | Graphics.LEFT);
                drawMathSprite(g, listFonImg, listFonConstr, 5, x + w - cw, y + h - ch, Graphics.TOP | Graphics.LEFT);
                g.setClip(x + cw, y, w - (cw << 1), h >> 1);
                for (int xx = x + cw; xx < x + w - cw; xx += cw)
                    drawMathSprite(g, listFonImg, listFonConstr, 1, xx, y, Graphics.TOP | Graphics.LEFT);
                g.setClip(x + cw, y + (h >> 1), w - (cw << 1), h - (h >> 1));
                for (int xx = x + cw; xx < x + w - cw; xx += cw)
                    drawMathSprite(g, listFonImg, listFonConstr, 4, xx, y + h - ch, Graphics.TOP | Graphics.LEFT);
                g.setClip(x, y + ch, w, h - (ch << 1));
                for (int yy = y + ch; yy < y + h - ch; yy += ch) {
                    drawMathSprite(g, listFonImg, listFonConstr, 6, x, yy, Graphics.TOP | Graphics.LEFT);
                    drawMathSprite(g, listFonImg, listFonConstr, 7, x + w - cw, yy, Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(x + cw, y + ch, w - (cw << 1), h - (ch << 1));
            if (pack == 2) {
                    g.setColor(0x00baff);
                    g.fillRect(x + cw, y + ch, w - (cw << 1), h - (ch << 1));
                } else {
                    fillRect(g, x + cw, y + ch, w - (cw << 1), h - (ch << 1), 0x00baff, 0xb2);
                }
        } else {
            fillRect(g, x, y, w, h, 0x00baff, 0xb2);
        }
        g.setClip(0, 0, width, height);
    }

    
    /**
     * Loads the panel image only when translucency works, since its centre is drawn translucent.
     */
    private void loadListFonImage() {
        if (bWithAlpha) {
            try {
                listFonImg = Uni.createImage("podlozhka");
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            if (listFonImg != null && listFonConstr == null) {
                listFonConstr = createMathConstr(listFonImg, listFonAW, listFonAH);
                listFonW = listFonConstr[0];
                listFonH = listFonConstr[1];
                listFonH3 = listFonH / 3;
            }
        }
    }

    
    /**
     * Sets the clip to the intersection of (x, y, w, h) with the old clip and returns true when
     * that is non-empty. Rectangles wholly off-screen return false at once. For example, x −5, w
     * 20 against a clip starting at 0 gives x 0, w 15.
     */
    static boolean clip(Graphics g, int x, int y, int w, int h, int old_x, int old_y, int old_w, int old_h) {
        boolean z = false;
        if (x < width && y < height && x + w >= 0 && y + h >= 0) {
            if (x < old_x) {
                w -= old_x - x;
                x = old_x;
            }
            if (y < old_y) {
                h -= old_y - y;
                y = old_y;
            }
            if (x + w > old_x + old_w)
                w = old_x + old_w - x;
            if (y + h > old_y + old_h)
                h = old_y + old_h - y;
            if (w > 0 && h > 0) {
                g.setClip(x, y, w, h);
                z = true;
            }
        }
        return z;
    }

    
    /**
     * Loads soft-knp and soft-knp1. Each loaded strip sets softW to a fifth of its width and softH
     * to its height. An out-of-memory error stops the loop and marks the heap as small.
     */
    private final void loadSoftImages() {
        if (!isCannotTryLoadToHeap()) {
            if (soft == null)
                soft = new Image[a_soft_img];
            String file = "soft-knp";
            for (int i = 0; i < a_soft_img; i++) {
                if (i > 0)
                    file += i;
                if (soft[i] == null) {
                    try {
                        soft[i] = Uni.createImage(file);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                        setSmallHeap();
                        break;
                    }
                    if (soft[i] != null) {
                        softW = soft[i].getWidth() / a_softs;
                        softH = soft[i].getHeight();
                    }
                }
            }
        }
    }

    
    /**
     * Draws the left label soft_1 and the right label soft_2 (-1 hides one) as a slice of the
     * strip at num × softW. During play the softkeys sit at the top; on other screens they sit at
     * the bottom. A flashing key drops by softH/8. Without the strip, a text box uses str[14]. A
     * tap in a double-size area around a key sends -6 or -7.
     */
    public final void drawSoftkeys(Graphics g, int soft_1, int soft_2) {
    	if(!b_without_soft)
    	{
        int clpx = g.getClipX();
        int clpy = g.getClipY();
        int clpw = g.getClipWidth();
        int clph = g.getClipHeight();
        soft_shift_y = pianoDecrement(soft_shift_y, 2, 0);
        soft_shift_x = pianoDecrement(soft_shift_x, 2, 0);
        g.setClip(0, 0, width, height);
        
        int y = height - softH - softPad;
        if (paintItem == 2 && !bResult && !MyRecords.recordLive()) {
            y = 0;
        }
        
        int num = soft_1;
        if (num >= 0) {
            int i_img = getSoftkeyImgIndex(0);
            final int dy;
            if (i_img > 0) {
                dy = (softH >> 3);
            } else {
                dy = 0;
            }
            i_img = 0;
            if (soft != null && soft[i_img] != null) {
                int cx = 0;
                for (int i = 0; i < num; ++i) {
                    cx += softW;
                }
                final int xx = softPad - getReal(soft_shift_x);
                final int yy = y + dy + getReal(soft_shift_y);
                g.setClip(xx, yy, softW, softH);
                g.drawImage(soft[i_img], xx - cx, yy, Graphics.TOP | Graphics.LEFT);
            } else {
                final String txt;
                if (paintItem == 3) {
                    txt = str[0][2];
                } else {
                    txt = str[14][num];
                }
                int ww = fnt[F_MAIN].stringWidth(txt) + 10;
                int hh = fnt[F_MAIN].getHeight() + 10;
                final int xx = softPad - getReal(soft_shift_x);
                final int yy = height - hh + dy + getReal(soft_shift_y);
                g.setColor(0x00baff);
                g.fillRect(xx, yy, ww, hh);
                g.setColor(0);
                g.drawRect(xx, yy, ww - 1, hh - 1);
                fnt[F_MAIN].drawString(g, txt, xx + (ww >> 1), yy + (hh >> 1), Graphics.HCENTER
                        | Graphics.VCENTER);
            }
            // The tap area is two softkeys wide and runs from one softkey height above the row to
            // one below it.
            if (test_pnt_clik(0, y - softH, softW << 1, softH << 1)) {
                key = -6;
                vibra_s = true;
                obrob_pnt();
            }
        }
        num = soft_2;
        if (num >= 0) {
            int i_img = getSoftkeyImgIndex(1);
            final int dy;
            if (i_img > 0) {
                dy = (softH >> 3);
            } else {
                dy = 0;
            }
            i_img = 0;
            if (soft != null && soft[i_img] != null) {
                int cx = 0;
                for (int i = 0; i < num; ++i) {
                    cx += softW;
                }
                final int xx = width - softW - softPad + getReal(soft_shift_x);
                final int yy = y + dy + getReal(soft_shift_y);
                g.setClip(xx, yy, softW, softH);
                g.drawImage(soft[i_img], xx - cx, yy, Graphics.TOP | Graphics.LEFT);
            } else {
                final String s;
                if (paintItem == 3) {
                    s = str[0][3];
                } else {
                    s = str[14][num];
                }
                int ww = fnt[F_MAIN].stringWidth(s) + 10;
                int hh = fnt[F_MAIN].getHeight() + 10;
                final int xx = width - ww - softPad + getReal(soft_shift_x);
                final int yy = height - hh + dy + getReal(soft_shift_y);
                g.setColor(0x00baff);
                g.fillRect(xx, yy, ww, hh);
                g.setColor(0);
                g.drawRect(xx, yy, ww - 1, hh - 1);
                fnt[F_MAIN].drawString(g, s, xx + (ww >> 1), yy + (hh >> 1), Graphics.HCENTER
                        | Graphics.VCENTER);
            }
            if (test_pnt_clik(width - (softW << 1), y - softH, softW << 1, softH << 1)) {
                key = -7;
                vibra_s = true;
                obrob_pnt();
            }
        }
        g.setClip(clpx, clpy, clpw, clph);
      }
    }

    
    /**
     * Turns a softkey's remaining flash time into a picture index that steps up by one every
     * c_soft_flash_delta ms and bounces back at 2. Any time up to 210 gives 1, so a flashing key
     * is drawn lowered.
     */
    private final int getSoftkeyImgIndex(int side) {
        int v = c_soft_flash[side];
        int dir = 1;
        int index = 0;
        while (v > 0) {
            v -= c_soft_flash_delta;
            index += dir;
            if (index >= 2) {
                dir = -dir;
                index += dir << 1;
            }
        }
        return index;
    }

    
    /**
     * Counts both flash timers down by dt, clamped at 0.
     */
    private final void mathSoftkeyFlash2(int dt) {
        for (int i = c_soft_flash.length - 1; i >= 0; --i) {
            if (c_soft_flash[i] > 0) {
                c_soft_flash[i] -= dt;
            }
            if (c_soft_flash[i] < 0) {
                c_soft_flash[i] = 0;
            }
        }
    }

    
    /**
     * Blocking feedback for a confirm or back key, run before its action. In the icon main menu it
     * eases the carousel back to centre, then lowers the chosen icon, repainting every 7 ms.
     * Elsewhere it flashes the matching softkey for 210 ms. The left key during play is not
     * animated, so play does not stall.
     */
    void pressSoftkey2(int key) {
        if (isIcoMenu() && !console) {
            switch (key) {
                case -6:
                case -5:
                case -2:
                case KEY_NUM5:
                case KEY_NUM8:
                    bPressedIcoMenu = true;
                    final long ts = System.currentTimeMillis();
                    long tp = ts;
                    while (icoMainMenuMoveY != icoMainMenuEnterH) {
                        final long tc = System.currentTimeMillis();
                        final float speed = CELL_W / 200f;
                        final float D = speed * (tc - tp);
                        if (icoMainMenuMoveX != 0) {
                            icoMainMenuMoveX = piano(icoMainMenuMoveX, 0, D);
                        } else {
                            icoMainMenuMoveY = piano(icoMainMenuMoveY, icoMainMenuEnterH, D);
                        }
                        tp = tc;
                        screen();
                        try {
                            Thread.sleep(7L);
                        } catch (Exception e) {
                        }
                    }
                    bPressedIcoMenu = false;
                    icoMainMenuMoveY = 0;
                    break;
            }
        } else {
            // index of the softkey that flashes: 0 - left, 1 - right
            int i = 0;
            switch (key) {
                case -7:
                case -4:
                case KEY_POUND:
                case KEY_NUM6:
                    i = 1;
                    break;
                case -6:
                case -5:
                case -3:
                case KEY_STAR:
                case KEY_NUM4:
                case KEY_NUM5:
                    switch (paintItem) {
                        case 10:
                            if (!bListSendOnlineServer) {
                                i = 1;
                            }
                            break;
                        default:
                            i = 0;
                            break;
                    }
                    break;
            }
            switch (paintItem) {
                case 10:
                    if (bSovetu || bMessage) {
                        i = 0;
                    }
                    break;
            }
            // Starts the flash; the loop below repaints until 210 ms have passed.
            c_soft_flash[i] = 210;
            if (paintItem != 2 || i != 0 || bResult) {
                final long ts = System.currentTimeMillis();
                long tp = ts;
                while (true) {
                    final long tc = System.currentTimeMillis();
                    if (tc - ts >= 210)
                        break;
                    mathSoftkeyFlash2((int) (tc - tp));
                    tp = tc;
                    screen();
                    try {
                        Thread.sleep(7L);
                    } catch (Exception e) {
                    }
                }
                c_soft_flash[i] = 0;
            }
        }
    }

    
    /**
     * Once the panel has slid in, counts every star down each frame; a star appears, with a sound,
     * when its count reaches 0. Counts start at 4, 8 and 12, so the stars appear 4 frames apart.
     */
    private void mathResultStars() {
        if (rm_a_period >= 1) {
            for (int i = 0; i < aResultStars; ++i) {
                if (--resultStarAppear[i] == 0)
                    startGameSound(3);
            }
        }
    }

    
    public boolean isLabelLoaded(int index) {
        return labelImg != null && labelImg[index] != null;
    }

    
    private String getLabelFileName(int index) {
        String s;
        switch (index) {
            case LBL_WIN:
                s = "win";
                break;
            case LBL_LOSE:
                s = "lose";
                break;
            case LBL_LOADING:
                s = "load";
                break;
            case LBL_HELP:
                s = "help";
                break;
            case LBL_ABOUT:
                s = "about";
                break;
            case LBL_LEVELS:
                s = "level";
                break;
            case LBL_SCORE:
                s = "score";
                break;
            case LBL_STATISTIC:
                s = "statistic";
                break;
            default:
                s = null;
        }
        return s;
    }

    
    /**
     * Loads the title images for a screen: 1 help and about, 2 win, 5 loading, 6 levels, 9
     * statistics; with type 1, any other screen loads the score label. Each loaded image sets its
     * size.
     */
    private void loadLabelImages(int p_item, int type) {
        if (labelImg == null) {
            labelImg = new Image[aLblImage];
            labelW = new int[aLblImage];
            labelH = new int[aLblImage];
        }
        int a = 0;
        int[] arr = new int[aLblImage];
        switch (p_item) {
            case 1:
                arr[a++] = LBL_HELP;
                arr[a++] = LBL_ABOUT;
                break;
            case 2:
                arr[a++] = LBL_WIN;
                break;
            case 5:
                arr[a++] = LBL_LOADING;
                break;
            case 6:
                arr[a++] = LBL_LEVELS;
                break;
            case 9:
                arr[a++] = LBL_STATISTIC;
                break;
            default:
                if (type == 1) {
                    arr[a++] = LBL_SCORE;
                }
        }
        for (int i = 0; i < a; i++) {
            final int index = arr[i];
            final String file = getLabelFileName(index);
            try {
                labelImg[index] = Uni.createImage(file);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            if (labelImg[index] != null) {
                labelW[index] = labelImg[index].getWidth();
                labelH[index] = labelImg[index].getHeight();
            }
        }
    }

    
    /**
     * Draws the result panel with its wobble offset over a dimmed game: title, stars, result line
     * and item menu, plus a separate bonus panel below when a bonus was earned. The title appears
     * only after the wobble ends.
     */
    private final void drawResult(Graphics g) {
        if (bResult && !bListSendOnlineServer) {
            final int nFnt = getNumFont(F_BLUE);
            int x = resX;
            int y = resY;
            y += resLabelH >> 1;
            int h = resH - (resLabelH >> 1);
            x += rm_x;

            y += rm_y;
            g.setClip(0, 0, width, height);
            if (bWithAlpha) {
                fillRect(g, 0, 0, width, height, 0, 0x80);
            }
            int y_bonus = 0;
            final int h_bonus = resHH + (resPaddY << 1);
            if (bResBonus) {
                final int resW = Game.resW;
                y_bonus = y;
                drawPoluFon(g, x, y_bonus, resW, h - h_bonus);
                y_bonus = y + h - h_bonus;
                drawPoluFon(g, x, y_bonus, Game.resW, h_bonus);
            } else {
                drawPoluFon(g, x, y, Game.resW, h);
            }
            // Result
            int i_str = 3;
            x += Game.resW >> 1;
            if (rm_a_period >= rm_max_period) {
                if (isLabelLoaded(resLabelIndex)) {
                    g.drawImage(labelImg[resLabelIndex], x, y, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    fnt[nFnt].drawString(g, str[i_str][bWin ? 0 : 1], x, y,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            y += (resLabelH >> 1) + resDH;
            y = drawBigStars(g, x, y);
            y += resDH + (resHH >> 1);
            fnt[nFnt].drawString(g, resTxt, x, y, Graphics.HCENTER | Graphics.VCENTER);
            y += (resHH >> 1) + resDH;
            drawResultMenu(g, x, y, resDH);
            
            if (bResBonus) {
                y = y_bonus;
                y += h_bonus >> 1;
                final String s = "+" + aBonus + " " + str[7][0];
                fnt[nFnt].drawString(g, s, x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    
    /**
     * Draws the result items, either as a text list when the icon strip is missing or as a centred
     * row of buttons. The row width is n × (knImgW + dw) − dw; with knImgW 40, dw 10 and 3 items
     * that is 140. A touch press on a button selects it and sends -6 to confirm it, and the
     * selected item's label is drawn under the row.
     */
    private final void drawResultMenu(Graphics g, int x, int y, int dh) {
        final int nFnt = F_MAIN;
        final int fontH = fnt[nFnt].getHeight();
        final int dw = (knImgW >> 2);
        int w = -dw;
        final int a = itemResultMax;
        int ind_active = 0;
        int i_str = 6;
        if (!isIcoMenuImageLoaded()) {
            // Text menu
            int yy = y + resDH;
            int xx = x;
            for (int i1 = 0; i1 < a; ++i1) {
                int ind = getIcoMenuIndex(i1);
                drawPunktMenu(g, xx, yy, resTextW, resHH, i1 == itemResult);
                fnt[nFnt].drawString(g, str[i_str][ind], xx, yy, Graphics.HCENTER | Graphics.VCENTER);
                yy += resHH + resDH;
            }
            return;
        }
        // Graphical menu
        for (int i = a - 1; i >= 0; --i) {
            w += knImgW + dw;
        }
        int cx = x;
        cx -= (w - knImgW) >> 1;
        for (int i = 0; i < a; ++i) {
            final int ind = getIcoMenuIndex(i);
            if (i == itemResult) {
                ind_active = ind;
            }
            final int xx = cx - ((knImgW + dw) >> 1);
            final int yy = y - (knImgH >> 1) - dh;
            if (test_pnt_prs(xx, yy, knImgW + dw, knImgH + (dh << 1))) {
                itemResult = i;
                key = -6;
                vibra_s = true;
            }
            drawKnImg(g, ind, cx, y, i == itemResult);
            cx += knImgW + dw;
        }
        final int i2 = y + knImgH + resDH + (fontH >> 1);
        fnt[nFnt].drawString(g, str[i_str][ind_active], x, i2, Graphics.HCENTER | Graphics.VCENTER);
    }

    
    /**
     * Maps a result item slot to its icon and label number.
     */
    private int getIcoMenuIndex(int i) {
        int ind = 0;
        switch (i) {
            case 0:
                ind = MI_MENU;
                break;
            case 1:
                ind = MI_RESTART;
                break;
            case 2:
                // Slot 2 offers the next level only after a win when it exists and is open or
                // all levels are unlocked; otherwise it offers the level select.
                if (!bWin) {
                    ind = MI_SELECT_LEVEL;
                } else if (curLevel + 1 < maxLevel &&
                        (levelOpen[curLevel + 1] || CHEAT_ALL_LEVELS)) {
                    ind = MI_PLAY;
                } else {
                    ind = MI_SELECT_LEVEL;
                }
                break;
            case 3:
                ind = MI_SELECT_LEVEL;
                break;
        }
        return ind;
    }

    
    /**
     * Draws the three result stars centred, filled for the earned ones. Each earned star plays the
     * explosion frames as its countdown runs past 0. Returns y below the stars, or y unchanged
     * when the images are missing.
     */
    private int drawBigStars(Graphics g, int x, int y) {
        if (starBigImg != null && starBigImg[0] != null && starBigImg[1] != null) {
            final int d = starBigImgW >> 3;
            int ww = -d;
            int i;
            for (i = 0; i < aResultStars; ++i) {
                ww += starBigImgW + d;
            }
            int xx = x;
            xx -= (ww - starBigImgW) >> 1;
            y += starBigImgH >> 1;
            for (i = 0; i < aResultStars; ++i) {
                final int yy = y;
                final int sp = i < aResultLevelFullStars ? 1 : 0;
                final boolean b_draw_exp = sp == 1;
                if (resultStarAppear[i] <= 0) {
                    g.drawImage(starBigImg[sp], xx, yy, Graphics.HCENTER | Graphics.VCENTER);
                    if (starExpImg != null && resultStarAppear[i] <= 0 && b_draw_exp) {
                        int spr = -resultStarAppear[i];
                        if (spr < starExpImgAmount) {
                            drawMathSprite(g, starExpImg, starExpImgConstr, spr, xx, yy,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                xx += starBigImgW + d;
            }
            y += starBigImgH >> 1;
            return y;
        }
        return y;
    }

    
    /**
     * Draws a translucent banner with text around a quarter of the screen height.
     */
    private final void drawWaitFormat(Graphics g, String s) {
        final int fontH = fnt[F_MAIN].getHeight();
        final int d = fontH >> 1;
        final int x = 0;
        final int h = fontH + (d << 1);
        final int y = (height >> 2) - (h >> 1);
        yLoaderRed = y + h;
        final int w = width;
        fillRect(g, x, y, w, h, 0x00baff, 0xc0);
        fnt[F_MAIN].drawString(g, s, width2, y + d + fnt[F_MAIN].getHeight(), Graphics.BOTTOM
                | Graphics.HCENTER);
    }

    
    /**
     * Advances one game frame; nothing moves while the menu or the console is open. On the result
     * panel only the stars and the wobble move. Otherwise: time, tips, the bonus message, links,
     * touch, blocks, banner and particles, then the win check, the draw order and the result
     * delay. The win check comes after the moves, so a drop is judged on the same frame.
     */
    private final void math(int t_frame) {
        if (!menu && !console) {
            ++cGame;
            mathSoftkeyFlash2(t_frame);
            if (bResult) {
                mathResultStars();
                mathRandomSmoothMove(t_frame);
            } else {
                mathTime();
                mathSovetu();
                mathBonusInfo();
                mathZasvetka();
                mathPointGame();
                mathBlocks(t_frame);
                mathBonusInfo(t_frame);
                mathParticles(t_frame);
                checkBlocks();
                sortBlocks();
                mathRunResult(t_frame);
            }
        }
    }

    
    /**
     * Loops each link's sparkle frame and counts down its flash.
     */
    private void mathZasvetka() {
        for (int i = 0; i < aZasvetka; ++i) {
            final int[] z = zasvetka[i];
            // advance the animation frame and count down the lifetime
            if (++z[Z_ANIM] >= zasvetkaAmount[z[Z_TYPE]])
                z[Z_ANIM] = 0;
            if (z[Z_ANIM_FLASH] > 0)
                --z[Z_ANIM_FLASH];
        }
    }

  /**
   * Map size in pixels; collisions clamp moves to 0..MAP_WP and 0..MAP_HP.
   */
  static int MAP_WP;

  static int MAP_HP;

  /**
   * Offset from a held block's drawn corner to the point where the finger grabbed it.
   */
  private int blockSelectedPX;

  private int blockSelectedPY;

  /**
   * Finger position last used to move the held group.
   */
  private int pointGamePrevX;

  private int pointGamePrevY;

  /**
   * Lets only the first new link of one drop play a sound.
   */
  private boolean b_can_sound_zasvetka;

  /**
   * Broad-phase box covering a block's start and end positions for the current move.
   */
  private int BPB_X;

  private int BPB_Y;

  private int BPB_W;

  private int BPB_H;

  /**
   * Surface normal of the last hit found by sweptAABB; both are 0 when there was no hit.
   */
  private float normalx;

  private float normaly;

  /**
   * After a group is dropped, links each of its blue blocks that rest exactly on their cell with
   * any adjacent resting blue block of a different index; matching indexes cover the group's own
   * blocks. The upper or left block of each pair comes first.
   */
  private void addZasvetka(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    b_can_sound_zasvetka = true;
    for (int i = 0; i < a_blocks; i++) {
      final int index = arr_blocks[i];
      final Block bl = BLOCK[index];
      if (bl.DXP == 0 && bl.DYP == 0 && bl.GOAL) {
        for (int j = 0; j < aBlock; j++) {
          final Block bl2 = BLOCK[j];
          if (bl2.DXP == 0 && bl2.DYP == 0 && bl2.GOAL && bl.INDEX != bl2.INDEX) {
            if (bl.X == bl2.X) {
              if (bl.Y == bl2.Y + 1) {
                createZasvetka(j, index, 0);
              }

              if (bl.Y == bl2.Y - 1) {
                createZasvetka(index, j, 0);
              }
            }

            if (bl.Y == bl2.Y) {
              if (bl.X == bl2.X + 1) {
                createZasvetka(j, index, 1);
              }

              if (bl.X == bl2.X - 1) {
                createZasvetka(index, j, 1);
              }
            }
          }
        }
      }
    }

    b_can_sound_zasvetka = false;
  }

  /**
   * Adds a link once per pair. Both blocks record each other (up to 4 partners, one per side), and
   * linked groups are set to middle height so the random bobbing leaves them alone.
   */
  private void createZasvetka(int index, int index2, int type) {
    if (getZasvetka(index, index2) >= 0) return;
    final Block b1 = BLOCK[index];
    final Block b2 = BLOCK[index2];
    vibra_s = true;
    final int[] z = zasvetka[aZasvetka];
    z[Z_X] = b1.XP;
    z[Z_Y] = b1.YP;
    z[Z_H] = BLOCK_H2;
    z[Z_TYPE] = type;
    z[Z_INDEX] = index;
    z[Z_INDEX2] = index2;
    z[Z_ANIM_FLASH] = aZasvetkaFlash;
    b1.ZASVETKA = true;
    b2.ZASVETKA = true;
    b1.zasvIndex[b1.aZasvIndex++] = index2;
    b2.zasvIndex[b2.aZasvIndex++] = index;
    if (BLOCK[index].H_MOVE != BLOCK_H2) {
      setBlockNewHeight(blockToGroup[index], BLOCK_H2);
    }

    if (BLOCK[index2].H_MOVE != BLOCK_H2) {
      setBlockNewHeight(blockToGroup[index2], BLOCK_H2);
    }

    ++aZasvetka;
    if (b_can_sound_zasvetka) {
      b_can_sound_zasvetka = false;
      startGameSound(1);
    }
  }

  /**
   * Finds the link between two blocks in either order; returns -1 when there is none.
   */
  private int getZasvetka(int index, int index2) {
    for (int i = 0; i < aZasvetka; i++) {
      final int[] z = zasvetka[i];
      if (z[Z_INDEX] == index && z[Z_INDEX2] == index2 || z[Z_INDEX] == index2 && z[Z_INDEX2] == index) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Picking up a group breaks every link of its blocks.
   */
  private void removeZasvetka(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    for (int i = 0; i < a_blocks; i++) {
      final int index = arr_blocks[i];
      deleteZasvetka(index);
    }

  }

  /**
   * Removes a block from each partner's list, then deletes every link row that names it, shifting
   * later rows down and checking the same slot again.
   */
  private void deleteZasvetka(int index) {
    final Block b = BLOCK[index];
    int i;
    for (i = 0; i < b.aZasvIndex; ++i) {
      final int j = b.zasvIndex[i];
      final Block bb = BLOCK[j];
      for (int k = 0; k < bb.aZasvIndex; ++k) {
        if (bb.zasvIndex[k] == index) {
          for (int m = k; m < bb.aZasvIndex - 1; ++m) {
            bb.zasvIndex[m] = bb.zasvIndex[m + 1];
          }

          --bb.aZasvIndex;
          break;
        }
      }
    }

    b.aZasvIndex = 0;

    for (i = 0; i < aZasvetka; ++i) {
      final int[] z = zasvetka[i];
      if (z[Z_INDEX] == index || z[Z_INDEX2] == index) {
        BLOCK[z[Z_INDEX]].ZASVETKA = false;
        BLOCK[z[Z_INDEX2]].ZASVETKA = false;

        for (int j = i + 1; j < aZasvetka; ++j) {
          System.arraycopy(zasvetka[j], 0, zasvetka[j - 1], 0, aParamZasvetka);
        }

        --aZasvetka;
        --i;
      }
    }
  }

  /**
   * Touch control of blocks for one frame. A release drops and snaps the held group; a press may
   * pick one up; a drag moves it. If the block lags behind the finger because it is blocked, the
   * move aims from the grab point to the finger along the dominant axis only, so the group slides
   * along walls instead of sticking.
   */
  private void mathPointGame() {
    if (pnt_released) {
      correctBlocksInGroup(iBlockGroupSelected);
      iBlockGroupSelected = -1;
    }

    mathPointGameSelectBlock(false);
    if (test_pnt(0, 0, width, height) && iBlockGroupSelected >= 0 && (x_pnt != pointGamePrevX || y_pnt != pointGamePrevY)) {
      final boolean b_stuck = isBlockStuck();
      if (b_stuck) {
        final int[] arr = getBlockStuckCoord();
        VX = x_pnt - arr[0];
        VY = y_pnt - arr[1];
        int avx = Uni.abs(VX);
        int avy = Uni.abs(VY);
        if (avx > avy) {
          VY = 0;
        }

        if (avy > avx) {
          VX = 0;
        }
      } else {
        VX = x_pnt - pointGamePrevX;
        VY = y_pnt - pointGamePrevY;
      }

      mathBlocksCollisions(iBlockGroupSelected);
      pointGamePrevX = x_pnt;
      pointGamePrevY = y_pnt;
    }

  }

  // ///////////////////////////drag and drop/////////////////////
  private boolean isBlockStuck() {
    boolean z = false;
    if (iBlockSelected >= 0) {
      final Block b = BLOCK[iBlockSelected];
      final int X = getMapX();
      final int Y = getMapY();
      final int bx = b.XP + X + b.DXP;
      final int by = b.YP + Y + b.DYP;
      if (blockSelectedPX + bx != pointGamePrevX || blockSelectedPY + by != pointGamePrevY) {
        z = true;
      }
    }

    return z;
  }

  /**
   * Screen point of the grab on the held block, or null when nothing is held.
   */
  private int[] getBlockStuckCoord() {
    if (iBlockSelected < 0) {
      return null;
    } else {
      final Block b = BLOCK[iBlockSelected];
      final int X = getMapX();
      final int Y = getMapY();
      final int bx = b.XP + X + b.DXP;
      final int by = b.YP + Y + b.DYP;
      return new int[]{bx + blockSelectedPX, by + blockSelectedPY};
    }
  }

  /**
   * On a press inside the map, tests the movable blocks in draw order; the last hit wins, which is
   * the frontmost. The hit area grows upward by the block's height. The hit group is picked up and
   * lifted, and its links are broken. With bonus, from the delete-block dialog, it also moves the
   * cursor there and sends '5'.
   */
  private void mathPointGameSelectBlock(boolean bonus) {
    int i_group = -1;
    final int X = getMapX();
    final int Y = getMapY();
    if (test_pnt_prs(X, Y, MAP_WP, MAP_HP)) {
      for (int i = 0; i < aBlock; i++) {
        final int j = sortBlocks[i];
        final Block bl = BLOCK[j];
        if (!bl.FIXED && !bl.DELETED) {
          final int x = bl.XP + X + bl.DXP;
          final int y = bl.YP + Y + bl.DYP;
          final int h = (int) bl.H;
          if (iBlockGroupSelected < 0 && test_pnt_prs(x, y - h, CELL_W, CELL_H + h)) {
            i_group = blockToGroup[j];
            iBlockSelected = j;
            blockSelectedPX = x_pnt_prs - x;
            blockSelectedPY = y_pnt_prs - y;
          }
        }
      }

      if (i_group >= 0) {
        if (bonus) {
          key = KEY_NUM5;
          iCursorGroup = i_group;
        }

        iBlockGroupSelected = i_group;
        addStep();
        setBlockNewHeight(iBlockGroupSelected, CELL_H >> 1);
        removeZasvetka(iBlockGroupSelected);
        pointGamePrevX = x_pnt;
        pointGamePrevY = y_pnt;
      }
    }

  }

  // вычисление колизий

  private void setBroadPhaseBox(int bx, int by, int bw, int bh) {
    BPB_X = VX <= 0 ? bx + VX : bx;
    BPB_Y = VY <= 0 ? by + VY : by;
    BPB_W = VX > 0 ? VX + bw : bw - VX;
    BPB_H = VY > 0 ? VY + bh : bh - VY;
  }

  /**
   * Moves the held group by VX and VY from its offset. If that first attempt hits something, the
   * offset across the main direction is rounded to the nearest cell, so the group lines up with a
   * gap, and the move is tested again from there. With CELL_W 20, an offset of 13 during a
   * vertical move becomes 20.
   */
  private void mathBlocksCollisions(int i_group) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int i = aBlocksInGroup[i_group];
    int dxp = BLOCK[arr_blocks[0]].DXP;
    int dyp = BLOCK[arr_blocks[0]].DYP;
    final int vx = VX;
    final int vy = VY;
    if (mathBlocksCollisionsNative(i_group, dxp, dyp, false)) {
      VX = vx;
      VY = vy;
      int dxp_full = dxp;
      int dyp_full = dyp;
      if (Uni.abs(VY) > Uni.abs(VX)) {
        final int adxp = Uni.abs(dxp);
        final int d = adxp % CELL_W;
        int a = adxp / CELL_W;
        if (d >= CELL_W >> 1) {
          ++a;
        }

        dxp_full = a * CELL_W;
        if (dxp < 0) {
          dxp_full = -dxp_full;
        }
      } else {
        final int adyp = Uni.abs(dyp);
        final int d = adyp % CELL_H;
        int a = adyp / CELL_H;
        if (d >= CELL_H >> 1) {
          ++a;
        }

        dyp_full = a * CELL_H;
        if (dyp < 0) {
          dyp_full = -dyp_full;
        }
      }

      // Second pass from the aligned offset, with the original velocity restored above.
      mathBlocksCollisionsNative(i_group, dxp_full, dyp_full, false);
      dxp = dxp_full;
      dyp = dyp_full;
    }

    moveSelectedBlocks(i_group, VX + dxp, VY + dyp);
  }

  /**
   * Tests every block of the group against the map bounds, every cell outside the playing area and
   * every block of the other live groups. Each hit shortens VX and VY in place, so later tests use
   * the shortened move. Returns true if anything was hit.
   */
  private boolean mathBlocksCollisionsNative(int i_group, int dxp, int dyp, boolean padding) {
    final int[] arr_blocks = groupToBlock[i_group];
    final int a_blocks = aBlocksInGroup[i_group];
    int w = CELL_W;
    int h = CELL_H;
    boolean b = false;

    for (int j = 0; j < a_blocks; j++) {
      final Block bl = BLOCK[arr_blocks[j]];
      final int bx = bl.XP + dxp;
      final int by = bl.YP + dyp;
      final int bw = CELL_W;
      final int bh = CELL_H;
      if (bx + bw + VX > MAP_WP) {
        VX = MAP_WP - (bx + bw);
      }

      if (VX + bx < 0) {
        VX = -bx;
      }

      if (by + bh + VY > MAP_HP) {
        VY = MAP_HP - (by + bh);
      }

      if (VY + by < 0) {
        VY = -by;
      }

      setBroadPhaseBox(bx, by, bw, bh);
      int y = 0;

      for (int iy = 0; iy < MAP_H; iy++) {
        int x = 0;

        for (int ix = 0; ix < MAP_W; ix++) {
          if (MAP[iy][ix] < 0 && swept(bx, by, bw, bh, x, y, w, h, padding)) {
            b = true;
          }

          x += CELL_W;
        }

        y += CELL_H;
      }

      for (int i = 0; i < aBlockGroups; i++) {
        if (i != i_group && !BLOCK[groupToBlock[i][0]].DELETED) {
          for (int k = 0; k < aBlocksInGroup[i]; k++) {
            final Block bl2 = BLOCK[groupToBlock[i][k]];
            final int x = bl2.XP + bl2.DXP;
            y = bl2.YP + bl2.DYP;
            w = CELL_W;
            h = CELL_H;
            if (swept(bx, by, bw, bh, x, y, w, h, padding)) {
              b = true;
            }
          }
        }
      }
    }

    return b;
  }

  /**
   * Adds to the visual offset of every block of a group; mathBlocks eases it back to 0.
   */
  private void movePianoSelectedBlocks(int i_group, int mx, int my) {
    for (int i = aBlocksInGroup[i_group] - 1; i >= 0; i--) {
      final Block b = BLOCK[groupToBlock[i_group][i]];
      b.moveX = b.moveX + mx;
      b.moveY = b.moveY + my;
    }

  }

  /**
   * On a broad-phase overlap, asks sweptAABB for the hit time and shortens the move to the contact
   * point, keeping the part along the surface for the remaining time. For example, VX 10, VY 4
   * hitting a vertical wall at t 0.5 gives VX 5, VY 4.
   */
  private boolean swept(int bx, int by, int bw, int bh, int x, int y, int w, int h, boolean padding) {
    boolean slide = true;
    if (BPB_X + BPB_W > x && BPB_X < x + w && BPB_Y + BPB_H > y && BPB_Y < y + h) {
      if (VX == 0 && VY == 0) {
        return false;
      }

      final float collisiontime = sweptAABB(bx, by, bw, bh, x, y, w, h, VX, VY, padding);
      if (collisiontime < 1.0F) {
        final float remainingtime = 1.0F - collisiontime;
        final float nvx = VX * collisiontime;
        final float nvy = VY * collisiontime;
        if (!slide) {
          VX = (int) nvx;
          VY = (int) nvy;
        } else {
          // Sliding: the velocity along the surface, scaled by the time left, is added back.
          final float dotprod = (VX * normaly + VY * normalx) * remainingtime;
          VX = (int) (normaly * dotprod + nvx);
          VY = (int) (normalx * dotprod + nvy);
        }

        setBroadPhaseBox(bx, by, bw, bh);
        return true;
      }
    }

    return false;
  }

  /**
   * Swept axis-aligned box test. Entry and exit distances on each axis are divided by the velocity
   * to give times; a hit needs entry ≤ exit and entry within 0..1. It returns the entry time and
   * sets the normal, or 1 when there is no hit. With padding, both boxes shrink by 1/8 cell on
   * each side.
   */
  private float sweptAABB(int b1x, int b1y, int b1w, int b1h, int b2x, int b2y, int b2w, int b2h, float b1vx, float b1vy, boolean padding) {
    float xInvEntry;
    float xInvExit;
    if (padding) {
      final int ddx = CELL_W >> 3;
      final int ddy = CELL_H >> 3;
      b1x += ddx;
      b2x += ddx;
      b1w -= ddx << 1;
      b2w -= ddx << 1;
      b1y += ddy;
      b2y += ddy;
      b1h -= ddy << 1;
      b2h -= ddy << 1;
    }

    if (b1vx > 0.0F) {
      xInvEntry = b2x - (b1x + b1w);
      xInvExit = b2x + b2w - b1x;
    } else {
      xInvEntry = b2x + b2w - b1x;
      xInvExit = b2x - (b1x + b1w);
    }

    float yInvEntry;
    float yInvExit;
    if (b1vy > 0.0F) {
      yInvEntry = b2y - (b1y + b1h);
      yInvExit = b2y + b2h - b1y;
    } else {
      yInvEntry = b2y + b2h - b1y;
      yInvExit = b2y - (b1y + b1h);
    }

    float xEntry;
    float xExit;
    if (b1vx == 0.0F) {
      xEntry = -Float.MAX_VALUE;
      xExit = Float.MAX_VALUE;
    } else {
      xEntry = xInvEntry / b1vx;
      xExit = xInvExit / b1vx;
    }

    float yEntry;
    float yExit;
    if (b1vy == 0.0F) {
      yEntry = -Float.MAX_VALUE;
      yExit = Float.MAX_VALUE;
    } else {
      yEntry = yInvEntry / b1vy;
      yExit = yInvExit / b1vy;
    }

    float entryTime;
    if (xEntry > yEntry) {
      entryTime = xEntry;
    } else {
      entryTime = yEntry;
    }

    // A move already started on y but not on x takes the x entry time.
    if (xEntry >= 0.0F && yEntry < 0.0F) {
      entryTime = xEntry;
    }

    float exitTime;
    if (xExit < yExit) {
      exitTime = xExit;
    } else {
      exitTime = yExit;
    }

    if (entryTime > exitTime || xEntry < 0.0F && yEntry < 0.0F || xEntry > 1.0F || yEntry > 1.0F) {
      normalx = 0.0F;
      normaly = 0.0F;
      return 1.0F;
    } else {
      if (xEntry > yEntry) {
        if (xInvEntry < 0.0F) {
          normalx = 1.0F;
          normaly = 0.0F;
        } else {
          normalx = -1.0F;
          normaly = 0.0F;
        }
      } else if (yInvEntry < 0.0F) {
        normalx = 0.0F;
        normaly = 1.0F;
      } else {
        normalx = 0.0F;
        normaly = -1.0F;
      }

      return entryTime;
    }
  }

  // коррекция до целой клетки всей пианины

  private void correctBlocksInGroup(int i_group) {
    if (i_group >= 0) {
      final int a = aBlocksInGroup[i_group];
      int x = 0;
      int y = 0;
      int xp = 0;
      int yp = 0;
      int dxp = BLOCK[groupToBlock[i_group][0]].DXP;
      int dyp = BLOCK[groupToBlock[i_group][0]].DYP;

      while (Uni.abs(dxp) > CELL_W >> 1) {
        if (dxp > 0) {
          ++x;
          xp += CELL_W;
          dxp -= CELL_W;
        } else {
          --x;
          xp -= CELL_W;
          dxp += CELL_W;
        }
      }

      while (Uni.abs(dyp) > CELL_H >> 1) {
        if (dyp > 0) {
          ++y;
          yp += CELL_H;
          dyp -= CELL_H;
        } else {
          --y;
          yp -= CELL_H;
          dyp += CELL_H;
        }
      }
      movePianoSelectedBlocks(i_group, dxp, dyp);

      for (int i = a - 1; i >= 0; i--) {
        final Block bl = BLOCK[groupToBlock[i_group][i]];
        bl.X += x;
        bl.Y += y;
        bl.XP += xp;
        bl.YP += yp;
        bl.DYP = 0;
        bl.DXP = 0;
      }

      // создание засветки если выставили вплотную
      addZasvetka(i_group);
    }
  }

  /**
   * Sets the group's new offset and keeps it drawn where it was by setting moveX and moveY to old
   * minus new, which mathBlocks eases to 0.
   */
  private void moveSelectedBlocks(int i_group, int dx, int dy) {
    for (int i = aBlocksInGroup[i_group] - 1; i >= 0; i--) {
      final Block b = BLOCK[groupToBlock[i_group][i]];
      b.moveX = b.DXP - dx;
      b.moveY = b.DYP - dy;
      b.DXP = dx;
      b.DYP = dy;
    }

  }

  /**
   * Block under the finger when the current group was picked up by touch.
   */
  private int iBlockSelected;

  /**
   * Number of groups in the level.
   */
  private int aBlockGroups;

  /**
   * Time since the last random height change, and the random delay until the next one.
   */
  private long tBlockMove;

  private long tBlockMoveMax;

  /**
   * Next random height change in 10 to 15 seconds.
   */
  private void initBlockMoveTime() {
    tBlockMove = 0L;
    tBlockMoveMax = Uni.random(10000, 15000);
  }

  /**
   * Random new height for every group that is not held, not fixed and not linked; -1 keeps a
   * group's height.
   */
  private int[] generateBlockNewHeights() {
    final int[] arr = new int[aBlockGroups];

    for (int i = 0; i < aBlockGroups; i++) {
      arr[i] = -1;
      if (iBlockGroupSelected != i && !BLOCK[groupToBlock[i][0]].FIXED) {
        boolean zasvetka = false;

        for (int j = 0; j < aBlocksInGroup[i]; ++j) {
          final Block bl = BLOCK[groupToBlock[i][j]];
          if (bl.ZASVETKA) {
            zasvetka = true;
            break;
          }
        }

        if (!zasvetka) {
          arr[i] = Uni.random(BLOCK_HMIN, BLOCK_HMAX);
        }
      }
    }

    return arr;
  }

  /**
   * Animates every block. Moves ease at one cell per 200 ms, and a sound plays when the first
   * block finishes moving. Heights ease toward their targets. Movable blue blocks start with BLINK
   * 4 and, at 1/8 speed, rise to high, drop to low, then settle at middle. The held group floats
   * up by BLOCK_FLY_H at a third of the speed.
   */
  private void mathBlocks(long t_frame) {
    tBlockMove += t_frame;
    int[] h_new = null;
    if (tBlockMove > tBlockMoveMax) {
      initBlockMoveTime();
      h_new = generateBlockNewHeights();
    }

    final float D = CELL_W * t_frame / 200L;
    final float D_FLY = D / 3.0F;
    final float D_PIANO = D / 8.0F;
    boolean b_end_move = false;

    int i;
    for (i = 0; i < aBlock; i++) {
      final Block bl = BLOCK[i];
      boolean b = false;
      if (bl.moveX != 0.0F) {
        b = true;
        bl.moveX = piano(bl.moveX, 0.0F, D);
      }

      if (bl.moveY != 0.0F) {
        b = true;
        bl.moveY = piano(bl.moveY, 0.0F, D);
      }

      if (b && !b_end_move && bl.moveX == 0.0F && bl.moveY == 0.0F) {
        b_end_move = true;
        startGameSound(0);
      }

      if (bl.H != bl.H_MOVE) {
        bl.H = piano(bl.H, bl.H_MOVE, bl.BLINK > 0 ? D_PIANO : D);
      } else if (bl.BLINK > 0) {
        --bl.BLINK;
        startGameSound(2);
        if (bl.BLINK == 1) {
          bl.H_MOVE = BLOCK_H2;
        } else if (bl.BLINK > 1) {
          bl.H_MOVE = (bl.BLINK & 1) == 0 ? BLOCK_HMIN : BLOCK_HMAX;
        }
      }

      if (iBlockGroupSelected == blockToGroup[i]) {
        if (bl.H_FLY != BLOCK_FLY_H) {
          bl.H_FLY = piano(bl.H_FLY, BLOCK_FLY_H, D_FLY);
        }
      } else if (bl.H_FLY != 0.0F) {
        bl.H_FLY = piano(bl.H_FLY, 0.0F, D_FLY);
      }
    }

    if (h_new != null) {
      for (i = 0; i < aBlockGroups; ++i) {
        setBlockNewHeight(i, h_new[i]);
      }
    }

  }

  // moves value towards goal by at most d
  private float piano(float value, float goal, float d) {
    if (value > goal) {
      value -= d;
      if (value < goal) {
        value = goal;
      }
    } else {
      value += d;
      if (value > goal) {
        value = goal;
      }
    }

    return value;
  }

  /**
   * Sets the target height of every block of a group; a negative height changes nothing.
   */
  private void setBlockNewHeight(int i_group, int h) {
    if (h >= 0) {
      for (int j = 0; j < aBlocksInGroup[i_group]; ++j) {
        final Block bl = BLOCK[groupToBlock[i_group][j]];
        bl.H_MOVE = h;
      }
    }

  }

  /**
   * Win check, run only while nothing is held. A grid holds only the blue blocks; a flood fill
   * runs from the last of them, and the level is won when every blue block was reached. A level
   * with no blue blocks is won at once.
   */
  private void checkBlocks() {
    if (iBlockGroupSelected < 0) {
      final int[][] m = new int[MAP_H][MAP_W];

      for (int iy = 0; iy < MAP_H; iy++) {
        for (int ix = 0; ix < MAP_W; ix++) {
          m[iy][ix] = -1;
        }
      }

      int y = 0;
      int x = 0;

      int i;
      for (i = 0; i < aBlock; i++) {
        final Block bl = BLOCK[i];
        bl.CHECKED = -1;
        if (bl.GOAL) {
          bl.CHECKED = 0;
          m[bl.Y][bl.X] = i;
          x = bl.X;
          y = bl.Y;
        }
      }

      check4Blocks(m, x, y);

      for (i = 0; i < aBlock; ++i) {
        if (BLOCK[i].CHECKED == 0) {
          return;
        }
      }

      gameOver(true);
    }

  }

  /**
   * Recursive 4-neighbour flood fill over the blue block grid, marking each reached block.
   * Recursion depth is bounded by the number of blue blocks.
   */
  private void check4Blocks(int[][] m, int x, int y) {
    if (y >= 0 && x >= 0 && y < m.length && x < m[y].length && m[y][x] >= 0) {
      Block bl = BLOCK[m[y][x]];
      if (bl.CHECKED == 0) {
        bl.CHECKED = 1;
        check4Blocks(m, x - 1, y);
        check4Blocks(m, x, y - 1);
        check4Blocks(m, x + 1, y);
        check4Blocks(m, x, y + 1);
      }
    }
  }

    /**
     * Set once by gameOver; the result panel appears after tResultDelay.
     */
    static boolean bFinish;

    static boolean bRestartGame;

    static int heroLife;

    static int heroPoints;

    static int lastLevel;

    /**
     * Step of the current loader, also used by the heap-failure markers.
     */
    static int ldrIndex;

    /**
     * Screen being loaded (1 menu, 2 game, 6 level select, 9 statistics, -1 none), so memory
     * failures are recorded for the right screen.
     */
    public static byte paintNextItem;

    public static byte paintPrevItem;

    static int resPaddX;

    static int rm_ampl;

    static int rm_degree;

    static int rm_step;

    static int rm_type;

    static int maxPoint = 999999;

    static int maxLife = 6;

    /**
     * Whether the first-level tips and the bonus explanation have been shown; both are saved with
     * the options.
     */
    static boolean sovetuShowed = false;

    static boolean bonusInfoShowed = false;

    /**
     * Lifetime counts saved with the options: restarts, groups joined and moves.
     */
    private int amountRestarts;

    /**
     * What the current level contains (fixed blue, movable white, fixed white); set by
     * initGameBlocks.
     */
    private boolean bExistBlockBlueFixed;

    private boolean bExistBlockWhite;

    private boolean bExistBlockWhiteFixed;

    /**
     * When set, a closing list slides away before listRun returns.
     */
    private boolean bListGetAwayAnim;

    private int cursorPadd;

    private int iMessage;

    private Image mIcoImg;

    private int select_all_coin;

    private int starExpImgH;

    private int starExpImgW;

    /**
     * Milliseconds between the win and the result panel, letting the last move settle.
     */
    private long tResultDelay;

    /**
     * Total play time, plus the longest and shortest winning level times, all in milliseconds and
     * saved with the options.
     */
    private long timeAll;

    private long timeMaxLevel;

    private long timeMinLevel;

    /** Математика завершения уровня */
    private final void mathRunResult(long t_frame) {
	if ( ! bResult && bFinish ) { // первый раз
	    if ( tResultDelay > 0 ) {
		tResultDelay -= t_frame;
	    }
	    else {
		initResult();
	    }
	}
    }

    /**
     * Opens the result panel. It updates the best and worst times, stores this run's seconds and
     * stars, saves, and may submit a new record. It then sizes the panel, shrinking gaps and
     * padding step by step when it does not fit the screen.
     */
    private final void initResult() {
	if ( timeMinLevel == 0 || timeMinLevel > heroTime ) {
	    timeMinLevel = heroTime;
	}
        
	if ( timeMaxLevel < heroTime ) {
	    timeMaxLevel = heroTime;
	}

	heroRecordTime[curLevel] = (int)(heroTime / 1000);
	
	aResultLevelFullStars = getLevelStars( curLevel );
	heroRecord[curLevel] = aResultLevelFullStars;
	select_all_coin = getAllLevelCoins();

        rmsSave((byte) 0x00);

	checkRecord();

	bResult = true;

	// The third item, next level or level select, starts selected.
	itemResult = 2;

	// The panel slides in from a random edge over three wobble half-periods.
	initRandomSmoothMove(3);

	final int nFnt = F_MAIN;
	final int fontH = fnt[nFnt].getHeight();

	resLabelIndex = bWin ? LBL_WIN : LBL_LOSE;

	if ( isLabelLoaded(resLabelIndex) ) {
	    resLabelH = labelH[resLabelIndex];
	}
	else {
	    resLabelH = fontH;
	}

	// ищем информацию для вывода в результатах
	final int RES_MSG = 3; // эта строка в str[][]
	int i_str = RES_MSG;

	resTxt = bWin ? (str[i_str][2] + " " + heroSteps) :  str[i_str][3];

	// добавляем отступ между строками
	resDH = fontH>>1;
	resHH = fontH;
	resPaddY = fontH;
	resPaddX = resPaddY-resPaddY/3;
	resW = 0;

	// то же, что с текстом, только со звездами
	resultStarAppear = new int[aResultStars];
	// The stars appear 4 frames apart: their countdowns are 4, 8 and 12.
	final int starStep = 4;
	final int dwstar = starBigImgW>>3;
	int h = 0;
	int w = -dwstar;
	int i = 0, p = starStep;
	for ( ; i < aResultStars; i++ ) {
	    resultStarAppear[i] = p;
	    p += starStep;
	    w += starBigImgW+dwstar;
	}
	if ( resW < w ) {
	    resW = w;
	}

	// статистика
	for ( i = 0; i < str[RES_MSG].length; i++ ) {
	    w = fnt[nFnt].stringWidth(str[RES_MSG][i]);
	    if ( resW < w ) {
		resW = w;
	    }
	}

	// A win offers menu, restart, next and level select; next is removed when there is no open
	// following level. A loss offers three items.
	itemResultMax = bWin ? 4 : 3;
	if ( bWin && (curLevel+1 >= maxLevel ||
	        !levelOpen[curLevel+1] && !CHEAT_ALL_LEVELS) ) {
	    itemResultMax--;
	}

	final int itemCount = itemResultMax;
	int ww;
	final int dw = knImgW>>2;
	w = 0;
	for ( i = itemCount-1; i >= 0; i-- ) {
	    if ( isIcoMenuImageLoaded() ) {
		w += knImgW + dw;
	    }
	    else {
		final int ind = getIcoMenuIndex(i);
		ww = fnt[F_MAIN].stringWidth( str[6][ind] );
		if ( w < ww ) {
		    w = ww;
		}
	    }
	}

	if ( isIcoMenuImageLoaded() ) {
	    w -= dw;
	}
	else w += resPaddX<<1;

	resTextW = w;
	if ( resW < w ) {
	    resW = w;
	}
	resW += resPaddX<<1;
	boolean with_soft = true;

	// Fallbacks when the panel is too tall: halve the gaps, then cut the padding by a quarter,
	// then drop the softkey space. If it is still taller than the screen, the spare height is
	// spread over the gaps, down to 0.
	initResultH();
	if ( resH > height-softH ) {
		resDH >>= 1;
		initResultH();
		if ( resH > height-softH ) {
		    resPaddY -= resPaddY>>2;
		    int a_gap = initResultH();
		    if ( resH > height-softH ) {
			with_soft = false;
			if ( resH > height ) {
			    h = resH - resDH*a_gap;
			    if ( height-h > 0 ) resDH = (height-h)/a_gap;
			    else resDH = 0;
			    initResultH();
			}
		    }
		}
	    }
	resX = (width-resW)>>1;
	resY = ((height-resH-(with_soft ? softH : 0))>>1);
	if ( resY < 0 ) resY = 0;
    }

    /**
     * Computes the panel height from its parts and returns the number of gaps between them, so the
     * caller can spread spare height; with stars and the button row there are 4 gaps.
     */
    private int initResultH() {
	int count = 1;
	resH = resHH*count+resPaddY+resLabelH; // +надпись
	if ( starBigImg != null ) {
	    resH += starBigImgH;
	    count++;
	}
	if ( bResBonus ) {
	    resH += resHH+(resPaddY<<1);
	}

	if ( isIcoMenuImageLoaded() ) {
	    resH += knImgH;
	    count++;
	    resH += resHH;
	    count++;
	}
	else {
	    resH += resHH * itemResultMax;
	    count += itemResultMax;
	}
	// +отступ между
	resH += resDH*count;

	return count;
    }

    /**
     * Starts a wobble along a random axis at the full screen size, with the angle at 90 or 270, so
     * the panel begins off-screen at one edge and slides in. The angle advances 500 degrees per
     * 1024 ms; Uni.sin values are shifted right by 16.
     */
    static void initRandomSmoothMove(int max_period) {
	rm_type = Uni.random(0, 3);
	switch(rm_type) {
	    case 0:
		rm_degree = 270;
		rm_ampl = height;
		break;
	    case 1:
		rm_degree = 90;
		rm_ampl = height;
		break;
	    case 2:
		rm_degree = 90;
		rm_ampl = width;
		break;
	    case 3:
		rm_degree = 270;
		rm_ampl = width;
		break;
	}
	setRandomSmoothCoord();
	rm_step = 500;
	rm_a_period = 0;
	rm_max_period = max_period;
    }

    /**
     * Sets the offset to amplitude × sin(angle) on y for types 0 and 1 and on x for types 2 and 3.
     */
    static void setRandomSmoothCoord() {
	int d = (rm_ampl*Uni.sin[rm_degree])>>16;
	switch(rm_type) {
	    case 0:
	    case 1:
		rm_x = 0;
		rm_y = d;
		break;
	    case 2:
	    case 3:
		rm_x = d;
		rm_y = 0;
		break;
	}
    }

    /**
     * Advances the wobble angle by 500 × t/1024 degrees, about 14 at t = 30. Each half turn the
     * amplitude drops, first to min(width, height)/16 and then by halves; after rm_max_period
     * half-periods it is 0. Returns true once settled.
     */
    private final boolean mathRandomSmoothMove(int t_time) {
	boolean result = true;
	if ( rm_ampl != 0 ) {
	    boolean div_ampl = false;
	    setRandomSmoothCoord();
	    int p_degree = rm_degree;
	    rm_degree += (rm_step*t_time)>>10;
	    while(rm_degree >= 360) {
		rm_degree -= 360;
		div_ampl = true;
	    }
	    if ( p_degree <= 180 && rm_degree > 180 ) div_ampl = true;
	    if ( div_ampl ) {
		if ( rm_a_period == 0 ) {
		    rm_ampl = (width<height ? width : height);
		    rm_ampl >>= 4;
		    if ( rm_ampl < 1 ) rm_ampl = 1;
		}
		else {
		    rm_ampl >>= 1;
		}
		rm_a_period++;
	    }
	    if ( rm_a_period >= rm_max_period ) { // самый маленький занул
		rm_ampl = 0;
		rm_x = 0;
		rm_y = 0;
	    }
	    if ( rm_a_period < rm_max_period ) result = false;
	}
	return result;
    }

    /**
     * Adds points, capped at maxPoint.
     */
    static void addPoint(int p) {
	heroPoints += p;
	if ( heroPoints > maxPoint ) heroPoints = maxPoint;
    }

    /**
     * Shows the tips text from str[16] once, as an overlay list that blocks the game thread until
     * closed.
     */
    private final void mathSovetu() {
	if ( bSovetu ) {
	    bListGetAwayAnim = true;
	    timerGame = 0;
	    paintItem = 10;
	    final int lw = width < height ? width : height;
	    final int lx = (width-lw)>>1;
	    final int lh = height2;
	    final int ly = (height-lh)>>1;
	    final int ind = 16;
	    String txt = str[ind][0];
	    for ( int i = 1; i < str[ind].length; i++ ) {
		txt += "\r\n";
		txt += str[ind][i];
	    }
	    listCreate(txt, -1, lx, ly, lw, lh, true, true, true, 128, false);
	    listRun();
	    disposeList();
	    or = null;
	    paintItem = 2;
	    sovetuShowed = true;
	    bSovetu = false;
	}
    }

    /**
     * On the third level or later, shows message 1 once per progress.
     */
    private void mathBonusInfo() {
	if ( !bonusInfoShowed && curLevel >= 2 ) {
	    RUN_MESSAGE(1);
	    bonusInfoShowed = true;
	}
    }

    /**
     * Shows message num from str[num + 17] as an overlay list and waits until it is closed, then
     * restores the previous screen. The game clock restarts afterwards.
     */
    private final void RUN_MESSAGE(int num) {
	bMessage = true;
	iMessage = num;
	bListGetAwayAnim = true;
	timerGame = 0;
	paintPrevItem = paintItem;
	paintItem = 10;
	initRandomSmoothMove(3);
	final int lw = width < height ? width : height;
	final int lx = (width-lw)>>1;
	final int lh = height2;
	final int ly = (height-lh)>>1;
	final int ind = iMessage+17;
	String txt = "";
	if ( ind < str.length ) {
	    txt = str[ind][0];
	    for ( int i = 1; i < str[ind].length; i++ ) {
		txt += "\r\n";
		txt += str[ind][i];
	    }
	}
	listCreate(txt, -1, lx, ly, lw, lh, true, true, true, 128, false);
	listRun();
	disposeList();
	or = null;
	paintItem = paintPrevItem;
	bMessage = false;
    }

    /**
     * Adds the time since the last call to the level time and the total time. A timerGame of 0
     * starts a new interval, so paused time is skipped.
     */
    private final long mathTime() {
// веду отсчёт времени в игре
	long dt = 0;
	if ( ! bResult ) {
	    if ( timerGame == 0 ) {
                dt = 0;
		timerGame = System.currentTimeMillis();
	    }
	    else {
		final long dt1 = System.currentTimeMillis();
		dt = dt1-timerGame;
		timerGame += dt;
	    }
	    heroTime += dt;
	    timeAll += dt;
	}
        return dt;
    }

    /**
     * Formats milliseconds as mm:ss. Whole hours are dropped, so 3725 s gives 02:05. dot_must is
     * not read.
     */
    public static String getTime(long time, boolean dot_must) {
	int t = (int) (time / 1000);
	final int sec = t % 60; t -= sec;
	int min = t % 3600; t -= min;
	min /= 60;
	iHeroMinutes[1] = min % 10;
	iHeroMinutes[0] = min / 10;
	iHeroSeconds[1] = sec % 10;
	iHeroSeconds[0] = sec / 10;
        StringBuffer bufRes = new StringBuffer();
	bufRes.append(iHeroMinutes[0]);
	bufRes.append(iHeroMinutes[1]);
	bufRes.append(":");
	bufRes.append(iHeroSeconds[0]);
	bufRes.append(iHeroSeconds[1]);
	return bufRes.toString();
    }

    /**
     * Resets the state of one attempt: steps, timers, links, selection and flags.
     */
    private void preloadGame() {
	bDrawBonusInfo = false;
	heroSteps = 0;
	prevBlockGroupSelected = -1;
	initBlockMoveTime();

	iCursorGroup = 0;
	tResultDelay = 600;

	aZasvetka = 0;
	iBlockGroupSelected = -1;

	heroPoints = 0;
	heroTime = 0;
	timerGame = 0;
	bFinish = false;
	bResult = false;
	heroLife = maxLife;
   }

   /**
    * Frees the bitmaps of fonts other than the main one; with every F_ at 0 it frees nothing.
    */
   static void disposeFonts() {
       if ( F_BIG != F_MAIN ) fnt[F_BIG].font = null;
       if ( F_BLUE != F_MAIN ) fnt[F_BLUE].font = null;
   }

   /**
    * Reloads the bitmaps of the big and blue fonts when they differ from the main font and memory
    * allows.
    */
   private void loadFonts(boolean first, boolean second) {
       if ( ! isCannotTryLoadToHeap() ) {
           if ( first && F_BIG != F_MAIN ) {
               try {
                   fnt[F_BIG].font = Uni.createImage("fnt"+F_BIG);
               }
               catch(OutOfMemoryError e) {
                   setSmallHeap();
               }
           }
           if ( second && F_BLUE != F_MAIN ) {
               try {
                   fnt[F_BLUE].font = Uni.createImage("fnt"+F_BLUE);
               }
               catch(OutOfMemoryError e) {
                   setSmallHeap();
               }
           }
       }
   }

   /**
    * Returns the highest font index at or below num whose bitmap is loaded, down to 0.
    */
   static int getNumFont(int num) {
       while (num > 0) {
	    if ( fnt[num].font == null ) num--;
	    else break;
       }
       return num;
   }

    /**
     * True when an out-of-memory error was recorded for the screen being loaded at this loader
     * step or earlier, so optional images are skipped from that point on.
     */
    private final boolean isCannotTryLoadToHeap() {
	return (
		(paintNextItem == 2 && b_small_heap_game && i_small_heap_game >= 0 && i_small_heap_game <= ldrIndex)
		|| (paintNextItem == 1 && b_small_heap_menu && i_small_heap_menu >= 0 && i_small_heap_menu <= ldrIndex)
		|| (paintNextItem == 6 && b_small_heap_sellev && i_small_heap_sellev >= 0 && i_small_heap_sellev <= ldrIndex)
	);
    }

    /**
     * Records the current loader step as the out-of-memory point for the screen being loaded.
     */
    private final void setSmallHeap() {
	if ( paintNextItem == 2 ) {
	    b_small_heap_game = true;
	    i_small_heap_game = ldrIndex;
	    System.out.println("small_heap_game iter=" + i_small_heap_game);
	}
	if ( paintNextItem == 1 ) {
	    b_small_heap_menu = true;
	    i_small_heap_menu = ldrIndex;
	    System.out.println("small_heap_menu iter=" + i_small_heap_menu);
	}
	if ( paintNextItem == 6 ) {
	    b_small_heap_sellev = true;
	    i_small_heap_sellev = ldrIndex;
	    System.out.println("small_heap_sellev iter=" + i_small_heap_sellev);
	}
    }

    /**
     * Loads curLevel behind a ten-step loader. It first applies the demo limit and saves the last
     * level, then frees every image and resets the attempt. The level is read before the images
     * because setShema chooses the scheme those images use. Asking for a level past the last one
     * returns to the menu at the last level.
     */
    private final void loadGame() {
	if ( curLevel < maxLevel ) {
	    // check demo limit
	    if ( demo && a_demo_level <= max_demo_level ) {
		boolean b_add_demo_level = true;
		for ( int i=0; i<a_demo_level; i++ ) {
		    if ( demo_levels[i] == curLevel ) {
			b_add_demo_level=false;
			break;
		    }
		}
		if ( b_add_demo_level ) {
		    if ( a_demo_level < demo_levels.length ) {
			demo_levels[a_demo_level] = curLevel;
		    }
		    a_demo_level++;
		}
	    }
	    // The demo limit is reached: the buy flow runs instead of the level.
	    if ( demo && a_demo_level > max_demo_level ) {
		function_buy();
		return;
	    }

	    lastLevel = curLevel;
	    rmsSave((byte) 0x00);
	    disposeGame();
	    preloadGame();
	    sprImg = null;
	    or_f = null;
	    soft = null;
	    mIcoImg = null;
	    fonGame = null;
	    punktImg = null;
	    disposeFonts();

	    // One of the ten loader steps has no work and is filled with an empty advance.
	    final int must = 10;
	    final int real = 9;
	    final int empty_load_iter = must-real;

	    initLoader(must);
	    paintNextItem = 2;

	    for ( int i = 0; i < empty_load_iter; i++ ) {
		loader(1);
	    }
	    disposeFonts();

	    initHud();

	    loadLevel();
	    setShema();
	    loader(1);

	    loadBlockImages(false);
	    loader(1);

	    loadMapImage(false);
	    loader(1);

	    loadZasvetkaImages();
	    loader(1);

	    loadSoftImages();
	    loader(1);

	    loadMenuIcoImage();
	    loader(1);

	    loadSelBlockImage(false);
	    loader(1);
	    loadLabelImages(2, 0);
	    loader(1);
	    loadCufruImage();
	    loader(1);
	    loadBigStarImage();
	    loadStarExpImages();

	    // The tips show on this level if they have not been shown yet.
	    bSovetu = ! sovetuShowed;
	    loader(1);
	    disposeLoader();

	    soundStop();
	    Uni.random(0, 2);
	    paintItem = 2;
	    paintNextItem = -1;
	    long ti = System.currentTimeMillis();
	    delay( ti + 100, ti);
	}
	else {
	    curLevel = maxLevel - 1;
	    goToMainMenu();
	}
    }

    /**
     * Loads the star explosion strip and its frame grid once.
     */
    private void loadStarExpImages() {
	if ( ! isCannotTryLoadToHeap() ) {
	    try { starExpImg = Uni.createImage( "star_exp" ); }
	    catch( Exception e ) {}
	    catch( OutOfMemoryError e ) { setSmallHeap(); }
	    
	    if ( starExpImg != null && starExpImgConstr == null ) {
		starExpImgConstr = createMathConstr(starExpImg, starExpImgAW, starExpImgAH);
		starExpImgW = starExpImgConstr[0];
		starExpImgH = starExpImgConstr[1];
	    }
	}
    }

    /**
     * Copies the first size entries and shuffles them so that each position receives an element
     * from a later one (Sattolo's method); every element ends away from its start.
     */
    static int[] shuffle_array(int size, int[] data) {
	int[] arr = new int[size];
	System.arraycopy(data, 0, arr, 0, size);
	final int a = arr.length;
	for ( int i = 0; i < a - 1; i++ ) {
	    final int tmp = arr[i];
	    final int r = Uni.random(i + 1, a - 1);
	    arr[i] = arr[r];
	    arr[r] = tmp;
	}
	return arr;
    }

    /**
     * Reloads the current level without reloading images and counts the restart.
     */
    private final void restartGame() {
	bRestartGame = true;
	amountRestarts++;
	drawWait();
	preloadGame();
	loadLevel();
	bRestartGame = false;
    }

    
    /**
     * Opens the console at the restart confirmation; the game loop exits because game becomes
     * false.
     */
    private void runRestartDialog() {
	bRestartDialog = true;
	timerGame = 0;
	console = true;
	game = false;
    }

    /**
     * Reads level curLevel, 80 bytes at offset curLevel × 80, row by row into a grid. In landscape
     * the grid is transposed, so the long side runs across. Then it builds the map, the border,
     * the blocks and room for one link per cell.
     */
    private final void loadLevel() {
	byte[] levelBytes = Uni.uni.load_pack(Uni.int_to_str(S__LEV), -1);
	int offset = 0;

	MAP_W = LEVEL_COLUMN;
	MAP_H = LEVEL_ROW;
	for (int i = 0; i < curLevel; i++) {
	    offset += (MAP_W * MAP_H);
	}

	int lev[][] = new int[MAP_H][MAP_W];
	for (int y = 0; y < MAP_H; y++) {
	    for (int x = 0; x < MAP_W; x++) {
		lev[y][x] = levelBytes[offset++];
	    }
	}

	// in landscape the level is transposed
	if ( width > height ) {
	    int l2[][] = new int[MAP_W][MAP_H];
	    for (int x = 0; x < MAP_W; x++) {
		for (int y = 0; y < MAP_H; y++) {
		    l2[x][y] = lev[y][x];
		}
	    }
	    lev = l2;
	    final int tmp = MAP_W;
	    MAP_W = MAP_H;
	    MAP_H = tmp;
	}

	// Map size in pixels, used for centring and collision bounds.
	MAP_WP = MAP_W*CELL_W;
	MAP_HP = MAP_H*CELL_H;

	generateMap(lev);
	generateMapBorder(lev);

	initGameBlocks(lev);

	zasvetka = new int[MAP_W*MAP_H][aParamZasvetka];
    }

    /**
     * Turns each nonzero level byte into a live block: the high nibble is the type and the low
     * nibble the index, and cells with the same byte form one group. Block heights start at
     * middle. The cursor rectangle is inset by cursorPadd only on sides that face another group,
     * so a group's cursor reads as one shape; with padding 2, a lone block's cursor spans x + 2 to
     * x + CELL_W − 2.
     */
    private void initGameBlocks(int[][] lev)
    {
	aBlock = 0;
	for ( int i = 0; i < BLOCK_MAX_AMOUNT; i++ ) {
	    BLOCK[i].reset();
	}

	bExistBlockBlueFixed = false;
	bExistBlockWhiteFixed = false;
	bExistBlockWhite = false;

	int yp = 0;
	for ( int y = 0; y < MAP_H; y++, yp += CELL_H ) {
	    int xp = 0;
	    for ( int x = 0; x < MAP_W; x++, xp += CELL_W ) {
		// high nibble is the block type, low nibble its index
		final int type = lev[y][x] >> 4;
		if ( type != 0 ) {
		    final int index = lev[y][x] & 0xF;

		    Block bl = BLOCK[aBlock];

		    bl.TYPE = type;
		    bl.INDEX = index;
		    bl.X = x;
		    bl.Y = y;
		    bl.XP = xp;
		    bl.YP = yp;
		    bl.H = BLOCK_H2;
		    bl.H_MOVE = BLOCK_H2;
		    // Blue blocks are goal blocks. Only goal blocks that can move blink.
		    bl.GOAL = type == BLOCK_BLUE || type == BLOCK_BLUE_FIXED;
		    bl.FIXED = type == BLOCK_BLUE_FIXED || type == BLOCK_WHITE_FIXED;
		    if ( bl.GOAL && ! bl.FIXED ) {
			bl.BLINK = 4;
		    }

		    // Records which kinds of block the level contains.
		    if ( ! bExistBlockWhite ) {
			bExistBlockWhite = ! bl.GOAL && ! bl.FIXED;
		    }
		    if ( ! bExistBlockWhiteFixed ) {
			bExistBlockWhiteFixed = ! bl.GOAL && bl.FIXED;
		    }
		    if ( ! bExistBlockBlueFixed ) {
			bExistBlockBlueFixed = bl.GOAL && bl.FIXED;
		    }

		    bl.CURSOR_H = bl.CURSOR_W = bl.CURSOR_Y = bl.CURSOR_X = 0;
		    if ( x == 0 || ( lev[y][x - 1] != lev[y][x] ) ) {
			bl.CURSOR_X = cursorPadd;
			bl.CURSOR_W -= cursorPadd;
		    }

		    if ( y == 0 || ( lev[y - 1][x] != lev[y][x] ) ) {
			bl.CURSOR_Y = cursorPadd;
			bl.CURSOR_H -= cursorPadd;
		    }

		    if ( x == MAP_W - 1 || ( lev[y][x + 1] != lev[y][x] ) ) {
			bl.CURSOR_W -= cursorPadd;
		    }
		    if ( y == MAP_H - 1 || ( lev[y + 1][x] != lev[y][x] ) ) {
			bl.CURSOR_H -= cursorPadd;
		    }
		    aBlock++;
		}
	    }
	}

	initGameBlocksSprites( lev );

	initGameBlocksGroups();

	initSortBlocks();
    }


    /**
     * Only movable white groups can be removed with the delete bonus.
     */
    private boolean canSelectBlock() {
	final Block bl = BLOCK[ groupToBlock[iCursorGroup][0] ];
	return ! bl.GOAL && ! bl.FIXED;
    }

	/**
	 * Current row of the menu table in use.
	 */
	private byte vmIndex;

	/**
	 * Frame counter for menu and list animations: arrow bobbing and the cursor blink.
	 */
	static int cArrow;

	private int amountConnectedBlocks;

	/**
	 * Removes a group with the delete bonus. Its blocks are marked deleted with sparkles, the
	 * bonus count drops, and the banner appears. Returns the next live group after it in cyclic
	 * order for the cursor; blue groups are never deleted, so a live group always exists.
	 */
	private int delBlocks(int iGroup) {
		int aBlocks = this.aBlocksInGroup[iGroup];
		int[] blIndex = this.groupToBlock[iGroup];
		aParticles = 0;
		for (int i = 0; i < aBlocks; i++) {
			Block b = BLOCK[blIndex[i]];
			b.DELETED = true;

			initParticles(b.XP, b.YP);
		}
		aBonus--;
		initBonusInfo();
		{
			// Присваеваем "найму" группу с еще не удаленным блоком если таковая
			// есть
			boolean upr = true;
			while (upr) {
				iGroup++;
				if (iGroup >= this.aBlockGroups)
					iGroup = 0;
				Block b = BLOCK[this.groupToBlock[iGroup][0]];
				if (!b.DELETED) {
					upr = false;
				}
			}
		}
		return iGroup;
	}

	/**
	 * Picks each block's connected-texture frame from which of its four neighbours belong to the
	 * same group. The 16 combinations select the cu frames drawUnitSprite draws.
	 */
	private void initGameBlocksSprites(int[][] LEVEL) {
		for (int i = 0; i < this.aBlock; i++) {
			Block b = BLOCK[i];

			int iX, iY;
			iX = b.X;
			iY = b.Y;
			// left

			if (isBlockNeighbor(b, iX - 1, iY, LEVEL)) {
				// top
				if (isBlockNeighbor(b, iX, iY - 1, LEVEL)) {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 11;
						} else {
							b.SPRITE = 13;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 15;
						} else {
							b.SPRITE = 10;
						}
					}
				} else {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 12;
						} else {
							b.SPRITE = 5;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 8;
						} else {
							b.SPRITE = 6;
						}
					}
				}
			} else {
				// top
				if (isBlockNeighbor(b, iX, iY - 1, LEVEL)) {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 14;
						} else {
							b.SPRITE = 9;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 2;
						} else {
							b.SPRITE = 3;
						}
					}
				} else {
					// right
					if (isBlockNeighbor(b, iX + 1, iY, LEVEL)) {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 7;
						} else {
							b.SPRITE = 4;
						}
					} else {
						// bottom
						if (isBlockNeighbor(b, iX, iY + 1, LEVEL)) {
							b.SPRITE = 1;
						} else {
							b.SPRITE = 0;
						}
					}
				}
			}
		}

	}

	// ================================================ ИНИЦИАЛИЗАЦИЯ ИГРОВОЙ
	// ЛОГИКИ
	// ================================================
	private void initGameBlocksGroups() {
		// Builds the groups: first the distinct type and index pairs in order of first appearance,
		// then the member blocks of each pair.
		this.aBlockGroups = 0;
		groupToBlock = new int[BLOCK_GROUP_MAX_AMOUNT][BLOCKS_IN_GROUP_MAX_AMOUNT];
		aBlocksInGroup = new int[BLOCK_GROUP_MAX_AMOUNT];
		int[] NAME_BLOCKS = new int[BLOCK_GROUP_MAX_AMOUNT];
		int aNameBlocks = 0;
		int iBlc = 0;
		for (iBlc = 0; iBlc < this.aBlock; iBlc++) {
			Block b = this.BLOCK[iBlc];
			int iName = (b.TYPE << 4) + b.INDEX;

			boolean bAdd = true;
			for (int i = aNameBlocks - 1; i >= 0; i--) {
				if (NAME_BLOCKS[i] == iName) {
					bAdd = false;
					break;
				}
			}
			if (bAdd) {
				NAME_BLOCKS[aNameBlocks++] = iName;
			}
		}

		this.aBlockGroups = aNameBlocks;
		blockToGroup = new int[aBlock];
		// заполняем группы
		for (int i = 0; i < aNameBlocks; i++) {
			for (int iBlc2 = 0; iBlc2 < this.aBlock; iBlc2++) {
				Block b = BLOCK[iBlc2];
				int iName = (b.TYPE << 4) + b.INDEX;
				if (NAME_BLOCKS[i] == iName) {
					this.groupToBlock[i][this.aBlocksInGroup[i]] = iBlc2;
					blockToGroup[iBlc2] = i;
					this.aBlocksInGroup[i]++;
				}
			}
		}

	}

	/**
	 * True when the cell holds a block of the same type and index as b; cells outside the grid and
	 * empty cells are false.
	 */
	private boolean isBlockNeighbor(Block b, int iX, int iY, int[][] LEVEL) {
		if (iY < 0 || iX < 0 || iY >= LEVEL.length || iX >= LEVEL[iY].length)
			return false;
		int iType = (LEVEL[iY][iX] >> 4);
		if (iType == 0)
			return false;
		int iIndex = (LEVEL[iY][iX] & 15);
		return b.TYPE == iType && b.INDEX == iIndex;
	}

	/**
	 * Picks a random colour scheme, stepping to the next when it equals the previous one so
	 * consecutive levels look different.
	 */
	private void setShema() {
		curShema = Uni.random(0, shema.length - 1);
		if (curShema == prevShema) {
			curShema++;
			if (curShema >= shema.length) {
				curShema = 0;
			}
		}
		prevShema = curShema;
	}

	/**
	 * Blue block colour variant of the current scheme.
	 */
	private int curBlockBlueColorImg;

	/**
	 * Loads the seven block images. The names are u1 (top), u2 (fixed top), u3 (bottom) and u4
	 * (shadow); white images take the suffix _0, and blue ones take the scheme colour, or no
	 * suffix when it is 0. With colour 5, blue top is u1_5 and white top u1_0. Returns whether all
	 * seven loaded.
	 */
	private boolean loadBlockImages(boolean b_mainMenu) {
		blockImg = new Image[aBlockImg];
		String file = null;
		int[] arr = (b_mainMenu ? shema_menu : shema[curShema]);

		curBlockBlueColorImg = (arr[1]);

		boolean b_all_loaded = true;
		for (int i = 0; i < aBlockImg; i++) {
			file = "u";
			boolean b_blue = i == IMG_BLOCK_BLUE_UP || i == IMG_BLOCK_BLUE_FIXED || i == IMG_BLOCK_BLUE_BOTTOM;
			switch (i) {
			case IMG_BLOCK_BLUE_UP:
			case IMG_BLOCK_WHITE_UP:
				file += "1";
				break;
			case IMG_BLOCK_BLUE_FIXED:
			case IMG_BLOCK_WHITE_FIXED:
				file += "2";
				break;
			case IMG_BLOCK_BLUE_BOTTOM:
			case IMG_BLOCK_WHITE_BOTTOM:
				file += "3";
				break;
			case IMG_BLOCK_SHADOW:
				file += "4";
				break;
			}

			if (i != IMG_BLOCK_SHADOW) {
				int shemaRow = (b_blue ? curBlockBlueColorImg : 0);
				if (shemaRow > 0 || !b_blue) {
					file += "_" + shemaRow;
				}
			}
			try {
				blockImg[i] = Uni.createImage(file);
			} catch (Exception | OutOfMemoryError e) {
			}
			if (blockImg[i] == null)
				b_all_loaded = false;
		}

		return b_all_loaded;

	}

	// ================================================ ОТРИСОВКА ИГРОВОЙ
	// ЛОГИКИ
	// ================================================
	private int getMapX() {
		// Left edge of the centred map.
		return (width - MAP_WP) >> 1;
	}

	private int getMapY() {
		// Top edge of the map, centred in the space below the top band.
		return hudH + ((height - hudH - MAP_HP) >> 1);
	}

	/**
	 * Resets the draw order to block order at level start.
	 */
	private void initSortBlocks() {
		for (int i = 0; i < aBlock; i++) {
			sortBlocks[i] = i;
		}
	}

	// bubble sort of the draw order by screen y
	private void sortBlocks() {
		{
			// Swaps only on strictly greater y, so blocks in one row keep their order; since the
			// order carries over between frames, each frame usually needs few swaps.
			boolean upr = true;
			while (upr) {
				upr = false;
				for (int i = 0; i < aBlock - 1; i++) {
					Block b1 = BLOCK[sortBlocks[i]];
					int y1 = b1.YP + b1.DYP;
					Block b2 = BLOCK[sortBlocks[i + 1]];
					int y2 = b2.YP + b2.DYP;
					if (y1 > y2) {
						int x1 = sortBlocks[i];
						int x2 = sortBlocks[i + 1];
						sortBlocks[i] = x2;
						sortBlocks[i + 1] = x1;
						upr = true;
					}
				}
			}
		}
	}

	// iter: 0 - shadows, 1 - lower layer, 2 - upper layer with cursor and highlights
	private void drawBlocks(Graphics g, int iter) {
		// Three passes, so that every shadow lies under every bottom and every bottom under every
		// top. A link is drawn when the second block of its pair is drawn, so it lies on top of
		// both.
		g.setClip(0, 0, width, height);
		int X = getMapX();
		int Y = getMapY();
		if (iter == 2) {
			for (int j = 0; j < aBlock; j++) {
				BLOCK[sortBlocks[j]].DRAWED = false;
			}
		}
		for (int j = 0; j < aBlock; j++) {
			int i = sortBlocks[j];
			Block b = BLOCK[i];
			if (b.DELETED)
				continue;
			// Drawn position: cell pixel, map origin, drag offset and glide offset.
			int iX = b.XP + X + b.DXP + (int) b.moveX;
			int iY = b.YP + Y + b.DYP + (int) b.moveY;
			int h = (int) b.H;
			int hFly = (int) b.H_FLY;
			int hShadow = h - hFly;
			int iImg, iImg2;
			if (b.GOAL) {
				iImg = IMG_BLOCK_BLUE_BOTTOM;
				iImg2 = b.FIXED ? IMG_BLOCK_BLUE_FIXED : IMG_BLOCK_BLUE_UP;
			} else {
				iImg = IMG_BLOCK_WHITE_BOTTOM;
				iImg2 = b.FIXED ? IMG_BLOCK_WHITE_FIXED : IMG_BLOCK_WHITE_UP;
			}
			switch (iter) {
			case 0:
				// The shadow drops as the block floats, so a held block looks lifted.
				drawUnitSprite(g, IMG_BLOCK_SHADOW, b.SPRITE, iX, iY + hShadow + ((hFly >> 1) + hFly));
				break;
			case 1:
				drawUnitSprite(g, iImg, b.SPRITE, iX, iY - hFly);
				break;
			case 2: {
				drawUnitSprite(g, iImg2, b.SPRITE, iX, iY - h - hFly);
				int vBlink = 8;
				// on the console version (vmIndex 26) the cursor blinks
				if (!bFinish && iCursorGroup == blockToGroup[i] && (bDrawCursor || isMenuBonus())
						&& (!console || vmIndex != 26 || (cArrow & vBlink) <= 4)) {
					// The cursor is drawn while the cursor group is not finished and key play or
					// the delete dialog is active. In console row 26 it blinks.
					int curX = iX + b.CURSOR_X;
					int curY = b.CURSOR_Y + iY - h - hFly;
					int curW = CELL_W + b.CURSOR_W;
					int curH = CELL_H + b.CURSOR_H;
					fillRect(g, curX, curY, curW, curH, b.GOAL ? 0xFFFFFF : 0xFFFF00, 128);
				}
				b.DRAWED = true;
				for (int k = 0; k < b.aZasvIndex; k++) {
					if (BLOCK[b.zasvIndex[k]].DRAWED) {
						int iZ = getZasvetka(i, b.zasvIndex[k]);
						if (iZ >= 0) {
							drawZasvetka2(g, iZ, X, Y);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private void generateMap(int[][] LEVEL) {
		if (LEVEL == null) {
			return;
		}

		// Picks a floor tile for each level cell from its four side neighbours and, for some
		// cases, its upper diagonals. Empty cells get -1, which collision treats as a wall.
		this.MAP = new int[LEVEL.length][LEVEL[0].length];
		for (int iY = 0; iY < Game.MAP_H; iY++) {

			for (int iX = 0; iX < Game.MAP_W; iX++) {

				if (LEVEL[iY][iX] == 0)
					MAP[iY][iX] = -1;
				else {

					// left
					if (isMapNeighbor((iX - 1), iY, LEVEL)) {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 8;
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 4;
							}
						} else {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									// left-top
									if (isMapNeighbor((iX - 1), iY - 1, LEVEL))
										// right-top
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 7 : 5;
									else
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 6 : 1;
								} else {
									// left-top
									if (isMapNeighbor((iX - 1), iY - 1, LEVEL))
										// right-top
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 7 : 5;
									else
										MAP[iY][iX] = (isMapNeighbor((iX + 1),
												iY - 1, LEVEL)) ? 6 : 1;
								}
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									// left-top
									MAP[iY][iX] = (isMapNeighbor((iX - 1),
											iY - 1, LEVEL)) ? 39 : 2;
								else
									// left-top
									MAP[iY][iX] = (isMapNeighbor((iX - 1),
											iY - 1, LEVEL)) ? 41 : 10;
							}
						}
					} else {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 3;
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 8;
								else
									MAP[iY][iX] = 12;
							}
						} else {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									// right-top
									MAP[iY][iX] = (isMapNeighbor((iX + 1),
											iY - 1, LEVEL)) ? 38 : 0;
								} else {
									// right-top
									MAP[iY][iX] = (isMapNeighbor((iX + 1),
											iY - 1, LEVEL)) ? 40 : 9;
								}
							} else {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL))
									MAP[iY][iX] = 11;
								else
									MAP[iY][iX] = 8;
							}
						}
					}
				}

			}
		}

	}

	// border pieces for the empty cells around the map (map gets a one-cell frame)
	private void generateMapBorder(int[][] LEVEL) {
		if (LEVEL == null) {
			return;
		}

		// Each cell outside the playing area gets up to 10 layered edge and corner pieces, chosen
		// from which neighbouring cells are floor.
		this.MAP_BORDER = new int[LEVEL.length + 2][LEVEL[0].length + 2][10];
		this.aMAP_BORDER = new int[LEVEL.length + 2][LEVEL[0].length + 2];
		for (int iYY = 0; iYY < Game.MAP_H + 2; iYY++) {
			for (int iXX = 0; iXX < Game.MAP_W + 2; iXX++) {
				int iX = iXX - 1;
				int iY = iYY - 1;
				if (iX < 0 || iY < 0 || iX >= Game.MAP_W || iY >= Game.MAP_H
						|| LEVEL[iY][iX] == 0) {
					int c = 0;
					int[] m = MAP_BORDER[iYY][iXX];
					// left
					if (isMapNeighbor((iX - 1), iY, LEVEL)) {
						// top
						if (isMapNeighbor((iX), iY - 1, LEVEL)) {
							// right
							if (isMapNeighbor((iX + 1), iY, LEVEL)) {
								// bottom
								if (isMapNeighbor((iX), iY + 1, LEVEL)) {
									m[c++] = 17;
								} else {
									m[c++] = 13;
									m[c++] = 14;
									m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
									m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
								}
							} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 13;
								m[c++] = 15;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
							} else {
								m[c++] = 13;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
							}
						} else if (isMapNeighbor((iX + 1), iY, LEVEL)) {
							if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 15;
								m[c++] = 16;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
							} else {
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
								m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
							}
						} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = 15;
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
						} else {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 34 : 25;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 35 : 23;
						}
					} else if (isMapNeighbor((iX), iY - 1, LEVEL)) {
						if (isMapNeighbor((iX + 1), iY, LEVEL)) {
							if (isMapNeighbor((iX), iY + 1, LEVEL)) {
								m[c++] = 14;
								m[c++] = 16;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
								m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							} else {
								m[c++] = 14;
								m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
								m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
							}
						} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
						} else {
							m[c++] = isMapNeighbor((iX - 1), iY - 1, LEVEL) ? 30 : 26;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 31 : 27;
						}
					} else if (isMapNeighbor((iX + 1), iY, LEVEL)) {
						if (isMapNeighbor((iX), iY + 1, LEVEL)) {
							m[c++] = 16;
							m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
						} else {
							m[c++] = isMapNeighbor((iX + 1), iY - 1, LEVEL) ? 36 : 24;
							m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 37 : 22;
						}
					} else if (isMapNeighbor((iX), iY + 1, LEVEL)) {
						m[c++] = isMapNeighbor((iX - 1), iY + 1, LEVEL) ? 32 : 28;
						m[c++] = isMapNeighbor((iX + 1), iY + 1, LEVEL) ? 33 : 29;
					}
					aMAP_BORDER[iYY][iXX] = c;
				}
			}
		}
	}

	/**
	 * Any nonzero level cell counts as floor, whatever block it holds.
	 */
	private boolean isMapNeighbor(int iX, int iY, int[][] LEVEL) {
		return iY >= 0 && iX >= 0 && iY < LEVEL.length && iX < LEVEL[iY].length
				&& LEVEL[iY][iX] > 0;
	}

	/**
	 * Ends the attempt once. A win adds the blue groups to the joined count. A level won for the
	 * first time advances the done count; every bonusStep-th such level adds a bonus and shows
	 * message 2 the first time and message 3 after that. New levels may then open.
	 */
	private final void gameOver(boolean b_win) {

		if (bFinish)
			return;
		bFinish = true;
		bWin = b_win;
		bResBonus = false;

		if (bWin) {
			this.amountConnectedBlocks += getAmountBlueGroup();

			if (!this.levelDone[Game.curLevel]) {
				this.levelDone[Game.curLevel] = true;

				int dn = getDoneLevelAmount();
				if (dn % bonusStep == 0) {
					addBonus();
					RUN_MESSAGE((dn == bonusStep) ? 2 : 3);

				}
			}
			tryOpenNewLevels();
		}

	}

	/**
	 * One more delete bonus; the result panel shows the bonus section.
	 */
	private void addBonus() {
		aBonus++;
		bResBonus = true;
	}

	/**
	 * Number of blue groups in the level.
	 */
	private int getAmountBlueGroup() {
		int c = 0;
		for (int i = 0; i < this.aBlockGroups; i++) {
			Block b1 = BLOCK[this.groupToBlock[i][0]];
			if (b1.GOAL) {
				c++;
			}
		}
		return c;
	}

	/**
	 * When at most one open level is still unfinished, opens the first closed level and the one
	 * after it. For example, with 3 open and 2 done, levels 3 and 4 (zero-based) open.
	 */
	private final void tryOpenNewLevels() {
		int aOpen = getOpenLevelAmount();
		int aDone = getDoneLevelAmount();

		if (aOpen - aDone > 1)
			return;
		for (int i = 0; i < maxLevel; i++) {
			if (!this.levelOpen[i]) {
				this.levelOpen[i] = true;
				if (i + 1 < maxLevel)
					this.levelOpen[i + 1] = true;
				break;
			}
		}

	}

	/**
	 * Loader style: true draws the plain bar of paintLoader, false the animated block wave.
	 */
	static boolean bLoaderRed;

	/**
	 * True while the online records table runs.
	 */
	static boolean bOnlineRecord;

	/**
	 * Answer of the new-game warning: true to start anew.
	 */
	static boolean b_new_game;

	/**
	 * Level select page and slot; getSelectLevel turns them into a level.
	 */
	static int selLocation;

	static int selSubLevel;

	/**
	 * Vibration option, saved with the options; PORT_VIBRO says whether the port offers it at all.
	 */
	public static boolean vibro;

	public static boolean PORT_VIBRO = false;

	public static boolean PORT_MUSIC_IN_GAME = true;

	public static boolean PORT_TOUCH_SCREEN = true;

	/**
	 * Numbers of music tracks and effect sounds found by initMusicInfo.
	 */
	static int aGameMusic, aGameSound;

	static int game_mode = 1;

	/**
	 * Extra spacing after each digit glyph, per strip.
	 */
	private int[][] cufruFSX;

	private int[] cufruH;

	private int[] cufruW;

	private int indLabel;

	/**
	 * Frame grid of the menu icon strip.
	 */
	private int[] mIcoConstr;

	private int mIcoH;

	private int mIcoW;

	/**
	 * Frame grid of the selected button image; its frame size sets the button sizes.
	 */
	private int[] sbiActiveConstr;

	public int sbiActiveH;

	/**
	 * Button images for level select, menus and the console; see aSBI.
	 */
	public Image[] selBlockImg;

	/**
	 * Frames left for the total-stars blink, started when the total changed since the last visit.
	 */
	private int selStarBlink;

	/**
	 * Total stars, shown on level select.
	 */
	private int select_all_star;

	/**
	 * Page slide of level select: w is the page width, x the remaining slide.
	 */
	private int select_level_piano_w;

	private int select_level_piano_x;

	/**
	 * Fixed-point slide offset of the stars on level select, eased to 0.
	 */
	private int slStarAppear;

	/**
	 * Number of open levels.
	 */
	private final int getOpenLevelAmount() {
		int o_amount = 0;
		for (int i = maxLevel - 1; i >= 0; i--) {
			if (levelOpen[i]) {
				o_amount++;
			}
		}
		return o_amount;
	}

	/**
	 * Number of levels won at least once.
	 */
	private final int getDoneLevelAmount() {
		int o_amount = 0;
		for (int i = maxLevel - 1; i >= 0; i--) {
			if (levelDone[i]) {
				o_amount++;
			}
		}
		return o_amount;
	}

	/**
	 * Starts track 0 of the background music when music mode is on, creating the sound system
	 * first if needed.
	 */
	private static void startGameMusic() {
		if (bMusic) {
			if (Snd2.snd2 == null) {
				Snd2.soundStart(NET_Lizard.game);
				if (Snd2.player == null) {
					Snd2.createSound();
				}
			}
			Snd2.podstilka(0);
		}
	}

	/**
	 * Plays an effect only when background music is off, so the two never overlap.
	 */
	public final void startGameSound(int type) {
		if (!bMusic) {
			sound(type);
		}
	}

	/**
	 * Shows the local records table modally, then clears the touch state and the key.
	 */
	static void function_local_records() {
		MyRecords.loadRecImg();
		MyRecords.set_listsize(0, height);

		MyRecords.run_rec(null);
		obrob_pnt();
		key = 0;
	}

	/**
	 * With alpha on, the fade starts at full value 255 and flashes amount times; without alpha
	 * both stay 0.
	 */
	static void init_fon_piano(int amount) {
		if (bWithAlpha) {
			fon_piano_amount = amount;
			fon_piano_c = 255;
		} else {
			fon_piano_amount = 0;
			fon_piano_c = 0;
		}
	}

	/**
	 * Shows the online records table modally with its label, freeing the label afterwards.
	 */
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
		// The score label is freed once the online table closes.
		if (labelImg != null) {
			labelImg[LBL_SCORE] = null;
		}
		obrob_pnt();
		key = 0;
	}

	/**
	 * Hands the game loop to the buy flow: run() then repaints while Secur_Dem.vivBuy() is true.
	 */
	static void function_buy() {
		menu = false;
		game = true;
		Secur_Dem.startBuy();
	}

	/**
	 * Opens SiteURL; if the platform request fails, shows a text with the address instead.
	 */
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

	/**
	 * Frees the game images and loads the menu's images behind a nine-step loader. The button
	 * images load only if the block images loaded. The softkeys start one softkey height
	 * off-screen, and menu music starts at the end.
	 */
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
		createLoader(9, 0, height - label_h, width, label_h, str[0][6]);

		loader(1);
		loadMenuIcoImage();
		loader(1);
		if (loadBlockImages(true)) {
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

	/**
	 * Runs the main menu. It writes the current values of the sound, vibration, music and touch
	 * options into their rows and removes items the port cannot offer. Buy, more games, send to a
	 * friend, continue and records items are added after the items listed in each call. It then
	 * lays out the menu and handles each chosen item until play starts or the application exits.
	 */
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

		// Option value 0 means on, except for music (row 33), where 1 means on.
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
			menuS[0] = addMenuCommon(menuS[0], 28, new int[] { 18, 43, 27 });
		}

		if (Secur_Dem.sendFriend_en()) {
			menuS[0] = addMenuCommon(menuS[0], 38, new int[] { 18, 43, 27, 28 });
		}

		// Item 25, shown with the erase icon, is offered only when a saved level record exists and
		// the demo is off.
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

		// Items span the middle two thirds of the width. Their height is the screen minus two
		// softkey heights, or the space under the title image; landscape uses the full height.
		int x = (width / 3) >> 1;
		int w = width - (x << 1);
		int mh = height - (softH << 1);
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
				// Loads the saved level so that level select opens on it.
				rmsLoad((byte) 3);
				RUN_SELECT_LEVEL();
				if (bSelectLevelBack) {
					menuStartLoader();
					break;
				}
				menu = false;
				game = true;
				curLevel = getSelectLevel();
				loadGame();
				break;
			// Shows help as a scrolling list; touch devices get the file h1 instead of h.
			case 12: {
				paintItem = 10;

				String file_name = "h";
				if (bTouchScreen) {
					file_name += "1";
				}

				fontH = fnt[F_MAIN].getHeight();

				indLabel = LBL_HELP;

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
					curLevel = getSelectLevel();
					loadGame();
				} else {
					menuStartLoader();
				}
				break;
			// Erases progress: shows a notice, removes the erase item and puts the play item
			// first, opens the exit dialog row, then resets everything.
			case 22: {
				drawDeleteProgress();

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
			default:
				game = false;
				menu = false;
			}
		}

		menuDispose();
	}

	/**
	 * Deletes the saved level and the records, resets the progress and statistics in memory,
	 * removes item 11, and saves the empty options.
	 */
	private final void deleteProgress() {
		Uni.deleteRms("NLBLOCKWICK_con");
		Uni.deleteRms("NLBLOCKWICK_rec");
		deleteLocalRecords();
		MyRecords.delete_name();
		menuS[0] = delMenuCommon(menuS[0], 11);
		rmsSave((byte) 0);
	}

	/**
	 * Shows the new-game warning and waits: the right softkey or '#' refuses, and the left
	 * softkey, fire, '*' or '5' accepts.
	 */
	void warning_new_game() {
		paintItem = 16;
		obrob_pnt();
		key = 0;
		warning_new_game_w = width - (fnt[F_MAIN].stringWidth("0") << 2);
		listStr = Uni.uni.sorter(str[9][0], fnt[F_MAIN], warning_new_game_w, true);
		boolean b_run = true;
		while (b_run) {
			try {
				screen();
				switch (key) {
				case -7:
				case KEY_POUND:
					b_new_game = false;
					b_run = false;
					key = 0;
					break;
				case -6:
				case -5:
				case KEY_STAR:
				case KEY_NUM5:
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

	/**
	 * Sums heroRecord, which holds stars per level, so this equals getAllLevelStars after a win.
	 */
	private final int getAllLevelCoins() {
		int all_coins = 0;
		for (int i = 0; i < maxLevel; i++) {
			all_coins += heroRecord[i];
		}
		return all_coins;
	}

	/**
	 * Draws one button with icon spr centred on x, using the level-select images or a plain box as
	 * fallback; a negative spr draws the button only.
	 */
	public final void drawKnImg(Graphics g, int spr, int x, int y, boolean active) {
		int i_img_back = active ? 1 : 0;

		if (selBlockImg != null && selBlockImg[i_img_back] != null) {
			int hh = knImgH - sbiActiveH;
			drawSelBlockImage(g, -1, x, y + knImgH, hh, active, false);
		} else {
			int pw = mIcoW;
			int ph = mIcoH;
			g.setColor(active ? COL_KNP_ACTIVE : COL_KNP_PASSIVE);
			g.fillRect(x - (pw >> 1), y, pw, ph);
			g.setColor(0xFFF600);
			g.drawRect(x - (pw >> 1), y, pw - 1, ph - 1);
		}

		if (mIcoImg == null || spr < 0) {
			return;
		}

		int i = y + (sbiActiveH >> 1);
		drawMathSprite(g, mIcoImg, mIcoConstr, spr, x, i, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Draws a three-piece button bottom-anchored at y: bottom piece at y + h, middle at y, top at
	 * y − h. With fly, the middle and top rise by h/2. A negative index picks image 1 for active,
	 * 0 otherwise.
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
	 * Loads the digit strip cifri: 12 equal glyphs. Glyph spacing depends on the pack: −1 for
	 * packs 1 and 2, −2 otherwise.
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
				setSmallHeap();
				cufruImg[i] = null;
			}

			if (cufruImg[i] != null) {
				cufruW[i] = cufruImg[i].getWidth() / aCufru;
				cufruH[i] = cufruImg[i].getHeight();
				for (int j = 0; j < aCufru; j++) {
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
	 * Width of a string in digit glyphs: glyph width per character plus spacing between them; for
	 * example, "12" with 8-pixel glyphs and −2 spacing is 14. Without the strip it returns the
	 * font width.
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

	/**
	 * Draws a string with the digit strip, one glyph per character, by clipping the strip at glyph
	 * × width. The anchor is applied to the total width and the glyph height. Without the strip it
	 * uses the font.
	 */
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

					g.setClip(x, y, cufruW[num], cufruH[num]);
					g.drawImage(cufruImg[num], x - cx, y, Graphics.LEFT | Graphics.TOP);
					x += (cufruW[num] + fsx);
				}
				g.setClip(old_x, old_y, old_w, old_h);
			} else {
				fnt[F_MAIN].drawString(g, txt, x, y, anc);
			}
		}
	}

	/**
	 * Runs level select modally. It first turns curLevel into a page and slot; with 9 per page,
	 * level 11 is page 1, slot 2. Left and right auto-repeat through keyDelay; other arrows move
	 * once per press. A confirm on an open level ends with bSelectLevelBack false, and the caller
	 * reads the level from getSelectLevel.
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

		long t = System.currentTimeMillis();
		while (b_run) {

			long t_cur = System.currentTimeMillis();
			long t_frame = t_cur - t;
			t = t_cur;

			try {
				mathSelectLevel(t_frame);
				screen();

				switch (key) {
				case -7:
				case KEY_POUND: {
					pressSoftkey2(key);

					bSelectLevelBack = true;
					b_run = false;
					key = 0;
					break;
				}
				case -6: // СТАРт игры
				case -5:
				case KEY_STAR:
				case KEY_NUM5: {
					// Confirm is ignored while a page is still sliding.
					if (select_level_piano_x > 0) {
						key = 0;
						break;
					}
					int c_level = getSelectLevel();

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
				case KEY_NUM6: {
					if (keyDelay()) {
						selBlockMove(+1, 0);
					}
					break;
				}
				case -3:
				case KEY_NUM4: {
					if (keyDelay()) {
						selBlockMove(-1, 0);
					}
					break;
				}
				case -2:
				case KEY_NUM8: {
					selBlockMove(0, +1);
					key = 0;
					break;
				}
				case -1:
				case KEY_NUM2: {
					selBlockMove(0, -1);
					key = 0;
					break;
				}
				case KEY_NUM1: {
					selBlockMove(-1, -1);
					key = 0;
					break;
				}
				case KEY_NUM3: {
					selBlockMove(+1, -1);
					key = 0;
					break;
				}
				case KEY_NUM7: {
					selBlockMove(-1, +1);
					key = 0;
					break;
				}
				case KEY_NUM9: {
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

				// A touch release cancels any key made up during the frame, since each tap acts
				// once.
				if (pnt_released) {
					key = 0;
				}

				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
		} // while (b_run) stop

		disposeSelectLevelImages();
		if (bSelectLevelBack) {
			loadPunktImage();
		}
		paintItem = tmpPaint;
	}

	/**
	 * Frees the other screens' images and loads level select behind an eleven-step loader. The
	 * total-stars blink starts when the total changed since the last visit.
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
		if (select_all_star != select_all_star_prev) {
			selStarBlink = 30;
			select_all_star_prev = select_all_star;
		}

		// +++ < Загрузка >
		int label_h = 2;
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

    // levels
    private boolean bSelTitle;

    /**
     * Centre of each slot, relative to the grid top, for every page; all pages share the same
     * positions.
     */
    static int[][] selBlockImageX, selBlockImageY;// positions

    // constr for stars
    private int[] selStarConstr;

    private Image selStarInfoImg;

    private int[] selStarInfoImgConstr;

    private boolean bSelPage;

    static Image[] selPageImg;

    private int select_level_piano_dir;

    private int[] selPageConstr;

    static Image selStarImg;

    private int selStarH;

    // anim
    private int c_sel_star_anim_speed;

    /**
     * Loads the level-select buttons, all four or only the first two. The selected button (knp_l2)
     * sets the slot size, plus an eighth of its height, and the result button size, plus a
     * quarter. Without it, slots are three font lines square.
     */
    private final void loadSelBlockImage(boolean all) {
        int selBlockImageAmount = aSBI;
        int fontH = fnt[F_MAIN].getHeight();
        selBlockImageW = fontH + (fontH << 1);
        selBlockImageH = selBlockImageW;
        if (!isCannotTryLoadToHeap()) {
            String file = "knp_l";
            selBlockImg = new Image[aSBI];
            if (!all) {
                selBlockImageAmount = 2;
            }
            for (int i = 0; i < selBlockImageAmount; i++) {
                try {
                    selBlockImg[i] = Uni.createImage(new StringBuilder(String.valueOf(file)).append(i + 1).toString());
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                    setSmallHeap();
                }
                if (selBlockImg[i] != null && i == 1) {
                    sbiActiveConstr = createMathConstr(selBlockImg[i], sbiActiveAW,
                            sbiActiveAH);

                    sbiActiveW = sbiActiveConstr[0];
                    sbiActiveH = sbiActiveConstr[1];

                    selBlockImageW = sbiActiveW;
                    selBlockImageH = sbiActiveH;
                    selBlockImageH += sbiActiveH >> 3;

                    knImgW = sbiActiveW;
                    knImgH = sbiActiveH;
                    knImgH += (knImgH >> 2);
                }
            }
        }
    }

    /**
     * Moves the level-select cursor. Vertical steps move by a whole row and stop at the page
     * edges. A horizontal step from the edge column switches page and lands in the opposite column
     * of the same row; with 3 columns, slot 2 plus one to the right gives slot 0 of the next page.
     * The cursor is then clamped to the last existing level.
     */
    private final void selBlockMove(int dx, int dy) {
        if (select_level_piano_x <= 0) {
            if (dy != 0) {
                for (int i = 0;
                        i != dy;
                        i += dy > 0 ? 1 : -1) {
                    selSubLevel += (dy > 0 ? selA_W : -selA_W);
                    if (selSubLevel < 0) {
                        selSubLevel += selA_W;
                        break;
                    }
                    if (selSubLevel >= aLevelOnLocation) {
                        selSubLevel -= selA_W;
                        break;
                    }
                }
            }
            if (dx != 0) {
                // on the edge column the move switches the location
                if (((dx < 0) ? selSubLevel : (selSubLevel - (selA_W - 1))) % selA_W == 0) {
                    if (selBlockMoveLoc(dx)) {
                        selSubLevel += dx;
                    }
                } else {
                    selSubLevel += dx;
                }
            }
            if (selSubLevel >= maxLevel - selLocation * aLevelOnLocation) {
                selSubLevel = maxLevel - (selLocation * aLevelOnLocation) - 1;
            }
        }
    }

    /**
     * Switches page by dl when such a page exists, moves the slot by one row width the other way,
     * and starts the slide.
     */
    private final boolean selBlockMoveLoc(int dl) {
        if (!(((dl >= 0 || selLocation > 0) &&
                (dl <= 0 || selLocation < maxLocation - 1)))) {
            return false;
        }
        selLocation += dl;
        selSubLevel -= selA_W * dl;
        select_level_piano_x = select_level_piano_w;
        select_level_piano_dir = -dl;
        return true;
    }

    // select level
    private int selA_W, selA_H;

    /**
     * Equal gap between the level-select parts.
     */
    private int selDY;

    private int selTitleY;

    private int selPageY, selPageH, selPageImgH, selPageImgW;

    private int selStarInfoDX, selStarInfoPaddX, selStarInfoPaddY, selStarInfoH, selStarInfoY, selStarInfoW, selStarInfoImgH, selStarInfoImgW;

    private int selTitleH;

    private int selStarW;

    private float selTitleMove;

    private int selLevBlockPadd;

    /**
     * Lays out level select from top to bottom: title, grid, page dots and star info, with equal
     * gaps. Rows are added while two more rows fit (up to 4). The title, then the page dots, are
     * dropped when the space runs out. The page count is recomputed from the final grid.
     */
    private final void initSelectLevelImages() {
        bSelPage = true;
        bSelTitle = true;
        selA_W = width > height ? 5 : 3;
        selA_H = 2;

        initSelBlockImage();
        initSelStarInfo();

        selTitleH = fnt[F_BIG].getHeight() + 4;
        if (selTitleH < punktImgH) {
            selTitleH = punktImgH;
        }
        {
            if(isLabelLoaded(LBL_LEVELS)) {
                selTitleH=labelH[LBL_LEVELS];
            }
        }

        loadSelPageImage();

        // One more row is added when the spare height exceeds twice a row pitch; with a 40-pixel
        // slot and a 10-pixel gap that is over 100 pixels.
        int avail = height - selStarInfoH - selTitleH - selPoleH - selPageH;
        if (avail > selBlockImageH + selBlockImgDY << 1) {
            selA_H++;
            setPoleH();
            avail = height - selStarInfoH - selTitleH - selPoleH - selPageH;
        }
        if (avail > selBlockImageH + selBlockImgDY << 1) {
            selA_H++;
            setPoleH();
            avail = height - selStarInfoH - selTitleH - selPoleH - selPageH;
        }

        int nBlocks = 5;
        if (avail < 0) {
            avail = height - selStarInfoH - selPoleH - selPageH;
            bSelTitle = false;
            nBlocks--;
        }
        if (avail < 0) {
            avail = height - selStarInfoH - selPoleH;
            bSelPage = false;
            nBlocks--;
        }

        selDY = avail / nBlocks;

        selTitleY = selDY;
        if (!bSelTitle) {
            selTitleH = 0;
        }
        selPoleY = selTitleY + (selTitleH == 0 ? 0 : selTitleH + selDY);
        selPageY = selPoleY + selPoleH + selDY;
        if (selPageY + selPageH >= height - softH) {
            bSelPage = false;
        }

        if (!bSelPage) {
            selPageH = 0;
        }

        selStarInfoY = selPageY + (selPageH == 0 ? 0 : selPageH + selDY);
        selTitleMove = (float) selTitleY + selTitleH;

        // Sets aLevelOnLocation and maxLocation from the final grid.
        initSelBlocksPosition(selA_W, selA_H);
    }

    /**
     * Frees the level-select images; the game or menu reloads its own.
     */
    private final void disposeSelectLevelImages() {
        selPageImg = null;
        selStarImg = null;
        selStarInfoImg = null;
        selBlockImg = null;
        cufruImg = null;
    }

    /**
     * Loads the two-frame star image of level select.
     */
    private void loadSelStarImage() {
        if (!isCannotTryLoadToHeap()) {
            String file = "star_vib_lvl";
            try {
                selStarImg = Uni.createImage(file);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                setSmallHeap();
            }
            if (selStarImg != null) {
                selStarConstr = createMathConstr(selStarImg, selStarAW, selStarAH);
                selStarW = selStarConstr[0];
                selStarH = selStarConstr[1];
            }
        }
    }

    /**
     * Loads the star info icon once.
     */
    private final void loadSelStarInfoImage() {
        if (!isCannotTryLoadToHeap()) {
            String file = "star_vibor_lvl_niz";
            try {
                selStarInfoImg = Uni.createImage(file);
            } catch (OutOfMemoryError e) {
                setSmallHeap();
            }
            if (selStarInfoImg != null && selStarInfoImgConstr == null) {
                selStarInfoImgConstr = createMathConstr(selStarInfoImg,
                        selStarInfoImgAW, selStarInfoImgAH);
                selStarInfoImgW = selStarInfoImgConstr[0];
                selStarInfoImgH = selStarInfoImgConstr[1];
            }
        }
    }

    /**
     * Gaps of a quarter slot; packs 1 and 2 and landscape use no vertical gap. A column is added
     * when one more fits. Gaps shrink when the grid is wider than the screen or taller than the
     * screen minus the softkeys and a font line.
     */
    private void initSelBlockImage() {
        int fontH = fnt[F_MAIN].getHeight();
        selBlockImgDX = selBlockImageW >> 2;
        selBlockImgDY = selBlockImageH >> 2;
        switch(pack){
            case 1:
            case 2:
                selBlockImgDY=0;
                break;
            default:
                break;
        }
        if (gorizontal_screen) {
            selBlockImgDY = 0;
        }

        setPoleW();
        if (selPoleW < width - (selBlockImageW + selBlockImgDX)) {
            selA_W++;
            setPoleW();
        }
        setPoleH();

        if (selPoleW > width) {
            selBlockImgDX = (width - selBlockImageW * selA_W) / (selA_W - 1);
            setPoleW();
        }
        if (selPoleH > height - softH - fontH) {
            selBlockImgDY = (height - softH - fontH - selBlockImageH * selA_H) / (selA_H - 1);
            setPoleH();
        }
    }

    // poles

    static int selBlockImageW, selBlockImageH;

    /**
     * Grid size and position of level select, and the gaps between slots.
     */
    static int selPoleW, selPoleH;

    static int selPoleX, selPoleY;

    static int selBlockImgDX, selBlockImgDY;

    /**
     * Computes slot centres row by row for every page: aLevelOnLocation = a_w × a_h, and the
     * number of pages rounds up.
     */
    private void initSelBlocksPosition(int a_w, int a_h) {
        aLevelOnLocation = a_w * a_h;
        maxLocation = maxLevel / aLevelOnLocation;
        if (maxLevel % aLevelOnLocation != 0) {
            maxLocation++;
        }
        selBlockImageX = new int[maxLocation][];
        selBlockImageY = new int[maxLocation][];

        // pole positions
        selPoleX = (width - selPoleW) >> 1;

        int X = selPoleX + (selBlockImageW >> 1);
        int Y = selBlockImageH >> 1;
        // calc positions
        for (int i = 0; i < maxLocation; i++) {
            selBlockImageX[i] = new int[aLevelOnLocation];
            selBlockImageY[i] = new int[aLevelOnLocation];
            int yy = Y, count = 0;
            for (int j = 0; j < a_h; j++) {
                int xx = X;
                for (int k = 0; k < a_w; k++) {
                    selBlockImageX[i][count] = xx;
                    selBlockImageY[i][count] = yy;
                    xx += selBlockImageW + selBlockImgDX;
                    count++;
                }
                yy += selBlockImageH + selBlockImgDY;
            }
        }
    }

    /**
     * Grid width: n slots with n − 1 gaps.
     */
    private void setPoleW() {
        selPoleW = ((selBlockImageW + selBlockImgDX) * selA_W) - selBlockImgDX;
    }

    private void setPoleH() {
        selPoleH = ((selBlockImageH + selBlockImgDY) * selA_H) - selBlockImgDY;
    }

    /**
     * Loads the two page dot images (inactive, active) and sets the dot row height to the image
     * height plus a quarter.
     */
    private void loadSelPageImage() {
        if (!isCannotTryLoadToHeap()) {
            String file = "prokrutka_";
            int aPageImg = 2;
            selPageImg = new Image[aPageImg];
            for (int i = 0; i < aPageImg; i++) {
                try {
                    selPageImg[i] = Uni.createImage(
                            new StringBuilder(String.valueOf(file)).append(i + 1).toString());
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                    setSmallHeap();
                }
                if (selPageImg[i] != null && selPageConstr == null) {
                    selPageConstr = createMathConstr(selPageImg[i], selPageImgAW, selPageImgAH);
                    selPageImgW = selPageConstr[0];
                    selPageImgH = selPageConstr[1];
                }
            }
            selPageH = selPageImgH;
            selPageH += (selPageImgH >> 2);
            return;
        }
    }

    /**
     * Draws level select: background, title, grid, page dots, star info and softkeys.
     */
    private final void drawSelectLevel(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0x8DCF);
        g.fillRect(0, 0, width, height);
        drawFonGame(g);

        drawSelTitle(g);
        {
            drawSelBlock(g);
            drawSelPage(g, selLocation, maxLocation);
            drawSelStarInfo(g);
        }
        drawSoftkeys(g, SOFT_OK, SOFT_BACK);
    }

    /**
     * Draws the level-select title, starting one title height above its place and sliding down.
     */
    private final void drawSelTitle(Graphics g) {

        if (!bSelTitle) {
            return;
        }
        final int nFnt = getNumFont(F_BLUE);
        int x = width2;
        int y = selTitleY + (selTitleH >> 1) - (int) selTitleMove;
        if(isLabelLoaded(LBL_LEVELS)) {
            g.drawImage(labelImg[LBL_LEVELS], x, y, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            fnt[nFnt].drawString(g, str[13][0], x, y, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    private String selStarInfoTxt;

    /**
     * Sizes the total-stars panel: icon, half-digit gap and digits, plus padding of four and two
     * half-digit widths.
     */
    private void initSelStarInfo() {
        selStarInfoTxt = "" + select_all_star;

        int w_pic = selStarInfoImg != null ? selStarInfoImgW : selStarW;
        int h_pic = selStarInfoImg != null ? selStarInfoImgH : selStarH;
        int h_info = getCufruH(0);
        if (h_info < h_pic) {
            h_info = h_pic;
        }
        if (h_pic > h_info) {
            h_info = h_pic;
        }
        selStarInfoH = h_info;
        int w_info = getCufruW(selStarInfoTxt, 0);

        selStarInfoDX = fnt[F_MAIN].stringWidth("0") >> 1;
        selStarInfoPaddX = selStarInfoDX << 2;
        selStarInfoPaddY = selStarInfoDX << 1;

        selStarInfoW = selStarInfoDX + w_pic + w_info;
        selStarInfoW += (selStarInfoPaddX << 1);
        selStarInfoH += (selStarInfoPaddY << 1);

    }

    /**
     * Advances the page slide by width/8 per frame, so a slide takes eight frames. The title
     * slides at one title height per 300 ms.
     */
    private void mathSelectLevel(long dt) {
        if (select_level_piano_x > 0) {
            int part = width >> 3;
            if (part < 1) {
                part = 1;
            }
            select_level_piano_x -= part;
        }

        mathSelStarInfo();
        if (selTitleH > 0 && selTitleMove > 0.0f) {
            float D = selTitleH * dt / 300;
            selTitleMove = piano(selTitleMove, 0.0f, D);
        }

        if (selStarBlink > 0) {
            selStarBlink--;
        }
    }

    /**
     * Steps the star info animation every second frame, and eases the stars in.
     */
    private void mathSelStarInfo() {
        c_sel_star_anim_speed++;
        int speed = 2;
        if (c_sel_star_anim_speed >= speed) {
            c_sel_star_anim_speed = 0;
            c_sel_star_anim++;
            if (c_sel_star_anim >= selStarInfoImgAmount) {
                c_sel_star_anim = 0;
            }
        }

        slStarAppear = pianoDecrement(slStarAppear, 2, 0);
    }

    /**
     * Draws the total-stars panel: icon, then the number in digit glyphs.
     */
    private final void drawSelStarInfo(Graphics g) {
        // pol
        int x = width2 - (selStarInfoW >> 1);
        int y = selStarInfoY;
        drawPoluFon(g, x, y, selStarInfoW, selStarInfoH);
        x += selStarInfoPaddX;
        y += (selStarInfoH >> 1);
        // hidden on every other 8 frames while blinking
        if (selStarBlink <= 0 || (selStarBlink & 8) <= 4) {
            if (selStarInfoImg == null) {
                if (selStarImg != null) {// is star
                    g.drawImage(selStarImg, x, y, Graphics.LEFT | Graphics.VCENTER);
                    x += selStarW;
                }
            } else {
                x += (selStarInfoImgW >> 1);
                drawMathSprite(g, selStarInfoImg, selStarInfoImgConstr,
                        c_sel_star_anim, x, y, Graphics.HCENTER | Graphics.VCENTER);
                x += (selStarInfoImgW >> 1);
            }
            // info
            g.setClip(0, 0, width, height);
            x += selStarInfoDX;
            drawCufru(g, 0, selStarInfoTxt, x, y, Graphics.LEFT | Graphics.VCENTER);
        }
    }

    /**
     * Draws one dot per page, centred; the current page's dot is stretched by half its height
     * instead of a quarter.
     */
    private void drawSelPage(Graphics g, int c_page, int a_pages) {
        if (!bSelPage || (selPageImg == null || selPageImg[0] == null || selPageImg[1] == null)) {
            return;
        }
        g.setClip(0, 0, width, height);

        final int Y = selPageY + selPageH;
        int dx = selPageImgW >> 2;
        int ww = -dx;
        for (int i = a_pages - 1; i >= 0; i--) {
            ww += (selPageImgW + dx);
        }
        int X = width2 - ((ww - selPageImgW) >> 1);
        for (int i = 0; i < a_pages; i++) {
            int num = (i == c_page) ? 1 : 0;

            final int i1 = (i == c_page ? (selPageImgH >> 1) : (selPageImgH >> 2));
            drawMathSprite(g, selPageImg[num], selPageConstr, 2, X, Y + i1,
                    Graphics.BOTTOM | Graphics.HCENTER);
            drawMathSprite(g, selPageImg[num], selPageConstr, 1, X, Y,
                    Graphics.BOTTOM | Graphics.HCENTER);
            drawMathSprite(g, selPageImg[num], selPageConstr, 0, X, Y - i1,
                    Graphics.BOTTOM | Graphics.HCENTER);
            X += (selPageImgW + dx);
        }
    }

    /**
     * Level number from page and slot: page × per page + slot.
     */
    static int getSelectLevel() {
        int c_level = 0;
        for (int i = 0; i < selLocation; i++) {
            c_level += aLevelOnLocation;
        }
        return c_level + selSubLevel;
    }

    /**
     * Draws the grid with touch paging. Dragging moves the page with the finger; small drags under
     * width/32 are ignored, and dragging past the first or last page is blocked. A drag over a
     * quarter width switches page and continues as a slide from where the finger let go.
     */
    private final void drawSelBlock(Graphics g) {
        // clip
        g.setClip(0, 0, width, height);
        // get x_pnt
        int t_x = 0;
        if (test_pnt(0, selPoleY, width, selPoleH)) {
            if (select_level_piano_x <= 0) {
                t_x = x_pnt_prs - x_pnt;
            }
            if (t_x > 0) {
                if (selLocation >= maxLocation - 1) {
                    t_x = 0;
                }
            }
            if (t_x < 0) {
                if (selLocation <= 0) {
                    t_x = 0;
                }
            }
        }
        if (Uni.abs(t_x) > select_level_piano_w >> 2) {
            select_level_piano_x = select_level_piano_w - Uni.abs(t_x);
            if (t_x > 0) {
                select_level_piano_dir = -1;
                selLocation++;
            } else {
                select_level_piano_dir = +1;
                selLocation--;
            }
            if (selSubLevel >= maxLevel - selLocation * aLevelOnLocation) {
                selSubLevel = maxLevel - (selLocation * aLevelOnLocation) - 1;
            }
            t_x = 0;
            a_pnt = false;
        }
        // calc
        int piano_x;
        int piano_dir;
        int t_x_limit = width >> 5;
        if (t_x > t_x_limit || t_x < -t_x_limit) {
            piano_x = Uni.abs(t_x);
            if (t_x > 0) {
                piano_dir = 1;
            } else {
                piano_dir = -1;
            }
        } else {
            piano_x = select_level_piano_x;
            piano_dir = select_level_piano_dir;
        }
        if (piano_x > 0) {
            if (piano_dir > 0) {
                drawSelBlock2(g, selLocation, -piano_x);
                drawSelBlock2(g, selLocation + 1, -piano_x + select_level_piano_w);
            } else {
                drawSelBlock2(g, selLocation, piano_x);
                drawSelBlock2(g, selLocation - 1, piano_x - select_level_piano_w);
            }
        } else {
            drawSelBlock2(g, selLocation, 0);
        }
    }

    /**
     * Draws the slots of one page, shifted by delta_x. Each slot gets a button (locked or open,
     * normal or selected), its level number and the earned stars. A tap on a slot of the resting
     * page selects it and sends '5'.
     */
    private final void drawSelBlock2(Graphics g, int i_page, int delta_x) {
        // pos
        int size = selBlockImageX[i_page].length;
        int c_level = 0;
        for (int i = 0; i < i_page; i++) {
            c_level += aLevelOnLocation;
        }
        for (int i = 0; i < size; i++, c_level++) {
            if (c_level >= maxLevel) {
                break;
            }
            // block
            int x = selBlockImageX[selLocation][i];
            int y = selBlockImageY[selLocation][i] + selPoleY;
            x += delta_x;
            // A level is locked unless it is open or all levels are unlocked.
            boolean lock = !(CHEAT_ALL_LEVELS || levelOpen[c_level]);
            boolean active = i == selSubLevel;
            int i_img;
            if (lock) {
                i_img = active ? 3 : 2;
            } else {
                i_img = active ? 1 : 0;
            }

            // The number sits in the upper part of the button and the stars in the lower part,
            // spaced from the button's spare height.
            int cufru_h = getCufruH(0);
            int hh = cufru_h + selStarH;
            int D = sbiActiveH - hh;
            int d_H = D - (selLevBlockPadd << 1);
            int dh = (d_H >> 2) + (d_H >> 4);
            // block
            y += (selBlockImageH >> 1) - sbiActiveH;
            int h_block = sbiActiveH;
            if (selBlockImg == null || selBlockImg[i_img] == null) {
                drawPunktMenu(g, x, y, selBlockImageW, selBlockImageH,
                        i_img == 1);
            } else {
                if (lock) {
                    g.drawImage(selBlockImg[i_img], x, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    if (i_img == 1) {
                        h_block = sbiActiveH >> 2;
                    } else {
                        h_block = sbiActiveH >> 3;
                    }
                    drawSelBlockImage(g, i_img, x, y + sbiActiveH, h_block, active, false);

                    y -= h_block;
                }
            }

            // text on block
            int yy = y + dh
                    + selLevBlockPadd + (cufru_h >> 1);

            if (lock) {
                yy = y + (h_block >> 1);
            }
            drawCufru(g, 0, "" + (c_level + 1), x, yy, Graphics.VCENTER | Graphics.HCENTER);
            // point
            if (delta_x == 0 && test_pnt_clik(
                    x - (selBlockImageW + selBlockImgDX >> 1),
                    y, selBlockImageW + selBlockImgDX, sbiActiveH + h_block)) {
                key = KEY_NUM5;// key '5' selects the level
                vibra_s = true;
                selSubLevel = i;
            }
            // star
            {
                yy = sbiActiveH - dh - selLevBlockPadd + y - (selStarH >> 1);
                if (!lock) {
                    drawSelStars(g, x, yy, getLevelStars(c_level), sbiActiveW);
                }
            }
        }
    }

    /**
     * Draws three stars spread across the button width, frame 0 for earned and frame 1 for the
     * others.
     */
    private final void drawSelStars(Graphics g, int xx, int yy, int a_stars, int max_w) {
        int max_star = 3;
        // dx
        int ww = 0;
        for (int j = max_star - 1; j >= 0; j--) {
            ww += selStarW;
        }
        int dw = (max_w - ww - (selLevBlockPadd << 1)) >> 2;
        // ww
        int ww_stars = -dw;
        for (int j = max_star - 1; j >= 0; j--) {
            ww_stars += (selStarW + dw);
        }
        int x_star = (xx - (ww_stars >> 1)) + (selStarW >> 1);
        int y_star = yy;
        if (selStarImg == null) {
            return;
        }
        for (int i = 0; i < max_star; i++) {
            int i1 = i < a_stars ? 0 : 1;
            drawMathSprite(g, selStarImg, selStarConstr, i1, x_star, y_star, Graphics.VCENTER | Graphics.HCENTER);
            x_star += (selStarW + dw);
        }
    }

    private int c_sel_star_anim;

    public int sbiActiveW;

	/**
	 * Set from a credits code; loader prints its step.
	 */
	static boolean CHEAT_DEBUG;

	/**
	 * Widest menu and console text, measured by loadTexts.
	 */
	static int menuItemW;
	static int consoleItemW;

	/**
	 * Current statistics page.
	 */
	static int statLocation;

	/** вибрация */
	static boolean vibra_m;

	/**
	 * Space added on each side of a menu item's text; loadPackVariables sets it per pack.
	 */
	static int deltaItemW = 5;

	/**
	 * Statistics per page; initStatBlockImage reduces it until the page fits.
	 */
	private int aStatLevelOnLocation;

	private boolean bStatTitle;

	private boolean bStatisticBack;

	/**
	 * Number of statistics pages.
	 */
	private int maxStatLocation;

	/**
	 * Console icon grid: 3 columns and 2 rows, or 3 rows when there are more than six items.
	 */
	private int menuConsoleAH;

	private int menuConsoleAW;

	private int menuConsoleAmount;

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
					int delta = width >> 3;
					if (delta < 1) {
						delta = 1;
					}
					statistic_piano_x -= delta;
				}
				screen();
				switch (key) {
					case -7:
					case KEY_POUND:
						pressSoftkey2(key);
						bStatisticBack = true;
						b_run = false;
						key = 0;
						break;
					case -6:
					case -5:
					case KEY_STAR:
					case KEY_NUM5:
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
					case KEY_NUM6:
						statBlockMove(1);
						key = 0;
						break;
					case -3:
					case KEY_NUM4:
						statBlockMove(-1);
						key = 0;
						break;
					case -2:
					case KEY_NUM8:
						key = 0;
						break;
					case -1:
					case KEY_NUM2:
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
		if (bStatisticBack) {
			loadPunktImage();
		}
		paintItem = tmpPaint;
	}

	private void statisticStartLoader() {
		or_f = null;
		fonGame = null;
		punktImg = null;
		soft = null;
		disposeFonts();
		bLoaderRed = true;
		paintNextItem = 9;
		paintItem = 5;
		int hh = 2;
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

	private final void statBlockMove(int dx) {
		if (statistic_piano_x <= 0) {
			statBlockMoveLoc(dx);
		}
	}

	private final boolean statBlockMoveLoc(int dx) {
		boolean moved = false;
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
		if (isLabelLoaded(LBL_STATISTIC)) {
			statTitleH = labelH[LBL_STATISTIC];
		}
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
		drawSoftkeys(g, SOFT_OK, SOFT_BACK);
	}

	private final void drawStatTitle(Graphics g) {
		if (bStatTitle) {
			int nFnt = getNumFont(F_BLUE);
			int x = width2;
			int y = statTitleY + (statTitleH >> 1);
			if (isLabelLoaded(LBL_STATISTIC)) {
				g.drawImage(labelImg[LBL_STATISTIC], x, y, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				fnt[nFnt].drawString(g, str[13][1], x, y, Graphics.HCENTER | Graphics.VCENTER);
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
			if (t_x > 0 && statLocation >= maxStatLocation - 1) {
				t_x = 0;
			}
			if (t_x < 0 && statLocation <= 0) {
				t_x = 0;
			}
		}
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
		int c_stat = 0;
		int i;
		// c_stat starts at the first statistic on the page, i_page * aStatLevelOnLocation; it
		// picks the label, the icon frame and the value.
		for (i = 0; i < i_page; i++) {
			c_stat += aStatLevelOnLocation;
		}
		i = 0;
		for (; i < size && c_stat < maxStatLevel; c_stat++, i++) {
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
					g.drawImage(statIcoFonImg, x, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				drawMathSprite(g, statIcoImg, statIcoConstr, c_stat, x, y, Graphics.HCENTER | Graphics.VCENTER);
				x += icoSize >> 1;
			}
			x += statBlockImgPaddX;
			y -= fontH >> 1;
			fnt[nFnt].drawString(g, str[10][c_stat], x, y, Graphics.LEFT | Graphics.VCENTER);
			y += fontH;
			drawCufru(g, 0, statisticData[c_stat], x, y, Graphics.LEFT | Graphics.VCENTER);
		}
	}

	private final int getLevelStars(int level) {
		int stars = 0;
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
		aBonus = aDefaultBonus;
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
		indLabel = LBL_ABOUT;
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
		consS[18][2] = (byte) (vibro ? 0 : 1);
		if (!PORT_SOUND) {
			consS[13] = delMenuCommon(consS[13], 1);
		}
		if (!PORT_VIBRO) {
			consS[13] = delMenuCommon(consS[13], 18);
		}
		if (aBonus > 0) {
			consS[0] = addMenuCommon(consS[0], 23, new int[] { 2, 22, 1, 11, 7, 9 });
		} else {
			consS[0] = delMenuCommon(consS[0], 23);
			if (consS[0][3] >= consS[0][2]) {
				consS[0][3] = 0;
			}
		}
		menuConsoleAW = 3;
		menuConsoleAH = 2;
		menuConsoleAmount = menuConsoleAW * menuConsoleAH;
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
		if (bRestartDialog) {
			vmIndex = 21;
			initDialogueText();
			vmInitItems();
		}
		while (conCycle) {
			int res = menuRun();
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
		rmsSave((byte) 3);
		disposeGame();
	}

	private final void drawWait() {
		byte tempPaintItem = paintItem;
		paintItem = 12;
		screen();
		paintItem = tempPaintItem;
	}

	
	private int 	      [][] cu;

	/***/
	static int		sprCX[];

	static int		sprCY[];

	static int 		sprSX[];// sprite_screena

	static int		sprSY[];	

	static int		sprNC[];

	static int[][]          anim;

	public static boolean menu=false;

	/******************************/

	
	
	private void load_cu(){
		int pos=0;
		byte[] mas_load=Uni.uni.load_pack(  "cu",-1);
		cu=new int[sizeCU][7];
		 for(int i=0; i<sizeCU&& pos<mas_load.length ;i++){
			 cu[i][0]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][1]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][2]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][3]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][4]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][5]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][6]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
		 }
	}

	private void drawUnitSprite(Graphics g,int nc,int spr,int x,int y){
		if(blockImg[nc]==null)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		int xx;
		int yy;
		int spr_w;
		int spr_h;
		x+=cu[spr][4];
		y+=cu[spr][5];
		xx=x;
		yy=y;
		spr_w=cu[spr][2];
		spr_h=cu[spr][3];
		if(xx>=width||yy>=height||xx+spr_w<0||yy+spr_h<0) return;
		if(xx<clpx){
			spr_w-=clpx-xx;
			xx=clpx;
		}
		if(yy<clpy){
			spr_h-=clpy-yy;
			yy=clpy;
		}
		if(xx+spr_w>clpx+clpw)spr_w=clpx+clpw-xx; 
		if(yy+spr_h>clpy+clph)spr_h=clpy+clph-yy;
		if(spr_w>0&&spr_h>0){
			g.setClip(xx, yy, spr_w, spr_h);
			g.drawImage(blockImg[nc], x-cu[spr][0], y-cu[spr][1], Graphics.LEFT | Graphics.TOP);  
		}
	 g.setClip(clpx, clpy, clpw, clph);
	}

	private static void loadSpriteTable(){
		int pos=0;
		byte[] mas_load=Uni.uni.load_pack(Uni.int_to_str(S__CC), -1);
		
		int sizeTS=mas_load.length/14;
		sprCX=new int[sizeTS];
		sprCY=new int[sizeTS];
		sprCW=new int[sizeTS];
		sprCH=new int[sizeTS];
		sprSX=new int[sizeTS];
		sprSY=new int[sizeTS];
		sprNC=new int[sizeTS];
		
		for( int i=0; i<sizeTS ;i++){
			sprCX[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCY[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCW[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCH[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprSX[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprSY[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprNC[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 
		} 
	}

	
	public static void drawSprite(Graphics g,final int spr,int x,int y){
		drawSprite2(g, sprNC[spr], spr, x, y);
	}

	public static void drawSprite2(Graphics g,final int nc,final int spr,int x,int y){
		if(sprNC[spr]<0||sprImg[nc]==null)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		int xx;
		int yy;
		int spr_w;
		int spr_h;

		x+=sprSX[spr];
		y+=sprSY[spr];
		xx=x;
		yy=y;
		spr_w=sprCW[spr];
		spr_h=sprCH[spr];
		if(xx>=width||yy>=height||xx+spr_w<0||yy+spr_h<0) return;
		if(xx<clpx){
			spr_w-=clpx-xx;
			xx=clpx;
		}
		if(yy<clpy){
			spr_h-=clpy-yy;
			yy=clpy;
		}
		if(xx+spr_w>clpx+clpw)spr_w=clpx+clpw-xx; 
		if(yy+spr_h>clpy+clph)spr_h=clpy+clph-yy;
		if(spr_w>0&&spr_h>0){
			g.setClip(xx, yy, spr_w, spr_h);
			g.drawImage(sprImg[nc], x-sprCX[spr], y-sprCY[spr], Graphics.LEFT | Graphics.TOP);  
		}
	 g.setClip(clpx, clpy, clpw, clph);
	}	

	static int[] createMathConstr(Image img,int aw,int ah){
		if(img==null||aw<1||ah<1)return null;
		return new int[]{img.getWidth()/aw, img.getHeight()/ah, aw, ah};
	}

	static void drawMathSprite(Graphics g,Image img,int[] c,final int spr,int x,int y,int anc){
		if(img==null||c==null||spr<0)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		final int cw=c[0];
		final int ch=c[1];
		final int aw=c[2];
		final int ah=c[3];
		int cx=0;
		int cy=0;
		int count=0;
		boolean b=false;
		int ix,iy;
		if((anc&Graphics.RIGHT)>0) x-=cw;
		if((anc&Graphics.HCENTER)>0) x-=cw>>1;
		if((anc&Graphics.BOTTOM)>0)y-=ch;
		if((anc&Graphics.VCENTER)>0) y-=ch>>1;
		for(iy=0;iy<ah;iy++){
			for(ix=0;ix<aw;ix++){
				if(count>=spr){
					b=true;
					break;
				}
				cx+=cw;
				count++;
			}
			if(b)break;
			cx=0;
			cy+=ch;
		}
		if(Game.clip(g, x, y, cw, ch, clpx, clpy, clpw, clph))g.drawImage(img, x-cx, y-cy, Graphics.LEFT | Graphics.TOP);
		g.setClip(clpx, clpy, clpw, clph);
	}

	static int[][] loadAnimTable(String file,int max,int a_cadr){
		int[][] res;
		byte[] arr;
		arr=Uni.uni.load_pack(file, -1);
		res=new int[max][a_cadr*3];
		int size;
		boolean shortX=false,shortY=false;
		int p=0;
		int pos=0;
		while(pos<arr.length){
			size=arr[pos++];
			for(int j=0;j<size;j+=3){
				if(!shortX)res[p][j  ]=arr[pos++];else{
					res[p][j  ]=(short)(((arr[pos++]&0xff)<<8)+(arr[pos++]&0xff));
				}
				if(!shortY)res[p][j+1]=arr[pos++];else {
					res[p][j+1]=(short)(((arr[pos++]&0xff)<<8)+(arr[pos++]&0xff));
				}
				res[p][j+2]=arr[pos++]&0xff;
			}
			p++;
		}
		int[][] trimmed=new int[p][a_cadr*3];
		for(int i=0;i<p;i++)System.arraycopy(res[i], 0, trimmed[i], 0, res[i].length);
		return trimmed;
	}

	
	private void loadSpriteImages(int paint_item,boolean necessary){
		if(Game.sprImg==null||necessary)Game.sprImg=new Image[20];
		int size;
		int[] arr=arrLoadSpr[paint_item];
		size=arr.length;
		if( size<=0 )return;
		int a0=0;
		int a1=0;
		int[] arr_0=null;
		int[] arr_1=null;
		boolean b_neces=true;
		for(int i=0;i<size;i++){
			if(arr[i]<0){
				b_neces=false;
				continue;
			}
			if(b_neces)a0++;else a1++;
		}
		
		if(a0>0){
			arr_0 =new int[a0];
			System.arraycopy(arr, 0, arr_0, 0, a0);
		}
		if(a1>0){
			arr_1 =new int[a1];
			System.arraycopy(arr, a0+1, arr_1, 0, a1);
		}
		if( necessary )   {size=a0;arr=arr_0;}
		else              {size=a1;arr=arr_1;}
		for(int i=0;i<size;i++){
		  	if(  arr[i]  	 < sprImg.length && sprImg[arr[i]] ==null	){
		  		if(necessary){
		  			createSpriteImageNecessary(paint_item,arr[i]);
		  		}else{
		  			createSpriteImage(paint_item,arr[i]);
		  		}
		    }
		}
		return;
	}

	
/**среднесрочные картинки*/
	private boolean createSpriteImage(int paint_item,int num){
		if(isCannotTryLoadToHeap()) return false;
		if (Game.sprImg==null)Game.sprImg=new Image[20];
		String file_name=Uni.int_to_str(S__C);
		try {
			Game.sprImg[num] = Uni.createImage(file_name+num+Uni.int_to_str(S__PNG));
			switch(num){
 				case 7:
		 		case 12:
		 			Game.sprImg[num]=Uni.mutImage(  Game.sprImg[num]);
		 			break;
		 		default:break;
			}
			if(CHEAT_HEAP_DEBUG)System.out.println("spr_f_"+num);
	 	} catch (final OutOfMemoryError ome) {
	 		setSmallHeap();
	 		return false;
	 	}
		return Game.sprImg[num] != null;
	}

	private void createSpriteImageNecessary(int paint_item,int num){
		if( Game.sprImg == null)Game.sprImg=new Image[20];
		String file_name=Uni.int_to_str(S__C);
    	try {
    		Game.sprImg[num] = Uni.createImage(file_name+num+Uni.int_to_str(S__PNG));
 			switch(num){
 				case 7:
		 		case 12:
		 			Game.sprImg[num]=Uni.mutImage(  Game.sprImg[num]);
		 			break;
		 		default:break;
			}
			if(CHEAT_HEAP_DEBUG)System.out.println("spr_n_"+num);
    	} catch (final Exception e) {}
	}

	
	
	static final void disposeSpriteImages(final int num){
		if( sprImg!=null )sprImg[num]=null;
		
	}

	
/*****************************************************************/
	private final void rmsSave(final byte sw){
		switch(sw){
			case 0:	
				Uni.createRms(sizeRMS_Opt);
				Uni.addToRms(Uni.getByteArr(aBonus));
				Uni.addToRms( Uni.getByteArr( amountRestarts)); // рестарты
				Uni.addToRms( Uni.getByteArr( amountConnectedBlocks)); // Соизменные блоки
				Uni.addToRms( Uni.getByteArr(amountMovedBlocks) ); // Передвижения блоков

				Uni.addToRms( Uni.getByteArr( timeMaxLevel));
				Uni.addToRms( Uni.getByteArr(timeMinLevel) );
				Uni.addToRms( Uni.getByteArr(timeAll) );
				
				
				Uni.addToRms( Uni.getByteArr( levelDone ) );
				Uni.addToRms( Uni.getByteArr( levelOpen ));

				Uni.addToRms( Uni.getByteArr( arrThemes)); 
				Uni.addToRms(Uni.getByteArr( aThemes)); 
				Uni.addToRms( Uni.getByteArr( bMusic));
				Uni.addToRms( Uni.getByteArr(vibro) );
				Uni.addToRms( Uni.getByteArr(soundVolume) );
				Uni.addToRms( Uni.getByteArr(sovetuShowed) );
				Uni.addToRms( Uni.getByteArr(bonusInfoShowed) );
				Uni.saveRms("NLBLOCKWICK_opt");
				Uni.disposeRms();
				break;
			case 1:
				Uni.uni.saveRmsRec("NLBLOCKWICK_rec");
				break;
			case 3:	
				Uni.createRms(sizeRMS_Con);
				Uni.addToRms( Uni.getByteArr(curLevel));
				Uni.saveRms("NLBLOCKWICK_con");
				Uni.disposeRms();
				break;
			default: break;
		}
	}

	private final boolean rmsLoad(final byte sw){
		boolean bLoad=false;
		switch(sw){
			case 0:	
				if(!Uni.loadRms("NLBLOCKWICK_opt",sizeRMS_Opt)){
					firstLoad=true;

					vibro=PORT_VIBRO;
					Game.bMusic=false;
					Game.soundVolume=Snd2.volume;
					Game.arrThemes=new int[10];
					rmsSave((byte)0);
				}else{
					// values are read back in reverse order of rmsSave
					bonusInfoShowed=Uni.getFromRms(true);
					sovetuShowed=Uni.getFromRms(true);
					soundVolume=(Uni.getFromRms(1));	
					vibro=Uni.getFromRms(true);
					bMusic=(Uni.getFromRms(true));
					Game.aThemes=(Uni.getFromRms(1));
					Game.arrThemes=(Uni.getFromRms(1,10));
					levelOpen=Uni.getFromRms(true,maxLevel);
					levelDone=Uni.getFromRms(true,maxLevel);
					timeAll=Uni.getFromRms(1L);//рейтинг
					timeMinLevel=Uni.getFromRms(1L);
					timeMaxLevel=Uni.getFromRms(1L);
					amountMovedBlocks=(Uni.getFromRms(1));
					amountConnectedBlocks=(Uni.getFromRms(1));
					amountRestarts=(Uni.getFromRms(1));
					aBonus=(Uni.getFromRms(1));
					Uni.disposeRms();
					bLoad=true;
				}
				break;
			case 1:
				if(Uni.isLiveRms("NLBLOCKWICK_rec",0))Uni.uni.loadRmsRec("NLBLOCKWICK_rec");
				bLoad=true;
				break;
			case 3:	
				if(Uni.isLiveRms("NLBLOCKWICK_con",sizeRMS_Con)){
					Uni.loadRms("NLBLOCKWICK_con",sizeRMS_Con);
					curLevel=Uni.getFromRms(1);
					Uni.disposeRms();
					bLoad=true;
				}
				break;
			default: break;
		}
		return bLoad;
	}

	public static byte[] addMenuCommon(byte[] menu,final int item,final int[] after){
		int i;
		for(i=4;i<menu.length;i++)			if(menu[i]==item)return menu;
		byte[] newmenu;
		int index=4;
		if(after[0]!=-1){
			for(int j=0;j<after.length;j++){
				for(i=4;i<menu.length;i++){
					if(menu[i]==after[j]&&index<i+1)index=i+1;
				}
			}
		}
		newmenu=new byte[menu.length+1];
		System.arraycopy(menu, 0, newmenu, 0, index);
		newmenu[2]+=1;
		newmenu[index]=(byte)item;
		System.arraycopy(menu, index, newmenu, index+1, menu.length-index);
		return newmenu;
	}

	public static byte[] delMenuCommon(byte[] menu,final int item){
		int index=-1;
		for(int i=4;i<menu.length;i++)  if(menu[i]==item)  index=i;
		byte[] newmenu;
		if(index!=-1){
			newmenu=new byte[menu.length-1];
			System.arraycopy(menu, 0, newmenu, 0, index);
			newmenu[2]-=1;
			System.arraycopy(menu, index+1, newmenu, 	index, newmenu.length-index);
			menu=newmenu;
		}
		return menu; 
	}

	
/*******************************************************************/

	static int soar_angle;

	static int soar_x,soar_y;

	static void func_soar(final int step,final int amplituda){
		soar_angle += step;
		while(soar_angle>=360)soar_angle-=360;
		while(soar_angle<0)soar_angle += 360;
			final int i=soar_angle;
			int j=(soar_angle + 90);
			if( j >= 360 ) j -=360;
			soar_x = ((Uni.sin[i]*amplituda)>>16);
			soar_y = ((Uni.sin[j]*amplituda)>>16);
				
	}

/************************************************************************************************/	

	public final void sound(final int snd_index){
			if(snd_index<kvo_zv) playSound(snd_index,false);
	}	

	public static final void music() {
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		podstilka(Math.abs(myRandom.nextInt()%4));		
	}

	public static final void podstilka(final int num){
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		if(!sound)return;
		if(Snd2.snd2==null){
			Snd2.soundStart(NET_Lizard.game);
			if(Snd2.player==null)Snd2.createSound();
		}
		Snd2.podstilka(num);
	}

	private final void soundMM(){
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		playSound(kvo_zv,true);
	}

	public    final void playSound(int snd_index,boolean mm){
		 if(minimizeGame) return;
		 if(sound_rst!=0)return;
		 if(!sound)return;
		 if(Snd2.snd2==null){
			 drawWait();
			 Snd2.soundStart(NET_Lizard.game);
		 }
		 Snd2.sound(mm?kvo_zv:snd_index);
	}

	
	public static void soundStop() {
		Snd2.soundStop();
		
	}

	public static void soundClose(){
		Snd2.soundClose();
	}

	public static void setSoundVolume(int level){
		Snd2.volume=level;
		Snd2.setVolume();
	}

	public static void   vibro(){
		if(Game.vibro) Snd2.vibro();
		}

	static int string_to_int(String str){
		int res=0,mnog=1;
		int len=str.length();
		for(int i=len-1; i>=0; i--) {
			int ch = str.charAt(i)-'0';
			res+=ch*mnog;
			mnog*=10;
		}
		return res;
	}

	static int getCurrentLocation(){
		int cur=curLevel+1;
		for(int i=0;  i<maxLocation; i++){
			if(cur<=aLevelOnLocation){
				return i;
			}
			cur-=aLevelOnLocation;
		}
		return maxLocation-1;
	}

	static int getLocationCurrentElement(){
		int res=curLevel;
		int loc=getCurrentLocation();
		for(int i=0; i<loc; i++) res-=aLevelOnLocation;
		if(res>=aLevelOnLocation) res=aLevelOnLocation-1;
		
		return res;
	}

	static int arrH, arrMoveOffset;

	static Image[] arrImg;

	static int menuTouchDelta;

	private int or_f_y;

	static boolean vibra_xl;

	private boolean bMenuWithArrow;

	// menu state
	private byte[][] vm;

	private byte[][] vmcc;

	private String[] vmStr;

	private boolean vmConsole, vmMoveAll, vmRepaint;

	private byte vmItem, vmFirstItem, vmItemCount;

	private int vmX, vmY, vmYTop, vmYI, vmW, vmW2, vmH, vmDinamicH;

	private int vmItemH, vmItemDY;

	private int vmTextY, vmTextW, vmTextH;

	private int dialogueTextH;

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

	
	static final boolean cpChar(final char c1, final char c2, final boolean noregist)
	{
		return (c1 == c2 || (noregist && ((c1 >= 'A' && c1 <= 'Z' && c2 >= 'a' && c2 <= 'z' && c1 - 'A' == c2
				- 'a')
				|| (c1 >= 'a' && c1 <= 'z' && c2 >= 'A' && c2 <= 'Z' && c1 - 'a' == c2 - 'A')
				|| (c1 >= 'А' && c1 <= 'Я' && c2 >= 'а' && c2 <= 'я' && c1 - 'А' == c2 - 'а')
				|| (c1 >= 'а' && c1 <= 'я' && c2 >= 'А' && c2 <= 'Я' && c1 - 'а' == c2 - 'А'))));
	}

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

	final boolean test_fly_port() {
		if (tp_fly < 0) {
			tp_fly = 0;

			if (search_string("Android",
					"Fly", false)) {
				tp_fly = 1;
			}

		}

		return tp_fly > 0;
	}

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
				Snd2.vibro(35, tm);
			} catch (final Exception e) {
			}
		}

		vibra_xl = false;
		vibra_l = false;
		vibra_m = false;
		vibra_s = false;
	}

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

	private final boolean changeOption(final boolean addKey) {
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
			final long t_frame = t_cur - t;
			t = t_cur;

			cArrow++;
			
			mathOR_F_PianoMove(t_frame);
			mathMenuMain(t_frame);

			mathNL();
			func_soar(soar_step, soar_amplituda);

			if (isIcoMenu() && !console) {
				if (key == -2 || key == KEY_NUM8) {
					key = KEY_NUM5;
				}
			}
			
			if (console && vmIndex==24)
			{
				mathPointGameSelectBlock(true);
			}
			
			switch (key) {
			case -7: // back
			case KEY_POUND:
				pressSoftkey2(key);

				key = 0;
				if (vmConsole) {
					switch (vmIndex)
					{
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
			case KEY_STAR:
			case KEY_NUM5:

				pressSoftkey2(key);

				key = 0;
				if (isDialogue()) {
					vmItem = 0;
				}

				if (console && vmIndex==24 
						&& !canSelectBlock())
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
							changeOption(true);
						}
						break;
					case 3:
						if (vm[cur][3] != 0) {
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
			case -4: // right
			case KEY_NUM6:
				if (isDialogue()) {
					if (console && vmIndex==24)
					{
						moveCursor(1, 0);
						key = 0;
					}
					break;
				} else if (!isIcoMenu() && changeOption(true)) {
					key = 0;
					break;
				}
			case -2: // down
			case KEY_NUM8:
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
					if (key != -2 && key != KEY_NUM8)
					{
						if (console)
						{
							if (menuConsoleAmount==7) // 7 иконок
							{
								moveMenuConsole7(-4);
							} else
							{
								vmItem++;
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
			case KEY_NUM4:
				if (isDialogue()) {
					if (console && vmIndex==24)
					{
						moveCursor(-1, 0);
						key = 0;
					}
					break;
				} else if (!isIcoMenu() && changeOption(false)) {
					key = 0;
					break;
				}
			case -1: // up
			case KEY_NUM2:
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
					if (key != -1 && key != KEY_NUM2)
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
			if (keyR) {
				key = 0;
				keyR = false;
			}

			if (pnt_released) {
				key = 0;
			}

			screen();

			Uni.timer2(timeMenu);			
		}
	}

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
					int nlY = 0;
					
					if (softH > nl_h)
						nlY = height - (softH >> 1);
					else
						nlY = height - (nl_h >> 1);

					g.drawImage(nl, width >> 1, nlY + getReal(c_nl),
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			if (isIcoMenu()) {
				if (console)
					drawIcoMenuConsole(g);
				else
					drawIcoMenuMain(g);
			} else {
				if (!console) {
					drawOR_F(g, width >> 1, or_f_y, Graphics.HCENTER | Graphics.TOP);					
				}

				drawTextMenu(g, vm[vmIndex]);
			}

			if (vmConsole)
				drawSoftkeys(g, SOFT_OK, SOFT_BACK);
			else
				drawSoftkeys(g, SOFT_OK, vmIndex == 0 ? SOFT_EXIT : SOFT_BACK);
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
			yy = height - softH - dialogueTextH >> 1;
			if (isMenuBonus())
				yy = 0;
			drawDialogue(g, yy);
			yy += dialogueTextH + vmItemDY;
		} 
		else 
		{
			

			if (bMenuWithArrow) {
				if (test_pnt_prs(0, 0, width, yy)) {
					key = KEY_NUM2;
				}
	
				if (test_pnt(0, yy, width, vmDinamicH)) {
					if (menuTouchDelta == 0) {
						vmItem = (byte) (vmFirstItem + (y_pnt_prs - yy) / hh);
					}
	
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

			yy -= vmItemDY;

			if (bMenuWithArrow) 
			{
				drawArrow(g, 1, vmX + vmW2, yy + dyMenu, arrColor1,
						arrColor2, true, arrGlobSize);

				if (test_pnt_prs(0, yy, width, height - yy)) 
				{
					key = KEY_NUM8;
				}

			}
			
		} // else dialogue

	}

    private int dialogueTextD, dialogueTextW, dialogueTextMaxW;

    private String dialogue_txt[];

    private byte vmItemCount1, vmTitleIdx;

    private boolean vmRepaintItem;

    private final boolean isSoundPunktMenu(int item)
    {
        byte itemIndex=vm[vmIndex][4 + item];
        return vm[itemIndex][0]==2;
    }

     private final boolean vmActivePaintItem(int item)
     {
        byte itemIndex=vm[vmIndex][4 + item];
        switch (vm[itemIndex][0])
        {
            case 1: return vm[itemIndex][2]==1;
            case 2:
            case 3: return vm[itemIndex][3]==1;
        }
        return false;
     }

    private final void vmPaintItem(Graphics g,int x, int y, int w, byte item, boolean selected)
    {
        byte strIndex=vmStringIndex(item);
        String text=strIndex>=0 ? vmStr[strIndex] : "";
        int NFONT=getNumFont(F_BIG);
        int itemW = fnt[NFONT].stringWidth(text) + (deltaItemW << 1);
        if(itemW > vmW) itemW = vmW;
        int itemH = vmItemH;
        drawPunktMenu(g,vmX + vmW2, y + (vmItemH>>1), itemW, itemH, selected);
        fnt[NFONT].getHeight();
        if( strIndex>=0)
            Uni.viv_String_scroll( g, fnt[NFONT], text, (width - itemW) >> 1, y, itemW, vmItemH, selected , vmX + vmW2, y + (vmItemH>>1), Graphics.HCENTER | Graphics.VCENTER);

        if (test_pnt_clik(x, y, w, vmItemH) )
        {
            vmItem = item;
            if (isSoundPunktMenu(vmItem))
            {
                if (x_pnt_prs<vmX + vmW2)
                {
                    if (sound) key = KEY_NUM4; else key = KEY_NUM6;
                    vibra_l=true;
                }
                else
                {
                    key = KEY_NUM6; vibra_l=true;
                }
            }
            else
            {
                key = KEY_NUM5; vibra_l=true;
            }
        }
    }

    private final void vmInitItems()
    {
        vmTitleIdx=vm[vmIndex][1];
        vmItemCount1=0;
        vmFirstItem=0;
        int hh = -vmItemDY;
        int difh = vmItemH + vmItemDY;
        int allItem=vm[vmIndex][2];
        int vmHH=vmH;
        for (int i=0; hh+difh<=vmHH&&i<allItem;i++)
        {
            hh+=difh;vmItemCount1++;
        }
        vmItemCount=vmItemCount1;
        vmY = vmYTop + ((vmHH-hh)>>1);
        vmDinamicH = hh;
        if (isDialogue())
        {
            vmY = ((Game.height - (vmDinamicH+dialogueTextH)) >> 1);
        }
        else
        {
            dialogueTextH =0;
        }

        if ((vmItem)>=vmItemCount) vmFirstItem=(byte)(vmItem - vmItemCount + 1);
        bMenuWithArrow = allItem>vmItemCount;
    }

    private final void vmActiveItem()
    {
        vmRepaintItem=true;
    }

    private final byte vmListIndex(int mIndex)
    {
        return vm[mIndex][2];
    }

    private final byte vmStringIndex(byte mItem)
    {
        byte itemIndex=vm[vmIndex][4 + mItem];
        byte strIndex=-1;
        if (vm.length<=itemIndex)
            strIndex=(byte)(-itemIndex);
        else
        switch (vm[itemIndex][0])
        {
            case 1:
            case 3:
                strIndex=vm[itemIndex][1];
                break;
            case 2:
                strIndex=vm[itemIndex][vm[itemIndex][2] + 4];
                break;
            default:
                break;
        }
        return strIndex;
    }

    static int arrW;

    static int[] arrConstr;


    static void loadArrows()
    {
        int amount = 2;
        arrImg = new Image[amount];
        String file_name = "arr";
        for (int i = 0; i < amount; i++) {
            try {
                int n = i + 1;
                arrImg[i] = Uni.createImage(file_name + n);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            if (arrImg[i] != null && arrConstr == null) {
                arrConstr = createMathConstr(arrImg[i], arrAW, arrAH);
                arrW = arrConstr[0];
                arrH = arrConstr[1];
            }
        }
    }


    private final void drawArrow(Graphics g, int type, int x, int y, int color1, int color2, boolean is3d, int length) {
        if (is3d && (cArrow & 0xf) > 8) {
            switch (type) {
                case 0:
                    y -= 2;
                    break;
                case 1:
                    y += 2;
                    break;
                case 2:
                    x -= 2;
                    break;
                case 3:
                    x += 2;
                    break;
                default:
                    break;
            }
        }
        int num=0;
        if(arrMoveOffset != 0 && (arrMoveOffset < 0 && type == 0 || arrMoveOffset > 0 && type == 1))
        {
            y += arrMoveOffset;
            arrMoveOffset = 0;
            num=1;
        }
        if (arrImg[num]==null) num=0;
        g.setClip(0, 0, width, height);
        if (arrImg != null)
            switch (type) {
                case 0:
                    if (arrImg[num] != null) {
                        drawMathSprite(g, arrImg[num], arrConstr, 0, x, y ,
                                Graphics.BOTTOM | Graphics.HCENTER);
                        return;
                    }
                    break;
                case 1:
                    if (arrImg[num] != null) {
                        drawMathSprite(g, arrImg[num], arrConstr, 1, x, y,
                                Graphics.TOP | Graphics.HCENTER);
                        return;
                    }
                    break;
                default:
                    break;
            }
        // no image: draw the arrow line by line
        int delta = 2;
        for (int i = length; i > 0; i -= delta) {
            int dy = 0, dy2 = 0;
            int dx = 0, dx2 = 0;
            switch (type) {
                case 0:
                    dx = -(i >> 1);
                    dx2 = -dx;
                    dy2 = -((length - i) >> 1);
                    dy = dy2;
                    break;
                case 1:
                    dx = -(i >> 1);
                    dx2 = -dx;
                    dy2 = (length - i) >> 1;
                    dy = dy2;
                    break;
                case 2:
                    dy = -(i >> 1);
                    dy2 = -dy;
                    dx = dx2 = -((length - i) >> 1);
                    break;
                case 3:
                    dy = -(i >> 1);
                    dy2 = -dy;
                    dx = dx2 = (length - i) >> 1;
                    break;
                default:
                    break;
            }
            g.setColor(color1);
            g.drawLine(x + dx, y + dy, x + dx2, y + dy2);
            if (i == length) continue;
            switch (type) {
                case 0:
                case 1:
                    if (dx != 0) {
                        dx++;
                        dx2--;
                    } else {
                        return;
                    }
                    break;
                case 2:
                case 3:
                    if (dy != 0) {
                        dy++;
                        dy2--;
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            g.setColor(color2);
            g.drawLine(x + dx, y + dy, x + dx2, y + dy2);
        }
    }

    private final boolean isDialogue()
    {
        if (vmConsole)
            switch (vmIndex)
        {
            case 6:
            case 8:
            case 21:
            case 24:
            case 26:
                return true;
        }
        else
            switch (vmIndex)
            {
                case 3:
                case 23:
                    return true;
            }
        return false;
    }

    private final void initDialogueText()
    {
        if (isDialogue())
        {
            int ii=0;
            if (vmConsole)
                switch (vmIndex)
                {
                    case 6:
                    {ii = 1; break;}
                    case 8:
                    {ii = 2; break;}
                    case 21:
                    {ii = 3; break;}
                    case 24:
                    {ii = 5; break;}
                    case 26:
                    {ii = 6; break;}
                }
            else
                switch (vmIndex)
                {
                    case 3:
                        {ii = 2; break;}
                    case 23:
                        {ii = 4; break;}
                }
            int NFONT=getNumFont(F_BLUE);
            int maxW = width < height ? width : height;
            maxW -= maxW>>3;
            String text=str[5][ii];
            dialogue_txt = Uni.uni.sorter( text, fnt[NFONT], maxW, true);
            int fh = fnt[NFONT].getHeight();
            int dix2tx = fnt[NFONT].fsy;

            int sizeW = width - (width >> 2);
            int sizeH = ((fh + dix2tx) * dialogue_txt.length) - dix2tx;

            dialogueTextMaxW=maxW;
            dialogueTextD =fnt[NFONT].stringWidth("00");
            dialogueTextW = sizeW + (dialogueTextD << 1);
            dialogueTextH = sizeH + (dialogueTextD << 1);
        }
    }

    private final void drawDialogue(Graphics g, int yText)
    {
        if (dialogue_txt==null) return;
        final int NFONT=getNumFont(F_BLUE);
        int fh = fnt[NFONT].getHeight();
        int dix2tx = fnt[NFONT].fsy;
        int xRect = width - dialogueTextMaxW >> 1, yRect = yText;

        drawPoluFon(g, xRect, yRect, dialogueTextMaxW, dialogueTextH);

        int hh = -dix2tx;

        int i, tmp_y;
        for (i = 0; i < dialogue_txt.length; i++)
        {
            hh += fh + dix2tx;
        }
        tmp_y = yRect + (dialogueTextH >> 1) - (hh >> 1) + (fh >> 1);

        for (i = 0; i < dialogue_txt.length; i++)
        {
            fnt[NFONT].drawString(g, dialogue_txt[i], width2, tmp_y, Graphics.HCENTER | Graphics.VCENTER);
            tmp_y += fh + dix2tx;
        }
    }

private int dIcoMenuMain, icoMainMenuPointX;

    private final void loadMenuIcoImage()
    {
        if(! isCannotTryLoadToHeap())
        {
            String file_name = "gl_menu_knp";
            try
            {
                mIcoImg = Uni.createImage(file_name);
            }
            catch (Exception e)
            {
            }
            catch (OutOfMemoryError e)
            {
                setSmallHeap();
                mIcoImg = null;
            }
            if (mIcoImg != null )
            {
                if (mIcoConstr == null)
                {
                    mIcoConstr = createMathConstr(mIcoImg, mIcoAW, mIcoAH);
                    mIcoW = mIcoConstr[0];
                    mIcoH = mIcoConstr[1];
                }
            }
        }
    }

    private final boolean isIcoMenu()
    {
        boolean bIco=false;
        if (isIcoMenuImageLoaded()
                && selBlockImg != null
                && selBlockImg[0] != null && selBlockImg[1] != null)
        {
            if (vmConsole)
            {
                if (vmIndex == 0)
                {
                    bIco = true;
                }
            }
            else if (vmIndex == 0
                    || vmIndex == 1 )
            {
                bIco = true;
            }
        }
        return bIco;
    }

    private boolean isIcoMenuImageLoaded()
    {
        return mIcoImg != null;
    }


    private void mathMenuMain(long t_frame)
    {
        float vMenuIco = CELL_W * t_frame / 200;
        if (icoMainMenuMoveX != 0)
        {
            icoMainMenuMoveX = piano(icoMainMenuMoveX, 0, vMenuIco);
        }
    }



    private boolean isBlueBlockLoaded()
    {
        return blockImg != null && blockImg[IMG_BLOCK_BLUE_BOTTOM] != null && blockImg[IMG_BLOCK_BLUE_UP] != null;
    }

    private int icoMM_W, icoMM_H, icoMM_Z;

    private boolean bIcoMenuMainWithOR_F;

    private void initIcoMenuMain()
    {
        if (isBlueBlockLoaded())
        {
            icoMM_Z = CELL_H >> 2;
            icoMM_W = CELL_W << 1;
            icoMM_H = (CELL_H << 1) + icoMM_Z;
        }
        else
        {
            icoMM_Z = sbiActiveH >> 2;
            icoMM_W = sbiActiveW;
            icoMM_H = sbiActiveH
                    + icoMM_Z;
        }
        icoMainMenuEnterH = icoMM_H - icoMM_Z;

        int NFONT=getNumFont(F_BIG);
        final int fontH = fnt[NFONT].getHeight();
        int dh_title = fontH >> 1;
        int h_menu = icoMM_H + icoMM_H + icoMainMenuEnterH + dh_title + fontH;
        int topMenuH = 0;
        if (or_f != null && or_f[2] != null)
        {
            topMenuH = or_f[2].getHeight();
        }
        final int D = height - h_menu - softH - topMenuH;
        bIcoMenuMainWithOR_F = true;
        if (D < 0)
        {
            bIcoMenuMainTiny = true;
        }
        if (width >= height)
        {
            bIcoMenuMainTiny = true;
        }
        if (bIcoMenuMainTiny)
        {
            icoMainMenuEnterH >>= 1;
        }
        h_menu = icoMM_H + icoMM_H + icoMainMenuEnterH + dh_title + fontH;
        final int DD = height - h_menu - softH - topMenuH;
        if (DD < 0)
        {
            topMenuH = 0;
            dIcoMenuMain = (height - h_menu - softH - topMenuH) >> 1;
            bIcoMenuMainWithOR_F = false;
        }
        else
        {
            dIcoMenuMain = DD/3;
            bIcoMenuMainWithOR_F = true;
        }
    }

    private void drawMenuMainBlock(Graphics g, int x, int y, int h, boolean dlinn, boolean dBlueTo)
    {
        int topImg = IMG_BLOCK_BLUE_UP;
        if (isBlueBlockLoaded())
        {
            // dlinn raises the middle and top parts by half of h; dBlueTo switches the top part
            // from the blue block to the fixed one.
            int vv = (dlinn) ? h >> 1 : 0;
            drawMenuMainBlockImage(g, IMG_BLOCK_SHADOW, x, y + h);
            drawMenuMainBlockImage(g, IMG_BLOCK_BLUE_BOTTOM, x, y - vv);
            if (dBlueTo)
            {
                topImg = IMG_BLOCK_BLUE_FIXED;
            }
            drawMenuMainBlockImage(g, topImg, x, y - h - vv);
        }
        else
        {
            drawSelBlockImage(g, -1, x, y, h, dlinn, dlinn);
        }
    }

    private void drawMenuMainBlockImage(Graphics g, int img, int x, int y)
    {

        drawUnitSprite(g, img, 7, x - CELL_W, y - (CELL_H << 1));
        drawUnitSprite(g, img, 8, x, y - (CELL_H << 1));
        drawUnitSprite(g, img, 9, x - CELL_W, y - CELL_H);
        drawUnitSprite(g, img, 10, x, y - CELL_H);
    }

    private void drawMenuMainMap(Graphics g, int x, int y, int ver, int menuType)
    {
        final int icoH = icoMM_H - icoMM_Z;
        int i1 = y - icoH - CELL_H, i2, i3, i4, q;
        drawSprite(g, 19, x - CELL_W, i1);
        drawSprite(g, 19, x, i1);
        i2 = i1 + CELL_H;
        drawSprite(g, 1, x - CELL_W, i2);
        drawSprite(g, 1, x, i2);
        i3 = i2 + CELL_H;
        drawSprite(g, 8, x - CELL_W, i3);
        drawSprite(g, 8, x, i3);
        i4 = i3 + CELL_H;
        if (ver == 0)
        {
            int a = 4;
            if (bIcoMenuMainTiny) a = 3;
            for (q = 0; q < a; q++)
            {
                if (q == 0)
                {
                    drawSprite(g, 8, x - CELL_W, i4);
                    drawSprite(g, 8, x, i4);
                    drawSprite(g, 14, x - (CELL_W << 1), i4);
                    drawSprite(g, 37, x - (CELL_W << 1), i4);
                    drawSprite(g, 13, CELL_W + x, i4);
                    drawSprite(g, 35, CELL_W + x, i4);
                }
                else
                {
                    if (q == a - 1)
                    {
                        drawSprite(g, 3, x - CELL_W, i4);
                        drawSprite(g, 4, x, i4);
                        drawSprite(g, 36, x - (CELL_W << 1), i4);
                        drawSprite(g, 22, x - (CELL_W << 1), i4);
                        drawSprite(g, 34, CELL_W + x, i4);
                        drawSprite(g, 23, CELL_W + x, i4);
                        drawSprite(g, 26, x - CELL_W, CELL_H + i4);
                        drawSprite(g, 31, x - CELL_W, CELL_H + i4);
                        drawSprite(g, 27, x, CELL_H + i4);
                        drawSprite(g, 30, x, CELL_H + i4);
                    }
                    else
                    {
                        drawSprite(g, 8, x - CELL_W, i4);
                        drawSprite(g, 8, x, i4);
                        drawSprite(g, 21, x - (CELL_W << 1), i4);
                        drawSprite(g, 20, CELL_W + x, i4);
                    }
                }
                i4 += CELL_H;
            }
        }
        else
        {
            if (ver == 1)
            {
                if (menuType == 0)
                {
                    drawSprite(g, 31, x - CELL_W, i4);
                    drawSprite(g, 18, x, i4);
                }
                else
                {
                    drawSprite(g, 18, x - CELL_W, i4);
                    drawSprite(g, 30, x, i4);
                }
            }
            else
            {
                drawSprite(g, 18, x - CELL_W, i4);
                drawSprite(g, 18, x, i4);
            }
        }
    }

    private int pointMainMenuY;

    private final void mathPointIcoMenuMain()
    {
        if (bPressedIcoMenu) return;

        if (test_pnt_prs(0, 0, width, height))
        {
            pointGamePrevX = x_pnt;
            pointGamePrevY = y_pnt;
            pointMainMenuY = 0;
        }

        final int w = icoMM_W;
        final int x = width2 - (w >> 1);
        final int y = 0;
        final int h = height;
        int difx, dify, adifx, adify;
        if (test_pnt(x, y, w, h)
            && (x_pnt != pointGamePrevX || y_pnt!= pointGamePrevY))
        {
            difx = x_pnt - pointGamePrevX;
            dify = y_pnt - pointGamePrevY;
            adifx = Uni.abs(difx);
            adify = Uni.abs(dify);
            // mostly horizontal drag does not count as a downward swipe
            if (adify < (adifx >> 2))
            {
                dify = 0;
            }
            if (dify > 0)
            {
                pointMainMenuY += dify;
                if (pointMainMenuY > CELL_H)
                {
                    key = KEY_NUM5;
                    pnt_released = true;
                    obrob_pnt();
                    a_pnt = false;
                    
                    int a=vm[vmIndex][2];
                    int d=icoMainMenuPointX;
                    if (d!=0)
                    {
                        int absd=Uni.abs(d);
                    while (absd > icoMM_W >> 1)
                        {
                            vmItem+=(d>0?-1:+1);
                            d+=(d>0?-icoMM_W:+icoMM_W);
                            if (vmItem<0)
                            {
                                vmItem=(byte)(a-1);
                            }
                            if (vmItem>a-1)
                            {
                                vmItem=0;
                            }
                            absd -= icoMM_W;
                        }
                    }
                    icoMainMenuMoveX=d;
                    icoMainMenuPointX=0;
                }
            }
            else
            {
                pointMainMenuY = 0;
            }
            pointGamePrevX = x_pnt;
            pointGamePrevY = y_pnt;
        }
    }

	static int pBorder, pPadd;

	static int ltl, ltr, ltu, ltd;

	private float listGetAwayCount;

	static String listFileName;

	static int listStrH[];

	static int listTextH;

	static boolean bSovetu = false;

	static boolean bListScroll;

	static int listTextOffsetY, listTextPointOffset;

	static int listWinY, listWinH;

	static int listUserSpeed;

	static int listH;

	static Image listImage[];

	static int listImageRow[];

	static int listNumFnt;

	static int lstMinTextY;

	static int lstMaxTextY;

	static boolean[] listCheat = null;

	static int listLineAmounts;

	static boolean listAutoMove;

	static boolean listNoTitle;

	static boolean listFromFile;

	static int listY;

	static int listW;

	static int listWinX;

	static int listX;

	static int listTitleMove;

	static Image scImg;

	static int scrollX, scrollY, scrollW, scrollH, scrollWinH, scrollCurY;

	static int cScrollIntro;

	/**
	 * Рисует главное меню иконками
	 * @param g
	 */
	private final void drawIcoMenuMain(Graphics g)
	{
		mathPointIcoMenuMain();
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
		int h = icoMM_Z;
		int bl = 0;

		boolean b = true;

		// палец отпущен: сдвигаем выбранный пункт на число пройденных иконок
		if (pnt_released) {
			int moved = x_pnt - x_pnt_prs;
			for (int absd = Uni.abs(moved); absd > icoMM_W >> 1; absd -= icoMM_W) {
				vmItem = (byte) (((moved > 0) ? -1 : 1) + vmItem);
				moved += (moved > 0) ? -icoMM_W : icoMM_W;

				if (vmItem < 0)
					vmItem = (byte) (count - 1);

				if (vmItem >= count)
					vmItem = 0;
			}
			icoMainMenuMoveX = moved;
			icoMainMenuPointX = 0;
		}

		if (!bPressedIcoMenu && test_pnt(0, 0, width, height - softH))
			icoMainMenuPointX = x_pnt - x_pnt_prs;

		if (isBlueBlockLoaded()) {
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

		while (X > -cd2) {

			X -= cw;

			if (--INDEX < 0)
				INDEX = count - 1;

			curBl--;
		}

		while (X < (width + cd2)) {

			dy = 0;

			if (curBl == 0 && bPressedIcoMenu)
				dy = (int) icoMainMenuMoveY;

			if (!bPressedIcoMenu
					&& test_pnt_clik(X - (icoMM_W >> 1), y + dy
							- (icoMM_H << 1), icoMM_W, icoMM_H
							+ (icoMM_H << 1))) {
				key = KEY_NUM5;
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

		int spr = MI_ARROW;

		drawMathSprite(g, mIcoImg, mIcoConstr,
				spr, X, y - icoMM_H
						+ (((icoMM_H) - icoMM_Z) >> 1),
				Graphics.HCENTER | Graphics.VCENTER);
	}

	private final void drawIcoMenuConsole(Graphics g)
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

		while (h_menu > height && paddy > 0) {
			paddy -= Math.max(1, paddy >> 2);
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
				if (iy == 2)
					if (ix > 0) {
						xx += knImgW + dw;
						break;
					} else
						xx += knImgW + dw;

				if (test_pnt_clik(xx - (knImgW >> 1), yy, knImgW, knImgH)) {
					vmItem = (byte) count;
					key = KEY_NUM5;
				}

				i = knImgH - sbiActiveH;
				int spr = getIcoMenuIndexSprite(count);
				int d_sound = 0;
				if (console && spr == MI_SOUND && sound)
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
		int index = vm[vmIndex][4 + i];

		if (vmConsole) // если консоле
			switch (vmIndex) {
			case 0:
				switch (index) {

				case 23:
					return MI_ERASE;
				case 1:
					return MI_SOUND;
				case 2:
					return MI_PLAY;
				case 7:
					return MI_MENU;
				case 9:
					return MI_EXIT;
				case 11:
					return MI_SELECT_LEVEL;
				case 22:
					return MI_RESTART;

				}
				break;
		}

		else
			// если меню
			switch (vmIndex) {
			case 0:
				switch (index) {

				case 5:
					return MI_SETTINGS;
				case 7:
					return MI_EXIT;
				case 13:
					return MI_ABOUT;
				case 18:
					return MI_PLAY;
				case 12:
					return MI_HELP;
				case 27:
					return MI_ACTIVATE;
				case 20:
					return MI_STATISTIC;
				case 28:
					return MI_MORE_GAMES;
				case 29:
					return MI_RECORDS;
				case 38:
					return MI_SEND_TO_FRIEND;
				}
				break;
			case 1:
				switch (index) {
				case 8:
					return MI_SOUND;
				case 25:
					return MI_ERASE;
				case 9:
					return MI_VIBRO;
				case 4:
					return MI_EXIT;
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

		int scroll_w = 4;

		if (scImg != null)
			scroll_w = scImg.getWidth();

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
			listWinY = (height - listWinH) >> 1;
			listY = listWinY - ltu;
			listH = listWinH + ltu + ltd;
		}

		listAutoMove = autoMove;
		listAutoSpeed = autoSpeed;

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
				if (i == 0 && bMessage && iMessage >= 1)
					listStrH[i] = sbiActiveH;
				else if (listStr[i].startsWith("00000"))
					listStrH[i] = fnt[F_BIG].getHeight();
				else
					listStrH[i] = fnt[listNumFnt].getHeight();
			}

			listTextH = 0;

			i = 0;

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
		int ddy = rm_y - (int) listGetAwayCount;

		listWindowPaint(g, ddx, ddy);
		listScrollPaint(g, ddx, ddy);

		int x = listWinX + ddx;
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
			if (listStrH != null && i < listStrH.length && listStr != null
					&& i < listStr.length
					&& y >= listWinY + ddy - listStrH[i] && y <= maxy
					&& listStr[i] != null) {
				String s = listStr[i];
				int xx = x;

				if (i == 0 && bMessage && iMessage >= 1) {
					drawSelBlockImage(g, -1, xx, (listStrH[i] >> 1) + y
							+ (sbiActiveH >> 1), 0, false, false);
					drawMathSprite(g, mIcoImg, mIcoConstr, MI_ERASE, xx,
							y + (listStrH[i] >> 1),
							Graphics.HCENTER | Graphics.VCENTER);
				} else if (s.endsWith("00000")) {
					// вместо метки подставляем рекорд
					String s1 = s.substring(0, s.length() - 5);
					fnt[listNumFnt].drawString(g, s1, xx,
							y + (listStrH[i] >> 1),
							Graphics.LEFT | Graphics.VCENTER);
					xx += fnt[listNumFnt].stringWidth(s1);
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

			drawSoftkeys(g, -1, SOFT_BACK);
		} else {
			drawGame(g);

			g.setClip(0, 0, width, height);

			drawPoluFon(g, listX + ddx, listY + ddy, listW, listH);

			if (bListSendOnlineServer)
				drawSoftkeys(g, SOFT_OK, SOFT_EXIT);
			else
				drawSoftkeys(g, SOFT_OK, -1);
		}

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

		for (int i = 0; i < titleLineH; i++) {
			g.drawLine(0, y + i, width, y + i);
			g.drawLine(0, y + h - i, width, y + h - i);
		}

		fnt[F_MAIN].drawString(g, str, width >> 1, y + (h >> 1),
				Graphics.HCENTER | Graphics.VCENTER);
	}

    private class Block {

        public int SPRITE;
        public int TYPE;

        public float H_FLY;
        public float H_MOVE;
        public float H;
        public float moveY;
        public float moveX;

        public boolean FIXED;
        public boolean GOAL;
        public int CHECKED;
        public int INDEX;

        //**animation
        public boolean ZASVETKA;
        public int X;
        public int Y;
        public int CURSOR_X;
        public int CURSOR_Y;
        public int CURSOR_W;
        public int CURSOR_H;
        public int BLINK;
        public boolean DELETED;
        public int[] zasvIndex = new int[4];
        public int aZasvIndex;
        public boolean DRAWED;
        public int DYP;
        public int DXP;
        public int XP;
        public int YP;

        public void reset() {
            DYP = 0;
            DXP = 0;
            H_FLY = 0.0f;
            H_MOVE = 0.0f;
            H = 0.0f;
            GOAL = false;
            FIXED = false;
            CHECKED = 0;
            CURSOR_H = 0;
            CURSOR_W = 0;
            CURSOR_Y = 0;
            CURSOR_X = 0;
            moveY = 0f;
            moveX = 0f;
            ZASVETKA = false;
            BLINK = 0;
            DELETED = false;
            aZasvIndex = 0;
        }
    }

    static long ldrTimer;

    private static int width3;

    static byte listCh;

    private int barW, barH;

    static int ldrH2;

    static int ldrH;

    static int ldrW;

    static int ldrY;

    static int ldrX;

    static boolean ldrFirstPaint;

    static String ldrString;

    static int ldrPaintOld;

    static int ldrPaint;

    static int ldrLineW;

    static Image[] ldrBar;

    private Image barImg;

    private int[] barConstr;

    private int[] arrLoaderBlockH;

    private int iLoaderBlock;

    static int ldrProcent;

    static int ldrCount;

    private final int listRun() {
        // ALL VARIABLES

        long ntime = 33;
        long t_cur = 0;
        long t_frame = 0;
        boolean listCycle = true;

        int keyReturn = 0;
        key = 0;
        screen();
        long t = System.currentTimeMillis();

        while (listCycle) {

            // TIMER
            t_cur = System.currentTimeMillis();
            t_frame = t_cur - t;
            t = t_cur;

            // ALWAYS WORKS
            cArrow++;

            touch_cheat2();

            mathRandomSmoothMove((int) t_frame);
            listTitleMove = pianoDecrement(listTitleMove, 2, 0);

            // SCROLL
            scrollCurY = scrollY;
            if ((lstMaxTextY - lstMinTextY) != 0) {
                scrollCurY += (((listTextOffsetY >> 8) - lstMinTextY) * (scrollWinH - scrollH)) / (lstMaxTextY - lstMinTextY);
            }

            Uni.timer1();

            keyReturn = key;
            boolean stopScroll = false;
            //***CONTROL
            switch (key) {
                case '8':
                case -2:
                    arrMoveOffset = 2;

                    if (bListScroll) {
                        listUserSpeed += 256;
                        if (listUserSpeed > 5 * 256) {
                            listUserSpeed = 5 * 256;
                        }
                    }
                    break;

                case '2':
                case -1:
                    arrMoveOffset = -2;

                    if (bListScroll) {
                        listUserSpeed -= 256;
                        if (listUserSpeed < -5 * 256 - listAutoSpeed) {
                            listUserSpeed = -5 * 256 - listAutoSpeed;
                        }
                    }
                    break;

                case '4':
                case -3:
                    stopScroll = true;
                    break;

                case '6':
                case -4:
                    stopScroll = true;
                    break;

                case '#':
                    if (bCredit) {
                        break;
                    }
                    // without credits '#' closes the list like the other keys below

                case '5':
                case '*':
                case -5:
                case -6:
                case -7:
                    pressSoftkey2(key);

                    if (!bCredit || key != '#') {
                        if (bListSendOnlineServer) {
                            bSendOnlineServer = key != -7 && key != '#';
                        }

                        key = 0;
                        listCycle = false;
                    }
                    break;

                default:
                    break;
            }

            // ANIM
            int preNext = lstMaxTextY;
            int prePrev = lstMinTextY;
            int autoSpeed;
            // offsets used once the text leaves its range; auto move wraps to 0
            int next;
            int prev;

            if (listAutoMove) {
                autoSpeed = listAutoSpeed;
                next = 0;
                prev = 0;
            } else {
                autoSpeed = 0;
                next = preNext;
                prev = prePrev;
            }

            if (stopScroll) {
                autoSpeed = 0;
            }

            listTextOffsetY += listUserSpeed + autoSpeed;

            if ((listTextOffsetY >> 8) > preNext) {
                listTextOffsetY = next << 8;
            }
            if ((listTextOffsetY >> 8) < prePrev) {
                listTextOffsetY = prev << 8;
            }

            if (listUserSpeed != 0) {
                if (listUserSpeed < 0) {
                    listUserSpeed += 128;
                } else {
                    listUserSpeed -= 128;
                }
            }

            keyP = true;

            if (keyR) {
                key = 0;
                keyR = false;
            }

            screen();

            Uni.timer2(ntime);

        }

        float speed = height / 80f;

        while (bListGetAwayAnim) {
            listGetAwayCount += ntime * speed;

            if (listGetAwayCount >= listGetAwayGoal) {
                bListGetAwayAnim = false;

            }

            screen();
            Uni.timer2(ntime);

        }

        return keyReturn;

    }

    static void load_loader_images() {
    }

    public static void createLoader(int cnt, int x, int y, int w, int h, String s) {
        ldrCount = cnt;	//goal
        ldrPaintOld = ldrPaint = ldrIndex = 0;
        ldrString = s;
        ldrX = x;
        ldrY = y;
        ldrW = w;
        ldrH = h;
        ldrH2 = ldrH >> 1;
        ldrFirstPaint = true;
        ldrPaint = ldrProcent = 0;

        load_loader_images();

    }

    private final void disposeLoader() {
        ldrString = null;
        ldrIndex = 0;
        ldrCount = 0;
        ldrFirstPaint = true;
        ldrBar = null;
        barImg = null;
    }

    private final void initLoader(int size) {

        loadFonGame();
        loadBarImages();


        loadLabelImages(5, 0);


        loadFonts(false, true);
        loadPunktImage();
        loadSpriteImages(5, false);

        paintItem = 5;


        int ld_h =
                fnt[F_MAIN].getHeight();
        int ld_w = width >> 1;
        int ld_x = width - ld_w >> 1;
        int ld_y = height2 ;

        createLoader(size, ld_x, ld_y, ld_w, ld_h, str[0][6]);
    }

    private void loadBarImages() {
        try {
            //**
            barImg = Uni.createImage("load_1");

        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            setSmallHeap();
        }
        if (barImg != null && barConstr == null) {
            barConstr = createMathConstr(barImg, barAW, barAH);
            barW = barConstr[0];
            barH = barConstr[1];
        }

    }

    private final void loader(int addToLoader) {
        if (ldrCount == 0) {
            return;

        }
        if ((ldrIndex += addToLoader) > ldrCount) {
            ldrIndex = ldrCount;
        }

        ldrProcent = (ldrIndex * 100) / ldrCount;
        ldrLineW = (ldrIndex * width) / ldrCount;

        ldrPaintOld = ldrPaint;
        ldrPaint = (ldrIndex * ldrW) / ldrCount;
        screen();
        if (Game.CHEAT_DEBUG) {
            System.out.println(ldrIndex);
        }
    }

    private final void paintLoader(Graphics g) {

        if (ldrCount == 0 && ldrString != null) {
            {

                g.setColor(0);
                g.setClip(0, 0, Game.width, Game.height);
                g.fillRect(0, 0, Game.width, Game.height);

                fnt[
                F_MAIN].drawString(g, ldrString, Game.width >> 1,
                        Game.height - fnt[F_MAIN].getHeight() -
                        fnt[F_MAIN].getHeight(), Graphics.HCENTER |
                        Graphics.TOP);

            }

            return;

        }
        if (bLoaderRed) {
            g.setClip(ldrX, ldrY, ldrW, ldrH);
            g.setColor(0x299e00);
            g.fillRect(ldrX, ldrY, ldrW, ldrH);

            g.setColor(0xfff700);

            g.fillRect(ldrX, ldrY, ldrPaint, ldrH);

        } else {
            drawLoader(g, width2, ldrY, ldrProcent);
            try {
                Thread.sleep(7);
            } catch (Exception e) {
            }
            // keep at least 150 ms between loader frames
            long ti = System.currentTimeMillis();
            if ((ti - ldrTimer) <= 150) {
                try {
                    Thread.sleep(150 - (ti - ldrTimer));
                } catch (Exception e) {
                }

            }
            ldrTimer = ti;
        }
    }

    private void initArrLoaderBlockH() {
        loadBarImages();

        int h = barH;
        barImg = null;

        int d = h / 3;
        int start_y = d;

        int blocks = 12;
        int half = blocks >> 1;

        if (half > d) {
            half = d;
            blocks = half << 1;
        }

        arrLoaderBlockH = new int[blocks];

        // heights rise over the first half and mirror back over the second
        int ii;
        for (ii = 0; ii <= half; ii++) {
            arrLoaderBlockH[ii] = (d / half) * ii + start_y;
        }

        int i = half - 1;
        while (ii < blocks) {
            arrLoaderBlockH[ii] = arrLoaderBlockH[i];
            ii++;
            i--;
        }
    }

    private final void drawLoader(Graphics g, int x, int y, int proc) {
        MyFont mainFont =
                Game.fnt[F_MAIN];
        mainFont.getHeight();

        g.setColor(0x8dcf);

        boolean b_label = isLabelLoaded(LBL_LOADING);

        int yy = (Game.height >> 2);

        int hlabel = 0;
        if (labelH[LBL_LOADING] > 0) {
            hlabel = labelH[LBL_LOADING];
        } else {
            hlabel = mainFont.getHeight();
        }

        if (ldrFirstPaint) {
            g.setClip(0, 0, width, Game.height);
            g.fillRect(0, 0, width, Game.height);

            drawFonGame(g);


            if (b_label) {
                g.drawImage(labelImg[LBL_LOADING], width2, yy, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                mainFont.drawString(g, str[0][6], width2, yy, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (labelImg != null) {
                labelImg[LBL_LOADING] = null;
            }
            ldrFirstPaint = false;

        } else {
            int yyy = (yy + (hlabel >> 1));
            drawFonGame(g, 0, yyy, width, Game.height - yyy);
        }
        g.setClip(0, 0, width, Game.height);
        yy = Game.height2;

        // draw block columns from the centre outwards until both edges are passed
        boolean b = true;
        int xx = 0;
        int i = 0;
        int index = 0;
        int cw = CELL_W;
        index += iLoaderBlock;

        while (b) {
            b = false;

            for (int j = 0; j < 2; j++) {
                int X = width2 + (j == 0 ? xx : -xx);

                if ((j == 0 && X <= width + (cw >> 1)) || (j != 0 && X >= -(cw >> 1))) {
                    int hh = arrLoaderBlockH[index];

                    drawMathSprite(g, barImg, barConstr, 2, X, yy + hh, Graphics.HCENTER | Graphics.TOP);
                    drawMathSprite(g, barImg, barConstr, 1, X, yy, Graphics.HCENTER | Graphics.TOP);
                    drawMathSprite(g, barImg, barConstr, 0, X, yy - hh, Graphics.HCENTER | Graphics.TOP);

                    b = true;

                }
                if (i == 0) {
                    break;
                }
            }
            xx += cw;
            i++;
            index++;
            if (index >= arrLoaderBlockH.length) {
                index = 0;
            }
        }

        iLoaderBlock++;
        if (iLoaderBlock >= arrLoaderBlockH.length) {
            iLoaderBlock = 0;
        }
        yy = Game.height - (Game.height >> 2);

        mainFont.drawString(g, proc + "%", width2, yy, Graphics.HCENTER | Graphics.VCENTER);

    }

    boolean cheat_check() {
        boolean b_cheat = false;

        if (bCredit) {
            listCh = 0;
            for (int i = 0; i < keyCheatCode.length; i++) {
                switch (i) {
                    case 0:
                        if (keyCheatCode[i] == '#') {
                            listCh = 1;
                        }
                        break;

                    case 1:
                    case 2:
                    case 3:
                        if (listCh == 1) {
                            switch (keyCheatCode[i]) {
                                case '2':
                                    listCh = 10;
                                    break;

                                case '7':
                                    listCh = 11;
                                    break;

                                case '8':
                                    listCh = 12;
                                    break;

                                case '9':
                                    listCh = 13;
                                    break;

                                default:
                                    listCh = 0;
                                    break;
                            }
                        }
                        break;

                    case 4:
                        if (listCh >= 10) {
                            if (keyCheatCode[i] == '5') {
                                listCheat[listCh - 10] = true;
                                listCh = 0;
                                b_cheat = true;

                                System.out.println("cheat activate");
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return b_cheat;

    }

    final void touch_cheat2() {

        if (bCredit) {
            // the screen is split into a 3x4 grid of touch keys
            int ww = width3;
            int hh = (height >> 2);


            boolean b_touch = false;
            int count = 0;

            int yy = 0;
            for (int iy = 0; iy < 4; iy++) {
                int xx = 0;
                for (int ix = 0; ix < 3; ix++) {

                    if (test_pnt_prs(xx, yy, ww, hh)) {
                        for (int i = 0; i < keyCheatCode.length - 1; i++) {
                            keyCheatCode[i] = keyCheatCode[i + 1];
                        }
                        keyCheatCode[keyCheatCode.length - 1] = keys_cheat[count];
                        b_touch = true;
                        System.out.println("cheat_key=" + keys_cheat[count]);
                    }

                    count++;
                    xx += ww;
                }
                yy += hh;
            }

            if (b_touch) {
                boolean b = cheat_check();
                if (b) {
                    key = '5';
                }
            }

        }
    }

    // ******************************************** my math
    public final int getFloat(int x) {
        return ((x >= 0) ? x << 8 : -(((-x) << 8)));

    }

    public final int getReal(int x) {
        return (x >= 0) ? x >> 8 : -(((-x) >> 8));

    }

    public final int getReal(int x, int bit) {
        return (x >= 0) ? x >> bit : -(((-x) >> bit));

    }

    public final boolean isFloatDiferent(int a, int b) {
        return (a >> 8) != (b >> 8);

    }

    public final int pianoDecrement(int k, int amount, int cel) {

        if (k != cel) {
            int res = getReal(k - cel, amount);
            k -= res;
            if (k > cel - fl && k < cel + fl) {
                k = cel;
            }
        }
        return k;
    }

    int isqrt(int x) {
        int op = x;
        int res = 0;
        int one = 1 << 30;	// The second-to-top bit is set: 1 << 30 for 32 bits// "one" starts at the highest power of four <= the argument.

        while (one > op) {
            one = one >> 2;
        }
        while (one != 0) {
            if (op >= res + one) {
                op = op - (res + one);
                res = (res >> 1) + one;
            } else {
                res = res >> 1;
            }
            one = one >> 2;
        }
        return res;
    }
}
