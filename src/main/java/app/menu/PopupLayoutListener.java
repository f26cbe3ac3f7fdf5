package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the anchor's layout while the popup shows: a gone or hidden anchor dismisses the popup,
 * otherwise the popup is shown again at the anchor's new place.
 */
public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StandardMenuPopup popup;

    public PopupLayoutListener(StandardMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.popup.isShowing() && !this.popup.popup.isModal()) {
            View anchor = this.popup.shownAnchorView;
            if (anchor == null || !anchor.isShown()) {
                this.popup.dismiss();
            } else {
                this.popup.popup.show();
            }
        }
    }
}
