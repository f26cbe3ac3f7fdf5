/*
 * Small callback that resets one flag on the folder list fragment, chosen by the action code
 * passed in.
 */
package app.picklist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshRunnable implements Runnable {
    public final int action;
    public final PicListDirsFragment owner;

    public RefreshRunnable(PicListDirsFragment picListDirsFragment, int action) {
        this.action = action;
        this.owner = picListDirsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 ends a refresh: it clears refreshRequested and hides the swipe spinner if it is
        // showing. Any other code clears permissionRequested.
        switch (this.action) {
            case 0:
                PicListDirsFragment picListDirsFragment = this.owner;
                picListDirsFragment.refreshRequested = false;
                SwipeRefreshLayout swipeRefreshLayout = picListDirsFragment.swipeRefresh;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            default:
                PicListDirsFragment fragment = this.owner;
                if (fragment.permissionRequested) {
                    fragment.permissionRequested = false;
                    return;
                }
                return;
        }
    }
}
