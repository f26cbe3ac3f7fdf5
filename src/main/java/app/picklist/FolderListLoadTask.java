/*
 * Looks up the first few images of one folder and hands them to that folder's thumbnail strip.
 * call chooses a query by the kind of FolderItem in the requesting view's FolderLoadRequest, reads
 * at most `columns` rows into ImageEntry objects and stores them in items. apply then clears the
 * view's bitmaps and passes the list to fillBitmaps. Both steps first check, through getBoundView,
 * that the view still exists and still holds this task, so a task replaced by a newer bind does
 * nothing.
 */
package app.picklist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.mirilix.piclist.folder_list.FolderImageListView;

import widget.FolderItem;
import widget.ImageRequest;

import app.directory.ColumnMap;
import app.directory.ImageFileProvider;
import app.directory.BaseTreeImageProvider;
import app.directory.ImageSortOrder;

import app.filtered.FilteredImageBaseProvider;

import java.util.LinkedList;

public final class FolderListLoadTask extends ViewBoundTask {
    public final ImageRequest imageRequest;
    /**
     * Stays null until call finishes its lookup; apply uses null to tell that call returned early.
     */
    public LinkedList items = null;
    public final FolderImageListView requestView;

    public FolderListLoadTask(FolderImageListView requestView, FolderImageListView boundView, ImageRequest imageRequest) {
        super(boundView);
        this.requestView = requestView;
        this.imageRequest = imageRequest;
    }

    @Override // imaging.Task
    public final void apply() {
        FolderImageListView boundView = getBoundView();
        if (boundView == null) {
            return;
        }
        // Clears the view's reference to this task before anything else, so it is dropped even
        // when there is nothing to show.
        boundView.taskRef = null;
        LinkedList linkedList = this.items;
        if (linkedList == null) {
            return;
        }
        // An empty list still reaches this point, for example for an unknown item type or a null
        // cursor, so old thumbnails are wiped and the strip is left empty.
        boundView.bitmaps.clear();
        boundView.fillBitmaps(linkedList, this.imageRequest);
    }

    @Override // imaging.Task
    public final void call() {
        if (getBoundView() == null) {
            return;
        }
        // The load request is read from requestView, while the liveness check uses the bound view.
        // FolderViewHolder passes the same view as both.
        FolderLoadRequest folderLoadRequest = this.requestView.loadRequest;
        FolderItem folderItem = folderLoadRequest.item;
        boolean isImageItem = folderItem instanceof ImageItem;
        // Caps how many entries are collected. For example, columns = 4 with 10 matching rows
        // gives 4 entries; columns of 0 or less gives an empty list because the loop never runs.
        int remaining = folderLoadRequest.columns;
        Context context = folderLoadRequest.context;
        LinkedList linkedList;
        if (isImageItem) {
            ImageItem imageItem = (ImageItem) folderItem;
            linkedList = new LinkedList();
            String[] selectionArgs = {imageItem.directoryPath};
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = FolderLoadRequest.IMAGE_PROJECTION;
            ColumnMap columnMap = ImageFileProvider.columnMap;
            ImageSortOrder imageSortOrder = (ImageSortOrder) imageItem.sortOrder;
            // Only images whose directory_path equals the item's path are selected. The sort order
            // builds its ORDER BY clause from the column map of the matching provider, so each
            // branch passes its own map.
            Cursor query = contentResolver.query(folderLoadRequest.uri, projection, "directory_path=?", selectionArgs, imageSortOrder.config.buildOrderClause(columnMap));
            if (query != null) {
                try {
                    // getColumnIndexOrThrow throws if the column is absent. The finally block
                    // still closes the cursor and the exception leaves call, so items stays null.
                    int idColumn = query.getColumnIndexOrThrow("_id");
                    boolean hasRow = query.moveToFirst();
                    while (hasRow && remaining > 0) {
                        long id = query.getLong(idColumn);
                        // The entry URI is the request URI with the row id appended, so id 42
                        // gives the request URI followed by "/42".
                        Uri entryUri = Uri.withAppendedPath(folderLoadRequest.uri, String.valueOf(id));
                        linkedList.add(new ImageEntry(id, entryUri));
                        remaining--;
                        hasRow = query.moveToNext();
                    }
                } finally {
                    query.close();
                }
            }
        } else if (folderItem instanceof TreeImageItem) {
            TreeImageItem treeImageItem = (TreeImageItem) folderItem;
            linkedList = new LinkedList();
            // The tree branch matches rows on both the tree URI string and the folder id, in the
            // order of the two placeholders.
            String[] selectionArgs = {treeImageItem.treeUri.toString(), treeImageItem.folderId};
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = FolderLoadRequest.TREE_PROJECTION;
            ColumnMap columnMap = BaseTreeImageProvider.columnMap;
            ImageSortOrder imageSortOrder = (ImageSortOrder) treeImageItem.sortOrder;
            Cursor query = contentResolver.query(folderLoadRequest.uri, projection, "tree_uri=? AND folder_id=?", selectionArgs, imageSortOrder.config.buildOrderClause(columnMap));
            if (query != null) {
                try {
                    int idColumn = query.getColumnIndexOrThrow("_id");
                    int documentIdColumn = query.getColumnIndexOrThrow("document_id");
                    boolean hasRow = query.moveToFirst();
                    while (hasRow && remaining > 0) {
                        long id = query.getLong(idColumn);
                        String documentId = query.getString(documentIdColumn);
                        // Tree entries are addressed as documents under the granted tree, built
                        // from the row's document_id string, not from the numeric _id.
                        Uri entryUri = DocumentsContract.buildDocumentUriUsingTree(treeImageItem.treeUri, documentId);
                        linkedList.add(new ImageEntry(id, entryUri));
                        remaining--;
                        hasRow = query.moveToNext();
                    }
                } finally {
                    query.close();
                }
            }
        } else if (folderItem instanceof FilteredImageItem) {
            FilteredImageItem filteredImageItem = (FilteredImageItem) folderItem;
            linkedList = new LinkedList();
            // The filtered branch selects rows by media URI string and relative path, in the order
            // of the placeholders.
            String[] selectionArgs = {filteredImageItem.mediaUri.toString(), filteredImageItem.relativePath};
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = FolderLoadRequest.FILTERED_PROJECTION;
            ColumnMap columnMap = FilteredImageBaseProvider.columnMap;
            ImageSortOrder imageSortOrder = (ImageSortOrder) filteredImageItem.sortOrder;
            Cursor query = contentResolver.query(folderLoadRequest.uri, projection, "media_uri=? AND relative_path=?", selectionArgs, imageSortOrder.config.buildOrderClause(columnMap));
            if (query != null) {
                try {
                    int idColumn = query.getColumnIndexOrThrow("_id");
                    int documentIdColumn = query.getColumnIndexOrThrow("document_id");
                    boolean hasRow = query.moveToFirst();
                    while (hasRow && remaining > 0) {
                        long id = query.getLong(idColumn);
                        // In this branch document_id is read as a number and appended to the media
                        // URI. The _id still goes into the entry as its id.
                        long itemId = query.getLong(documentIdColumn);
                        Uri entryUri = Uri.withAppendedPath(filteredImageItem.mediaUri, String.valueOf(itemId));
                        linkedList.add(new ImageEntry(id, entryUri));
                        remaining--;
                        hasRow = query.moveToNext();
                    }
                } finally {
                    query.close();
                }
            }
        } else {
            // Any other item kind, including the empty item set when binding fails, yields an
            // empty list rather than null.
            linkedList = new LinkedList();
        }
        this.items = linkedList;
    }
}
