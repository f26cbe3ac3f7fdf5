package app.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Removes the folders of one source (a document tree or a media collection) that a scan no longer
 * finds. prepare loads the source's folder ids into folders, the scan removes each folder it
 * registers, and commit deletes the folder rows and image rows of the ids that are left.
 */
public class SyncTask {
    public final String tag;
    public final Context taskContext;
    public final PrvCtrWorker worker;
    public final Uri folderUri;
    public final Uri imageUri;
    public final SelectionBuilder sourceFolders;
    public final SelectionBuilder folderRow;
    public final SelectionBuilder folderImages;
    public final Uri source;
    public Set folders = new LinkedHashSet<String>();

    public SyncTask(String tag, Context context, PrvCtrWorker worker, Uri folderUri, Uri imageUri, SelectionBuilder sourceFolders, SelectionBuilder folderRow, SelectionBuilder folderImages, Uri source) {
        this.tag = tag;
        this.taskContext = context;
        this.worker = worker;
        this.folderUri = folderUri;
        this.imageUri = imageUri;
        this.sourceFolders = sourceFolders;
        this.folderRow = folderRow;
        this.folderImages = folderImages;
        this.source = source;
    }

    /**
     * Folder ids in kept (it may be null) stay out of folders, so commit leaves them alone.
     */
    public void prepare(Set kept) {
        folders.clear();
        try (Cursor cursor = taskContext.getContentResolver().query(folderUri, new String[]{"reserved_txt_1"}, sourceFolders.selection(), sourceFolders.selectionArgs(source, null), null)) {
            if (cursor == null) {
                return;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast() && !worker.isCancelled(); cursor.moveToNext()) {
                String folderId = cursor.getString(0);
                if (folderId != null && (kept == null || !kept.contains(folderId))) {
                    folders.add(folderId);
                }
            }
        }
    }

    public void commit() {
        ContentResolver resolver = taskContext.getContentResolver();
        for (Object folderId : folders) {
            if (worker.isCancelled()) {
                break;
            }
            resolver.delete(folderUri, folderRow.selection(), folderRow.selectionArgs(source, (String) folderId));
            resolver.delete(imageUri, folderImages.selection(), folderImages.selectionArgs(source, (String) folderId));
        }
        folders.clear();
    }
}
