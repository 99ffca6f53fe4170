/*
 * Keeps a single record per store in an app-private file named after the store. Opening reads the
 * whole file into store_data once. addRecord overwrites the file and getRecord rereads it, while
 * getSize and getNumRecords keep reflecting the file as it was when opened. Closing clears the
 * name, so later reads return null and writes return -1.
 */
package ua.elvavik.switch_blocks;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore
{
	static int atmp;
	byte[] store_data;
	String store_name;

	private RecordStore(String name)
	{
		store_name = name;
	}

	static RecordStore openRecordStore(String name, boolean createIfNecessary)
	{
		RecordStore store = new RecordStore(name);
		store.store_data = store.getRecord(1);

		if(!createIfNecessary)
		{
			// Deliberately throws when the store is missing or empty
			if (store.store_data == null || store.store_data.length <= 0)
			{
               // A null store_data throws NullPointerException here, and an empty one throws
               // ArithmeticException from dividing by zero.
               atmp = 1/store.store_data.length;
			}
		}
		return store;
	}

	static final String[] listRecordStores()
	{
		return GameView.mContext.fileList();
	}

	static final void deleteRecordStore(String name)
	{
		GameView.mContext.deleteFile(name);
		return;
	}

	final void closeRecordStore()
	{
		store_name = null;
	}

	final int getNumRecords()
	{
		// A record of one byte is counted as zero records.
		return (store_data == null || store_data.length <= 1) ? 0 : 1;
	}

	final int getSize()
	{
		return store_data == null ? 0 : store_data.length;
	}

	final int addRecord(byte[] data, int offset, int size)
	{
		if (store_name == null)
			return -1;

		Context context = GameView.mContext;
		FileOutputStream fOut = null;
		try
		{
			// MODE_PRIVATE overwrites the file, so each add replaces the single record.
			fOut = context.openFileOutput(this.store_name, Context.MODE_PRIVATE);
			fOut.write(data, offset, size);
			return 1;
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			try
			{
				fOut.close();
			}
			catch (Exception e) { }
		}
	}

	final int getRecord(int recordID, byte[] data, int offset)
	{
		byte[] loaded_data = getRecord(recordID);
		if(loaded_data != null)
		{
			try
			{
				// The whole record is copied, so data must have room from offset for all of it;
				// otherwise arraycopy throws and -1 is returned.
				System.arraycopy(loaded_data, 0, data, offset, loaded_data.length);
				return 1;
			}
			catch (Exception e)	{ }
		}
		return -1;
	}

	final byte[] getRecord(int recordID)
	{
		byte[] data = null;
		if (store_name == null || recordID != 1)
			return data;

		Context context = GameView.mContext;
		FileInputStream fIn = null;
		data = null;
		try
		{
			fIn = context.openFileInput(store_name);
			// available() is taken as the file length, and a zero-length file yields null just
			// like a missing one.
			int size = fIn.available();
			if (size > 0)
			{
				data = new byte[size];
				fIn.read(data);
			}
		}
		catch (Exception e)	{ }
		finally
		{
			try
			{
				fIn.close();
			}
			catch (Exception e) {}
		}

		return data;
	}

}
