/*
 * Runs one GIF decode session. prepare creates the messenger and a DecodeThread around a
 * GifDecoder, then starts that thread. handleState takes each PlaybackInfo and loads it into the
 * PlaybackTimer, then either resumes playback or sends a final state to the ImageListUpdater
 * worker. setSelection forwards the wanted view state and frame to that worker, and cachedFrames
 * holds the entries the timer reads for delays and drawing. release stops the worker, the timer,
 * the cache and the messenger looper.
 */
package app.player;

import source.DataSource;

import android.os.Handler;
import android.util.SparseArray;

import app.alert.AlertHandler;

import app.callback.Callback;

import app.gif.decode.DecodeThread;
import app.gif.decode.FrameSource;

import app.cache.BitmapEntryFactory;
import app.cache.CacheEntry;

import java.io.IOException;

import gif.decoder.GifDecoder;

import app.imagelist.ImageListUpdater;

public final class PlayerController {

    public AlertHandler messenger;
    public ImageListUpdater worker;

    public int itemCount = 0;
    public boolean parseComplete = false;

    public DataSource dataSource = null;
    public FrameSource loader;
    public Object token;

    /**
     * CacheEntry objects keyed by the frame index that PlaybackTimer uses.
     */
    public final SparseArray cachedFrames = new SparseArray();

    public final PlaybackTimer timer;

    /**
     * Last state and frame sent to the worker; setSelection compares against them to skip repeats.
     */
    public int requestedFrame;
    public int requestedState;

    public boolean seeking = false;
    public boolean released = false;
    public boolean playing = true;

    public final FrameHandler eventHandler;

    public PlayerController(FrameHandler eventHandler) {
        this.eventHandler = eventHandler;
        timer = new PlaybackTimer(this, eventHandler);
    }

    public final void release() {
        ImageListUpdater updater = worker;
        if (updater != null) {
            // The decoder is marked finished and message 3 is posted before the callback's handler
            // is nulled, since the send goes through that handler; then the worker looper quits.
            DecodeThread decodeThread = (DecodeThread) updater.store;
            decodeThread.state.decoder.finished = true;
            Callback callback = decodeThread.callback;
            callback.handler.sendEmptyMessage(3);
            callback.handler = null;
            ((Handler) updater.state).getLooper().quit();
            worker = null;
        }
        if (timer.pendingItem != null) {
            timer.controller.messenger.removeMessages(513);
            timer.committedIndex = 0;
            timer.pendingStart = false;
            timer.pendingItem = null;
        }
        // Once the timer is marked released, handleState and resume leave its state alone.
        timer.released = true;
        releaseCachedFrames();
        released = true;

        // messenger exists only after prepare(), which sets dataSource first, so this also runs
        // when prepare failed on input.
        if (dataSource != null) {
            messenger.getLooper().quit();
        }
    }

    public final void releaseCachedFrames() {
        SparseArray store = cachedFrames;
        int size = store.size();
        // Walks by position with keyAt because the frame-index keys need not be contiguous.
        for (int i = 0; i < size; i++) {
            ((CacheEntry) store.get(store.keyAt(i))).release();
        }
        store.clear();

        // A collection is requested only when entries were actually released.
        if (size > 0) {
            // clear memory
            System.gc();
        }
    }

    public final boolean prepare(DataSource item, BitmapEntryFactory entryFactory) {
        this.dataSource = item;

        // Passed to the decode Callback, so it is built before the DecodeThread.
        messenger = new AlertHandler(this);

        DecodeThread decodeThread = new DecodeThread(new GifDecoder(), new Callback(messenger, entryFactory));
        FrameSource loader = new FrameSource(decodeThread);
        this.loader = loader;

        try {
            // The input is the token field; on IOException message 4 is sent and no decode thread
            // starts.
            decodeThread.setInput(token);
        }
        catch (IOException e) {
            // io error
            eventHandler.handler.sendEmptyMessage(4);
            return false;
        }

        // Decoding runs on its own thread, started only after the input was accepted.
        new Thread(decodeThread).start();
        return true;
    }

    public final void setSelection(int viewState, int frame, boolean cleanMemory) {
        if (released) {
            return;
        }

        ImageListUpdater updater = worker;
        if (updater == null) {
            return;
        }

        // Two calls with state 4, frame 3 and cleanMemory false send one message; repeating with
        // cleanMemory true sends again.
        boolean sendWork = cleanMemory || requestedState != viewState || requestedFrame != frame;

        requestedState = viewState;
        requestedFrame = frame;
        seeking = cleanMemory;

        // Message what is 1, with arg1 the view state and arg2 the frame.
        if (sendWork) {
            ((Handler) updater.state).obtainMessage(1, viewState, frame).sendToTarget();
        }
    }

    public final void handleState(PlaybackInfo frame) {
        // A frameInfo index of 1 means playing; any other value means stopped.
        boolean playing = frame.frameInfo.index == 1;
        this.playing = playing;

        PlaybackTimer timer = this.timer;
        if (!timer.released) {
            int state = timer.index;
            timer.pendingItem = frame.payload;
            timer.selector = frame.drawer;
            // Zeroing committedIndex makes the next updateIndex redraw with the new drawer, even
            // on the same frame.
            timer.committedIndex = 0;
            timer.pendingStart = false;

            // A fresh timer or a stopped state restarts from frame 1.
            if (state == 0 || !playing) {
                timer.index = 1;
            }
        }

        if (frame.isFinal) {
            // A final stopped state drops every cached frame; requested state 2 with the current
            // frame is then recorded and seeking is set.
            if (!playing) releaseCachedFrames();
            int state = timer.index;
            requestedState = 2;
            requestedFrame = state;
            seeking = true;

            ImageListUpdater updater = worker;
            if (updater != null) {
                Handler handler = (Handler) updater.state;
                // Queued messages 1 and 2 are removed, so the final message 0, carrying frameInfo,
                // is the only one of these types left for the worker.
                handler.removeMessages(2);
                handler.removeMessages(1);
                handler.obtainMessage(0, 2, state, frame.frameInfo).sendToTarget();
            }
        } else {
            // When not final, the current frame is redrawn and ticks are rescheduled if the timer
            // is active.
            timer.resume();
        }
    }
}
