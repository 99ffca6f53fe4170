package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {

    static byte F_MAIN;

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

        /**
         * SPRITE, TYPE, INDEX, X, Y, XP, YP, DRAWED and the zasvIndex entries are kept across
         * reset.
         */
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

    static int key = 0;
    public static byte paintItem;
    static int arrMoveOffset;
    //**strings
    public static String[][] str;
    static MyFont[] fnt;
    private static int width2;
    static long ldrTimer;
    private static int height2;
    private static int width3;
    private static int width;
    private static int height;
    static boolean bCredit;
    static boolean bSendOnlineServer;
    static boolean bListSendOnlineServer;
    // for cheat******************
    static boolean keyR, keyP;
    static boolean CHEAT_DEBUG;
    static int[] keyCheatCode = new int[5];	// for cheat menu
    static boolean[] listCheat;
    static byte listCh;
    //*****************************
    static int listUserSpeed;
    static int listAutoSpeed;
    static boolean listAutoMove;
    static boolean bListScroll;
    private int barW, barH;
    private int barAW, barAH;
    static int ldrH2;
    static int ldrH;
    static int ldrW;
    static int ldrY;
    static int ldrX;
    static boolean ldrFirstPaint;
    static int ldrIndex;
    static String ldrString;
    static int ldrPaintOld;
    static int ldrPaint;
    static int ldrLineW;
    // scroll variables
    static int lstMaxTextY, lstMinTextY, listTextOffsetY;
    static int scrollWinH;
    static int scrollH;
    static boolean bLoaderRed;
    private float listGetAwayGoal;
    private float listGetAwayCount;
    private boolean bListGetAwayAnim;
    static int scrollY;
    static int scrollCurY;	//**LOAD GRAFIC
    static Image[] ldrBar;
    private Image barImg;
    private int[] barConstr;
    //extra loading
    public Image[] labelImg;
    public int[] labelH;
    private int[] arrLoaderBlockH;
    private int iLoaderBlock;
    static int CELL_W;
    static int ldrProcent;
    static int listTitleMove;
    static int ldrCount;
    private int fl;
    int count;
    int[] keys_cheat;
    static int cArrow;	// arrow animation counter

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

            // This runs before the key switch, so a '5' set by a matched touch code closes the
            // list in the same frame.
            touch_cheat2();

            mathRandomSmoothMove((int) t_frame);
            listTitleMove = pianoDecrement(listTitleMove, 2, 0);

            // SCROLL
            scrollCurY = scrollY;
            if ((lstMaxTextY - lstMinTextY) != 0) {
                // The thumb offset is the text position scaled from the text range onto the track
                // length. For example min 0, max 200, offset 100, track 100 and thumb 20 give 40
                // past scrollY. The check above guards against division by zero when the text has
                // no range.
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
                        // The upward limit also subtracts the auto speed, so holding up can outrun
                        // the automatic scroll by the same five pixels per frame.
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
                        // Only when sending is offered: -7 and '#' decline it and the other
                        // closing keys accept it.
                        if (bListSendOnlineServer) {
                            if (key != -7 && key != '#') {
                                bSendOnlineServer = true;
                            } else {
                                bSendOnlineServer = false;
                            }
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

            // listTextOffsetY is in 1/256 units (8 fractional bits), so the speeds added here are
            // 256 per pixel per frame.
            listTextOffsetY += listUserSpeed + autoSpeed;

            if ((listTextOffsetY >> 8) > preNext) {
                listTextOffsetY = next << 8;
            }
            if ((listTextOffsetY >> 8) < prePrev) {
                listTextOffsetY = prev << 8;
            }

            // User speed fades by 128 per frame toward zero, so one key press of 256 lasts two
            // frames.
            if (listUserSpeed != 0) {
                if (listUserSpeed < 0) {
                    listUserSpeed += 128;
                } else {
                    listUserSpeed -= 128;
                }
            }

            keyP = true;

            // A released key is cleared only after this frame has acted on it.
            if (keyR) {
                key = 0;
                keyR = false;
            }

            screen();

            Uni.timer2(ntime);

        }

        // The closing animation advances height/80 per millisecond. At height 320 and 33 ms frames
        // that is 132 per frame.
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
        // A goal of 0 makes loader() ignore progress.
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
        // Setting this again makes the next loader repaint the full screen.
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
        // The shift applies to the difference, so a width of 240 gives a bar 120 wide at x 60.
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
        // barConstr is built once; later calls keep the first frame sizes.
        if (barImg != null && barConstr == null) {
            barConstr = createMathConstr(barImg, barAW, barAH);
            barW = barConstr[0];
            barH = barConstr[1];
        }

    }

    private final void loader(int addToLoader) {
        // A goal of 0 means no loader is active, and it also avoids dividing by zero below.
        if (ldrCount == 0) {
            return;

        }
        // Progress is clamped to the goal. For example 3 of 12 steps gives ldrProcent 25 and
        // ldrPaint a quarter of ldrW.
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

        // With no goal but a message set, only the message is shown on black.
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
        // Only the frame sizes in barConstr are needed here; the image is dropped straight away.
        barImg = null;

        // Capping half at d keeps the step d / half at 1 or more. For example barH 30 gives d 10,
        // half 6 and step 1. The heights are then 10..16 for indices 0..6, mirrored back as 15..11
        // for indices 7..11.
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
        MyFont fnt =
                Game.fnt[F_MAIN];
        fnt.getHeight();

        g.setColor(0x8dcf);

        boolean b_label = isLabelLoaded(2);

        int yy = (Game.height >> 2);

        int hlabel = 0;
        if (labelH[2] > 0) {
            hlabel = labelH[2];
        } else {
            hlabel = fnt.getHeight();
        }

        // The first frame clears the whole screen and draws the title once, then releases the
        // title image. Later frames repaint only the background below the title.
        if (ldrFirstPaint) {
            g.setClip(0, 0, width, Game.height);
            g.fillRect(0, 0, width, Game.height);

            drawFonGame(g);


            if (b_label) {
                g.drawImage(labelImg[2], width2, yy, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                fnt.drawString(g, str[0][6], width2, yy, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (labelImg != null) {
                labelImg[2] = null;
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

        // Columns go outward from width2 until both sides are more than half a cell past the
        // edges. CELL_W must be positive or xx never grows and the loop never ends.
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
                // On the first pass only j 0 is drawn, so the centre column is not painted twice.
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

        // Starting one height later each frame makes the wave appear to travel.
        iLoaderBlock++;
        if (iLoaderBlock >= arrLoaderBlockH.length) {
            iLoaderBlock = 0;
        }
        yy = Game.height - (Game.height >> 2);

        fnt.drawString(g, proc + "%", width2, yy, Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * keyCheatCode holds the last five keys, oldest first. A match is '#', then one of '2', '7',
     * '8' or '9', then any two keys, then '5'. It sets listCheat[0..3] in that digit order. After
     * the second key listCh is no longer 1, so positions 2 and 3 never change it.
     */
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

    /**
     * The screen is read row by row, so cell numbers run 0..11 and keys_cheat needs at least 12
     * entries. Each touch shifts the history left and appends the new key. It only works while the
     * credits are shown.
     */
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

    /**
     * Rounds toward zero, unlike a plain shift. -300 gives -1 here, while -300 >> 8 gives -2.
     */
    public final int getReal(int x) {
        return (x >= 0) ? x >> 8 : -(((-x) >> 8));

    }

    public final int getReal(int x, int bit) {
        return (x >= 0) ? x >> bit : -(((-x) >> bit));

    }

    /**
     * Compares integer parts using floor shifts, so -1 and 1 count as different.
     */
    public final boolean isFloatDiferent(int a, int b) {
        return (a >> 8) != (b >> 8);

    }

    /**
     * Moves k toward cel by 1/2^amount of the remaining distance. For example k 100, cel 0 and
     * amount 2 give 75. Since getReal rounds toward zero, the step becomes 0 once the distance is
     * under 2^amount. Only the snap within fl of cel then finishes the move.
     */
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

    /**
     * Integer floor square root computed bit by bit. For example 10 gives 3 and 16 gives 4. A
     * negative argument leaves the first loop with one at 0 and returns 0.
     */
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
