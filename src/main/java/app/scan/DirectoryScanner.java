/*
 * Walks a document tree depth first from one folder: each call reads the folder's display name,
 * gathers its GIF children keyed by document id and its subfolder ids, and hands the GIFs to the
 * callback before descending. It descends only when useFolderFilter is set, skipping subfolder ids
 * in folderFilter, and a null filter skips none. The worker's cancel flag is checked on entry and
 * for each child row, so a cancel ends the walk without reporting the folder being read.
 */
package app.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.sync.FileEntry;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Walks the folders of a document tree from one folder and hands each folder's GIFs to the
 * callback. useFolderFilter makes the walk go into subfolders, leaving out the folder ids in
 * folderFilter; without it only the first folder is read.
 */
public final class DirectoryScanner {
    /**
     * The order is relied on: the code reads the id at 0, the name at 1, the MIME type at 2 and
     * the modification time at 3.
     */
    private static final String[] COLUMNS = {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED};

    public final Context context;
    public final PrvCtrWorker worker;
    public final Uri treeUri;
    public final ScanCallback callback;
    public boolean useFolderFilter;
    public Set folderFilter;

    public DirectoryScanner(Context context, PrvCtrWorker worker, Uri treeUri, ScanCallback callback) {
        this.context = context;
        this.worker = worker;
        this.treeUri = treeUri;
        this.callback = callback;
    }

    public void scan(String folderId) {
        if (worker.isCancelled()) {
            return;
        }
        String title = null;
        // Querying the folder's own document gives its title; with no row the title stays null.
        try (Cursor cursor = context.getContentResolver().query(DocumentsContract.buildDocumentUriUsingTree(treeUri, folderId), COLUMNS, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(1);
            }
        }
        LinkedHashMap<String, FileEntry> images = new LinkedHashMap<>();
        ArrayList<String> subfolders = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, folderId), COLUMNS, null, null, null, null)) {
            // A null child cursor ends this folder without calling the callback or visiting its
            // subfolders.
            if (cursor == null) {
                return;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (worker.isCancelled()) {
                    return;
                }
                String mimeType = cursor.getString(2);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                    subfolders.add(cursor.getString(0));
                } else if ("image/gif".equals(mimeType)) {
                    // Other MIME types are ignored; the LinkedHashMap keeps the provider's row
                    // order, and a repeated id replaces the earlier entry.
                    images.put(cursor.getString(0), new FileEntry(cursor.getString(1), cursor.getLong(3)));
                }
            }
        }
        // The callback runs even when no GIFs were found, with an empty map.
        callback.onFolder(treeUri, folderId, title, images);
        if (!useFolderFilter) {
            return;
        }
        for (String subfolder : subfolders) {
            // Each subfolder is scanned with the same filter, so an excluded id is skipped at
            // every depth, along with everything below it.
            if (folderFilter == null || !folderFilter.contains(subfolder)) {
                scan(subfolder);
            }
        }
    }
}
