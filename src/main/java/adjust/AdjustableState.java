package adjust;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.mirilix.gifanimfgmt.imgview.GalteZoAdjustableImageView;

/**
 * The zoom and pan of the picture in a GalteZoAdjustableImageView. The pending values are the
 * decoded frame's width and height and the cover flag (fill the view rather than fit in it); a new
 * frame size, flag or view size starts again from zoom 1, centred. Offsets place the picture's top
 * left corner; on an axis where the picture overflows the view (space below 0) they run from space
 * to 0, elsewhere the picture stays centred.
 */
public final class AdjustableState {
    public final GalteZoAdjustableImageView view;
    public final Matrix matrix = new Matrix();

    public int pendingFlag, pendingState;
    public boolean pendingGesture, stateChanged;
    public int viewWidth, viewHeight;
    public boolean sizeChanged;

    public boolean ready;
    public int contentWidth, contentHeight;
    public boolean cover;
    public float baseScale, zoom = 1f;
    public float spaceX, spaceY;
    public float offsetX, offsetY;
    public float minOffsetX, maxOffsetX, minOffsetY, maxOffsetY;

    public AdjustableState(GalteZoAdjustableImageView view) {
        this.view = view;
    }

    public void update() {
        boolean reset = stateChanged || sizeChanged;
        if (stateChanged) {
            contentWidth = pendingFlag;
            contentHeight = pendingState;
            cover = pendingGesture;
            stateChanged = false;
        }
        sizeChanged = false;
        if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            ready = false;
            return;
        }
        if (reset || !ready) {
            float sx = (float) viewWidth / contentWidth, sy = (float) viewHeight / contentHeight;
            baseScale = cover ? Math.max(sx, sy) : Math.min(sx, sy);
            zoom = 1f;
            offsetX = (viewWidth - contentWidth * baseScale) / 2f;
            offsetY = (viewHeight - contentHeight * baseScale) / 2f;
        }
        ready = true;
        matrix.reset();
        applyMatrix();
    }

    /** Keeps the offsets in their limits and gives the view the matrix. */
    public void applyMatrix() {
        float scale = baseScale * zoom;
        spaceX = viewWidth - contentWidth * scale;
        spaceY = viewHeight - contentHeight * scale;
        minOffsetX = spaceX < 0 ? spaceX : spaceX / 2f;
        maxOffsetX = spaceX < 0 ? 0f : spaceX / 2f;
        minOffsetY = spaceY < 0 ? spaceY : spaceY / 2f;
        maxOffsetY = spaceY < 0 ? 0f : spaceY / 2f;
        offsetX = Math.max(minOffsetX, Math.min(maxOffsetX, offsetX));
        offsetY = Math.max(minOffsetY, Math.min(maxOffsetY, offsetY));
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
        view.invalidate();
    }
}
