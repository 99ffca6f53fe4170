package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game
extends FullCanvas
implements Runnable {

    static int CELL_H, CELL_W;
    static int MAP_H, MAP_W;
    private static int width, height, width2;
    public int softH;
    static byte F_MAIN;
    static MyFont[] fnt;
    public static boolean console;
    static boolean bSovetu, bListSendOnlineServer;
    static boolean bResult;
    static boolean vibra_s;
    static int key = 0;
    static int curLevel;
    private boolean bMessage;
    private String sDrawBonusInfo;
    private int wDrawBonusInfo, hDrawBonusInfo;
    private int zasvetkaDX, zasvetkaDY;

    private final void drawNumLevel(Graphics g, int x, int y, int anc, boolean b_fon) {
	int nFnt = getNumFont(F_MAIN);
	int h = (fnt[nFnt].getHeight()<<1);
	if(punktImgH > 0) h = punktImgH;
	// Moves y from an edge anchor to the centre that drawPunktMenu and drawString expect.
	if((anc & Graphics.TOP) > 0) y += h >> 1;
        if((anc & Graphics.BOTTOM) > 0) y -= h >> 1;
	// Nothing is drawn when the top of the bar would be above the screen.
	if(y-(h >> 1) < 0) return;
        if(b_fon) drawPunktMenu(g, width>>1, y, width, h, true);
	fnt[nFnt].drawString(g, str[0][4] + " " + (curLevel+1), x, y, Graphics.VCENTER|Graphics.HCENTER);
    }

    public Image[] punktImg;
    public int punktImgW, punktImgH;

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
	    // One failed image drops the whole set, so drawPunktMenu falls back to plain filled
	    // rectangles.
	    if(punktImg[i] == null) { punktImg = null; return; }
	    switch(i) {
		case 1:
		    // The second image sets the size for both; its width holds three columns.
		    punktImgW = punktImg[i].getWidth()/3;
		    punktImgH = punktImg[i].getHeight();
		break;
	    }
	}
    }

    static boolean drawPunktMenu2(Graphics g, Image image, int color, int X, int Y, int W, int H, final int cw, final int ch) {
	final int old_x = g.getClipX();
	final int old_y = g.getClipY();
	final int old_w = g.getClipWidth();
	final int old_h = g.getClipHeight();
	// With an image, the strip is three columns of cw each: the left column at x1, the right
	// column shifted so its third column lands at x2-cw, and the middle column tiled between them.
	// For W 100, cw 20, X 50 the middle tiles sit at 20, 40 and 60.
	int x1 = X - (W >> 1), x2 = X + (W >> 1);
	int y1 = Y - (H >> 1), y2 = Y + (H >> 1);
	if(image != null) {
	    if(clip(g, x1, y1, cw, ch, old_x, old_y, old_w, old_h))
		g.drawImage(image, x1, y1, Graphics.TOP|Graphics.LEFT);
	    x1 += cw; x2 -= cw;
	    if(clip(g, x2, y1, cw, ch, old_x, old_y, old_w, old_h))
		g.drawImage(image, x2 - (cw << 1), y1, Graphics.TOP|Graphics.LEFT);
    	    for(int x = x1; x < x2; x += cw) {
		// The last middle tile is narrowed to what is left before x2.
		if(clip (g, x, y1, (x2-x < cw) ? x2-x : cw, ch,	 old_x, old_y, old_w, old_h))
        	    g.drawImage(image, x-cw, y1, Graphics.TOP|Graphics.LEFT);
	    }
	} else {
	    g.setColor(color);
	    g.fillRect(x1, y1, x2-x1, y2-y1);
	    g.setColor(0xffffff);
	    g.drawRect(x1, y1, x2-x1-1, y2-y1-1);
	}
	// The caller's clip is always restored, so drawing here never changes later clipping.
	g.setClip(old_x, old_y, old_w, old_h);
	return true;
    }

    public final boolean drawPunktMenu(Graphics g, int X, int Y, int W, int H, boolean active) {
	final int color, ind;
	if(active) color = 0xe0b400;
	else color = 0x00b9e1;
	if(active) ind = 0;
	else ind = 1;
	return drawPunktMenu2(g, (punktImg != null)?punktImg[ind]:null, color, X, Y, W, H, punktImgW, punktImgH);
    }

    static final int[] S__C;
    static final int[] S__PNG;
    static Image[] sprImg;
    private int curShema;
    private int[][] shema;
    private int[] shema_menu;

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

    static int curThemes;
    static int aThemes;
    static final int[] S__BG;
    private Image fonGame;

    private void loadFonGame() {
	if(isCannotTryLoadToHeap()) return;
	if(aThemes == 0) return;
	final int prev = curThemes;
	curThemes = Uni.random(0, aThemes-1);
	// Steps off the previous theme when more than one exists; the clamp below pulls an index that
	// went past the end back to the last theme.
	if(aThemes > 1 && curThemes == prev) curThemes++;
	if(curThemes >= aThemes) curThemes = aThemes-1;
	final String file_name = Uni.int_to_str(S__BG) + curThemes + ".jpg";
	try {
	    fonGame = Uni.createImagePJ(file_name);
	    fonGame = mut_Image(fonGame);
	} catch(Exception e) {
	} catch(final OutOfMemoryError e) {
	    setSmallHeap();
	}
    }

    private int fonGameImgX;

    private final void mathFonGameImage(int dx) {
	if (fonGame != null) {
	    final int fon_w = fonGame.getWidth();
	    fonGameImgX += dx; 
	    // Keeps the offset in (-getFloat(fon_w), 0]; only one wrap is applied per call, so one dx
	    // must be smaller than that span.
	    if (fonGameImgX > 0) fonGameImgX -= getFloat(fon_w);
	    if (fonGameImgX <= -getFloat(fon_w))
		    fonGameImgX += getFloat(fon_w);
	}
    }

    public final void drawFonGame(Graphics g, int clipx, int clipy, int clipw, int cliph) {
	g.setClip(clipx, clipy, clipw, cliph);
	g.setColor(0x06b2e3);
	g.fillRect(clipx, clipy, clipw, cliph);
	if (fonGame != null) {
	    final int fon_w = fonGame.getWidth();
	    final int fon_h = fonGame.getHeight();
	    for (int y = 0; y < height; y += fon_h)
		    for (int x = 0; x < width; x += fon_w)
			    g.drawImage(fonGame, x, y, Graphics.LEFT|Graphics.TOP);
	}
    }

    public final void drawFonGame(Graphics g) {
	drawFonGame(g, 0, 0, width, height);
    }

    static int fon_piano_c, fon_piano_amount;

    static void draw_piano_panno(Graphics g) {
	// Levels of 7 or less are not drawn.
	if(fon_piano_c > 7) fillRect(g, 0, 0, width, height, 0xffffff, fon_piano_c);
	if(fon_piano_amount > 0 && fon_piano_c > 0) {
	    // Each call lowers the level by 30; from 0xff it goes below zero after 9 calls, then
	    // restarts at 0xff and one flash is used up.
	    fon_piano_c -= 30;
	    if(fon_piano_c < 0) {
		fon_piano_c = 0xff;
		fon_piano_amount--;
		if(fon_piano_amount <= 0) { fon_piano_amount = 0; fon_piano_c = 0; }
	    }
	}
    }

    private int aBlock;
    private Block[] BLOCK;
    private int MAP[][];
    private int MAP_BORDER[][][], aMAP_BORDER[][];
    private int[] zasvetkaW, zasvetkaH, zasvetkaAW, zasvetkaAH, zasvetkaAmount;
    private Image[] zasvetkaImg;
    private int aZasvetkaImg;
    /** краевые блоки */
    private int[] edgeBlocks;
    private int aEdgeBlocks;
    private int[] blockToGroup;
    private int[] aBlocksInGroup;
    private int[][] groupToBlock;
    private float[][] particle;
    private int aParticles;
    private int maxParticleOnBlock, minParticleOnBlock;
    private int aZasvetka;
    private int[][] zasvetka;
    private int heroSteps;
    private int amountMovedBlocks;
    static int warning_new_game_w;
    private int hudH;
    private int searchBlockCursorIndex, searchBlockCursorIndex_reserve;
    private int iBlockGroupSelected, prevBlockGroupSelected;
    private int iCursorGroup;
    private int VX, VY;
    private boolean bDrawBonusInfo;
    private float dyDrawBonusInfo, dyDrawBonusInfo2;
    private long tDrawBonusInfo, tDrawBonusInfoMax;
    private int aBonus;

    //----------------------FONT
    static String[] listStr;
    public static String[][] str;

    private int[] zasvetkaConstr[];

    private int aZasvetkaFlash;

    private void drawHud(Graphics g) {
	if (isMenuBonus()) return;
	drawCufru(g, 0, getTime(heroTime, true), width2, hudH>>1, Graphics.VCENTER|Graphics.HCENTER);
    }

    static long heroTime;

    private void initParticles(int x, int y) {
	final int w2 = CELL_W >> 1;
	final int h2 = CELL_H >> 1;
	// particle must have room for aParticles plus maxParticleOnBlock entries; no bound is checked
	// here.
	final int a = Uni.random(minParticleOnBlock, maxParticleOnBlock);
	int X = getMapX();
	int Y = getMapY();
	for(int i = 0; i < a; i++) {
	    // Layout: 0 x, 1 y in screen pixels, 2 animation frame, 3 upward speed; with CELL_H 20 the
	    // speed is 0.2 to 0.4 pixels per time unit.
	    final float[] p = particle[aParticles+i];
	    p[0] = Uni.random(x - w2, x + w2) + X;
	    p[1] = Uni.random(y - h2, y + h2) + Y;
	    p[2] = Uni.random(0, zasvetkaAmount[2]-1);
	    p[3] = Uni.random(CELL_H, CELL_H << 1)/100f;
	}
	aParticles += a;
    }

    private void mathParticles(final long t_frame) {
	if(aParticles == 0) return;
	final int ind = 2;
	boolean b = true;
	for(int i = 0; i < aParticles; i++) {
	    final float[] p = particle[i];
	    p[1] -= p[3]* t_frame;
	    p[2]++;
	    if(p[2] >= zasvetkaAmount[ind]) p[2] = 0;
	    if(p[1] >= 0) b = false;
	}
	// Particles are only cleared together, once every one has risen above the top edge.
	if(b) aParticles = 0;
    }

    private void drawParticles(Graphics g) {
	if(aParticles == 0) return;
	final int ind = 2;
	for(int i = 0; i < aParticles; i++) {
	    final float[] p = particle[i];
	    final int x = (int)p[0], y = (int)p[1];
	    drawMathSprite(g, zasvetkaImg[ind], zasvetkaConstr[ind], (int)p[2],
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
	// The panel is the shorter screen side less one font height on each side, and three font
	// heights tall.
	wDrawBonusInfo = ((width < height) ? width : height) - (padd << 1);
	hDrawBonusInfo = (padd << 1) + fontH;
	dyDrawBonusInfo = hDrawBonusInfo;
	dyDrawBonusInfo2 = 0;
    }

    private void mathBonusInfo(long t_frame) {
	if(!bDrawBonusInfo) return;
	// With CELL_H 24 the panel moves 0.2 pixels per time unit.
	final float speed = CELL_H/120f;
	// Three phases in turn: slide up by dyDrawBonusInfo, hold for tDrawBonusInfo, slide back down
	// by dyDrawBonusInfo2, then hide.
	if(dyDrawBonusInfo > 0) dyDrawBonusInfo -= t_frame*speed;
	else if(tDrawBonusInfo > 0) tDrawBonusInfo -= t_frame;
	else if(dyDrawBonusInfo2 < hDrawBonusInfo) dyDrawBonusInfo2 += t_frame*speed;
	else bDrawBonusInfo = false;
    }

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
     * Looks across the line of movement at offsets 0..a-1, positive side first (m 0) then negative
     * (m 1); a hit at the outermost offset a-1 is only kept as a fallback in
     * searchBlockCursorIndex_reserve, and a closer hit ends the search.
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
     * Moves the cursor to the group nearest to the current group in the direction dx, dy;
     * iCursorGroup stays unchanged if no group is found before the map edge.
     */
    private void searchBlockForCursor(final int dx, final int dy) {
	searchBlockCursorIndex = -1;
	searchBlockCursorIndex_reserve = -1;
	boolean b_find = false;
	initEdgeBlocks(iCursorGroup, dx, dy);
	int z_start = 1;
	int z_end = 2;
	// The exact straight-line pass (z 0) runs only for right or down moves; left and up go
	// straight to the widening pass.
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
	    // A block found only at the widest offset is used when nothing closer matched.
	    if(searchBlockCursorIndex < 0 && searchBlockCursorIndex_reserve >= 0)
		searchBlockCursorIndex = searchBlockCursorIndex_reserve;
	    if(searchBlockCursorIndex >= 0) iCursorGroup = searchBlockCursorIndex;
	}
    }

    private void moveCursor(final int dx, final int dy) {
	if(iBlockGroupSelected < 0) {
	    searchBlockForCursor(dx, dy);
	} else {
	    // While a group is held, the cursor keys move it one cell in that direction.
	    VX = CELL_W*dx;
	    VY = CELL_H*dy;
	    mathBlocksCollisions(iBlockGroupSelected);
	}
    }

    /**
     * Edge blocks are those with no block of the same group next to them in the direction dx, dy;
     * the shared buffer holds at most 80.
     */
    private void initEdgeBlocks(int i_group, int dx, int dy) {
	if (edgeBlocks == null) edgeBlocks = new int[80];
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

    private void pressCursor() {
	if(iBlockGroupSelected < 0) {
	    // The first block of a group decides whether the whole group is fixed.
	    if(BLOCK[groupToBlock[iCursorGroup][0]].FIXED) return;
	    iBlockGroupSelected = iCursorGroup;
	    addStep();
	    setBlockNewHeight(iBlockGroupSelected, CELL_H >> 1);
	    removeZasvetka(iBlockGroupSelected);
	} else {
	    // Dropping a group ends the selection.
	    correctBlocksInGroup(iBlockGroupSelected);
	    iBlockGroupSelected = -1;
	}
    }

    private void addStep() {
	// Picking the same group again as last time is not counted as a new step.
	if(iBlockGroupSelected != prevBlockGroupSelected)
	    { heroSteps++; amountMovedBlocks++; }
	prevBlockGroupSelected = iBlockGroupSelected;
    }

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
	// h is the text height: one font height plus gap per line, less the trailing gap.
	h -= fsy;
	final int x = (width - w) >> 1;
	final int y = (height - softH - h) >> 1;
	drawPoluFon(g, x - delta, y - delta, w + (delta << 1), h + (delta << 1));
	int y1 = y + (fontH >> 1);
	for(i = 0; i < size; i++) {
	    fnt[F_MAIN].drawString(g, listStr[i], x, y1, Graphics.LEFT|Graphics.VCENTER);
	    y1 += dh;
	}
	// A tap anywhere acts as the centre key.
	if(test_pnt_clik(0, 0, width, height)) { Game.key = KEY_NUM5; Game.vibra_s = true; }
	drawSoftkeys(g, 0, 1);
    }

    private final void drawGame(Graphics g) {
	g.setClip(0, 0, width, height);
	drawFonGame(g);
	drawMap(g);
	// Blocks are drawn in three passes after the map so the layers stack in order.
	drawBlocks(g, 0);
	drawBlocks(g, 1);
	drawBlocks(g, 2);
	drawParticles(g);
	drawHud(g);
	drawBonusInfo(g);
	drawResult(g);
	// Softkeys are left off while any overlay is open.
	if(console || bSovetu || bMessage || bListSendOnlineServer) return;
	if(bResult) drawSoftkeys(g, 0, 3);
	else drawSoftkeys(g, 3, 2);
    }

    private void drawZasvetka(Graphics g) {
	final int X = getMapX();
	final int Y = getMapY();
	for(int i = 0; i < aZasvetka; i++) drawZasvetka2(g, i, X, Y);
    }

    private void drawZasvetka2(Graphics g, int i, int X, int Y) {
	final int ind = 2;
	g.setColor(0xff0000);
	final int[] z = zasvetka[i];
	int x = X + z[0];
	// z[3] lifts the mark; z[2] picks the image and the layout, 0 running along x and anything
	// else along y.
	int y = z[1] + Y - z[3];
	// z[7] counts down the flash; the frame shown is aZasvetkaFlash - z[7].
	if(z[7] > 0)
	    drawMathSprite(g, zasvetkaImg[z[2]], zasvetkaConstr[z[2]], aZasvetkaFlash - z[7],
		x, y, Graphics.LEFT|Graphics.TOP);
	if(z[2] == 0) {
	    x += zasvetkaDX >> 1;
	    y += CELL_H;
	} else {
	    x += CELL_W;
	    y += zasvetkaDY >> 1;
	}
	x -= zasvetkaW[ind] >> 1;
	y -= zasvetkaH[ind] >> 1;
	// Three dots, each centred on its point and spaced by zasvetkaDX or zasvetkaDY.
	for(int k = 0; k < 3; k++) {
	    drawMathSprite(g, zasvetkaImg[ind], zasvetkaConstr[ind], z[6],
		x, y, Graphics.LEFT|Graphics.TOP);
	    if(z[2] == 0) x += zasvetkaDX;
	    else y += zasvetkaDY;
	}
    }

    private void loadZasvetkaImages() {
	zasvetkaImg = new Image[aZasvetkaImg];
	zasvetkaConstr = new int[aZasvetkaImg][];
	zasvetkaW = new int[aZasvetkaImg];
	zasvetkaH = new int[aZasvetkaImg];
	zasvetkaAW = new int[aZasvetkaImg];
	zasvetkaAH = new int[aZasvetkaImg];
	zasvetkaAmount = new int[aZasvetkaImg];
	for(int i = 0; i < aZasvetkaImg; i++) {
	    // Every strip is three frames side by side in one row.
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
}
