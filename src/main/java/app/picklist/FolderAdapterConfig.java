/*
 * Carries the settings FolderAdapter needs on top of the base selection arguments: a context for
 * inflating rows, the image source for thumbnails, and the row height in pixels.
 */
package app.picklist;

import android.content.Context;

import app.cursor.SelectionArgs;

import imaging.ImageSource;

public final class FolderAdapterConfig extends SelectionArgs {
    public final Context context;
    public final ImageSource imageProvider;
    public final int rowHeight;

    public FolderAdapterConfig(Context context, ImageSource imageSource, int rowHeight, SelectionArgs selectionArgs) {
        super(selectionArgs);
        this.context = context;
        this.imageProvider = imageSource;
        this.rowHeight = rowHeight;
    }
}
