/*
 * Watches system UI visibility changes for one SystemUiController. When the navigation bar is no
 * longer hidden, it marks show-UI as saved on the ListState reached through the controller's
 * callback. It then calls onEnter on each listener of that state, which shows the action bar
 * again.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import uistate.ListState;

/**
 * Reacts only while the controller is attached and in immersive mode.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    public final SystemUiController host;

    public SystemUiListener(SystemUiController controller) {
        super();
        this.host = controller;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        SystemUiController controller = this.host;
        if (controller.attached && controller.immersiveMode) {
            int navigationHidden = visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // Zero means the hide-navigation bit is clear, so the system bars have come back.
            if (navigationHidden == 0) {
                ListState state = (ListState) controller.callback.owner;
                state.savedShowUi = true;
                ArrayList listeners = (ArrayList) state.listeners;
                for (Object listener : listeners) {
                    UiStateListener uiState = (UiStateListener) listener;
                    uiState.onEnter();
                }
            }
        }
    }
}
