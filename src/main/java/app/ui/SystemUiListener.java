package app.ui;

import android.view.View;

import java.util.ArrayList;

import uistate.ListState;

/**
 * Reacts only while the controller is attached and in fullscreen mode.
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
        if (controller.attached && controller.fullscreen) {
            int immersive_flag = visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // With bit 2 clear, the UI is marked shown and every listener gets onEnter. A listener
            // that changes the list during this loop makes the ArrayList iterator throw
            // ConcurrentModificationException.
            if (immersive_flag == 0) {
                ListState state = (ListState) controller.callback.owner;
                state.savedShowUi = true;
                ArrayList ui_listeners = (ArrayList) state.listeners;
                for (Object ui_listener_obj : ui_listeners) {
                    UiStateListener ui_state = (UiStateListener) ui_listener_obj;
                    ui_state.onEnter();
                }
            }
        }
    }
}
