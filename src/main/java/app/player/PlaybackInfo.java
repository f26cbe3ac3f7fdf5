package app.player;

import app.gif.decode.FrameInfo;

import app.cache.FrameDrawer;

/**
 * Immutable snapshot passed to PlayerController.handleState; isFinal picks the worker path over
 * resuming the timer.
 */
public final class PlaybackInfo {
    public final Object payload;
    public final FrameInfo stateInfo;
    public final FrameDrawer trackSelection;
    public final boolean isFinal;

    public PlaybackInfo(Object payload, FrameInfo state, FrameDrawer selector, boolean isFinal) {
        this.payload = payload;
        this.stateInfo = state;
        this.trackSelection = selector;
        this.isFinal = isFinal;
    }
}
