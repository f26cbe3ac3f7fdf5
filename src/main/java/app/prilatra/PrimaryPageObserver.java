/*
 * Watches the shared primaryHash that each fragment posts in onResume, and demotes this fragment
 * when another session's hash arrives. Its loader moves to state 3. If that loader was restored,
 * the session also leaves primary mode, the host fragment's frame updater and size-cache waiter
 * are unlinked, and the presenter switches to frame index 3.
 */
package app.prilatra;

import androidx.lifecycle.Observer;

import app.gif.GifLoader;
import app.gif.GifPresenter;
import app.gif.GifSession;

/**
 * Reacts to values posted through primaryHash. Any hash other than the session hash given at
 * construction parks this fragment's loader in state 3.
 */
public final class PrimaryPageObserver implements Observer {

    public final GifViewFragment fragment;
    public final int sessionHash;

    public PrimaryPageObserver(GifViewFragment fragment, int sessionHash) {
        this.fragment = fragment;
        this.sessionHash = sessionHash;
    }

    @Override
    public final void onChanged(Object object) {
        GifViewFragment owner = fragment;
        Integer num = (Integer) object;
        owner.getClass();
        // A null value, this session's own hash or a missing loader changes nothing. A loader
        // already in state 3 is skipped too, so repeated posts do no further work.
        if (num != null && num.intValue() != sessionHash && owner.loadState != null) {
            GifLoader state = owner.loadState;
            if (state.loadState != 3) {
                boolean restore = state.restored;
                state.loadState = 3;
                if (restore) {
                    GifSession controller = state.session;
                    controller.settings.primaryMode = false;
                    GifViewFragment fragment2 = (GifViewFragment) controller.host.fragment;
                    if (fragment2 != null) {
                        fragment2.gifState.fragment = null;
                        fragment2.sizeCache.updater = null;
                    }
                    GifPresenter presenter = controller.presenter;
                    if (presenter.frameIndex != 3) {
                        presenter.frameIndex = 3;
                        presenter.state.dirty = true;
                        presenter.requestRender();
                    }
                }
            }
        }
    }
}
