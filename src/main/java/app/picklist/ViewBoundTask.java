package app.picklist;

import com.mirilix.piclist.folder_list.FolderImageListView;

import imaging.Task;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a pending task does not keep a discarded view alive.
 */
public abstract class ViewBoundTask implements Task {
    public final WeakReference viewRef;

    public ViewBoundTask(FolderImageListView folderImageListView) {
        this.viewRef = new WeakReference(folderImageListView);
    }

    // Returns the view only while this task is still the one bound to it.
    public final FolderImageListView getBoundView() {
        FolderImageListView folderImageListView = (FolderImageListView) this.viewRef.get();
        return (folderImageListView == null || folderImageListView.getTask() != this) ? null : folderImageListView;
    }
}
