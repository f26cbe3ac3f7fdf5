/*
 * Reads the _data column of one collection and collects the parent folder of each path into a
 * sorted set, so each folder appears once. The worker's cancellation ends the loop early,
 * returning the folders found so far.
 */
package media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Lists the folders that hold the images of one MediaStore collection (before API 29, where
 * "_data" is a file path).
 */
public final class MediaUriScanner {
    public final Uri uri;
    public final ContentResolver resolver;

    public MediaUriScanner(Uri uri, ContentResolver resolver) {
        this.uri = uri;
        this.resolver = resolver;
    }

    public Collection<String> queryDirectories(PrvCtrWorker worker) {
        TreeSet<String> directories = new TreeSet<>();
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null) {
                // A null cursor from the resolver gives an empty set.
                return directories;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast() && !worker.isCancelled(); cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Null paths and paths with no parent, such as a bare file name, add nothing.
                String parent = path == null ? null : new File(path).getParent();
                if (parent != null) {
                    directories.add(parent);
                }
            }
        } catch (RuntimeException e) {
            // An unreadable collection lists nothing.
        }
        // Also reached after a caught failure, returning the folders added before it.
        return directories;
    }
}
