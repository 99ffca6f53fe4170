package ua.elvavik.switch_blocks;

public class Game extends FullCanvas
    implements Runnable
{

    static int BLOCK_H2;
    static int CELL_H;
    static int CELL_W;
    static boolean CHEAT_ALL_LEVELS;
    static int MAP_H;
    static int MAP_HP;
    static int MAP_W;
    static int MAP_WP;
    static int aResultLevelFullStars;
    static boolean bFinish;
    static boolean bRestartGame;
    static boolean bResult;
    static boolean bSovetu;
    static boolean bWin;
    public static boolean console;
    static int curLevel;
    static MyFont fnt[];
    private static boolean game;
    private static int height;
    private static int height2;
    static int heroLife;
    static int heroPoints;
    static long heroTime;
    static int[] iHeroMinutes, iHeroSeconds;
    static int lastLevel;
    static int ldrIndex;
    static int maxLevel;
    public static byte paintItem;
    public static byte paintNextItem;
    public static byte paintPrevItem;
    static int resDH;
    static int resH;
    static int resHH;
    static int resPaddX;
    static int resPaddY;
    static int resTextW;
    static int resW;
    static int resX;
    static int resY;
    static int rm_a_period;
    static int rm_ampl;
    static int rm_degree;
    static int rm_max_period;
    static int rm_step;
    static int rm_type;
    static int rm_x;
    static int rm_y;
    static Image sprImg[];
    public static String str[][];
    private static long timerGame;
    private static int width;
    static boolean demo = false;
    static int maxPoint = 999999;
    static int aResultStars = 3;
    static int maxLife = 6;
    static boolean sovetuShowed = false;
    static boolean bonusInfoShowed = false;
    static final int[] S__LEV;
    static byte F_MAIN, F_BIG, F_BLUE;
    private Block BLOCK[];
    private int aBlock;
    private int aZasvetka;
    private int amountRestarts;
    private boolean bDrawBonusInfo;
    private boolean bExistBlockBlueFixed;
    private boolean bExistBlockWhite;
    private boolean bExistBlockWhiteFixed;
    private boolean bListGetAwayAnim;
    private boolean bMessage;
    private boolean bResBonus;
    private int cursorPadd;
    private Image fonGame;
    private int groupToBlock[][];
    public int[] heroRecord;
    public int[] heroRecordTime;
    private int heroSteps;
    private int iBlockGroupSelected;
    private int iCursorGroup;
    private int iMessage;
    private int itemResult;
    private int itemResultMax;
    public int knImgH;
    public int knImgW;
    public int labelH[];
    private boolean[] levelOpen;
    private Image mIcoImg;
    private Image or, or_f[];
    private int prevBlockGroupSelected;
    public Image punktImg[];
    private int resLabelH;
    private int resLabelIndex;
    private String resTxt;
    private int[] resultStarAppear;
    private int select_all_coin;
    private Image soft[];
    public int softH;
    private Image starBigImg[];
    private int starBigImgH;
    private int starBigImgW;
    private Image starExpImg;
    private int[] starExpImgConstr;
    private int starExpImgH;
    private int starExpImgW;
    private long tResultDelay;
    private long timeAll;
    private long timeMaxLevel;
    private long timeMinLevel;
    private int zasvetka[][];
    private int aParamZasvetka;
    private boolean b_small_heap_game;
    private int i_small_heap_game;
    private boolean b_small_heap_menu;
    private int i_small_heap_menu;
    private boolean b_small_heap_sellev;
    private int i_small_heap_sellev;
    private int a_demo_level;
    private int max_demo_level;
    private int[] demo_levels;
    private int starExpImgAW;
    private int starExpImgAH;
    private boolean bRestartDialog;

    /** Математика завершения уровня */
    private final void mathRunResult(long t_frame) {
	// Runs once per level end. It waits out tResultDelay (600 ms from preloadGame) and then builds
	// the result screen, and bResult blocks any second build.
	if ( ! bResult && bFinish ) { // первый раз
	    if ( tResultDelay > 0 ) {
		tResultDelay -= t_frame;
	    }
	    else {
		initResult();
	    }
	}
    }

    private final void initResult() {
	// A zero timeMinLevel means no time has been stored yet, so the first finished level always
	// sets it.
	if ( timeMinLevel == 0 || timeMinLevel > heroTime ) {
	    timeMinLevel = heroTime;
	}
        
	if ( timeMaxLevel < heroTime ) {
	    timeMaxLevel = heroTime;
	}

	// Stored in whole seconds, so 65400 ms becomes 65.
	heroRecordTime[curLevel] = (int)(heroTime / 1000);
	
	aResultLevelFullStars = getLevelStars( curLevel );
	heroRecord[curLevel] = aResultLevelFullStars;
	select_all_coin = getAllLevelCoins();

        rmsSave((byte) 0x00);

	checkRecord();

	// Once bResult is set, mathTime stops adding to heroTime and timeAll.
	bResult = true;

	if ( bWin ) {
	}

	itemResult = 2;

	initRandomSmoothMove(3);

	final int nFnt = F_MAIN;
	final int fontH = fnt[nFnt].getHeight();

	resLabelIndex = bWin ? 0 : 1;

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

	// A win shows four items and a loss three. A win loses one item when there is no next level to
	// open, because this is the last level or the next one is locked and CHEAT_ALL_LEVELS is off.
	itemResultMax = bWin ? 4 : 3;
	if ( bWin && (curLevel+1 >= maxLevel ||
	        !levelOpen[curLevel+1] && !CHEAT_ALL_LEVELS) ) {
	    itemResultMax--;
	}

	final int itemCount = itemResultMax;
	int ww;
	final int dw = knImgW>>2;
	w = 0;
	// Icons are laid out in a row, each followed by a dw gap. Text items are stacked, so only the
	// widest label counts.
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

	// Removes the gap after the last icon. Text items get the side padding instead.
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

	// Shrinks the layout step by step until it fits above the soft keys. First the line gap is
	// halved, then the vertical padding loses a quarter. After that the soft key area is given up.
	// Last, the gaps are recomputed to fill exactly the space left.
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
			    // h is the height with no gaps. Example: resH 300, resDH 6, five gaps and height
			    // 280 give h 270 and a new resDH of 2. If h alone is too tall, the gaps become
			    // zero.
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
	// A layout still taller than the screen is pinned to the top.
	if ( resY < 0 ) resY = 0;
    }

    /**
     * Returns how many gaps resDH is counted for, so callers can resize the gaps without
     * recomputing the rest.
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
     * Cases 0-3 pick a vertical or horizontal slide in from either side. The start angle is 90 or
     * 270, so the first offset is a full screen height or width.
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

    static void setRandomSmoothCoord() {
	// The >>16 removes the fixed-point scale of the Uni.sin table.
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
     * Returns true when there is no motion left. The coordinates are set from the angle before it
     * advances, so they trail the angle by one frame.
     */
    private final boolean mathRandomSmoothMove(int t_time) {
	boolean result = true;
	if ( rm_ampl != 0 ) {
	    boolean div_ampl = false;
	    setRandomSmoothCoord();
	    int p_degree = rm_degree;
	    // rm_step is degrees per 1024 ms. A 20 ms frame at 500 adds (500*20)>>10 = 9 degrees.
	    rm_degree += (rm_step*t_time)>>10;
	    while(rm_degree >= 360) {
		rm_degree -= 360;
		div_ampl = true;
	    }
	    // Wrapping past 360 or crossing 180 both count as a half swing.
	    if ( p_degree <= 180 && rm_degree > 180 ) div_ampl = true;
	    if ( div_ampl ) {
		// The first half swing drops the amplitude to 1/16 of the shorter screen side, at least 1.
		// Each later swing halves it, and after rm_max_period swings it is zeroed.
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

    static void addPoint(int p) {
	heroPoints += p;
	if ( heroPoints > maxPoint ) heroPoints = maxPoint;
    }

    private final void mathSovetu() {
	if ( bSovetu ) {
	    bListGetAwayAnim = true;
	    // A zero timerGame makes mathTime restart its clock with dt 0, so the time spent reading
	    // the hint is not counted.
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

    private void mathBonusInfo() {
	if ( !bonusInfoShowed && curLevel >= 2 ) {
	    RUN_MESSAGE(1);
	    bonusInfoShowed = true;
	}
    }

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
	// Message texts start at row 17 of str. A number past the end of str shows an empty list.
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

    private final long mathTime() {
// веду отсчёт времени в игре
	long dt = 0;
	if ( ! bResult ) {
	    // A zero timerGame means the clock was just started or reset, so this frame adds nothing.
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
     * Hours are dropped. 3725 s gives 02:05. The digits are also left in iHeroMinutes and
     * iHeroSeconds.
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
        heroPoints = 0;
	heroTime = 0;
	timerGame = 0;
	bFinish = false;
	bResult = false;
	heroLife = maxLife;
   }

   static void disposeFonts() {
       // Fonts that share F_MAIN's slot are kept, so the main font is never freed here.
       if ( F_BIG != F_MAIN ) fnt[F_BIG].font = null;
       if ( F_BLUE != F_MAIN ) fnt[F_BLUE].font = null;
   }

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
    * Steps down to the nearest font whose image is loaded. Index 0 is returned even when its image
    * is missing.
    */
   static int getNumFont(int num) {
       while (num > 0) {
	    if ( fnt[num].font == null ) num--;
	    else break;
       }
       return num;
   }

    /**
     * On each screen (2 game, 1 menu, 6 level select), once an OutOfMemoryError has been recorded
     * at a loader step, loads at that step and later ones are skipped.
     */
    private final boolean isCannotTryLoadToHeap() {
	return (
		(paintNextItem == 2 && b_small_heap_game && i_small_heap_game >= 0 && i_small_heap_game <= ldrIndex)
		|| (paintNextItem == 1 && b_small_heap_menu && i_small_heap_menu >= 0 && i_small_heap_menu <= ldrIndex)
		|| (paintNextItem == 6 && b_small_heap_sellev && i_small_heap_sellev >= 0 && i_small_heap_sellev <= ldrIndex)
	);
    }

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
	    if ( demo && a_demo_level > max_demo_level ) {
		function_buy();
		return;
	    }

	    lastLevel = curLevel;
	    // Saved before disposing so that lastLevel is stored even if loading fails.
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
	    // An out-of-range level is clamped to the last one before returning to the menu.
	    curLevel = maxLevel - 1;
	    goToMainMenu();
	}
    }

    private void loadStarExpImages() {
	if ( ! isCannotTryLoadToHeap() ) {
	    try { starExpImg = Uni.createImage( "star_exp" ); }
	    catch( Exception e ) {}
	    catch( OutOfMemoryError e ) { setSmallHeap(); }
	    
	    // The size constants are computed only on the first successful load.
	    if ( starExpImg != null && starExpImgConstr == null ) {
		starExpImgConstr = createMathConstr(starExpImg, starExpImgAW, starExpImgAH);
		starExpImgW = starExpImgConstr[0];
		starExpImgH = starExpImgConstr[1];
	    }
	}
    }

    /**
     * Copies the first size entries, so size must not exceed data.length. Each swap partner comes
     * from after i, so no element stays in its slot and the result is one cycle (Sattolo's
     * shuffle).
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
     * Only the level data is rebuilt. Images and fonts stay loaded.
     */
    private final void restartGame() {
	bRestartGame = true;
	amountRestarts++;
	drawWait();
	preloadGame();
	loadLevel();
	bRestartGame = false;
    }
    
    private void runRestartDialog() {
	bRestartDialog = true;
	timerGame = 0;
	console = true;
	game = false;
    }

    private final void loadLevel() {
	byte[] levelBytes = Uni.uni.load_pack(Uni.int_to_str(S__LEV), -1);
	int count = 0;

	MAP_W = 8;
	MAP_H = 10;
	// Levels are stored back to back as 8x10 = 80 bytes each. Level 3 starts at byte 240.
	for (int i = 0; i < curLevel; i++) {
	    count += (MAP_W * MAP_H);
	}

	int lev[][] = new int[MAP_H][MAP_W];
	for (int y = 0; y < MAP_H; y++) {
	    for (int x = 0; x < MAP_W; x++) {
		lev[y][x] = levelBytes[count++];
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

	MAP_WP = MAP_W*CELL_W;
	MAP_HP = MAP_H*CELL_H;

	generateMap(lev);
	generateMapBorder(lev);

	initGameBlocks(lev);

	zasvetka = new int[MAP_W*MAP_H][aParamZasvetka];
    }

    private void initGameBlocks(int[][] lev)
    {
	aBlock = 0;
	// Clears all 80 slots, one per map cell, since a level can hold at most that many blocks.
	for ( int i = 0; i < 80; i++ ) {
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
		    // Types 1 and 3 are goal blocks, and types 3 and 7 are fixed. Only goal blocks that
		    // can move blink.
		    bl.GOAL = type == 1 || type == 3;
		    bl.FIXED = type == 3 || type == 7;
		    if ( bl.GOAL && ! bl.FIXED ) {
			bl.BLINK = 4;
		    }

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
		    // The cursor is inset on each side where the neighbouring cell holds a different
		    // value, so the frame outlines the whole group. CURSOR_W and CURSOR_H are adjustments
		    // to the cell size, not sizes.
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


    private boolean canSelectBlock() {
	// The group is judged by its first block.
	final Block bl = BLOCK[ groupToBlock[iCursorGroup][0] ];
	return ! bl.GOAL && ! bl.FIXED;
    }

}
