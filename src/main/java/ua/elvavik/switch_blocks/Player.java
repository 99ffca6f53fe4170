/*
 * Plays a sound asset through an Android MediaPlayer while tracking a status code. setPlayer
 * builds and prepares the MediaPlayer from the asset path on demand. start plays it at
 * SoundSystem's stream volume, stop pauses and rewinds, and close or restart release it. status
 * records the state last requested; it changes on a MediaPlayer event only when onCompletion sets
 * PREFETCHED after the last loop.
 */
package ua.elvavik.switch_blocks;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.InputStream;

public class Player extends Control implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener 
{
	public static final long TIME_UNKNOWN = -1;
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;
	
	int status;
	String name;
	MediaPlayer mp;
	
	public Player(String n)
	{		
		this.name = n;
		this.status = UNREALIZED;
		this.sndid = null;
		this.prepared = false;
		this.needplay = false;
	}

	Integer sndid;
	boolean prepared;
	boolean needplay;

	void setPlayer()
	{
		// A MediaPlayer that exists but never finished preparing is released and replaced, so each
		// preparing attempt starts from a fresh instance.
		if(mp == null || !prepared)
		{
			if(mp != null) mp.release();
			mp = new MediaPlayer();
		}

		if(!prepared)
		{
			try
			{
				InputStream in = AndroidUtils.getResourceAsStream(name);
				// The resource stream is opened only to check that the asset exists. A missing
				// asset leaves mp created but prepared false, and any exception during setup is
				// swallowed with the same result.
				if(in != null)
				{
					in.close();
					AssetFileDescriptor afd = AndroidUtils.mContext.getAssets().openFd(AndroidUtils.stream_path + name);
					mp.setOnSeekCompleteListener(this);
					mp.setOnPreparedListener(this);
					mp.setOnErrorListener(this);
					mp.setOnCompletionListener(this);
					mp.setOnBufferingUpdateListener(this);
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.prepare();
					mp.setVolume(1, 1);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	void stopPlayer()
	{
		if(prepared)
		{
			if(mp.isPlaying())
			{
				mp.pause();		// А почему не stop??? вроде-бы он хорошо освобождает ресурс
				mp.seekTo(0);
			}
			needplay = false;
		}
	}
	
	void freePlayer()
	{
		try
		{
			mp.stop();
		}
		catch (Exception e)	{}
		
		try
		{
			mp.release();
		}
		catch (Exception e) {}

		// Clearing prepared makes the next setPlayer call build and prepare a new MediaPlayer.
		mp = null;
		prepared = false;
		needplay = false;
	}

	void restart()
	{
		this.prepared = false;
		this.needplay = false;
		freePlayer();
		setPlayer();
		
		this.status = UNREALIZED;
	}

	public void close()
	{
		this.status = Player.CLOSED;
		this.prepared = false;
		this.needplay = false;
		
		try{ mp.stop();	}
		catch (Exception e){}
		try { mp.release();	}
		catch (Exception e) {}

		mp = null;
	}

	public void deallocate() 
	{
	}

	String getContentType()
	{
		return ("music");
	}

	long getDuration()
	{
		return (TIME_UNKNOWN);
	}

	long getMediaTime()
	{
		return (TIME_UNKNOWN);
	}

	void setMediaTime(long time) 
	{
	}

	int getState() 
	{
		return this.status;
	}

	void prefetch()
	{
		this.status = PREFETCHED;
	}

	void realize()
	{
		this.status = REALIZED;
	}

	int loopCount;
	
	void setLoopCount(int count)
	{
		loopCount = count;
	}

	/**
	 * If already playing, it rewinds first. When not yet prepared, needplay makes onPrepared start
	 * playback later. The game's thread starts it and the main thread's onPrepared too, so each
	 * waits for the other to finish building mp.
	 */
	synchronized void start()
	{
		this.status = STARTED;
		
		if(mp != null)
		{
			if(mp.isPlaying())
			{
				stopPlayer();
				mp.seekTo(0);
			}
		}
		
		setPlayer();
		needplay = !prepared;
		
		if(prepared)
		{
			// streamVol is a percentage: 50 gives a MediaPlayer volume of 0.5 on both channels.
			mp.setVolume(SoundSystem.instance.streamVol / 100.0f, SoundSystem.instance.streamVol / 100.0f);
			try {	mp.seekTo(0);	} catch (Exception e){}
			mp.start();
		}
	}

	void stop() 
	{
		this.status = PREFETCHED;
		stopPlayer();
	}	

	public void onCompletion(MediaPlayer mp)
	{
		// Once SoundSystem reports stopped, completions neither replay the sound nor change
		// status.
		if(!SoundSystem.instance.stopped)
		{
			// loopCount is compared before it is decremented. With 3 the sound replays at 3 and at
			// 2, and the completion seen at 1 sets PREFETCHED, giving three plays; a count of 1, 0
			// or below plays once.
			if(loopCount > 1)
			{
				if(loopCount-- > 1)
				{
					try	
					{
						mp.seekTo(0);
						mp.start();
					}
					catch (IllegalStateException e) { }
				}
			}
			else this.status = PREFETCHED;
		}
	}	
	
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.d("PL", "ERROR = "+what + "   extra = "+extra);
		// Returning false lets MediaPlayer go on to call onCompletion after the error.
		return false;
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp)
	{
		prepared = true;
		if(needplay)
		{
			mp.setVolume(SoundSystem.instance.streamVol / 100.0f, SoundSystem.instance.streamVol / 100.0f);
			start();
		}
	}
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}

}
