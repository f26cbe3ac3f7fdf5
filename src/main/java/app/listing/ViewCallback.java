package app.listing;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imagegrid.BaseImageGridFragment;
import app.picklist.PicListDirsFragment;

/**
 * Scrolling the folder list (kind 1) keeps the pull gesture to the top of the list and records the
 * first visible row for the next restore; the image grid (kind 2) records its first visible cell.
 */
public final class ViewCallback extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public ViewCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 2) {
            ((BaseImageGridFragment) owner).savedPosition = Math.max(0, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            return;
        }
        PicListDirsFragment fragment = (PicListDirsFragment) owner;
        if (fragment.swipeRefresh != null) {
            fragment.updateSwipeEnabled(recyclerView);
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            fragment.savedPosition = Math.max(0, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }
}
