/*
 * Describes a folder of image files by its directory path, and writes that path into a Bundle
 * under DIR_PATH.
 */
package app.picklist;

import android.os.Bundle;

import app.directory.ImageSortOrder;

import widget.FolderItem;

/** A folder of image files, by its path. */
public final class ImageItem extends FolderItem {
    public final String directoryPath;

    public ImageItem(String title, ImageSortOrder sortOrder, String directoryPath) {
        // Passes 0 where TreeImageItem passes 1 and FilteredImageItem passes 2.
        super(0, title, sortOrder);
        this.directoryPath = directoryPath;
    }

    @Override
    public final void writeTo(Bundle bundle) {
        bundle.putString("DIR_PATH", directoryPath);
    }
}
