/*
 * Builds grid cells from the GridLoaderParams chain. The constructor copies the cell size, the Uri
 * resolver and the thumbnail request out of the params. Each holder it creates keeps this adapter,
 * so binding can reach those values.
 */
package app.imagegrid;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cursor.SelectionAdapter;

import com.mirilix.galtezo01.R;

import graph.AppGraph;
import widget.ImageRequest;

/**
 * The grid's cells: one square image a row of the provider, checkable for selection.
 */
public final class ImageGridAdapter extends SelectionAdapter {
    public final LayoutInflater inflater;
    public final int cellSize;
    public final AppGraph resolver;
    public final ImageRequest imageRequest;

    public ImageGridAdapter(GridLoaderParams params) {
        super(params);
        this.inflater = LayoutInflater.from(params.context);
        this.cellSize = params.cellSize;
        this.resolver = params.resolver;
        this.imageRequest = params.imageRequest;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the holder's view itself.
        return new ImageGridViewHolder(this, inflater.inflate(R.layout.image_grid_item, parent, false));
    }
}
