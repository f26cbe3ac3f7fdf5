/*
 * Binds a cell to a cursor row. It first asks the request for a cached bitmap by the row's _id at
 * the cell size. Failing that, it blanks the cell and, when the resolver yields a Uri, records a
 * new ImageTask on the target and queues it on the request's queue.
 */
package app.imagegrid;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.cursor.CheckableViewHolder;

import loading.ImageTask;
import widget.ImageRequest;

/**
 * Binds one cell: shows the cached thumbnail, or queues an ImageTask that loads it.
 */
public final class ImageGridViewHolder extends CheckableViewHolder {
    public final ImageGridAdapter gridAdapter;

    public ImageGridViewHolder(ImageGridAdapter adapter, View view) {
        super(adapter, view);
        this.gridAdapter = adapter;
    }

    @Override
    public final void bindView(Cursor cursor, int position) {
        super.bindView(cursor, position);
        // A view that cannot take a task gets only the checkable binding from the superclass.
        if (!(itemView instanceof ImageTaskTarget)) {
            return;
        }
        ImageTaskTarget target = (ImageTaskTarget) itemView;
        ImageRequest request = gridAdapter.imageRequest;
        int size = gridAdapter.cellSize;
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        Bitmap bitmap = request.loadBitmap(size, id);
        // Any task left from the row this recycled cell showed before is detached in both
        // branches.
        target.setTask(null);
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            return;
        }
        // Clears the earlier row's picture so it does not show while the new thumbnail loads.
        target.setImageDrawable(null);
        Uri uri = gridAdapter.resolver.getChildUri(cursor, request.uri, id);
        // With no Uri or a cell size of zero or less, the cell stays blank and holds no task.
        if (uri == null || size <= 0) {
            return;
        }
        ImageTask task = new ImageTask(target, request, uri, id, size);
        target.setTask(task);
        request.requestQueue.queue.offer(task);
    }
}
