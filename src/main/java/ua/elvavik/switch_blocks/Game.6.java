package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
    private static int height;
    private static int width;
    private static int width2;
    public static boolean menu;
    public static boolean console;

    static MyFont[] fnt;
    static byte F_MAIN;
    static byte F_BLUE;

    static byte pack;
    static int CELL_W;
    static boolean CHEAT_ALL_LEVELS;
    static int aResultStars = 3;
    static int aResultLevelFullStars;

    private Image starExpImg;
    private int[] starExpImgConstr;
    private int starExpImgAmount;

    private Image[] starBigImg;
    private int starBigImgW;
    private int starBigImgH;

    public Image[] labelImg;
    public int[] labelW;
    public int[] labelH;

    static boolean bWin;
    static boolean bSovetu;
    private boolean bMessage;

    private String resTxt;

    private boolean bResBonus;
    private int aBonus;

    private float icoMainMenuMoveX;
    private float icoMainMenuMoveY;
    private int icoMainMenuEnterH;
    private boolean bPressedIcoMenu;

    static int key = 0;
    static boolean obrob_pnt = false;
    static boolean vibra_s;

    static int cGame;

    private int[] zasvetkaAmount;
    private int aZasvetka;
    private int[][] zasvetka;

    static boolean bListSendOnlineServer;
    public static byte paintItem;
    public static String[][] str;

    private Image[] soft;
    public int softW;
    public int softH;
    private int softPad;
    static boolean b_without_soft = false;
    static int soft_shift_x;
    static int soft_shift_y;
    static int[] c_soft_flash = new int[2];
    static int c_soft_flash_delta;

    private int[] listFonConstr;
    private Image listFonImg;
    public int listFonW;
    public int listFonH;
    public int listFonH3;

    private int[] resultStarAppear;

    private int itemResult;
    static boolean bResult;
    private int itemResultMax;
    public static boolean bWithAlpha = true;
    private boolean[] levelOpen;
    static int maxLevel;
    static int curLevel;

    static int rm_a_period;
    static int rm_max_period;
    static int rm_x;
    static int rm_y;

    static int yLoaderRed;

    private int[] sortBlocks;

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
    public int knImgW;
    public int knImgH;

    public final void drawPoluFon(Graphics g, int x, int y, int w, int h) {
        if (listFonImg != null) {
                int cw = listFonW;
                int ch = listFonH;
                // The frame is drawn in two halves with separate clips, so top corner and edge
                // tiles cannot spill past the middle when h is less than twice the tile height.
                // With h 41 the top half gets 20 rows and the bottom 21.
                g.setClip(x, y, w, h >> 1);
                drawMathSprite(g, listFonImg, listFonConstr, 0, x, y, Graphics.TOP | Graphics.LEFT);
                drawMathSprite(g, listFonImg, listFonConstr, 2, x + w - cw, y, Graphics.TOP | Graphics.LEFT);
                g.setClip(x, y + (h >> 1), w, h - (h >> 1));
                drawMathSprite(g, listFonImg, listFonConstr, 3, x, y + h - ch, Graphics.TOP | Graphics.LEFT);
                drawMathSprite(g, listFonImg, listFonConstr, 5, x + w - cw, y + h - ch, Graphics.TOP | Graphics.LEFT);
                g.setClip(x + cw, y, w - (cw << 1), h >> 1);
                // The last tile may run past the right corner; the clip set above trims it.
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
            // Pack 2 gets an opaque centre; other packs blend the same colour at alpha 0xb2.
            if (pack == 2) {
                    g.setColor(0x00baff);
                    g.fillRect(x + cw, y + ch, w - (cw << 1), h - (ch << 1));
                } else {
                    fillRect(g, x + cw, y + ch, w - (cw << 1), h - (ch << 1), 0x00baff, 0xb2);
                }
        } else {
            // Without the frame image the whole area is one translucent fill.
            fillRect(g, x, y, w, h, 0x00baff, 0xb2);
        }
        // The clip is always left at the full screen, not at the caller's clip.
        g.setClip(0, 0, width, height);
    }
    
    private void loadListFonImage() {
        // The frame image is only loaded when alpha drawing is on.
        if (bWithAlpha) {
            try {
                listFonImg = Uni.createImage("podlozhka");
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            // Failures above are swallowed, leaving listFonImg null so drawPoluFon falls back to a
            // plain fill. The sprite table is built only once; its first two entries serve as tile
            // width and height.
            if (listFonImg != null && listFonConstr == null) {
                listFonConstr = createMathConstr(listFonImg, 9, 1);
                listFonW = listFonConstr[0];
                listFonH = listFonConstr[1];
                listFonH3 = listFonH / 3;
            }
        }
    }
    
    /**
     * Intersects the rectangle with the old clip and applies the result. Returns false and leaves
     * the clip untouched when nothing remains or the rectangle lies wholly off screen. Example: x
     * -5, w 20 against an old clip spanning 0..10 becomes x 0, w 10.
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
     * Loads "soft-knp" and then "soft-knp1". An out-of-memory error marks the heap as small and
     * stops further loading; other failures just leave the slot null.
     */
    private final void loadSoftImages() {
        if (!isCannotTryLoadToHeap()) {
            if (soft == null)
                soft = new Image[2];
            String file = "soft-knp";
            for (int i = 0; i < 2; i++) {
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
                        // The sheet holds five softkey frames side by side, so a 200 px wide image
                        // gives softW 40.
                        softW = soft[i].getWidth() / 5;
                        softH = soft[i].getHeight();
                    }
                }
            }
        }
    }
    
    public final void drawSoftkeys(Graphics g, int soft_1, int soft_2) {
    	if(!b_without_soft)
    	{
        // The caller's clip is saved here and restored at the end.
        int clpx = g.getClipX();
        int clpy = g.getClipY();
        int clpw = g.getClipWidth();
        int clph = g.getClipHeight();
        soft_shift_y = pianoDecrement(soft_shift_y, 2, 0);
        soft_shift_x = pianoDecrement(soft_shift_x, 2, 0);
        g.setClip(0, 0, width, height);
        
        int y = height - softH - softPad;
        // On screen 2 outside the result window, with no record entry live, the softkeys move to
        // the top edge.
        if (paintItem == 2 && !bResult && !MyRecords.recordLive()) {
            y = 0;
        }
        
        int num = soft_1;
        if (num >= 0) {
            int i_img = getSoftkeyImgIndex(0);
            final int dy;
            // While the key flashes with a positive frame index it is drawn softH/8 lower.
            if (i_img > 0) {
                dy = (softH >> 3);
            } else {
                dy = 0;
            }
            i_img = 0;
            if (soft != null && soft[i_img] != null) {
                int cx = 0;
                // cx ends as num*softW. The image is drawn shifted left by it inside a one-frame
                // clip, so only frame num shows.
                for (int i = 0; i < num; ++i) {
                    cx += softW;
                }
                final int xx = softPad - getReal(soft_shift_x);
                final int yy = y + dy + getReal(soft_shift_y);
                g.setClip(xx, yy, softW, softH);
                g.drawImage(soft[i_img], xx - cx, yy, Graphics.TOP | Graphics.LEFT);
            } else {
                // Without the image the label is drawn as text on a filled box 10 px larger than
                // the string. Screen 3 uses its own pair of labels.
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
            // A touch anywhere in a box twice the softkey size, starting softH above y, counts as
            // the left softkey, key -6.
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
            // Same for the right softkey, key -7, with the box flush to the right edge.
            if (test_pnt_clik(width - (softW << 1), y - softH, softW << 1, softH << 1)) {
                key = -7;
                vibra_s = true;
                obrob_pnt();
            }
        }
        g.setClip(clpx, clpy, clpw, clph);
      }
    }
    
    private final int getSoftkeyImgIndex(int side) {
        int v = c_soft_flash[side];
        int dir = 1;
        int index = 0;
        // Each pass uses up one c_soft_flash_delta of the remaining flash time, so
        // c_soft_flash_delta must be positive whenever a flash is active or this loop never ends.
        // The index climbs by one per pass and turns back on reaching 2. With 210 left and a delta
        // of 105 it goes to 1, then to 2, which turns back to 0.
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
     * Counts flash time down by the frame duration and clamps it at 0.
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
    
    void pressSoftkey2(int key) {
        if (isIcoMenu() && !console) {
            switch (key) {
                case -6:
                case -5:
                case -2:
                case 53:
                case 56:
                    bPressedIcoMenu = true;
                    final long ts = System.currentTimeMillis();
                    long tp = ts;
                    // This loop blocks the caller and repaints through screen() until
                    // icoMainMenuMoveY equals icoMainMenuEnterH exactly, so piano must land on its
                    // target and not just approach it. X is brought back to 0 before Y starts
                    // moving.
                    while (icoMainMenuMoveY != icoMainMenuEnterH) {
                        final long tc = System.currentTimeMillis();
                        // Speed is CELL_W pixels per 200 ms. With CELL_W 40 that is 0.2 px per ms,
                        // about 1.4 px per 7 ms sleep.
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
                case 35:
                case 54:
                    i = 1;
                    break;
                case -6:
                case -5:
                case -3:
                case 42:
                case 52:
                case 53:
                    // On screen 10 the confirm keys flash the right softkey unless an online send
                    // is in progress.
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
                    // A hint or message on screen 10 always flashes the left softkey.
                    if (bSovetu || bMessage) {
                        i = 0;
                    }
                    break;
            }
            c_soft_flash[i] = 210;
            // Screen 2's left softkey outside the result window does not block. Its flash stays
            // set and decays through math. Everywhere else the call blocks about 210 ms while the
            // flash plays, then clears it.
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
    
    private void mathResultStars() {
        if (rm_a_period >= 1) {
            for (int i = 0; i < aResultStars; ++i) {
                // The counter keeps falling below zero after this. drawBigStars uses the negated
                // value as the explosion frame, so the sound fires once, on the frame the star
                // appears.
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
            case 0:
                s = "win";
                break;
            case 1:
                s = "lose";
                break;
            case 2:
                s = "load";
                break;
            case 3:
                s = "help";
                break;
            case 4:
                s = "about";
                break;
            case 5:
                s = "level";
                break;
            case 6:
                s = "score";
                break;
            case 7:
                s = "statistic";
                break;
            default:
                s = null;
        }
        return s;
    }
    
    /**
     * Label slots 0..7 match the names in getLabelFileName. A failed load leaves the slot null,
     * and drawResult then prints text instead.
     */
    private void loadLabelImages(int p_item, int type) {
        if (labelImg == null) {
            labelImg = new Image[8];
            labelW = new int[8];
            labelH = new int[8];
        }
        int a = 0;
        int[] arr = new int[8];
        switch (p_item) {
            case 1:
                arr[a++] = 3;
                arr[a++] = 4;
                break;
            case 2:
                arr[a++] = 0;
                break;
            case 5:
                arr[a++] = 2;
                break;
            case 6:
                arr[a++] = 5;
                break;
            case 9:
                arr[a++] = 7;
                break;
            default:
                if (type == 1) {
                    arr[a++] = 6;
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
    
    private final void drawResult(Graphics g) {
        if (bResult && !bListSendOnlineServer) {
            final int nFnt = getNumFont(F_BLUE);
            int x = resX;
            int y = resY;
            // The label is centred on the panel's top edge, so the panel starts half a label lower
            // and is shortened by the same amount.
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
            // With a bonus the panel is split into a main part and a strip of height h_bonus at
            // the bottom for the bonus line.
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
            // The heading appears only after rm_a_period reaches rm_max_period.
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
                y += rm_y;
                y += h_bonus >> 1;
                final String s = "+" + aBonus + " " + str[7][0];
                fnt[nFnt].drawString(g, s, x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
    
    private final void drawResultMenu(Graphics g, int x, int y, int dh) {
        final int nFnt = F_MAIN;
        final int fontH = fnt[nFnt].getHeight();
        final int dw = (knImgW >> 2);
        int w = -dw;
        final int a = itemResultMax;
        int ind_active = 0;
        int i_str = 6;
        // Without icon images the items are listed vertically as text, one resHH+resDH step apart.
        if (!isIcoMenuImageLoaded()) {
            // Text menu
            int i = y + resDH;
            int xx = x;
            for (int i1 = 0; i1 < a; ++i1) {
                int ind = getIcoMenuIndex(i1);
                if (i1 == itemResult) {
                }
                drawPunktMenu(g, xx, i, resTextW, resHH, i1 == itemResult);
                fnt[nFnt].drawString(g, str[i_str][ind], xx, i, Graphics.HCENTER | Graphics.VCENTER);
                i += resHH + resDH;
            }
            return;
        }
        // Graphical menu
        for (int i = a - 1; i >= 0; --i) {
            w += knImgW + dw;
        }
        final int X = x;
        int i1 = x;
        i1 -= (w - knImgW) >> 1;
        for (int i = 0; i < a; ++i) {
            final int ind = getIcoMenuIndex(i);
            if (i == itemResult) {
                ind_active = ind;
            }
            final int xx = i1 - ((knImgW + dw) >> 1);
            final int yy = y - (knImgH >> 1) - dh;
            // Each icon's touch area is widened by the gap and by dh above and below. Touching it
            // selects the item and issues key -6.
            if (test_pnt_prs(xx, yy, knImgW + dw, knImgH + (dh << 1))) {
                itemResult = i;
                key = -6;
                vibra_s = true;
            }
            drawKnImg(g, ind, i1, y, i == itemResult);
            i1 += knImgW + dw;
        }
        // The caption of the selected item goes under the row.
        final int i2 = y + knImgH + resDH + (fontH >> 1);
        fnt[nFnt].drawString(g, str[i_str][ind_active], X, i2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    private int getIcoMenuIndex(int i) {
        int ind = 0;
        switch (i) {
            case 0:
                ind = 13;
                break;
            case 1:
                ind = 14;
                break;
            case 2:
                // Slot 2 offers entry 0 only after a win when a next level exists and is open or
                // all levels are unlocked; otherwise it offers entry 12.
                if (!bWin) {
                    ind = 12;
                } else if (curLevel + 1 < maxLevel &&
                        (levelOpen[curLevel + 1] || CHEAT_ALL_LEVELS)) {
                    ind = 0;
                } else {
                    ind = 12;
                }
                break;
            case 3:
                ind = 12;
                break;
        }
        return ind;
    }
    
    /**
     * Lays out stars like the result menu, with gaps of starBigImgW/8. Returns y moved down by one
     * star height, or y unchanged when either star image is missing.
     */
    private int drawBigStars(Graphics g, int x, int y) {
        if (starBigImg != null && starBigImg[0] != null && starBigImg[1] != null) {
            final int d = starBigImgW >> 3;
            int ww = -d;
            int i;
            for (i = 0; i < aResultStars; ++i) {
                ww += starBigImgW + d;
            }
            int i1 = x;
            i1 -= (ww - starBigImgW) >> 1;
            y += starBigImgH >> 1;
            for (i = 0; i < aResultStars; ++i) {
                final int yy = y;
                // The first aResultLevelFullStars stars use the full-star image, the rest the
                // empty one.
                final int sp = i < aResultLevelFullStars ? 1 : 0;
                final boolean b_draw_exp = sp == 1;
                if (resultStarAppear[i] <= 0) {
                    g.drawImage(starBigImg[sp], i1, yy, Graphics.HCENTER | Graphics.VCENTER);
                    if (starExpImg != null && resultStarAppear[i] <= 0 && b_draw_exp) {
                        // A counter of -3 shows explosion frame 3. After starExpImgAmount frames
                        // only the static star remains. Only full stars get the explosion.
                        int spr = -resultStarAppear[i];
                        if (spr < starExpImgAmount) {
                            drawMathSprite(g, starExpImg, starExpImgConstr, spr, i1, yy,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                i1 += starBigImgW + d;
            }
            y += starBigImgH >> 1;
            return y;
        }
        return y;
    }
    
    private final void drawWaitFormat(Graphics g, String s) {
        final int fontH = fnt[F_MAIN].getHeight();
        final int d = fontH >> 1;
        final int x = 0;
        // The band is about two font heights tall and centred on a quarter of the screen height.
        // With fontH 13, d is 6 and h is 25. Its bottom edge is kept in yLoaderRed.
        final int h = fontH + (d << 1);
        final int y = (height >> 2) - (h >> 1);
        yLoaderRed = y + h;
        final int w = width;
        fillRect(g, x, y, w, h, 0x00baff, 0xc0);
        fnt[F_MAIN].drawString(g, s, width2, y + d + fnt[F_MAIN].getHeight(), Graphics.BOTTOM
                | Graphics.HCENTER);
    }
    
    /**
     * Nothing advances while a menu or the console is open. Once bResult is set only the result
     * animations run, and the game steps are skipped.
     */
    private final void math(int t_frame) {
        if (!menu && !console) {
            ++cGame;
            mathSoftkeyFlash2(t_frame);
            if (bResult) {
                mathResultStars();
                mathRandomSmoothMove(t_frame);
            } else {
                final int i = (int) mathTime();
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
    
    private void mathZasvetka() {
        for (int i = 0; i < aZasvetka; ++i) {
            final int[] z = zasvetka[i];
            // advance the animation frame and count down the lifetime
            if (++z[6] >= zasvetkaAmount[z[2]])
                z[6] = 0;
            // The lifetime stops at 0 and never goes negative.
            if (z[7] > 0)
                --z[7];
        }
    }
    
}
