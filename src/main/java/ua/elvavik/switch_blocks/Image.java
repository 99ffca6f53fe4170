/*
 * Wraps an Android Bitmap as an image with cached width and height, pixel reads and a Graphics for
 * drawing, and builds images from resources, streams, byte arrays, pixel arrays or other images.
 * Resource and byte loaders first decode the data directly; if that fails, they XOR the buffer in
 * place and try again, and then pass the result through resize. When AndroidUtils.res_type is 2,
 * resize rescales art made for a reference resolution to the drawing size. Scaling works on int
 * ARGB arrays: a region is read out, scaled by two separable passes with edge interpolation, and
 * rebuilt as an image. Static fields hold state shared by all calls, such as the cached
 * alpha-blending test.
 */
package ua.elvavik.switch_blocks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
	/**
	 * Width and height are read from this bitmap once, in the constructor, and returned from these
	 * fields afterwards.
	 */
	private Bitmap m_Bitmap;
	private int m_Height;
	private int m_Width;
	//DEXOR...
	final static boolean Image_dexor=true;
	final static String TAG = "IMAGE";
	/**
	 * Starting key for the deXorI pass in both byte loaders.
	 */
	static int xor_start=100;
	//
	static int tstRgbA=0;
	static boolean no_alfa1=false;
	static int backcol_alfa1=0x7F7F7F;
	static int delit_p=24;
	static long mnj_p;
	static int del_old;
	/**
	 * When true, createImageInt_1 extracts pixels by drawing over black and white first, instead
	 * of reading them directly.
	 */
	static boolean hard_create_imint=false;
	
	/**
	 * A null bitmap makes getWidth throw here, which the loaders rely on to detect a failed
	 * decode.
	 */
	private Image(Bitmap bitmap)
	{
		this.m_Bitmap = bitmap;
		m_Width = m_Bitmap.getWidth();
		m_Height = m_Bitmap.getHeight();
	}
	
	public Bitmap getBitmap() {
		return this.m_Bitmap;
	}	
	
	public static final Image createImage(String name)
			throws IOException {
		if (name == null)
			throw new NullPointerException();
		
		Image img=null;
		// BitmapFactory.decodeStream returns null for data it cannot decode, so the constructor
		// throws and img stays null, sending control to the XOR fallback.
		try (InputStream in = AndroidUtils.getResourceAsStream(name))
		{
			img= new Image(BitmapFactory.decodeStream(in));
		}
		catch(Exception ex){}
		
		if(img==null)
		{
			byte[] dataPng=AndroidUtils.getResourceAsArray(name);
			if(dataPng!=null)
			{
				try
				{
					// First fallback: XOR the whole buffer in place with a key that starts at
					// xor_start and goes up by one per byte, wrapping to 0 after 255, then decode.
					img= new Image(BitmapFactory.decodeByteArray(deXorI(dataPng,xor_start), 0,  dataPng.length));
				}
				catch(Exception ex){}
				if(img==null)try
				{
					// The same deXorI pass is self-inverse, so it restores the original bytes. The
					// byte at index 2 then gives the key for deXor, and decoding skips the first
					// three bytes.
					deXorI(dataPng,xor_start);img= new Image(BitmapFactory.decodeByteArray(deXor(dataPng,dataPng[2]-3), 3,  dataPng.length-3));
				}
				catch(Exception ex){}
			}
		}
		
		// Any outcome other than a decoded bitmap ends in IOException, and a loaded image is
		// always passed through resize.
		if(img==null) throw new IOException();
		return resize(img);
	}
	
	/**
	 * The caller's array may be XORed in place by the fallbacks below and is not restored after a
	 * successful decode.
	 */
	public static final Image createImage(byte[] dataPng, int offset, int length) {
		if (dataPng == null)
			throw new NullPointerException();
		if ((offset + length) > dataPng.length)
			throw new ArrayIndexOutOfBoundsException();
		Image img = null;
		try
		{
			Bitmap bmp=BitmapFactory.decodeByteArray(dataPng, offset, length);
			img =new Image(bmp);
		}
		catch (Exception ex)
		{
		}
		
		if (img == null && dataPng != null)
		{
			try
			{
				// The fallbacks XOR and decode the whole array, not just the offset and length
				// range.
				img = new Image(
						BitmapFactory.decodeByteArray(
								deXorI(dataPng, xor_start), 0,
								dataPng.length));
			}
			catch (Exception ex)
			{
			}
			if (img == null)	
				try
				{
					deXorI(dataPng, xor_start);
					img = new Image(
							BitmapFactory.decodeByteArray(
									deXor(dataPng, dataPng[2] - 3), 3,
									dataPng.length - 3));
				}
				catch (Exception ex)
				{
				}
		}
		if (img == null)
			throw new IllegalArgumentException();

		return resize (img);
	}
	
	
	
	/**
	 * XORs each byte with a byte key that goes up by one per byte, so only the low 8 bits matter
	 * and the key wraps from 0xFF to 0x00. For example, start 254 gives keys 0xFE, 0xFF, 0x00. A
	 * second call with the same start restores the data, and the array is both changed and
	 * returned.
	 */
	public static final byte[] deXor(byte[] m, int start)
	{
		int len = m.length;
		byte xor = (byte) start;
		for (int n = 0; n < len; n++)
		{
			m[n] ^= xor; // decrypt
			xor++;
		}
		return m;
	}
	
	
	/**
	 * Same in-place XOR as deXor but with an int key that resets to 0 once it passes 255. It is
	 * self-inverse for the same starting key.
	 */
	public static final byte[] deXorI(byte[] inp,int xor)
	{
		int len=inp.length;
		for(int n=0;n<len; n++)
		{inp[n]^=xor;
		xor++;
		if(xor>255)xor=0;
		}
		return inp;
	}
	
	
	/**
	 * Both steps work in place, so the second attempt first XORs the data back, and its key comes
	 * from the restored data[2].
	 */
	static Image createDexor3(byte[] data, int offset, int length)
	{
		Image img=null;
		try{img=createImage(deXor(data,xor_start),offset, length);} catch(Exception ex){}
		if(img==null) try {deXor(data,xor_start); img= createImage(deXorI(data,data[2]-3),offset+3, length-3);} catch(Exception ex){}
		return img;
	}
	
	
	
	/**
	 * Only active when res_type is 2 and the reference size res.w/res.h at res.idx differs from
	 * the drawing size. A null image or any exception leaves the image as it was.
	 */
	static Image resize(Image img)
	{
		if(AndroidUtils.res_type!=2) return img;
		if(img==null) return img;
		int index=AndroidUtils.res.idx;
		int res_w=AndroidUtils.res.w[index];
		int res_h=AndroidUtils.res.h[index];
		if(res_w==AndroidUtils.drawWidth && res_h==AndroidUtils.drawHeight) return img;
		try
		{
			// An image within 1/8 of the reference size on both axes is treated as a full-screen
			// background; for example, with a reference width of 320 the allowed range is 280 to
			// 360. Other images are scaled by drawWidth/res_w and drawHeight/res_h.
			if(Math.abs(img.getWidth()-res_w)<=(res_w>>3) && Math.abs(img.getHeight()-res_h)<=(res_h>>3)) img=resize_back_to_scr(img,AndroidUtils.drawWidth,AndroidUtils.drawHeight);
			else img=resizeImage(img, 0, 0, img.getWidth(), img.getHeight(), img.getWidth()*AndroidUtils.drawWidth/res_w,img.getHeight()*AndroidUtils.drawHeight/res_h, 0, true, true);
		}catch(Exception ex){}
		return img;
	}
	

	/**
	 * Scales an image to cover a wscr×hscr screen while keeping its aspect ratio, crops the
	 * overflow around the centre and centres the result on a black canvas of screen size.
	 */
	static final Image resize_back_to_scr(Image tmp, int wscr, int hscr)
	{
        if(tmp==null) return null;
		int iw=tmp.getWidth(); int ih=tmp.getHeight();
		int sw=wscr; int sh=hscr; int stp=8;
        int mnoj=(1<<stp);
        // Aspect ratios use 8-bit fixed point (×256). For example, 320×240 gives 341 and a 480×320
        // screen gives 384; the image is then relatively narrower, so it fits the width: lw=480
        // and lh=360.
        long level_w_h=(long)mnoj*iw/ih;
		long screen_w_h=(long)mnoj*sw/sh;
		int lw,lh;
		if(level_w_h<screen_w_h) { lw=sw; lh=lw*ih/iw; } //по W
		else {lh=sh; lw=lh*iw/ih; }
		// Results within 2 pixels or 1/32 below the source size keep the source size, which avoids
		// a resample for a tiny change.
		if(lw<iw && ((iw-lw)<=2 || (iw-lw)<=lw>>5)) lw=iw;
		if(lh<ih && ((ih-lh)<=2 || (ih-lh)<=lh>>5)) lh=ih;
		int ix=0;int iy=0;
		try
		{
			if(lw>wscr)
			{iw=iw*wscr/lw; lw=wscr; ix=(tmp.getWidth()-iw)/2;} //cut by W            
			// Continuing the example, lh=360 is more than 320, so the source height becomes
			// 240*320/360=213 and iy=(240-213)/2=13. This keeps the central band.
			if(lh>hscr){ih=ih*hscr/lh; lh=hscr; iy=(tmp.getHeight()-ih)/2;}    //cut by h
            // Resamples only when the crop or the size actually changes, with alpha processing
            // off.
            if(tmp.getWidth()!=lw || tmp.getHeight()!=lh || ix!=0 || iy!=0 || iw!=lw || ih!=lh) tmp=resizeImage(tmp, ix, iy, iw, ih, lw, lh, 0, false, true);
		}catch(OutOfMemoryError ex){System.out.println("No Memory for resize back image");}
				
		Image tmp2=null;
		try
		{
			tmp2=Image.createImage(wscr,hscr);
			Graphics gh=tmp2.getGraphics();
			gh.setClip(0,0,tmp2.getWidth(),tmp2.getHeight());
			gh.setColor(0x000000);
			gh.fillRect(0, 0, tmp2.getWidth(),tmp2.getHeight());
			gh.drawImage(tmp,(wscr-tmp.getWidth())/2,(hscr-tmp.getHeight())/2, Graphics.LEFT | Graphics.TOP);
			tmp=null;
			 try{Thread.sleep(7);} catch(Exception ex){}
			 
		}catch(OutOfMemoryError ex){System.out.println("No Memory for cut & mutable back image"); return tmp;}
		return tmp2;
	}
	
	
	public static final Image createImage(Image image)
	{
		return new Image(Bitmap.createBitmap(image.m_Bitmap));
	}
	
	
	/**
	 * The region is copied through an identity matrix, so transform has no effect on the result.
	 */
	public static final Image createImage(Image image, int x, int y, int width,
			int height, int transform)
	{
		Matrix mat = new Matrix();
		mat.reset();
		return new Image(Bitmap.createBitmap(image.m_Bitmap, x, y, width,
				height, mat, false));
	}
	
	
	public static final Image createImage(InputStream input)
	{
		return new Image(BitmapFactory.decodeStream(input));
	}
	
	
	public static final Image createImage(int w, int h)
	{
		return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}
	
	
	/**
	 * Without processAlpha, the caller's array is overwritten in place with every pixel made fully
	 * opaque.
	 */
	public static final Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha)
	{
		if (!processAlpha)
		{
			int alpha = 0xff000000;
			for (int i = rgb.length - 1; i >= 0; i--)
				rgb[i] = alpha | (rgb[i] & 0xffffff);
		}
		return new Image(Bitmap.createBitmap(rgb, width, height,
				Bitmap.Config.ARGB_8888));
	}
	
	
	public final Graphics getGraphics()
	{
		return new Graphics(m_Bitmap);
	}
	
	
	public final int getHeight()
	{
		return m_Height;
	}
	
	
	public final int getWidth()
	{
		return m_Width;
	}
	
	
	public final void getRGB(int[] rgb, int offset, int scanLength, int x,
			int y, int w, int h)
	{
		m_Bitmap.getPixels(rgb, offset, scanLength, x, y, w, h);
	}
	
	
	public final boolean isMutable()
	{
		return m_Bitmap.isMutable();
	}
	
	// checks once whether half-transparent RGB images are blended when drawn
	static final boolean testRgbAlfa(){
		// Draws a 2×2 white image at alpha 0x80 over black and reads the blue channel back. A
		// value strictly between 16 and 224 means the pixels were blended. The display must also
		// report more than two alpha levels, and any exception counts as no blending.
		if(tstRgbA==0){
		int w=2;int h=2;
		int[] tt1=new int[w*h]; for(int i=0; i<tt1.length; i++) tt1[i]=0x80FFFFFF;
		Image ti1=Image.createRGBImage(tt1, w, h, true);
		Image ti2=Image.createImage(w, h);
		Graphics g2=ti2.getGraphics();
		g2.setClip(0,0,w,h);
		g2.setColor(0x000000);
				g2.fillRect(0, 0, w,h);
		g2.drawImage(ti1, 0,0, Graphics.LEFT | Graphics.TOP);
		int[] tt2=new int[w*h]; ti2.getRGB(tt2, 0, w, 0, 0, w, h);		
		try{if(((tt2[0]&0xFF)>16) && ((tt2[0]&0xFF)<224) && Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2){
			tstRgbA=1;}else tstRgbA=-1;
			}catch(Exception ex){tstRgbA=-1;}
		}
		return (tstRgbA>0);
	}
	
	
	static final Image resizeImage(Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup)
	{
		return(resizeImage(in, x, y, wi, hi, wo, ho, transform, processAlpha, sup, -1));
	}

		/**
		 * Returns the input unchanged unless a crop, resize or transform is asked for. defcol is
		 * the background used to flatten partial alpha, and -1 selects thresholding instead.
		 */
		static final Image resizeImage(Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup, int defcol)
		{
			boolean alfa2=false;
	        // Alpha is never processed for a mutable source.
	        if(in.isMutable()) processAlpha=false;
	        boolean ismut =in.isMutable();
	        if((x!=0) || (y!=0) || (wo!=wi) || (ho!=hi) || transform!=0 || wo!=in.getWidth() || ho!=in.getHeight())
	        {System.out.println("resize im x="+x+" y="+y+" wi="+wi+" hi="+hi+" wo="+wo+" ho="+ho);
	        if(processAlpha) try{alfa2=testRgbAlfa();}catch(Exception ex){}
	        	int[] sprite=Image.createImageInt(in, x, y, wi, hi, transform, processAlpha);
		        // Alpha processing is dropped when every extracted pixel is fully opaque.
		        if(processAlpha && !testAlfInt(sprite))processAlpha=false;
	        	// Two separable passes: first width only (wi×hi to wo×hi), then height (wo×hi to
	        	// wo×ho). resizeImageInt skips whichever pass has nothing to do.
	        	if((wo!=wi) || (ho!=hi)) { sprite=Image.resizeImageInt(sprite, wi, hi, wo, hi, sup, processAlpha, true);
	        	sprite=Image.resizeImageInt(sprite, wo, hi, wo, ho, sup, processAlpha, true);}
	        
	        
			if(processAlpha && !alfa2)
			{
			// If the display cannot blend partial alpha, pixels are flattened against defcol or
			// thresholded, so they draw correctly without blending.
			if(sup) Image.corect_noalfa(sprite, defcol);
			}
			Image otp=Image.createRGBImage(sprite, wo, ho, processAlpha);
			sprite=null;
	        // Results from a mutable source, or without alpha, are copied into a mutable bitmap.
	        if(ismut||!processAlpha) { otp=Image.mutImage(otp); }
			in=otp;
	        }return(in);
		}
		/**
		 * Blends a pixel over defcol by its alpha and returns it opaque. For example, A=128,
		 * background red 255 and sprite red 0 give r=(255*128)>>8=127. Opaque pixels, or a
		 * negative defcol, pass through unchanged.
		 */
		static final int corect_noalfa1(int dat, int defcol)
		{
			int A = (dat>>24)&0xFF;
			if((A<0) || (A>=255) || (defcol<0)) return dat;
			int a0=256-A; int a1=A;
			int sprcol=dat; long r0=((defcol>>16)&0xFF)*a0; long g0=((defcol>>8)&0xFF)*a0; long b0=(defcol&0xFF)*a0;
			long r1=((sprcol>>16)&0xFF)*a1; long g1=((sprcol>>8)&0xFF)*a1; long b1=(sprcol&0xFF)*a1;
			int r=(int) ((r0+r1)>>8); int g=(int) ((g0+g1)>>8); int b=(int) ((b0+b1)>>8);
			if(r<0)r=0;if(r>255)r=255; if(g<0)g=0;if(g>255)g=255; if(b<0)b=0;if(b>255)b=255;
			dat=0xFF000000|(r<<16)|(g<<8)| b;
			return dat;
		}

		
		/**
		 * Pixels with alpha 0 or 255 are returned as they are.
		 */
		static final int corect_noalfa(int dat, int defcol)
		{
			int A = (dat>>24)&0xFF;
			if((A<=0) || (A>=255))return dat;
		// With no background colour, alpha is thresholded: 64 or less becomes fully transparent
		// (0), above 64 keeps its RGB and becomes opaque.
		if(defcol<0){if(A<=64) dat=0; else dat|=0xFF000000;}
		else{
			// blend with the background color and make the pixel opaque
			int a0=256-A; int a1=A;
			int sprcol=dat; long r0=((defcol>>16)&0xFF)*a0; long g0=((defcol>>8)&0xFF)*a0; long b0=(defcol&0xFF)*a0;
			long r1=((sprcol>>16)&0xFF)*a1; long g1=((sprcol>>8)&0xFF)*a1; long b1=(sprcol&0xFF)*a1;
			int r=(int) ((r0+r1)>>8); int g=(int) ((g0+g1)>>8); int b=(int) ((b0+b1)>>8);
			if(r<0)r=0;if(r>255)r=255; if(g<0)g=0;if(g>255)g=255; if(b<0)b=0;if(b>255)b=255;
			// Nearly invisible pixels, with alpha below 8, become transparent instead of being
			// blended.
			if(A<8)dat=0;
			else dat=0xFF000000|(r<<16)|(g<<8)| b;
		}
			return dat;
		}
		static final void corect_noalfa(int[] sprite, int defcol)
		{
			for(int a=0;a<sprite.length;a++){sprite[a]=corect_noalfa(sprite[a], defcol);}
		}
		/**
		 * Plain integer division; a zero divisor throws ArithmeticException.
		 */
		static final int deleniye(int a, int del)
	    {
		return a/del;
	    }
		
static final int[] resizeImageInt(int[] inp, int wi, int hi, int wo, int ho,boolean sup, boolean processAlpha, boolean alfa2)
{
	return(resizeImageInt(inp, wi, hi, wo, ho, sup, processAlpha, alfa2, true));
}

		
/**
 * Scales a wi×hi ARGB array to wo×ho by width first, then by height, returning the input itself
 * when the size is unchanged. With sup, downscaling averages the covered source pixels and
 * upscaling interpolates between neighbours; without sup, the nearest pixel is copied. rezk makes
 * edges snap to whole pixels near integer positions.
 */
static final int[] resizeImageInt(int[] inp, int wi, int hi, int wo, int ho,boolean sup, boolean processAlpha, boolean alfa2, boolean rezk)
{
	if((wo==wi) && (ho==hi)) return(inp);
	if(inp==null) return(inp);
	int[] tmp=inp; int w=wo; int h=hi;
	int defrezk=0,defrezk2=0,defrezk3=0;
	// first pass: scale by width
	if((w!=wi) || (h!=hi))
	{
		if(rezk){
		// The snap threshold is 15/32 of the scale ratio ×256. For example, 10 to 4 columns gives
		// 256*4/10=102, then 102*15/32=47, so fractions of 47 or less become 0 and 209 or more
		// become 256.
		if(w<wi) defrezk=256*w/wi; else defrezk=256*wi/w; defrezk=defrezk*15/32; defrezk2=defrezk;defrezk3=defrezk;}
		tmp=new int[w*h];
	for(int y=0; y<h; y++)
	{
		int prco=0;
		int xio=-1; int xi=0;
		int wp=w-1;
		int tpc=1;
		for(int x=0; x<w; x++){
			// xi is the last source column covered by output column x. For wi=10 and w=4, xi is 1,
			// 4, 6, 9, so kv (columns since the previous output) is 2, 3, 2, 3. The last output
			// column is always pinned to the last source column.
			xi=deleniye(((x+1)*wi),w)-1; if(xi<0) xi=0;
			
			if(x==wp) xi=wi-1; if(xi>=wi)xi=wi-1;
			int kv=xi-xio;
			if(sup)
			{
			long R=0,G=0,B=0,A=0;
			int prc=0;
			// A span of exactly two columns after a fractional boundary (prco>0) goes to the
			// interpolation branch instead of being averaged.
			if(kv>1 && (kv!=2 || prco<=0)){
			for(int i=xio+1; i<=xi; i++)
			{
			int adri=(wi*y)+i;int tmpc=inp[adri];
			// The first covered column mixes with its neighbour at the fraction left over from the
			// previous output column.
			if((i==(xio+1)) && prco>0){
				prc=256; int pix0=inp[adri]; if(i<wi-1)i++;adri=(wi*y)+i;int pix1=inp[adri];
				tmpc=usredn_pix(pix0, pix1, rezk(prc, defrezk2), processAlpha, alfa2);
				int np=1;
				if(processAlpha){np=((tmpc>>24)&0xFF);A+=np;}
				R+=np*((tmpc>>16)&0xFF);
				G+=np*((tmpc>>8)&0xFF);
				B+=np*(tmpc&0xFF);
			}
			if(i==xi)
			{
				// The fractional position of the output's right edge, in 1/256 source pixel. For
				// x=0, wi=10, w=4 it is 640, so prc=128 (halfway) and is kept in prco for the next
				// column.
				int xip=deleniye(((x+tpc)*256*wi),w);prc=xip&0xFF; prco=prc;
				int pix0=inp[adri]; if(i<wi-1)i++; adri=(wi*y)+i;int pix1=inp[adri];
				tmpc=usredn_pix(pix0, pix1, rezk(prc, defrezk3), processAlpha, alfa2);
			}
			int np=1;
			// With alpha, colours are weighted by alpha and later divided by the total alpha, so
			// transparent pixels do not darken the average.
			if(processAlpha){np=((tmpc>>24)&0xFF);A+=np;}
			R+=np*((tmpc>>16)&0xFF);
			G+=np*((tmpc>>8)&0xFF);
			B+=np*(tmpc&0xFF);
			}
			if(kv==2 && !processAlpha){
			if(processAlpha)A=A>>1; R=R>>1; G=G>>1; B=B>>1;}
			else
			if(kv<=0)A=0;
			else{	if(processAlpha){if(A>0){R/=A; G/=A; B/=A;} A/=kv;}else {R/=kv; G/=kv; B/=kv;}}
			// With alfa2 the averaged alpha is kept; otherwise, with alpha processing, pixels
			// below 128 become fully transparent and the rest opaque.
			if(alfa2)tmp[y*w+x]=(int) ((A<<24)|(R<<16)|(G<<8)|B); else
			if((A<128) && processAlpha)tmp[y*w+x]=0; else tmp[y*w+x]=(int) ((0xFF000000L)|(R<<16)|(G<<8)|B);
			}
			else{
				// Upscaling, or a kv of 2 after a fractional boundary: interpolates between source
				// column xi and the next one (clamped at the edge) at fraction prc.
				int xip=deleniye(((x+tpc)*256*wi),w);prc=xip&0xFF; prco=prc;
				int i=xi;int adri=(wi*y)+i;int pix0=inp[adri]; if(i<wi-1)i++; adri=(wi*y)+i;int pix1=inp[adri];
				tmp[(y*w)+x]=usredn_pix(pix0,pix1,rezk(prc,defrezk), processAlpha, alfa2);
			}
			}
			else tmp[y*w+x]=inp[y*wi+xi];
			xio=xi;
				}
	    }

	}else  tmp=inp; inp=null;
		
	// second pass: scale by height
	if((wo!=w) || (ho!=h))
	{
	// The height pass reads the width-pass result, whose row stride is w (held in wi_).
	int wi_=w; int hi_=h;  w=wo; h=ho; int[] tmp2=tmp;
	tmp=new int[w*h];
		if(rezk){
		// Threshold for snapping fractions, computed like the width pass but from the height
		// ratio.
		if(h<hi_)  defrezk=256*h/hi_; else defrezk=256*hi_/h; defrezk=defrezk*15/32;
		defrezk2=defrezk;defrezk3=defrezk;}
	for(int x=0; x<w; x++)
	{
		int prco=0;
		int yio=-1; int yi=0;
		int hp=h-1;
		int tpc=1;
		for(int y=0; y<h; y++){
			// Same mapping as the width pass, applied to rows: yi is the last source row covered
			// by output row y.
			yi=deleniye(((y+1)*hi_),h)-1; if(yi<0) yi=0;
			if(y==hp) yi=hi_-1; 
			if(yi>=hi_)yi=hi_-1;
			int kv=yi-yio;
			if(sup)
					{
			long R=0,G=0,B=0,A=0;
			int prc=0;
			if(kv>1 && (kv!=2 || prco<=0)){
			for(int i=yio+1; i<=yi; i++)
			{
			// Walks down the column: the index steps by the row stride wi_.
			int adri=(wi_*i)+x;int tmpc=tmp2[adri];
			if((i==(yio+1)) && prco>0){
				prc=256; int pix0=tmp2[adri]; if(i<hi_-1)i++;adri=(wi_*i)+x;int pix1=tmp2[adri];
				tmpc=usredn_pix(pix0, pix1, rezk(prc, defrezk2), processAlpha, alfa2);
				int np=1;
				if(processAlpha){np=((tmpc>>24)&0xFF);A+=np;}
				R+=np*((tmpc>>16)&0xFF);
				G+=np*((tmpc>>8)&0xFF);
				B+=np*(tmpc&0xFF);
			}
			if(i==yi)
			{
				// Fractional position of the output row's lower edge in 1/256 source row, kept in
				// prco for the next row.
				int yip=deleniye((y+tpc)*256*hi_,h);prc=yip&0xFF; prco=prc;
				int pix0=tmp2[adri]; if(i<hi_-1)i++; adri=(wi_*i)+x; int pix1=tmp2[adri];
				tmpc=usredn_pix(pix0, pix1, rezk(prc, defrezk3), processAlpha, alfa2);
			}
			int np=1;
			if(processAlpha){np=((tmpc>>24)&0xFF);A+=np;}
			R+=np*((tmpc>>16)&0xFF);
			G+=np*((tmpc>>8)&0xFF);
			B+=np*(tmpc&0xFF);
			}
			if(kv==2 && !processAlpha){
				if(processAlpha)A=A>>1; R=R>>1; G=G>>1; B=B>>1;}
			else
			if(kv<=0)A=0;
			else{	if(processAlpha){if(A>0){R/=A; G/=A; B/=A;} A/=kv;}else {R/=kv; G/=kv; B/=kv;}}
			if(alfa2)tmp[y*w+x]=(int) ((A<<24)|(R<<16)|(G<<8)|B);else
			if((A<128) && processAlpha)tmp[y*w+x]=0; else tmp[y*w+x]=(int) ((0xFF000000L)|(R<<16)|(G<<8)|B);
						}
			else{
				// Upscaling: interpolates between source row yi and the row below it at fraction
				// prc.
				int yip=deleniye((y+tpc)*256*hi_,h);prc=yip&0xFF; prco=prc;
				int i=yi;int adri=(wi_*i)+x;int pix0=tmp2[adri]; if(i<hi_-1)i++; adri=(wi_*i)+x;int pix1=tmp2[adri];
				tmp[y*w+x]=usredn_pix(pix0,pix1,rezk(prc,defrezk), processAlpha, alfa2);
			}
			}
			else tmp[y*w+x]=tmp2[yi*wi_+x];
			yio=yi;
		}
	}
	tmp2=null;
}
	return tmp;
}

/**
 * Turns a fraction near 0 or near 256, within defrezk, into a whole-pixel choice; other values
 * pass through.
 */
static final int rezk(int prc, int defrezk){
	if(prc<=defrezk)return(0);
	if(prc>=256-defrezk) return(256);
	return(prc);
}
/**
 * Mixes two pixels at weight prc/256 for pix1. When alpha is processed and either pixel is
 * translucent, each colour is weighted by its pixel's alpha as well as by position, so a
 * transparent pixel adds no colour.
 */
static final int usredn_pix3(int pix0, int pix1, int prc, boolean processAlpha, boolean alfa2)
{
	if(pix0==pix1) return(pix0);
	int prc_full=256;
	int prc0=prc_full-prc;
	int prc1=prc;
	if(prc0==0) return(pix1);
	if(prc1==0) return(pix0);
		long A=0,A0=0,A1=0,R0,R1,G0,G1,B0,B1,R,B,G;
		if(processAlpha)A0=((pix0>>24)&0xFF);R0=prc0*((pix0>>16)&0xFF); G0=prc0*((pix0>>8)&0xFF); B0=prc0*(pix0&0xFF);
		if(processAlpha)A1=((pix1>>24)&0xFF);R1=prc1*((pix1>>16)&0xFF); G1=prc1*((pix1>>8)&0xFF); B1=prc1*(pix1&0xFF);
		long Am=0;
		if(processAlpha && (A0<255 || A1<255)) {Am=A0*prc0+A1*prc1;}
		if(processAlpha)A=(A0*prc0+A1*prc1)>>8;
		if(A<0)A=0; if(A>255)A=255;
		if(Am>0){
		R=(R0*A0+R1*A1)/Am; if(R<0)R=0; if(R>255)R=255;
		G=(G0*A0+G1*A1)/Am; if(G<0)G=0; if(G>255)G=255;
		B=(B0*A0+B1*A1)/Am; if(B<0)B=0; if(B>255)B=255;
		}else{R=(R0+R1)>>8; if(R<0)R=0; if(R>255)R=255;
		G=(G0+G1)>>8; if(G<0)G=0; if(G>255)G=255;
		B=(B0+B1)>>8; if(B<0)B=0; if(B>255)B=255;}
		if(alfa2)pix0=(int) ((A<<24)|(R<<16)|(G<<8)|B);else
		if((A<128) && processAlpha)pix0=0; else pix0=(int) ((0xFF000000L)|(R<<16)|(G<<8)|B);
		return(pix0);
}

/**
 * Linear interpolation of each channel: X = X0 + (X1-X0)*prc/256, with the magnitude shifted so it
 * rounds toward X0. For example, R0=0, R1=255, prc=128 gives 32640>>8=127. Equal pixels, or a prc
 * of 0 or 256, return an input unchanged.
 */
static final int usredn_pix(int pix0, int pix1, int prc, boolean processAlpha, boolean alfa2)
{
	if(pix0==pix1) return(pix0);
	int prc_full=256;
	int prc0=prc_full-prc;
	int prc1=prc;
	if(prc0==0) return(pix1);
	if(prc1==0) return(pix0);
		int A0,R0,G0,B0;
		int A1,R1,G1,B1;
		int dA,dR,dG,dB;
		int A,R,G,B; A0=(pix0>>24)&0xFF;R0=(pix0>>16)&0xFF;G0=(pix0>>8)&0xFF;B0=pix0&0xFF;
		A1=(pix1>>24)&0xFF;R1=(pix1>>16)&0xFF;G1=(pix1>>8)&0xFF;B1=pix1&0xFF;
		dA=A1-A0;dR=R1-R0;dG=G1-G0;dB=B1-B0;
		dA*=prc1;dR*=prc1;dG*=prc1;dB*=prc1;
		if(dA<0)A=A0-((-dA)>>8);else A=A0+(dA>>8);
		if(dR<0)R=R0-((-dR)>>8);else R=R0+(dR>>8);
		if(dG<0)G=G0-((-dG)>>8);else G=G0+(dG>>8);
		if(dB<0)B=B0-((-dB)>>8);else B=B0+(dB>>8);
		if(A<0){A=0;}if(A>255){A=255;} if(R<0){R=0;}if(R>255){R=255;}
		if(G<0){G=0;}if(G>255){G=255;} if(B<0){B=0;}if(B>255){B=255;}
		
		if(alfa2)pix0=(A<<24)|(R<<16)|(G<<8)|B;else
		if((A<128) && processAlpha)pix0=0;
		else pix0=0xFF000000|(R<<16)|(G<<8)| B;
		return(pix0);
}

/**
 * Extracts the region with alpha processing and no transform. It returns null when test_alfa and
 * processAlpha are set, the image is immutable and every pixel is fully opaque.
 */
static final int[] createImageIntAlfa(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha, boolean test_alfa ){
		int[] imin1 = createImageInt_1(in, x, y, wo, ho, 0, true);
		boolean alfa=false;for(int i=0; i<imin1.length; i++){if(((imin1[i]>>24)&0xFF)<255){alfa=true;break;}}
		if(test_alfa && processAlpha && !in.isMutable() && !alfa) imin1=null;
		return imin1;
}

static final void ImageAlfaSetInt(int[] srci, int[] otpi, int w, int h, int fulafl)
{
	if(srci==null || otpi==null) return;
	// 255 is treated as 256, so full strength keeps alpha exactly. For example, fulafl=128 turns
	// alpha 255 into (128*255)>>8=127.
	if(fulafl==255) fulafl=256;
	// Only the shorter of the two arrays' lengths is copied.
	int ln=srci.length;if(ln>otpi.length)ln=otpi.length;
	for(int i=0; i<ln; i++)
	{
		int dt=srci[i]; int alf=(dt>>24)&0xFF; alf=(fulafl*alf)>>8&0xFF;
		otpi[i]=(0xFFFFFF&dt)|(alf<<24);
	}
}

static final int[] createImageInt(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha){
	return(createImageInt_1(in,  x, y, wo, ho, transform, processAlpha));
}

/**
 * True when any pixel's alpha byte is not 0xFF; a null or empty array gives false.
 */
static final boolean testAlfInt(int[] imas)
{if(imas==null)return(false);
	for(int i=0; i<imas.length; i++)
	{
		int ca=imas[i];ca&=~0xFFFFFF;if(ca!=0xFF000000)return(true);
	}
	return(false);
}



/**
 * Draws the region over black and over white. A pixel that is dark (packed RGB ≤0x202020) on black
 * and light (≥0xDFDFDF) on white becomes transparent; all others become opaque. Transform 2 then
 * mirrors each row and transform 1 flips the rows top to bottom, both into new arrays.
 */
static final int[] createImageInt_1_droj(Image in, int x, int y, int wo, int ho, int transform, boolean procesAlfa)
{
	int wi=wo;int hi=ho;
	Image in1 =Image.createImage(wi, hi); 
	Image in2 =Image.createImage(wi, hi); 
	Graphics g1 = in1.getGraphics();
	g1.setColor(0x000000);
	g1.fillRect(0, 0, wi, hi);
	g1.drawImage(in, -x,-y, Graphics.LEFT | Graphics.TOP);
	Graphics g2 = in2.getGraphics();
	g2.setColor(0xFFFFFF);
	g2.fillRect(0, 0, wi, hi);
	g2.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
	int[] imin1=new int[wi*hi];
	in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
	int[] imin2=new int[wi*hi];
	in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
	for(int a=0;a<imin1.length;a++){
		if(((imin1[a]&0xFFFFFF)<=0x202020)&&((imin2[a]&0xFFFFFF)>=0xDFDFDF))imin1[a]=0;
		else imin1[a]|=0xff000000;}
	imin2=null;
	int[] imout=imin1; imin1=null;
	if(transform==2)
	{ 
		int[] tmp=new int[imout.length]; int yo=0;
		for(int yi=0; yi<ho; yi++,yo++){ 
			int xo=wo-1;
		for(int xi=0; xi<wo; xi++,xo--){ 
			tmp[(yo*wo)+xo]=imout[yi*wo+xi];} 
		}
		imout=tmp;tmp=null;
	}
	else if(transform==1)
	{
		int[] tmp=new int[imout.length]; int yo=ho-1;
		for(int yi=0; yi<ho; yi++,yo--){
		int xo=0;
		for(int xi=0; xi<wo; xi++,xo++){ tmp[(yo*wo)+xo]=imout[yi*wo+xi];}
		}
		imout=tmp;
	}
	
	return(imout);
}

final static int[] createImageInt_1(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha)
{
	if(in==null) return(null);
	int[] imout=null;
	// With hard_create_imint set, the black/white extraction runs first, and any Throwable falls
	// back to the direct read below.
	if(Image.hard_create_imint&&(imout==null)) try{ imout=createImageInt_1(in, x, y, wo, ho, processAlpha);}catch(Throwable e){imout=null;}
	if(imout==null){
		imout=new int[wo*ho]; in.getRGB(imout, 0, wo, x, y, wo, ho); 
	// A direct read of an immutable image that shows no alpha at all is discarded when alpha is
	// wanted, so the black/white extraction below can recover it.
	if(!Image.hard_create_imint && processAlpha && !in.isMutable() && !Image.testAlfInt(imout)) imout=null;
	}
	if(imout==null) try{ imout=createImageInt_1(in, x, y, wo, ho, processAlpha);}catch(Throwable e){imout=null;}
	// Transform 1 swaps each pixel with the one at the mirrored flat index (length-1-i), which
	// rotates the image by 180°. The inner loop stops once the target is at or before the current
	// pixel, so each pair is swapped once.
	if(transform==1)
	{
		int yo=ho; int xo=0;
		for(int yi=0; yi<ho; yi++){ yo--; xo=wo;
			for(int xi=0; xi<wo; xi++){ xo--; if(((yo*wo)+xo)<=((yi*wo)+xi)) break;
		int tmp=imout[(yo*wo)+xo];
		imout[(yo*wo)+xo]=imout[(yi*wo)+xi];
		imout[(yi*wo)+xi]=tmp;
				}
	    }
    }
	else if(transform==2)
	{
		// Transform 2 mirrors each row in place by swapping from both ends until they meet.
		int yo=0; int xo=wo;
		for(int yi=0; yi<ho; yi++){
		int xi=0; xo=wo-1;
		for(;xi<wo; xi++){  if(xo<=xi) break;
		int tmp=imout[(yo*wo)+xo];
		imout[(yo*wo)+xo]=imout[(yi*wo)+xi];
		imout[(yi*wo)+xi]=tmp; xo--;
				}
		yo++;
	    }
    }
	return(imout);
}

/**
 * Like the black/white extraction, but a mutable image is read directly. Transparency is judged on
 * the blue channel only: ≤0x20 over black and ≥0xDF over white gives a transparent pixel.
 */
static final int[] createImageInt_1b(Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
	int wi=wo;int hi=ho;
	Image in1 =in; 
	if(!in.isMutable()){
		in1 =Image.createImage(wi, hi); 
	Graphics g1 = in1.getGraphics();
	g1.setColor(0x000000);
	g1.fillRect(0, 0, wi, hi);
	g1.drawImage(in, -x,-y, Graphics.LEFT | Graphics.TOP);}
	int[] imin1=new int[wi*hi];
	in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
	if(processAlpha && !in.isMutable()){
	Image in2 =Image.createImage(wi, hi); 
	Graphics g2 = in2.getGraphics();
	g2.setColor(0xFFFFFF);
	g2.fillRect(0, 0, wi, hi);
	g2.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
	int[] imin2=new int[wi*hi];
	in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
	for(int a=0;a<imin1.length;a++){
		if(((imin1[a]&0xff)<=0x20)&&((imin2[a]&0xff)>=0xdf))imin1[a]=0;
		else imin1[a]|=0xff000000;}
	
	}
	int[] imout=imin1; imin1=null;
	return(imout);
}


/**
 * Without processAlpha, this returns the region as drawn over black.
 */
final static int[] createImageInt_1(Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
	int wi=wo;int hi=ho;
	int color_black=0xff000000;
	int color_white=0xffffffff;
	// the image is drawn over black and over white; the difference gives the alpha
	Image in1 =Image.createImage(wi, hi); 
		Graphics g1 = in1.getGraphics();
		g1.setColor(color_black);
		g1.fillRect(0, 0, wi, hi);
		
			g1.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
		
		int[] imin1=new int[wi*hi];
	in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
	int c0,c1;
	if(processAlpha){
	Image in2 =Image.createImage(wi, hi); 
	Graphics g2 = in2.getGraphics();
	g2.setColor(color_white);
	g2.fillRect(0, 0, wi, hi);
	g2.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
	int[] imin2;
	imin2=new int[wi*hi] ;
	in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
	for(int a=0;a<imin1.length;a++){
		// Pixels that look the same over both backgrounds are opaque; exact black over black and
		// white over white marks a fully transparent pixel.
		if(imin1[a]==imin2[a])imin1[a]|=0xff000000;
		else
		if(imin1[a]==color_black && imin2[a]==color_white) imin1[a]=0;else 
		{
    
    c0=imin1[a]; c1=imin2[a];
    
    int cR1=(0xFF0000&c0)>>16; int cG1=(0xFF00&c0)>>8; int cB1=(0xFF&c0);
    int cR2=(0xFF0000&c1)>>16; int cG2=(0xFF00&c1)>>8; int cB2=(0xFF&c1);
	int dR=Math. abs(cR1-cR2);
	int dG=Math. abs(cG1-cG2);
	int dB=Math. abs(cB1-cB2);
	int d=(dR+dG+dB)/3;
	int dR1b=Math. abs(cR1-0);
	int dR2w=Math. abs(255-cR2);
	int dG1b=Math. abs(cG1-0);
	int dG2w=Math. abs(255-cG2);
	int dB1b=Math. abs(cB1-0);
	int dB2w=Math. abs(255-cB2);
	int dR1bdR2w=dR1b+dR2w; if(dR1bdR2w<1) dR1bdR2w=1;
	int dG1bdG2w=dG1b+dG2w; if(dG1bdG2w<1) dG1bdG2w=1;
	int dB1bdB2w=dB1b+dB2w; if(dB1bdB2w<1) dB1bdB2w=1;
    int cR=dR1b*255/dR1bdR2w;
    int cG=dG1b*255/dG1bdG2w;
    int cB=dB1b*255/dB1bdB2w;
    // Alpha is 255 minus the average channel difference between the two renders, and each colour
    // is its distance from black over the sum of the distances from black and from white. For
    // example, white at half alpha reads 128 and 255, so d=127, cA=128 and cR=128*255/128=255.
    // Alpha snaps to 0 below 3 and to 255 above 252.
    int cA=255-d; if(cA<3) cA=0; if(cA>252) cA=255;
    
    cA&=0xFF; cR&=0xFF; cG&=0xFF; cB&=0xFF;
    int col=	cA<<24 | cR<<16 | cG<<8 | cB;
    imin1[a]=col;
			}
		}
		return(imin1);
	}
	return(imin1);
}


 /**
  * Same recovery as the black/white extraction, but the reference black and white are read back
  * from the freshly filled canvases instead of being assumed. A mutable image, or a call without
  * processAlpha, returns a direct read with no alpha recovery.
  */
 final static int[] createImageInt_1_old(Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
	int wi=wo;int hi=ho;
	int color_black=0xff000000;
	int color_white=0xffffffff;
	Image in1 =in; 
		if(!in.isMutable()){
			in1 =Image.createImage(wi, hi);
			Graphics g1 = in1.getGraphics();
		g1.setColor(0);
		g1.fillRect(0, 0, wi, hi);
			if(processAlpha && !in.isMutable()){
				int[] tmp= new int [1]; in1.getRGB(tmp, 0, 1, 0, 0, 1, 1); color_black=tmp[0];
				}
			g1.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
			
			if(!processAlpha || in.isMutable()) in=null;
		}
			
		
		int[] imin1=new int[wi*hi];
	in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
	int c0,c1;
	if(processAlpha && in!=null && !in.isMutable()){
	Image in2 =Image.createImage(wi, hi); 
	Graphics g2 = in2.getGraphics();
	g2.setColor(0xFFFFFF);
	g2.fillRect(0, 0, wi, hi);
	if(processAlpha) {
		int[] tmp= new int [1]; in2.getRGB(tmp, 0, 1, 0, 0, 1, 1); color_white=tmp[0];}
	g2.drawImage(in, -x, -y, Graphics.LEFT | Graphics.TOP);
	int[] imin2;
	imin2=new int[wi*hi] ;
	in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
	for(int a=0;a<imin1.length;a++){
		if(imin1[a]==imin2[a])imin1[a]|=0xff000000;
		else
		if(imin1[a]==color_black && imin2[a]==color_white) imin1[a]=0;else 
		{
			c0=imin1[a];
			c1=imin2[a];
    
    c0=imin1[a]; c1=imin2[a];
    
    int cRb=(0xFF0000&color_black)>>8; int cGb=(0xFF00&color_black)>>16; int cBb=(0xFF&color_black);
    int cRw=(0xFF0000&color_white)>>16; int cGw=(0xFF00&color_white)>>8; int cBw=(0xFF&color_white);
    int cR1=(0xFF0000&c0)>>16; int cG1=(0xFF00&c0)>>8; int cB1=(0xFF&c0);
    int cR2=(0xFF0000&c1)>>16; int cG2=(0xFF00&c1)>>8; int cB2=(0xFF&c1);
	int dR=Math. abs(cR1-cR2);
	int dG=Math. abs(cG1-cG2);
	int dB=Math. abs(cB1-cB2);
	int d=(dR+dG+dB)/3;
	int dR1b=Math. abs(cR1-cRb);
	int dR2w=Math. abs(cRw-cR2);
	int dG1b=Math. abs(cG1-cGb);
	int dG2w=Math. abs(cGw-cG2);
	int dB1b=Math. abs(cB1-cBb);
	int dB2w=Math. abs(cBw-cB2);
	int dR1bdR2w=dR1b+dR2w; if(dR1bdR2w<1) dR1bdR2w=1;
	int dG1bdG2w=dG1b+dG2w; if(dG1bdG2w<1) dG1bdG2w=1;
	int dB1bdB2w=dB1b+dB2w; if(dB1bdB2w<1) dB1bdB2w=1;
    int cR=dR1b*255/dR1bdR2w;
    int cG=dG1b*255/dG1bdG2w;
    int cB=dB1b*255/dB1bdB2w;
    int cA=255-d; if(cA<3) cA=0; if(cA>252) cA=255;
    
    cA&=0xFF; cR&=0xFF; cG&=0xFF; cB&=0xFF;
    int col=	cA<<24 | cR<<16 | cG<<8 | cB;
    imin1[a]=col;
			}
		}
		}
		return(imin1);
}


/**
 * Returns the input if it is null or already mutable. Otherwise it copies the image over a black
 * fill into a new mutable bitmap, and it returns the original if memory runs out.
 */
final static Image mutImage(Image inp)
{
	if(inp==null) return(inp);
	if(inp.isMutable()) return(inp);
	try{
		Image otp=Image.createImage(inp.getWidth(),inp.getHeight());
	Graphics gh=otp.getGraphics();
	gh.setClip(0,0,inp.getWidth(),inp.getHeight());
	gh.setColor(0);
	gh.fillRect(0, 0, inp.getWidth(),inp.getHeight());
	gh.drawImage(inp,0,0, Graphics.LEFT | Graphics.TOP);
	inp=otp;	
	}catch(OutOfMemoryError ex){}
    return(inp);
	}

}
