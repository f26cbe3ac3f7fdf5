/*
 * Loads one thumbnail for the first pending entry and then hands the rest of the list back, one
 * entry per task. call decodes the image at the requested size. apply appends the result to the
 * view's bitmaps, relays out the strip, drops the first entry and calls fillBitmaps with the
 * remaining entries.
 */
package app.picklist;

import android.graphics.Bitmap;
import android.net.Uri;

import com.mirilix.piclist.folder_list.FolderImageListView;

import widget.ImageRequest;

import java.util.LinkedList;

public final class ThumbnailLoadTask extends ViewBoundTask {
    public final int size;
    public final ImageRequest imageRequest;
    /**
     * This list is shared with the view's fill loop. apply removes its head, so it must hold at
     * least one entry when the task runs.
     */
    public final LinkedList pendingItems;
    public Bitmap thumbnail;

    public ThumbnailLoadTask(FolderImageListView folderImageListView, LinkedList linkedList, int size, ImageRequest imageRequest) {
        super(folderImageListView);
        this.pendingItems = linkedList;
        this.size = size;
        this.imageRequest = imageRequest;
    }

    @Override // imaging.Task
    public final void apply() {
        FolderImageListView boundView = getBoundView();
        if (boundView == null) {
            return;
        }
        // As in the folder load task, the view forgets this task before using the result.
        boundView.taskRef = null;
        // When size was 0, call loaded nothing, so the null thumbnail is appended here.
        boundView.bitmaps.add(this.thumbnail);
        boundView.requestLayout();
        boundView.invalidate();
        LinkedList linkedList = this.pendingItems;
        // The head is removed only after its bitmap is added, so the next fillBitmaps call starts
        // at the next entry.
        linkedList.removeFirst();
        boundView.fillBitmaps(linkedList, this.imageRequest);
    }

    @Override // imaging.Task
    public final void call() {
        if (getBoundView() == null) {
            return;
        }
        int size = this.size;
        if (size != 0) {
            Uri uri = ((ImageEntry) this.pendingItems.getFirst()).uri;
            this.thumbnail = this.imageRequest.loadThumbnail(uri, ((ImageEntry) this.pendingItems.getFirst()).id, size);
        }
    }
}
