/*
 * Gathers static helpers for a game: a byte buffer stored in a RecordStore, resource loading with
 * optional XOR decoding, text decoding and word wrapping, and ARGB pixel work such as resizing,
 * blurring, alpha recovery and flattening alpha for displays that can't blend. The shared buffer
 * rms and cursor rmsPos need createRms or loadRms first; addToRms appends and the getFromRms
 * overloads pop from the end, so values come back in reverse order. Image and string loading goes
 * through the instance uni, so uni_start comes first, and initUni supplies the game and screen
 * size. Pixel arrays from createImageInt flow through resizeImageInt or the blurs back into
 * createRGBImage.
 */
package ua.elvavik.switch_blocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

public final class Uni
{
	/**
	 * Set by initUni; loadRmsRec and saveRmsRec read and write the record arrays through it, so
	 * initUni must run before either.
	 */
	static Game game = null;
	static int width = 0;
	static int height = 0;
	/**
	 * Timestamps for frame pacing: timer1 sets timerT1, and timer2 measures against it and then
	 * moves it forward.
	 */
	static long timerT1 = 0, timerT2 = 0;
	/**
	 * Buffer for the whole saved record; rmsPos is both the append position for addToRms and the
	 * read cursor that the getFromRms overloads move backwards.
	 */
	static byte[] rms = null;
	static int rmsPos = 0;
    /**
     * Starting key for deXorI; each later byte uses the next key value, wrapping from 255 to 0.
     */
    static int xor_start = 100;
	static final int KEY_DELAY = 250;
	/**
	 * The anchors are sums of the Graphics flags LEFT 4, HCENTER 1, RIGHT 8, TOP 16, VCENTER 2 and
	 * BOTTOM 32, so LEFT_TOP = 4 + 16 = 20.
	 */
	static final int LEFT_TOP = 20;
	static final int LEFT_VCENTER = 6;
	static final int LEFT_BOTTOM = 36;
	static final int HCENTER_TOP = 17;
	static final int HCENTER_VCENTER = 3;
	static final int HCENTER_BOTTOM = 33;
	static final int RIGHT_TOP = 24;
	static final int RIGHT_VCENTER = 10;
	static final int RIGHT_BOTTOM = 40;
	static int del_old = 0;
	static int gluk_i = 0;
	static long keyTimer=0;
	static long mnj_p=0;
	/**
	 * Created by uni_start and cleared by uni_end; createImage(String) returns null while it is
	 * null, and createImagePJ uses it without a check.
	 */
	public static Uni uni = null;
	/**
	 * Shared source for random.
	 */
	private static Random r = new Random();
	final static boolean no_alfa2=false;
    /**
     * Each int packs up to four characters, high byte first, turned into text by int_to_str;
     * full_can supplies the class name tested in load_pack and p_png the suffix added by
     * file_name.
     */
    final static int[] S__EN_PNG = new int[]{795176494, 1886283520};
    static int[] full_can=new int[]{1668246830, 1852795753, 1630432617, 1680766313, 776369516, 1816355182, 1986097920};
	static int[] p_png=new int[]{779120231};
	/**
	 * Cache for testRgbAlfa: 0 means not yet tested, 1 means the device blends translucent pixels,
	 * -1 means it doesn't.
	 */
	static int tstRgbA=0;
	static int delit_p=24;
	/**
	 * When true, createImageInt_1 skips the direct getRGB read and first recovers pixels by
	 * drawing the image on black and white backgrounds.
	 */
	static boolean hard_create_imint=false;
	/**
	 * Only stores references and sizes; nothing is drawn or allocated here.
	 */
	final static public void initUni(Game igame, int w, int h, Font ifont)
	{
		game = igame;
		width = w;
		height = h;
	}
	
	final static public int abs(final int a)
	{ return (a < 0 ? -a : a); }
	
	/**
	 * Gives the unsigned value of a byte, so (byte)-1 yields 255.
	 */
	final static public int asm(final byte a){ return 0xFF & a;	}
	
	/**
	 * Returns a value in val1..val2 inclusive: random(1, 6) takes a non-negative remainder 0..5
	 * and adds 1. val2 must be at least val1, since val2 == val1 - 1 makes the modulus zero.
	 */
	final static public int random(final int val1, final int val2)
	{
		return abs(r.nextInt()) % (val2 - val1 + 1) + val1;
	}
	
	/**
	 * Scales an image in two passes: rows of data are resized horizontally into buf, which holds
	 * oldH rows of newW pixels, then the columns of buf are resized vertically into res. b_fast
	 * picks between a sample-repeating box filter and an area-weighted filter; the resulting image
	 * is created with alpha processing on.
	 */
	static Image myResize(final Image img, final int new_w, final int new_h, boolean b_fast)
	{

		final int oldW = img.getWidth(), oldH = img.getHeight(), newW = new_w, newH = new_h;
		final int[] data;
		int[] buf = null;
		data = new int[oldW * oldH];
		img.getRGB(data, 0, oldW, 0, 0, oldW, oldH);
		
		// промежуточный буфер, когда идет работа с обоими размерностями
		buf = new int[oldH * newW];
		// выходной буфер
		int[] res = new int[newW * newH];
		
		// Slow path: each output pixel sums oldW (or oldH) samples, moving to the next source
		// pixel after every newW (or newH) samples, then divides by the sample count. With oldW 4
		// and newW 2 the first output is (p0+p0+p1+p1)/4 and the second (p2+p2+p3+p3)/4.
		if (!b_fast)
		{
			int a, r, g, b;
			for (int k = 0, id = 0; k < oldH; k++)
			{
				// Per row, id starts at the first pixel; total counts samples left before id
				// advances and carries over between output pixels of the same row.
				id = k * oldW;
				a = (0xFF & (data[id] >> 24));
				r = (0xFF & (data[id] >> 16));
				g = (0xFF & (data[id] >> 8));
				b = (0xFF & (data[id]));
				for (int i = 0, j = 0, total = newW; i < newW; i++)
				{
					int A = 0, R = 0, G = 0, B = 0;
					for (j = 0; j < oldW; j++)
					{
						A += a;
						R += r;
						G += g;
						B += b;
						total--;
						if (total == 0)
						{
							total = newW;
							// The bound check stops reading past the buffer when the last step of
							// the final row advances id.
							if (++id < data.length)
							{
								a = (0xFF & (data[id] >> 24));
								r = (0xFF & (data[id] >> 16));
								g = (0xFF & (data[id] >> 8));
								b = (0xFF & (data[id]));
							}
						}
					}
					// Averages of 0..255 values stay in 0..255, so each channel fits its byte.
					buf[k * newW + i] = (A / oldW) << 24 | (R / oldW) << 16 | (G / oldW) << 8 | (B / oldW);
				}
			}
			// The second slow pass walks one column of buf per k, stepping id by newW to move down
			// a row.
			for (int k = 0, id = 0; k < newW; k++)
			{
				id = k;
				a = (0xFF & (buf[id] >> 24));
				r = (0xFF & (buf[id] >> 16));
				g = (0xFF & (buf[id] >> 8));
				b = (0xFF & (buf[id]));
				for (int i = 0, j, total = newH; i < newH; i++)
				{
					int A = 0, R = 0, G = 0, B = 0;
					for (j = 0; j < oldH; j++)
					{
						A += a;
						R += r;
						G += g;
						B += b;
						total--;
						if (total == 0)
						{
							total = newH;
							if ((id += newW) < buf.length)
							{
								a = (0xFF & (buf[id] >> 24));
								r = (0xFF & (buf[id] >> 16));
								g = (0xFF & (buf[id] >> 8));
								b = (0xFF & (buf[id]));
							}
						}
					}
					res[i * newW + k] = (A / oldH) << 24 | (R / oldH) << 16 | (G / oldH) << 8 | (B / oldH);
				}
			}
		}
		else
		{
			int i, j, k, total, adder;
			int part, R, G, B, r, g, b, a, A;
			// Area-weighted shrink: each source pixel carries newW units of weight and each output
			// collects oldW units, so dividing by oldW averages. With oldW 3 and newW 2, output 0
			// is (2*p0 + p1)/3 and output 1 is (p1 + 2*p2)/3.
			if (newW < oldW)
			{
				for (k = 0; k < oldH; k++)
				{
					i = k * oldW;
					j = k * newW;
					part = newW;
					adder = r = g = b = a = 0;
					
					for (int m = 0; m < newW; m++)
					{
						total = oldW;
						R = G = B = A = 0;
						
						// adder is the weight of the last source pixel left over from the previous
						// output; it is credited first so that pixel is split between both
						// outputs.
						if (adder != 0)
						{
							R = adder * r;
							G = adder * g;
							B = adder * b;
							A = adder * a;
							total -= adder;
						}
						
						for (; total > 0;)
						{
							a = (0xFF & (data[i] >> 24));
							r = (0xFF & (data[i] >> 16));
							g = (0xFF & (data[i] >> 8));
							b = (0xFF & (data[i++]));
							if (total > part)
							{
								A += a * part;
								R += r * part;
								G += g * part;
								B += b * part;
							}
							else
							{
								A += a * total;
								R += r * total;
								G += g * total;
								B += b * total;
								// The current pixel finishes this output; the weight it has left
								// goes into adder for the next one.
								adder = part - total;
								buf[j++] = (A / oldW) << 24 | (R / oldW) << 16 | (G / oldW) << 8 | (B / oldW);
							}
							total -= part;
						}
					}
				}
			}
			else
			{

				// Area-weighted enlarge: each output gets oldW units of weight and each source
				// pixel supplies newW units; total holds what remains of the current source pixel,
				// spread across consecutive outputs.
				part = oldW;
				
				for (k = 0; k < oldH; k++)
				{
					i = k * oldW;
					j = k * newW;
					total = r = g = b = a = 0;
					
					for (int m = 0; m < newW; m++)
					{
						R = G = B = A = 0;
						if (total >= part)
						{
							R = r * part;
							G = g * part;
							B = b * part;
							A = a * part;
							total -= part;
						}
						else
						{
							if (total != 0)
							{
								R = r * total;
								G = g * total;
								B = b * total;
								A = a * total;
							}
							a = (0xFF & (data[i] >> 24));
							r = (0xFF & (data[i] >> 16));
							g = (0xFF & (data[i] >> 8));
							b = (0xFF & (data[i++]));
							adder = part - total;
							A += a * adder;
							R += r * adder;
							G += g * adder;
							B += b * adder;
							// After giving adder units to this output, the new pixel has newW -
							// adder units left for the following outputs.
							total = newW - adder;
						}
						buf[j++] = (A / oldW) << 24 | (R / oldW) << 16 | (G / oldW) << 8 | (B / oldW);
					}
				}
			}
			
			// The vertical passes mirror the horizontal ones over buf columns, stepping i and j by
			// newW, but treat alpha as on or off instead of averaging it.
			if (newH < oldH)
			{
				for (k = 0; k < newW; k++)
				{
					i = k;
					j = k;
					part = newH;
					adder = r = g = b = a = 0;
					
					for (int m = 0; m < newH; m++)
					{
						total = oldH;
						R = G = B = A = 0;
						
						if (adder != 0)
						{
							R = adder * r;
							G = adder * g;
							B = adder * b;
							A = a;
							total -= adder;
						}
						
						for (; total > 0; total -= part)
						{
							// a keeps the raw top byte in place, and A only records whether a
							// contributing pixel had nonzero alpha; such a pixel makes the output
							// fully opaque, otherwise it becomes fully transparent.
							a = (buf[i] & 0xFF000000);
							r = (0xFF & (buf[i]) >> 16);
							g = (0xFF & (buf[i]) >> 8);
							b = (0xFF & (buf[i]));
							i += newW;
							if (total > part)
							{
								R += r * part;
								G += g * part;
								B += b * part;
								A += a;
							}
							else
							{
								R += r * total;
								G += g * total;
								B += b * total;
								A += a;
								adder = part - total;
								if (A != 0) // хорошая отрисовка альфы
									res[j] = 255 << 24 | ((R / oldH) << 16) | ((G / oldH) << 8) | (B / oldH);
								else
									res[j] = 0;
								j += newW;
							}
						}
					}
				}
			}
			else
			{
				part = oldH;
				for (k = 0; k < newW; k++)
				{
					i = k;
					j = k;
					total = r = g = b = a = 0;
					
					for (int m = 0; m < newH; m++)
					{
						R = G = B = A = 0;
						if (total >= part)
						{
							R = r * part;
							G = g * part;
							B = b * part;
							A = a;
							total -= part;
						}
						else
						{
							if (total != 0)
							{
								R = r * total;
								G = g * total;
								B = b * total;
								A = a;
							}
							a = (buf[i] & 0xFF000000);
							r = (0xFF & (buf[i]) >> 16);
							g = (0xFF & (buf[i]) >> 8);
							b = (0xFF & (buf[i]));
							i += newW;
							adder = part - total;
							R += r * adder;
							G += g * adder;
							B += b * adder;
							A += a;
							total = newH - adder;
						}
						if (A != 0) // хорошая отрисовка альфы
							res[j] = 255 << 24 | ((R / oldH) << 16) | ((G / oldH) << 8) | (B / oldH);
						else
							res[j] = 0;
						j += newW;
					}
				}
			}
		}
		return Image.createRGBImage(res, newW, newH, true);
	}

	/**
	 * Marks the start of a frame for timer2.
	 */
	final static public void timer1()
	{ timerT1 = System.currentTimeMillis(); }

	/**
	 * Makes each interval last at least dtime milliseconds: it sleeps 7 ms, then sleeps whatever
	 * remains since the last mark. With dtime 50 and 20 ms already passed, the second sleep lasts
	 * 30 ms.
	 */
	final static public void timer2(final long dtime)
	{
		try{ Thread.sleep(7L); } catch (final Exception e){}
		if ((timerT2 = System.currentTimeMillis()) - timerT1 < dtime)
			try
			{ Thread.sleep(dtime - timerT2 + timerT1); } catch (final Exception e){}
		// Moving the mark to the measurement time lets consecutive timer2 calls pace a loop
		// without calling timer1 again.
		timerT1 = timerT2;
	}
	
	// ----------------------------------------------------------------------------------
	// Rms Functions
	// ----------------------------------------------------------------------------------
	final static public boolean createRms(final int size)
	{
		// Replaces any previous buffer and resets the cursor, so the new buffer is ready for
		// addToRms. An exception such as a negative size yields false.
		try
		{
			rms = null;
			rms = new byte[size];
			rmsPos = 0;
			return true;
		}
		catch (final Exception e)
		{ return false; }
	}

	/**
	 * Releases the buffer; addToRms then has no buffer until createRms or loadRms runs.
	 */
	final static public void disposeRms()
	{
		rms = null;
		rmsPos = 0;
	}

	/**
	 * Errors, including a missing store, are ignored.
	 */
	final static public void deleteRms(final String rmsName)
	{ try{ RecordStore.deleteRecordStore(rmsName); } catch (final Exception e){} }

	/**
	 * Opens without creating, so the result tells whether a store with that name exists.
	 */
	final static public boolean isLiveRms(final String rmsName, final int size)
	{
		boolean res = true;
		try
		{
			final RecordStore rs = RecordStore.openRecordStore(rmsName, false);
			rs.closeRecordStore();
		}
		catch (final Exception e)
		{ res = false; }
		return res;
	}

	/**
	 * Reads record 1 into a fresh buffer of the given size when the store holds exactly one
	 * record, and returns false otherwise.
	 */
	final static public boolean loadRms(final String rmsName, final int size)
	{
		rms = null;
		boolean res = false;
		try
		{
			final RecordStore rs = RecordStore.openRecordStore(rmsName, true);
			if (rs.getNumRecords() == 1)
			{
				createRms(size);
				rs.getRecord(1, rms, 0);
				// The cursor is set to the end of the buffer, so reads start from the last bytes
				// written; the record must fill the buffer for the pops to line up with what was
				// stored.
				rmsPos = (rms != null) ? rms.length : 0;
				res = true;
			}
			rs.closeRecordStore();
		}
		catch (final Exception e)
		{
			// On a failure the store is rewritten with one zero-filled record of the given size
			// and the buffer released, leaving rms null and the result false.
			createRms(size);
			saveRms(rmsName);
			disposeRms();
		}
		return res;
	}
	
	/**
	 * Reads the layout written by saveRmsRec: recordPoint, then for each of Game.maxLevel levels a
	 * pair of best result and time, all as big-endian ints.
	 */
	public final void loadRmsRec(final String rmsName)
	{
		try
		{
			final RecordStore rs = RecordStore.openRecordStore(rmsName, true);
			if (rs.getNumRecords() == 1)
			{
				// Errors are swallowed, so a short record leaves the values read so far and keeps
				// older values for the rest.
				final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				
				Game.recordPoint = dis.readInt();
				for (int i = 0; i < Game.maxLevel; i++)
				{
					game.heroRecord[i] = dis.readInt();
					game.heroRecordTime[i] = dis.readInt();
				}
				
				dis.close();
			}
			rs.closeRecordStore();
			
		}
		catch (final Exception e)
		{}
	}

	/**
	 * Writes recordPoint and then the per-level pairs in the order loadRmsRec reads them.
	 */
	public final void saveRmsRec(final String rmsName)
	{
		try
		{
			// Deleting first means the new store holds a single record with id 1, which is the id
			// loadRmsRec reads.
			deleteRecordStore(rmsName);
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(bos);
			
			try
			{
				dos.writeInt(Game.recordPoint);
				for (int i = 0; i < Game.maxLevel; i++)
				{
					dos.writeInt(game.heroRecord[i]);
					dos.writeInt(game.heroRecordTime[i]);
				}

				dos.flush();
				final RecordStore rs = RecordStore.openRecordStore(rmsName, true);
				final byte[] b = bos.toByteArray();
				rs.addRecord(b, 0, b.length);
				rs.closeRecordStore();
			}
			catch (final Exception e)
			{}
		}
		catch (final Exception e)
		{}
	}

    /**
     * Checks the list of stores first, so a missing name does nothing instead of throwing.
     */
    public static void deleteRecordStore(String name)
    {
        String[] array = RecordStore.listRecordStores();
        if (array != null)
        {
            for (int i = 0; i < array.length; i++)
            {
                if (name.equals(array[i]))
                {
                    try
                    {
                        RecordStore.deleteRecordStore(array[i]);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

	/**
	 * Writes the whole buffer as the store's record and returns true on success, false if there is
	 * no buffer or the store can't be written.
	 */
	final static public boolean saveRms(final String rmsName)
	{
		RecordStore rs;
		boolean res = false;
		if (rms == null) return res;
		try
		{
			rs = RecordStore.openRecordStore(rmsName, true);
			// An existing single record is replaced by deleting the store and reopening it, so the
			// new record again gets id 1 for loadRms.
			if (rs.getNumRecords() == 1)
			{
				rs.closeRecordStore();
				if (RecordStore.listRecordStores() != null)
					RecordStore.deleteRecordStore(rmsName);
				rs = RecordStore.openRecordStore(rmsName, true);
			}
			rs.addRecord(rms, 0, rms.length);
			rs.closeRecordStore();
			res = true;
		}
		catch (final Exception e)
		{}
		return res;
	}

    /**
     * Maps a negative value to its 16-bit unsigned form: -1 becomes 65535 and -2 becomes 65534.
     */
    final public static long asm(final int n)
    {
		return (n < 0) ? 0x10000L + n : n;
    }
	
	// ----------------------------------------------------------------------------------
	// Data / byte[] convertationd
	// ----------------------------------------------------------------------------------
	// byte [1] to byte []
	final static public byte[] getByteArr(final byte b)
	{
		// Wraps one byte so it can be passed to addToRms.
		final byte[] res = new byte[1];
		res[0] = b;
		return res;
	}
	
	// byte string to byte []
    final static public byte[] getByteArr(final String str)
    {
        // Uses the platform's default charset.
        return str.getBytes();
    }
	
	// boolean [1] to byte [1]
	final static public byte[] getByteArr(final boolean a)
	{
		// true is stored as 1, false as 0; getFromRms(boolean) treats a nonzero byte as true.
		final byte[] res = new byte[1];
		res[0] = !a ? (byte) 0 : (byte) 1;
		return res;
	}
	
	// short [1] to byte [2]
	final static public byte[] getByteArr(final short a)
	{
		// Little-endian, low byte first. For -2 the unsigned value is 65534, giving b1 255 and b0
		// 254, so the array is {0xFE, 0xFF}.
		final long usi = (a < 0) ? 0x10000L + a : a;
		final int b1 = (int)(usi / 0x100);
		final int b0 = (int)(usi - b1 * 0x100);
		final byte res[] =
		{ (byte) b0, (byte) b1 };
		return res;
	}
	
	// int[1] to byte [2]
	final static public byte[] getByteArr(final int a)
	{
		// Same two-byte little-endian layout as the short form: 300 becomes {44, 1}. Values
		// outside -32768..65535 lose their high bits in the cast to byte.
		final long usi = (a < 0) ? 0x10000L + a : a;
		final int b1 = (int)(usi >> 8);
		final int b0 = (int)(usi - (b1 << 8));
		final byte res[] =
		{ (byte) b0, (byte) b1 };
		return res;
	}
	
	// long[1] to byte [4]
	final static public byte[] getByteArr(final long a)
	{
		// Four bytes little-endian by repeated division: 0x01020304 gives b3 1, b2 2, b1 3, b0 4
		// and the array {4, 3, 2, 1}.
		final long b3 = (int)(a / 0x1000000);
		final long b2 = (int)((a - b3 * 0x1000000) / 0x10000);
		final long b1 = (int)((a - b3 * 0x1000000 - b2 * 0x10000) / 0x100);
		final long b0 = (int)(a - b3 * 0x1000000 - b2 * 0x10000 - b1 * 0x100);
		final byte res[] =
		{ (byte) b0, (byte) b1, (byte) b2, (byte) b3 };
		return res;
	}
	
	// short[]
	final static public byte[] getByteArr(final short[] s)
	{
		// Concatenates two-byte encodings in array order; getFromRms(short, size) restores the
		// same order.
		final byte[] res = new byte[s.length * 2];
		for (int i = 0, cur = 0; i < s.length; i++, cur += 2)
		{
			final byte[] b = getByteArr(s[i]);
			res[cur] = b[0];
			res[cur + 1] = b[1];
		}
		return res;
	}
	
	// int[]
	final static public byte[] getByteArr(final int[] s)
	{
		final byte[] res = new byte[s.length * 2];
		for (int i = 0, cur = 0; i < s.length; i++, cur += 2)
		{
			final byte[] b = getByteArr(s[i]);
			res[cur] = b[0];
			res[cur + 1] = b[1];
		}
		return res;
	}
	
	// long[]
	final static public byte[] getByteArr(final long[] s)
	{
		final byte[] res = new byte[s.length * 4];
		for (int i = 0, cur = 0; i < s.length; i++, cur += 4)
		{
			final byte[] b = getByteArr(s[i]);
			res[cur] = b[0];
			res[cur + 1] = b[1];
			res[cur + 2] = b[2];
			res[cur + 3] = b[3];
		}
		return res;
	}
	
	// boolean[]
	final static public byte[] getByteArr(final boolean[] s)
	{
		final byte[] res = new byte[s.length];
		for (int i = 0; i < s.length; i++)
			res[i] = s[i] ? (byte) 1 : (byte) 0;
		return res;
	}
	
	// byte [] to rms
	final static public boolean addToRms(final byte[] s)
	{
		// Copies the whole array at the cursor and advances it, or writes nothing and returns
		// false when it doesn't fit. rms must have been created first.
		if (rms.length - rmsPos >= s.length)
		{
			for (int i = rmsPos, newPos = rmsPos + s.length, cur2 = 0; i < newPos; i++, cur2++)
				rms[i] = s[cur2];
			rmsPos += s.length;
			return true;
		}
		return false;
	}
	
	/**
	 * Pops one byte; a missing byte comes back as 0, which reads as false.
	 */
	final static public boolean getFromRms(boolean dat)
	{ return getFromRms((byte) 0) != 0; }
	
	/**
	 * Reads move the cursor back, so the last value appended is the first popped; dat is returned
	 * unchanged when nothing is left.
	 */
	final static public byte getFromRms(byte dat)
	{
		if (rmsPos == 0) return dat;
		return rms[--rmsPos];
	}
	
	/**
	 * Pops two bytes, low byte at the lower address, and restores the sign: bytes FE FF give 254 +
	 * 255*256 = 65534, which exceeds Short.MAX_VALUE and becomes -2.
	 */
	final static public short getFromRms(short dat)
	{
		if (rmsPos < 2) return dat;
		long res;
		rmsPos -= 2;
		if ((res = asm(rms[rmsPos]) + 256 * asm(rms[rmsPos + 1])) > Short.MAX_VALUE) res -= 0x10000;
		return (short) res;
	}
	
	/**
	 * Same 16-bit decoding as the short form, so values written by getByteArr(int) above 32767
	 * come back negative.
	 */
	final static public int getFromRms(int dat)
	{
		if (rmsPos < 2) return dat;
		int res;
		rmsPos -= 2;
		if ((res = asm(rms[rmsPos]) + 256 * asm(rms[rmsPos + 1])) > Short.MAX_VALUE) res -= 0x10000;
		return res;
	}
	
	/**
	 * Pops four bytes as an unsigned little-endian value; {4, 3, 2, 1} gives 0x01020304. Fewer
	 * than four bytes left returns dat.
	 */
	final static public long getFromRms(long dat)
	{
		if (rmsPos < 4) return dat;
		long res;
		rmsPos -= 4;
		res = (long)asm(rms[rmsPos]) + asm(256 * asm(rms[rmsPos + 1])) + 0x10000 * asm(rms[rmsPos + 2]) + 0x1000000L * asm(rms[rmsPos + 3]);
		return res;
	}
	
	/**
	 * A byte block comes back in its original order because it is copied forward from the new
	 * cursor; null is returned, with the cursor unchanged, when fewer than size bytes remain.
	 */
	final static public byte[] getFromRms(byte dat, final int size)
	{
		if (size > rmsPos) return null;
		final byte res[] = new byte[size];
		for (int i = rmsPos -= size, cur = 0; cur < size; i++, cur++)
			res[cur] = rms[i];
		return res;
	}
	
	/**
	 * Elements are popped last first and stored from the end of the result, so the array matches
	 * the one written by getByteArr(boolean[]).
	 */
	final static public boolean[] getFromRms(boolean dat, final int size)
	{
		if (size > rmsPos) return null;
		final boolean res[] = new boolean[size];
		for (int i = 0, cur = size - 1; i < size; cur--, i++)
			res[cur] = getFromRms(false);
		return res;
	}
	
	/**
	 * Checks for size*2 bytes up front, then pops elements back to front as the boolean form does.
	 */
	final static public short[] getFromRms(short dat, final int size)
	{
		if (size * 2 > rmsPos) return null;
		final short res[] = new short[size];
		for (int i = 0, cur = size - 1; i < size; cur--, i++)
			res[cur] = getFromRms((short) 0);
		return res;
	}
	
	/**
	 * Same back-to-front pop of 16-bit values as the short array form.
	 */
	final static public int[] getFromRms(int dat, final int size)
	{
		if (size * 2 > rmsPos) return null;
		final int res[] = new int[size];
		for (int i = 0, cur = size - 1; i < size; cur--, i++)
			res[cur] = getFromRms(0);
		return res;
	}

	/**
	 * Needs size*4 bytes; elements are popped back to front into their original slots.
	 */
	public static long[] getFromRms(long dat, int size)
	{
		if (size * 4 > rmsPos) return null;
		long res[] = new long[size];
		for (int i=0, cur = size-1; i < size; cur--, i++)
			res[cur] = getFromRms(0L);
		return res;
	}
	
	/**
	 * Tries three decodings of the file bytes in turn: the raw data, then the data XORed in place
	 * with the deXorI key sequence, then, after a second deXorI that restores the raw bytes, deXor
	 * with a key taken from the third byte, skipping a 3-byte header. Returns null when uni is
	 * null or the file is missing; an exception from the last attempt reaches the caller.
	 */
	final static Image createImage(final String filename)
	{
		Image image = null;
		if (uni != null)
		{
			final byte[] data = uni.load_pack(filename, -1);
			if (data != null)
			{
				try
				{
					image = Image.createImage(data, 0, data.length);
				} catch (Exception e)
				{
					try
					{
						image = Image.createImage(deXorI(data, xor_start), 0, data.length);
					} catch (Exception ex)
					{
						deXorI(data, xor_start);
						image = Image.createImage(deXor(data, (data[2] - 3)), 3, data.length - 3);
					}
				}
			}
		}
		return image;
	}

    final static Image createImage(final int w, final int h)
    {
    	return Image.createImage(w, h);
    }

    /**
     * Like createImage(String), but normalises the name with file_name first and, when the file is
     * missing or empty, retries with a .png name swapped for .jpg or the reverse. uni must be set.
     */
    final static Image createImagePJ(String str)
    {
        byte[] dataPng;

        str=file_name(str);
        dataPng=uni.load_pack(str,-1);
        if (dataPng == null || dataPng.length == 0x0)
        {
        	if(str.endsWith(".png"))
        	{
        		dataPng=uni.load_pack(str.substring(0, str.length()-4)+".jpg",-1);
        	}else
        	if(str.endsWith(".jpg"))
        	{
        		dataPng=uni.load_pack(str.substring(0, str.length()-4)+".png",-1);
        	}
        }

        Image image = null;
        try
        {
            image = Image.createImage(dataPng, 0, dataPng.length);
        } catch (Exception e)
        {
            try
            {
                image = Image.createImage(deXorI(dataPng,xor_start), 0, dataPng.length);
            } catch (Exception ex)
            {
                deXorI(dataPng,xor_start);
                image = Image.createImage(deXor(dataPng,(dataPng[2]-3)), 3, dataPng.length-3);
            }
        }
        return image;
    }
    /**
     * Returns false only when every pixel is fully opaque; a null image or a failure while reading
     * counts as having alpha.
     */
    static boolean alfaincImage(Image im){
    	if(im==null)return true;
    	try{
        int wi=im.getWidth();
        int hi=im.getHeight();
        int[] imi=createImageInt(im,0,0,wi,hi,0, true);
        for(int i=0;i<imi.length;i++){
        	if((imi[i]&0xff000000)!=0xff000000)return true;
        }
    }catch(Throwable e){return true;}
    	return false;
    }
    /**
     * Combines a colour image with a separate mask image whose low (blue) byte becomes the alpha
     * of each pixel. The mask is used when the sizes match, differ by at most one pixel, or differ
     * by at most a sixteenth of the size per axis; otherwise, or when the mask can't be loaded,
     * the plain colour image is returned.
     */
    static final Image createImage_a(String im,String im_a){
    	Image image=Uni.createImage(im);
    	if(image!=null){
    	Image image_a=null;
    	try{
    	    image_a=Uni.createImage(im_a);
    	 }catch(java.lang.Exception e){}
    	 boolean alfa2=false;
    		 try{
     			alfa2=Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2;
     		}catch(java.lang.Exception e){}
    	if(image_a!=null){
    		int wi=image.getWidth();
    		int hi=image.getHeight();
    		int wa=image_a.getWidth();
    		int ha=image_a.getHeight();
    		//Может это он и есть - fake_alfa, если скажем на 1 пиксель меньше в высоту
    		if((wi==wa&&hi==ha)||(Math.abs(wi-wa)<=1&&Math.abs(hi-ha)<=1)||(Math.abs(wi-wa)<=(wi>>4)&&Math.abs(hi-ha)<=(ha>>4))){
    			int[] ii=Uni.createImageInt(image,0,0,wi,hi, 0, false);
    			int[] ia=Uni.createImageInt(image_a,0,0,wa,ha, 0, false);
    			// Equal sizes share one index; otherwise the overlap is cropped and each source is
    			// indexed with its own width, so a 64-wide image and a 63-wide mask give a 63-wide
    			// result.
    			if(wi==wa&&hi==ha){
    				for(int i=0;i<ii.length;i++){
    					ii[i]=(ii[i]&0xffffff)|((ia[i]&0xff)<<24);
    				}
    				// On displays with at most two alpha levels, corect_noalfa with -1 turns alpha
    				// above 64 into opaque and the rest into transparent.
    				if(!alfa2)Uni.corect_noalfa(ii, -1);
            		return Uni.createRGBImage(ii,wi,hi, true);
    			}else{
    				int wo=wi, ho=hi;
    				//fake_alfa
    				if(wo>wa)wo=wa;
    				if(ho>ha)ho=ha;
    				int[] io=new int[wo*ho];
    				for(int y=0;y<ho;y++){
    					for(int x=0;x<wo;x++){
    						io[y*wo+x]=(ii[y*wi+x]&0xffffff)|((ia[y*wa+x]&0xff)<<24);
    					}
    				}
    				if(!alfa2)Uni.corect_noalfa(io, -1);
    				return Uni.createRGBImage(io,wo,ho, true);
    			}
    		}
    	}
    	}
    	return image;
    }
    /**
     * XORs in place with a key that starts at xor and grows by one per byte, wrapping as a byte
     * value.
     */
    private final static byte[] deXor(final byte data[], int xor)
    {
        final int end = data.length;
        byte xor_k = (byte) xor;

        for (int i = 0; i < end; i++, xor_k++)
        {
                data[ i] = (byte) (xor_k ^ data[ i]);
        }
        return data;
    }

    /**
     * XORs in place with a key that starts at xor and grows by one per byte, wrapping from 255 to
     * 0; applying it twice with the same start restores the input, which createImage relies on.
     * Null input returns null.
     */
    final public static byte[] deXorI(byte[] data, int xor)
    {

        if (data == null) return null;
        int all = data.length;
        for (int i = 0; i < all; i++)
        {
            data[i] ^= xor;
            if (++xor > 0xff) xor = 0;
        }

        return data;
    }

    /**
     * Counts the bytes by reading the stream to the end. res starts at -1 because the final read
     * returning -1 is also counted: a 3-byte file gives four reads and a result of 3. A missing
     * resource or read error gives -1.
     */
    protected final int getFileSize(String filename)
    {
    	final String s;
    	int res = -1;
        s=file_name(filename);
    	try{
			final InputStream is = AndroidUtils.getResourceAsStream(s);
			if (is == null){ return res; }
			int i = 0;
			do{
				i = is.read();
				res++;
			}while(i != -1);
			is.close();
    	}catch(final Exception e){ res = -1; }
       return res;
    }

    /**
     * Returns the file's bytes, or null when the size is zero or unknown; nsize below 0 means
     * measure it with getFileSize first. When the class whose name int_to_str decodes from
     * full_can can be loaded, the read goes through load_pack_nokia, otherwise through a single
     * read call into a buffer of nsize bytes.
     */
    protected final byte[] load_pack(String filename, int nsize)
    {
    	byte data[]=null;
    	if(nsize<0)nsize = getFileSize(filename);
        final String s;
        s=file_name(filename);
        if (nsize <=0x0) {data=null;}
        else
        {
            try
            {
                Class.forName(int_to_str(full_can));
                data = load_pack_nokia(s, nsize);
            } catch (Exception e)
            {
                data=new byte[nsize];
                try
                {
                    InputStream is = AndroidUtils.getResourceAsStream(s);
                    is.read(data);
                    is.close();
                } catch (Exception ex)
                { }
            }
        }
        return data;
    }

    /**
     * Fills the buffer with repeated reads until it is full or the stream ends; bytes not
     * delivered stay zero, and a missing resource yields an all-zero buffer.
     */
    private final byte[] load_pack_nokia(String filename, int nsize)
    {
        final byte data[] = new byte[nsize];
        int length = 0;
        try
        {

            InputStream is = AndroidUtils.getResourceAsStream(filename);

            if (is != null)
            {
                DataInputStream dis = new DataInputStream(is);
                // offset advances by each read's length; the loop ends on end of stream or once
                // offset reaches the buffer size.
                for (int offset = 0; (length = dis.read(data, offset, data.length - offset)) != -1 && (offset += length) < data.length;)
                	;
                dis.close();
            }
        }
        catch (final Exception e)
        {
        }

        return data;
    }

	/**
	 * Builds a resource path: adds a leading slash when missing, and appends the suffix decoded
	 * from p_png when the name contains no dot anywhere. So "img/a" becomes "/img/a" plus that
	 * suffix, while "/img/a.jpg" comes back as is.
	 */
	static final String file_name(String otp)
    {
        final int p='.';
        final int slsh='/';
        boolean no_razshir=true;

    	try{
    		if (otp.length() > 0)
    		{
    			if (otp.charAt(0) != slsh)
                    otp = new String(new StringBuilder(String.valueOf((char)slsh)).append(otp).toString());
    		} else
                otp = new String(new StringBuilder(String.valueOf((char)slsh)).append(otp).toString());
    		for (int i = 0; i < otp.length(); i++)
    		{
    			if (otp.charAt(i) == p)
    				no_razshir=false;
    		}
    		if(no_razshir){
    			otp = new StringBuilder(String.valueOf(otp)).append(int_to_str(p_png)).toString();
    		}
    	}catch(final Exception e){}
        return otp;
	}

	/**
	 * Unpacks characters from ints, most significant byte first. The top byte of each int is
	 * appended even when zero, but a zero in a lower byte ends the whole string, so 0x41420000
	 * followed by more ints yields "AB". Negative ints are first moved into the unsigned range so
	 * the shifts see all 32 bits.
	 */
	public final static String int_to_str(final int[] hh)
    {

		String str;
        char stt;
		long ss;
		byte s;
    	str=new String();
    	for(int i=0;i<hh.length;i++)
    	{
			ss=hh[i];
			if(ss<0)ss+=0x100000000L;
    		stt=(char)((0xFF000000L&ss)>>24);
			str=new StringBuilder(String.valueOf(str)).append(stt).toString();
			s=(byte)((0x00FF0000&ss)>>16);if(s==0){break;}stt=(char)s;
			str=new StringBuilder(String.valueOf(str)).append(stt).toString();
			s=(byte)((0x0000FF00&ss)>>8);if(s==0){break;}stt=(char)s;
			str=new StringBuilder(String.valueOf(str)).append(stt).toString();
			s=(byte)(0x000000FF&ss);if(s==0){break;}stt=(char)s;
			str=new StringBuilder(String.valueOf(str)).append(stt).toString();
    	}
    	return str;
    }

	/**
	 * Must run before createImage, createImagePJ or other helpers that read files through uni.
	 */
	public final static void uni_start()
	{ uni = new Uni(); }

	/**
	 * Drops the loader instance and resets Game.paintItem.
	 */
	public final static void uni_end()
	{
		Game.paintItem = 0;
		uni = null;
	}

	/**
	 * Uses a space as the character to blank out, so spaces stay spaces.
	 */
	public final String load_string(String filename) //Чтение текста из файла
    {
	return load_string(filename, ' ');
    }

    /**
     * Returns the file as text, or null when it is missing or empty. Buffers that start with
     * either of two marker byte pairs are XOR-decoded first. After that a leading FF FE pair
     * selects UTF-16 via to_unicode; otherwise bytes are read one per character up to the first
     * zero, with a leading underscore skipping two bytes.
     */
    public final String load_string(final String filename, final char zamena)
	{
		String rezult;
		int lode = getFileSize(filename);
		byte[] mas_load;
		char[] ch;
		int t_c, t_d;
		int len, len2;
		int a;
		rezult = new String();

		mas_load = load_pack(filename, lode);
		if (mas_load == null || mas_load.length <=0)
            {
            return null;
            }

        if (mas_load.length > 1 && mas_load[0] == ';' && mas_load[1] == 'C')
        {

            // deXorI changes the array in place, so the later underscore and FF FE checks look at
            // decoded bytes.
            mas_load = Uni.deXorI(mas_load, xor_start);
        } else
        if (mas_load.length > 1 && mas_load[0] == -101 && mas_load[1] == -101)
        {

            mas_load = Uni.deXorI(mas_load, xor_start);
        }
		t_c = 0;
		if(mas_load.length>=1)if(mas_load[0]=='_')t_c=2;

		if (mas_load.length >= 2 &&
            mas_load[0] == -1 &&
            mas_load[1] == -2) rezult = to_unicode(mas_load);
        else
		{
			len = mas_load.length - t_c;
            len2 = len + t_c;
			for (a = t_c; a < len2; a++)
			{
				// Text ends at the first zero byte; lode then marks that position so the second
				// pass stops there too.
				if (mas_load[a] == 0x0)
				{
					len = a - t_c;
                    lode = a;
					break;
				}
			}
			ch = new char[len];
			for (a = 0; a < len; a++)
			{
				t_d = mas_load[a + t_c];
				if (t_d < 0)t_d=t_d+0x100;
                ch[a] = (char) t_d;
			}
			// Second pass: bytes below 10 and bytes equal to zamena become spaces, and bytes
			// 0xC0..0xFF move to U+0410..U+044F, the basic Cyrillic letters; 0xC0 becomes 0x350 +
			// 0xC0 = 0x410.
			for (a = t_c; a < lode; a++)
			{
				t_d = mas_load[a];
				if (t_d < 0)t_d+=0x100;
                if(t_d==0x0)break;
                if(t_d==zamena)ch[a-t_c]=(char)0x20;
                if(t_d < 0xa)ch[a-t_c]=(char)0x20;
                if(t_d >= 0xc0 && t_d<=0xff)
                {
					t_d=0x350+t_d;
					ch[a - t_c] = (char) t_d;
				}
			}
        mas_load=null;
        try {
        rezult = new String(ch);
        } catch (Exception e){}
		}

		return rezult;
	}

    /**
     * Decodes little-endian UTF-16: after an optional FF FE pair, it counts pairs up to the first
     * 00 00 pair, then builds each char as low + high*256. FF FE 41 00 gives "A". A leading "_&"
     * in the decoded text is removed.
     */
    public final String to_unicode(final byte[] mas_load)
	{
		char[] ch;
		int c, i=0;
		int lm = 0;
		int d1, d2;
		String otp;
		if(mas_load.length>=2)if(mas_load[0]==-1&&mas_load[1]==-2)i=2;

		while (i < mas_load.length && !(mas_load[i]==0 && (i + 1 >= mas_load.length || mas_load[i+1] == 0))) {
			lm++; i += 2;
		}
		ch = new char[lm];
        i=0;i=(mas_load.length>=2 && mas_load[0]==-1 && mas_load[1]==-2)?2:0;
		c = 0;
		while (c < lm)
		{

			d1 = mas_load[i];
			if (d1 < 0)d1+=0x100;
			i++;
			d2 = mas_load[i];
			if (d2 < 0)d2+=0x100;
			i++;
			ch[c] = (char) (d1 + d2 * 0x100);
			c++;
		}
        otp = new String(ch);
        ch=null;
        if(otp!=null && otp.length()>=2 && otp.charAt(0)=='_' && otp.charAt(1)=='&')otp=otp.substring(2,otp.length());
		return otp;
	}

	/**
	 * Uses '=' as the field separator.
	 */
	final public String[][] load_mmstring(String n_fl) //Загрузка unicode текста из файла
    {
	return load_mmstring(n_fl,'=');
    }

	/**
	 * Splits the file into lines and each line into fields at ra, returning one array of fields
	 * per line. A line "a=b" gives {"a", "b"}, "abc" gives {"abc"}, and an empty line gives an
	 * empty array. At most 256 fields, and no more fields than the line has characters, are kept
	 * per line.
	 */
	final public String[][] load_mmstring(String n_fl,int ra) //Загрузка unicode текста из файла
	{
		String txt, tmti;
		String[] tmt, tmt2t;
		String[][] tmt2;
		int i;
		txt = load_string(n_fl);
		// width_en false means lines split only at line breaks, never by width.
		tmt = sorter(txt, null, 0, false,false);
		tmt2 = new String[tmt.length][];
        int max_lnm=256;
		for (i = 0; i < tmt2.length; i++)
		{
			if (tmt[i] != null)
			{
				tmti = tmt[i];
                int ln_m=tmti.length();
                if(ln_m>max_lnm)ln_m=max_lnm;
                tmt2t=new String[ln_m];
				int k = 0, js = 0, ch;
				// j runs one past the end and the end counts as a separator, so the last field is
				// kept without a trailing ra.
				for (int j = 0; j <= tmti.length(); j++)
				{
					ch = ra;
					if (j < tmti.length()) ch = tmti.charAt(j);
					if (ch == ra && k<ln_m)
					{
						tmt2t[k] = tmti.substring(js, j);
						js = j + 1;
						k++;
					}
				}
				tmt2[i] = new String[k];
				System.arraycopy(tmt2t, 0, tmt2[i], 0, k);
			}
		}


		return tmt2;
	}

	/**
	 * Wraps text to txt_w pixels like sorter, but inline tags between '<' and '>' take no width of
	 * their own. After the closing '>', the tag's first letter and hex number are read: f or F
	 * switches to that font in font_m, and the width and height from wh_tspr are added to the line
	 * width and checked against the font height.
	 */
	final String[] sorterYura(String s, MyFont font_m[], final int txt_w, final boolean width_en , short cc[][],short cu_[][])
	{
		final String[] buf;
		MyFont font;
		int s_length;
		s_length = s.length();
		buf = new String[s_length];

		int sim;
		int ww, w;
		int ksim;
		int n_str;

		int str_s;
		int str_e;
		int str_s_e;

		int fnt;

		n_str = 0;
		ww = w = 0;
		ksim = 0;
		n_str = 0;
		str_s = 0;
		str_e = 1;
		fnt = 0;
		str_s_e = 0;
		boolean hyper=false;
		font = font_m[fnt];
        int wm;
        int st_hyp=0;
		int hm=0;
		char ch;

		for (int i = 0; i < s_length+1; i++)
		{
			
			if (i >= s_length) ch = '\n';
			else ch = s.charAt(i);

			sim = ch;
            wm=font.charWidth(ch);

			if(ch=='<'&&!hyper){hyper=true;st_hyp=i+1;}

			// A '/' or '|' at the start of a line is given zero width.
			if(i==str_s&&(ch=='/'||ch=='|'))wm=0;
			if (ch != '\n' && ch != '\r'&&!hyper)
			{
                w += wm;
				ww +=wm;
			}
			if(ch=='>'&&hyper){
				hyper=false;
				String hyp=s.substring(st_hyp, i);
				int num_h=numer(hyp.substring(1,hyp.length()));
				wm=wh_tspr(hyp,num_h,2);
				hm=wh_tspr(hyp,num_h,3);
	            if(hyp.charAt(0)=='f'||hyp.charAt(0)=='F'){
	            	if(num_h<font_m.length)if(font_m[num_h]!=null)font = font_m[num_h];
	            }
	            ww+=wm;
	            w+=wm;
			}
			// A space marks a break point after it; a line break ends the line and skips a
			// following CR or LF of the other kind, so CRLF and LFCR count as one break.
			switch (sim)
			{
			case 32:
				str_e = i + 1;
				ww = 0;
				break;
				case 0xa:
				case 0xd:
				str_e = i;
                w=txt_w+1;
				ww = 0;

				if (i < s_length)
				{
					i++;
					if (i < s_length)
					{
						int cho=sim;
                        ch=s.charAt(i);
						if ((ch == '\n' || ch == '\r') && ch!=cho) i++; // Проверка
						// \n\r
					}
					str_s_e = i;
                    i--;
				} else str_s_e = s_length;

                ch = '\n';
				break;

			}
           if (w > txt_w &&width_en|| ch == '\n')
			{
				// With no break point since the line start, the ksim characters counted so far are
				// cut off as the line.
				if (str_e == str_s && ksim > 0)
				{
					str_e = str_s + ksim;
					ww = 0;
				}
				if (str_e > str_s) buf[n_str] = s.substring(str_s, str_e);
				else buf[n_str] = "";
				str_s = str_e;
				if (str_s < str_s_e) str_s = str_s_e;
				str_e = str_s;
                w=ww;
                ksim = i - str_e + 1;
				if (buf[n_str]!=null && buf[n_str].length() > 0)
				{
					while (buf[n_str].length() > 0 &&
                        buf[n_str].charAt(buf[n_str].length() - 1) == 0x20)
						buf[n_str] = buf[n_str].substring(0,
                            buf[n_str].length() - 1);
				}
				n_str++;
				// A tag taller than the font plus one pixel gets an extra empty line after the
				// current one, and hm is cleared.
				if(hm>font.getHeight()+1){hm=0;buf[n_str]="";n_str++;}

			} else ksim++;
		}
        int kvo_str = n_str;
        String[] text;
        text=new String[kvo_str];
		System.arraycopy(buf, 0, text, 0, kvo_str);
		return text;
	}

	/**
	 * Reads hex digits from the start until ':', a line break or the end; other characters are
	 * skipped. "1A:x" gives 0x1A = 26.
	 */
	static final int numer(String ss){
		int i=-1;
		int num=0;
		char ch;
		do{
			i++;
			if(i<ss.length()){
				ch=ss.charAt(i);
			}else return num;

		if(ch>='0'&&ch<='9')num=(num<<4)+(ch-'0');
		if(ch>='A'&&ch<='F')num=(num<<4)+(ch-'A'+10);
		if(ch>='a'&&ch<='f')num=(num<<4)+(ch-'a'+10);
		}while(ch!=':'&&ch!='\n'&&ch!='\r');
		return num;
	}

/**
 * Only tags starting with l, L, u or U yield a value: element nsn of the four from koorrd_con,
 * with u or U selecting the [sprite][field] layout. Other tags and errors give 0.
 */
static final int wh_tspr(String s,int n_sn,int nsn){
int otp=0;
boolean flactg=false;
try{
	char n=s.charAt(0);
	short[][] s_tg=null;
	if(n=='l'||n=='u'||n=='L'||n=='U'){
		if(n=='u'||n=='U')flactg=true;
		int[] rrm=koorrd_con(n_sn,s_tg,flactg);
		otp=rrm[nsn];
	}
}catch(Exception e){}
return otp;
}
/**
 * Returns four values for sprite n_spr: con[n_spr][0..3] when is_test, else con[0..3][n_spr]. A
 * null table gives zeros; an index error keeps the values copied before it and zeros after.
 */
final static int[] koorrd_con(int n_spr,short[][] con,boolean is_test){
int[] otp=new int[4];
if(con==null)return otp;
try{
if(is_test){
	for(int i=0;i<otp.length;i++)
		otp[i]=con[n_spr][i];
}else{
	for(int i=0;i<otp.length;i++)
		otp[i]=con[i][n_spr];
}
}catch(Exception e){}
return otp;
}


/**
 * Fakes a translucent fill with a checker of diagonal lines, clipped to the intersection of the
 * rectangle and the current clip, which is restored afterwards. alfa only has to be positive; its
 * value doesn't change the pattern.
 */
final static void fillRectAlfaM1(Graphics g, int x1, int y1, int w, int h,int col, int alfa){
if(w>0&&h>0&&alfa>0){
	try{
		int sc1=g.getClipX();
		int sc2=g.getClipY();
		int sc3=g.getClipWidth();
		int sc4=g.getClipHeight();
		int xc=x1, yc=y1;
		if(xc<sc1){w-=(sc1-xc);xc=sc1;}
		if(yc<sc2){h-=(sc2-yc);yc=sc2;}
		if(xc+w>sc1+sc3) w=sc1+sc3-xc;
		if(yc+h>sc2+sc4) h=sc2+sc4-yc;

	if(w>0&&h>0&&x1>=-w)
	{
	g.setClip(xc,yc,w,h);
		int xs1=0,ys1=0;
		// When exactly one of x1, y1 is odd the lines start one pixel in, so each drawn pixel has
		// an even x + y; 45-degree lines keep that parity, and the checker lines up between calls
		// at different positions.
		if((x1!=(x1>>1<<1))^(y1!=(y1>>1<<1))){xs1++;ys1++;}

		int wh_min=w;
		if(wh_min>h)wh_min=h;
		g.setColor(col);

		for(int x=x1+xs1;x<x1+w;x+=2)
			g.drawLine(x, y1, x+wh_min, y1+wh_min);
		for(int y=y1+ys1;y<y1+h;y+=2)
			g.drawLine(x1, y, x1+wh_min, y+wh_min);
	}
	g.setClip(sc1,sc2,sc3,sc4);
	}catch(Exception e){}
}
}
/**
 * 360 entries, one per degree, scaled so 65536 is 1.0: index 30 holds 32768 and index 90 holds
 * 65536.
 */
static final int[] sin = new int[]
{
	0, 1144, 2287, 3430, 4572, 5712, 6850, 7987, 9121, 10252, 
	11380, 12505, 13626, 14742, 15855, 16962, 18064, 19161, 20252, 21336, 
	22415, 23486, 24550, 25607, 26656, 27697, 28729, 29753, 30767, 31772, 
	32768, 33754, 34729, 35693, 36647, 37590, 38521, 39441, 40348, 41243, 
	42126, 42995, 43852, 44695, 45525, 46341, 47143, 47930, 48703, 49461, 
	50203, 50931, 51643, 52339, 53020, 53684, 54332, 54963, 55578, 56175, 
	56756, 57319, 57865, 58393, 58903, 59396, 59870, 60326, 60764, 61183, 
	61584, 61966, 62328, 62672, 62997, 63303, 63589, 63856, 64104, 64332, 
	64540, 64729, 64898, 65048, 65177, 65287, 65376, 65446, 65496, 65526, 
	65536, 65526, 65496, 65446, 65376, 65287, 65177, 65048, 64898, 64729, 
	64540, 64332, 64104, 63856, 63589, 63303, 62997, 62672, 62328, 61966, 
	61584, 61183, 60764, 60326, 59870, 59396, 58903, 58393, 57865, 57319, 
	56756, 56175, 55578, 54963, 54332, 53684, 53020, 52339, 51643, 50931, 
	50203, 49461, 48703, 47930, 47143, 46341, 45525, 44695, 43852, 42995, 
	42126, 41243, 40348, 39441, 38521, 37590, 36647, 35693, 34729, 33754, 
	32768, 31772, 30767, 29753, 28729, 27697, 26656, 25607, 24550, 23486, 
	22415, 21336, 20252, 19161, 18064, 16962, 15855, 14742, 13626, 12505, 
	11380, 10252, 9121, 7987, 6850, 5712, 4572, 3430, 2287, 1144, 
	0, -1144, -2287, -3430, -4572, -5712, -6850, -7987, -9121, -10252, 
	-11380, -12505, -13626, -14742, -15855, -16962, -18064, -19161, -20252, -21336, 
	-22415, -23486, -24550, -25607, -26656, -27697, -28729, -29753, -30767, -31772, 
	-32768, -33754, -34729, -35693, -36647, -37590, -38521, -39441, -40348, -41243, 
	-42126, -42995, -43852, -44695, -45525, -46341, -47143, -47930, -48703, -49461, 
	-50203, -50931, -51643, -52339, -53020, -53684, -54332, -54963, -55578, -56175, 
	-56756, -57319, -57865, -58393, -58903, -59396, -59870, -60326, -60764, -61183, 
	-61584, -61966, -62328, -62672, -62997, -63303, -63589, -63856, -64104, -64332, 
	-64540, -64729, -64898, -65048, -65177, -65287, -65376, -65446, -65496, -65526, 
	-65536, -65526, -65496, -65446, -65376, -65287, -65177, -65048, -64898, -64729, 
	-64540, -64332, -64104, -63856, -63589, -63303, -62997, -62672, -62328, -61966, 
	-61584, -61183, -60764, -60326, -59870, -59396, -58903, -58393, -57865, -57319, 
	-56756, -56175, -55578, -54963, -54332, -53684, -53020, -52339, -51643, -50931, 
	-50203, -49461, -48703, -47930, -47143, -46341, -45525, -44695, -43852, -42995, 
	-42126, -41243, -40348, -39441, -38521, -37590, -36647, -35693, -34729, -33754, 
	-32768, -31772, -30767, -29753, -28729, -27697, -26656, -25607, -24550, -23486, 
	-22415, -21336, -20252, -19161, -18064, -16962, -15855, -14742, -13626, -12505, 
	-11380, -10252, -9121, -7987, -6850, -5712, -4572, -3430, -2287, -1144
};

// Синус в фиксированной точке (65536 = 1.0), угол в градусах
static int SIN(int degree)
{
	while(degree<0)degree+=360;
	while(degree>=360)degree-=360;
	// After wrapping into 0..359, SIN(-90) reads index 270 and returns -65536.
	return sin[degree];
}

	/**
	 * Trims trailing spaces from each line.
	 */
	final String[] sorter(String s, MyFont font, final int txt_w, final boolean width_en)
	{
		return sorter(s, font, txt_w, width_en, true);
	}

	// Разбивка текста на строки по ширине txt_w
	final String[] sorter(String s, MyFont font, final int txt_w, final boolean width_en, final boolean clr_spc)
	{
		// w is the width of the current line and ww the width since the last break point; str_s
		// and str_e are the current line's start and end, and str_s_e the start after a line
		// break. Break points come after a space, after a single dot, and after '@', which also
		// turns off dot breaks until the line ends. With width_en false each char counts 5 and
		// lines split only at line breaks.
		if (s == null) return null;
		if (s.length() == 0) return new String[]{""};
		final int s_length = s.length();
		// Room for one line per character holds the result before it is trimmed to n_str entries.
		final String[] buf = new String[s_length];
		int sim, wm;
		int ww = 0, w = 0;
		int ksim = 0;
		int n_str = 0;
		int str_s = 0;
		int str_e = 1;
		int str_s_e = 0;
		boolean test_point = true;
		char ch;

		for (int i = 0; i < s_length + 1; i++)
		{
			if (i >= s_length) ch = '\n';
			else ch = s.charAt(i);
			sim = ch;
			if (width_en) wm = font.charWidth(ch);
			else wm = 5;
			if (ch != '\n' && ch != '\r')
			{
				w += wm;
				ww += wm;
			}
			switch (sim)
			{
			case 0xa:
			case 0xd:
				str_e = i;
				w = txt_w + 1;
				ww = 0;
				if (i < s_length)
				{
					if (++i < s_length)
					{
						int cho = ch;
						ch = s.charAt(i);
						if ((ch == '\n' || ch == '\r') && ch != cho) i++;
					}
					str_s_e = i;
					i--;
				} else str_s_e = s_length;
				ch = '\n';
				break;
			case 32:
				str_e = i + 1;
				ww = 0;
				break;
			case '.':
				// A dot followed by another dot, as in "..", isn't a break point; the last dot of
				// the run is.
				if (test_point && (i + 1 >= s_length || sim != s.charAt(i + 1)))
				{
					str_e = i + 1;
					ww = 0;
				}
				break;
			case '@':
				test_point = false;
				str_e = i + 1;
				ww = 0;
				break;
			}
			// Example with 5-pixel chars and txt_w 12: in "ab cd" the space brings w to 15 and
			// sets str_e to 3, so "ab " becomes the first line, trimmed to "ab", and "cd" the
			// second.
			if (w > txt_w && width_en || ch == '\n')
			{
				if (str_e == str_s && ksim > 0)
				{
					// Without a break point the line is cut after the ksim characters counted
					// since its start, and ww is recomputed as the width of the characters from
					// the cut through i, which begin the next line.
					str_e = str_s + ksim;
					ww = 0;
					if (i < s_length && i + 1 > str_e) ww = font.stringWidth(s.substring(str_e, i + 1));
				}
				if (str_e > str_s) buf[n_str] = s.substring(str_s, str_e);
				else buf[n_str] = "";
				str_s = str_e;
				if (str_s < str_s_e) str_s = str_s_e;
				str_e = str_s;
				w = ww;
				// ksim restarts as the number of characters already scanned that belong to the new
				// line.
				ksim = i - str_e + 1;
				if (clr_spc && buf[n_str] != null && buf[n_str].length() > 0)
				{
					while (buf[n_str].length() > 0 &&
						buf[n_str].charAt(buf[n_str].length() - 1) == 0x20)
						buf[n_str] = buf[n_str].substring(0,
							buf[n_str].length() - 1);
				}
				test_point = true;
				n_str++;
			} else ksim++;
		}
		int kvo_str = n_str;
		String[] text = new String[kvo_str];
		System.arraycopy(buf, 0, text, 0, kvo_str);
		return text;
	}

	// То же, но с номерами спрайтов после символа cspr (размеры берутся из cc)
	final String[] sorter(String s, MyFont font, final int txt_w, final boolean width_en, final boolean clr_spc, final char cspr, short cc[][], int dy, int izw, int izh)
	{
		// Same wrapping as sorter, but cspr followed by decimal digits inserts sprite n: its width
		// cc[2][n] + izw counts as the character's width and its height cc[3][n] + izh is kept in
		// h_stsp. Each line break lowers the height by dy; while it stays positive, ww restarts
		// from w_stsp at break points so text wraps beside the sprite. With height 30 and dy 12
		// the third break brings it to -6 and w_stsp is cleared.
		if (s == null) return null;
		if (s.length() == 0) return new String[]{""};
		final int s_length = s.length();
		final String[] buf = new String[s_length];
		int sim, wm;
		int ww = 0, w = 0;
		int ksim = 0;
		int n_str = 0;
		int str_s = 0;
		int str_e = 1;
		int str_s_e = 0;
		boolean test_point = true;
		int w_stsp = 0;
		int h_stsp = 0;
		char ch;

		for (int i = 0; i < s_length + 1; i++)
		{
			if (i >= s_length) ch = '\n';
			else ch = s.charAt(i);
			sim = ch;
			if (width_en) wm = font.charWidth(ch);
			else wm = 5;
			if (ch == cspr)
			{
				int n_spr = 0;
				// Digits after cspr form the sprite number; the loop stops on the first non-digit,
				// which is the character handled in the rest of this pass.
				for (i++; i < s_length; i++)
				{
					ch = s.charAt(i);
					if (ch < '0' || ch > '9') break;
					n_spr = n_spr * 10 + (ch - '0');
				}
				w_stsp = cc[2][n_spr] + izw;
				h_stsp = cc[3][n_spr] + izh;
				if (width_en) wm = w_stsp;
			}
			if (ch != '\n' && ch != '\r')
			{
				w += wm;
				ww += wm;
			}
			switch (sim)
			{
			case 0xa:
			case 0xd:
				str_e = i;
				w = txt_w + 1;
				ww = w_stsp;
				if (i < s_length)
				{
					if (++i < s_length)
					{
						int cho = ch;
						ch = s.charAt(i);
						if ((ch == '\n' || ch == '\r') && ch != cho) i++;
					}
					str_s_e = i;
					i--;
				} else str_s_e = s_length;
				ch = '\n';
				break;
			case 32:
				str_e = i + 1;
				ww = w_stsp;
				break;
			case '.':
				if (test_point && (i + 1 >= s_length || sim != s.charAt(i + 1)))
				{
					str_e = i + 1;
					ww = w_stsp;
				}
				break;
			case '@':
				test_point = false;
				str_e = i + 1;
				ww = w_stsp;
				break;
			}
			if (w > txt_w && width_en || ch == '\n')
			{
				if (str_e == str_s && ksim > 0)
				{
					str_e = str_s + ksim;
					ww = w_stsp;
					if (i < s_length && i + 1 > str_e) ww = w_stsp + font.stringWidth(s.substring(str_e, i + 1));
				}
				if (str_e > str_s) buf[n_str] = s.substring(str_s, str_e);
				else buf[n_str] = "";
				str_s = str_e;
				if (str_s < str_s_e) str_s = str_s_e;
				str_e = str_s;
				w = ww;
				ksim = i - str_e + 1;
				if (clr_spc && buf[n_str] != null && buf[n_str].length() > 0)
				{
					while (buf[n_str].length() > 0 &&
						buf[n_str].charAt(buf[n_str].length() - 1) == 0x20)
						buf[n_str] = buf[n_str].substring(0,
							buf[n_str].length() - 1);
				}
				test_point = true;
				n_str++;
				if (h_stsp > 0) h_stsp -= dy;
				// Once the sprite's height is used up, break points no longer add the sprite
				// width.
				if (h_stsp <= 0) w_stsp = 0;
			} else ksim++;
		}
		int kvo_str = n_str;
		String[] text = new String[kvo_str];
		System.arraycopy(buf, 0, text, 0, kvo_str);
		return text;
	}

// transform 1 - поворот на 180, 2 - зеркало по горизонтали
static final Image createImage(final Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha)
{
// For an immutable image the region is drawn onto a black mutable image to read it; with
// processAlpha it is drawn onto white too. A pixel whose packed RGB is at most 0x202020 on black
// and at least 0xDFDFDF on white counts as transparent; others become fully opaque. Without
// processAlpha, or for a mutable image, the result is created without alpha.
int wi=wo, hi=ho;
Image in1=in;
if(!in.isMutable()){
in1 = Image.createImage(wi, hi);
Graphics g1 = in1.getGraphics();
g1.setColor(0x0);g1.fillRect(0, 0, wi, hi); g1.drawImage(in, -x, -y, LEFT_TOP);
}
int[] imin1 = new int[wi * hi];
in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
boolean alfa_sns=processAlpha&&!in.isMutable();
if(alfa_sns){
Image in2 = Image.createImage(wi, hi);
Graphics g2 = in2.getGraphics();
g2.setColor(0xffffff);g2.fillRect(0, 0, wi, hi); g2.drawImage(in, -x, -y, LEFT_TOP);
int[] imin2 = new int[wi * hi];
in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
for ( int a=0; a < imin1.length; a++) {
if (((imin1[a]&0xffffff)<=(32<<16|32<<8|32))&&((imin2[a]&0xffffff)>=(223<<16|223<<8|223))) imin1[a]=0x0;
else
imin1[a]|=0xff000000;
}
}
int[] imout=imin1; imin1=null;
int xi, xo, yi, yo, tmp;
// Rotation by 180 degrees swaps pixel k with pixel N-1-k and stops at the middle: on a 2x2 image
// it swaps 0 with 3 and 1 with 2.
if(transform==1){
flip:
for(yi=0, yo=ho-1; yi<ho; yi++, yo--)
	for(xi=0, xo = wo-1; xi<wo; xi++, xo--){
		if (yo*wo+xo <= yi*wo+xi) break flip;
		tmp = imout[yo*wo+xo]; imout[yo*wo+xo] = imout[yi*wo+xi]; imout[yi*wo+xi] = tmp;
	}
return Image.createRGBImage(imout, wo, ho, alfa_sns);
}
if(transform==2){
// Mirrors each row in place by swapping from both ends toward the centre.
for(yi=0, yo=0; yi<ho; yi++, yo++)
	for(xi=0, xo = wo-1; xi<wo && xo>xi; xi++, xo--){
		tmp = imout[yo*wo+xo]; imout[yo*wo+xo] = imout[yi*wo+xi]; imout[yi*wo+xi] = tmp;
	}
return Image.createRGBImage(imout, wo, ho, alfa_sns);
}
return Image.createRGBImage(imout, wo, ho, alfa_sns);
}

// Проверка, смешивает ли устройство полупрозрачные пиксели
static final boolean testRgbAlfa()
{
	// Draws four 50%-alpha white pixels over black and reads one back. Blending counts as
	// supported when its blue is between 17 and 223 and the display reports more than two alpha
	// levels; the answer is kept in tstRgbA so later calls reuse it.
	if(tstRgbA==0){
		int w=2, h=2;
		int[] tt1=new int[4];
		for(int i=0;i<tt1.length;i++)tt1[i]=0x80FFFFFF;
		Image ti1=Image.createRGBImage(tt1, w, h, true);
		Image ti2=Image.createImage(w, h);
		Graphics g2=ti2.getGraphics();
		g2.setClip(0, 0, w, h);
		g2.setColor(0x0);
		g2.fillRect(0, 0, w, h);
		g2.drawImage(ti1, 0, 0, LEFT_TOP);
		int[] tt2=new int[4];
		ti2.getRGB(tt2, 0, w, 0, 0, w, h);
		try{
			if((tt2[0]&0xff)>16&&(tt2[0]&0xff)<224&&Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2)tstRgbA=1;
			else tstRgbA=-1;
		}catch(java.lang.Exception e){tstRgbA=-1;}
	}
	return tstRgbA>0;
}

/**
 * Copies the image onto a mutable image filled with black, so translucent pixels end up blended
 * with black. When memory runs out the input is returned unchanged.
 */
static final Image mutImage(final Image inp)
{
	if(inp==null)return null;
	Image image;
	try{
		image=Image.createImage(inp.getWidth(), inp.getHeight());
		Graphics gh=image.getGraphics();
		gh.setClip(0, 0, inp.getWidth(), inp.getHeight());
		gh.setColor(0x0);
		gh.fillRect(0, 0, inp.getWidth(), inp.getHeight());
		gh.drawImage(inp, 0, 0, LEFT_TOP);
	}catch(OutOfMemoryError e){image=inp;}
	return image;
}

/**
 * Blurs the whole image with radius 3 and without alpha, which goes through aeroImage3m.
 */
static final Image aeroImage(final Image in)
{
	boolean processAlpha=false;
	Image image=aeroImage3(in,0,0,in.getWidth(),in.getHeight(),3,processAlpha);
	return image;
}

	/**
	 * Parses decimal, or hex once an x or X is seen; a '-' anywhere negates the result. Each
	 * character multiplies the value by the base, non-digits adding 0, and a space after a digit
	 * ends parsing: "0x1F" gives 31 and "-5" gives -5. Null gives 0.
	 */
	public static int string_to_dig(String ss){
		int otp=0;
		if(ss!=null){
		int mnoj=10;
		boolean st_dig=false;
		boolean minus=false;
		for(int i=0;i<ss.length();i++){
			char c=ss.charAt(i);
			if(c=='x'||c=='X')mnoj=16;
			int d=0;
			if(c=='-')minus=true;
			if(c>='0'&&c<='9'){d=c-'0';st_dig=true;}
			if(c>='a'&&c<='f')d=c-'a'+10;
			if(c>='A'&&c<='F')d=c-'A'+10;
			if(c==' '&&st_dig)break;
			otp=otp*mnoj+d;
		}

		if(minus)otp=-otp;
		return otp;
		}

		return otp;
	}
/**
 * Draws t inside a box clipped to the current clip. Text that fits within w - 2 is drawn as is.
 * Otherwise, without scroll, it is cut where its width reaches w minus the width of "..." and the
 * dots appended; with scroll it is drawn shifted left by strscrlsm, which grows by 3/8 of an 'A'
 * width, at least 1, per call.
 */
static final void viv_String_scroll(Graphics g, MyFont font,String t, int x, int y, int w, int h,boolean scroll, int txtx, int txty, int posit)
{
	int sc1=g.getClipX();
	int sc2=g.getClipY();
	int sc3=g.getClipWidth();
	int sc4=g.getClipHeight();
	int xc=x, yc=y;
	if(xc<sc1){w-=(sc1-xc);xc=sc1;}
	if(yc<sc2){h-=(sc2-yc);yc=sc2;}
	if(xc+w>sc1+sc3) w=sc1+sc3-xc;

	g.setClip(xc,yc,w,(yc+h>sc2+sc4)?(sc2+sc4-yc):h);

	String points ="...";

	int txt_len = font.stringWidth(t)-font.fsx;
	int points_len = font.stringWidth(points)-font.fsx;
	int dsm=(font.charWidth('A')*3)>>3;
	if(dsm<1)dsm=1;
	if(txt_len <= w - 2){font.drawString(g, t, txtx , txty, posit);}
	else 
	if(!scroll){
	String nt=null;
	int wt=0;
	for(int i=0;i<t.length();i++){
		wt+=font.charWidth(t.charAt(i));
		if(wt>=w-points_len){
			nt= new StringBuilder(String.valueOf(t.substring(0, i))).append(points).toString();
			break;
		}
	}
	if(nt==null)nt=t;
	font.drawString(g, nt, txtx , txty, posit);
	}else{
		font.drawString(g, t, txtx-strscrlsm , txty, posit);
		strscrlsm+=dsm;

	// Once the text has scrolled out, the offset restarts at -w so the text enters from the right,
	// and strscrlcnt counts completed passes.
	if(strscrlsm>=txt_len){strscrlsm=-w;strscrlcnt++;}

	}
g.setClip(sc1,sc2,sc3,sc4);
}
/**
 * Scroll offset shared by every call to viv_String_scroll, so several scrolling strings move
 * together.
 */
static int strscrlsm=0;
static int strscrlcnt=0;

/**
 * Uses -1 as defcol, so alpha is thresholded rather than blended when the display can't blend.
 */
static final Image aeroImage3(final Image in, int x, int y, int w, int h, int r, boolean processAlpha)
{
return aeroImage3(in,x,y,w,h,r, processAlpha,-1);
}
/**
 * Box blur over the region with radius r, as two passes of running sums: rows from sprite into
 * sprite2, then columns from sprite2 back into sprite. The window is clipped to the region, so kv
 * counts the pixels it holds. Pixels outside the region keep their values. Without processAlpha
 * the opaque version aeroImage3m does the work.
 */
static final Image aeroImage3(final Image in, int x, int y, int w, int h, int r, boolean processAlpha,final int defcol){

	Image otp=null;
	if(processAlpha){
		boolean alfa2=false;
		if(in.isMutable())processAlpha=false;
		boolean ismut = in.isMutable();
		if(processAlpha){try{alfa2=Uni.testRgbAlfa();}catch(java.lang.Exception e){}}
		int wi=in.getWidth();
		int hi=in.getHeight();
		int[] sprite=Uni.createImageInt(in,0,0,wi,hi,0,processAlpha);
		int[] sprite2=new int[sprite.length];

		int x1, y1;
		for(y1=y;y1<y+h;y1++){
			int kv=0;
			long A0=0, R0=0, B0=0, G0=0;
			// The window for the first pixel only reaches right, covering x..x+r; later steps drop
			// x1-r and add x1+r+1 so it stays centred on x1.
			for(x1=x;x1<=x+r;x1++){
				if(x1>=x&&x1<x+w){
					int pix0=sprite[y1*wi+x1];
					A0+=((pix0>>24)&0xff);
					R0+=((pix0>>16)&0xff);
					G0+=((pix0>>8)&0xff);
					B0+=(pix0&0xff);
					kv++;
				}
			}
			for(x1=x;x1<x+w;x1++){
				// kd is 65536/kv in 16.16 fixed point, so sum*kd>>16 is the mean: kv 7 gives kd
				// 9362, and a sum of 1400 gives 199.
				int stp_del=16;int kd=65536/kv;
				sprite2[y1*wi+x1]=(int)(
						((kd*A0)>>stp_del)<<24
						|((kd*R0)>>stp_del)<<16
						|((kd*G0)>>stp_del)<<8
						|((kd*B0)>>stp_del));
				int x2=x1-r;
				if(x2>=x&&x2<x+w){
					int pix0=sprite[y1*wi+x2];
					A0-=((pix0>>24)&0xff);
					R0-=((pix0>>16)&0xff);
					G0-=((pix0>>8)&0xff);
					B0-=(pix0&0xff);
					kv--;
				}
				x2=x1+r+1;
				if(x2>=x&&x2<x+w){
					int pix0=sprite[y1*wi+x2];
					A0+=((pix0>>24)&0xff);
					R0+=((pix0>>16)&0xff);
					G0+=((pix0>>8)&0xff);
					B0+=(pix0&0xff);
					kv++;
				}
			}
		}
		for(x1=x;x1<x+w;x1++){
			int kv=0;
			long A0=0, R0=0, B0=0, G0=0;
			for(y1=y;y1<=y+r;y1++){
				if(y1>=y&&y1<y+h){
					int pix0=sprite2[y1*wi+x1];
					A0+=((pix0>>24)&0xff);
					R0+=((pix0>>16)&0xff);
					G0+=((pix0>>8)&0xff);
					B0+=(pix0&0xff);
					kv++;
				}
			}
			for(y1=y;y1<y+h;y1++){
				int stp_del=16;int kd=65536/kv;
				sprite[y1*wi+x1]=(int)(
						((kd*A0)>>stp_del)<<24
						|((kd*R0)>>stp_del)<<16
						|((kd*G0)>>stp_del)<<8
						|((kd*B0)>>stp_del));
				int y2=y1-r;
				if(y2>=y&&y2<y+h){
					int pix0=sprite2[y2*wi+x1];
					A0-=((pix0>>24)&0xff);
					R0-=((pix0>>16)&0xff);
					G0-=((pix0>>8)&0xff);
					B0-=(pix0&0xff);
					kv--;
				}
				y2=y1+r+1;
				if(y2>=y&&y2<y+h){
					int pix0=sprite2[y2*wi+x1];
					A0+=((pix0>>24)&0xff);
					R0+=((pix0>>16)&0xff);
					G0+=((pix0>>8)&0xff);
					B0+=(pix0&0xff);
					kv++;
				}
			}
		}
		// When the device can't blend, translucent results are thresholded or blended onto defcol
		// by corect_noalfa.
		if(processAlpha&&!alfa2){
			for(x1=x;x1<x+w;x1++)
				for(y1=y;y1<y+h;y1++){
					int i=y1*wi+x1;
					sprite[i]=Uni.corect_noalfa(sprite[i],defcol);
				}
		}
		sprite2=null;
		otp=Image.createRGBImage(sprite, wi, hi, processAlpha);
		sprite=null;
		if(ismut)otp=Uni.mutImage(otp);
	}else{
		otp=aeroImage3m(in,x,y,w,h,r);
	}
	return otp;
}
/**
 * Same running-sum box blur as aeroImage3 but over RGB only; each written pixel gets alpha 0xFF.
 */
static final Image aeroImage3m(final Image in, int x, int y, int w, int h, int r)
{
	boolean ismut = in.isMutable();
	boolean processAlpha=false;
	int wi=in.getWidth();
	int hi=in.getHeight();
	int[] sprite=Uni.createImageInt(in,0,0,wi,hi,0,processAlpha);
	int[] sprite2=new int[sprite.length];

	int x1, y1;
	for(y1=y;y1<y+h;y1++){
		int kv=0;
		long R0=0, B0=0, G0=0;
		for(x1=x;x1<=x+r;x1++){
			if(x1>=x&&x1<x+w){
				int pix0=sprite[y1*wi+x1];
				R0+=((pix0>>16)&0xff);
				G0+=((pix0>>8)&0xff);
				B0+=(pix0&0xff);
				kv++;
			}
		}
		for(x1=x;x1<x+w;x1++){
			int stp_del=16;int kd=65536/kv;
			sprite2[y1*wi+x1]=(int)(0xffffffffff000000L
					|((kd*R0)>>stp_del)<<16
					|((kd*G0)>>stp_del)<<8
					|((kd*B0)>>stp_del));
			int x2=x1-r;
			if(x2>=x&&x2<x+w){
				int pix0=sprite[y1*wi+x2];
				R0-=((pix0>>16)&0xff);
				G0-=((pix0>>8)&0xff);
				B0-=(pix0&0xff);
				kv--;
			}
			x2=x1+r+1;
			if(x2>=x&&x2<x+w){
				int pix0=sprite[y1*wi+x2];
				R0+=((pix0>>16)&0xff);
				G0+=((pix0>>8)&0xff);
				B0+=(pix0&0xff);
				kv++;
			}
		}
	}
	for(x1=x;x1<x+w;x1++){
		int kv=0;
		long R0=0, B0=0, G0=0;
		for(y1=y;y1<=y+r;y1++){
			if(y1>=y&&y1<y+h){
				int pix0=sprite2[y1*wi+x1];
				R0+=((pix0>>16)&0xff);
				G0+=((pix0>>8)&0xff);
				B0+=(pix0&0xff);
				kv++;
			}
		}
		for(y1=y;y1<y+h;y1++){
			int stp_del=16;int kd=65536/kv;
			sprite[y1*wi+x1]=(int)(0xffffffffff000000L
					|((kd*R0)>>stp_del)<<16
					|((kd*G0)>>stp_del)<<8
					|((kd*B0)>>stp_del));
			int y2=y1-r;
			if(y2>=y&&y2<y+h){
				int pix0=sprite2[y2*wi+x1];
				R0-=((pix0>>16)&0xff);
				G0-=((pix0>>8)&0xff);
				B0-=(pix0&0xff);
				kv--;
			}
			y2=y1+r+1;
			if(y2>=y&&y2<y+h){
				int pix0=sprite2[y2*wi+x1];
				R0+=((pix0>>16)&0xff);
				G0+=((pix0>>8)&0xff);
				B0+=(pix0&0xff);
				kv++;
			}
		}
	}
	sprite2=null;
	Image otp=Image.createRGBImage(sprite, wi, hi, processAlpha);
	sprite=null;
	if(ismut)otp=Uni.mutImage(otp);
	return otp;
}
static final Image aeroImage(final Image in, int x, int y, int w, int h, int r, boolean processAlpha)
{
return aeroImage(in,x,y,w,h,r, processAlpha,-1);
}


/**
 * Blurs the region with a tent filter: cor_col_x writes each pixel's weighted row average into
 * sprite2, then cor_col_y writes the column average of sprite2 back into sprite. Each pixel costs
 * 2r+1 reads per pass, unlike the running sums of aeroImage3. Mutable inputs lose alpha processing
 * and come back mutable.
 */
static final Image aeroImage(final Image in, int x, int y, int w, int h, int r, boolean processAlpha,final int defcol)
{
boolean alfa2=false;
if(in.isMutable())processAlpha=false;
boolean ismut = in.isMutable();
if(processAlpha){try{alfa2=Uni.testRgbAlfa();}catch(java.lang.Exception e){}}
int wi=in.getWidth();
int hi=in.getHeight();
int[] sprite=Uni.createImageInt(in,0,0,wi,hi,0,processAlpha);
int[] sprite2=new int[sprite.length];

int x1, y1;
for(y1=y;y1<y+h;y1++)
for(x1=x;x1<x+w;x1++){
cor_col_x(sprite,sprite2,wi,x1,y1,r,x,y,w,h);
}
for(x1=x;x1<x+w;x1++)
for(y1=y;y1<y+h;y1++){
cor_col_y(sprite2,sprite,wi,x1,y1,r,x,y,w,h);
}
if(processAlpha&&!alfa2){
for(x1=x;x1<x+w;x1++)
for(y1=y;y1<y+h;y1++){
	int i=y1*wi+x1;
	sprite[i]=Uni.corect_noalfa(sprite[i],defcol);
}
}
sprite2=null;
Image otp=Image.createRGBImage(sprite, wi, hi, processAlpha);
sprite=null;
if(ismut)otp=Uni.mutImage(otp);
return otp;
}

/**
 * Averages the pixels within r of x on row y, weighted r + 1 - distance and clipped to the region;
 * r 1 gives weights 1, 2, 1. Each channel is scaled by kd = 65536/kv and shifted back into its
 * byte position.
 */
static final void cor_col_x(int[] inp,int[] otp, int wi, int x, int y, int r, int xc, int yc, int wc, int hc)
{
int y1=y, x1;
int kv=0;
long A0=0, R0=0, B0=0, G0=0;
int stp_del=16;

for(x1=x-r;x1<=x+r;x1++){
if(x1>=xc&&x1<xc+wc&&y1>=yc&&y1<yc+hc){
int pix0=inp[y1*wi+x1];
int prc0= r+1-Math.abs(x1-x);
A0+=((pix0>>24)&0xff)*prc0;
R0+=((pix0>>16)&0xff)*prc0;
G0+=((pix0>>8)&0xff)*prc0;
B0+=(pix0&0xff)*prc0;
kv+=prc0;
}
}
int kd= 65536/kv;
otp[y*wi+x]=(int)(
((kd*A0)>>stp_del<<stp_del<<8)
|((kd*R0)>>stp_del<<stp_del)
|((kd*G0)>>stp_del<<8)
|((kd*B0)>>stp_del));

}
/**
 * Vertical counterpart of cor_col_x, averaging along column x with the same weights.
 */
static final void cor_col_y(int[] inp,int[] otp, int wi, int x, int y, int r, int xc, int yc, int wc, int hc)
{
int y1, x1=x;
int kv=0;
long A0=0, R0=0, B0=0, G0=0;
int stp_del=16;

for(y1=y-r;y1<=y+r;y1++){
if(x1>=xc&&x1<xc+wc&&y1>=yc&&y1<yc+hc){
int pix0=inp[y1*wi+x1];
int prc0= r+1-Math.abs(y1-y);
A0+=((pix0>>24)&0xff)*prc0;
R0+=((pix0>>16)&0xff)*prc0;
G0+=((pix0>>8)&0xff)*prc0;
B0+=(pix0&0xff)*prc0;
kv+=prc0;
}
}
int kd= 65536/kv;
otp[y*wi+x]=(int)(
((kd*A0)>>stp_del<<stp_del<<8)
|((kd*R0)>>stp_del<<stp_del)
|((kd*G0)>>stp_del<<8)
|((kd*B0)>>stp_del));
}
/**
 * Loads a background and scales it to cover the screen while keeping its aspect ratio, cropping
 * the centre. Aspect ratios are compared in 8-bit fixed point: an image relatively narrower than
 * the screen is fitted to the screen width, otherwise to the height. Example: 400x300 on a 240x320
 * screen fits height 320 and width 426, then the source is cropped to 225 pixels from x 87 and
 * resized to 240x320.
 */
static final Image create_image_back_size_scr_prop(String filename)
{
Image tmp=null;
try{
tmp=createImagePJ(file_name(filename));
}catch(Exception e){}
if(tmp!=null){
int iw=tmp.getWidth();
int ih=tmp.getHeight();
int wscr=width;
int hscr=height;
int sw=wscr;
int sh=hscr;
int stp=8;
int mnoj=1<<stp;
long level_w_h=(long)iw*mnoj/ih;
long screen_w_h=(long)sw*mnoj/sh;
int lw, lh;
if(level_w_h<screen_w_h){
lw=sw;
lh=lw*ih/iw;
}else{
lh=sh;
lw=lh*iw/ih;
}
// A shrink of at most two pixels or at most 1/32 of the size is skipped, keeping the image's own
// size.
if(lw<iw){
if(iw-lw<=2||iw-lw<=lw>>5)lw=iw;
}
if(lh<ih){
if(ih-lh<=2||ih-lh<=lh>>5)lh=ih;
}
int ix=0;
int iy=0;
try{
// When the scaled image is wider or taller than the screen, the source region is narrowed to the
// centred part that maps onto the screen.
if(lw>wscr){
	iw=iw*wscr/lw;
	lw=wscr;
	ix=(tmp.getWidth()-iw)>>1;
}
if(lh>hscr){
	ih=ih*hscr/lh;
	lh=hscr;
	iy=(tmp.getHeight()-ih)>>1;
}
if(tmp.getWidth()!=lw||tmp.getHeight()!=lh
		||ix!=0||iy!=0||iw!=lw||ih!=lh){
int[] sprite=Uni.createImageInt(tmp,ix,iy,iw,ih,0,false);
tmp=null;
if(iw!=lw||ih!=lh){
	sprite=Uni.resizeImageInt(sprite,iw,ih,lw,ih,true,false, true);//width
	sprite=Uni.resizeImageInt(sprite,lw,ih,lw,lh,true,false, true);//height
}
tmp=Image.createRGBImage(sprite, lw, lh,false);
}
}catch(OutOfMemoryError e){System.out.println("No Memory for resize back image");}
tmp=Uni.mutImage(tmp);
}
return tmp;
}



static final Image resizeImage(final Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup)
{
	return resizeImage( in,  x,  y,  wi,  hi,  wo,  ho,  transform,  processAlpha,  sup,-1);
}
/**
 * Crops, transforms and resizes a region, returning the input itself when the region is the whole
 * image at its own size with no transform. Alpha is dropped when the region has no translucent
 * pixel, the resize runs width then height, and if the device can't blend, corect_noalfa flattens
 * alpha. Results from mutable inputs or without alpha are made mutable.
 */
static final Image resizeImage(final Image in, int x, int y, int wi, int hi, int wo, int ho, int transform, boolean processAlpha, boolean sup,final int defcol)
{
boolean alfa2=false;
if(in.isMutable())processAlpha=false;
boolean ismut = in.isMutable();

if(x!=0||y!=0||wo!=wi||ho!=hi||transform!=0||(wo!=in.getWidth()||(ho!=in.getHeight())))
{
System.out.println("resize im x="+x+" y="+y+" wi="+wi+" hi="+hi+" wo="+wo+" ho="+ho);
if(processAlpha){try{alfa2=Uni.testRgbAlfa();}catch(java.lang.Exception e){}}
int[] sprite= Uni.createImageInt(in,x,y,wi,hi,transform,processAlpha);
if(processAlpha&&!Uni.testAlfInt(sprite))processAlpha=false;
if(wo!=wi||ho!=hi){
	sprite=Uni.resizeImageInt(sprite,wi,hi,wo,hi,sup,processAlpha, true);//width
	sprite=Uni.resizeImageInt(sprite,wo,hi,wo,ho,sup,processAlpha, true);//height
}
if(processAlpha&&!alfa2&&sup)Uni.corect_noalfa(sprite,defcol);
Image otp=Uni.createRGBImage(sprite, wo, ho,processAlpha);
sprite=null;
if(ismut||!processAlpha)otp=Uni.mutImage(otp);
return otp;
}else
return in;
}

/**
 * When true, createRGBImage blends translucent pixels onto backcol_alfa1 and creates an opaque
 * image.
 */
static boolean no_alfa1=false;
static int backcol_alfa1=0x7F7F7F;
/**
 * Opaque results are copied into a mutable image; rgb is changed in place when alpha is flattened
 * through no_alfa1.
 */
static final Image createRGBImage(final int[] rgb, final int width, final int height, boolean processAlpha)
{
	if(processAlpha&&no_alfa1){
	int i;
	if(rgb!=null)
		for(i=0;i<rgb.length;i++){
			rgb[i]=corect_noalfa1(rgb[i], backcol_alfa1);
		}
	processAlpha=false;
	}
	Image otp = Image.createRGBImage(rgb, width, height,processAlpha);
	if(!processAlpha)
		otp=Uni.mutImage(otp);
	return otp;
}
/**
 * Blends a translucent pixel onto defcol with weights (256 - A) and A, over 256; fully opaque
 * pixels and a negative defcol leave it unchanged. A 128, red 255 over 0x7F7F7F gives (128*127 +
 * 128*255) >> 8 = 191.
 */
static final int corect_noalfa1(final int dat, final int defcol)
{
	int a0, a1;
	int A=((dat>>24)&0xff);
	int r=0;
	if(A<0||A>=255||defcol<0){
		r=dat;
	}else{
	a0=256-A;
	a1=A;
	long r0=a0*(((defcol>>16)&0xff)), g0=a0*(((defcol>>8)&0xff)), b0=a0*(((defcol)&0xff));
	int sprcol=dat;
	long r1=a1*(((sprcol>>16)&0xff)), g1=a1*(((sprcol>>8)&0xff)), b1=a1*(((sprcol)&0xff));
	int r2=(int)(r0+r1)>>8, g2=(int)(g0+g1)>>8, b2=(int)(b0+b1)>>8;
	if(r2<0)r2=0;if(r2>255)r2=255;
	if(g2<0)g2=0;if(g2>255)g2=255;
	if(b2<0)b2=0;if(b2>255)b2=255;

	r=(255<<24)|(r2<<16)|(g2<<8)|b2;
	}
return r;
}
// Эта функция углаживания Alfa
final static int corect_noalfa(final int dat, final int defcol)
{
// Alpha 0 and 255 stay as they are. With defcol below 0, alpha above 64 becomes fully opaque and
// the rest fully transparent; otherwise the pixel is blended onto defcol as in corect_noalfa1,
// except that alpha below 8 becomes fully transparent.
int a0,a1;
int A=((dat>>24)&0xff);
int r=dat;
if(A>0&&A<255){
if(defcol<0){
	if(A>64)r=(255<<24)|(dat&0x00ffffff);
	else
	if(A<=64)r=0x00000000;
}else{
a0=256-A;
a1=A;
long r0=a0*(((defcol>>16)&0xff)), g0=a0*(((defcol>>8)&0xff)), b0=a0*(((defcol)&0xff));
int sprcol=dat;
long r1=a1*(((sprcol>>16)&0xff)), g1=a1*(((sprcol>>8)&0xff)), b1=a1*(((sprcol)&0xff));
int r2=(int)(r0+r1)>>8, g2=(int)(g0+g1)>>8, b2=(int)(b0+b1)>>8;
if(r2<0)r2=0;if(r2>255)r2=255;
if(g2<0)g2=0;if(g2>255)g2=255;
if(b2<0)b2=0;if(b2>255)b2=255;
r=(A<8)?0x00000000:((255<<24)|(r2<<16)|(g2<<8)|b2);
}
}
return r;
}

/**
 * Applies corect_noalfa to every element in place.
 */
final static void corect_noalfa(final int sprite[], final int defcol)
{
for(int i=0;i<sprite.length;i++)
	sprite[i]=corect_noalfa(sprite[i], defcol);
}
static final int deleniye(int a,int del){
return a/del;
}

/**
 * Keeps the edge sharpening switched on.
 */
static final int[] resizeImageInt(final int[] inp, int wi, int hi, int wo, int ho, boolean sup, boolean processAlpha, boolean alfa2){
	return resizeImageInt( inp,  wi,  hi,  wo,  ho,  sup,  processAlpha,  alfa2, true);
	}
// Функция растягивания изображения: сначала по ширине, затем по высоте
static final int[] resizeImageInt(int[] inp, int wi, int hi, int wo, int ho, boolean sup, boolean processAlpha, boolean alfa2,boolean rezk){
// Resizes in two passes: rows from wi to wo into tmp, then columns from hi to ho. For each output
// x, xi = (x+1)*wi/w - 1 is the last source pixel it covers and kv the pixels covered since the
// previous output. Without sup the pixel at xi is copied. With sup, outputs covering several
// pixels average them, weighting colour by alpha when processAlpha is set; others interpolate
// between xi and xi+1 by the fractional part of (x+1)*256*wi/w. Callers change one dimension per
// call.
if((wo!=wi||ho!=hi)&&inp!=null){
int defrezk=0;
int defrezk2=defrezk,defrezk3=defrezk;
int[] tmp;
int x, y;
int w=wo, h=hi;
int prc,prco;
int xi,yi,tpc,i,xio,yio;
int xip,yip;
int adri;
if(w==wi&&h==hi)
tmp=inp;
else{
// defrezk sets how close to 0 or 256 a fraction snaps in rezk: 15/32 of 256 times the
// smaller-to-larger size ratio. Doubling 2 pixels to 4 gives k 128 and defrezk 60.
if(rezk){
	int k=256;k=k*w/wi;
	if(wi<w)k=256*wi/w;//uveljenije
	defrezk=(k*15)>>5;
	defrezk2=defrezk;
	defrezk3=defrezk;
}
tmp=new int[w*h];
for(y=0;y<h;y++){
xio=-1;
int wp=w-1;
tpc=1;
prco=0;
for (x=0;x<w;x++)
{
	// Example with sup, doubling 2 pixels to 4: x 0 gives xi 0 and fraction 128, a midpoint blend;
	// x 1 gives xi 0 and fraction 0, pixel 0; x 2 blends again; x 3 is forced to the last pixel.
	// The row reads mid, p0, mid, p1.
	xi=deleniye((x + tpc) * wi, w) - 1;
	if (xi < 0) xi = 0;
	if (x == wp) xi = wi - 1;
	if(xi>=wi)xi=wi-1;
	int kv=(xi - xio);

	if(sup){
		long A=0, R=0, B=0, G=0;

	if (kv>1&&!(kv==2&&prco>0)) // Если "1" то берем простой пиксель
	{
		int pix0, pix1, tmpc;
		int np=1;
	for(i=xio+1;i<=xi;i++){
		adri =wi*y+i;
		tmpc=inp[adri];
		if(i==xio+1){
			if(prco>0){
				prc=256;
				pix0=inp[adri];
				if(i<wi-1)i++;
				adri =wi*y+i;
				pix1=inp[adri];
				tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk2), processAlpha,alfa2);
				np=1;
				if(processAlpha){
					np=((tmpc>>24)&0xff);
					A+=np;
				}
				R+=((tmpc>>16)&0xff)*np;
				G+=((tmpc>>8)&0xff)*np;
				B+=(tmpc&0xff)*np;
			}
		}
		if(i==xi){
			xip=deleniye((x + tpc) * 256 * wi, w);
			prc=xip&0xff;//остаток
			prco=prc;
			pix0=inp[adri];
			if(i<wi-1)i++;
			adri=wi*y+i;
			pix1=inp[adri];
			tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk3), processAlpha,alfa2);
		}

	np=1;
	if(processAlpha){
		np=((tmpc>>24)&0xff);
		A+=np;
	}
	R+=((tmpc>>16)&0xff)*np;
	G+=((tmpc>>8)&0xff)*np;
	B+=(tmpc&0xff)*np;
	} //Delenie na kv

	if(kv==2&&!processAlpha){if(processAlpha)A>>=1;R>>=1;G>>=1;B>>=1;} // Tozh prosto
	else if(kv<=0)A=0;
	else{
		// With alpha, colour sums were weighted by each sample's alpha, so dividing by the alpha
		// total gives the colour of the opaque parts, and alpha is averaged over kv.
		if(processAlpha){
        if (A>0)
        {
          R /= A;
          G /= A;
          B /= A;
        }
        A /= kv;
		}else{
		R/=kv; G/=kv; B/=kv;
		}
	}
	// alfa2 keeps the computed alpha; otherwise alpha below 128 becomes fully transparent and the
	// rest fully opaque.
	if(alfa2)tmp[y*w+x]=(int)((A<<24)|(R<<16)|(G<<8)|B);
	else
    if(A<128&&processAlpha)tmp[y*w+x]=0x00000000;
    else
	tmp[y*w+x]=(int)((0xff<<24)|(R<<16)|(G<<8)|B);
	}//K Sglarz
	else{
			xip=deleniye((x + tpc) * 256 * wi, w);
			prc=xip&0xff;//остаток
			prco=prc;
			i=xi;adri=wi*y+i;
			int pix0=inp[adri];
			if(i<wi-1)i++;
			adri=wi*y+i;
			int pix1=inp[adri];
			int tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk), processAlpha,alfa2);
			tmp[y*w+x]=tmpc;
	}
	}else tmp[y*w+x]=inp[y*wi+xi];
  xio=xi;
  }
}
}
//*************************************************
if(wo!=w||ho!=h){ // Если непоследняя операция, то создаем второй массив
// The vertical pass maps rows of tmp, w wide and h high, onto ho rows with the same coverage,
// averaging and snapping rules as the horizontal one.
inp=null;
int otp[];
otp=new int[wo*ho];
if(rezk){
	int k=256;k=k*h/ho;
	if(ho<h)k=256*ho/h;
	defrezk=(k*15)>>5;
	defrezk2=defrezk;
	defrezk3=defrezk;
}
for(x=0;x<wo;x++){
yio=-1;
int hop=ho-1;
tpc=1;
prco=0;
for (y=0;y<ho;y++)
{
	yi=deleniye((y + tpc) * h, ho) - 1;
	if (yi < 0) yi = 0;
	if (y == hop) yi = h - 1;
	if(yi>=h)yi=h-1;
	int kv=(yi - yio);
	if(sup){
		long A=0, R=0, B=0, G=0 ;
	if (kv>1&&!(kv==2&&prco>0)) // Если "1" то берем простой пиксель
	{
		int pix0, pix1, tmpc;
		int np=1;
	for(i=yio+1;i<=yi;i++){
		adri=w*i+x;
		tmpc=tmp[adri];
		if(i==yio+1){
			if(prco>0){
				prc=256;
				pix0=tmp[adri];
				if(i<h-1)i++;
				adri=w*i+x;
				pix1=tmp[adri];
				tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk2), processAlpha,alfa2);
				np=1;
				if(processAlpha){
					np=((tmpc>>24)&0xff);
					A+=np;
				}
				R+=((tmpc>>16)&0xff)*np;
				G+=((tmpc>>8)&0xff)*np;
				B+=(tmpc&0xff)*np;
			}
		}
		if(i==yi){
			yip=deleniye((y + tpc) * 256 * h, ho);
			prc=yip&0xff;//остаток
			prco=prc;
			pix0=tmp[adri];
			if(i<h-1)i++;
			adri=w*i+x;
			pix1=tmp[adri];
			tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk3), processAlpha,alfa2);
		}	np=1;
			if(processAlpha){
				np=((tmpc>>24)&0xff);
				A+=np;
		}
	   	R+=((tmpc>>16)&0xff)*np;
		G+=((tmpc>>8)&0xff)*np;
		B+=(tmpc&0xff)*np;
	} //Delenie na kv

	if(kv==2&&!processAlpha){if(processAlpha)A>>=1;R>>=1;G>>=1;B>>=1;} // Tozh prosto
	else if(kv<=0)A=0;
	else{
		if(processAlpha){
        if (A>0)
        {
          R /= A;
          G /= A;
          B /= A;
        }
        A /= kv;
		}else{R/=kv; G/=kv; B/=kv;}
	}
	if(alfa2)otp[y*wo+x]=(int)((A<<24)|(R<<16)|(G<<8)|B);
	else
	if(A<128&&processAlpha)otp[y*wo+x]=0x00000000;
	else
	otp[y*wo+x]=(int)((0xff<<24)|(R<<16)|(G<<8)|B);
	}//K Sglarz
	else{
		yip=deleniye((y + tpc) * 256 * h, ho);
		prc=yip&0xff;//остаток
		prco=prc;
		i=yi;adri=w*i+x;
		int pix0=tmp[adri];
		if(i<h-1)i++;
		adri=w*i+x;
		int pix1=tmp[adri];
		int tmpc=usredn_pix(pix0,pix1,rezk(prc,defrezk), processAlpha,alfa2);
		otp[y*wo+x]=tmpc;
	}
	}else otp[y*wo+x]=tmp[yi*w+x];
	yio=yi;
  }
}

inp=otp;//Poslednjaja operacija pereklauchaem u otp
return inp;
}
// When only the width changes, tmp is the result.
inp=tmp;
}
return inp;
}
/**
 * Snaps fractions within defrezk of either end to 0 or 256, sharpening edges: with defrezk 60, 50
 * becomes 0, 200 becomes 256 and 128 stays.
 */
final static int rezk(int prc,int defrezk){
	if(prc<=defrezk)prc=0;
	else if(prc>=256-defrezk)prc=256;
	return prc;
}
/**
 * Blends two pixels by prc/256. When alpha is processed and either pixel is translucent, colour is
 * weighted by alpha as well, so a transparent pixel adds no colour; alpha itself is the plain
 * weighted mean.
 */
final static int usredn_pix3(int pix0,int pix1,int prc,boolean processAlpha,boolean alfa2){
	int otp=pix0;
	if(pix0!=pix1){
		final int prc_full=256;
		int prc0=prc_full-prc;
		int prc1=prc;
		if(prc0==0)otp=pix1;
		else
		if(prc1==0)otp=pix0;
		else{
		long R,G,B,A,R0,G0,B0,A0,R1,G1,B1,A1;
		A0=0;
		if(processAlpha)A0=(pix0>>24)&0xff;
		R0=((pix0>>16)&0xff)*prc0; G0=((pix0>>8)&0xff)*prc0; B0=((pix0)&0xff)*prc0;
		A1=0;
		if(processAlpha)A1=(pix1>>24)&0xff;
		R1=((pix1>>16)&0xff)*prc1; G1=((pix1>>8)&0xff)*prc1; B1=((pix1)&0xff)*prc1;
		//Клиренс цвета за Alfa canal и делим результат на сумму Alfa
		long Am=0;
		if(processAlpha&&(A0<255||A1<255)){Am=prc0*A0+prc1*A1;}
		A=0;
		if(processAlpha)A=(prc0*A0+prc1*A1)>>8;
		if(A<0)A=0; if(A>255)A=255;
		if(Am>0){
		R=(R0*A0+R1*A1)/Am; if(R<0)R=0; if(R>255)R=255;
		G=(G0*A0+G1*A1)/Am; if(G<0)G=0; if(G>255)G=255;
		B=(B0*A0+B1*A1)/Am; if(B<0)B=0; if(B>255)B=255;
		}else{
		R=(R0+R1)>>8; if(R<0)R=0; if(R>255)R=255;
		G=(G0+G1)>>8; if(G<0)G=0; if(G>255)G=255;
		B=(B0+B1)>>8; if(B<0)B=0; if(B>255)B=255;
		}
		if(alfa2)otp=(int)((A<<24)|(R<<16)|(G<<8)|B);
		else
        if(A<128&&processAlpha)otp=0x00000000;
        else
		otp=(int)((0xff<<24)|(R<<16)|(G<<8)|B);
		}
	}
	return otp;
}
/**
 * Moves each channel of pix0 toward pix1 by (difference * prc) >> 8, rounding toward pix0: red 100
 * toward 200 with prc 64 gives 125. Equal pixels, prc 0 and prc 256 return an input pixel
 * unchanged.
 */
final static int usredn_pix(int pix0,int pix1, int prc, boolean processAlpha, boolean alfa2){
	int otp;
	otp=pix0;
	if (pix0!=pix1)
	{
		final int prc_full=256;
		int prc0;
		prc0 = prc_full-prc;
		int prc1;
		prc1 = prc;
		if (prc0==0) otp = pix1; else if (prc1==0) otp = pix0;
		else
		{
			int a0,r0,g0,b0,a1,r1,g1,b1;
			int dA,dR,dG,dB;
			a0 = (pix0>>24) & 0xFF; r0 = (pix0>>16) & 0xFF; g0 = (pix0>>8) & 0xFF; b0 = pix0 & 0xFF;
			a1 = (pix1>>24) & 0xFF; r1 = (pix1>>16) & 0xFF; g1 = (pix1>>8) & 0xFF; b1 = pix1 & 0xFF;
			dA = a1-a0; dR = r1-r0; dG = g1-g0; dB = b1-b0;
			dA *= prc1; dR *= prc1; dG *= prc1; dB *= prc1;
			if (dA<0) a0 -= (-dA) >> 8; else a0 += dA >> 8;
			if (dR<0) r0 -= (-dR) >> 8; else r0 += dR >> 8;
			if (dG<0) g0 -= (-dG) >> 8; else g0 += dG >> 8;
			if (dB<0) b0 -= (-dB) >> 8; else b0 += dB >> 8;
			if (a0<0) a0 = 0; if (a0>255) a0 = 255;
			if (r0<0) r0 = 0; if (r0>255) r0 = 255;
			if (g0<0) g0 = 0; if (g0>255) g0 = 255;
			if (b0<0) b0 = 0; if (b0>255) b0 = 255;
			// alfa2 keeps the blended alpha; otherwise, when alpha is processed, below 128 becomes
			// transparent and the rest opaque.
			if(alfa2)otp=(a0<<24)|(r0<<16)|(g0<<8)|b0;
			else
            if(a0<128&&processAlpha)otp=0x00000000;
            else
			otp=(0xff<<24)|(r0<<16)|(g0<<8)|b0;
		}
	}
return otp;
}

/**
 * Reads the region with alpha and returns null when test_alfa and processAlpha are set, the image
 * is immutable and no pixel is translucent, so a caller can tell that the read carries no alpha.
 */
static final int[] createImageIntAlfa(Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha, boolean test_alfa){
	int[] imin1 = createImageInt_1(in, x, y, wo, ho, 0, true);
	boolean alfa=false;
	int i;
	for(i=0;i<imin1.length;i++){
		if(((imin1[i]>>24)&0xff)<255){alfa=true;break;}
	}
       if(test_alfa&&processAlpha&&!in.isMutable()&&!alfa)imin1=null;
return imin1;
}
/**
 * Scales the alpha of each pixel by fulafl/256 into otpi, keeping RGB; 255 counts as 256 so it
 * leaves alpha unchanged. Alpha 200 with fulafl 128 becomes 100. Only the length of the shorter
 * array is processed.
 */
static final void ImageAlfaSetInt(final int[] srci, final int[] otpi, final int w, final int h, int fulafl){
  int i, ln, dt, alf;
	if(srci!=null&&otpi!=null)
		{
			if(fulafl==255)fulafl=256;
			ln=srci.length;if(ln>otpi.length)ln=otpi.length;
			for(i=0;i<ln;i++){
				dt=srci[i];
				alf=((dt>>24)&0xff);
				alf=((fulafl*alf)>>8)&0xff;
				otpi[i]=(dt&0xffffff)|(alf<<24);
			}
		}
}
final static int[] createImageInt(final Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha)
{
return createImageInt_1(in, x, y, wo, ho, transform, processAlpha);
}
/**
 * True as soon as a pixel is not fully opaque; null or all-opaque arrays give false.
 */
static final boolean testAlfInt(final int imas[]){
	if(imas!=null)
	for(int i=0;i<imas.length;i++){
		int ca=imas[i]&0xFF000000;
		if(ca!=0xFF000000)return true;
	}
	else return false;
	return false;
}

/**
 * Recovers alpha by drawing the region on black and on white, with the same thresholds as
 * createImage(Image, ...), then returns a copy mirrored left to right for transform 2 or flipped
 * top to bottom for transform 1.
 */
static final int[] createImageInt_1_droj(final Image in, int x, int y, int wo, int ho, int transform, boolean procesAlfa)
{
int wi=wo, hi=ho;
// Read the image
Image in1 = Image.createImage(wi, hi), in2 = Image.createImage(wi, hi);
Graphics g1 = in1.getGraphics(), g2 = in2.getGraphics();
g1.setColor(0x0);g1.fillRect(0, 0, wi, hi); g1.drawImage(in, -x, -y, LEFT_TOP);
g2.setColor(0xffffff);g2.fillRect(0, 0, wi, hi); g2.drawImage(in, -x, -y, LEFT_TOP);
int[] imin1 = new int[wi * hi], imin2 = new int[wi * hi];
in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
for ( int a=0; a < imin1.length; a++) {
if (((imin1[a]&0xffffff)<=(32<<16|32<<8|32))&&((imin2[a]&0xffffff)>=(223<<16|223<<8|223))) imin1[a]=0x0;
else
imin1[a]|=0xff000000;
}
in2=null;
int[] imout=imin1; imin1=null;
int xi, xo, yi, yo;
if(transform==2){
int[] im_tmp=new int[imout.length];
for(yi=0, yo=0; yi<ho; yi++, yo++)
	for(xi=0, xo = wo-1; xi<wo; xi++, xo--){
		im_tmp[yo*wo+xo]=imout[yi*wo+xi];
	}
return im_tmp;
}else
if(transform==1){

int[] im_tmp=new int[imout.length];

for(yi=0, yo=ho-1; yi<ho; yi++, yo--){
	for(xi=0, xo = 0; xi<wo; xi++, xo++){
		im_tmp[yo*wo+xo]=imout[yi*wo+xi];
	}
}
return im_tmp;
}
return imout;
}

/**
 * Reads the region into an ARGB array. Normally getRGB is used, but when processAlpha is set for
 * an immutable image and the read has no translucent pixel, the array is rebuilt by drawing on
 * black and white; hard_create_imint uses that method first. transform 1 rotates by 180 degrees
 * and 2 mirrors left to right, both in place.
 */
final static int[] createImageInt_1(final Image in, int x, int y, int wo, int ho, int transform, boolean processAlpha)
{
int[] imout=null;
if(in==null)return null;
if(hard_create_imint&&imout==null){

try {
	imout = createImageInt_1(in, x, y, wo, ho, processAlpha);
} catch (Throwable tr) {
	imout = null;
}
}
if(imout==null){

imout=new int[wo*ho];
in.getRGB(imout, 0, wo, x, y, wo, ho);
if(!hard_create_imint&&processAlpha&&!in.isMutable()&&!testAlfInt(imout))imout=null;
}

if(imout==null){
try {
	imout = createImageInt_1(in, x, y, wo, ho, processAlpha);
} catch (Throwable tr) {
	imout = null;
}
}
int xi, xo, yi, yo, tmp;
if(transform==1){
for(yi=0, yo=ho-1; yi<ho; yi++, yo--)
	for(xi=0, xo = wo-1; xi<wo; xi++, xo--){
		// In rows past the middle the mirror index is already behind, so the inner loop ends at
		// once; swapping stops at the centre and pairs aren't swapped back.
		if (yo*wo+xo <= yi*wo+xi) break;
		tmp = imout[yo*wo+xo]; imout[yo*wo+xo] = imout[yi*wo+xi]; imout[yi*wo+xi] = tmp;
	}
return imout;
}
if(transform==2){ //Право и Лево reverse
for(yi=0, yo=0; yi<ho; yi++, yo++)
	for(xi=0, xo = wo-1; xi<wo && xo>xi; xi++, xo--){
		tmp = imout[yo*wo+xo]; imout[yo*wo+xo] = imout[yi*wo+xi]; imout[yi*wo+xi] = tmp;
	}
return imout;
}
return imout;
}

/**
 * Like the black and white read in createImage(Image, ...), but only the blue byte is tested: at
 * most 32 on black and at least 223 on white means transparent.
 */
static final int[] createImageInt_1b(final Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
int wi=wo, hi=ho;
Image in1=in, in2;
if(!in.isMutable()){
in1 = Image.createImage(wi, hi);
Graphics g1 = in1.getGraphics();
g1.setColor(0x0);g1.fillRect(0, 0, wi, hi); g1.drawImage(in, -x, -y, LEFT_TOP);
}
int[] imin1 = new int[wi * hi];
in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
if(processAlpha&&!in.isMutable()){
in2 = Image.createImage(wi, hi);
Graphics g2 = in2.getGraphics();
g2.setColor(0xffffff);g2.fillRect(0, 0, wi, hi); g2.drawImage(in, -x, -y, LEFT_TOP);
int[] imin2 = new int[wi * hi];
in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
for ( int a=0; a < imin1.length; a++) {
if (((imin1[a]&0xff)<=(32))&&((imin2[a]&0xff)>=(223))) imin1[a]=0x0;
else
imin1[a]|=0xff000000;
}
}
return imin1;
}

/**
 * Recovers alpha and colour from two renderings, on opaque black and opaque white. A pixel of
 * colour c and alpha a shows c*a on black and c*a + 255*(1-a) on white, so the mean channel
 * difference d gives alpha 255 - d, and c = black value * 255 / (black value + distance of white
 * value from 255). Equal renderings are opaque and pure black against pure white is transparent.
 */
final static int[] createImageInt_1(final Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
int wi=wo, hi=ho;
Image in1, in2;
in1 = Image.createImage(wi, hi);
int color_black=-16777216,color_white=-1;
{
Graphics g1 = in1.getGraphics();
g1.setColor(color_black);
g1.fillRect(0, 0, wi, hi); g1.drawImage(in, -x, -y, LEFT_TOP);
}
int[] imin1 = new int[wi * hi];
in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
if(processAlpha){
in2 = Image.createImage(wi, hi);
Graphics g2 = in2.getGraphics();
g2.setColor(color_white);
g2.fillRect(0, 0, wi, hi); g2.drawImage(in, -x, -y, LEFT_TOP);
int[] imin2 = new int[wi * hi];
in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
for ( int a=0; a < imin1.length; a++) {
if (imin1[a]==imin2[a]) 
imin1[a]|=0xff000000;
else
if(imin1[a]==color_black&&imin2[a]==color_white)imin1[a]=0x0;
else{
	int c0=imin1[a], c1=imin2[a];
	int cRb=(color_black&(0xff0000))>>8, cGb=(color_black&(0x00ff00))>>16, cBb=(color_black&(0x0000ff));
	int cRw=(color_white&(0xff0000))>>16, cGw=(color_white&(0x00ff00))>>8, cBw=(color_white&(0x0000ff));
	int cR1=(c0&(0xff0000))>>16, cG1=(c0&(0x00ff00))>>8, cB1=(c0&(0x0000ff));
	int cR2=(c1&(0xff0000))>>16, cG2=(c1&(0x00ff00))>>8, cB2=(c1&(0x0000ff));
	int cR=0,cG=0,cB=0;
	int dR=Math.abs(cR1-cR2), dG=Math.abs(cG1-cG2), dB=Math.abs(cB1-cB2);
	int d=(dR+dG+dB)/3;
	//d - dlina
	int dR1b=Math.abs((cR1-cRb)), dR2w=Math.abs((cRw-cR2));
	int dG1b=Math.abs((cG1-cGb)), dG2w=Math.abs((cGw-cG2));
	int dB1b=Math.abs((cB1-cBb)), dB2w=Math.abs((cBw-cB2));
	int dR1bdR2w=dR1b+dR2w;if(dR1bdR2w<1)dR1bdR2w=1;
	int dG1bdG2w=dG1b+dG2w;if(dG1bdG2w<1)dG1bdG2w=1;
	int dB1bdB2w=dB1b+dB2w;if(dB1bdB2w<1)dB1bdB2w=1;
	// Example: red 200 at half alpha shows 100 on black and 227 on white; the difference is 127 on
	// each channel so alpha is 128, and red is 100*255/(100+28) = 199.
	cR=(dR1b*255)/dR1bdR2w;
	cG=(dG1b*255)/dG1bdG2w;
	cB=(dB1b*255)/dB1bdB2w;
	int cA=255-d;
	// Alpha within 3 of either end snaps to 0 or 255.
	if(cA<3)cA=0;
	if(cA>252)cA=255;
	cA&=0xff;
	cR&=0xff;cG&=0xff;cB&=0xff;
	int col=(cA<<24)|(cR<<16)|(cG<<8)|cB;
	imin1[a]=col;
}
}
}//Конец алфы
return imin1;
}

/**
 * Two-background recovery like createImageInt_1, except that the black and white fill colours are
 * read back from the images, so the comparison uses the colours as the display stores them.
 * Mutable inputs are read directly without alpha recovery.
 */
final static int[] createImageInt_1_old(Image in, int x, int y, int wo, int ho, boolean processAlpha)
{
int wi=wo, hi=ho;
Image in1=in, in2;
int color_black=-16777216,color_white=-1;
if(!in.isMutable()){
in1 = Image.createImage(wi, hi);
Graphics g1 = in1.getGraphics();
g1.setColor(0x0);g1.fillRect(0, 0, wi, hi);
if(processAlpha&&!in.isMutable()){
	int[] tmp=new int[1];
	in1.getRGB(tmp, 0, 1, 0, 0, 1, 1);
	color_black=tmp[0];
}
 g1.drawImage(in, -x, -y, LEFT_TOP);
if(!processAlpha||in.isMutable())in=null;
}
int[] imin1 = new int[wi * hi];
in1.getRGB(imin1, 0, wi, 0, 0, wi, hi);
if(processAlpha&&in!=null&&!in.isMutable()){
in2 = Image.createImage(wi, hi);
Graphics g2 = in2.getGraphics();
g2.setColor(0xffffff);
g2.fillRect(0, 0, wi, hi); 
if(processAlpha){
	int[] tmp=new int[1];
	in2.getRGB(tmp, 0, 1, 0, 0, 1, 1);
	color_white=tmp[0];
}
g2.drawImage(in, -x, -y, LEFT_TOP);
int[] imin2 = new int[wi * hi];
in2.getRGB(imin2, 0, wi, 0, 0, wi, hi);
for ( int a=0; a < imin1.length; a++) {
if (imin1[a]==imin2[a]) 
imin1[a]|=0xff000000;
else
if(imin1[a]==color_black&&imin2[a]==color_white)imin1[a]=0x0;
else{
	int c0=imin1[a], c1=imin2[a];
	int cRb=(color_black&(0xff0000))>>8, cGb=(color_black&(0x00ff00))>>16, cBb=(color_black&(0x0000ff));
	int cRw=(color_white&(0xff0000))>>16, cGw=(color_white&(0x00ff00))>>8, cBw=(color_white&(0x0000ff));
	int cR1=(c0&(0xff0000))>>16, cG1=(c0&(0x00ff00))>>8, cB1=(c0&(0x0000ff));
	int cR2=(c1&(0xff0000))>>16, cG2=(c1&(0x00ff00))>>8, cB2=(c1&(0x0000ff));
	int cR=0,cG=0,cB=0;
	int dR=Math.abs(cR1-cR2), dG=Math.abs(cG1-cG2), dB=Math.abs(cB1-cB2);
	int d=(dR+dG+dB)/3;
	//d - dlina
	int dR1b=Math.abs((cR1-cRb)), dR2w=Math.abs((cRw-cR2));
	int dG1b=Math.abs((cG1-cGb)), dG2w=Math.abs((cGw-cG2));
	int dB1b=Math.abs((cB1-cBb)), dB2w=Math.abs((cBw-cB2));
	int dR1bdR2w=dR1b+dR2w;if(dR1bdR2w<1)dR1bdR2w=1;
	int dG1bdG2w=dG1b+dG2w;if(dG1bdG2w<1)dG1bdG2w=1;
	int dB1bdB2w=dB1b+dB2w;if(dB1bdB2w<1)dB1bdB2w=1;
	cR=(dR1b*255)/dR1bdR2w;
	cG=(dG1b*255)/dG1bdG2w;
	cB=(dB1b*255)/dB1bdB2w;
	int cA=255-d;
	if(cA<3)cA=0;
	if(cA>252)cA=255;
	cA&=0xff;
	cR&=0xff;cG&=0xff;cB&=0xff;
	int col=(cA<<24)|(cR<<16)|(cG<<8)|cB;
	imin1[a]=col;
}
}
}//Конец алфы
return imin1;
}

/**
 * Caps each pixel's alpha at alfa, itself capped at 255, and keeps lower alpha. With alfa 128,
 * opaque pixels become 128 and 64 stays 64; on a display with at most two alpha levels,
 * corect_noalfa then makes 128 opaque and 64 transparent.
 */
static final Image setAlfaMax(Image im, int alfa)
{
int alfaMax=alfa;
int w=im.getWidth();
int h=im.getHeight();
int[] imm=createImageInt(im,0,0,w,h,0,true);
boolean alfa2=false;
try{
alfa2=Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2;
}catch(java.lang.Exception e){}
int al;
if(alfaMax>255)alfaMax=255;
for(int i=0;i<imm.length;i++)
{
al=((imm[i]>>24)&0xff);
if(al>alfaMax)
imm[i]=(imm[i]&0xffffff)|(alfaMax<<24);
}
if(!alfa2)corect_noalfa(imm,-1);
return createRGBImage(imm, w, h,true);
}


}
