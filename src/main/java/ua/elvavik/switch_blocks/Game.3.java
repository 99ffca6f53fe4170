package ua.elvavik.switch_blocks;

import java.util.Calendar;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {

    static boolean firstLoad;

	int tst_alfamem = -1;
	boolean stpnt = true;
	
	static boolean bSovetu;
	String data_time_txt;
	
    public static boolean PORT_SOUND = true;
      
	private static long sleepTime = 30;
	
	public static boolean bWithAlpha = true;
	
    static boolean demo = false;
    
    static String SiteURL = null;

      public  static boolean console;
      public  static boolean menu;

	static int key = 0;
	
	static int Alpha;

	 static boolean obrob_pnt = false;
	    static boolean gorizontal_screen = false; 
    private static boolean game;

       private static boolean bExitApplication;

    public static boolean bTouchScreen;
    static boolean vibra_l;

    public static String[][] str;
    static String[] listStr;
    static MyFont[] fnt;
    static byte F_MAIN;
    static byte F_BIG;
    static byte F_BLUE;

    static final int[] S__BG;
    static final int[] S__LEV;

    static int[] sprCW;
    static int[] sprCH;
    static Image[] sprImg;

    static int[] iHeroSeconds;
    static int[] iHeroMinutes;

    static int aThemes;
    static int curThemes;
    static int[] arrThemes;

    public static int soundVolume;
    
        static int
                    aLevelOnLocation = 9,
                    CELL_W,
                    CELL_H,
                    BLOCK_HMIN,
                    BLOCK_HMAX,
                    BLOCK_H2,
                    BLOCK_FLY_H,
            	recordPoint,
                    maxLevel,
                    maxLocation,
                    c_soft_flash_delta,
                    soar_amplituda,
                    cPress5,
                    soft_shift_x;
    private static int sizeRMS_Opt;
	private static int width, height;

	private static long timerLogoStart, timerLogoEnd;

	private static long timerStart, timerMath, timeMath, timerPaint, timePaint, timeFrame;
	
    public int[] heroRecord;
    public int[] heroRecordTime;

    private int zasvetkaDX, zasvetkaDY;

    private Block[] BLOCK;
    private boolean[] levelOpen;
    private boolean[] levelDone;
    private float listGetAwayGoal;

    private Image fonGame;
    private Image or;
    private Image[] or_f;
    private Image[] blockImg;
    private Image[] cufruImg;
    private Image[] starBigImg;
    private Image starExpImg;
    private Image[] zasvetkaImg;
    public Image[] labelImg;

    String[] rot_screen_txt;

    private int translatex, translatey;

    int c_year, c_month, c_date, c_chas, c_min, c_sec;
        
        static boolean
            keyR,
            CHEAT_MOVE_SCREEN,
            CHEAT_WHITHOUT_LOGO;

        public  static byte paintItem;


private final void logoLoader(int iter) {
                switch (iter) {
                  case 0: loadSpriteTable(); load_cu(); break;
    case 1:  loadListFonImage(); break;
                    case 2: loadPackVariables(); break;


    case 3: {
                byte[] arr = Uni.uni.load_pack(Uni.int_to_str(S__LEV), -1);
    // Each level takes 80 bytes in the level pack, so 720 bytes give 9 levels; the 80 Block
    // objects below match one level's 80 entries.
    maxLevel = (arr.length/80);
    maxLocation = maxLevel/aLevelOnLocation;
    // Round up so that a partly filled last location still counts: 10 levels at 9 per location
    // give 2 locations.
    if (maxLevel%aLevelOnLocation!=0) maxLocation++;
       initStatPageParam(4);

                         // Blocks
                        CELL_W = sprCW[1];
                        CELL_H = sprCH[1];
                        initArrLoaderBlockH();
                        // Block heights come from the cell sprite: with CELL_H 40 this gives min
                        // 10, max 30, half 20 and fly height 13.
                        BLOCK_HMIN = CELL_H>>2;
                        BLOCK_HMAX = CELL_H - (CELL_H>>2);
                        BLOCK_H2 = CELL_H>>1;
                        BLOCK_FLY_H = CELL_H/3;
                        zasvetkaDX = CELL_W/3;
                        zasvetkaDY = CELL_H/3;
                        heroRecord = new int[maxLevel];
                        heroRecordTime = new int[maxLevel];
                        c_soft_flash_delta = 210;


    levelOpen = new boolean[maxLevel];
    levelDone = new boolean[maxLevel];
    
    
    // The first three levels start unlocked; this needs at least 3 levels in the pack, or the
    // array index fails.
    for(int i=0; i<3; i++){
        levelOpen[i] = true;
    }

                
                listGetAwayGoal = height;
        // Options record size is two bytes per level plus 48, e.g. 27 levels give 102.
        sizeRMS_Opt = (maxLevel<<1)+48;
        soar_amplituda = fnt[F_MAIN].getHeight()>>2;

                       BLOCK = new Block[80];
                       for (int i=0; i<80; i++) BLOCK[i] = new Block();

                            break;
    }

                    case 4: if (Snd2.snd2==null) Snd2.soundStart(NET_Lizard.notifyDestroyed);
                            rmsLoad((byte) 0);
                            break;

                    case 5: 
    int fontH = fnt[F_MAIN].getHeight();
    iHeroSeconds = new int[2];
    iHeroMinutes = new int[2];
    softW = width/3;
    softH = fontH + (fontH>>1);
    loadSoftImages(); break;

    case 6: initMusicInfo(); break;
    
    case 7: rmsLoad((byte) 1); break;
    
    case 8: setSoundVolume(soundVolume); break;
    case 9: loadArrows(); break;

    // Steps 10 and up probe theme backgrounds; steps past 19 do nothing because the probe loop
    // starts at index 10 or more.
    default: {
        initThemesInfo(iter);
    }
    
    }
}

private void initThemesInfo(int iter) {
    
    if (firstLoad) {   
        if (iter >= 10) {
    
    // themes
    if (iter == 10) {
    // Step 10 must come first: it resets the count and allocates arrThemes, which later steps
    // write into.
    aThemes = 0;
    curThemes = 0;
    arrThemes = new int[10];
    }
    
    // each step probes one background image and remembers the ones that exist
    int len = 1;
    // With len 1, each step probes exactly background iter-10, so steps 10..19 cover images 0..9.
    int st = (iter - 10)*len;

    boolean b_res;
    for(int i=st; i<10 && len!=0; i++, len--) {
    try {
            fonGame = Uni.createImagePJ(Uni.int_to_str(S__BG)+i+".jpg");
    } catch (Exception ex) {
            

    } catch (OutOfMemoryError e) {
    }
    b_res = fonGame!=null;
    // The image was loaded only to test that it exists, so the reference is dropped at once to
    // free memory.
    fonGame = null;
    if (b_res) {
        arrThemes[aThemes++] = i;   
    }

        
    }
    
    }  
    
    }       
    
}

private final boolean RUN_SPLASH() {
boolean b_splash = false;
   paintItem=4;

                                // loadSplash
                                loadSplash(true);
                                loadSpriteImages(4, true);

        b_splash = true;

    runLogoALpha(10);

    // Without the splash image the timed loop is skipped and false is returned. Otherwise the loop
    // always draws at least one frame and lasts about one second at 50 ms per frame.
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
                       // Soft keys, fire, '5' and '#' leave the screen; cPress5 is set to -1 for
                       // one final draw before paintItem 0 ends the loop.
                       case -7: case -6: case -5: case 53:
                                case 35: cPress5 = -1; screen(); paintItem = 0; key=0; break;
    }
    try { Thread.sleep(50);
                    } catch(Exception e) { }
}

}

/**Activate Sound
 */
 private final void RUN_ACTIVATE_SOUND() {
                paintItem=3;
                loadSpriteImages(paintItem, true);
                                if (or==null) loadSplash(true);
                                if (or==null) Alpha=0;
                          
                  int w = width - (fnt[F_BIG].stringWidth("0")<<1);
                  listStr = Uni.uni.sorter(str[0][0], fnt[F_BIG], w, true);
                  obrob_pnt();
                  key = 0;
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
                          // Key '6', '#' and the soft keys -7 and -4 turn sound off; '5', '4',
                          // fire and the soft keys -3 and -6 turn it on.
                          case 54: case -7: case -4: case 35:
                                        pressSoftkey2(key); 
                                        activateSound(false);
                                        break;

                          case -5: case -3: case 53: case 52: case -6:
                                        pressSoftkey2(key); 
                                        activateSound(true);
                                        break;
    }

    // Inside the try, so an exception in this frame also skips the pause.
    Thread.sleep(50);

}catch(Exception e) { }
                  
}
 }

         private boolean bMessage;
         public int softW,
                            softH;
 private final void drawActivateSound(Graphics g, boolean b_with_text) {
int nFnt = F_BIG;
drawOR(g, 0, 0, width, height, 0x8DCF);
int fontH = fnt[nFnt].getHeight();
int dh = fontH>>1;
int h = dh ;

int size = listStr.length;
for (int i=0;i<size;i++) {
// Box height is dh plus one font height and dh per line: font 16 and 3 lines give 8 + 3*24 = 80.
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


    // A tap anywhere counts as key 53, which the sound loop treats as "on".
    if (test_pnt_clik(0, 0, width, height)) { key = 53; vibra_l = true; }
    drawSoftkeys(g, 0, 1);

}

    private final String date_time() {
        calen();
        time();
        String date = ""+c_date;
        if (c_date < 10) date = "0"+date;
        String month = ""+c_month;
        if (c_month < 10) month = "0"+month;
        String year = ""+c_year;
        // Calendar.YEAR is normally a full year, so this padding only acts on values under 1000,
        // where a leading "2" is forced.
        if (c_year < 10) year = "0"+year;
        if (c_year < 100) year = "0"+year;
        if (c_year < 1000) year = "2"+year;
        String chas = ""+c_chas;
        if (c_chas < 10) chas = "0"+chas;
        String min = ""+c_min;
        if (c_min < 10) min = "0"+min;
        return data_time_txt = date+"/"+month+"/"+year+" "+chas+":"+min;
    }

    private final int calen() {
        Calendar clk = Calendar.getInstance();
        int year = clk.get(Calendar.YEAR);
        int month = clk.get(Calendar.MONTH);
        // Calendar months are zero-based; stored as 1..12.
        month = month_in_year(month);
        int date = clk.get(Calendar.DATE);
        c_year = year;
        c_month = month;
        c_date = date;
        // Besides the return value, this fills c_year, c_month and c_date, which date_time reads.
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
            // Out-of-range input gives 0.
            default: i = 0; break;
        }
        return i;
    }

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
         if (tst_alfamem < 0) {
             // Set to 0 before testing so that an exception leaves the answer "no"; -1 means not
             // tested yet, 1 means works.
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
         // A white pixel covered by black at alpha 127 should come out near half brightness (about
         // 128) if blending works; 97..159 is accepted.
         if (aa > 96 && aa < 160) tst_alfamem = 1;
         // Alpha filling is used only if the pixel test passed and the display reports more than
         // two alpha levels.
         if (tst_alfamem > 0 && Display.getDisplay(NET_Lizard.instance).numAlphaLevels() > 2) tst_alfamem = 1; else tst_alfamem = 0;
} catch (Exception ex) { tst_alfamem = 0; }
         }
         return tst_alfamem>0;
     }




    static int getInt(byte[] arr, int index) {
        // Big-endian 4-byte read from index..index+3: bytes 0,0,1,2 give 258.
        return ((arr[index]&0xFF)<<24)+((arr[index+1]&0xFF)<<16)+((arr[index+2]&0xFF)<<8)+(arr[index+3]&0xFF);
    }

    
    public final void run() {
                // Painting stays off until this thread starts; paint and paint0 check stpnt.
                stpnt = false;
                          bExitApplication = false;
                         initCanvas();
                         Secur_Dem.createSecur(this, fnt[0]);
                         demo = Secur_Dem.testMainDemo(demo);
                         if (Secur_Dem.exitGame()) NET_Lizard.quitApp();
                         else {
                                // The site link comes from the SiteURL property, falling back to
                                // MIDlet-Info-URL.
                                if (SiteURL == null) try { SiteURL = NET_Lizard.instance.getAppProperty("SiteURL"); } catch (Exception e) { }
                                if (SiteURL == null) try { SiteURL = NET_Lizard.instance.getAppProperty("MIDlet-Info-URL"); } catch (Exception e) { }

                        MyRecords.createRecords(this, fnt[F_BLUE]);
                            
                        if (bWithAlpha) try { bWithAlpha = test_alfa(); } catch (Exception ex) { bWithAlpha = false; }

                            // load Texts
                            loadTexts();

                            if (bExitApplication) return;
                            RUN_TOUCH_SCREEN();

                                        // ------------------------------ Logo -----------------------------------
                            if (CHEAT_WHITHOUT_LOGO) {
                                // Runs every loader step without the logo screens, then saves
                                // options right away.
                                for(int i=0; i<32; i++) {
                                    logoLoader(i);
                                }

                                rmsSave((byte) 0);
                            
                            }
                                        
                                        else {
                                          RUN_LOGO(); 
                                          if (bExitApplication) return;
                          boolean b_splash = RUN_SPLASH();
                      // The press-5 screen is shown only when the splash image loaded.
                      if (b_splash) RUN_PRESS_5();
                                        }
                                        // ------------------------------ Sound Activate -----------------------------------
                                        if (PORT_SOUND) RUN_ACTIVATE_SOUND();
                                
                                // The splash images are needed only by the intro screens and are
                                // released before the menu.
                                or = null;
                                or_f = null;
    
                            drawWait();
                            menu = true;

                            while(!bExitApplication) {
                                if (menu) { paintItem=1; runMenu(); }
                            else if (console) { paintItem=1; runConsole(); }

                            paintItem=2;
                                long t = System.currentTimeMillis();

while(game){

    if (demo) {
        if (Secur_Dem.dkey_while_iter(menu)) { obrob_pnt(); key=0;  game=false; menu=true; break; } 
    }

    if (!Secur_Dem.vivBuy()) {
        timerStart = System.currentTimeMillis();

                                                        keyAction();
                                                        // keyR asks for the key to be consumed once
                                                        // keyAction has handled it.
                                                        if (keyR) { key=0; keyR = false; }
                                                        if (!game) break;


    if (!Secur_Dem.startingBuy()) {
        long t_cur = System.currentTimeMillis();

        // math gets the time since its last call, sleeps included, so movement follows real time.
        math((int)(t_cur-t));
        t = t_cur;

                        timerMath = System.currentTimeMillis();
                        timeMath = timerMath-timerStart;

                        screen();

                        timerPaint = System.currentTimeMillis();
                        timePaint = timerPaint-timerMath;

                        timeFrame = timerPaint - timerStart;

                        try{ Thread.sleep(7); } catch(Exception e) { }

	// Caps the frame rate: after the fixed 7 ms pause the rest of sleepTime is slept, so a 12 ms
	// frame sleeps 7 plus 18 ms. timeFrame is measured before the 7 ms pause.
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


                            soundClose();
                            NET_Lizard.quitApp();
        }
    }

        private final void disposeGame() {
            bMessage = false;
            bSovetu = false;
            // Drops the game images so their memory can be reclaimed.
            fonGame = null;
            starBigImg = null;
            starExpImg = null;
            zasvetkaImg = null;
            labelImg = null;
            sprImg = null;
            blockImg = null;
            cufruImg = null;
        }

    public final void screen() {
    	vibra_th();
            // Orientation is recomputed before every repaint; serviceRepaints waits until the
            // frame is drawn.
            gorizontal_screen = width > height;

	repaint();
        serviceRepaints();
    }

    static void fillRect(Graphics g, int x, int y, int w, int h, int color, int alfa) {
            if (bWithAlpha) FullCanvas.fillRectAlfaF(g, x, y, w, h, color, alfa);
            else {
				// Without alpha support the fill is opaque and alfa is ignored; the clip is saved
				// and restored so that later drawing is not cut off.
				int clpx = g.getClipX(), clpy = g.getClipY(), clpw = g.getClipWidth(), clph = g.getClipHeight();
				g.setColor(color);
				g.setClip(x, y, w, h);
                g.fillRect(x, y, w, h);
				g.setClip(clpx, clpy, clpw, clph);
            }
    }
    
     private final boolean rot_screen(Graphics g, int col_back, MyFont font) {
                             int tw = getWidth();
                            int th = getHeight();

                            // The canvas is taken as rotated when its width is closer to the
                            // screen height and its height closer to the screen width.
                            boolean rtscr = Math.abs(getWidthScr()-th) < Math.abs(getWidthScr()-tw) && Math.abs(getHeightScr()-tw)< Math.abs(getHeightScr()-th);
                            if (!rtscr) return false;

                            int W = getWidthScr();
                            int H = getHeightScr();

                                 
                                    // Tries the localized message first and falls back to the
                                    // built-in English text; lines wrap at three quarters of the
                                    // screen width.
                                    if (rot_screen_txt == null || rot_screen_txt.length <= 0) try { rot_screen_txt = Uni.uni.sorter(Uni.uni.load_string("rot_scr_err"), font, W*3>>2, true); } catch (Exception e) { }
                                    if (rot_screen_txt == null || rot_screen_txt.length <= 0) try { rot_screen_txt = Uni.uni.sorter("This screen orientation is not supported.  Please adjust your screen position to continue.", font, W*3>>2, true); } catch (Exception e) { }

                                    g.setClip(0, 0, W, H);
                                    g.setColor(col_back);
                                    g.fillRect(0, 0, W, H);

                                    if (rot_screen_txt != null) {
                                            int dy = font.getHeight()*2;
                                            int y = (H-(rot_screen_txt.length*dy-(dy-(font.getHeight()-font.fsy)))) >> 1;

                                            for(int i=0; i<rot_screen_txt.length; i++) {
                                                    int x = (W-font.stringWidth(rot_screen_txt[i])) >>  1;
                                                    font.drawString(g, rot_screen_txt[i], x, y, Graphics.TOP|Graphics.LEFT);
                                                    y+=dy;
                                            }
                                    }
            return true;
        }

     int screen_buffer = -1;

     Image
        scr_bf = null;
     Graphics
        g_bf = null;

    public final void paint(Graphics g) {
        if (!stpnt){ 
            try{
                
                if (CHEAT_MOVE_SCREEN) {
                    g.translate(translatex, translatey);
                }

                // Decided once on the first paint: -1 undecided, 0 draw directly, 1 draw into an
                // offscreen image, used only when test_fly_port holds and the canvas is not double
                // buffered.
                if (screen_buffer < 0) {
                        screen_buffer = 0;
                        if (test_fly_port()) if (!isDoubleBuffered()) screen_buffer = 1;
                }

                if (screen_buffer > 0) {
                        // The buffer is made once at the width and height known then and is never
                        // resized.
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
            // While the screen is rotated, only the orientation message is drawn.
            if (rot_screen(g, 0x00FFFFFF, fnt[0])) return;
                paint2(g);
                // Runs after paint2, so the touch tests made while drawing see the pointer state
                // first.
                obrob_pnt();
        }
    }

}
