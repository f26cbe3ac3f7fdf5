/*
 * A runnable that sets is_directory_visible to 0 on each directory row named in ids, through the
 * directory provider's URI.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;

import com.mirilix.galtezo01.provider.DirectoryProvider;

/**
 * Hides the selected folders: each gets is_directory_visible 0.
 */
public final class BatchTask implements Runnable {
    public final ListHelper helper;
    public final Context context;
    public final long[] ids;

    public BatchTask(ListHelper helper, Context context, long[] ids) {
        this.helper = helper;
        this.context = context.getApplicationContext();
        this.ids = ids;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("is_directory_visible", 0);
        // Each id is its own update call with a bound _id argument, so an empty array writes
        // nothing.
        for (long id : ids) {
            context.getContentResolver().update(DirectoryProvider.contentUri, values, "_id=?", new String[]{String.valueOf(id)});
        }
    }
}
