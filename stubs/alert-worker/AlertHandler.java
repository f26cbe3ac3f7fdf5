/*
 * Stand-in for app/alert/AlertHandler.java until the viewer issue brings that file (and the player
 * and session it needs) into the build: only its kind 2, the decode thread's own handler, which
 * hands worker messages 0-3 to DecodeThread as AlertHandler.java:373-412 does. It sits outside
 * stubs/app/alert so that the pom's include names it apart from the real file; delete it and its
 * <include> once the real one compiles.
 */
package app.alert;

import android.os.Handler;
import android.os.Message;

import app.gif.decode.DecodeThread;
import app.gif.decode.FrameWindow;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class AlertHandler extends Handler {
    private final WeakReference<DecodeThread> worker;

    public AlertHandler(DecodeThread worker) {
        this.worker = new WeakReference<>(worker);
    }

    @Override
    public void handleMessage(Message msg) {
        DecodeThread thread = worker.get();
        if (thread == null) return;
        FrameWindow window = thread.controller;
        try {
            if (msg.what == 0) DecodeThread.handleDecodeMessage(msg, window);
            else if (msg.what == 2) DecodeThread.handleRemoveFrame(msg, window);
            else if (msg.what == 3) DecodeThread.dumpState(window, thread.state, msg.arg1);
            else if (msg.what == 1) {
                window.cursor = msg.arg2;
                window.firstRow = msg.arg1;
                if (!window.dirty && window.passCount == 1) {
                    window.markScheduled();
                    window.task.execute();
                }
            }
        } catch (IOException e) {
            thread.state.release();
            e.printStackTrace();
        }
    }
}
