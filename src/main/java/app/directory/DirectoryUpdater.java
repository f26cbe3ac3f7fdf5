/*
 * Reads and maintains folder_type 0 directory rows in a content provider at a given URI. The
 * mutable selection and selectionArgs fields are shared query state. setPathSelection or a caller
 * fills them, and both query methods pass them to the ContentResolver. syncDirectories inserts a
 * row for each path not yet stored and fills in a missing title, while queryDirectoryPaths returns
 * the stored paths that match the current selection. Both methods stop early once the worker
 * reports cancellation.
 */
package app.directory;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import app.imagelist.AppLog;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.io.File;
import java.util.ArrayList;

public final class DirectoryUpdater {

    /**
     * queryDirectoryPaths reads only directory_path from these columns, and syncDirectories reads
     * only directory_title.
     */
    public static final String[] PROJECTION;

    public final Uri baseUri;

    public final ContentResolver contentResolver;
    /**
     * syncDirectories leaves these fields set to the last path it looked up, so a later
     * queryDirectoryPaths on the same instance matches only that path unless the fields are reset
     * first.
     */
    public String selection = null;
    public String[] selectionArgs = null;


    static {
        PROJECTION = new String[]{"_id", "directory_path", "directory_title", "num_of_files_on_dir", "is_directory_visible", "bookmark_rate"};
    }

    public DirectoryUpdater(final Uri baseUri, final ContentResolver contentResolver) {
        this.baseUri = baseUri;
        this.contentResolver = contentResolver;
    }

    /**
     * Each path is looked up by exact match. Null entries are skipped, and the loop stops at the
     * first cancellation check that succeeds, so rows for earlier paths are already written by
     * then.
     */
    public void syncDirectories(final PrvCtrWorker worker, final ArrayList<String> list) {
        for (final String path : list) {
            if (worker.isCancelled()) {
                break;
            }
            if (path == null) {
                continue;
            }
            // A path without an entry is inserted, an entry without a title gets one
            boolean insert = true;
            boolean updateTitle = false;
            Cursor cursor = null;
            try {
                this.setPathSelection(path);
                final ContentResolver contentResolver = this.contentResolver;
                final Uri baseUri = this.baseUri;
                final String[] projection = DirectoryUpdater.PROJECTION;
                final String selection = this.selection;
                final String[] selectionArgs = this.selectionArgs;
                cursor = contentResolver.query(baseUri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    cursor.getCount();
                    cursor.moveToFirst();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    insert = false;
                    cursor.moveToFirst();
                    // Only the first matching row decides whether the title is missing.
                    updateTitle = cursor.getString(cursor.getColumnIndexOrThrow("directory_title")) == null;
                }
            } catch (final IllegalArgumentException ex) {
                // If the lookup fails before a row is found, insert stays true and the path is
                // still inserted. If the directory_title column is missing after a row is found,
                // both flags stay false and the path is left alone.
                AppLog.log("PS_DirUpdater", "IllegalArgumentException: ", ex.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (insert) {
                boolean legacy = false;
                // Paths under a sibling of external storage named legacy are stored hidden. For
                // example, if external storage is /storage/emulated/0, its parent is
                // /storage/emulated, and any path starting with /storage/emulated/legacy gets
                // is_directory_visible false. The test is a plain string prefix, so a sibling such
                // as legacyX also counts.
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    final String parent = externalStorageDirectory.getParent();
                    if (parent != null) {
                        legacy = path.startsWith(new File(parent, "legacy").getPath());
                    }
                }
                final boolean visible = !legacy;
                // The title is the last path segment, so /sdcard/Pictures/Cats gives Cats.
                final String name = new File(path).getName();
                final ContentValues contentValues = new ContentValues();
                contentValues.put("folder_type", (Integer) 0);
                contentValues.put("directory_path", path);
                contentValues.put("directory_title", name);
                contentValues.put("num_of_files_on_dir", (Integer) 0);
                contentValues.put("is_directory_visible", Boolean.valueOf(visible));
                contentValues.put("bookmark_rate", (Integer) 10);
                this.contentResolver.insert(this.baseUri, contentValues);
            } else if (updateTitle) {
                // The update matches folder_type 0 and the exact path, so every row stored for
                // that path gets the title, not just the one that was checked.
                this.setPathSelection(path);
                final String name2 = new File(path).getName();
                final ContentValues contentValues2 = new ContentValues();
                contentValues2.put("directory_title", name2);
                final ContentResolver contentResolver2 = this.contentResolver;
                final Uri baseUri2 = this.baseUri;
                final String selection2 = this.selection;
                final String[] selectionArgs2 = this.selectionArgs;
                contentResolver2.update(baseUri2, contentValues2, selection2, selectionArgs2);
            }
        }
    }

    /**
     * Runs one query with the current selection and collects the directory_path of each row,
     * checking for cancellation before each row. A cancel midway returns the rows read so far.
     */
    public ArrayList queryDirectoryPaths(final PrvCtrWorker worker) {
        Cursor cursor = null;
        try {
            final ContentResolver resolver = this.contentResolver;
            final Uri baseUri = this.baseUri;
            final String[] projection = DirectoryUpdater.PROJECTION;
            final String selection = this.selection;
            final String[] selectionArgs = this.selectionArgs;
            final Cursor query = resolver.query(baseUri, projection, selection, selectionArgs, null);
            cursor = query;
            if (query != null) {
                query.getCount();
                query.moveToFirst();
                cursor = query;
            }
            if (cursor != null) {
                final ArrayList<String> list;
                try {
                    list = new ArrayList<String>();
                    final int columnIndex = cursor.getColumnIndex("directory_path");
                    boolean hasRow = cursor.moveToFirst();
                    // Cancellation is checked before each row is read, so a worker that is already
                    // cancelled gets an empty list.
                    while (hasRow && !worker.isCancelled()) {
                        list.add(cursor.getString(columnIndex));
                        hasRow = cursor.moveToNext();
                    }
                } catch (final Throwable t) {
                    try {
                        cursor.close();
                    } catch (final Throwable closeError) {
                        t.addSuppressed(closeError);
                    }
                    throw t;
                }
                cursor.close();
                return list;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (final IllegalArgumentException ex) {
            AppLog.log("PS_DirUpdater", "IllegalArgumentException: ", ex.getMessage());
        }
        // This point is reached when the query returned null or threw IllegalArgumentException.
        return new ArrayList();
    }


    /**
     * The path is bound as an argument rather than placed in the SQL text, so quotes and other
     * characters in it need no escaping.
     */
    public final void setPathSelection(final String path) {
        this.selectionArgs = new String[]{path};
        this.selection = "folder_type=0 AND directory_path=?";
    }
}
