package widget;

import android.os.Bundle;

import app.directory.ImageSortOrder;
import app.picklist.NoopFolderItem;

/**
 * One folder of the list: its type (0 files, 1 document tree, 2 filtered media), title and image
 * sort order. writeTo adds the type's own keys to a grid's arguments.
 */
public abstract class FolderItem {
    public final int type;
    public final Object title;
    public final Object sortOrder;

    public FolderItem(int type, String title, ImageSortOrder sortOrder) {
        this.type = type;
        this.title = title;
        this.sortOrder = sortOrder;
    }

    public static FolderItem empty() {
        return new NoopFolderItem(-1, "", ImageSortOrder.fromCode(0));
    }

    public abstract void writeTo(Bundle bundle);
}
