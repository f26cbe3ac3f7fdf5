package app.gesture;

import android.graphics.Canvas;
import android.view.View;

import draw.DrawListener;

/** The overlay's listener on a page that failed to load: it draws nothing. */
public final class DrawHandler implements DrawListener {
    public Object drawSource;
    public Object drawTarget;

    @Override
    public void onDraw(View view, Canvas canvas) {
    }
}
