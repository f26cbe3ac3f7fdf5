/*
 * A SyncTask for one media collection, whose folder ids are relative paths. It adds no behaviour
 * of its own.
 */
package filtered;

import android.content.Context;
import android.net.Uri;

import app.sync.SyncTask;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import filters.AllowedKeys;
import keys.RequiredKeys;
import rules.CountRule;

/**
 * The SyncTask of one media collection: its folder ids are relative paths.
 */
public final class FilteredFolderCleaner extends SyncTask {
    /**
     * Every argument goes to SyncTask unchanged, in the same order.
     */
    public FilteredFolderCleaner(String tag, Context context, PrvCtrWorker worker, Uri folderUri, Uri imageUri, RequiredKeys sourceFolders, AllowedKeys folderRow, CountRule folderImages, Uri collection) {
        super(tag, context, worker, folderUri, imageUri, sourceFolders, folderRow, folderImages, collection);
    }
}
