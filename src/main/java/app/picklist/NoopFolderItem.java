/*
 * A folder item that keeps only its type, title and sort order; writeTo leaves the given Bundle
 * unchanged.
 */
package app.picklist;

import widget.FolderItem;

import android.os.Bundle;

import app.directory.ImageSortOrder;

public final class NoopFolderItem extends FolderItem {
    public NoopFolderItem(int type, String title, ImageSortOrder imageSortOrder) {
        super(type, title, imageSortOrder);
    }

    @Override // widget.FolderItem
    public final void writeTo(Bundle bundle) {
    }
}
