/*
 * Keeps the view's system UI flags in step with the show-UI and immersive settings. bind stores
 * the view and callback, applies the current show-UI state and, in immersive mode, installs a
 * SystemUiListener on the view. setState makes the same listener check and reapplies show-UI only
 * when immersive mode changed. listenerAttached limits this to one listener until reset clears it
 * together with attached.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.galtezo.AppSettings;

import binding.ColumnBinder;

public final class SystemUiController implements UiStateListener {

    public View view;

    public boolean attached;

    public boolean immersiveMode;

    public ColumnBinder callback;

    /**
     * Stops a second listener being installed on the same view between resets.
     */
    public boolean listenerAttached;

    @Override
    public void onEnter() {
    }

    @Override
    public void setState(AppSettings settings) {
        boolean immersive = settings.immersiveMode;
        boolean immersiveChanged;
        // e.g. immersiveMode false and settings true gives a change, so the flags are reapplied
        // below.
        if (immersive != immersiveMode) {
            immersiveChanged = true;
        } else {
            immersiveChanged = false;
        }

        this.immersiveMode = immersive;
        // Turning immersive mode off leaves an installed listener in place; the listener checks
        // immersiveMode itself.
        if (immersive && !listenerAttached) {
            View v = this.view;
            if (v != null) {
                this.listenerAttached = true;
                SystemUiListener listener = new SystemUiListener(this);
                v.setOnSystemUiVisibilityChangeListener(listener);
            }
        }

        // Equal values leave the view's flags alone.
        if (immersiveChanged) {
            boolean showUi = settings.showUi;
            setShowUi(showUi);
        }
    }

    @Override
    public void reset() {
        // view and callback are kept; only the two flags are cleared.
        this.attached = false;
        this.listenerAttached = false;
    }

    @Override
    public void bind(View view, ActionBar actionBar, AppSettings settings, ColumnBinder callback) {
        this.view = view;
        this.attached = true;
        this.callback = callback;
        boolean immersive = settings.immersiveMode;
        // immersiveMode must be set before setShowUi, which reads it.
        this.immersiveMode = immersive;
        boolean showUi = settings.showUi;
        setShowUi(showUi);

        // Checked after setShowUi, so the listener is installed once the flags are already
        // applied.
        if (immersiveMode && !listenerAttached) {
            View v = this.view;
            if (v != null) {
                this.listenerAttached = true;
                SystemUiListener listener = new SystemUiListener(this);
                v.setOnSystemUiVisibilityChangeListener(listener);
            }
        }
    }

    @Override
    public void setVisibleState(boolean visible) {
    }

    @Override
    public void saveState(AppSettings settings) {
    }

    /**
     * Does nothing unless attached and a view is set. Outside immersive mode both modes write 1536. In
     * immersive mode, 3590 is 3584 plus bits 2 and 4, and bit 2 is the one SystemUiListener tests.
     */
    @Override
    public final void setShowUi(boolean showUi) {
        if (attached) {
            if (showUi) {
                View v = this.view;
                if (v != null) {
                    if (immersiveMode) {
                        // The current flags are read first so an unchanged value is not written
                        // again.
                        if (v.getSystemUiVisibility() != 3584) {
                            v.setSystemUiVisibility(3584);
                        }
                    } else {
                        v.setSystemUiVisibility(1536);
                    }
                }
            } else {
                View v = this.view;
                if (v != null) {
                    if (immersiveMode) {
                        // Same check as above: the value is written only when the flags differ.
                        if (v.getSystemUiVisibility() != 3590) {
                            v.setSystemUiVisibility(3590);
                        }
                    } else {
                        v.setSystemUiVisibility(1536);
                    }
                }
            }
        }
    }
}
