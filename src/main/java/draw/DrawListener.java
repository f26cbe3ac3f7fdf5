package draw;

import android.graphics.Canvas;
import android.view.View;

/** Draws over the page through FgmtUIView. */
public interface DrawListener {
    void onDraw(View view, Canvas canvas);
}
