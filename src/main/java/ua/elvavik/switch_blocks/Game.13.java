package ua.elvavik.switch_blocks;

import java.util.Random;

public class Game extends FullCanvas implements Runnable {
	static boolean CHEAT_HEAP_DEBUG;
	public static boolean PORT_VIBRO=false;
	/**bonus*****************************************************/
	private int aBonus;
	/** РЕЙТИНГ... *************************************************/
	private int amountConnectedBlocks;
	private int amountMovedBlocks;
	private int amountRestarts;	
	private long timeAll,timeMinLevel,timeMaxLevel;
	
	private int 	      [][] cu;
	int sizeCU;
	int count;
	private Image	        blockImg[];
	/***/
	static int		sprCX[];
	static int		sprCY[];
	static int		sprCW[];
	static int		sprCH[];
	static int 		sprSX[];// sprite_screena
	static int		sprSY[];	
	static int		sprNC[];

	static int[][]          anim;
	/**спец слова|*/
	static final int S__CC[];
	static final int S__C[];
	static final int S__PNG[];	
	/******************************/
	public static int      kvo_zv;
	private static int             width,height;	 
	public static boolean menu=false;
	public static boolean	     vibro;
	public static boolean	     sound;
	public static int       soundVolume;
	
	private static int		sizeRMS_Opt,sizeRMS_Con;
	static boolean firstLoad;
	static boolean minimizeGame; 	
	static int sound_rst=0; 
	private static Random myRandom;
	static int curLevel;
	static int maxLevel,maxLocation,aLevelOnLocation=9; 	  
	static boolean sovetuShowed=false;
	static boolean bonusInfoShowed=false;	
	private boolean levelOpen[];
	private boolean levelDone[];
	/** выбор темы и мелодии в меню**/
	static int aThemes,arrThemes[];
	static boolean bMusic;
	/******************************/

	
	
	private void load_cu(){
		// Each record is seven big-endian unsigned 16-bit values, 14 bytes in all. Rows beyond the
		// loaded data stay zero.
		int pos=0;
		byte[] mas_load=Uni.uni.load_pack(  "cu",-1);
		cu=new int[sizeCU][7];
		 for(int i=0; i<sizeCU&& pos<mas_load.length ;i++){
			 cu[i][0]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][1]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][2]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][3]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][4]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][5]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 cu[i][6]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
		 }
	}
	/**
	 * In cu, columns 0-1 give the cell origin in the image, 2-3 its size and 4-5 the draw offset.
	 * Only that cell is painted, by clipping to it, and the caller's clip is always restored.
	 */
	private void drawUnitSprite(Graphics g,int nc,int spr,int x,int y){
		if(blockImg[nc]==null)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		int xx;
		int yy;
		int spr_w;
		int spr_h;
		x+=cu[spr][4];
		y+=cu[spr][5];
		xx=x;
		yy=y;
		spr_w=cu[spr][2];
		spr_h=cu[spr][3];
		if(xx>=width||yy>=height||xx+spr_w<0||yy+spr_h<0) return;
		if(xx<clpx){
			spr_w-=clpx-xx;
			xx=clpx;
		}
		if(yy<clpy){
			spr_h-=clpy-yy;
			yy=clpy;
		}
		if(xx+spr_w>clpx+clpw)spr_w=clpx+clpw-xx; 
		if(yy+spr_h>clpy+clph)spr_h=clpy+clph-yy;
		if(spr_w<=0||spr_h<=0){}else{
			g.setClip(xx, yy, spr_w, spr_h);
			// Anchor 20 is TOP|LEFT.
			g.drawImage(blockImg[nc], x-cu[spr][0], y-cu[spr][1], 20);  
		}
	 g.setClip(clpx, clpy, clpw, clph);
	}
	
	
	

/** СПРАЙТ************************************************************/								
	static Image 		  []sprImg;	
	private static void loadSpriteTable(){
		int pos=0;
		byte[] mas_load=Uni.uni.load_pack(Uni.int_to_str(S__CC), -1);
		
		// There are 14 bytes per entry; trailing bytes short of a whole entry are ignored.
		int sizeTS=mas_load.length/14;
		sprCX=new int[sizeTS];
		sprCY=new int[sizeTS];
		sprCW=new int[sizeTS];
		sprCH=new int[sizeTS];
		sprSX=new int[sizeTS];
		sprSY=new int[sizeTS];
		sprNC=new int[sizeTS];
		
		for( int i=0; i<sizeTS ;i++){
			sprCX[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCY[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCW[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprCH[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprSX[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprSY[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 sprNC[i]=((mas_load[pos++]&0xff)<<8)+(mas_load[pos++]&0xff);
			 
		} 
	}
	
	public static void drawSprite(Graphics g,final int spr,int x,int y){
		drawSprite2(g, sprNC[spr], spr, x, y);
	}

	/**
	 * Draws cell spr from image nc, which may differ from the entry's own sprNC[spr]. Clipping
	 * works as in drawUnitSprite.
	 */
	public static void drawSprite2(Graphics g,final int nc,final int spr,int x,int y){
		if(sprNC[spr]<0||sprImg[nc]==null)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		int xx;
		int yy;
		int spr_w;
		int spr_h;

		x+=sprSX[spr];
		y+=sprSY[spr];
		xx=x;
		yy=y;
		spr_w=sprCW[spr];
		spr_h=sprCH[spr];
		if(xx>=width||yy>=height||xx+spr_w<0||yy+spr_h<0) return;
		if(xx<clpx){
			spr_w-=clpx-xx;
			xx=clpx;
		}
		if(yy<clpy){
			spr_h-=clpy-yy;
			yy=clpy;
		}
		if(xx+spr_w>clpx+clpw)spr_w=clpx+clpw-xx; 
		if(yy+spr_h>clpy+clph)spr_h=clpy+clph-yy;
		if(spr_w<=0||spr_h<=0){}else{
			g.setClip(xx, yy, spr_w, spr_h);
			g.drawImage(sprImg[nc], x-sprCX[spr], y-sprCY[spr], 20);  
		}
	 g.setClip(clpx, clpy, clpw, clph);
	}	
	/**
	 * Returns {cell width, cell height, columns, rows}: a 64x32 image split 4 by 2 gives
	 * {16,16,4,2}. Gives null for a missing image or a count below 1.
	 */
	static int[] createMathConstr(Image img,int aw,int ah){
		if(img==null||aw<1||ah<1)return null;
		return new int[]{img.getWidth()/aw, img.getHeight()/ah, aw, ah};
	}
	/**
	 * Frames are numbered row by row across an aw by ah grid, and c comes from createMathConstr.
	 * The clip keeps one cw by ch cell, and the whole image is drawn shifted so that this cell
	 * lands at x, y.
	 */
	static void drawMathSprite(Graphics g,Image img,int[] c,final int spr,int x,int y,int anc){
		if(img==null||c==null||spr<0)return;
		final int clpx=g.getClipX();
		final int clpy=g.getClipY();
		final int clpw=g.getClipWidth();
		final int clph=g.getClipHeight();
		final int cw=c[0];
		final int ch=c[1];
		final int aw=c[2];
		final int ah=c[3];
		int cx=0;
		int cy=0;
		int count=0;
		boolean b=false;
		int ix,iy;
		// anc uses the Graphics anchor bits: 8 RIGHT, 1 HCENTER, 32 BOTTOM and 2 VCENTER. With
		// none of them set, x, y is the top-left corner.
		if((anc&8)>0) x-=cw;
		if((anc&1)>0) x-=cw>>1;
		if((anc&32)>0)y-=ch;
		if((anc&2)>0) y-=ch>>1;
		// Walks to frame spr. With aw=4 and 16x16 cells, spr=5 ends at cx=16, cy=16.
		for(iy=0;iy<ah;iy++){
			for(ix=0;ix<aw;ix++){
				if(count>=spr){
					b=true;
					break;
				}
				cx+=cw;
				count++;
			}
			if(b)break;
			cx=0;
			cy+=ch;
		}
		if(Game.clip(g, x, y, cw, ch, clpx, clpy, clpw, clph))g.drawImage(img, x-cx, y-cy, 20);
		g.setClip(clpx, clpy, clpw, clph);
	}
	/**
	 * Each record is a length byte followed by triples: x and y as signed bytes (16-bit when
	 * shortX/shortY are set), then an unsigned byte. The length counts int slots, so it steps by 3
	 * and stays within a_cadr*3. The result is trimmed to the records read, at most max.
	 */
	static int[][] loadAnimTable(String file,int max,int a_cadr){
		int[][] res;
		byte[] arr;
		arr=Uni.uni.load_pack(file, -1);
		res=new int[max][a_cadr*3];
		int size;
		boolean shortX=false,shortY=false;
		int p=0;
		int pos=0;
		while(pos<arr.length){
			size=arr[pos++];
			for(int j=0;j<size;j+=3){
				if(!shortX)res[p][j  ]=arr[pos++];else{
					res[p][j  ]=(short)(((arr[pos++]&0xff)<<8)+(arr[pos++]&0xff));
				}
				if(!shortY)res[p][j+1]=arr[pos++];else {
					res[p][j+1]=(short)(((arr[pos++]&0xff)<<8)+(arr[pos++]&0xff));
				}
				res[p][j+2]=arr[pos++]&0xff;
			}
			p++;
		}
		int[][] ttt=new int[p][a_cadr*3];
		for(int i=0;i<p;i++)System.arraycopy(res[i], 0, ttt[i], 0, res[i].length);
		return ttt;
	}
	static int[][]		  arrLoadSpr; 
	
	/**
	 * The sprite list of paint_item is split at its first negative entry. Indices before it load
	 * when necessary is true, indices after it when it is false. For example, {3,5,-1,7} gives
	 * {3,5} and {7}.
	 */
	private void loadSpriteImages(int paint_item,boolean necessary){
		// A necessary load starts from a fresh 20-slot table, which drops every image loaded
		// before. Indices of 20 or more are skipped below.
		if(Game.sprImg==null||necessary)Game.sprImg=new Image[20];
		int size;
		int[] arr=arrLoadSpr[paint_item];
		size=arr.length;
		if( size<=0 )return;
		int a0=0;
		int a1=0;
		int[] arr_0=null;
		int[] arr_1=null;
		boolean b_neces=true;
		for(int i=0;i<size;i++){
			if(arr[i]<0){
				b_neces=false;
				continue;
			}
			if(b_neces)a0++;else a1++;
		}
		
		if(a0>0){
			arr_0 =new int[a0];
			System.arraycopy(arr, 0, arr_0, 0, a0);
		}
		if(a1>0){
			arr_1 =new int[a1];
			System.arraycopy(arr, a0+1, arr_1, 0, a1);
		}
		if( necessary )   {size=a0;arr=arr_0;}
		else              {size=a1;arr=arr_1;}
		for(int i=0;i<size;i++){
		  	if(  arr[i]  	 < sprImg.length && sprImg[arr[i]] ==null	){
		  		if(necessary){
		  			createSpriteImageNecessary(paint_item,arr[i]);
		  		}else{
		  			createSpriteImage(paint_item,arr[i]);
		  		}
		    }
		}
		return;
	}
	
/**среднесрочные картинки*/
	private boolean createSpriteImage(int paint_item,int num){
		// Gives up when the heap is already flagged as small. Running out of memory sets the flag
		// and reports failure.
		if(isCannotTryLoadToHeap()) return false;
		if (Game.sprImg==null)Game.sprImg=new Image[20];
		String file_name=Uni.int_to_str(S__C);
		try {
			Game.sprImg[num] = Uni.createImage(file_name+num+Uni.int_to_str(S__PNG));
			switch(num){
 				// Images 7 and 12 go through Uni.mutImage after loading.
 				case 7:
		 		case 12:
		 			Game.sprImg[num]=Uni.mutImage(  Game.sprImg[num]);
		 			break;
		 		default:break;
			}
			if(CHEAT_HEAP_DEBUG)System.out.println("spr_f_"+num);
	 	} catch (final OutOfMemoryError ome) {
	 		setSmallHeap();
	 		return false;
	 	}
		if( Game.sprImg[num] == null ) return false;
		else return true;
	}
	/**
	 * Unlike createSpriteImage, this ignores the heap flag. Catching Exception does not catch
	 * OutOfMemoryError, which propagates.
	 */
	private void createSpriteImageNecessary(int paint_item,int num){
		if( Game.sprImg == null)Game.sprImg=new Image[20];
		String file_name=Uni.int_to_str(S__C);
    	try {
    		Game.sprImg[num] = Uni.createImage(file_name+num+Uni.int_to_str(S__PNG));
 			switch(num){
 				case 7:
		 		case 12:
		 			Game.sprImg[num]=Uni.mutImage(  Game.sprImg[num]);
		 			break;
		 		default:break;
			}
			if(CHEAT_HEAP_DEBUG)System.out.println("spr_n_"+num);
    	} catch (final Exception e) {}
	}
	
	
	static final void disposeSpriteImages(final int num){
		if( sprImg!=null )sprImg[num]=null;
		
	}
	
/*****************************************************************/
	private final void rmsSave(final byte sw){
		// Fields are written in a fixed order that rmsLoad reads back reversed, and sizeRMS_Opt
		// must cover them all. Adding a field means changing all three together.
		switch(sw){
			case 0:	
				Uni.createRms(sizeRMS_Opt);
				Uni.addToRms(Uni.getByteArr(aBonus));
				Uni.addToRms( Uni.getByteArr( amountRestarts)); // рестарты
				Uni.addToRms( Uni.getByteArr( amountConnectedBlocks)); // Соизменные блоки
				Uni.addToRms( Uni.getByteArr(amountMovedBlocks) ); // Передвижения блоков

				Uni.addToRms( Uni.getByteArr( timeMaxLevel));
				Uni.addToRms( Uni.getByteArr(timeMinLevel) );
				Uni.addToRms( Uni.getByteArr(timeAll) );
				
				
				Uni.addToRms( Uni.getByteArr( levelDone ) );
				Uni.addToRms( Uni.getByteArr( levelOpen ));

				Uni.addToRms( Uni.getByteArr( arrThemes)); 
				Uni.addToRms(Uni.getByteArr( aThemes)); 
				Uni.addToRms( Uni.getByteArr( bMusic));
				Uni.addToRms( Uni.getByteArr(vibro) );
				Uni.addToRms( Uni.getByteArr(soundVolume) );
				Uni.addToRms( Uni.getByteArr(sovetuShowed) );
				Uni.addToRms( Uni.getByteArr(bonusInfoShowed) );
				Uni.saveRms("NLBLOCKWICK_opt");
				Uni.disposeRms();
				break;
			case 1:
				Uni.uni.saveRmsRec("NLBLOCKWICK_rec");
				break;
			case 3:	
				Uni.createRms(sizeRMS_Con);
				Uni.addToRms( Uni.getByteArr(curLevel));
				Uni.saveRms("NLBLOCKWICK_con");
				Uni.disposeRms();
				break;
			default: break;
		}
	}
	private final boolean rmsLoad(final byte sw){
		boolean bLoad=false;
		switch(sw){
			case 0:	
				// A missing or unreadable options record means first start, so defaults are set
				// and saved at once.
				if(!Uni.loadRms("NLBLOCKWICK_opt",sizeRMS_Opt)){
					firstLoad=true;

					if(PORT_VIBRO) vibro=true;else vibro=false;
					Game.bMusic=false;
					Game.soundVolume=Snd2.volume;
					Game.arrThemes=new int[10];
					rmsSave((byte)0);
				}else{
					// values are read back in reverse order of rmsSave
					bonusInfoShowed=Uni.getFromRms(true);
					sovetuShowed=Uni.getFromRms(true);
					soundVolume=(Uni.getFromRms(1));	
					vibro=(boolean)(Uni.getFromRms(true));
					bMusic=(Uni.getFromRms(true));
					Game.aThemes=(Uni.getFromRms(1));
					Game.arrThemes=(Uni.getFromRms(1,10));
					levelOpen=Uni.getFromRms(true,maxLevel);
					levelDone=Uni.getFromRms(true,maxLevel);
					timeAll=Uni.getFromRms(1L);//рейтинг
					timeMinLevel=Uni.getFromRms(1L);
					timeMaxLevel=Uni.getFromRms(1L);
					amountMovedBlocks=(Uni.getFromRms(1));
					amountConnectedBlocks=(Uni.getFromRms(1));
					amountRestarts=(Uni.getFromRms(1));
					aBonus=(Uni.getFromRms(1));
					Uni.disposeRms();
					bLoad=true;
				}
				break;
			case 1:
				// Always reports success, whether or not the record store existed.
				if(Uni.isLiveRms("NLBLOCKWICK_rec",0))Uni.uni.loadRmsRec("NLBLOCKWICK_rec");
				bLoad=true;
				break;
			case 3:	
				if(Uni.isLiveRms("NLBLOCKWICK_con",sizeRMS_Con)){
					Uni.loadRms("NLBLOCKWICK_con",sizeRMS_Con);
					curLevel=(int)(Uni.getFromRms(1));
					Uni.disposeRms();
					bLoad=true;
				}
				break;
			default: break;
		}
		return bLoad;
	}
	/**
	 * Menu arrays hold a 4-byte header whose byte 2 counts the items, and the items start at index
	 * 4. An item already present returns the same array unchanged.
	 */
	public static byte[] addMenuCommon(byte[] menu,final int item,final int[] after){
		int i;
		for(i=4;i<menu.length;i++)			if(menu[i]==item)return menu;
		byte[] newmenu;
		int index=4;
		// If after[0] is -1 the item goes first. Otherwise it goes right after the last position
		// of any listed item, or first if none is present. For example, items {1,2,3} with after
		// {2} become {1,2,item,3}.
		if(after[0]!=-1){
			for(int j=0;j<after.length;j++){
				for(i=4;i<menu.length;i++){
					if(menu[i]==after[j]&&index<i+1)index=i+1;
				}
			}
		}
		newmenu=new byte[menu.length+1];
		System.arraycopy(menu, 0, newmenu, 0, index);
		newmenu[2]+=1;
		newmenu[index]=(byte)item;
		System.arraycopy(menu, index, newmenu, index+1, menu.length-index);
		menu=newmenu;
		return menu;
	}

	/**
	 * Removes the last occurrence of item and lowers the count in byte 2. An absent item returns
	 * the same array.
	 */
	public static byte[] delMenuCommon(byte[] menu,final int item){
		int index=-1;
		for(int i=4;i<menu.length;i++)  if(menu[i]==item)  index=i;
		byte[] newmenu;
		if(index!=-1){
			newmenu=new byte[menu.length-1];
			System.arraycopy(menu, 0, newmenu, 0, index);
			newmenu[2]-=1;
			System.arraycopy(menu, index+1, newmenu, 	index, newmenu.length-index);
			menu=newmenu;
		}
		return menu; 
	}
	
/*******************************************************************/

	static int soar_angle;
	static int soar_x,soar_y;
	/**
	 * Keeps soar_angle within 0..359 and uses it as a degree index into Uni.sin. soar_y reads 90
	 * degrees ahead, and both are scaled by amplituda and shifted down 16 bits.
	 */
	static void func_soar(final int step,final int amplituda){
		soar_angle += step;
		while(soar_angle>=360)soar_angle-=360;
		while(soar_angle<0)soar_angle += 360;
			final int i=soar_angle;
			int j=(soar_angle + 90);
			if( j >= 360 ) j -=360;
			soar_x = ((Uni.sin[i]*amplituda)>>16);
			soar_y = ((Uni.sin[j]*amplituda)>>16);
				
	}
/************************************************************************************************/	

	public final void sound(final int snd_index){
			if(snd_index<kvo_zv) playSound(snd_index,false);
	}	
	public static final void music() {
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		// nextInt()%4 lies in -3..3, so abs gives track 0..3.
		podstilka(Math.abs(myRandom.nextInt()%4));		
	}
	public static final void podstilka(final int num){
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		if(!sound)return;
		if(Snd2.snd2==null){
			Snd2.soundStart(NET_Lizard.notifyDestroyed);
			if(Snd2.player==null)Snd2.createSound();
		}
		Snd2.podstilka(num);
	}
	private final void soundMM(){
		if(minimizeGame) return;
		if(sound_rst!=0)return;
		playSound(kvo_zv,true);
	}
	/**
	 * When mm is set, slot kvo_zv is played, the one past the regular sounds; sound() accepts only
	 * indices below it.
	 */
	public    final void playSound(int snd_index,boolean mm){
		 if(minimizeGame) return;
		 if(sound_rst!=0)return;
		 if(!sound)return;
		 if(Snd2.snd2==null){
			 drawWait();
			 Snd2.soundStart(NET_Lizard.notifyDestroyed);
		 }
		 Snd2.sound(mm?kvo_zv:snd_index);
	}
	
	public static void soundStop() {
		Snd2.soundStop();
		
	}
	public static void soundClose(){
		Snd2.soundClose();
	}
	public static void setSoundVolume(int level){
		Snd2.volume=level;
		Snd2.setVolume();
	}
	public static void   vibro(){
		if(Game.vibro) Snd2.vibro();
		}
	/**
	 * Parses decimal digits only: "305" gives 305 and an empty string gives 0. Signs and other
	 * characters are not handled.
	 */
	static int string_to_int(String str){
		int res=0,mnog=1;
		int len=str.length();
		for(int i=len-1; i>=0; i--) {
			int ch = str.charAt(i)-48;
			res+=ch*mnog;
			mnog*=10;
		}
		return res;
	}
	/**
	 * Levels are 0-based, with aLevelOnLocation per location. With 9, curLevel 8 is location 0 and
	 * curLevel 9 is location 1; levels past the end stay in the last location.
	 */
	static int getCurrentLocation(){
		int cur=curLevel+1;
		for(int i=0;  i<maxLocation; i++){
			if(cur<=aLevelOnLocation){
				return i;
			}
			cur-=aLevelOnLocation;
		}
		return maxLocation-1;
	}
	/**
	 * Gives the position within the location, 0..aLevelOnLocation-1, so curLevel 10 gives 1.
	 * Overflow of the last location is clamped to its last slot.
	 */
	static int getLocationCurrentElement(){
		int res=curLevel;
		int loc=getCurrentLocation();
		for(int i=0; i<loc; i++) res-=aLevelOnLocation;
		if(res>=aLevelOnLocation) res=aLevelOnLocation-1;
		
		return res;
	}
}
