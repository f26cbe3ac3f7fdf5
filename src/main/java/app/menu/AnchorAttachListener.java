/*
 * When the popup's anchor leaves its window, unhooks the popup's global layout listener from the
 * tree observer and then unregisters itself, so it acts once per registration.
 */
package app.menu;

import android.view.View;

/**
 * Removes the popup's layout listener when its anchor leaves the window, then removes itself.
 */
public final class AnchorAttachListener implements View.OnAttachStateChangeListener {
    public final StandardMenuPopup popup;

    public AnchorAttachListener(StandardMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        if (this.popup.treeObserver != null) {
            // A tree observer that is no longer alive refuses removals, so the detaching view's
            // current observer is fetched first.
            if (!this.popup.treeObserver.isAlive()) {
                this.popup.treeObserver = view.getViewTreeObserver();
            }
            this.popup.treeObserver.removeGlobalOnLayoutListener(this.popup.layoutListener);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
