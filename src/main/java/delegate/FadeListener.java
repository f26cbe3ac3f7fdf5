/*
 * Runs when an action mode's fade-out ends. It hides the mode's bar, closes its popup or
 * re-requests insets on the bar's parent, then drops the animator and asks the content root to
 * take its insets again.
 */
package delegate;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.imagelist.PreviewManager;

/**
 * Ends an action mode's fade-out: hides the mode's bar, closes its popup and lets the content
 * take the space back.
 */
public final class FadeListener extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final PreviewManager wrapper;

    public FadeListener(int kind, PreviewManager wrapper) {
        this.kind = kind;
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationEnd(View view) {
        // wrapper.secondary must be a CompatDelegate, or the cast throws ClassCastException.
        CompatDelegate delegate = (CompatDelegate) wrapper.secondary;
        delegate.actionModeView.setVisibility(View.GONE);
        // With a popup, dismissing it is enough; with an inline bar, its parent must lay out again
        // without it.
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        } else if (delegate.actionModeView.getParent() instanceof View) {
            ViewCompat.requestApplyInsets((View) delegate.actionModeView.getParent());
        }
        // Detaching the listener and clearing the field lets a later fade start with a new
        // animator.
        delegate.fadeAnimator.setListener(null);
        delegate.fadeAnimator = null;
        ViewCompat.requestApplyInsets(delegate.contentRoot);
    }
}
