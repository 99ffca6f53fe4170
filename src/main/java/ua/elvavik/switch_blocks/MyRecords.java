/*
 * Runs the records screen of a MIDP game, which has three modes: a local records list, a global
 * records table fetched over HTTP, and an on-screen character grid for typing a name or number.
 * One shared instance `rc` is built by createRecords. Each static run_* entry point prepares one
 * mode and then blocks in run(). run() loops while `cikl_rn` is true, passes pending keys to
 * key_kr and redraws through rpnt, and paint draws the wait banner, the list and the input grid.
 * Key events reach the loop only through the static fields `key`, `pause`, `krl`, `krl2`, `krl3`
 * and `kpush`. Player names live in one record-store record that is cached in `spec_rms`.
 */
package ua.elvavik.switch_blocks;

import java.io.InputStream;

public class MyRecords {

    /**
     * Anchor value passed to every drawString, drawChar and drawImage call here; in MIDP Graphics,
     * 3 is HCENTER|VCENTER, so items are centred on the given point.
     */
    static final int CENTER = 3;

    /**
     * Tab icon sheet laid out as recImgAW columns by recImgAH rows; frame i is drawn on the tab
     * for record mode i.
     */
    static int recImgAW = 4, recImgAH = 1, recImgAmount = recImgAW * recImgAH;      //количество блоков на картинке
    static Image recImg;
    /**
     * Tab size, gap and origin; set_listsize sets recImgDX, recImgX and recImgY, and loadRecImg
     * sets the size.
     */
    static int recImgW, recImgH, recImgDX;
    static int[] recImgConstr;
    static int recImgX, recImgY;
    
    /**
     * Highlight-bar sheet of 3 frames, passed to Game.drawPunktMenu2 to mark the player's own row
     * in the global table.
     */
    static int recActiveAW = 3, recActiveAH = 1, recActiveAmount = recActiveAW * recActiveAH;      //количество блоков на картинке
    static Image recActiveImg;
    static int recActiveW, recActiveH;
    static int[] recActiveConstr;

    /**
     * Alphabet of the input grid; the grid cell with index i enters dsims[i].
     */
    char[] dsims;
    boolean please_wait = false, inp_name = false, inp_numb = false;
    /**
     * inp_st..inp_en is the index range of real characters in dsims, dop_inp extra cells follow it
     * (one delete cell), and the grid is inp_kx columns by inp_ky rows.
     */
    int inp_en, dop_inp = 1, inp_kx = 6, inp_ky = 5, inp_Width = width / 2, inp_Height = height / 2, inp_st, inp_xcur, inp_ycur, key_pnt;
    String inp_n;
    MyFont inp_fnt;
    /**
     * l_pix_dy is the current list scroll step in pixels, eased toward a target each frame;
     * list_pix_dy_0 and list_pix_dy_1 are the slow and fast steps recomputed by rpnt from frame
     * time.
     */
    int l_pix_dy, list_pix_dy_0, list_pix_dy_1;
    boolean key_up, key_down, k_apnt = false, first_prs = false, main_lp = true, pntprs = false;
    boolean global_records = false, listalka, reverse_shtor = false;
    /**
     * `key` is the pending key code shared between the event handlers and the loop; `bestMode` is
     * the selected tab, kept in 0..aBestMode-1.
     */
    static int width, height, width2, height2, bestMode, key, key_o, ErrorServer, k_count, c_inp_kvadrat, c_inp_name, deltaY;
    int[][] list_c_koords;
    /**
     * yShtor is the curtain height still to open before list text appears; st_line_pix is the list
     * scroll offset in pixels.
     */
    int old_g_ypnt, yShtor, w_popl = 4, xsm_popl = 1, st_list_x = 4, n_lst, st_line_pix;
    final int stLine = 2;
    int st_line = stLine;
    boolean l_end = false;
    /**
     * Position and height of the list area; until set_listsize runs, listH is negative and
     * paint_list uses the full screen height.
     */
    static int listY = 0, listH = -100;
    String list_text;
    int ht_popl_min = 2, ht_popl_max = 100, ysm_popl_max = 100, stListY = 0, maxSignName = 20;
    //параметры паузы между отработками нажатых клавиш
    static long pause = 7, pause_pr = 70, pause_rp = 20;
    /**
     * Run-loop flag; recordLive also requires it, so paint and the key handlers are active only
     * while it is true.
     */
    static boolean cikl_rn = false;
    boolean list_str_u = false, list_str_d = false;
    static MyRecords rc;
    static Game b, game;
    Image ifn;
    static MyFont font, font1, font_list;
    static String[] rcd;
    static String[][] rcd1;
    String[] mas_str;
    static int maxPoints = 9999;
    int[] mas_cur_lst;
    static String inp_s = "", list_glrec[];
    /*
     * Поле хранения имён: по 64 байта на каждый режим игры
     */
    final static int stRecRms = 384;
    final static int stNameRec = 64;                                   //64 байта имя
    final static int maxRec = 1280;
    final static int maxNR = 64;                          // макс. длина имени
    static String nrms = "rnms";                 //имя хранилища
    /**
     * In-memory copy of the single record in store `nrms`; load_name refreshes it and save_name
     * writes all of it back.
     */
    static byte[] spec_rms = new byte[256];
    /**
     * Cached result of test_alfa: -1 untested, 0 no alpha blending, 1 blending works.
     */
    static int tst_alfamem = -1;
    static Image rec_cursor_img, rec_cursor_img2;
    static boolean kpush = false;
    /**
     * Number of record modes: the tab count, the number of slices text_for_list keeps, and the
     * upper bound of bestMode.
     */
    static int aBestMode = 4;
    /**
     * krl true means a key release clears `key` at once; krl2 records a release that is applied
     * after the pending key has been handled once; krl3 marks a fresh press that cuts the repeat
     * pause short.
     */
    static boolean krl2 = false, krl3 = false, krl = false;

    /**
     * game and the fonts must be assigned before create_rcd and loadRecImg, because the text
     * wrapper uses font1 and the image loader reads the game's button size.
     */
    public MyRecords(Game gm, MyFont fnt) {
	// инициализация сущностей
	width = (game = b = gm).getWidth();
	height = (b = gm).getHeight();
	width2 = (width >> 1);
	height2 = (height >> 1);
	font1 = font = font_list = fnt;
	create_rcd();
	loadRecImg();
	loadRecCursorImg();
    }

    /**
     * Reuses the existing instance; if the text resources fail to load, returns null so callers
     * skip the records screen.
     */
    public static MyRecords createRecords(Game gm, MyFont fnt) {
	if (rc == null || game == null) {
	    rc = new MyRecords(gm, fnt);
	    if (rcd == null || rcd1 == null) {
		rc = null;
	    }
	}
	return rc;
    }

    /**
     * Returns false when the loop is not running so the caller can draw something else; the wait
     * banner takes priority, while the list and the input grid may both draw in one frame.
     */
    public static boolean paint(Graphics g) {
	if (!recordLive()) {
	    return false;
	}
	try {
	    if (rc.please_wait) {
		rc.paint_fon(g);
		g.setClip(0, 0, width, height);
		// Banner height is twice the height of game sprite 40, or two font lines if that is
		// taller.
		int hh = Game.sprCH[40] << 1;
		if (hh < (font.getHeight() << 1)) {
		    hh = (font.getHeight() << 1);
		}
		game.drawPoluFon(g, 0, height2 - (hh >> 1), width, hh);
		font.drawString(g, rcd1[6][5], width2, height2, CENTER);
		return true;
	    }
	    if (rc.listalka)
		rc.paint_list(g);
	    if (rc.inp_name)
		rc.inp_name_p(g);
	    return true;
	} catch (Exception e) {
	    return true;
	}
    }

    /**
     * A missing or too-large image leaves the field null, and inp_name_p then draws a plain
     * coloured rectangle instead.
     */
    static void loadRecCursorImg() {
	String file = "rec_cur2";
	try {
	    rec_cursor_img = Uni.createImage(file);
	} catch (OutOfMemoryError e) {
	}
	try {
	    rec_cursor_img2 = Uni.createImage("rec_cur");
	} catch (OutOfMemoryError e) {
	}
    }

    static void loadRecImg() {
	String file_name = "knp_ico_rec";
	try {
	    recImg = Uni.createImage(file_name);
	} catch (Exception | OutOfMemoryError e) {
	}

	// The frame table is built only once; later calls keep the first table even if the image is
	// reloaded.
	if (recImg != null && recImgConstr == null) {
	    recImgConstr = Game.createMathConstr(recImg, recImgAW, recImgAH);
	    recImgW = recImgConstr[0];
	    recImgH = recImgConstr[1];
	}
        recImgW = game.knImgW;
        recImgH = game.knImgH;
    }
    
    static void loadRecActiveImg() {
	String file_name = "polosa_recordov";
	try {
	    recActiveImg = Uni.createImage(file_name);
	} catch (Exception | OutOfMemoryError e) {
	}

	// recActiveW and recActiveH hold one frame's size, used to scale the bar in paint_list.
	if (recActiveImg != null && recActiveConstr == null) {
	    recActiveConstr = Game.createMathConstr(recActiveImg, recActiveAW, recActiveAH);
	    recActiveW = recActiveConstr[0];
	    recActiveH = recActiveConstr[1];
	}
    }    
    
    /**
     * Draws the aBestMode tabs with bestMode highlighted, and turns a tap on another tab into a
     * fake neighbour key that rpnt then handles.
     */
    static void drawRecImg(Graphics g){
	if (recImg == null) {
	    return;
	}
	
	g.setClip(0, 0, width, height);
	final int h = game.knImgH - game.sbiActiveH;

	int i = 0;
	// Tabs are laid out left to right with step recImgW + recImgDX, starting at recImgX.
	for (int xx = recImgX; i < aBestMode; xx += recImgDX + recImgW, i++) {
	    if (recImg != null) {
		game.drawSelBlockImage(g, -1, xx + (recImgW >> 1), game.knImgH + recImgY, h, i == bestMode, false);
		Game.drawMathSprite(g, recImg, recImgConstr, i, xx + (recImgW >> 1), recImgY + (game.sbiActiveH >> 1), CENTER);
	    }
	    // Example: tapping tab 2 while on tab 0 sets bestMode to 1 and key to KEY_NUM6, so rpnt
	    // moves to 2 and rebuilds the list; tapping tab 0 sets bestMode 1 with KEY_NUM4 so rpnt
	    // steps back to 0.
	    if (Game.test_pnt_clik(xx, recImgY, recImgW, recImgH) && bestMode != i) {
		// ставим соседний режим и эмулируем клавишу, чтобы список перестроился на выбранный
		bestMode = i;
		if (bestMode == 0) {
		    bestMode = 1;
		    key = J2MECanvas.KEY_NUM4;
		} else {
		    bestMode--;
		    key = J2MECanvas.KEY_NUM6;
		}
	    }
	}
	g.setClip(0, 0, width, height);
    }
    
    private final void inp_start() {
	inp_start(false, null);
    }

    private final void create_dsims(String inp) {
	if (inp != null) {
	    dsims = new char[inp.length()];
	    for (int i = 0; i < inp.length(); i++) {
		dsims[i] = inp.charAt(i);
	    }
	}
    }

    /**
     * Sizes the character grid toward the screen's aspect ratio. Example with 26 letters, dop_inp
     * 1, inp_Width 200 and inp_Height 300: 27 cells, isqrt gives 5 columns and 5 rows, rescaling
     * gives 4x6, three row-to-column moves give 7x3, and growing rows gives 7x4 = 28 cells, enough
     * for 27.
     */
    private final void inp_start(boolean numb, String zagl) {
	inp_Width = (width - 4 - (width >> 4));
	inp_Height = (height - 4 - (height >> 4));

	inp_fnt = font1;

	inp_numb = numb;
	inp_name = true;
	// The code ranges set first are replaced by 0..dsims.length-1, so the grid covers exactly the
	// characters of the alphabet string.
	if (inp_numb) {
	    inp_st = 48;
	    inp_en = 57;
	    create_dsims(rcd[9]);
	    inp_n = rcd1[6][0];
	    inp_st = 0;
	    inp_en = (inp_st + dsims.length - 1);
	} else { // строка
	    inp_n = rcd1[6][1]; //заголовок ввода
	    inp_st = 65;
	    inp_en = 90;
	    create_dsims(rcd[7]);
	    inp_st = 0;
	    inp_en = (inp_st + dsims.length - 1);
	}
	if (zagl != null && zagl.length() > 0)
	    inp_n = zagl;
	// Cell count is the number of characters plus dop_inp extra cells.
	int kvo_simv = inp_en - inp_st + dop_inp + 1;

	inp_kx = isqrt(kvo_simv);
	if (inp_kx < 1)
	    inp_kx = 1;
	int mw = (inp_fnt.charWidth('W') + 2);

	// Limits columns to how many widest-glyph cells fit across the input width.
	if (inp_kx * mw > inp_Width)
	    inp_kx = inp_Width / mw;
	if (inp_kx < 1)
	    inp_kx = 1;
	inp_ky = kvo_simv / inp_kx;

	inp_kx = inp_Width * inp_kx * 2 / (inp_Width + inp_Height);
	inp_ky = inp_Height * inp_ky * 2 / (inp_Width + inp_Height);
	if (inp_kx < 1)
	    inp_kx = 1;
	if (inp_ky < 1)
	    inp_ky = 1;

	int dstr = 3;

	// Moves up to three rows into columns, widening the grid while more than one row remains.
	for (int a = 0; a < dstr; a++) {
	    if (inp_ky > 1) {
		inp_kx++;
		inp_ky -= 1;
	    }
	}

	// First trims rows while the grid is larger than needed, then adds rows until every cell fits,
	// so kx*ky >= kvo_simv.
	while (inp_kx * inp_ky > kvo_simv & inp_ky > 1)
	    inp_ky -= 1;
	while (inp_kx * inp_ky < kvo_simv)
	    inp_ky++;

	// Cursor starts on the top-left cell with an empty text, and the first frame is drawn before
	// run() begins.
	inp_xcur = 0;
	inp_ycur = 0;
	inp_s = "";
	key = 0;
	rpnt();
    }

    /**
     * Integer square root rounded down by counting, e.g. isqrt(28)=5 and isqrt(0)=0.
     */
    private final int isqrt(int inp) {
	int otp = 0;
	for (int cnt = otp; cnt * cnt <= inp; cnt++) {
	    otp = cnt;
	}
	return otp;
    }

    /**
     * In global mode the typed name goes to the server; otherwise the run loop ends and run_inp
     * returns inp_s.
     */
    private final void inp_end() {
	inp_name = false;
	key = 0;

	if (global_records)
	    end_inp_glrec();
	else
	    exit();
    }

    /**
     * Moves the cursor with wrap-around and handles select (5, -5, -6) and finish (#, -7). The
     * cell index is inp_st + x + kx*y.
     */
    private final void inp_nkey() {
	boolean left = false, right = false, up = false, down = false;
	switch (key) {
	case -4:
	case J2MECanvas.KEY_NUM6:
	    inp_xcur++;
	    right = true;
	    break;
	case -3:
	case J2MECanvas.KEY_NUM4:
	    inp_xcur--;
	    left = true;
	    break;
	case -2:
	case J2MECanvas.KEY_NUM8:
	    inp_ycur++;
	    down = true;
	    break;
	case -1:
	case J2MECanvas.KEY_NUM2:
	    inp_ycur--;
	    up = true;
	    break;
	}
	if (inp_xcur < 0)
	    inp_xcur = (inp_kx - 1);
	if (inp_xcur >= inp_kx)
	    inp_xcur = 0;
	if (inp_ycur < 0)
	    inp_ycur = (inp_ky - 1);
	if (inp_ycur >= inp_ky)
	    inp_ycur = 0;
	int simv = inp_st + inp_xcur + inp_kx * inp_ycur;
	// Fixes a cursor that lands on an empty cell of a short last row. In a 7x4 grid of 27 cells,
	// cell 27 is empty: moving right wraps to column 0, moving up goes to the row above, and
	// moving left goes to column 26 - 21 = 5, the last used cell.
	if (simv > inp_en + dop_inp) {
	    if (right)
		inp_xcur = 0;
	    if (down)
		inp_ycur = 0;
	    if (up)
		inp_ycur = inp_ky - 2;
	    if (left)
		inp_xcur = (inp_en - inp_st + dop_inp - inp_kx * (inp_ky - 1));
	}

	if (key == J2MECanvas.KEY_NUM5 || key == -6 || key == -5) {    // нажатие
							// центральной
	    game.startGameSound(7);
	    // A negative k_count makes inp_name_p draw the pressed cursor for the next three frames.
	    k_count = -3;

	    // The cell past inp_en is the delete cell (icsim gives '<' there), and it removes the last
	    // character.
	    if (simv > inp_en && icsim(simv) != ' ') {
		if (inp_s != null && inp_s.length() > 0)
		    inp_s = inp_s.substring(0, inp_s.length() - 1);
	    } else if (!inp_numb & (inp_s.length() > 0) | icsim(simv) != ' ') {
		int wmm = inp_Width;
		if (game.punktImg != null && game.punktImg[1] != null)
		    wmm -= game.punktImgH + (game.punktImgH >> 1);
		c_inp_kvadrat = 2;
		// When the text is already as wide as the field or has maxSignName (20) characters, the
		// new character replaces the last one instead of extending the text.
		if (inp_s != null && inp_s.length() > 0)
		    if (font1.stringWidth(inp_s + "  ") > wmm || inp_s.length() >= maxSignName)
			inp_s = inp_s.substring(0, inp_s.length() - 1);
		inp_s = inp_s + icsim(simv);
	    }
	}
	// Finishing with empty text leaves without a name; otherwise trailing spaces are trimmed and
	// the input ends only if text remains.
	if (key == -7 || key == J2MECanvas.KEY_POUND) { // выйти
	    if (inp_s != null && inp_s.length() == 0) {
		exit();
	    } else {
		while (inp_s.length() > 0 && inp_s.charAt(inp_s.length() - 1) == ' ') {
		    inp_s = inp_s.substring(0, inp_s.length() - 1);
		}
		if (inp_s.length() > 0)
		    inp_end();
	    }
	}
    }

    /**
     * Indices past the alphabet return '<', which marks the delete cell; inp_name_p shows it as
     * 'C'.
     */
    private final char icsim(int simv) {
	return simv < dsims.length ? dsims[simv] : '<';
    }

    /**
     * Draws either the title (inp false) or the text field box (inp true) centred at width2, and
     * returns the y just below it so callers can stack rows.
     */
    private final int inp_name_str(Graphics g, String t, int y, int w, boolean inp) {
	int sh;
	int inp_n_w = inp_fnt.stringWidth(t);
	if (inp_n_w < width2)
	    inp_n_w = width2;
	int nFnt = Game.getNumFont(Game.F_MAIN);
	if (inp) {
	    // Field height is the softkey height, raised to two font lines; if the menu item image is
	    // loaded, its height is used instead.
	    sh = game.softH;
	    int hh = Game.fnt[nFnt].getHeight() << 1;
	    if (sh < hh)
		sh = hh;
	    if (game.punktImg != null && game.punktImg[1] != null) {
		sh = game.punktImgH;
	    }
	    int yy = y + (sh >> 1);
	    g.setClip(0, 0, width, height);
	    game.drawPoluFon(g, (width - w) >> 1, yy - (sh >> 1), w, sh);
	    Game.fnt[nFnt].drawString(g, t, width2, yy, CENTER);
	} else {
	    sh = Game.fnt[nFnt].getHeight();
	    // The title's vertical offset comes from c_inp_name, which is decremented each frame, so
	    // the title slides into place.
	    int yy = (sh >> 1) + y - game.getReal(c_inp_name);
	    c_inp_name = game.pianoDecrement(c_inp_name, 2, 0);
	    Game.fnt[nFnt].drawString(g, t, width2, yy, CENTER);
	}
	return y + sh;
    }

    /**
     * Lays out title, text field and character grid top to bottom above the softkeys, scrolling
     * the grid when not all rows fit, and turns taps on cells into a select key.
     */
    private final void inp_name_p(Graphics g) {
	paint_fon(g);
	int h_soft = game.softH;
	try {
	    String done = rcd1[6][3];
	    String sel = rcd1[6][2];
	    inp_fnt.stringWidth(done);
	    inp_fnt.stringWidth(sel);
	    g.setColor(11713217);
	    game.drawSoftkeys(g, game.SOFT_OK, inp_s != null && inp_s.length() == 0 ? game.SOFT_BACK : game.SOFT_NEXT);
	} catch (Exception e) {
	}
	g.setClip(0, 0, width, height);
	int iWidth = inp_Width;
	int iHeight = inp_Height;
	int simv = inp_st;

	int mw = inp_fnt.charWidth('\u0429');
	int mh = (inp_fnt.getHeight() - inp_fnt.fsy + 2);
	mw++;
	if (height < 176)
	    mh++;
	switch (Game.pack) {
	case 2:
	    mw += 2;
	    break;
	}

	int dop_y = mh + mh + 4 + 4;
	if (game.punktImg != null && game.punktImg[1] != null) {
	    dop_y += game.punktImgH;
	} else {
	    dop_y += mh;
	}

	int nsw, nsh; // мин. размеры ячейки
	switch (Game.pack) {
	case 1:
	case 2:
	    dop_y -= (mh - 4);
	    break;
	}
	nsw = (iWidth - 8 - mw) / inp_kx;
	nsh = (iHeight - dop_y - mh - 4 - mh) / inp_ky;
	if (mw < nsw)
	    mw = nsw;
	if (mh < nsh)
	    mh = nsh;
	int spx = (width - inp_kx * mw) >> 1;
	int spy = dop_y
		+ ((height - dop_y - mh - 4 - inp_ky * mh) >> 1);
	if (spy < dop_y)
	    spy = dop_y;
	int sw2 = (mw >> 1);
	int i2Width = inp_kx * mw;
	int i2Height = inp_ky * mh;
	int flx = spx;
	int fly;
	flx -= sw2;
	i2Width += sw2 + sw2;
	int delta_pole = 2;

	int yy = delta_pole;
	switch (Game.pack) {
	case 1:
	case 2:
	    yy = -delta_pole;
	    break;
	default:
	    yy = inp_name_str(g, inp_n, yy, i2Width, false);
	    break;
	}
	yy += delta_pole;
	int yff = inp_name_str(g, inp_s, yy, i2Width, true);
	yff += delta_pole;
	g.setClip(0, 0, width, height);
	// fact_razm is the height left between the text field and the softkeys.
	int fact_razm = height - h_soft - yff - delta_pole;
	int inp_kyf = inp_ky;
	int rsh = fact_razm / inp_ky;
	// Example: with 100 pixels left, mh 20 and 6 rows, rsh is 16 and 120 pixels are needed, so
	// only 5 rows are shown and rsh becomes 20.
	if (rsh < mh && fact_razm < i2Height) {
	    inp_kyf = fact_razm / mh;
	    i2Height = inp_kyf * mh;
	    rsh = fact_razm / inp_kyf;
	}

	// When rows have spare room, cell height grows by up to 3 pixels.
	if (rsh > mh + 1) {
	    mh++;
	    if (rsh > mh + 1)
		mh++;
	    if (rsh > mh + 1)
		mh++;
	    i2Height = inp_kyf * mh;
	}
	int yff2 = yff + ((height - yff - h_soft - i2Height) >> 1);
	fly = yff2;
	spy = fly;
	fly -= mh >> 2;
	i2Height += mh >> 1;
	game.drawPoluFon(g, flx, fly, i2Width, i2Height);
	g.setClip(0, 0, width, height);

	int yst = 0;
	int ia = 0;
        // сдвиг, если курсор выходит за пределы видимых строк
	while (ia < 4) {
	    if (inp_ycur > yst + inp_kyf - 1) {
		yst++;
	    } else
		break;
	    ia++;
	}
	spy -= yst * mh;
        Game.getNumFont(Game.F_MAIN);

	int xc1, yc1, wc1, hc1;
	for (int y = 0; y < inp_ky; y++) {
	    for (int x = 0; x < inp_kx; x++) {
		if (y >= yst && y - yst < inp_kyf) {
		    xc1 = spx + x * mw;
		    yc1 = spy + y * mh;
		    wc1 = mw;
		    hc1 = mh;
		    // A tapped visible cell becomes the cursor, and the faked KEY_NUM5 enters its
		    // character on the next loop pass.
		    if (Game.test_pnt_clik(xc1, yc1, wc1, hc1)) {
			inp_xcur = x;
			inp_ycur = y;
			key = J2MECanvas.KEY_NUM5;
			krl2 = true;
			Game.vibra_s = true;
			Game.a_pnt = false;
		    }
		    if (x == inp_xcur & y == inp_ycur) { // если курсор
							 // находится на
							 // точке
			k_count++;
			int xxx = xc1;
			int yyy = yc1;
			int www = wc1;
			int hhh = hc1;
			// While k_count is negative (right after an entry), the pressed-cursor image or a
			// coloured box is drawn; after that the normal cursor is drawn.
			if (k_count < 0) {
			    if (rec_cursor_img != null) {
				int cw = rec_cursor_img.getWidth();
				int ch = rec_cursor_img.getHeight();
				xxx += ((www - cw) >> 1);
				yyy += ((hhh - ch) >> 1);
				www = cw;
				hhh = ch;
			    }

			    if (rec_cursor_img2 != null) {
				g.drawImage(rec_cursor_img2, xc1 + (wc1 >> 1), yc1 + (hc1 >> 1), CENTER);
			    } else {
				g.setColor(47585);
				g.fillRect(xxx, yyy, www, hhh);
			    }

			} else {
			    if (rec_cursor_img != null)
				g.drawImage(rec_cursor_img, xc1 + (wc1 >> 1), yc1 + (hc1 >> 1), CENTER);
			    else {
				g.setColor(14726144);
				g.fillRect(xc1, yc1, wc1, hc1);
			    }
			}
		    }

		    char ch;
		    ch = icsim(simv);
		    if (ch == '<') {
			ch = 'C';
		    }
		    font1.drawChar(g, ch, xc1 + (wc1 >> 1), yc1 + (hc1 >> 1), CENTER);
		}

		// Drawing stops after the last real cell, so empty cells of the final row stay blank.
		simv++;
		if (simv > inp_en + dop_inp)
		    break;
	    }
	}
    }

    // касание клавиш
    private final void key_pnt() {
	try {
	    if (Game.pnt_pressed)
		first_prs = true;
	    if (first_prs) {
		// The bottom zone is at least as tall as the tab row, so a tap on a tab is not read as a
		// softkey.
		int niz = game.softH + 2;
		if (niz < recImgH)
		    niz = recImgH;
		int verh = font1.getHeight() + 2;
		int width3 = width / 3;
		// In the list, a tap between the title row and the bottom zone acts as select, which
		// key_list treats as close.
		if (listalka && Game.test_pnt_clik(0, verh, width, height - niz - verh)) {
		    key = J2MECanvas.KEY_NUM5;
		    keyPressed(J2MECanvas.KEY_NUM5);
		    Game.vibra_l = true;
		}

		// Outside the list, the bottom-left third acts as select and the bottom-right third as
		// '#'.
		if (!listalka && Game.test_pnt_prs(0, height - niz, width3, niz)) {
		    key = J2MECanvas.KEY_NUM5;
		    keyPressed(J2MECanvas.KEY_NUM5);
		    Game.vibra_l = true;
		}
		if (!listalka && Game.test_pnt_prs(width - width3, height - niz, width3, niz)) {
		    key = J2MECanvas.KEY_POUND;
		    keyPressed(J2MECanvas.KEY_POUND);
		    Game.vibra_l = true;
		}
	    }
	    // A touch release follows the same rules as keyReleased.
	    if (Game.pnt_released) {
		if (krl)
		    key = 0;
		else
		    krl2 = true;
		pause = 0;
		krl3 = false;
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Maps a held touch to a key: top third is up (-1), middle is select, lower third is down
     * (-2), and the bottom strip is -6 in its left quarter and -7 elsewhere. The key is cleared
     * again on release.
     */
    private final void key_pnt2() {
	try {
	    if (Game.a_pnt) {
		int niz = font1.getHeight() + 2;
		if (!main_lp || listalka) {
		    if (Game.y_pnt < height / 3)
			key_pnt = -1;
		    else if (Game.y_pnt < height * 2 / 3)
			key_pnt = J2MECanvas.KEY_NUM5;
		    else if (Game.y_pnt < height - niz)
			key_pnt = -2;
		}
		if (Game.y_pnt >= height - niz) {
		    if (Game.x_pnt <= width >> 2)
			key_pnt = -6;
		    else if (Game.x_pnt >= width >> 2)
			key_pnt = -7;
		}
		key = key_pnt;
		pntprs = true;
		k_apnt = true;
		// Outside the main list loop the mapped key is consumed once and the touch state is
		// cleared.
		if (!main_lp) {
		    Game.a_pnt = false;
		    pntprs = k_apnt = false;
		    key_pnt = 0;
		}
	    } else if (k_apnt) {
		pntprs = false;
		key_pnt = key = 0;
		k_apnt = false;
	    }
	    if (Game.pnt_released) {
		pntprs = false;
		key_pnt = key = 0;
		k_apnt = false;
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Paints the background image ifn, or black when it is missing, only when fff is true; the
     * result is always false.
     */
    final boolean ris_m_fon(Graphics g, int n_spr2, int n_spr3, boolean fff) {
	g.setClip(0, 0, width, height);
	g.setColor(0);
	if (fff) {
	    if (ifn != null) {
		g.drawImage(ifn, 0, 0, Graphics.LEFT | Graphics.TOP);
	    } else
		g.fillRect(0, 0, width, height);
	}
	return false;
    }

    /**
     * Masks text into uppercase hex. Each character has 848 removed if it is 848 or above, is
     * capped at 255, and is XORed with a running byte mask that starts at digit 0 of rcd[8] and
     * grows by digit 1 per character. Example: with mask 3, 'A' (65) becomes 66, written "42". The
     * output is twice the input length.
     */
    static String str_to_hex(String inp) {
	if (inp != null && inp.length() > 0) {
	    char[] otp_c = new char[2 * inp.length()];
	    byte xro = 0, xro_d = 1;
	    try {
		// If rcd[8] is missing or too short, the defaults are kept: mask 0, step 1.
		xro = (byte) (rcd[8].charAt(0) - 48);                      
		xro_d = (byte) (rcd[8].charAt(1) - 48);
	    } catch (Exception e) {
	    }
	    byte xx = xro;
	    int i, j;
	    int sim;
	    i = 0;
	    j = 0;
	    while (i < inp.length()) {
		sim = inp.charAt(i);
		if (sim >= 848)
		    sim -= 848;
		if (sim > 255)
		    sim = 255;
		sim = (byte) ((byte) sim ^ xx);
		if (sim < 0)
		    sim += 256;
		xx += xro_d; // изменить текущее
		int sth = sim >> 4; // старш.
		int mlh = sim - (sth << 4); // младш.
		if (sth < 10)
		    otp_c[j] = (char) (sth + '0');
		else
		    otp_c[j] = (char) (sth - 10 + 'A');
		j++;
		if (mlh < 10)
		    otp_c[j] = (char) (mlh + '0');
		else
		    otp_c[j] = (char) (mlh - 10 + 'A');
		j++;
		i++;
	    }
	    return new String(otp_c);
	}
	return "";
    }

    /**
     * Reverses the masking with digits 2 and 3 of rcd[8]: each hex pair becomes a byte XORed with
     * the running mask, and codes of 192 or more gain 848. Example: "42" with mask 3 gives 66 ^ 3
     * = 65, 'A'. Non-hex digits count as 0, and an odd last digit is ignored.
     */
    static String hex_to_str(String inp) {
	if (inp != null && inp.length() > 0) {
	    char[] otp_c = new char[inp.length() >> 1];
	    byte xro = 0, xro_d = 1;
	    try {
		xro = (byte) (rcd[8].charAt(2) - 48);                      
		xro_d = (byte) (rcd[8].charAt(3) - 48);
	    } catch (Exception e) {
	    }
	    byte xx = xro;
	    int i, j;
	    int sim;
	    int st, ml;
	    char stc, mlc;
	    j = 0;
	    for (i = 0; i < otp_c.length; i++) {
		stc = inp.charAt(j);
		j++;
		mlc = inp.charAt(j);
		j++;
		st = 0;
		if (stc >= '0' && stc <= '9')
		    st = stc - '0';
		if (stc >= 'a' && stc <= 'f')
		    st = stc + 10 - 'a';
		if (stc >= 'A' && stc <= 'F')
		    st = stc + 10 - 'A';
		ml = 0;
		if (mlc >= '0' && mlc <= '9')
		    ml = mlc - '0';
		if (mlc >= 'a' && mlc <= 'f')
		    ml = mlc + 10 - 'a';
		if (mlc >= 'A' && mlc <= 'F')
		    ml = mlc + 10 - 'A';
		sim = (st << 4) + ml;
		sim = (byte) ((byte) sim ^ xx);
		if (sim < 0)
		    sim += 256;
		otp_c[i] = (char) sim;
		xx += xro_d;
		if (otp_c[i] >= 192)
		    otp_c[i] += 848;
	    }
	    return new String(otp_c);
	}
	return "";
    }

    // ----- глобальные рекорды ---------------------
    private final void gl_rec() {
	create_rcd();
	loadRecCursorImg();
	loadRecActiveImg();
	if (rcd != null) {
	    int err;
	    String nam = "", tt;
	    global_records = true;
	    nam = "";
	    try {
		nam = load_name();
	    } catch (Exception e) {
	    }
	    // On success the reply is split into one table per mode and list 8 is shown; on failure a
	    // message is shown as list 9.
	    if (nam != null && nam.length() > 0) {
		tt = ask_server(nam, false);
		err = test_errors(tt);
		ErrorServer = err;
		if (err == 0) {
		    list_glrec = text_for_list(tt);
		    global_records = true;
		    n_lst = 8;
		    re_listalka();
		    rpnt();
		} else {
		    char cr = '\r';
		    if (err == 1) {
			list_text = cr + rcd1[4][0];
		    } else {
			list_text = cr + rcd1[5][0];
		    }
		    n_lst = 9;
		    re_listalka();
		    rpnt();
		    // Error 1 clears the stored name, so the next visit asks for a name again.
		    if (err == 1)
			save_name("");
		}
	    } else {
		inp_start();
	    }
	}
    }

    /**
     * Saves the typed name only after the server accepts it, so a rejected name is asked again
     * next time.
     */
    private final void end_inp_glrec() {
	int err;
	// first is true here, so the request uses rcd[2] instead of rcd[1].
	String nam = inp_s, tt = ask_server(nam, true);
	err = test_errors(tt);
	ErrorServer = err;
	if (err == 0) {
	    save_name(nam);
	    list_glrec = text_for_list(tt);
	    global_records = true;
	    n_lst = 8;
	    re_listalka();
	    rpnt();
	} else {
	    char cr = '\r';
	    if (err == 1) {
		list_text = cr + rcd1[4][0];
	    } else {
		list_text = cr + rcd1[5][0];
	    }
	    n_lst = 9;
	    re_listalka();
	    rpnt();
	}
    }

    /**
     * Loads both text resources once; if either fails, both are nulled and createRecords returns
     * null.
     */
    private final void create_rcd() {
	try {
	    if (rcd == null) {
		rcd = Uni.uni.sorter(Uni.uni.load_string("rcd"), font1, 10000, false);
	    }
	    if (rcd1 == null) {
		rcd1 = Uni.uni.load_mmstring("rcd1");
	    }
	} catch (Exception e) {
	    rcd = null;
	    rcd1 = null;
	}
    }

    /**
     * Classifies a server reply by prefix, ignoring letter case: a match with rcd1[1][0] gives 0.
     * A match with rcd1[1][1] skips to the first capital letter after the prefix and looks it up
     * in rcd1[2], giving the 1-based entry number, 10 if none matches, or 20 on an exception. A
     * missing or empty reply gives -1, and a reply matching neither prefix gives 0.
     */
    private final int test_errors(String text) {
	try {
	    if (text == null || text.length() <= 0)
		return -1;
	    int j, i1;
	    boolean odinak;
	    String txt_cm = small_to_big(text);
	    String[] stvar = rcd1[1];
	    String srt;
	    for (j = 0; j < stvar.length; j++) {
		srt = stvar[j];
		odinak = true;
		for (i1 = 0; i1 < srt.length(); i1++) {
		    if (i1 >= txt_cm.length() || txt_cm.charAt(i1) != srt.charAt(i1)) {
			odinak = false;
			break;
		    }
		}
		if (odinak) {
		    if (j == 0)
			return 0;
		    if (j == 1) {
			try {
			    int ist = srt.length();
			    for (i1 = srt.length(); i1 < txt_cm.length(); i1++) {
				if (txt_cm.charAt(i1) >= 'A' && txt_cm.charAt(i1) <= 'Z') {
				    ist = i1;
				    break;
				}
			    }
			    stvar = rcd1[2];
			    for (j = 0; j < stvar.length; j++) {
				srt = stvar[j];
				odinak = true;
				for (i1 = 0; i1 < srt.length(); i1++) {
				    if (i1 + ist >= txt_cm.length() || txt_cm.charAt(i1 + ist) != srt.charAt(i1)) {
					odinak = false;
					break;
				    }
				}
				if (odinak)
				    return j + 1;
			    }
			    return 10;
			} catch (Exception e) {
			}
			return 20;
		    }
		}
	    }
	    return 0;
	} catch (Exception e) {
	    return -1;
	}
    }

    /**
     * Converts only ASCII a..z to upper case; other characters, including non-Latin letters, stay
     * unchanged.
     */
    private final String small_to_big(String inp) {
	try {
	    char ch[] = new char[inp.length()];
	    for (int i = 0; i < ch.length; i++) {
		ch[i] = inp.charAt(i);
		if (ch[i] >= 'a' && ch[i] <= 'z') {
		    ch[i] = (char) (ch[i] - 'a' + 'A');
		}
	    }
	    return new String(ch);
	} catch (Exception e) {
	}
	return inp;
    }

    /**
     * Splits a reply into per-mode texts at '+' and turns '/' into '\r', the line break the list
     * uses. Example: "a/b+c" gives {"a\rb", "c", null, null}. More than aBestMode parts cause an
     * exception and a null result.
     */
    private final String[] text_for_list(String inp) {
	try {
	    char ch[] = new char[inp.length()];
	    int start_i = 0;
	    char cr = '\r';
	    String[] res_str;
	    res_str = new String[aBestMode];
	    int c_res_str = 0;
	    for (int i = 0; i < ch.length; i++) {
		ch[i] = inp.charAt(i);
		if (ch[i] == '/')
		    ch[i] = cr;
		if (ch[i] == '+') {
		    res_str[c_res_str] = new String(ch, start_i, i - start_i);
		    start_i = i + 1;
		    c_res_str++;
		}
	    }
	    res_str[c_res_str] = new String(ch, start_i, ch.length - start_i);
	    return res_str;
	} catch (Exception e) {
	}
	return null;
    }

    /**
     * Sends the score of record slot 0, with zero as the second score.
     */
    private final String ask_server(String name, boolean first) {
	int score = Game.in_records_score(0);
	int score2 = 0;
	return ask_server(name, first, score, score2);
    }

    private final String ask_server(String name, boolean first, int score, int score2) {
	String sturl = rcd[0];
	String rgrf = rcd[1];
	if (first)
	    rgrf = rcd[2];
	String namf = rcd[3];
	String scorf = rcd[4];
	String scorf2 = rcd[10];
	String gamef = rcd[5];
	int top = 10;

	String zapt = rcd[6];

	// The URL is the base rcd[0] followed by the masked query; the query joins field names from
	// rcd with the request kind, a top count of 10, the name, the scores and the mode name from
	// rcd1[0].
	String URL = sturl + str_to_hex(rgrf + top + zapt + namf + name + zapt + scorf + score + zapt + gamef
		+ rcd1[0][Game.game_mode - 1] + zapt + scorf2 + score2);
	please_wait = true;
	String s;
	boolean crn = cikl_rn, koding;
	byte[] tt;
	// cikl_rn stays true during the request and is restored afterwards, both on success and on
	// failure.
	cikl_rn = true;
	try {
	    tt = NetOpenConnection(URL);
	    please_wait = false;
	    cikl_rn = crn;
	    char[] ct = new char[tt.length];
	    int sm, i;
	    char c;
	    // Reply bytes of 192 or more gain 848, the same mapping load_name uses.
	    for (i = 0; i < ct.length; i++) {
		sm = tt[i];
		if (sm < 0)
		    sm += 256;
		if (sm >= 192)
		    sm += 848;
		ct[i] = (char) sm;
	    }
	    s = new String(ct);
	    koding = true;
	    // The reply counts as hex unless it contains a space or a letter beyond F; digits and
	    // punctuation do not change this. An empty reply stays empty.
	    for (i = 0; i < ct.length; i++) {
		c = ct[i];
		if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
		    koding = true;
		} else if ((c > 'f' && c <= 'z') || (c > 'F' && c <= 'Z') || (c == ' ')) {
		    koding = false;
		    break;
		}
	    }
	    if (koding)
		s = hex_to_str(s);
	    return s;
	} catch (Exception e) {
	    please_wait = false;
	    cikl_rn = crn;
	}
	return null;
    }

    // --- связь с сервером ---------
    static byte[] NetOpenConnection(String URL) {
	try {
	    HttpConnection h;
	    InputStream is;
	    byte[] data = new byte[2048];
	    byte[] data_tmp;
	    int i, len, ch;
	    h = Connector.open(URL, 1, true);
	    is = h.openInputStream();
	    i = 0;
	    while (true) {
		ch = is.read();
		if (ch == -1) {
		    break;
		}

		data[i] = (byte) ch;
		i++;

		if (i >= data.length) {
		    data_tmp = data;
		    data = new byte[data_tmp.length + 1024];
		    System.arraycopy(data_tmp, 0, data, 0, data_tmp.length);
		}
	    }
	    is.close();
	    h.close();
	    len = i;
	    data_tmp = new byte[len];
	    System.arraycopy(data, 0, data_tmp, 0, len);
	    return data_tmp;
	} catch (Exception e) {
	}
	return null;
    }

    // ---------------------------------------------
    // --- списки рекордов и инфо ---------
    final String create_records_list() {
	String otp = "";
	char cr = '\r';
	if (!global_records) {                              //локальные
	    int sw2, sw3, a, h;
	    int tmp_n;
	    String tt;
	    sw2 = width2;
	    try {
		// With a null Graphics, print_records_line returns only the x of the score column, so sw2
		// is the room left for number and name.
		sw2 = print_records_line(null, font_list, "", 0, 0, false) - st_list_x;
		sw2 -= font_list.stringWidth("  ");
	    } catch (Exception e) {
	    }
	    sw3 = sw2 - font_list.stringWidth("...");
	    int[] tmpr = new int[Game.kvo_records()];
	    String[] tmpn = new String[tmpr.length];
	    for (int i = 0; i < tmpr.length; i++) {
		tmpn[i] = (i + 1) + ". ";
		try {
		    tmpn[i] += game.name_level(i); // номер + имя уровня
		} catch (Exception e) {
		}
		if (tmpn[i] != null) {
		    // Names wider than sw2 are cut at the first character where the accumulated width
		    // reaches sw2 minus the width of "...", and "..." is appended.
		    if (font_list.stringWidth(tmpn[i]) > sw2) {
			for (h = a = 0; h < tmpn[i].length(); h++) {
			    a += font_list.charWidth(tmpn[i].charAt(h));
			    if (a >= sw3) {
				tmpn[i] = tmpn[i].substring(0, h) + "...";
				break;
			    }
			}
		    }
		}
		try {
		    if (tmpn[i] == null || tmpn[i].length() <= 0) {
			tmpn[i] = Game.in_records_name(i);
		    }
		} catch (Exception e) {
		}
		if (tmpn[i] == null || tmpn[i].length() <= 0) {
		    tmpn[i] = "---";
		}
		try {
		    tmpr[i] = Game.in_records_score(i);
		} catch (Exception e) {
		}
	    }
	    for (int j = 0; j < tmpr.length; j++) {
		tmp_n = j;
		if (tmp_n >= 0) {
		    tt = tmpn[tmp_n];
		    int rsc = tmpr[tmp_n];
		    // Scores are capped at maxPoints and zero-padded to its digit count: 42 gives "0042"
		    // and 12345 gives "9999".
		    if (rsc > maxPoints)
			rsc = maxPoints;
		    StringBuffer sb = new StringBuffer();
		    sb.append(rsc);
		    int size = Integer.toString(maxPoints).length();
		    for (int k = sb.length(); k < size; k++) {
			sb.insert(0, '0');
		    }
		    tt += " *" + sb.toString();
		    otp += (tt) + cr;
		    tmpr[tmp_n] = -1;
		}
	    }
	} else { // --------------- глобальные ---------
	    otp += "|" + load_name() + cr + cr + list_glrec[bestMode];
	}
	return otp;
    }

    final void re_listalka() {
	re_listalka("");
    }

    /**
     * Rebuilds the wrapped list lines for n_lst (8 for records, 9 for list_text) and restarts
     * scrolling and the curtain. Empty text leaves the screen unchanged.
     */
    final void re_listalka(String dop_nm) {
	boolean no_text = false;
	String text = null;
	try {
	    if (n_lst == 8) {
		 text = create_records_list();
	    } else if (n_lst == 9) {
		 text = list_text;
	    }
	    if (text == null) {
		no_text = true;
	    } else if (text.length() < 1)
		no_text = true;
	} catch (Exception e) {
	    no_text = true;
	}
	if (!no_text) {
	    boolean scr_sort = n_lst != 8;

	    // Wraps lines to the list width less the margins and the scrollbar; only message text
	    // (list 9) gets the wrapper's extra flag.
	    mas_str = Uni.uni.sorter(text, font_list, width - st_list_x * 2 - w_popl - xsm_popl - 1, scr_sort);
	    st_line = stLine;
	    st_line_pix = 0;
	    listalka = true;
	    key = 0;
	    // krl is left true, so a key release during the list clears the key at once.
	    krl = krl2 = false;
	    krl = true;
	    krl2 = krl3 = false;
	    stListY = 0;
	    Game.obrob_pnt();
	    mas_cur_lst = null;
	    // Finds up to two lines whose name equals the saved one. The first is the "|name" header,
	    // because st_str strips the '|'; paint_list highlights the second match, which is the
	    // player's row in the table.
	    if (n_lst == 8 && global_records) {
		try {
		    String aa = load_name();
		    if (aa != null && aa.length() > 0) {
			int na = 0, i = 0;
			mas_cur_lst = new int[2];
			for (i = 0; i < mas_cur_lst.length; i++) {
			    mas_cur_lst[i] = -1;
			}
			for (i = 0; i < mas_str.length; i++) {
			    if (cp_str(aa, st_str(mas_str[i]))) {
				mas_cur_lst[na] = i;
				na++;
				if (na >= mas_cur_lst.length)
				    break;
			    }
			}
		    }
		} catch (Exception e) {
		}
	    }
	    // The curtain starts at half the screen height and paint_list opens it before showing
	    // text.
	    yShtor = height2;
	}
    }

    /**
     * Character-by-character equality; two nulls count as equal, and one null does not.
     */
    private final boolean cp_str(String t1, String t2) {
	if (t1 != null && t2 != null) {
	    if (t1.length() == t2.length()) {
		for (int i = 0; i < t1.length(); i++) {
		    if (t1.charAt(i) != t2.charAt(i)) {
			return false;
		    }
		}
	    } else {
		return false;
	    }
	    return true;
	} else if (t1 == null && t2 == null) {
	    return true;
	}
	return false;
    }

    /**
     * Pulls the name out of a list line. A leading '|' or '/' is simply dropped; otherwise the
     * name is the text after the first run of spaces, up to the space before '*'. Example: "3. ABC
     * *0042" gives "ABC".
     */
    private final String st_str(String inp) {
	String otp = inp;
	if (otp != null && otp.length() > 0) {
	    char ch = otp.charAt(0);
	    if (ch == '|' | ch == '/') {
		otp = otp.substring(1);
	    } else {
		boolean prb = false;
		int ln = otp.length();
		for (int i = otp.length() - 1; i >= 0; i--) {
		    if (otp.charAt(i) == '*') {
			ln = i;
			if (i > 0 && otp.charAt(i - 1) == ' ')
			    ln = i - 1;
			break;
		    }
		}
		for (int i = 0; i < ln; i++) {
		    if (otp.charAt(i) == ' ') {
			prb = true;
		    } else if (prb) {
			otp = otp.substring(i, ln);
			break;
		    }
		}
	    }
	}
	return otp;
    }

    /**
     * Solid fill first, then the game's own background drawn over it.
     */
    private final void paint_fon(Graphics g) {
	g.setClip(0, 0, width, height);
	g.setColor(36303);
	g.fillRect(0, 0, width, height);
	game.drawFonGame(g);
    }

    /**
     * Draws the title, the tabs, the curtain, the scrolling lines and the scrollbar. While the
     * curtain is opening, the method returns before drawing any lines.
     */
    private final void paint_list(Graphics g) {
	paint_fon(g);
	g.setClip(0, 0, width, height);
	MyFont font = font_list;
	try {
	    int wp;
	    char p;
	    int y = listY;
	    int Height_s = height;
	    if (listH > 0)
		Height_s = listH;
	    if (listH != 0) {
		if (y + Height_s > height)
		    Height_s = height - y;
		if (Game.scImg != null) {
		    w_popl = Game.scImg.getWidth();
		}
		st_list_x = (game.listFonH >> 1);
		int dy = font.getHeight() + 1;
		int ddy = font.getHeight();
		int HE = Height_s;
		l_end = true;
		int kvo_str = 0;
		int kvo_str_txt = mas_str.length - 2;
		int smpl = 1;
		int ddsmpl = ddy + smpl;
		ht_popl_max = Height_s - (ddsmpl << 1);
		ysm_popl_max = ht_popl_max;
		int h_str = Height_s;
		if (g != null) {
		    g.setClip(0, 0, width, height);
		    int h_str1 = h_str;
		    // reverse_shtor flips the sign of the step, so the curtain grows instead of shrinking.
		    if (reverse_shtor) { // свернуть
			h_str1 = -h_str;
		    }
		    int hfr = h_str - yShtor;

		    int nFnt = Game.getNumFont(Game.F_MAIN);
		    int fontBigH = Game.fnt[nFnt].getHeight();
		    if (game.punktImgH > 0) {
			fontBigH = game.punktImgH;
		    }
		    if (game.isLabelLoaded(game.LBL_SCORE)) {
			fontBigH = game.labelH[game.LBL_SCORE];
		    }
		    int w_title = width - (width >> 3);

		    if (game.isLabelLoaded(game.LBL_SCORE)) {
			g.drawImage(game.labelImg[game.LBL_SCORE], width2, (fontBigH >> 1) + deltaY, CENTER);
		    }
		    else {
			game.drawPunktMenu(g, width2, (fontBigH >> 1) + deltaY, w_title, fontBigH, true);
			String txt = rcd1[10][bestMode + 1];
			Uni.viv_String_scroll(g, Game.fnt[nFnt], txt, (width - w_title) >> 1, deltaY, w_title, fontBigH, true, width2, (fontBigH >> 1) + deltaY, CENTER);
		    }

		    drawRecImg(g);

		    // The band height is h_str - yShtor, and each frame removes an eighth of the list
		    // height from yShtor; with h_str 240 and yShtor 160 the curtain opens in 6 frames.
		    game.drawPoluFon(g, 0, listY + (Height_s - hfr >> 1), width, hfr); // шторка
		    yShtor -= h_str1 >> 3;
		    if (yShtor > 0)
			return;
		    yShtor = 0;
		    ysm_popl_max = ht_popl_max;
		}
		int h_str_pole = h_str;
		g.setClip(0, y + ddsmpl, width, Height_s - (ddsmpl << 1));
		// The offset starts a full list height below the area, so text enters from the bottom.
		// Each dy pixels beyond that skip one line: with dy 13 and st_line_pix = Height_s + 30,
		// two lines are skipped and y moves up 4 pixels.
		int y_sm_pix = st_line_pix - h_str_pole;
		// Lines before stLine (2) are never drawn, matching kvo_str_txt = length - 2.
		st_line = stLine;
		if (y_sm_pix >= dy) {
		    int nll = y_sm_pix / dy;
		    y_sm_pix -= nll * dy;
		    st_line += nll;
		}
		y -= y_sm_pix;
		if (h_str_pole > 0) {
		    // l_end stays true only if every line fits above the bottom edge; rpnt then resets the
		    // offset and the list starts over.
		    l_end = st_line >= mas_str.length;
		}
		int a_sign = Integer.toString(maxPoints).length();
		wp = 0;
		for (p = '0'; p <= '9'; p++) {
		    if (wp < font.charWidth(p)) {
			wp = font.charWidth(p);
		    }
		}
		if (wp < font.charWidth('-')) {
		    wp = font.charWidth('-');
		}
		int end_x = width - st_list_x - w_popl - xsm_popl - 1;
		// The score column ends at end_x and is as wide as the widest digit times the digit count
		// of maxPoints.
		int x_score = end_x - wp * a_sign - 2;
		int w_number = font.stringWidth("00.");
		int x_name = st_list_x + w_number;
		int space_w = font.stringWidth(" ");
		x_name += space_w;
		String[] spc = { " ", "*"
		};                 //разделитель
		int[] index = new int[2];
		StringBuffer sb_name = new StringBuffer();
		for (int l = st_line; l < mas_str.length; l++) {
		    int x = st_list_x;
		    char first_ch = '\0';
		    try {
			first_ch = mas_str[l].charAt(0);
		    } catch (Exception e) {
		    }
		    boolean stand = true;
		    switch (first_ch) {
		    case '/':
		    case '|':
			stand = false;
			break;
		    }
		    boolean act = mas_cur_lst != null && l == mas_cur_lst[mas_cur_lst.length - 1];
		    if (act) {
			int color = 19072;
			if (recActiveImg != null) {
			    int xx = x - (st_list_x >> 1), ww = end_x - x + st_list_x;
			    int yy = y;
			    if (recActiveH % 2 != 0)
				yy--;
			    Game.drawPunktMenu2(g, recActiveImg, color, xx + (ww >> 1), yy + (dy >> 1), ww, dy, recActiveW, recActiveH);
			} else {
			    g.setColor(color);
			    g.fillRect(0, y, width, dy);
			}
		    }
		    // A line is read as number, first space, name, " *", score. The name is taken from
		    // after the first space to just before " *".
		    index[0] = mas_str[l].indexOf(spc[0]);
		    index[1] = mas_str[l].indexOf(spc[1]);
		    if (stand) {
			if (index[1] >= 0) {
			    sb_name.setLength(0);
			    sb_name.append(mas_str[l].toCharArray(), index[0] + 1, index[1] - index[0] - 2); //имя
			    boolean b_name_very_big = false;
			    // Each pass shortens the name until it fits before the score column: the first
			    // pass removes 1 character and adds "...", and later passes remove 4 (the old
			    // "..." plus one character).
			    while (font.stringWidth(sb_name.toString()) > x_score - x_name) {
				sb_name.setLength(sb_name.length() - ((b_name_very_big) ? 4 : 1));
				sb_name.append("...");
				b_name_very_big = true;
			    }
			    int len_str = mas_str[l].length();
			    if (!act) {
				// Numbers centre in the "00." column and scores end at end_x.
				font.drawSubstring(g, mas_str[l], 0, index[0] - 1, x + (w_number >> 1), y + (dy >> 1), CENTER);
				font.drawString(g, sb_name.toString(), x_name, y + (dy >> 1), Graphics.LEFT | Graphics.VCENTER);
				font.drawSubstring(g, mas_str[l], index[1] + 1, len_str - index[1] - 1, end_x, y + (dy >> 1), Graphics.RIGHT | Graphics.VCENTER);
			    } else {
				// The highlighted row uses font 0 for its number, name and score.
				Game.fnt[0].drawSubstring(g, mas_str[l], 0, index[0] - 1, x + (w_number >> 1), y + (dy >> 1), CENTER);
				Game.fnt[0].drawString(g, sb_name.toString(), x_name, y + (dy >> 1), Graphics.LEFT | Graphics.VCENTER);
				Game.fnt[0].drawSubstring(g, mas_str[l], index[1] + 1, len_str - index[1] - 1, end_x, y + (dy >> 1), Graphics.RIGHT | Graphics.VCENTER);
			    }
			} else
			    font.drawString(g, mas_str[l], x + (end_x - x >> 1), y + (dy >> 1), CENTER);
		    } else
			font.drawSubstring(g, mas_str[l], 1, mas_str[l].length() - 1, x + (end_x - x >> 1), y + (dy >> 1), CENTER);
		    kvo_str++;
		    y += dy;
		    if (y >= listY + HE) {
			l_end = false;
			break;
		    }
		}
		g.setClip(0, 0, width, height);
		int sl = st_line_pix;
		int y_popl = listY + (Height_s - ht_popl_max >> 1);
		int h_str_txt = kvo_str_txt * dy;
		boolean full = false;
		if (h_str_txt <= 0) {
		    h_str_txt = 1;
		    full = true;
		}
		// Thumb height is proportional to the visible share of the text, capped at one eighth of
		// the track and kept at least ht_popl_min. A scrollbar image overrides it with the image
		// height.
		int ht_popl = ht_popl_max * h_str / h_str_txt;
		if (ht_popl > ht_popl_max >> 3)
		    ht_popl = ht_popl_max >> 3;
		if (ht_popl < ht_popl_min)
		    ht_popl = ht_popl_min;
		if (ht_popl > ht_popl_max)
		    ht_popl = ht_popl_max;
		if (Game.scImg != null) {
		    ht_popl = Game.scImg.getHeight();
		}
		int dltstr = h_str_txt - h_str + h_str_pole * 2;
		if (dltstr <= 0) {
		    dltstr = 1;
		    full = true;
		}
		int ysm_pm = ysm_popl_max - ht_popl;
		// Thumb position is proportional to the scroll offset; when the text fits, the thumb fills
		// the track from the top.
		int ysm_popl = ysm_pm * sl / dltstr;
		if (full) {
		    ht_popl = ht_popl_max;
		    ysm_popl = 0;
		}
		if (ysm_popl < 0)
		    ysm_popl = 0;
		if (ysm_popl > ysm_pm)
		    ysm_popl = ysm_pm;
		if (n_lst != 2) {
		    Game.scrollX = width - w_popl - xsm_popl;
		    Game.scrollY = y_popl;
		    Game.scrollW = w_popl;
		    Game.scrollH = ht_popl;
		    Game.scrollWinH = ht_popl_max;
		    Game.scrollCurY = y_popl + ysm_popl;
		    Game.bListScroll = true;
		    Game.listScrollPaint(g, 0, 0);
		}
	    }
	} catch (Exception e) {
	}
    }

    /**
     * With g null, only returns the x where scores start. Example: width 240, margins 4, 4 and 1,
     * digit width 7, four digits gives 240-4-4-1-1-28-2 = 200. With g, it centres the number in
     * the "00." column, then draws the name and the score digits at a fixed pitch.
     */
    private final int print_records_line(Graphics g, MyFont font, String txt, int xx, int yy, boolean active) {
	char p;
	int wp;
	int x = xx;
	int y = font.getHeight() + yy - font.fsy;
	int offset = 0, len = txt.length();
	int sp_n = 0;
	boolean[] sp = { true};
	int[] spw = { font.stringWidth("00.") + xx, width >> 1};
	int space_w = font.stringWidth(" ");
	spw[0] += space_w;
	char[] spc = { ' ', '*'
	};                    //разделитель
	int sw2;
	wp = 0;
	for (p = '0'; p <= '9'; p++) {
	    if (wp < font.charWidth(p)) {
		wp = font.charWidth(p);
	    }
	}
	if (wp < font.charWidth('-'))
	    wp = font.charWidth('-');

	int a_sign = Integer.toString(maxPoints).length();
	sw2 = width - st_list_x - w_popl - xsm_popl - 1 - wp * a_sign - 2;
	if (g != null) {
	    boolean draw_number = true, dtm = false;
	    for (int a = offset; a < offset + len; a++) {
		// After '*', every score character gets a cell of the widest digit's width and is centred
		// in it, so the columns line up.
		if (txt.charAt(a) == '*') { // вывести счёт
		    if (x < sw2)
			x = sw2;
		    a++;
		    dtm = true;
		}
		if (dtm) {
		    font.drawChar(g, txt.charAt(a), (wp - font.charWidth(txt.charAt(a)) >> 1) + x, y);
		    x += wp;
		} else if (!draw_number) {
		    x += font.drawChar(g, txt.charAt(a), x, y);
		}
		if (sp_n < sp.length && txt.charAt(a) == spc[sp_n]) {
		    if (txt.charAt(a) == ' ' && draw_number) {
			String ss = txt.substring(0, a - 1);
			draw_number = false;
			int xxx = spw[0] - font.stringWidth(ss) >> 1;
			for (int i = 0; i < ss.length(); i++) {
			    xxx += font.drawChar(g, ss.charAt(i), xxx, y);
			}
		    }
		    if (spw[sp_n] > 0 && x < spw[sp_n]) {
			x = spw[sp_n];
		    }
		    while (a + 1 < txt.length() && txt.charAt(a + 1) == ' ')
			a++;
		    sp_n++;
		}
	    }
	}
	return sw2;
    }
    
    /**
     * Same layout as print_records_line, but for a fixed five-digit score column; the number is
     * drawn char by char and is not centred.
     */
    private final int print_records_line2(Graphics g, MyFont font, String txt, int xx, int yy) {
	int x = xx;
	int y = font.getHeight() + yy - font.fsy;
	int offset = 0, len = txt.length();
	int sp_n = 0;
	boolean[] sp = { true};
	int[] spw = { font.stringWidth("28. ") + xx, width >> 1};
	char[] spc = { ' ', '*'
	};                    //разделитель
	int wp, sw2;
	char p;
	wp = 0;
	for (p = '0'; p <= '9'; p++) {
	    if (wp < font.charWidth(p))
		wp = font.charWidth(p);
	}
	if (wp < font.charWidth('-'))
	    wp = font.charWidth('-');

	sw2 = width - st_list_x - w_popl - xsm_popl - 1 - wp * 5 - 2;
	if (g != null) {
	    boolean dtm = false;
	    for (int a = offset; a < offset + len; a++) {
		if (txt.charAt(a) == '*') { // вывести счёт
		    if (x < sw2)
			x = sw2;
		    a++;
		    dtm = true;
		}
		if (dtm) {
		    font.drawChar(g, txt.charAt(a), (wp - font.charWidth(txt.charAt(a)) >> 1) + x, y);
		    x += wp;
		} else {
		    x += font.drawChar(g, txt.charAt(a), x, y);
		}
		if (sp_n < sp.length && txt.charAt(a) == spc[sp_n]) {
		    if (spw[sp_n] > 0 && x < spw[sp_n]) {
			x = spw[sp_n];
		    }
		    while (a + 1 < txt.length() && txt.charAt(a + 1) == ' ')
			a++;
		    sp_n++;
		}
	    }
	}
	return sw2;
    }

    /**
     * True only while the run loop is active and an instance exists.
     */
    static boolean recordLive() {
	return cikl_rn && rc != null;
    }

    /**
     * Each run_* entry sets the background image and a mode, then blocks in run() until exit()
     * clears cikl_rn.
     */
    static void run_glrec(Image ii) {
	if (rc != null) {
	    rc.ifn = ii;
	    rc.gl_rec();
	    rc.run();
	}
    }

    static void run_enter_name(Image ii) {
	if (rc != null) {
	    rc.ifn = ii;
	    rc.global_records = false; // запрос, чтобы ввели имя
	    rc.inp_start();
	    rc.run();
	}
    }

    static void run_rec(Image ii) {
	if (rc != null) {
	    rc.ifn = ii;
	    rc.global_records = false;
	    rc.n_lst = 8;
	    rc.re_listalka();
	    rc.run();
	}
    }

    static void run_list(Image ii, String t_list) {
	if (rc != null) {
	    rc.ifn = ii;
	    rc.list_text = '\r' + t_list;
	    rc.global_records = false;
	    rc.n_lst = 9;
	    rc.re_listalka();
	    rc.run();
	}
    }

    /**
     * Returns the typed text, or an empty string if the user left with nothing entered. Returns
     * null when no instance exists.
     */
    static String run_inp(Image ii, boolean digits, String nmp) {
	if (rc == null)
	    return null;
	rc.ifn = ii;
	rc.global_records = false;
	rc.inp_start(digits, nmp);
	rc.run();
	return inp_s;
    }

    /**
     * Splits the screen into a title row, the list area and a tab row. It writes fields of rc, so
     * it must run after createRecords. deltaY, half the width of '0', is used as the margin.
     */
    final static void set_listsize(int y, int h) {
        deltaY = font1.stringWidth("0") >> 1;
	
	int fontBigH = Game.fnt[Game.F_BIG].getHeight();
	if (game.punktImgH > 0)
	    fontBigH = game.punktImgH;
	if (game.isLabelLoaded(game.LBL_SCORE)) {
	    fontBigH = game.labelH[game.LBL_SCORE];
	}

	int dy = deltaY + fontBigH + deltaY;
	y += dy;
	// Height loses the title row and margins, then the tab row (the selection-block height plus a
	// quarter) or the softkey row when there are no tab icons.
	h -= (deltaY + dy);
	if (recImg != null) {
	    if (game.selBlockImg != null) {
		h -= game.sbiActiveH + (game.sbiActiveH >> 2);
	    }
	    else {
		h -= recImgH;
	    }
	} else {
	    h -= game.softH;
	}
        listY = y;
        listH = h; 

	rc.st_list_x = deltaY;
	rc.xsm_popl = deltaY;
	
	if (recImg != null) {
	    // Four tabs with five equal gaps. Example: width 240 and tab width 40 give gaps of 16, and
	    // the centring term is 0, so tabs start at 16, 72, 128 and 184.
	    recImgDX = (width - recImgW * 4) / 5;
	    recImgX = recImgDX + ((width - ((recImgW + recImgDX) << 2) - recImgDX) >> 1);
	    
	    int hh = height - y - h;
	    recImgY = y + h + ((hh - recImgH) >> 1);    
	}
	
	int nFnt = Game.getNumFont(Game.F_BIG);
	int sh = Game.fnt[nFnt].getHeight();
	c_inp_name = game.getFloat(sh);
    }

    /**
     * Blocking loop: handles a pending key after a repeat delay, redraws, and after exit() frees
     * the images and list lines.
     */
    void run() {
	first_prs = false;
	cikl_rn = true;
	key = 0;
	krl2 = false;
	kpush = false;

	long time1 = 0;
	while (cikl_rn) {
	    key_up = key_down = false;
	    try {
		if (key != 0) {

		    // pause is counted in 3 ms ticks, and time already spent since the last handling is
		    // subtracted. Example: pause 20 is 60 ms; 30 ms elapsed leaves 10 ticks.
		    long r_tm = System.currentTimeMillis() - time1;
		    if (r_tm >= pause * 3) {
			pause = 0;
		    } else {
			pause = (pause * 3 - r_tm) / 3;
		    }
		    // The list has no repeat delay; its scrolling is smoothed per frame in rpnt.
		    if (!listalka) {
			for (int a = 0; a < pause; a++) {
			    try {
				Thread.sleep(3);
			    } catch (Exception e) {
			    }
			    if (key == 0 || krl3)
				break;
			}
		    }
		    if (key != 0) {
			key_kr();
		    }
		    // After a fresh press the next repeat waits pause_pr (70 ticks, about 210 ms), and
		    // later repeats wait pause_rp (20 ticks).
		    pause = pause_rp;
		    if (krl3) {
			krl3 = false;
			pause = pause_pr;
		    }
		    time1 = System.currentTimeMillis();
		}
		if (cikl_rn)
		    rpnt();
		Thread.sleep(3);
	    } catch (Exception e) {
	    }
	}
	Game.fillAColF = null;
	mas_str = null;
	ifn = null;
	cikl_rn = false;
	recImg = null;
	recActiveImg = null;
	rec_cursor_img2 = rec_cursor_img = null;
    }

    /**
     * Handle the key pressed event.
     */
    protected static final boolean keyPressed(int keyCode) {
	// Drops the event unless the loop runs; otherwise stores the key and clears the pause so it is
	// handled on the next pass.
	if (!recordLive())
	    return false;

	key = keyCode;
	key_o = key;
	krl = false; // запретить повторы
	pause = 0; // не паузить
	krl3 = true; // сброс паузы
	kpush = true; // нажатие принято
	return true;
    }

    /**
     * Handle the key released event.
     */
    protected static final boolean keyReleased(int keyCode) {
	// Ignores a release without a press accepted by this screen. If the key has not been handled
	// yet (krl false), krl2 delays the clear so a quick tap still counts once.
	if (!recordLive() || !kpush)
	    return false;

	if (krl)
	    key = 0;
	else
	    krl2 = true;
	pause = 0; // не паузить
	krl3 = false;
	return true;
    }

    // Отработка нажатых клавиш
    public final void key_k() {
	// Set before dispatch, so any release after the first handling clears the key at once.
	krl = true;
	if (listalka)
	    key_list();
	else if (inp_name)
	    inp_nkey();
    }

    /**
     * Ending the loop this way makes run() return, which releases the screen's resources.
     */
    private final void exit() {
	cikl_rn = false;
	mas_str = null;
	listalka = false;
	key = 0;
	krl = false;
	krl2 = false;
    }

    // Отработка кнопок списка
    private final void key_list() {
	switch (key) {
	case -7:
	case -6:
	case -5:
	case J2MECanvas.KEY_POUND: // #
	case J2MECanvas.KEY_NUM5:
	    exit();
	    break;

	}
    }

    /**
     * Handles touch, renders one frame through the game and caps the frame rate, then advances the
     * list scroll. cikl_rn is forced true during rendering so paint's recordLive check passes even
     * outside the loop.
     */
    private final void rpnt() {

	key_pnt();

	try {
	    if (b != null) {
		long time1 = System.currentTimeMillis();
		boolean crn = cikl_rn;
		cikl_rn = true;
		try {
		    b.screen();
		} catch (Exception e) {
		}
		cikl_rn = crn;
		long time2 = System.currentTimeMillis();
		long real_time = time2 - time1;
		long time = 64;
		if (listalka)
		    time = 47;
		// Frames take at least 64 ms, or 47 ms while the list is shown.
		if (real_time < time)
		    Thread.sleep(time - real_time);

		if (listalka) {
		    real_time = System.currentTimeMillis() - time1;
		    // Scroll steps scale with frame time: with a 14-pixel font and 50 ms, the fast step is
		    // 14 and the slow step is 2; the slow step is kept between 1 and one font height.
		    list_pix_dy_1 = (int) ((font_list.getHeight() * real_time) / 50);
		    int k_sml_spd = 350;
		    list_pix_dy_0 = (int) ((font_list.getHeight() * real_time) / k_sml_spd);
		    if (list_pix_dy_0 < 1)
			list_pix_dy_0 = 1;
		    if (list_pix_dy_0 > font_list.getHeight())
			list_pix_dy_0 = font_list.getHeight();
		    if (list_pix_dy_1 < 1)
			list_pix_dy_1 = 1;
		    if (yShtor <= 0) {
			int l_main_pix_dy = list_pix_dy_0;
			list_str_u = list_str_d = false;
			if (key != 0) {
			    l_main_pix_dy = 0;
			    switch (key) {
			    case -4:
			    case J2MECanvas.KEY_NUM6:
				bestMode++;
				// Tab changes stop at both ends, and vibration and a rebuild happen only when the
				// tab actually changes.
				if (bestMode >= aBestMode) {
				    bestMode = aBestMode - 1;
				} else {
				    Game.vibra_l = true;
				    re_listalka();
				}
				key = 0;
				break;
			    case -3:
			    case J2MECanvas.KEY_NUM4:
				bestMode--;
				if (bestMode < 0) {
				    bestMode = 0;
				} else {
				    Game.vibra_l = true;
				    re_listalka();
				}
				key = 0;
				break;
			    case -2:
			    case J2MECanvas.KEY_NUM8:
				l_main_pix_dy = list_pix_dy_1;
				list_str_d = true;
				break;
			    case -1:
			    case J2MECanvas.KEY_NUM2:
				l_main_pix_dy = -list_pix_dy_1;
				list_str_u = true;
				break;
			    }
			}
			// The speed moves toward its target by at most 1 pixel per frame, so scrolling speeds
			// up and slows down gradually.
			if (l_pix_dy != l_main_pix_dy) { // разница значений
			    int lpd = Math.abs(l_pix_dy - l_main_pix_dy);
			    int lpdm = 1;
			    if (lpd > lpdm) {
				lpd = lpdm;
			    }
			    if (l_pix_dy < l_main_pix_dy) { // упругое
							    // смещение
				l_pix_dy += lpd;
			    } else {
				l_pix_dy -= lpd;
			    }
			}
			// Dragging scrolls by the finger's movement since the last frame, opposite in sign so
			// content follows the finger.
			if (Game.pnt_presdrag) {
			    if (Game.pnt_pressed) {
				old_g_ypnt = Game.y_pnt;
			    } else {
				l_pix_dy = -(Game.y_pnt - old_g_ypnt);
				old_g_ypnt = Game.y_pnt;
			    }
			    if ((l_main_pix_dy = l_pix_dy) < -list_pix_dy_1)
				l_main_pix_dy = -list_pix_dy_1;
			    if (l_main_pix_dy > list_pix_dy_1)
				l_main_pix_dy = list_pix_dy_1;
			} else {
			    if (l_pix_dy < -list_pix_dy_1)
				l_pix_dy = -list_pix_dy_1;
			    if (l_pix_dy > list_pix_dy_1)
				l_pix_dy = list_pix_dy_1;
			}
			// Scrolling up stops at offset 0; scrolling down goes on until all lines have passed,
			// then the offset wraps to 0.
			if (l_pix_dy < 0) {
			    if (st_line_pix > 0)
				st_line_pix += l_pix_dy;
			    if (st_line_pix < 0)
				st_line_pix = 0;
			} else {
			    if (!l_end) {
				st_line_pix += l_pix_dy;
			    } else {
				st_line_pix = 0;
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Runs the key once, then clears it unless it may repeat. Only list arrows survive, until
     * release, so holding them keeps scrolling; outside the list every key and every touch is
     * handled once.
     */
    private final void key_kr() {
	key_k();
	switch (key) {
	case -7: // назад
	case -6: // менюшка
	case -5: // пуск
	case J2MECanvas.KEY_POUND:
	case J2MECanvas.KEY_NUM5:
	    key = 0;
	    break;
	}
	if (krl2 || !listalka) { // если отпущена кнопка или это не список
	    key = 0;
	    krl2 = false;
	    pause = 0;
	}
	if (pntprs && !listalka) {// нажатие на экране
	    key = 0;
	    krl2 = false;
	    pause = 0;
	    pntprs = Game.a_pnt = false;
	}
    }

    // тест на алфа-канал
    static final boolean test_alfa() {
	if (tst_alfamem < 0) {
	    tst_alfamem = 0; // определяем в первый раз, имеется ли такой
	    // функционал
	    try {
		Image tst = Image.createImage(1, 1);
		Graphics t = tst.getGraphics();
		t.setColor(0xffffff);
		t.fillRect(0, 0, 1, 1);
		Game.fillRectAlfaF(t, 0, 0, 1, 1, 0, 127);
		int imin1[] = new int[1];
		tst.getRGB(imin1, 0, 1, 0, 0, 1, 1);
		int aa = imin1[0] & 0xff; // тест на прозрачность
		if (aa > 0x60 && aa < 0xa0)
		    tst_alfamem = 1;
	    } catch (Exception e) {
	    }
	}
	if (tst_alfamem > 0)
	    return true;
	return false;
    }

    // замена полупрозрачной заливки: штриховка диагональными линиями через пиксель
    static final void fillRectAlfaM1(Graphics g, int x1, int y1, int w, int h, int col, int alfa) {
	if (w <= 0 || h <= 0 || alfa <= 0)
	    return;
	try {
	    int sc1, sc2, sc3, sc4;
	    sc1 = g.getClipX();
	    sc2 = g.getClipY();
	    sc3 = g.getClipWidth();
	    sc4 = g.getClipHeight();
	    int xc = x1, yc = y1;
	    if (xc < sc1) {
		w -= sc1 - xc;
		xc = sc1;
	    }
	    if (yc < sc2) {
		h -= sc2 - yc;
		yc = sc2;
	    }
	    if (xc + w > sc1 + sc3)
		w = sc1 + sc3 - xc;
	    if (yc + h > sc2 + sc4)
		h = sc2 + sc4 - yc;
	    if (w > 0 && h > 0 && x1 >= -w) {
		g.setClip(xc, yc, w, h);
		int xs1 = 0, ys1 = 0;
		// The start shifts by one pixel when x1 and y1 differ in parity, so the lines fall on the
		// same diagonal grid wherever the rectangle sits and adjacent fills join without seams.
		if ((x1 != (x1 >> 1 << 1)) ^ (y1 != (y1 >> 1 << 1))) {
		    xs1++;
		    ys1++;
		}
		int wh_min = w;
		if (wh_min > h)
		    wh_min = h;
		g.setColor(col); // задаём цвет
		// Lines start every 2 pixels along the top edge and along the left edge, each wh_min long;
		// the clip cuts them to the rectangle.
		for (int x = x1 + xs1; x < x1 + w; x += 2)
		    g.drawLine(x, y1, x + wh_min, y1 + wh_min);
		for (int y = y1 + ys1; y < y1 + h; y += 2)
		    g.drawLine(x1, y, x1 + wh_min, y + wh_min);
	    }
	    g.setClip(sc1, sc2, sc3, sc4);
	} catch (Exception e) {
	}
    }

    // -----------------------------------------------------------------------------------
    static String load_name() {
	return load_name(Game.game_mode - 1);
    }

    /**
     * Reads the record into spec_rms, creating the store from the current buffer if it is missing.
     * It then takes bytes up to the first 0 or 64 bytes, adding 848 to codes of 192 or more; an
     * empty name gives null.
     */
    static String load_name(int ng) {
	int i, k, len, stadr;
	byte[] rms;
	stadr = ng * maxNR + stNameRec;
	spec_rms = db_read1(nrms, spec_rms);
	rms = spec_rms;
	len = maxNR;
	for (i = 0; i < maxNR; i++) {
	    if (rms[stadr + i] == 0) {
		len = i;
		break;
	    }
	}
	if (len > 0) {
	    char[] otc = new char[len];
	    for (i = 0; i < len; i++) {
		k = rms[stadr + i];
		if (k < 0)
		    k += 256;
		if (k >= 192)
		    k += 848;
		otc[i] = (char) k;
	    }
	    return new String(otc);
	}
	return null;
    }

    static void save_name(String txt) {
	save_name(txt, Game.game_mode - 1);
    }

    /**
     * Writes the name zero-padded to 64 bytes into the cached buffer and stores the whole buffer.
     * Other modes' names come from that buffer, so it should already hold a loaded record (gl_rec
     * calls load_name first).
     */
    static void save_name(String txt, int ng) {
	int i, ch, stadr;
	byte[] rms;
	stadr = ng * maxNR + stNameRec;
	rms = spec_rms;
	for (i = 0; i < maxNR; i++) {
	    if (i < txt.length()) {
		ch = txt.charAt(i);
		// The reverse of load_name's mapping: codes of 848 or more lose 848 before being cut to a
		// byte.
		if (ch >= 848)
		    ch -= 848;
		rms[stadr + i] = (byte) ch;
	    } else
		rms[stadr + i] = 0;
	}
	spec_rms = rms;
	db_write1(nrms, spec_rms);
    }

    // ----------------------------------------------------------
    static final void db_write1(String name, byte[] rms) { // записать данные
							   // в rms
	try {
	    RecordStore rs1 = RecordStore.openRecordStore(name, true);
	    // Keeps the store at one record: an existing record is removed by deleting and recreating
	    // the store, so the new record again gets id 1, which db_read1 reads.
	    if (rs1.getNumRecords() == 1) {
		rs1.closeRecordStore();
		if (RecordStore.listRecordStores() != null) {
		    RecordStore.deleteRecordStore(name);
		}
		rs1 = RecordStore.openRecordStore(name, true);
	    }
	    rs1.addRecord(rms, 0, rms.length);
	    rs1.closeRecordStore();
	} catch (Exception e) {
	}
    }

    static final byte[] db_read1(String name, byte[] rms) {
	return db_read1(name, rms, true);
    }

    /**
     * Fills the given buffer with record 1 only when the store holds exactly one record, and
     * returns the same array. It must be large enough for the record. On failure the buffer's
     * current contents are written as the initial record when create_if_no is true.
     */
    static final byte[] db_read1(String name, byte[] rms, boolean create_if_no) {
	boolean db_rez = false;
	try { // открыть проверочное
	    RecordStore rs1 = RecordStore.openRecordStore(name, true);
	    if (rs1.getNumRecords() == 1) {
		rs1.getRecord(1, rms, 0);
		db_rez = true;
	    }
	    rs1.closeRecordStore();
	} catch (Exception e) {
	}
	if (!db_rez && create_if_no) { // если не получается читать то
				       // переписать принимаемые начальные
				       // данные в rms
	    db_write1(name, rms);
	}
	return rms;
    }

    /**
     * Deletes the store and replaces the cache with a zeroed buffer of the same size, so every
     * mode reads as having no name.
     */
    static void delete_name() {
	db_delete(nrms);
	if (spec_rms != null) {
	    int len = spec_rms.length;
	    spec_rms = new byte[len];
	}
    }

    static final void db_delete(String name) { // удалить хранилище
	try {
	    RecordStore.deleteRecordStore(name);
	} catch (Exception e) {
	}
    }
}
