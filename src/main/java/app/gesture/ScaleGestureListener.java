/*
 * Hands each pinch step's scale factor and focus point to the page's ColumnBinder in scrollHelper.
 */
package app.gesture;

import android.view.ScaleGestureDetector;

/** Pinches on a page: zoom round the fingers. */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final GestureListener listener;

    public ScaleGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false leaves the step unhandled, so the detector keeps accumulating the factor
        // until a binder exists.
        if (listener.scrollHelper == null) return false;
        listener.scrollHelper.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
