/*
 * Updates one row's total_frame_number through the content resolver. The row is matched by its _id
 * and the provider URI is chosen by kind, and the whole write happens in run, on whatever thread
 * executes the task.
 */
package app.async;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;

import rating.RatingListener;

/**
 * Writes the total frame count that the viewer found for one image row: kind 1 a tree image, kind
 * 2 a filtered image.
 */
public final class AsyncRunnable implements Runnable {
    public final RatingListener listener;
    public final Context context;
    public final long id;
    public final int value;
    public final int kind;

    public AsyncRunnable(RatingListener listener, Context context, long id, int value, int kind) {
        this.listener = listener;
        // Only the application context is kept, so a task still queued after an activity ends
        // holds no reference to that activity.
        this.context = context.getApplicationContext();
        this.id = id;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1, not only 2, selects the filtered image provider.
        Uri uri = kind == 1 ? TreeImageProvider.contentUri : FilteredImageProvider.contentUri;
        ContentValues values = new ContentValues();
        values.put("total_frame_number", value);
        // The id is passed as a bound selection argument, so an id that matches no row changes
        // nothing.
        context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
    }
}
