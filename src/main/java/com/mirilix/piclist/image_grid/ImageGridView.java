/*
 * RecyclerView for the image grid that, on each width change, computes the square cell size for
 * the BaseImageGridFragment registered as its size listener and has that fragment configure the
 * grid.
 */
package com.mirilix.piclist.image_grid;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.piclist.R;

import app.imagegrid.BaseImageGridFragment;
import picklist.SizeListener;

public class ImageGridView extends RecyclerView {

    public SizeListener sizeListener = null;

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChanged(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.getWidth();
        if (this.sizeListener != null) {
            // The listener must be a BaseImageGridFragment, or the cast fails.
            BaseImageGridFragment fragment = (BaseImageGridFragment) sizeListener;
            if (fragment.viewWidth != w) {
                fragment.viewWidth = w;
                Resources resources = fragment.getResources();
                int width = fragment.viewWidth;
                int columns = resources.getInteger(R.integer.span_count);
                // Width minus the gaps between columns, split evenly: 1080 px, 3 columns and 6 px
                // spacing give (1080 - 12) / 3 = 356.
                fragment.cellSize = (width - (columns - 1) * resources.getDimensionPixelSize(R.dimen.item_space)) / columns;
                fragment.configureGrid(this);
            }
        }
    }
}
