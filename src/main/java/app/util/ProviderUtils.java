/*
 * Applies one ContentValues to each row id in turn and adds up the rows the provider reports
 * changed.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Provider writes over a set of row ids.
 */
public final class ProviderUtils {
    private ProviderUtils() {
    }

    public static int updateByIds(long[] ids, ContentValues values, Uri uri, ContentResolver resolver) {
        int updated = 0;
        for (long id : ids) {
            // An empty ids array returns 0; ids with no matching row add 0.
            updated += resolver.update(uri, values, "_id=?", new String[]{String.valueOf(id)});
        }
        return updated;
    }
}
