package ua.elvavik.switch_blocks;

import java.util.Random;

/**
 * Game canvas that also runs as a Runnable. Menu transition tables, packed string constants and
 * layout settings are static; the ids in the final instance fields are fixed per instance at
 * construction.
 */
public class Game extends FullCanvas implements Runnable {

	//Включить-выключить звуковое оформление игры
	static boolean bMusic;

	//Таблица переходов меню
	private static byte [][] menuS = new byte[][] {
		new byte[] {0, -1, 6, 0, 18, 5, 20, 12, 13, 7},//From 0
		new byte[] {0, 6, 3, 0, 8, 9, 4},//From 1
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
	 * Laid out like menuS above. A row's position is the state named in its "From n" comment, so
	 * inserting or removing a row renumbers every later state, including any entry that points to
	 * it. Rows starting with 1 hold three bytes, rows starting with 3 hold four, and rows starting
	 * with 2 hold six. Rows starting with 0 carry a tail of varying length.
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

	public static boolean bTouchScreen = false;

	static int maxAnim = 100;
	static int cadrsAnim = 5;
	/**
	 * Ten rows, each declared with length zero, so any element index into a row is out of bounds
	 * until that row is replaced.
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

	static private int sizeRMS_Con = 2;

	static int soar_step = 4;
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
	/**
	 * Copied once when the class initialises. bMusic has no initializer above, so this starts as
	 * false and does not follow later changes to bMusic.
	 */
	static boolean podstilka_snd_old = bMusic;

	static int aLocElements = 7;


	/**
	 * One generator shared by all instances. The no-argument constructor picks a fresh seed, so
	 * sequences differ between runs.
	 */
	private static Random myRandom = new Random();

	static byte F_MAIN = 0;
	static byte F_BIG = 0;
	static byte F_BLUE = 0;


	static int arrGlobSize = 7;//Размер стрелки

	static int arrColor1 = 0x3c3c3c;//Основной цвет стрелки

	static int arrColor2 = 0xffffff;//Оконтурка стрелки

	/**
	 * Evaluated left to right at class init, so arrAmount is 1*2 = 2. Reassigning arrAW or arrAH
	 * later leaves arrAmount unchanged.
	 */
	static int arrAW=1, arrAH=2, arrAmount=arrAW*arrAH;

	static int alistImage = 10;

	static int listAutoSpeed = 256;
	static String hashRecord = "#0#";
	static int 	titleLineH = 2;

	static int a_ldrBar = 2;
	static int	ldrBarItemAmount = 9;


	/**
	 * These and the other final fields below without an initializer are blank finals. Each must be
	 * assigned exactly once in every constructor and cannot be read before that assignment.
	 */
	private final int LBL_ABOUT;
	private final int LBL_LEVELS;
	public final int LBL_SCORE;
	private final int LBL_STATISTIC;

	private final int aLblImage;

	//Элементы структуры засветки
	private final int Z_X;
	private final int Z_Y;
	private final int Z_TYPE;
	private final int Z_H;
	private final int Z_INDEX;
	private final int Z_INDEX2;
	private final int Z_ANIM;
	private final int Z_ANIM_FLASH;
	private int aParamZasvetka;

	private int aZasvetkaFlash;

	int count;


	//Параметры игры

	private final int aDefaultBonus;
	private int aBonus;

	private boolean b_small_heap_game;
	private int i_small_heap_game;

	private boolean b_small_heap_menu;
	private int i_small_heap_menu;

	private boolean b_small_heap_sellev;
	private int i_small_heap_sellev;

	private int a_demo_level;
	private int max_demo_level;
	private int[] demo_levels;

	private int starExpImgAW, starExpImgAH, starExpImgAmount;

	//---- запрос Новой игры еще до конца старой
	private boolean bRestartDialog;

	private final int BLOCK_MAX_AMOUNT;
	private final int BLOCK_BLUE;
	private final int BLOCK_BLUE_FIXED;
	private final int BLOCK_WHITE;
	private final int BLOCK_WHITE_FIXED;
	/**
	 * Unlike BLOCK_MAX_AMOUNT and the colour ids above, these two are not final, so their values
	 * can change after construction.
	 */
	private int BLOCK_GROUP_MAX_AMOUNT;
	private int BLOCKS_IN_GROUP_MAX_AMOUNT;
	private int aBlockColorImg;

	private final int IMG_BLOCK_BLUE_UP;
	private final int IMG_BLOCK_WHITE_UP;
	private final int IMG_BLOCK_BLUE_FIXED;
	private final int IMG_BLOCK_WHITE_FIXED;
	private final int IMG_BLOCK_BLUE_BOTTOM;
	private final int IMG_BLOCK_WHITE_BOTTOM;
	private final int IMG_BLOCK_SHADOW;
	private final int aBlockImg;

	private int[][] shema;

	private int[] shema_menu;

	private int prevShema;

	private int[] sortBlocks;
	private int bonusStep;
	boolean table_record_onlain_is;


	//КПшки - кнопки
	private final int COL_KNP_ACTIVE;
	private final int COL_KNP_PASSIVE;
	//Уровень открытия поля
	private final int CUFRU_LEVEL;
	private int aCufruImg;
	private int aCufru;
	//StarBlockInfo
	private int select_all_star_prev;
	private final int aSBI;
	private int sbiActiveAW, sbiActiveAH, sbiActiveAmount;
	private int selStarAW, selStarAH, selStarAmount;
	private int selStarInfoImgAW, selStarInfoImgAH, selStarInfoImgAmount;
	private int selPageImgAW, selPageImgAH, selPageImgAmount;
	//Stat
	private final int aSTIC;
	private int statIcoAW, statIcoAH, statIcoAmount;
	private int maxStatLevel;


	//Cufru Unite
	int sizeCU;

	private final int U_CX;
	private final int U_CY;
	private final int U_CW;
	private final int U_CH;

	private final int U_SX;
	private final int U_SY;

	private final int U_NC;

	private final int sizeItemCU;//Размер одной записи

	int kvo_podstilok, tp_fly;
	boolean tprsv;

	private int vmTextX;
	private final long timeMenu;
	//Константы команд
	private final boolean dialogueWithItems;

	//================     MAIN    MENU     ================================================================
	private final int MI_PLAY;
	private final int MI_HELP;
	private final int MI_SETTINGS;
	private final int MI_ABOUT;
	private final int MI_ACTIVATE;
	private final int MI_MORE_GAMES;
	private final int MI_SEND_TO_FRIEND;
	private final int MI_EXIT;
	//=======   SETTINGS    =====================================
	private final int MI_ARROW;
	private final int MI_SOUND;
	private final int MI_VIBRO;
	private final int MI_ERASE;
	//=======   PAUSE    ========================================================================
	private final int MI_SELECT_LEVEL;
	private final int MI_MENU;
	private final int MI_RESTART;
	private final int MI_RECORDS;
	private final int MI_STATISTIC;
	//=====================================================================

	private final int aMI;

	private int mIcoAW, mIcoAH, mIcoAmount;

	private boolean bIcoMenuMainTiny;

	private int barAW, barAH, barAmount;

	int [] keys_cheat;

	private final int FLOAT_PARAM;
	private int fl;

}
