/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks. It
 * serves the Images and Files collections of every volume as rows computed, at each query, from
 * the image files under one folder: the folder a test sets in root, or the system property
 * "media.root" given at start. Queries take any selection, run by SQLite over those rows.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class MediaStoreProvider extends ContentProvider {
    public static File root = System.getProperty("media.root") != null ? new File(System.getProperty("media.root")) : null;

    // Ids stay the same for a file while the process runs, as MediaStore's do.
    private static final HashMap<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, "
                + "relative_path TEXT, bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, "
                + "date_added INTEGER, date_modified INTEGER)");
        ArrayList<File> files = new ArrayList<>();
        if (root != null) {
            collect(root, files);
        }
        for (File file : files) {
            String name = file.getName();
            String parent = file.getParentFile().getAbsolutePath();
            String relative = parent.substring(root.getAbsolutePath().length());
            relative = relative.startsWith("/") ? relative.substring(1) : relative;
            ContentValues row = new ContentValues();
            row.put("_id", idOf(file));
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("relative_path", relative.isEmpty() ? "" : relative + "/");
            row.put("bucket_id", String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("mime_type", mimeType(name));
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            db.insert("files", null, row);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            selection = "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
        }
        // The rows are copied out, so that the in-memory database can be closed.
        try (Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
            MatrixCursor cursor = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] values = new Object[rows.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                cursor.addRow(values);
            }
            return cursor;
        } finally {
            db.close();
        }
    }

    private static synchronized long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private static void collect(File directory, ArrayList<File> files) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child.getName()) != null) {
                files.add(child);
            }
        }
    }

    /**
     * The type of an image file by its extension, else null.
     */
    static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "gif":
                return "image/gif";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "webp":
                return "image/webp";
            default:
                return null;
        }
    }

    /**
     * An item's file, read-only, as the device's provider opens it for a decoder.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The mode argument is ignored and the file is always opened read-only, whereas
            // MediaStore can open an item for writing.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas MediaStore returns an item's MIME type for its URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always throws here, whereas MediaStore inserts a new item row and returns its URI.
        throw new UnsupportedOperationException("The stand-in only reads the folder");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The stand-in only reads the folder");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The stand-in only reads the folder");
    }
}
