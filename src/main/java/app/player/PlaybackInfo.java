/*
 * Immutable bundle handed to PlayerController.handleState: payload and drawer become the timer's
 * pending item and selector, frameInfo's index decides playing, and isFinal picks the path.
 */
package app.player;

import app.gif.decode.FrameInfo;

import app.cache.FrameDrawer;

public final class PlaybackInfo {
    public final Object payload;
    public final FrameInfo frameInfo;
    public final FrameDrawer drawer;
    public final boolean isFinal;

    public PlaybackInfo(Object payload, FrameInfo state, FrameDrawer selector, boolean isFinal) {
        this.payload = payload;
        this.frameInfo = state;
        this.drawer = selector;
        this.isFinal = isFinal;
    }
}
