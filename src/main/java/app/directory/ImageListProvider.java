/*
 * Wraps a content URI for image or directory rows and provides helpers around it. It filters paths
 * down to folders that directly hold GIF files and walks up from an app's external files folder to
 * its storage root. It also updates single integer columns or bookmark rates through a
 * ContentResolver. The update methods log SecurityException and IllegalArgumentException instead
 * of throwing them, so callers get no failure signal except the log.
 */
package app.directory;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.host.AppHost;
import app.imagelist.AppLog;
import app.util.ProviderUtils;

import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;

public final class ImageListProvider {

    /**
     * DirectoryLoader passes this URI to DirectoryUpdater, and the update methods below write to
     * it.
     */
    public final Uri imageUri;

    /**
     * The URI comes from DirectoryProvider.contentUri whatever host is passed.
     */
    public ImageListProvider(final AppHost host) {
        this.imageUri = DirectoryProvider.contentUri;
    }

    public ImageListProvider(final Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * This keeps the paths that are readable, non-hidden directories with at least one direct
     * entry ending in ".gif" in any case. The match does not look inside subfolders.
     * Duplicate input paths stay duplicated, and cancellation returns what was found so far.
     */
    public static ArrayList filterGifDirectories(final PrvCtrWorker worker, final AbstractCollection collection) {
        final ArrayList<String> list = new ArrayList<String>();
        for (final Object item : collection) {
            if (worker.isCancelled()) {
                break;
            }
            // Each element must be a String; any other type throws ClassCastException here.
            final String path = (String) item;
            if (path != null) {
                final File file = new File(path);
                if (!file.isDirectory() || file.isHidden() || !file.canRead()) {
                    continue;
                }
                // list() returns null on an I/O error even after the checks above pass, so that
                // case is skipped.
                final String[] names = file.list();
                if (names == null) {
                    continue;
                }
                for (final String name : names) {
                    // Compares the last four characters with .gif, ignoring case. A name shorter
                    // than four characters gives a negative offset, which makes regionMatches
                    // return false. So a.GIF matches and gif does not.
                    if (name != null && name.regionMatches(true, name.length() - 4, ".gif", 0, 4)) {
                        list.add(path);
                        break;
                    }
                }
            }
        }
        return list;
    }

    // Returns the storage root for a dir of the form <root>/Android/data/<package>/files
    public static File findExternalRoot(final Context context, final File file) {
        // Names are compared exactly and case-sensitively, and the package segment must equal this
        // app's own package name. Any other shape yields null.
        if (!file.getName().equals("files")) {
            return null;
        }
        final File packageDir = file.getParentFile();
        if (packageDir != null && packageDir.getName().equals(context.getPackageName())) {
            final File dataDir = packageDir.getParentFile();
            if (dataDir != null && dataDir.getName().equals("data")) {
                final File androidDir = dataDir.getParentFile();
                if (androidDir != null && androidDir.getName().equals("Android")) {
                    // A relative path such as Android/data/pkg/files has no parent above Android,
                    // so it returns null.
                    return androidDir.getParentFile();
                }
            }
        }
        return null;
    }

    /**
     * Reads the row whose _id is id before writing to it. Finding no row or more than one row is
     * logged and skipped, and a stored value equal to value means no write is made.
     */
    public void updateImageProperty(final ContentResolver contentResolver, final long id, final String column, final int value) {
        try {
            final String[] selectionArgs = {String.valueOf(id)};
            final String[] projection = {"_id", column};
            final Cursor query = contentResolver.query(this.imageUri, projection, "_id=?", selectionArgs, null);
            try {
                if (query == null || query.getCount() != 1) {
                    AppLog.log("UpdaterForImageListProp", "CAN NOT FIND IMAGE ENTRY id=", String.valueOf(id));
                } else {
                    query.moveToFirst();
                    // Compares the stored value as an int, so a column stored as text is read
                    // through getInt's conversion.
                    if (query.getInt(query.getColumnIndex(column)) != value) {
                        final String[] selectionArgs2 = {String.valueOf(id)};
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put(column, (Integer) value);
                        // The write counts as successful only if exactly one row was updated.
                        if (contentResolver.update(this.imageUri, contentValues, "_id=?", selectionArgs2) != 1) {
                            AppLog.log("UpdaterForImageListProp", "CAN NOT UPDATE IMAGE PROP id=", String.valueOf(id));
                        }
                    }
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        } catch (final SecurityException ex) {
            AppLog.log("UpdaterForImageListProp", "SecurityException: ", ex.getMessage());
        } catch (final IllegalArgumentException ex2) {
            AppLog.log("UpdaterForImageListProp", "IllegalArgumentException: ", ex2.getMessage());
        }
    }

    /**
     * Passes ids and a single bookmark_rate value to ProviderUtils.updateByIds. SecurityException
     * and IllegalArgumentException thrown there are logged, and other exceptions propagate to the
     * caller.
     */
    public void updateBookmarkRates(final ContentResolver contentResolver, final long[] ids, final int rate) {
        try {
            final Uri imageUri = this.imageUri;
            final ContentValues contentValues = new ContentValues();
            contentValues.put("bookmark_rate", (Integer) rate);
            ProviderUtils.updateByIds(ids, contentValues, imageUri, contentResolver);
        } catch (final SecurityException ex) {
            AppLog.log("UpdaterForImageListProp", "SecurityException: ", ex.getMessage());
        } catch (final IllegalArgumentException ex2) {
            AppLog.log("UpdaterForImageListProp", "IllegalArgumentException: ", ex2.getMessage());
        }
    }

}
