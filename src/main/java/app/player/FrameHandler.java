package app.player;

import android.os.Handler;

/**
 * Wraps one handler in either role: the command side posts to the player's messenger (257 state,
 * 258 reset timer, 259 release), the event side posts to the session's handler (19 frame index,
 * 17/18 play mode). PlayerCallback and PresenterHandler call straight through on their own thread.
 */
public class FrameHandler {

    public final Handler handler;

    public FrameHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleState(PlaybackInfo info) {
        handler.obtainMessage(257, info).sendToTarget();
    }

    public void resetTimer() {
        handler.sendEmptyMessage(258);
    }

    public void release() {
        handler.sendEmptyMessage(259);
    }

    public void onFrame(int frameIndex) {
        handler.obtainMessage(19, frameIndex, 0).sendToTarget();
    }

    public void setActive(boolean active) {
        handler.sendEmptyMessage(active ? 17 : 18);
    }
}
