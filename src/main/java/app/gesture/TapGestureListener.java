/*
 * Feeds a page's taps, drags and flings either to its GestureListener or straight to the
 * adjustable image view's scroller and zoom state. Each callback declines when the helper it needs
 * is null.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import adjust.AdjustableState;

import com.mirilix.gifanimfgmt.imgview.GalteZoAdjustableImageView;

/** Taps, drags and flings on a page, handed to its GestureListener. */
public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureListener listener;

    public TapGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops a running fling where it is, so that touching the picture catches it.
        if (listener.gestureHelper != null) ((GalteZoAdjustableImageView) listener.gestureHelper.view).scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Only x matters, since the edge margins for frame stepping are horizontal.
        return listener.onTap(e.getX());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener.scrollHelper == null) return false;
        listener.scrollHelper.toggleZoom(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listener.togglePlay();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (listener.scrollHelper == null) return false;
        // distanceX and distanceY are the movement since the previous scroll event, as
        // GestureDetector reports them.
        listener.scrollHelper.scrollBy(distanceX, distanceY);
        return true;
    }

    /** Flings the picture within its pan limits; the view's onDraw follows the scroller. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listener.gestureHelper == null) return false;
        GalteZoAdjustableImageView view = (GalteZoAdjustableImageView) listener.gestureHelper.view;
        AdjustableState state = view.adjustState;
        // No fling when the state is not ready or the picture fits on both axes, since the offsets
        // would be pinned to the centre anyway. For example, a 1080 wide view showing a picture
        // scaled to 2000 gives spaceX −920, so offsetX can fling between −920 and 0.
        if (!state.ready || (state.spaceX >= 0 && state.spaceY >= 0)) return false;
        // The scroller works in whole pixels, so the offsets and limits are truncated to int.
        view.scroller.fling((int) state.offsetX, (int) state.offsetY, (int) velocityX, (int) velocityY,
                (int) state.minOffsetX, (int) state.maxOffsetX, (int) state.minOffsetY, (int) state.maxOffsetY);
        view.postInvalidateOnAnimation();
        return true;
    }
}
