package app.gif.decode;

import android.view.View;

/**
 * One name for several holders, told apart by the constructor: a session's page fragment
 * (fragment), a player's decode thread (decodeThread), and the adjustable image view whose
 * picture the gesture listener flings (view).
 */
public final class FrameSource {
    public Object fragment;
    public final DecodeThread decodeThread;
    public final View view;

    public FrameSource() {
        this.decodeThread = null;
        this.view = null;
    }

    public FrameSource(DecodeThread decodeThread) {
        this.decodeThread = decodeThread;
        this.view = null;
    }

    public FrameSource(View view) {
        this.decodeThread = null;
        this.view = view;
    }
}
