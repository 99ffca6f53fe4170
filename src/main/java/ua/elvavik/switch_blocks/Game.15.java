package ua.elvavik.switch_blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import ua.elvavik.FullCanvas;
import ua.elvavik.MyFont;
import ua.elvavik.Uni;

public class Game extends FullCanvas implements Runnable
{
    public static String[][] str;
    static MyFont[] fnt;
    public static boolean sound;
    static int x_pnt;
    static int y_pnt;
    static int x_pnt_prs;
    static int CELL_H;
    static int CELL_W;
    private int mIcoW;
    private int mIcoH;
    private int mIcoAW;
    private int mIcoAH;
    static byte F_BIG;
    static byte F_BLUE;

    // vm[menu][4 + item] holds the index of the item's own entry in vm
    private byte[][] vm;

    private boolean vmConsole;
    private String[] vmStr;
    private int vmX, vmY, vmW, vmH,vmYTop, vmW2,
            vmItemDY,
            vmDinamicH,
            vmItemH;
    private byte vmIndex, vmItem;
    private int dialogueTextD,dialogueTextW,dialogueTextH,dialogueTextMaxW;
    private String dialogue_txt[];
    private byte vmItemCount1,vmItemCount,vmTitleIdx,vmFirstItem;
    private boolean vmRepaintItem;

    private static int width;
    private static int width2;
    private static int height;

    public int softH;
    static int key = 0;
    static boolean obrob_pnt = false;
    static boolean a_pnt = false;
    static boolean pnt_released = false;

    /**
     * Any entry of type 2 counts as the sound item.
     */
    private final boolean isSoundPynktMenu(int item)
    {
        byte itemIndex=vm[vmIndex][4 + item];
        return vm[itemIndex][0]==2;
    }

     private final boolean vmActivePaintItem(int item)
     {
        byte itemIndex=vm[vmIndex][4 + item];
        switch (vm[itemIndex][0])
        {
            // Type 1 keeps its active flag in [2], types 2 and 3 keep it in [3]; any other type is
            // never active.
            case 1: return vm[itemIndex][2]==1;
            case 2:
            case 3: return vm[itemIndex][3]==1;
        }
        return false;
     }

    private final void vmPaintItem(Graphics g,int x, int y, int w, byte item, boolean selected)
    {
        byte strIndex=vmStringIndex(item);
        String text=vmStr[strIndex];
        int NFONT=getNumFont(F_BIG);
        // Plate width is the text width plus deltaItemW on each side, at most vmW.
        int itemW = fnt[NFONT].stringWidth(text) + (deltaItemW << 1);
        if(itemW > vmW) itemW = vmW;
        int itemH = vmItemH;
        drawPunktMenu(g,vmX + vmW2, y + (vmItemH>>1), itemW, itemH, selected);
        fnt[NFONT].getHeight();
        if( strIndex>=0)
            Uni.viv_String_scroll( g, fnt[NFONT], text, (width - itemW) >> 1, y, itemW, vmItemH, selected , vmX + vmW2, y + (vmItemH>>1), 3);

        // A tap on the item selects it and sets a key code as if a number key were pressed.
        // Ordinary items send 53. On the sound item the left half sends 52 while sound is on and
        // 54 otherwise, and the right half always sends 54.
        if (test_pnt_clik(x, y, w, vmItemH) )
        {
            vmItem = item;
            if (isSoundPynktMenu(vmItem))
            {
                if (x_pnt_prs<vmX + vmW2)
                {
                    if (sound) key = 52; else key = 54;
                    vibra_l=true;
                }
                else
                {
                    key = 54; vibra_l=true;
                }
            }
            else
            {
                key = 53; vibra_l=true;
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
        // Counts how many items fit in vmH. Each takes vmItemH plus a gap of vmItemDY, with no gap
        // after the last. With vmItemH 20, vmItemDY 4, vmH 100 and enough items, 4 fit, hh is 92
        // and vmY sits 4 px below vmYTop.
        for (int i=0; hh+difh<=vmHH&&i<allItem;i++)
        {
            hh+=difh;vmItemCount1++;
        }
        vmItemCount=vmItemCount1;
        vmY = vmYTop + ((vmHH-hh)>>1);
        vmDinamicH = hh;
        if (isDialogue())
        {
            // A dialogue centres the list and its text block together on the whole screen,
            // ignoring vmYTop.
            vmY = ((Game.height - (vmDinamicH+dialogueTextH)) >> 1);
        }
        else
        {
            dialogueTextH =0;
        }

        // Scrolls so that a selected item below the visible rows becomes the last visible one.
        if ((vmItem)>=vmItemCount) vmFirstItem=(byte)(vmItem - vmItemCount + 1);
        // Arrows are shown only when some items do not fit.
        if (allItem>vmItemCount)
        {
            bMenuWithArrow = true;
        }
        else
        {
            bMenuWithArrow = false;
        }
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
        // An item index past the end of vm yields its negation instead of a string index; only
        // entries of type 1, 2 or 3 give a string.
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
                // A type 2 entry picks its label by its current value in [2], from the slots
                // starting at [4].
                strIndex=vm[itemIndex][vm[itemIndex][2] + 4];
                break;
            default:
                break;
        }
        return strIndex;
    }

    static int cArrow;
    static boolean vibra_l;
    static int deltaItemW=5;

    static Image[] arrImg;
    static int arrW, arrH, arrMoveOffset, arrAW, arrAH;
    static int[] arrConstr;
    private boolean bMenuWithArrow;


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
            // Images that fail to load stay null; the constraint table comes from the first image
            // that loads and is shared by both.
            if (arrImg[i] != null && arrConstr == null) {
                arrConstr = createMathConstr(arrImg[i], arrAW, arrAH);
                arrW = arrConstr[0];
                arrH = arrConstr[1];
            }
        }
    }


    private final void drawArrow(Graphics g, int type, int x, int y, int color1, int color2, boolean is3d, int length) {
        // With is3d the arrow is pushed 2 px outward for 7 of every 16 cArrow values (low nibble 9
        // to 15), so it bobs.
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
        // A pending arrMoveOffset is applied once, only to the arrow on its side (negative to the
        // up arrow, positive to the down arrow), then cleared. That draw uses the second image and
        // falls back to the first if the second is missing.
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
        // The triangle is built from lines, each 2 px shorter and 1 px nearer the tip, with a
        // color2 line inset 1 px at each end over every line but the base. With length 8 pointing
        // up the lines run x-4..x+4 at y, x-3..x+3 at y-1, x-2..x+2 at y-2 and x-1..x+1 at y-3.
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
                        // The tip line has no width left to inset, so drawing stops.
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
        // The dialogue menus differ between console and other layouts; this list must match the
        // cases in initDialogueText.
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
            // Maps each dialogue menu to its text row in str[5].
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
            // Text wraps at 7/8 of the shorter screen side, so 240 px gives 210.
            int maxW = width < height ? width : height;
            maxW -= maxW>>3;
            String text=str[5][ii];
            dialogue_txt = Uni.uni.sorter( text, fnt[NFONT], maxW, true);
            int fh = fnt[NFONT].getHeight();
            int dix2tx = fnt[NFONT].fsy;

            int sizeW = width - (width >> 2);
            // This counts the lines plus the gaps between them, with no gap after the last. Three
            // lines of height 16 with fsy 2 give 52.
            int sizeH = ((fh + dix2tx) * dialogue_txt.length) - dix2tx;

            dialogueTextMaxW=maxW;
            // Padding on each side is the width of "00" in the dialogue font.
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
        // The subtraction binds before the shift, so this is (width - dialogueTextMaxW) / 2, which
        // centres the box; the box width is dialogueTextMaxW, not dialogueTextW.
        int xRect = width - dialogueTextMaxW >> 1, yRect = yText;

        drawPoluFon(g, xRect, yRect, dialogueTextMaxW, dialogueTextH);

        int hh = -dix2tx;

        int i, tmp_y;
        for (i = 0; i < dialogue_txt.length; i++)
        {
            hh += fh + dix2tx;
        }
        // tmp_y starts at the centre of the first line, so the whole block is centred in the box.
        tmp_y = yRect + (dialogueTextH >> 1) - (hh >> 1) + (fh >> 1);

        for (i = 0; i < dialogue_txt.length; i++)
        {
            fnt[NFONT].drawString(g, dialogue_txt[i], width2, tmp_y, 3 );
            tmp_y += fh + dix2tx;
        }
    }


public int sbiActiveW, sbiActiveH;
private int dIcoMenuMain, icoMainMenuPointX, icoMainMenuEnterH;
private float icoMainMenuMoveX;

    private Image[] blockImg;
    private Image[] or_f;
    public Image[] selBlockImg;

    private final void loadMenuIcoImage()
    {
        if(! isCannotTryLoadToHeap())
        {
            String file_name = "gl_menu_knp";
            try
            {
                mIcoImg = Uni.uni.createImage(file_name);
            }
            catch (Exception e)
            {
            }
            catch (OutOfMemoryError e)
            {
                // After running out of memory the heap is marked small, and this method then skips
                // loading entirely.
                setSmallHeap();
                mIcoImg = null;
            }
            if (mIcoImg != null )
            {
                // The constraint table is built once and kept across reloads.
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
        // The icon menu needs the icon sheet and both selection block images. It is used only for
        // menu 0 on console and for menus 0 and 1 otherwise.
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
        // CELL_W * t_frame / 200 is evaluated in long arithmetic and truncated before it becomes a
        // float: CELL_W 16 and t_frame 40 give 3, not 3.2.
        float vMenuIco = CELL_W * t_frame / 200;
        if (icoMainMenuMoveX != 0)
        {
            icoMainMenuMoveX = piano(icoMainMenuMoveX, 0, vMenuIco);
        }
    }



    private boolean isBlueBlockLoaded()
    {
        return blockImg != null && blockImg[4] != null && blockImg[0] != null;
    }

    private int icoMM_W, icoMM_H, icoMM_Z;
    private boolean bIcoMenuMainTiny, bIcoMenuMainWithOR_F;
    /**
     * Icon size comes from the block cells when the blue block images are loaded. With 16 px cells
     * icoMM_W is 32 and icoMM_H is 36, including a 4 px gap (icoMM_Z), which leaves an enter area
     * of 32.
     */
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
        final int fsy = fnt[NFONT].getHeight();
        int dh_title = fsy >> 1;
        // The menu needs two icon rows, the enter area, half a font line as title gap and one font
        // line: 36+36+32+8+16 = 128 with a 16 px font.
        int h_menu = icoMM_H + icoMM_H + icoMainMenuEnterH + dh_title + fsy;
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
        // The tiny layout, taken when the menu does not fit or the screen is landscape, halves the
        // enter area. This method sets bIcoMenuMainTiny but never clears it.
        if (bIcoMenuMainTiny)
        {
            icoMainMenuEnterH >>= 1;
        }
        h_menu = icoMM_H + icoMM_H + icoMainMenuEnterH + dh_title + fsy;
        final int DD = height - h_menu - softH - topMenuH;
        // If even that does not fit, the top image is dropped and dIcoMenuMain is half the
        // negative leftover; otherwise the leftover is split in thirds.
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
        int frame = 0;
        if (isBlueBlockLoaded())
        {
            // dlinn raises the middle and top parts by half of h; dBlueTo switches the top part
            // from frame 0 to frame 2.
            int vv = (dlinn) ? h >> 1 : 0;
            drawMenuMainBlockImage(g, 6, x, y + h);
            drawMenuMainBlockImage(g, 4, x, y - vv);
            if (dBlueTo)
            {
                frame = 2;
            }
            drawMenuMainBlockImage(g, frame, x, y - h - vv);
        }
        else
        {
            drawSelBlockImage(g, -1, x, y, h, dlinn, dlinn);
        }
    }

    private void drawMenuMainBlockImage(Graphics g, int img, int x, int y)
    {

        // The quadrant frames 7 to 10 form a 2×2-cell image centred on x, with its bottom edge at
        // y.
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
        // ver 0 draws a column of a rows (3 when tiny, 4 otherwise), and the last row also draws
        // one cell below itself.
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

    private Image mIcoImg;
    private int[] mIcoConstr;

    private boolean bPressedIcoMenu;
    private int pointGamePrevX, pointGamePrevY, pointMainMenuY;
    private final void mathPointIcoMenuMain()
    {
        if (bPressedIcoMenu) return;

        // A fresh press anywhere resets the baseline, so the first move is not measured from a
        // stale point.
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
            // Downward movement must be continuous: any step that is not downward clears the sum
            // in pointMainMenuY, and only a total above CELL_H selects.
            if (dify > 0)
            {
                pointMainMenuY += dify;
                if (pointMainMenuY > CELL_H)
                {
                    // Select with key code 53, the MIDP code of the 5 key, and treat the touch as
                    // released.
                    key = 53;
                    pnt_released = true;
                    obrob_pnt();
                    a_pnt = false;
                    
                    int a=vm[vmIndex][2];
                    int d=icoMainMenuPointX;
                    if (d!=0)
                    {
                        int absd=Uni.abs(d);
                    // Each icon width of horizontal offset beyond half an icon moves the selection
                    // one item against the drag direction, wrapping at both ends, and the rest
                    // becomes the slide offset. With icoMM_W 32 and d 50 the selection steps back
                    // twice and d ends at -14.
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
}
