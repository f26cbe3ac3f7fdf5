/*
 * Describes a folder inside a picked document tree by the tree's URI and the folder's document id,
 * and writes both into a Bundle.
 */
package app.picklist;

import android.net.Uri;
import android.os.Bundle;

import app.directory.ImageSortOrder;

import widget.FolderItem;

/** A folder inside a picked document tree. */
public final class TreeImageItem extends FolderItem {
    public final Uri treeUri;
    public final String folderId;

    public TreeImageItem(String title, ImageSortOrder sortOrder, Uri treeUri, String folderId) {
        // Passes 1 where ImageItem passes 0 and FilteredImageItem passes 2.
        super(1, title, sortOrder);
        this.treeUri = treeUri;
        this.folderId = folderId;
    }

    @Override
    public final void writeTo(Bundle bundle) {
        bundle.putParcelable("TREE_URI", treeUri);
        bundle.putString("FOLDER_ID", folderId);
    }
}
