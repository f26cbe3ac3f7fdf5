/*
 * Describes a media store folder by its media URI and relative path, and writes both into a
 * Bundle.
 */
package app.picklist;

import android.net.Uri;
import android.os.Bundle;

import app.directory.ImageSortOrder;

import widget.FolderItem;

/** A media store folder, by its media URI and relative path. */
public final class FilteredImageItem extends FolderItem {
    public final Uri mediaUri;
    public final String relativePath;

    public FilteredImageItem(String title, ImageSortOrder sortOrder, Uri mediaUri, String relativePath) {
        // The first superclass argument is 2 here, where ImageItem passes 0 and TreeImageItem
        // passes 1.
        super(2, title, sortOrder);
        this.mediaUri = mediaUri;
        this.relativePath = relativePath;
    }

    @Override
    public final void writeTo(Bundle bundle) {
        bundle.putParcelable("MEDIA_URI", mediaUri);
        bundle.putString("RELATIVE_PATH", relativePath);
    }
}
