/*
 * When run, writes 1 or 0 into the is_directory_visible column of the directory provider row whose
 * _id is dirId.
 */
package repository;

import android.content.ContentValues;
import android.content.Context;

import app.data.ListHelper;

import com.mirilix.galtezo01.provider.DirectoryProvider;

/**
 * Stores whether one folder shows in the folder list.
 */
public final class DirVisibilityTask implements Runnable {
    public final ListHelper helper;
    public final Context context;
    public final long dirId;
    public final boolean visible;

    public DirVisibilityTask(ListHelper helper, Context context, long dirId, boolean visible) {
        this.helper = helper;
        // Keeps the application context rather than the caller's, so a pending task holds no
        // activity alive.
        this.context = context.getApplicationContext();
        this.dirId = dirId;
        this.visible = visible;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("is_directory_visible", visible ? 1 : 0);
        // The id is passed as a bound argument, so the selection text is the same for every
        // folder.
        context.getContentResolver().update(DirectoryProvider.contentUri, values, "_id=?", new String[]{String.valueOf(dirId)});
    }
}
