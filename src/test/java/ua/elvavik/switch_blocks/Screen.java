// Mends a Robolectric fault a device doesn't have: SurfaceView's holder handed out no Canvas.
package ua.elvavik.switch_blocks;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** A SurfaceView whose holder draws on a Bitmap the size of the view (or of the screen). */
@Implements(SurfaceView.class)
public class Screen extends ShadowSurfaceView {
    private static Bitmap screen;

    @RealObject private SurfaceView view;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override public Canvas lockCanvas() { return new Canvas(sized()); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public Rect getSurfaceFrame() {
            Bitmap b = sized();
            return new Rect(0, 0, b.getWidth(), b.getHeight());
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() { return holder; }

    private synchronized Bitmap sized() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        if (screen == null || screen.getWidth() != w || screen.getHeight() != h) {
            screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        return screen;
    }

    /** The screen as last drawn, or null before the first frame. */
    public static Bitmap bitmap() { return screen; }
}
