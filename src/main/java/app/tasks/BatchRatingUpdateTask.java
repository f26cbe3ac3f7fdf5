/*
 * Writes one bookmark_rate to several rows. It maps its own kind through SINGLE_KIND to the kind
 * numbering of RatingUpdateTask.providerUri, then updates the rows one id at a time.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;

import app.data.ListHelper;

/**
 * Stores one bookmark_rate for several rows. The kind picks the provider: 0 images, 1 filtered
 * images, 2 tree images, 3 folders.
 */
public final class BatchRatingUpdateTask implements Runnable {
    /**
     * Index is this task's kind and the value is RatingUpdateTask's kind: 0→3 images, 1→1
     * filtered, 2→0 tree, 3→2 folders; a kind outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] SINGLE_KIND = {3, 1, 0, 2};
    public final ListHelper helper;
    public final Context context;
    public final long[] ids;
    public final int rating;
    public final int kind;

    public BatchRatingUpdateTask(ListHelper helper, Context context, long[] ids, int rating, int kind) {
        this.helper = helper;
        this.context = context.getApplicationContext();
        this.ids = ids;
        this.rating = rating;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("bookmark_rate", rating);
        // Each id is its own update, so the batch is not atomic; an empty ids array writes
        // nothing.
        for (long id : ids) {
            context.getContentResolver().update(RatingUpdateTask.providerUri(SINGLE_KIND[kind]), values, "_id=?", new String[]{String.valueOf(id)});
        }
    }
}
