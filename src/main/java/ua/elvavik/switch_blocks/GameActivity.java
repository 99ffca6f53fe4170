/*
 * Hosts the game view full screen and forwards lifecycle and key events to it. onCreate discards
 * any GameView left in the static field by an earlier creation, reads the display size, turns on
 * full screen with no title, and then creates the view and starts it with that size. The key
 * handlers give the view the event first and fall back to the default Activity handling when it
 * returns false. Pause, resume and destroy calls are passed to the view with exceptions swallowed,
 * so the platform callbacks still run.
 */
package ua.elvavik.switch_blocks;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity
{   
    /**
     * Static, so it outlives a single activity instance within the process, which is why onCreate
     * checks it.
     */
    private static GameView mGameView;
    
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(mGameView != null)
        {
            // Tears down the view left by a previous instance through onDestroy before a new one
            // is built.
            try{this.onDestroy();}catch(Exception e){}
            mGameView = null;
        }
        super.onCreate(savedInstanceState);
        

       Window win = getWindow();
       int screenHeight = win.getWindowManager().getDefaultDisplay().getHeight();
       int screenWidth  = win.getWindowManager().getDefaultDisplay().getWidth();
       
       win.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN
       ); 
       // Window features must be requested before setContentView, or Android throws.
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       requestWindowFeature(Window.FEATURE_PROGRESS);
       mGameView = new GameView(this);

       
       this.setContentView(mGameView);
       mGameView.start(screenWidth, screenHeight);       
       // Makes the hardware volume keys adjust the music stream while this activity is in front.
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
 
        if(mGameView != null)
        {
            result = mGameView.onKeyDown(keyCode, event);
        }
        
        if (result) {
           return true;   
        }
    	else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if(mGameView != null)
        {
            result = mGameView.onKeyUp(keyCode, event);
        }	        

		if (result) {
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}
    
	@Override
	public void onPause()
	{ 
		try
		{
			if(mGameView != null) mGameView.onPause();
		}catch(Exception e){};
		
		  super.onPause();
	}
	
	@Override
	protected void onRestart() {
	    try	    {
	    	super.onRestart();
	    	} catch(Exception e){}
	}
	
	@Override
	protected void onResume()
	{
		try
		{
			if(mGameView != null)
			{
				mGameView.onResume();
			}
		  }catch(Exception e){}
		super.onResume();

	}
	
	@Override
	protected void onDestroy()
	{ 
		try
		{
			if(mGameView != null)
			{
				mGameView.onDestroy();
			}
		}catch(Exception e){}
		// Clears the static reference so the next onCreate does not try to tear the view down
		// again.
		mGameView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{ 
		try
		{
		  super.onStart();
			  
		}catch(Exception e){}
       }
	

	
    @Override
    protected void onStop()
    {
       super.onStop();
    }   	    
    


}
