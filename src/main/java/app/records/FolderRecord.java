/*
 * Keeps the values of one folder row and writes them to a content provider. It inserts the row
 * when no match exists and updates it only when the stored values differ. save drives the flow:
 * queryState looks up rows matched by the selector's selection and by arguments built from
 * directoryPath and reservedText, then sets exists and needsUpdate. save then either inserts a row
 * or calls update. update reuses the same selection, so it writes to every matching row.
 */
package app.records;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.sync.SelectionBuilder;

public final class FolderRecord {
    public final Context context;
    public final Uri uri;
    public final SelectionBuilder selector;
    public final int folderType;
    public final Uri directoryPath;
    public final String reservedText;
    public final String title;
    public final boolean imagesChanged;
    public final int fileCount;
    /**
     * Both flags start false, and queryState only ever sets them to true, never back to false.
     */
    public boolean needsUpdate = false;
    public boolean exists = false;
    public FolderRecord(String tag, Context context, Uri uri, SelectionBuilder selector, int folderType, Uri directoryPath, String reservedText, String title, boolean imagesChanged, int fileCount) {
        super();
        this.context = context;
        this.uri = uri;
        this.selector = selector;
        this.folderType = folderType;
        this.directoryPath = directoryPath;
        this.reservedText = reservedText;
        // A null title is replaced here so the equals check in queryState never receives a null
        // title.
        if(title == null) {
            title = "no title";
        }
        this.title = title;
        this.imagesChanged = imagesChanged;
        this.fileCount = fileCount;
    }

    public void queryState() {
        ContentResolver resolver = this.context.getContentResolver();

        // The projection order fixes the indices read below: 0 is the file count, 1 the title and
        // 2 the folder type. A null cursor, no matching rows or any caught exception leaves exists
        // false, so save goes on to insert a new row.
        try(Cursor cursor = resolver.query(this.uri, new String[]{"num_of_files_on_dir", "directory_title", "folder_type"}, this.selector.selection(), this.selector.selectionArgs(this.directoryPath, this.reservedText), null)) {
            if(cursor != null) {
                int count = cursor.getCount();
                // Changed images, or two or more matching rows, always count as differing, so
                // save will run update.
                boolean differs = true;
                if(count >= 1) {
                    this.exists = true;
                    // A single stored row that already matches needs no update
                    if(!this.imagesChanged && count == 1) {
                        cursor.moveToFirst();
                        // Example: a stored row with 5, "Camera", 1 checked against fileCount 5,
                        // title "Camera", folderType 1 gives differs false, and save skips update.
                        // Any single mismatch keeps differs true.
                        if(this.fileCount == cursor.getInt(0) && this.folderType == cursor.getInt(2) && this.title.equals(cursor.getString(1))) {
                            differs = false;
                        }
                    }

                    this.needsUpdate = differs;
                }
            }
        }
        catch(Exception ignored) {
        }
    }

    public void save() {
        this.queryState();
        if(this.exists) {
            if(this.needsUpdate) {
                this.update();
            }

            return;
        }

        ContentValues values = new ContentValues();
        ContentResolver resolver = this.context.getContentResolver();
        // Only the insert sets directory_path and reserved_txt_1; update leaves the stored values
        // of both unchanged.
        values.put("directory_path", this.directoryPath.toString());
        values.put("num_of_files_on_dir", Integer.valueOf(this.fileCount));
        // New rows are always stored visible.
        values.put("is_directory_visible", Boolean.valueOf(true));
        values.put("date_added_files_on_dir", Long.valueOf(System.currentTimeMillis()));
        values.put("directory_title", this.title);
        values.put("folder_type", Integer.valueOf(this.folderType));
        values.put("reserved_txt_1", this.reservedText);
        resolver.insert(this.uri, values);
    }

    /**
     * Can also be called directly without queryState; it writes whatever fileCount, title and
     * folderType currently hold.
     */
    public void update() {
        ContentValues values = new ContentValues();
        ContentResolver resolver = this.context.getContentResolver();
        values.put("num_of_files_on_dir", Integer.valueOf(this.fileCount));
        // Only changed images refresh the added date. Other fields are rewritten on every
        // update.
        if(this.imagesChanged) {
            values.put("date_added_files_on_dir", Long.valueOf(System.currentTimeMillis()));
        }

        values.put("directory_title", this.title);
        values.put("folder_type", Integer.valueOf(this.folderType));
        String selection = this.selector.selection();
        String[] selectionArgs = this.selector.selectionArgs(this.directoryPath, this.reservedText);
        resolver.update(this.uri, values, selection, selectionArgs);
    }
}
