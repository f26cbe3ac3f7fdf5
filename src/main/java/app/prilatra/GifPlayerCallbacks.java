/*
 * Toggles the host activity's show-UI flag on a tap when the GIF session is in primary mode; the
 * other frame hooks do nothing and canDraw reports false. It reaches the activity through the
 * fragment's frame updater, whose fragment link syncGifState sets and demotion clears.
 */
package app.prilatra;

import android.graphics.Canvas;

import app.gesture.FrameCallbacks;
import app.ui.UiStateListener;

import com.mirilix.galtezo01.activities.GalteZoActivity;

import java.util.ArrayList;
import java.util.Iterator;

import uistate.ListState;

public final class GifPlayerCallbacks implements FrameCallbacks {

    public final GifViewFragment fragment;

    public GifPlayerCallbacks(GifViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void togglePlayback() {
        // Each link is checked in turn. Missing settings, a session not in primary mode, an unset
        // updater fragment, an activity that is not ready or no render host all make the toggle do
        // nothing.
        GifViewFragment gifFragment = fragment;
        GalteZoParams settings = gifFragment.controller.settings;
        if (settings != null && settings.primaryMode) {
            GalteZoFragment animFragment = gifFragment.gifState.fragment;
            if (animFragment != null && animFragment.activityReady) {
                RenderListener renderListener = animFragment.host2;
                if (renderListener != null) {
                    // The render host is cast to GalteZoActivity, so it must be that activity for
                    // listState to be reached.
                    GalteZoActivity view = (GalteZoActivity) renderListener;
                    ListState listState = view.listState;
                    // Flips the show-UI state and stores the new value, then passes that same value to
                    // every listener, so all of them agree with listState.
                    boolean showUi = listState.savedShowUi ^ true;
                    listState.savedShowUi = showUi;
                    ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) listState.listeners;
                    Iterator<UiStateListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setShowUi(showUi);
                    }
                }
            }
        }
    }

    @Override
    public final void onDrawFrame(Canvas canvas, int width, int height, float scaleX, float scaleY, float currentFrame, float totalFrames) {
    }

    @Override
    public final void onFrameChanged(int index) {
    }

    @Override
    public final boolean canDraw() {
        return false;
    }

    @Override
    public final void onVisibilityChanged(boolean showing) {
    }
}
