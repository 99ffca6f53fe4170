/*
 * Wraps the Android vibrator service behind one static instance. The constructor stores itself in
 * instance, getDisplay returns that instance whatever midlet is passed, and vibrate skips the call
 * when no vibrator service was returned.
 */
package ua.elvavik.switch_blocks;

import android.content.Context;
import android.os.Vibrator;

public class Display {
    static Display instance;
    Vibrator v;
    
    Display(Context c) {
        instance = this;
        v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);  
    }
    
    final int numAlphaLevels() {
        return 256;
    }
    
    final boolean vibrate(int msec) {
        if (v != null)
            v.vibrate(msec);
        return true;
    }
    
    final void setCurrent(J2MECanvas canvas) {
    }
    
    static Display getDisplay(J2MEMIDlet midlet) {
        return instance;
    }
}
