/*
 * Binds one folder row from a cursor. bindView decodes the row into a FolderItem whose kind
 * follows the low bits of folder_type; any failure turns it into the empty item with a count of 0.
 * It then points the shared image source at the provider for that kind, gives the row's thumbnail
 * strip a new request and load request, and, if the strip is attached, queues a
 * FolderListLoadTask. Finally it shows the title and the file count.
 */
package app.picklist;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.piclist.folder_list.FolderImageListView;
import com.mirilix.piclist.folder_list.FolderView;

import widget.FolderItem;
import widget.ImageRequest;

import app.cursor.CheckableViewHolder;
import app.directory.ImageSortOrder;

import imaging.ImageSource;

public final class FolderViewHolder extends CheckableViewHolder {
    public final FolderAdapter folderAdapter;
    public FolderItem currentItem;
    public final FolderView folderView;

    public FolderViewHolder(FolderAdapter folderAdapter, View view) {
        super(folderAdapter, view);
        this.folderAdapter = folderAdapter;
        // Starts as the empty item so currentItem is never null, even before the first bind.
        this.currentItem = FolderItem.empty();
        // If the inflated view is not a FolderView, this stays null and bindView only updates
        // currentItem.
        this.folderView = view instanceof FolderView ? (FolderView) view : null;
    }

    @Override // app.cursor.CheckableViewHolder
    public final void bindView(Cursor cursor, int position) {
        super.bindView(cursor, position);
        int fileCount;
        try {
            // Only the low four bits choose the kind. For example, a stored 17 masks to 1 and is
            // read as a tree folder.
            int folderType = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")) & 15;
            String title = cursor.getString(cursor.getColumnIndexOrThrow("directory_title"));
            fileCount = cursor.getInt(cursor.getColumnIndexOrThrow("num_of_files_on_dir"));
            ImageSortOrder sortOrder = ImageSortOrder.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")));
            if (folderType == 0) {
                String directoryPath = cursor.getString(cursor.getColumnIndexOrThrow("directory_path"));
                // A missing title or path gives the empty item instead of a partial ImageItem.
                this.currentItem = (title == null || directoryPath == null) ? FolderItem.empty() : new ImageItem(title, sortOrder, directoryPath);
            } else if (folderType == 1) {
                // For tree folders directory_path holds a URI string and reserved_txt_1 holds the
                // folder id.
                Uri treeUri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("directory_path")));
                String folderId = cursor.getString(cursor.getColumnIndexOrThrow("reserved_txt_1"));
                this.currentItem = (title == null || treeUri == null || folderId == null) ? FolderItem.empty() : new TreeImageItem(title, sortOrder, treeUri, folderId);
            } else if (folderType != 2) {
                this.currentItem = FolderItem.empty();
                // Types 3 to 15 fall here, because of the mask, and are shown as the empty item.
                Log.e("LU_TLAdp", "Folder type is wrong");
            } else {
                // For filtered folders reserved_txt_1 holds the relative path, and directory_path
                // the media URI.
                Uri mediaUri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("directory_path")));
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow("reserved_txt_1"));
                this.currentItem = (title == null || mediaUri == null || relativePath == null) ? FolderItem.empty() : new FilteredImageItem(title, sortOrder, mediaUri, relativePath);
            }
        } catch (Exception unused) {
            Log.e("LU_TLAdp", "Folder db entry is wrong");
            this.currentItem = FolderItem.empty();
            fileCount = 0;
        }
        FolderView folderView = this.folderView;
        if (folderView != null) {
            FolderItem folderItem = this.currentItem;
            FolderAdapter folderAdapter = this.folderAdapter;
            ImageSource imageSource = folderAdapter.imageProvider;
            // The child views are looked up once and cached on the FolderView, so later binds of a
            // recycled view skip findViewById.
            if (folderView.nameView == null) {
                folderView.nameView = folderView.findViewById(R.id.name);
            }
            if (folderView.countView == null) {
                folderView.countView = folderView.findViewById(R.id.counter);
            }
            if (folderView.imageList == null) {
                folderView.imageList = folderView.findViewById(R.id.folder_images);
            }
            if (folderView.checkFrame == null) {
                folderView.checkFrame = folderView.findViewById(R.id.folder_check);
            }
            FolderImageListView folderImageListView = folderView.imageList;
            if (folderImageListView != null) {
                int rowHeight = folderAdapter.rowHeight;
                // The strip's cell size and minimum height both come from the adapter's row
                // height.
                folderImageListView.cellSize = rowHeight;
                int type = folderItem.type;
                // The image source is shared by all rows, so each bind re-points its content URI
                // at the provider for this row's kind. Type 0 uses ImageProvider, 1
                // TreeImageProvider and 2 FilteredImageProvider; any other type gets a null URI.
                if (imageSource.provider != null) {
                    if (type == 0) {
                        imageSource.contentUri = ImageProvider.contentUri;
                    } else if (type == 1) {
                        imageSource.contentUri = TreeImageProvider.contentUri;
                    } else if (type != 2) {
                        imageSource.contentUri = null;
                    } else {
                        imageSource.contentUri = FilteredImageProvider.contentUri;
                    }
                    imageSource.providerType = type;
                }
                // The request is created after the URI switch so it carries this row's provider
                // URI, which the load request then copies.
                ImageRequest request = imageSource.createRequest();
                folderImageListView.imageRequest = request;
                folderImageListView.loadRequest = new FolderLoadRequest(request.uri, folderItem, folderImageListView.row, folderImageListView.appContext);
                folderImageListView.setMinimumHeight(rowHeight);
                // Loads start only while the strip is attached. Otherwise only the requests are
                // stored.
                if (folderImageListView.attached && folderImageListView.imageRequest != null) {
                    folderImageListView.bitmaps.clear();
                    FolderListLoadTask folderListLoadTask = new FolderListLoadTask(folderImageListView, folderImageListView, folderImageListView.imageRequest);
                    // The task is set on the view before it is queued, because getBoundView only
                    // returns the view while the view's getTask returns this task. A later bind
                    // therefore supersedes this task.
                    folderImageListView.setTask(folderListLoadTask);
                    folderImageListView.imageRequest.requestQueue.queue.offer(folderListLoadTask);
                }
            }
            // Text is set only when both the counter and the name view exist.
            if (folderView.countView != null) {
                TextView textView = folderView.nameView;
                if (textView != null) {
                    textView.setText((String) folderItem.title);
                    TextView countView = folderView.countView;
                    // The count is shown in brackets, so 12 files displays "(12)" and a failed
                    // bind displays "(0)".
                    String format = String.format("(%d)", Integer.valueOf(fileCount));
                    countView.setText(format);
                }
            }
        }
    }
}
