/*
 * Robolectric tests that drive the app's content providers through the application's
 * ContentResolver. Four provider uris each go through insert, update, single-row query, bulk
 * insert and delete. An id uri must limit a query to its own row even when the caller's selection
 * uses OR. An image row's _data path must open as a file descriptor.
 */
package app.directory;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;


import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Each authority that the manifest registers inserts, queries, updates and deletes its own table. */
    @Test
    public void eachProviderKeepsItsRows() {
        check(DirectoryProvider.contentUri, "directory_title");
        check(ImageProvider.contentUri, "title");
        check(TreeImageProvider.contentUri, "title");
        check(FilteredImageProvider.contentUri, "_display_name");
    }

    private void check(Uri main, String column) {
        ContentValues values = new ContentValues();
        values.put(column, "first");
        Uri row = resolver.insert(main, values);
        // The new row's id is the last path segment of the returned uri, such as 5 in main/5.
        long id = Long.parseLong(row.getLastPathSegment());
        assertTrue(id > 0);

        ContentValues change = new ContentValues();
        change.put(column, "second");
        // Every provider gets bookmark_rate, so each table needs that column besides the named
        // one.
        change.put("bookmark_rate", 40);
        assertEquals(1, resolver.update(main, change, "_id=?", new String[]{String.valueOf(id)}));
        try (Cursor c = resolver.query(row, new String[]{column, "bookmark_rate"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("second", c.getString(0));
            assertEquals(40, c.getInt(1));
        }

        // Two copies of the first values; the updated row now holds second, so exactly these two
        // rows should match first.
        ContentValues[] many = {new ContentValues(values), new ContentValues(values)};
        assertEquals(2, resolver.bulkInsert(main, many));
        try (Cursor c = resolver.query(main, null, column + "=?", new String[]{"first"}, null)) {
            assertEquals(2, c.getCount());
        }

        assertEquals(1, resolver.delete(main, "_id=?", new String[]{String.valueOf(id)}));
        // After the delete, the id uri is expected to return an empty cursor rather than fail.
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** A main/# query narrows the caller's selection to that row, even past an OR. */
    @Test
    public void idUriKeepsTheCallersOrInsideTheIdFilter() {
        Uri main = DirectoryProvider.contentUri;
        ContentValues a = new ContentValues();
        a.put("directory_title", "a");
        resolver.insert(main, a);
        ContentValues b = new ContentValues();
        b.put("directory_title", "b");
        Uri rowB = resolver.insert(main, b);
        // Without the id filter wrapping the whole selection, the OR would also match row a;
        // getting only b shows the filter works as id AND (a OR b).
        try (Cursor c = resolver.query(rowB, new String[]{"directory_title"},
                "directory_title=? OR directory_title=?", new String[]{"a", "b"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
        }
    }

    @Test
    public void imageProviderOpensTheRowsFile() throws Exception {
        File file = File.createTempFile("img", ".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("GIF89a-bytes".getBytes("US-ASCII"));
        }
        ContentValues values = new ContentValues();
        // The provider opens the file by the path stored in _data.
        values.put("_data", file.getAbsolutePath());
        Uri row = resolver.insert(ImageProvider.contentUri, values);

        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(row, "r");
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            byte[] buf = new byte[32];
            int n = in.read(buf);
            // The 12 bytes written fit in the 32-byte buffer, and only the n bytes read are
            // compared.
            assertEquals("GIF89a-bytes", new String(buf, 0, n, "US-ASCII"));
        }
    }
}
