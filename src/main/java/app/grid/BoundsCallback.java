package app.grid;

import android.view.View;

/**
 * The bounds of a list and of its children along the layout's axis.
 */
public interface BoundsCallback {
    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);

    int getChildStart(View child);

    int getChildEnd(View child);
}
