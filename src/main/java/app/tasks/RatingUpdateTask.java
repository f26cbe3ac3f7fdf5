/*
 * Stores one row's bookmark_rate. providerUri maps a kind to a provider Uri and is shared with
 * BatchRatingUpdateTask, and run issues a single update keyed by _id on the application context's
 * resolver.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.data.ListHelper;

import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;

/**
 * Stores one row's bookmark_rate. The kind picks the provider: 0 tree images, 1 filtered images,
 * 2 folders, 3 images.
 */
public final class RatingUpdateTask implements Runnable {
    public final ListHelper helper;
    public final Context context;
    public final long id;
    public final int rating;
    public final int kind;

    public RatingUpdateTask(ListHelper helper, Context context, long id, int rating, int kind) {
        this.helper = helper;
        // The application context is kept, so the task does not hold on to the caller's activity
        // while it waits on an executor.
        this.context = context.getApplicationContext();
        this.id = id;
        this.rating = rating;
        this.kind = kind;
    }

    /**
     * Only 0, 1 and 2 are matched; every other kind, including negatives and 3, falls to
     * ImageProvider.
     */
    public static Uri providerUri(int kind) {
        switch (kind) {
            case 0:
                return TreeImageProvider.contentUri;
            case 1:
                return FilteredImageProvider.contentUri;
            case 2:
                return DirectoryProvider.contentUri;
            default:
                return ImageProvider.contentUri;
        }
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("bookmark_rate", rating);
        // The id goes in as a selection argument for "_id=?"; if no row matches, nothing changes
        // and the returned count is ignored.
        context.getContentResolver().update(providerUri(kind), values, "_id=?", new String[]{String.valueOf(id)});
    }
}
