/*
 * Builds a child URI by appending the image id as a path segment to the directory URI.
 */
package app.imagegrid;

import android.database.Cursor;
import android.net.Uri;

import graph.AppGraph;

public final class MediaUriResolver extends AppGraph {

    @Override
    public final Uri getChildUri(final Cursor cursor, final Uri fileDocDirUri, final long imgId) {
        return Uri.withAppendedPath(fileDocDirUri , String.valueOf(imgId));
    }
}
