package app.gif.decode;

import app.callback.Callback;

import java.io.IOException;

/**
 * Tracks the window of decoded frames [windowStart, windowEnd] around the
 * cursor. The window wraps when {@code windowStart > windowEnd}.
 */
public final class FrameWindow {
    /** Step that fills the window; replaced by the mode-1 step in {@link #markScheduled()}. */
    public FrameStep task;
    public final Callback callback;
    public final FrameDecoder decoder;
    public final FrameQueue table;
    /** Frame number the window should reach. */
    public int cursor;
    /** Most frames the window may hold. */
    public int frameLimit;
    /** Set once the stream has been read completely and the mode-1 step is in place. */
    public boolean scheduled;

    /** Frames added at most when the cursor sits right after the window. */
    public int stepFrames;

    /** Set whenever a range request is sent to the handler. */
    public boolean dirty;

    /** First frame number of the window; 0 together with {@link #windowEnd} while empty. */
    public int windowStart;
    /** Last frame number of the window. */
    public int windowEnd;

    public int decodable;
    public int viewState;
    /** Frames known so far; fixed once the stream has been read completely. */
    public int totalFrames;

    public FrameWindow(Callback handler, FrameDecoder decoder, FrameQueue table) {
        callback = handler;
        this.decoder = decoder;
        this.table = table;
        // frameLimit and stepFrames start at 1, so at first the window holds one frame.
        this.frameLimit = 1;
        this.stepFrames = 1;
        this.windowStart = 0;
        this.windowEnd = 0;
        this.cursor = 0;
        this.viewState = 1;
        this.scheduled = false;
        this.totalFrames = 0;
        this.dirty = false;
        this.decodable = 1;
        this.task = new FrameStep(this, 0);
    }

    /** Number of frames in the window, counting across the wrap. */
    public static int windowLength(FrameWindow window) {
        int total = window.totalFrames;
        int start = window.windowStart;
        int end = window.windowEnd;
        // Example: total 20, window 18..3 gives (20 - 18) + 3 + 1 = 6 frames (18, 19, 20, 1, 2,
        // 3).
        return (start == 0 && end == 0) ? 0 :
                start <= end ? (end - start) + 1 : (total - start) + end + 1;
    }

    /**
     * Extend the window to the cursor when it sits right before or after it,
     * or start a new window at the cursor when it is empty. Otherwise a range
     * request is sent to the handler.
     *
     * <p>Returns {@code true} when frames were decoded into the window.
     */
    public static boolean fillWindow(FrameWindow window) throws IOException {
        int start = window.windowStart;
        int end = window.windowEnd;
        int cursor = window.cursor;
        int total = window.totalFrames;
        // An empty window starts with the cursor frame alone.
        if (start == 0 && end == 0) {
            window.decoder.seekTo(cursor, 1);
            window.windowStart = window.windowEnd = cursor;
            return true;
        }
        // The window is extended backwards only if the gap fits in frameLimit and cursor..end does
        // too; otherwise a range request is sent.
        if (cursor < start) {
            int gap = start - cursor;
            int frameLimit = window.frameLimit;
            if (gap > frameLimit) {
                window.sendProgress(start, end - start + 1);
            } else {
                int span = end - cursor + 1;
                if (span > frameLimit) {
                    window.sendProgress(cursor + frameLimit, span - frameLimit);
                } else {
                    window.decoder.seekTo(cursor, gap);
                    window.windowStart = cursor;
                    return true;
                }
            }
        } else if (end < cursor) {
            // count never runs past the last known frame.
            int count = Math.min(total - cursor + 1, window.stepFrames);

            // A cursor more than one frame past the end is not contiguous, so a range request is
            // sent instead.
            if (cursor - end > 1) {
                window.sendProgress(start, end - start + 1);
            } else {
                // newEnd is one past the new last frame. Example: window 5..9, cursor 10, stepFrames
                // 3 gives newEnd 13 and span 8, so frames 10..12 are decoded and windowEnd becomes
                // 12.
                int newEnd = cursor + count;
                int span = newEnd - start;
                int frameLimit = window.frameLimit;
                if (span > frameLimit) {
                    window.sendProgress(start, span - frameLimit);
                } else {
                    window.decoder.seekTo(cursor, count);
                    window.windowEnd = newEnd - 1;
                    return true;
                }
            }
        }
        return false;
    }

    /** Send a range request to the handler and mark the window dirty. */
    public final void sendProgress(int start, int count) {
        // dirty is set even when no handler receives the message.
        this.dirty = true;
        Callback callback = this.callback;
        if (callback.handler != null) {
            callback.handler.obtainMessage(1, start, count).sendToTarget();
        }
    }

    /**
     * Once the decoder reports that the stream has been read completely,
     * fix {@link #totalFrames} and switch to the mode-1 step (only once).
     */
    public final void markScheduled() {
        // The switch to the mode-1 step happens at most once, and totalFrames is fixed at the
        // frameCount of that moment.
        if (!this.scheduled) {
            FrameDecoder frameDecoder = this.decoder;
            if (frameDecoder.parseComplete) {
                this.scheduled = true;
                this.totalFrames = frameDecoder.frameCount;
                this.task = new FrameStep(this, 1);
            }
        }
    }
}
