/*
 * When run, writes sortOrder into the sort_order column of the directory provider row whose _id is
 * dirId.
 */
package store;

import android.content.ContentValues;
import android.content.Context;

import app.data.ListHelper;

import com.mirilix.galtezo01.provider.DirectoryProvider;

/**
 * Stores the image sort order that a folder's grid was given, in the folder's sort_order.
 */
public final class UpdateTask implements Runnable {
    public final ListHelper helper;
    public final Context context;
    public final long dirId;
    public final int sortOrder;
    public final int kind;

    public UpdateTask(ListHelper helper, Context context, long dirId, int sortOrder, int kind) {
        this.helper = helper;
        // Keeps the application context rather than the caller's, so a pending task holds no
        // activity alive.
        this.context = context.getApplicationContext();
        this.dirId = dirId;
        this.sortOrder = sortOrder;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("sort_order", sortOrder);
        // The id is passed as a bound argument, so the selection text is the same for every
        // folder.
        context.getContentResolver().update(DirectoryProvider.contentUri, values, "_id=?", new String[]{String.valueOf(dirId)});
    }
}
