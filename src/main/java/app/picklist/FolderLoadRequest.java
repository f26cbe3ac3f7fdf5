package app.picklist;

import android.content.Context;
import android.net.Uri;

import widget.FolderItem;

/** What a row's strip loads: the provider, the folder, how many images and the context. */
public final class FolderLoadRequest {
    public static final String[] IMAGE_PROJECTION = {"_id"};
    public static final String[] TREE_PROJECTION = {"_id", "document_id"};
    public static final String[] FILTERED_PROJECTION = {"_id", "document_id"};
    public final Uri uri;
    public final FolderItem item;
    public final int columns;
    public final Context context;

    public FolderLoadRequest(Uri uri, FolderItem item, int columns, Context context) {
        this.uri = uri;
        this.item = item;
        this.columns = columns;
        this.context = context;
    }
}
