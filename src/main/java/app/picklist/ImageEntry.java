package app.picklist;

import android.net.Uri;

/** One thumbnail of a folder row: the image row id and the URI to read it from. */
public final class ImageEntry {
    public final long id;
    public final Uri uri;

    public ImageEntry(long id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }
}
