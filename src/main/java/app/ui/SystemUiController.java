package app.ui;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.galtezo.AppSettings;

import binding.ColumnBinder;

public final class SystemUiController implements UiStateListener {

    public View view;

    public boolean attached;

    public boolean fullscreen;

    public ColumnBinder callback;

    public boolean listenerAttached;

    @Override
    public void onEnter() {
    }

    @Override
    public void setState(AppSettings app_settings) {
        boolean immersive = app_settings.immersiveMode;
        boolean final_immersive;
        // Only a change of immersive mode reapplies the system UI flags.
        if (immersive != fullscreen) {
            final_immersive = true;
        } else {
            final_immersive = false;
        }

        this.fullscreen = immersive;
        // listenerAttached keeps the listener from being set twice; nothing is installed until a
        // view exists.
        if (immersive && !listenerAttached) {
            View v = this.view;
            if (v != null) {
                this.listenerAttached = true;
                SystemUiListener listener = new SystemUiListener(this);
                v.setOnSystemUiVisibilityChangeListener(listener);
            }
        }

        if (final_immersive) {
            boolean show_ui = app_settings.showUi;
            setFullscreen(show_ui);
        }
    }

    @Override
    public void reset() {
        this.attached = false;
        this.listenerAttached = false;
    }

    @Override
    public void bind(View view, ActionBar dialog, AppSettings settings, ColumnBinder callback) {
        this.view = view;
        this.attached = true;
        this.callback = callback;
        boolean immersive = settings.immersiveMode;
        // fullscreen must be set before setFullscreen, which reads it.
        this.fullscreen = immersive;
        boolean show_ui = settings.showUi;
        setFullscreen(show_ui);

        if (fullscreen && !listenerAttached) {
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
     * Does nothing unless attached and a view is set. Outside fullscreen both modes write 1536. In
     * fullscreen, 3590 is 3584 plus bits 2 and 4, and bit 2 is the one SystemUiListener tests.
     */
    @Override
    public final void setFullscreen(boolean mode) {
        if (attached) {
            if (mode) {
                View v = this.view;
                if (v != null) {
                    if (fullscreen) {
                        // Writes only when the current value differs.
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
                    if (fullscreen) {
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
