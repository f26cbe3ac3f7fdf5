package app.callback;

import android.os.Handler;

import app.cache.BitmapEntryFactory;

/**
 * What the decode thread reports to the player: decoded frames (posted by FrameDecoder with
 * entryFactory) and the frame count. The player nulls handler on release, from its own thread.
 */
public final class Callback {
    public volatile Handler handler;
    public final BitmapEntryFactory entryFactory;

    public Callback(Handler handler, BitmapEntryFactory entryFactory) {
        this.handler = handler;
        this.entryFactory = entryFactory;
    }

    /** Player message 5: arg1 the frames known so far, arg2 1 once parsing is complete. */
    public void onFrameCount(int count, boolean complete) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(5, count, complete ? 1 : 0).sendToTarget();
        }
    }
}
