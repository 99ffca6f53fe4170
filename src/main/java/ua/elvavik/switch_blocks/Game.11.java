package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
    static boolean gorizontal_screen = false;
    static boolean CHEAT_ALL_LEVELS;
    static boolean vibra_s;
    static MyFont[] fnt;
    // font used
    static byte F_MAIN, F_BIG, F_BLUE;
    // levels
    private boolean bSelTitle;
    static int[][] selBlockImageX, selBlockImageY;// positions
    private boolean[] levelOpen;

    // constr for stars
    private int[] selStarConstr;
    private Image selStarInfoImg;
    private int[] selStarInfoImgConstr;
    private boolean bSelPage;
    static Image[] selPageImg;
    private int select_level_piano_x, select_level_piano_dir, select_level_piano_w;
    private int select_all_star;
    static int maxLevel;// max level amount
    // levels on location
    static int aLevelOnLocation = 9;
    static int maxLocation;
    private static int width, width2, height;
    private int[] selPageConstr;
    static int key = 0;
    // for mouse
    static int x_pnt, x_pnt_prs;
    static boolean a_pnt = false;
    private Image[] cufruImg;
    static Image selStarImg;
    private int selStarH;
    public static String[][] str;
    // anim
    private int c_sel_star_anim_speed;
    private int slStarAppear;
    public int softH;
    int count;

    static byte pack;
    private final void loadSelBlockImage(boolean all) {
        int selBlockImageAmount = 4;
        int nFnt = fnt[F_MAIN].getHeight();
        // Default block size is three font heights, used when the images are not loaded.
        selBlockImageW = nFnt + (nFnt << 1);
        selBlockImageH = selBlockImageW;
        if (!isCannotTryLoadToHeap()) {
            String file = "knp_l";
            // The array always holds 4 slots. Without all, the locked images 2 and 3 stay null,
            // and drawSelBlock2 then draws drawPunktMenu instead.
            selBlockImg = new Image[4];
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
                // Image 1, the active open block, sets the block sizes. The cell height gets an
                // extra eighth and knImgH an extra quarter, e.g. 64 gives 72 and 80.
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

    private final void selBlockMove(int dx, int dy) {
        if (select_level_piano_x <= 0) {
            if (dy != 0) {
                // Steps one row at a time. A step that leaves the grid is undone and stops the
                // loop, so the selection stays on the last valid row.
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
                        // selBlockMoveLoc already moved selSubLevel one row width back. Adding dx
                        // lands on the opposite edge of the same row. With selA_W = 3, right sub 2
                        // becomes 2 - 3 + 1 = 0, and left sub 3 becomes 3 + 3 - 1 = 5.
                        selSubLevel += dx;
                    }
                } else {
                    selSubLevel += dx;
                }
            }
            // The last location may be partly filled. Clamp to its last level, e.g. maxLevel = 20
            // and 9 per location give location 2 only subs 0..1.
            if (selSubLevel >= maxLevel - selLocation * aLevelOnLocation) {
                selSubLevel = maxLevel - (selLocation * aLevelOnLocation) - 1;
            }
        }
    }

    private final boolean selBlockMoveLoc(int dl) {
        if (!(((dl >= 0 || selLocation > 0) &&
                (dl <= 0 || selLocation < maxLocation - 1)))) {
            return false;
        }
        selLocation += dl;
        selSubLevel -= selA_W * dl;
        // Starts a full-width slide toward the old location.
        select_level_piano_x = select_level_piano_w;
        select_level_piano_dir = -dl;
        return true;
    }

    // select level
    private int selA_W, selA_H;
    private int selDY;
    static int selLocation, selSubLevel;// level on page
    private int selTitleY;
    private int selPageY, selPageH, selPageImgH, selPageImgW;
    private int selStarInfoDX, selStarInfoPaddX, selStarInfoPaddY, selStarInfoH, selStarInfoY, selStarInfoW, selStarInfoImgH, selStarInfoImgW;
    private int selTitleH;
    private int selStarW;
    private float selTitleMove;
    private int selStarBlink;
    private int selLevBlockPadd;
    public Image[] selBlockImg;

    public int[] labelH;
    public Image[] labelImg;
    public int punktImgH;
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
            if(isLabelLoaded(5)) {
                selTitleH=labelH[5];
            }
        }

        loadSelPageImage();

        int avail = height - selStarInfoH - selTitleH - selPoleH - selPageH;
        // The shift binds after the addition, so a row is added only when the spare height exceeds
        // two block rows with gaps. This is done at most twice, so selA_H ends between 2 and 4.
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

        // The spare height is split into nBlocks equal gaps. The title is dropped first and then
        // the page indicator, each removing one gap. There is no further fallback after that.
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
        // The page indicator is hidden if it would reach the softkey area.
        if (selPageY + selPageH >= height - softH) {
            bSelPage = false;
        }

        if (!bSelPage) {
            selPageH = 0;
        }

        selStarInfoY = selPageY + (selPageH == 0 ? 0 : selPageH + selDY);
        // The title starts shifted up by its own bottom edge. mathSelectLevel brings this offset
        // to 0, so the title slides in.
        selTitleMove = (float) selTitleY + selTitleH;

        initSelBlocksPosition(selA_W, selA_H);
    }

    private final void disposeSelectLevelImages() {
        selPageImg = null;
        selStarImg = null;
        selStarInfoImg = null;
        selBlockImg = null;
        cufruImg = null;
    }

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

    private final void loadSelStarInfoImage() {
        if (!isCannotTryLoadToHeap()) {
            String file = "star_vibor_lvl_niz";
            try {
                selStarInfoImg = Uni.createImage(file);
            } catch (OutOfMemoryError e) {
                setSmallHeap();
            }
            // The frame layout is computed only once, even if the image is loaded again.
            if (selStarInfoImg != null && selStarInfoImgConstr == null) {
                selStarInfoImgConstr = createMathConstr(selStarInfoImg,
                        selStarInfoImgAW, selStarInfoImgAH);
                selStarInfoImgW = selStarInfoImgConstr[0];
                selStarInfoImgH = selStarInfoImgConstr[1];
            }
        }
    }

    private void initSelBlockImage() {
        int htitle = fnt[F_MAIN].getHeight();
        int nFnt = htitle;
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
        // Adds a column if one more block plus a gap still fits.
        if (selPoleW < width - (selBlockImageW + selBlockImgDX)) {
            selA_W++;
            setPoleW();
        }
        setPoleH();

        if (selPoleW > width) {
            // Shrinks the gap so all columns fit the width. selA_W is at least 3 here, so the
            // divisor is never 0.
            selBlockImgDX = (width - selBlockImageW * selA_W) / (selA_W - 1);
            setPoleW();
        }
        if (selPoleH > height - softH - nFnt) {
            // selA_H is at least 2 here, so the divisor is never 0.
            selBlockImgDY = (height - softH - nFnt - selBlockImageH * selA_H) / (selA_H - 1);
            setPoleH();
        }
    }
    // poles

    static int selBlockImageW, selBlockImageH;
    static int selPoleW, selPoleH;
    static int selPoleX, selPoleY;
    static int selBlockImgDX, selBlockImgDY;

    private void initSelBlocksPosition(int a_w, int a_h) {
        // The grid size may have changed, so levels per location and the location count are
        // recomputed. The count is rounded up: 20 levels at 3x3 give 3 locations.
        aLevelOnLocation = a_w * a_h;
        maxLocation = maxLevel / aLevelOnLocation;
        if (maxLevel % aLevelOnLocation != 0) {
            maxLocation++;
        }
        selBlockImageX = new int[maxLocation][];
        selBlockImageY = new int[maxLocation][];

        // pole positions
        selPoleX = (width - selPoleW) >> 1;

        // X is the centre of the first block in screen coordinates. Y is the centre relative to
        // the pole top; selPoleY is added when drawing.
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

    private void setPoleW() {
        // n blocks with n-1 gaps, e.g. block 40, gap 10, 3 columns give 50 * 3 - 10 = 140.
        selPoleW = ((selBlockImageW + selBlockImgDX) * selA_W) - selBlockImgDX;
    }

    private void setPoleH() {
        selPoleH = ((selBlockImageH + selBlockImgDY) * selA_H) - selBlockImgDY;
    }

    private void loadSelPageImage() {
        if (!isCannotTryLoadToHeap()) {
            String file = "prokrutka_";
            int selPageImgAmount = 2;
            selPageImg = new Image[selPageImgAmount];
            for (int i = 0; i < selPageImgAmount; i++) {
                try {
                    selPageImg[i] = Uni.createImage(
                            new StringBuilder(String.valueOf(file)).append(i + 1).toString());
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                    setSmallHeap();
                }
                // The layout comes from the first loaded page image and is also used for the
                // second.
                if (selPageImg[i] != null && selPageConstr == null) {
                    selPageConstr = createMathConstr(selPageImg[i], selPageImgAW, selPageImgAH);
                    selPageImgW = selPageConstr[0];
                    selPageImgH = selPageConstr[1];
                }
            }
            // The indicator height is 1.25 image heights. If loading is skipped, the previous
            // selPageH is kept.
            selPageH = selPageImgH;
            selPageH += (selPageImgH >> 2);
            return;
        }
    }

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
        drawSoftkeys(g, 0, 3);
    }

    private final void drawSelTitle(Graphics g) {

        if (!bSelTitle) {
            return;
        }
        final int nFnt = getNumFont(F_BLUE);
        int x = width2;
        int y = selTitleY + (selTitleH >> 1) - (int) selTitleMove;
        if(isLabelLoaded(5)) {
            g.drawImage(labelImg[5], x, y, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            fnt[nFnt].drawString(g, str[13][0], x, y, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    private String selStarInfoTxt;

    private void initSelStarInfo() {
        selStarInfoTxt = "" + select_all_star;

        // Uses the animated info image if it is loaded, otherwise the plain star sprite.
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

        // Spacing derives from half a digit width, e.g. digit 8 gives DX 4, PaddX 16, PaddY 8.
        selStarInfoDX = fnt[F_MAIN].stringWidth("0") >> 1;
        selStarInfoPaddX = selStarInfoDX << 2;
        selStarInfoPaddY = selStarInfoDX << 1;

        selStarInfoW = selStarInfoDX + w_pic + w_info;
        selStarInfoW += (selStarInfoPaddX << 1);
        selStarInfoH += (selStarInfoPaddY << 1);

    }

    private void mathSelectLevel(long dt) {
        if (select_level_piano_x > 0) {
            // The slide step is an eighth of the width, at least 1, so the slide always reaches 0.
            int part = width >> 3;
            if (part < 1) {
                part = 1;
            }
            select_level_piano_x -= part;
        }

        mathSelStarInfo();
        if (selTitleH > 0 && selTitleMove > 0.0f) {
            // The product is computed in long and then divided as integers before the float
            // conversion, e.g. 30 * 40 / 300 = 4.
            float D = selTitleH * dt / 300;
            selTitleMove = piano(selTitleMove, 0.0f, D);
        }

        if (selStarBlink > 0) {
            selStarBlink--;
        }
    }

    private void mathSelStarInfo() {
        c_sel_star_anim_speed++;
        int speed = 2;
        if (c_sel_star_anim_speed >= speed) {
            c_sel_star_anim_speed = 0;
            c_sel_star_anim++;
            // Advances one animation frame every 2 ticks and wraps at selStarInfoImgAmount.
            if (c_sel_star_anim >= selStarInfoImgAmount) {
                c_sel_star_anim = 0;
            }
        }

        slStarAppear = pianoDecrement(slStarAppear, 2, 0);
    }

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
        // The row is ww = n * W + (n - 1) * dx wide. With W = 8, dx = 2 and 3 pages, ww = 28 and
        // the centres are width2-10, width2 and width2+10.
        int X = width2 - ((ww - selPageImgW) >> 1);
        for (int i = 0; i < a_pages; i++) {
            int num = (i == c_page) ? 1 : 0;

            // The current page uses image 1, and its three frames are spread half an image height
            // apart instead of a quarter.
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
     * Zero-based global level, equal to selLocation * aLevelOnLocation + selSubLevel.
     */
    static int getSelectLevel() {
        int c_level = 0;
        for (int i = 0; i < selLocation; i++) {
            c_level += aLevelOnLocation;
        }
        return c_level + selSubLevel;
    }

    private final void drawSelBlock(Graphics g) {
        // clip
        g.setClip(0, 0, width, height);
        // get x_pnt
        int t_x = 0;
        if (test_pnt(0, selPoleY, width, selPoleH)) {
            if (select_level_piano_x <= 0) {
                // A positive value means the finger moved left, toward the next location. At the
                // first or last location, a drag past the end is zeroed.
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
        // A drag past a quarter of select_level_piano_w commits the page change and clears a_pnt.
        // The slide then continues from the distance still left.
        if (Uni.abs(t_x) > select_level_piano_w >> 2) {
            select_level_piano_x = select_level_piano_w - Uni.abs(t_x);
            int t_location = selLocation;
            if (t_x > 0) {
                select_level_piano_dir = -1;
                selLocation++;
            } else {
                select_level_piano_dir = +1;
                selLocation--;
            }
            t_x = 0;
            a_pnt = false;
        }
        // calc
        int piano_x;
        int piano_dir;
        // Drags under width/32 leave the pages still.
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
        // The current location and its neighbour are drawn select_level_piano_w apart, both
        // shifted by piano_x.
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
            // Image index: 0 open, 1 open and selected, 2 locked, 3 locked and selected.
            boolean lock = CHEAT_ALL_LEVELS || levelOpen[c_level] ? false : true;
            // Compares only the slot, so during a slide the same slot on the neighbouring page is
            // also drawn selected.
            boolean active = i == selSubLevel ? true : false;
            int i_img;
            if (lock) {
                i_img = active ? 3 : 2;
            } else {
                i_img = active ? 1 : 0;
            }

            int cufru_h = getCufruH(0);
            int hh = cufru_h + selStarH;
            int D = sbiActiveH - hh;
            int d_H = D - (selLevBlockPadd << 1);
            // About 5/16 of the spare height. With sbiActiveH 64, text plus star 30 and padding 2:
            // D = 34, d_H = 30, dh = 7 + 1 = 8.
            int dh = (d_H >> 2) + (d_H >> 4);
            // block
            y += (selBlockImageH >> 1) - sbiActiveH;
            int h_block = sbiActiveH;
            if (selBlockImg == null || selBlockImg[i_img] == null) {
                drawPunktMenu(g, x, y, selBlockImageW, selBlockImageH,
                        (i_img == 1 ? true : false));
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

                    // Open blocks rise by h_block, a quarter when selected and an eighth
                    // otherwise. Text, hit box and stars move up with them.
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
                key = 53;// key '5' selects the level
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

    private final void drawSelStars(Graphics g, int xx, int yy, int a_stars, int max_w) {
        int max_star = 3;
        // dx
        int ww = 0;
        for (int j = max_star - 1; j >= 0; j--) {
            ww += selStarW;
        }
        // Three stars share the block width, and the gap is a quarter of the space left. With
        // width 64, star 14 and padding 2: gap 4, row 50, first centre xx - 18.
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
            // Frame 0 is an earned star and frame 1 an empty one.
            int i1 = i < a_stars ? 0 : 1;
            drawMathSprite(g, selStarImg, selStarConstr, i1, x_star, y_star, Graphics.VCENTER | Graphics.HCENTER);
            x_star += (selStarW + dw);
        }
    }

    private int selStarAW, selStarAH, sbiActiveAW, sbiActiveAH, selStarInfoImgAW, selStarInfoImgAH, selPageImgAW, selPageImgAH;
    private int selStarInfoImgAmount, c_sel_star_anim;
    public int sbiActiveW, sbiActiveH, knImgW, knImgH;
    private int[] sbiActiveConstr;
}
