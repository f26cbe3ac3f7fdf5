/*
 * Holds one GIF session, its loader and a zero-sized size binder in a ViewModel, so they outlive
 * configuration changes of the fragment that fetches them. When the ViewModel is cleared, the
 * playback handler is released and the session's link to its fragment is dropped.
 */
package app.prilatra;

import androidx.lifecycle.ViewModel;

import app.gif.GifLoader;
import app.gif.GifPresenter;
import app.gif.GifSession;
import app.player.FrameHandler;

public final class ViewModelHolder extends ViewModel {

    public final GifSession session;
    public final GifLoader loader;
    public final ImageViewBinder sizeHolder;

    public ViewModelHolder() {
        this.session = new GifSession();
        this.loader = new GifLoader(session);
        ImageViewBinder binder = new ImageViewBinder();
        binder.width = 0;
        binder.height = 0;
        binder.autoSize = false;
        this.sizeHolder = binder;
    }

    @Override
    protected final void onCleared() {
        GifSession viewModel = this.session;
        GifPresenter adapter = viewModel.presenter;
        // The handler is released only while the presenter is not released, but pendingRender and
        // the handler reference are cleared in every case.
        if (!adapter.released) {
            FrameHandler playbackService = adapter.handler;
            if (playbackService != null) {
                playbackService.release();
            }
        }
        adapter.pendingRender = false;
        adapter.handler = null;
        viewModel.host.fragment = null;
    }
}
