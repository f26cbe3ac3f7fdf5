package app.gesture;

import android.graphics.Canvas;

/** What the gesture listener tells its page: a tap, and the overlay's drawing. */
public interface FrameCallbacks {
    void togglePlayback();

    void onDrawFrame(Canvas canvas, int width, int height, float scaleX, float scaleY, float currentFrame, float totalFrames);

    void onFrameChanged(int index);

    boolean canDraw();

    void onVisibilityChanged(boolean showing);
}
