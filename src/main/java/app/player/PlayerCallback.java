/*
 * FrameHandler that forwards release and handleState to its PlayerController and implements
 * resetTimer directly on that controller's timer.
 */
package app.player;

import android.os.Handler;

public final class PlayerCallback extends FrameHandler {

    public final PlayerController controller;

    public PlayerCallback(Handler handler, PlayerController manager) {
        super(handler);
        this.controller = manager;
    }

    // Implementation of FrameHandler method
    @Override
    public final void release() { controller.release(); }

    @Override
    public final void handleState(PlaybackInfo frame) { controller.handleState(frame); }

    @Override
    public final void resetTimer() {
        // Cancels the pending tick and clears the drawn frame and payload as release does, but
        // leaves the timer unreleased so a later handleState can load new state.
        PlaybackTimer timer = controller.timer;
        timer.controller.messenger.removeMessages(513);
        timer.committedIndex = 0;
        timer.pendingStart = false;
        timer.pendingItem = null;
    }
}
