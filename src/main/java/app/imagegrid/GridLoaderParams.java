package app.imagegrid;

import android.content.Context;

import app.cursor.SelectionArgs;

import graph.AppGraph;
import widget.ImageRequest;

/**
 * What ImageGridAdapter reads in its constructor: the context, the cell size, the resolver of an
 * image's Uri and the thumbnail request of the grid's provider.
 */
public final class GridLoaderParams extends SelectionArgs {
    public final Context context;
    public final int cellSize;
    public final AppGraph resolver;
    public final ImageRequest imageRequest;

    public GridLoaderParams(Context context, int cellSize, AppGraph resolver, ImageRequest imageRequest, SelectionArgs selectionArgs) {
        super(selectionArgs);
        this.context = context;
        this.cellSize = cellSize;
        this.resolver = resolver;
        this.imageRequest = imageRequest;
    }
}
