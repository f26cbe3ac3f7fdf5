/*
 * Draws the theme's list divider between RecyclerView rows. The drawable is read once from
 * android.R.attr.listDivider. getItemOffsets reserves its height above each row after the first,
 * and onDraw paints it into those gaps and once more below the last child. With no divider in the
 * theme, both methods do nothing.
 */
package app.cursor;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;

public final class DividerDecoration
extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public final Drawable divider;

    public DividerDecoration(Context activity) {
        TypedArray typedArray = activity.obtainStyledAttributes(ATTRS);
        this.divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        Drawable drawable = this.divider;
        if (drawable == null) {
            return;
        }
        // Position 0 and NO_POSITION (-1) get no offset, so the first row sits flush at the top.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position > 0) {
            int height = drawable.getIntrinsicHeight();
            if (height > 0) {
                rect.top += height;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int childCount = recyclerView.getChildCount();
        Drawable drawable = this.divider;
        if (drawable == null) {
            return;
        }
        int height = drawable.getIntrinsicHeight();
        int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        // Starting at index 1 skips the first child's top edge; with fewer than two children
        // nothing is drawn.
        for (int index = 1; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The top margin and the divider height are subtracted so the divider fills the gap
            // reserved in getItemOffsets.
            int top = child.getTop() - layoutParams.topMargin - height;
            // For a child at top 100 with topMargin 4 and a divider height of 2, top is 94 and the
            // divider spans 94 to 96.
            drawable.setBounds(left, top, right, top + height);
            drawable.draw(canvas);
            if (index == childCount - 1) {
                // The last visible child also gets a divider under its bottom margin.
                int bottom = child.getBottom() + layoutParams.bottomMargin;
                drawable.setBounds(left, bottom, right, bottom + height);
                drawable.draw(canvas);
            }
        }
    }
}
