package app.player;

import app.gif.decode.FrameInfo;

import app.cache.CacheEvictor;

/**
 * Immutable snapshot passed to PlayerController.handleState; isFinal picks the worker path over
 * resuming the timer.
 */
public final class PlaybackInfo {
    public final Object payload;
    public final FrameInfo frameInfo;
    public final CacheEvictor evictor;
    public final boolean isFinal;

    public PlaybackInfo(Object payload, FrameInfo state, CacheEvictor selector, boolean isFinal) {
        this.payload = payload;
        this.frameInfo = state;
        this.evictor = selector;
        this.isFinal = isFinal;
    }
}
