package x1.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display surface behind a SurfaceView (the host's compositor), which Robolectric
 * leaves out: its holder's lockCanvas gives a canvas on a bitmap of the view's size, and the view
 * draws the last posted bitmap, fitted to its size, where Android would show the surface.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {

    @RealObject
    SurfaceView view;
    Bitmap surface;

    final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            synchronized (ShadowSurface.this) {
                int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
                if (surface == null || surface.getWidth() != w || surface.getHeight() != h)
                    surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                return new Canvas(surface);
            }
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            view.postInvalidate();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (this) {
            if (surface != null)
                canvas.drawBitmap(surface, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
        }
    }
}
