/*
 * Chooses asset folders whose size best matches the screen and opens game resources from them. The
 * constructor lists the asset root and builds a ResFolderList for each of the top-level folders
 * "data", "base", "res" and "nores". It lets the base folder pick a scale factor and divides the
 * real size by it to get the drawing size; res and nores then pick the subfolder closest to that
 * drawing size. getResourceAsStream looks for a file in res, then nores, then base, then data. All
 * state is static, so the constructor must run before the resource methods.
 */
package ua.elvavik.switch_blocks;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;

public class AndroidUtils
{
	/**
	 * Whole-number factor that divides the real screen size into the drawing size; it starts at 1
	 * and the code here never lowers it.
	 */
	public static int scale = 1;
   
    static final String TAG = "AU_DEBUG";
    static AndroidUtils   instance;
    static Context        mContext;
    public static int     realWidth;     // реальный размер устройства по ширине
    public static int     realHeight;    // реальный размер устройства по высоте
    public static int     drawWidth;     // размер отрисовки по ширине
    public static int     drawHeight;    // размер отрисовки по высоте
    
    /**
     * Folder lists, one per top-level asset folder; each is set to null when its folder is missing
     * from the asset root.
     */
    static       ResFolderList base;
    static       ResFolderList nores;
    static       ResFolderList res;
    static       ResFolderList basefolder;
    
    static final String base_name = "base";
    static final String nores_name = "nores";
    static final String res_name = "res";
    static final String basedata_name = "data";
    
    /**
     * Folder code set by each getResourceAsStream attempt: 2 for res, 3 for nores, 1 for base, 0
     * for data, and -1 after the constructor.
     */
    static int            res_type;
    /**
     * Path of the folder last tried by getResourceAsStream, or null after the constructor.
     */
    static String         stream_path;
    
    /**
     * Order matters here: the base folder must settle scale before drawWidth and drawHeight are
     * computed, because res and nores choose their subfolders from the drawing size.
     */
    AndroidUtils (Context c, int w, int h)
    {
        instance = this;
        mContext = c;
        realWidth  = drawWidth  = w;
        realHeight = drawHeight = h;
        String[] root_folders;
        
        try
        {
            // Each ResFolderList checks that its own folder name appears in this root listing
            // before it reads that folder's subfolders.
            root_folders = mContext.getResources().getAssets().list("");
            basefolder   = new ResFolderList(basedata_name, root_folders, mContext.getResources().getAssets().list(basedata_name));
            if(!basefolder.valid) basefolder = null;
            // The data folder takes its first subfolder after sorting, with no size matching.
            if(basefolder != null) basefolder.idx = 0; 
            
            try
            {
                base = new ResFolderList(base_name, root_folders, mContext.getResources().getAssets().list(base_name));
                if(!base.valid) base = null;
                if(base != null)
                {
                	// Matching uses GameView.screenWidth and screenHeight rather than w and h, and
                	// may raise scale to the divisor (1 to 3) of the best match.
                	base.selectIndexBySpaceSteveScale(GameView.screenWidth, GameView.screenHeight, true);
                    // When that match left scale at 1, calcScale derives a factor from the chosen
                    // folder's own size.
                    if (scale <= 1)
                    {
                    	scale = calcScale(base.w[base.idx], base.h[base.idx]);
                    }
                }
            }
            catch(Exception e){}
            
            // Example: a real width of 1280 with scale 2 gives a drawing width of 640.
            drawWidth  = realWidth/scale;
            drawHeight = realHeight/scale;
            
        }
        catch(Exception e)
        {
            // If the asset root cannot be listed, res and nores are not built, the lookup state is
            // reset and the constructor stops here.
            res_type = -1;
            stream_path = null;
            return;
        }

        try
        {
            res = new ResFolderList(res_name, root_folders, mContext.getResources().getAssets().list(res_name));    
            if(!res.valid) res = null;
            // res and nores match on area alone against the drawing size.
            if(res != null) res.selectIndexBySpaceSteve(drawWidth, drawHeight, false);
        }
        catch(Exception e){}
        
        try
        {
            nores = new ResFolderList(nores_name, root_folders, mContext.getResources().getAssets().list(nores_name));    
            if(!nores.valid) nores = null;
            if(nores != null) nores.selectIndexBySpaceSteve(drawWidth, drawHeight, false);
        }
        catch(Exception e){}
                      
        res_type = -1;
        stream_path = null;

    }
    
    /**
     * Returns how many whole times the folder size fits into the slightly widened screen, taking
     * the smaller of the width and height factors, and returns 1 unless both factors exceed 1.
     * Example: a 1280x720 screen and a 640x360 folder give 1300/640 = 2 and 765/360 = 2, so 2,
     * while an 800x480 folder gives 1300/800 = 1, so 1. A width-only folder has h of -1, which
     * makes fh negative and the result 1. A zero size throws ArithmeticException, which the
     * constructor's try absorbs.
     */
    final int calcScale(int w, int h)
    {
    	int otp = 1;
    	int fw = c_max_Width(GameView.screenWidth)/w;
        int fh = c_max_Height(GameView.screenHeight)/h;
    	
    	if(fw>1 && fh>1)
    	{
    		otp = fw;
    		if(otp > fh) otp = fh;
    	}
    	    	
    	return otp;
    }
    
    /**
     * Adds a slack of 1/64 of the width, so 1280 becomes 1300; the height slack below is 1/16, so
     * 720 becomes 765.
     */
    static final int c_max_Width(int w)
    { 
    	return w + w/64;
    }
    
    static final int c_max_Height(int h)
    {
    	return h + h/16;
    }    
    
    /**
     * Float variant that rounds the ratio of the screen's shorter side to the folder's matching
     * side, applied only when that ratio exceeds 1.6. Example: a portrait width of 1080 over a
     * folder width of 480 is 2.25, which rounds to 2, while a ratio of 1.5 leaves 1.
     */
    final int calcScale_o(int w, int h)
    {
    	int otp = 1;
    	
    	float fw = (float)GameView.screenWidth/w;
    	float fh = (float)GameView.screenHeight/h;
    	
    	if(GameView.screenWidth<=GameView.screenHeight) // portrait
    	{
    		if(fw>1.6f) otp = Math.round(fw);
    	}
    	else // landscape
    	{
    		if(fh>1.6f) otp = Math.round(fh);
    	}
    	
    	return otp;
    }
    
    /**
     * Returns the first stream that opens, trying res, nores, base and data in that order and
     * skipping null lists. It returns null when none opens or the context is unavailable. The name
     * is appended to the folder path with no separator inserted. Each attempt sets res_type and
     * stream_path before opening, so after a miss they describe the last folder tried.
     */
    public static InputStream getResourceAsStream(String name)
    {
        InputStream stream = null;
        java.io.InputStream in;
        AssetManager am;
        
        try{am = mContext.getResources().getAssets();} catch(Exception e){return stream;}
        
        if(stream == null)
            try{
                if(res != null)
                    {
                        res_type = 2; stream_path = res.getPath();
                        in = am.open(stream_path + name);
                        stream = in;
                    }
               }catch(Exception e){}
                           
        try{
        if( (stream == null) && (nores != null) )
            {
                res_type = 3; stream_path = nores.getPath();
                in = am.open(stream_path + name);
                stream = in;
            }
           }catch(Exception e){stream = null;}

        try{
        if( (stream == null) && (base != null) )
            {
                res_type = 1; stream_path = base.getPath();
                in = am.open(stream_path + name);
                stream = in;
            }
            }catch(Exception e){stream = null;}

        try{
        if( (stream == null) && (basefolder != null) )
            {
                res_type = 0; stream_path = basefolder.getPath();
                in = am.open(stream_path + name);
                stream = in;
            }
           }catch(Exception e){stream = null;}
        
        return stream;
    }

    /**
     * Reads the resource twice: the first stream is consumed byte by byte only to count its
     * length, then a second stream fills an array of exactly that size. It returns null when the
     * resource is not found, because reading the null stream throws and the exception is
     * swallowed.
     */
    public static byte[] getResourceAsArray(String name)
    {
        byte[] data = null;
        
    	
        try{            
            InputStream in = getResourceAsStream(name);
            int size = 0;
            while ( in.read() != -1) size++;
            in.close();

            in = getResourceAsStream(name);
            data = new byte[size];
            new java.io.DataInputStream(in).readFully(data);
            in.close();
           }catch(Exception e){}
        
        return data;
    }
   
    /**
     * Holds the sized subfolders of one asset folder as parallel arrays name, w and h, ordered by
     * sort(), plus idx, the entry picked by one of the select methods.
     */
    class ResFolderList
    {
        String[] name;
        /**
         * A value of -1 marks a part that did not parse; a name made only of a number gives a
         * height of -1.
         */
        int[]   w;
        int[]   h;
        /**
         * Number of filled entries in name, w and h; the arrays are sized to exactly this many.
         */
        int     count = 0;
        /**
         * Index of the chosen entry; it is -1 until a select method runs.
         */
        int     idx = -1;
        /**
         * Folder name; after a three-argument scan that finds sized subfolders it carries a
         * trailing "/" and serves as the prefix of each entry.
         */
        String  name_mask;
        /**
         * Set true once the folder is found in the root listing by the three-argument scan, or
         * once at least one prefix match is found by the two-argument scan.
         */
        boolean valid = false;

        ResFolderList (){}
        
        /**
         * Builds the list from prefix-named folders in a single listing, while the three-argument
         * form reads a folder's own subfolders.
         */
        ResFolderList (String mask, String[] list)
        {
            scanFolders(mask, list);
            printInfo();
        }
        
        ResFolderList (String bname, String[] list, String[] list2)
        {
            scanFolders(bname, list, list2);
            printInfo();
        }

        final void printInfo()
        {
            Log.d(TAG, "============================================");
            Log.d(TAG, "name = " + name_mask);
            Log.d(TAG, "============================================");
            for(int i=0; i<count; i++) Log.d(TAG, "folder path = " + name[i]);
            Log.d(TAG, "============================================");            
        }
        
        /**
         * The second pass must apply the same parsing tests as the first, so count ends equal to n
         * and no array index overruns. Examples: "480x800" gives 480 by 800, "720" gives 720 by
         * -1, "x800" gives -1 by 800, and "abc" or "axb" are skipped.
         */
        private final void scanFolders(String bname, String[] list, String[] list2)
        {
            name_mask = bname;
            count = 0;
            w = null;
            h = null;
            int n = 0;
            
            int index = -1;
            for(int i=0; i<list.length; i++) if(list[i].equals(bname))
            {
                index = i;
                break;
            }            
            // A folder missing from the root leaves valid false, so the caller discards the list.
            if(index < 0) return;

            valid = true;
            // An existing folder with no entries stays valid with count 0, and getPath then
            // returns the bare folder name.
            if(list2 == null || list2.length==0) return; 
 
            n=0;
            // first pass: count the subfolders named "W", "WxH" or "WXH"
            for(int i=0; i<list2.length; i++)
            {
                int xx = list2[i].indexOf('x');
                if(xx<0) xx = list2[i].indexOf('X');
                
                int pw=-1;
                int ph=-1;
                
                if(xx<0)
                {
                    try {pw = Integer.parseInt(list2[i]);n++;} catch (Exception e) {}
                }
                else
                {
                    
                    try {pw = Integer.parseInt(list2[i].substring(0, xx));} catch (Exception e) {}
                    try {ph = Integer.parseInt(list2[i].substring(xx+1, list2[i].length()));} catch (Exception e) {}
                    if(pw>=0 || ph>=0)n++;
                    
                }
                
            }
            if(n == 0) return;

            // The slash is added only when sized subfolders exist, so entries read like
            // "base/480x800".
            name_mask = name_mask + "/";
            w = new int[n];
            h = new int[n];
            name = new String[n];

            count = 0;
            for(int i=0; i<list2.length; i++)
            {
                int xx = list2[i].indexOf('x');
                if(xx<0) xx = list2[i].indexOf('X');
                
                int pw=-1;
                int ph=-1;

                if(xx<0)
                {
                    try {pw = Integer.parseInt(list2[i]);w[count] = pw; h[count] = -1; name[count] = name_mask + list2[i];count++;} catch (Exception e) {}
                }
                else
                {
                    try {pw = Integer.parseInt(list2[i].substring(0, xx));} catch (Exception e) {}
                    try {ph = Integer.parseInt(list2[i].substring(xx+1, list2[i].length())); } catch (Exception e){}

                    if(pw>=0 || ph>=0)
                    {
                        w[count] = pw;
                        h[count] = ph;
                        name[count] = name_mask + list2[i];
                        
                        count++;
                    }
                }                
            }
                        
            sort();            
            
        }

        
        /**
         * Matches root entries that start with the mask and parses the rest as a size; the search
         * for 'x' starts after the mask, so letters in the mask are not split. Every match is kept
         * even when nothing parses: with mask "res", "res480x800" gives 480 by 800 while "res"
         * alone gives -1 by -1.
         */
        private final void scanFolders(String mask, String[] list)
        {
            name_mask = mask;
            
            count = 0;
            w = null;
            h = null;
            int n=0;
            
            for(int i=0; i<list.length; i++) if(list[i].startsWith(name_mask)) n++;
            
            w = new int[n];
            h = new int[n];
            name = new String[n];
            
            count = 0;
            for(int i=0; i<list.length; i++)
                if(list[i].startsWith(name_mask))
                {
                    int pw=-1;
                    int ph=-1;

                    String folder = list[i];
                    int xx = folder.indexOf('x', name_mask.length());
                    if(xx<0)  xx = folder.indexOf('X', name_mask.length());

                    if(xx<0)
                    {   
                        try {pw = Integer.parseInt(folder.substring(name_mask.length()));} catch (Exception e) {}
                    }
                    else
                    {
                        try {pw = Integer.parseInt(folder.substring(name_mask.length(), xx));} catch (Exception e) {}                      
                        try {ph = Integer.parseInt(folder.substring(xx + 1, folder.length())); } catch (Exception e){}                    
                    }

                    w[count] = pw;
                    h[count] = ph;
                    name[count] = folder;
                    
                    count++;
                }
            
            sort();
            
            if(count<=0) valid=false;
            else         valid=true;
            
        }
        
        /**
         * Bubble sort that puts entries with a positive height first, ascending by width then
         * height, and width-only entries (height below 0) after them, ascending by width. Example:
         * 720, 480x800 and 320x480 become 320x480, 480x800, 720. A height of 0 falls through to
         * the plain width-then-height comparison.
         */
        private final void sort()
        {
            if(count<2) return;
            
            for(int i=count-2; i>=0; i--)
                for(int n=0; n<=i; n++)
                {
                    boolean swap = false;
                    
                    int tmp_w = w[n];
                    int tmp_h = h[n];
                    String tmp_n = name[n];
                    
                    int tmp2_w = w[n+1];
                    int tmp2_h = h[n+1];
                    String tmp2_n = name[n+1];
                    
                    
                    if(tmp_h<0 && tmp2_h<0)
                    {
                        if(tmp_w>tmp2_w) swap=true;
                    }
                    else
                        if(tmp_h<0 && tmp2_h>0)
                        {
                            swap = true;
                        }
                        else
                            if(tmp_h>0 && tmp2_h<0)
                            {
                                swap = false;
                            }
                            else                            
                                if(tmp_w > tmp2_w ||
                                   (tmp_w == tmp2_w && 
                                    tmp_h > tmp2_h))
                                    swap=true;

                    if(swap)
                    {
                        w[n+1] = tmp_w;
                        h[n+1] = tmp_h; 
                        name[n+1] = tmp_n; 
                        
                        w[n] = tmp2_w;
                        h[n] = tmp2_h; 
                        name[n] = tmp2_n;
                    }                        
                }
            
        }
        
        
        /**
         * Finds index1, the first entry wider than sw (or the last entry), and index2, the first
         * entry taller than sh (or the last). An exact match wins; otherwise index2 is used when
         * both point at entries of the same width, else index1. Example: entries 320x480, 480x800
         * and 480x854 with sw 480 and sh 700 give index1 2 and index2 1, both 480 wide, so idx is
         * 1. With count 0, idx stays -1.
         */
        public final void selectIndex1(int sw, int sh)
        {
            int index1=-1;
            int index2=-1;
            int index3=-1;
            
            for(int i=0; i<count; i++)
            {
                index1 = i;
                if(sw < w[i]) break;
            }
            
            for(int i=0; i<count; i++)
            {
                index2 = i;
                if(sh < h[i]) break;
            }
            
            for(int i=0; i<count; i++)
                if(sw == w[i] && sh == h[i])
                {
                    index3 = i;
                    break;
                }
            
            if(index3 != -1) idx = index3;
            else
                if(index1>=0 && index2>=0 && 
                   index1!=index2 &&
                   w[index1]==w[index2]) idx = index2;
                else
                    if(index1 != index2 && index1 == -1) idx = 0;
                    else
                        idx = index1;
            
        }
        

        /**
         * Picks the entry with the smallest sum of width and height differences, keeping the
         * earlier entry on ties. Example: for 480x800, 320x480 scores 480 and 480x854 scores 54,
         * so 480x854 wins. It needs a count of at least 1, because weights[0] is read.
         */
        public final void selectIndexBySpace1(int sw, int sh)
        {
            int[] weights = new int[count];
            
            for(int i=0; i<count; i++) 
            {
              int dw = Math.abs(sw - w[i]);
              int dh = Math.abs(sh - h[i]);
              weights[i] = dw + dh;
            }

            int min = weights[0];
            int index = 0;
            for(int i=1; i<count; i++) if(min > weights[i])
            {
                min = weights[i];
                index = i;    
            }
            
            idx = index;
        }
        
        /**
         * Scores every entry against the screen divided by 1, 2 and 3, using the area difference
         * relative to the divided area in 1/256 units plus 64 for each step above 1, and keeps the
         * lowest score. Example: a 1280x720 screen and a 640x360 entry score 192 at divisor 1, 64
         * at 2 and 448 at 3, so divisor 2 wins. With isBase, entries larger than the widened
         * divided screen are skipped; if none fit, idx is 0 and scl is 1.
         */
        public final void selectIndexBySpaceSteveScale(int sw0, int sh0, boolean isBase)
        {
        	int One = 256;        	
        	int[][] weights = new int[3+1][count];
        	
        	for(int j=1; j<=3; j++)
        	{
        		int sw = sw0/j;
        		int sh = sh0/j;
        		
            	int S = sw*sh;
            	for(int i=0; i<count; i++)
            	{
        	    	int Si = w[i]*h[i];
					int dS = Math.abs(S-Si)*One/S;
					
					dS += (j-1)*64;
					
					weights[j][i] = dS;
            	}        		
        	}
        	
        	// Evaluates to 268435455, a starting minimum above the scores this method produces for
        	// ordinary sizes.
        	int min = -1>>>4;
            int index = 0;
            int scl = 1;
        	for(int j=1; j<=3; j++)
        	{
        		int sw = sw0/j;
        		int sh = sh0/j;
        		
        		for(int i=0; i<count; i++)
        		{
        			if(min > weights[j][i])
        			{
        				if(isBase)
        				{
        					if(w[i] > c_max_Width(sw) || h[i] > c_max_Height(sh)) continue;
        					else
        					{
        						min = weights[j][i];
        						index = i;
        						scl = j;
        					}
        				}
        				else
        				{
        					min = weights[j][i];
        					index = i;
        					scl = j;
        				}
        			}
        		}            
        	}
        	    	
        	// Keeps the larger of the current scale and the chosen divisor, so this call never
        	// lowers scale.
        	if(scl > AndroidUtils.scale) AndroidUtils.scale = scl;
        	idx = index;
        }
        
        /**
         * Picks the entry whose area differs least from sw times sh, measured in 1/256 units of
         * that area, keeping the earlier entry on ties. Example: for 640x360, 480x320 scores 85
         * and 800x480 scores 170, so 480x320 wins. It needs a count of at least 1.
         */
        public final void selectIndexBySpaceSteve(int sw, int sh, boolean base)
        {
        	int[] weights = new int[count];
        
        	int S = sw*sh;
        	int One = 256;
        	int A = sw*One/sh;
        	for(int i=0; i<count; i++)
        	{
    	    	int Si = w[i]*h[i];
				int dS = Math.abs(S-Si)*One/S;
				
				weights[i] = dS;
        	}
            
        	int min = weights[0];
            int index = 0;
            for(int i=1; i<count; i++) if(min > weights[i])
            {
                min = weights[i];
                index = i;    
            }
            idx = index; 
        }	
        
        
        /**
         * Runs the area match and logs the chosen size beside the requested one.
         */
        public final void selectIndexBySpaceTest(int sw, int sh)
        {
            selectIndexBySpaceSteve(sw, sh, true);
            Log.d(TAG, "index = " + idx + " - w = " + w[idx] + " h = " + h[idx] + "    res w = " + sw + "  h = " + sh);
        }
        
        
        /**
         * Returns the bare folder name when there are no entries, and the single entry when there
         * is exactly one, whatever idx holds. Otherwise it returns the selected entry, falling
         * back to the first when idx is unset.
         */
        public final String getPath()
        {
            if( count == 0 && name_mask != null) return name_mask;

            if( count == 1 ) return name[0];

            if( idx >= 0)
            {
                return name[idx];
            }
            
            return name[0];
        }
    }
    
}
