package ua.elvavik.switch_blocks;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable
{
	public final int PU_UNACT = 1;
	public final int PU_ACTIVE = 0;
	private final int LEVEL_COLUMN = 8;
	private final int LEVEL_ROW = 10;
	/**
	 * 8 columns by 10 rows gives 80 cells.
	 */
	private final int LEVEL_SIZE = LEVEL_COLUMN*LEVEL_ROW;

	/* PARTICLE */
	private final int maxParticles = 500;
	private final int PARTICLE_X = 0;
	private final int PARTICLE_Y = 1;
	private final int PARTICLE_ANIM = 2;
	private final int PARTICLE_SPEED = 3;

	/**
	 * Each particle row holds x, y, animation and speed, four floats for each of the 500
	 * particles.
	 */
	private int aParamParticle = PARTICLE_SPEED + 1;
	private float particle[][] = new float[maxParticles][aParamParticle];
	private long tDrawBonusInfoMax = 1500;

	/* ZASVETKA */
	private int aZasvetkaImg = 3;

	private final int listFonAW = 9;
	private final int listFonAH = 1;
	private int listFonAmount = listFonAW*listFonAH;


	private final int a_soft_img = 2;
	private int softPad = 0;
	private final int a_softs = 5;
	public final int SOFT_OK = 0;
	public final int SOFT_EXIT = 1;
	public final int SOFT_CONSOLE = 2;
	public final int SOFT_BACK = 3;
	public final int SOFT_NEXT = 4;

	private boolean bPressedIcoMenu = false;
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
	private int aZasvetkaFlash = 3;
	int count = 0;

	private final int aDefaultBonus = 3;
	private int aBonus = aDefaultBonus;

	private boolean b_small_heap_game = false;
	private int i_small_heap_game = -1;
	private boolean b_small_heap_menu = false;
	private int i_small_heap_menu = -1;
	private boolean b_small_heap_sellev = false;
	private int i_small_heap_sellev = -1;
	private int a_demo_level = 0;
	private int max_demo_level = 10;
	private int demo_levels[] = new int[max_demo_level];
	private int starExpImgAW = 4;
	private int starExpImgAH = 1;
	private int starExpImgAmount = starExpImgAW*starExpImgAH;

	private boolean bRestartDialog = false;

	private final int BLOCK_MAX_AMOUNT = LEVEL_ROW*LEVEL_COLUMN;
	private final int BLOCK_BLUE = 1;
	/**
	 * The block values are 1, 3, 5 and 7.
	 */
	private final int BLOCK_BLUE_FIXED = BLOCK_BLUE + 2;
	private final int BLOCK_WHITE = BLOCK_BLUE + 4;
	private final int BLOCK_WHITE_FIXED = BLOCK_WHITE + 2;
	private int BLOCK_GROUP_MAX_AMOUNT = 20;
	private int BLOCKS_IN_GROUP_MAX_AMOUNT = 20;
	private int aBlockColorImg = 10;
	private final int IMG_BLOCK_BLUE_UP = 0;
	private final int IMG_BLOCK_WHITE_UP = 1;
	private final int IMG_BLOCK_BLUE_FIXED = 2;
	private final int IMG_BLOCK_WHITE_FIXED = 3;
	private final int IMG_BLOCK_BLUE_BOTTOM = 4;
	private final int IMG_BLOCK_WHITE_BOTTOM = 5;
	private final int IMG_BLOCK_SHADOW = 6;
	private final int aBlockImg = IMG_BLOCK_SHADOW + 1;
	private int shema[][] = {{0, 0, 1}, {2, 2, 3}, {1, 5, 4}, {3, 6, 5}, {3, 8, 9}, {3, 9, 7}, {4, 1, 6}};
	private int shema_menu[] = {4, 1, 4};
	private int prevShema = -1;
	private int sortBlocks[] = new int[BLOCK_MAX_AMOUNT];
	private int bonusStep = 5;

	boolean table_record_onlain_is = true;

	private final int COL_KNP_ACTIVE = 0xe0a300;
	private final int COL_KNP_PASSIVE = 0x00b9e1;

	private final int CUFRU_LEVEL = 0;
	private int aCufruImg = CUFRU_LEVEL + 1;

	private int aCufru = 12;

	private int select_all_star_prev = -1;

	private final int aSBI = 4;
	private int sbiActiveAW = 3;
	private int sbiActiveAH = 1;
	private int sbiActiveAmount = sbiActiveAW*sbiActiveAH;
	
	private int selStarAW = 2;
	private int selStarAH = 1;
	private int selStarAmount = selStarAW*selStarAH;

	private int selStarInfoImgAW = 1;
	private int selStarInfoImgAH = 1;
	private int selStarInfoImgAmount = selStarInfoImgAW*selStarInfoImgAH;

	private int selPageImgAW = 3;
	private int selPageImgAH = 1;
	private int selPageImgAmount = selPageImgAW*selPageImgAH;

	private final int aSTIC = 8;
	private int statIcoAW = 8;
	private int statIcoAH = 1;
	private int statIcoAmount = statIcoAW*statIcoAH;

	private int maxStatLevel = 8;

	/* CUFRU */
	int sizeCU = 200;
	private final int U_CX = 0;
	private final int U_CY = 1;
	private final int U_CW = 2;
	private final int U_CH = 3;
	private final int U_SX = 4;
	private final int U_SY = 5;
	private final int U_NC = 6;
	private final int sizeItemCU = U_NC + 1;

	int kvo_podstilok = -1;
	int tp_fly = -1;
	boolean tprsv = false;

	private int vmTextX = 5;
	
	private final long timeMenu = 43;

	private final boolean dialogueWithItems = false;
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

	static Font font;
	static Thread thread;
	public final void game_start()
	{
		Display.getDisplay(NET_Lizard.instance).setCurrent(this);
		// The thread is created once in the constructor. A second call would make Thread.start
		// throw.
		thread.start();
	}

	public Game()
	{
		mIcoAH = 1;
		mIcoAmount = mIcoAW*mIcoAH;
		bIcoMenuMainTiny = false;
		barAH = 1;
		barAmount = barAW*barAH;
		// Key codes 49 to 57 are the characters '1' to '9'.
		keys_cheat = new int[] {/*1 */49, /*2 */50, /*3 */51, /*4 */52, /*5 */53, /*6 */54,  /*7 */55, /*8 */56, /*9 */57, '*', '0', '#'};
		FLOAT_PARAM = 8;
		fl = getFloat(1);
		font = Font.getFont(0, 0, 8);
		thread = new Thread(this);
	}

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
			// Text groups 1 and 2 are measured in the main font. Their widest string sets the menu
			// item width and the console item width. This relies on fnt being created first.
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
	 * Counts consecutive files name0, name1 and so on, trying .mid, .amr, .mp3 and .wav for each
	 * index. The first index with no file stops the count, so a gap hides every later file.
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

	private static void initMusicInfo()
	{
		aGameMusic = getAmountSounds("/mm");
		aGameSound = getAmountSounds("/");
		PORT_MUSIC_IN_GAME = aGameMusic != 0;
		// A lone "/mm.mid" also enables sound, even when no numbered music or sound files exist.
		if (Uni.uni.getFileSize("/mm.mid") > 0 || aGameSound != 0 || aGameMusic != 0)
		{
			PORT_SOUND = true;
		}
		else
		{
			PORT_SOUND = false;
		}
	}

	private final void loadSplash(boolean with_or_f)
	{
		// Loaded only once. On failure or lack of memory it stays null, and drawOR then shows only
		// the fill color.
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

	private final void loadOR_F(boolean b_menu)
	{
		if (!isCannotTryLoadToHeap())
		{
			or_f = new Image[3];
			c_or_f = new float[or_f.length];
			int i_start = 0;
			// The menu loads only image index 2. Other screens load indices 0 and 1.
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
				}
				if (or_f != null && or_f[i] != null)
				{
					// The starting offset is the distance the image slides in from. Index 2 drops
					// down from height/2, the others slide in across the full width.
					// mathOR_F_PianoMove reduces these offsets toward 0.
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
						// Scales the image down to the screen width and keeps the aspect ratio.
						// For example, 320x100 on a 240-wide screen becomes 240x75.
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

	private final void loadThemes(int num)
	{
		// On failure themeImg_cur stays null, and drawThemes paints a solid color instead.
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

	static final Image mut_Image(Image img_mut)
	{
		if (img_mut == null)
			return null;
		// Makes a same-size mutable copy over a black fill, so transparent pixels of the source
		// become black.
		Image img = Image.createImage(img_mut.getWidth(), img_mut.getHeight());
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, img_mut.getWidth(), img_mut.getHeight());
		g.drawImage(img_mut, 0, 0, Graphics.LEFT|Graphics.TOP);
		return img;
	}

	/**
	 * The clip set here stays in effect after the method returns.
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
					// The swap is never undone, so it only works because index 2 is the last of
					// the three offsets. Indices 0 and 1 use the fast step and index 2 the slow
					// one. At width 240 and a 50 ms delta that is 20 px against 6 px.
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

	private final void drawOR_F(Graphics g, int x_or, int y_or, int anc)
	{
		if (or_f != null)
		{
			// Screens 3, 4 and 8 slide index 0 in from the left and index 1 in from the right.
			// Index 1 is bottom-anchored at the height of index 0, so the pair fills one band.
			// Every other screen lowers index 2 from above.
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
	 * Sleeps only for the rest of the frame budget. A 43 ms budget with 30 ms spent gives a 13 ms
	 * sleep. An overrun gives no sleep.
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

	private final void runLogoALpha(int A)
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
			// Alpha starts at 255 or 0 and the loop stops once it leaves 0..255. A step of 10
			// gives 26 frames, each held for at least 50 ms, so about 1.3 s per fade.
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
	 * Touch support can only be switched off here, never on.
	 */
	private final void RUN_TOUCH_SCREEN()
	{
		if (PORT_TOUCH_SCREEN)
		{
			PORT_TOUCH_SCREEN = hasPointerEvents();
		}
		bTouchScreen = PORT_TOUCH_SCREEN;
	}

	private final void RUN_LOGO()
	{
		paintItem = 13; // logo
		try
		{
			Image lz = Uni.createImage(Uni.int_to_str(S__LZ) + Uni.int_to_str(S__PNG));
			int scrW = width;
			if (lz.getWidth() > scrW)
			{
				// The logo is scaled to the screen width keeping its aspect ratio, then clamped to
				// the screen size below.
				lz = Uni.resizeImage(lz, 0, 0, lz.getWidth(), lz.getHeight(), scrW, (lz.getHeight()*scrW)/lz.getWidth(), 0, false, true);
			}
			logo = lz;
			logoW = logo.getWidth(); logoH = logo.getHeight();

			logoW = (logoW > width) ? width : logoW;
			logoH = (logoH > height) ? height : logoH;

			runLogoALpha(10);

			run_logo_loader();

			runLogoALpha(-10);
			logo = null;
			rmsSave((byte)0);
		}
		catch (Exception e)
		{
			NET_Lizard.quitApp();
			Game.bExitApplication = true;
		}
	}

	final void run_logo_loader()
	{
		lz_n = 0;
		try
		{
			loader_str = Uni.createImage(Uni.int_to_str(ld_png));
		}
		catch (Exception e){}
		long timeBeg = System.currentTimeMillis();
		long uu = timeBeg;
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
			timeBeg = System.currentTimeMillis();
			if (timeBeg - uu < timeAllStep)
			{
				try
				{
					// Only the part of timeAllStep not already spent drawing and in the 7 ms sleep
					// is waited here.
					Thread.sleep(timeAllStep - (timeBeg - uu));
				}
				catch (Exception e){}
			}
			uu = timeBeg;
		}
		// The loader position is set past the loop bound of width/4 to the full width.
		lz_n = (short) width;
		loader_str = null;
	}

	private final void loadPackVariables()
	{
		// The pack is chosen from the width of sprite cell 1. Any unlisted width falls back to
		// pack 0.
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
		// Runs after the pack values are set, for every pack.
		initFontParam();
	}
	
}
