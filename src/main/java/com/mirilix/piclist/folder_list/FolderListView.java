/*
 * RecyclerView for the folder list that, on a width change, derives the row height for the
 * PicListDirsFragment registered as its size listener and has that fragment rebuild its list.
 */
package com.mirilix.piclist.folder_list;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.piclist.R;

import app.picklist.PicListDirsFragment;
import picklist.SizeListener;

public class FolderListView extends RecyclerView {

    public SizeListener sizeListener = null;

    public FolderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChanged(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.getWidth();
        if (this.sizeListener != null) {
            // The listener must be a PicListDirsFragment; the cast fails for any other
            // SizeListener.
            PicListDirsFragment fragment = (PicListDirsFragment) sizeListener;
            // Repeated and zero widths are ignored.
            if (fragment.viewWidth != w && w != 0) {
                fragment.viewWidth = w;
                Resources resources = fragment.getResources();
                int width = fragment.viewWidth;
                int rowCount = resources.getInteger(R.integer.loader_row);
                int extraCount = resources.getInteger(R.integer.folder_row_text_cells);
                int padding = resources.getDimensionPixelSize(R.dimen.folder_row_padding);
                // Width over image cells plus text cells, minus padding: 1080 px, 4 and 2 cells
                // and 10 px padding give 170.
                setMinimumHeight(fragment.itemHeight = width / (rowCount + extraCount) - padding);
                fragment.setupRecyclerView();
            }
        }
    }
}
