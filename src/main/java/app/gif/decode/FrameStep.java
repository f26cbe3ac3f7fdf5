/*
 * Fills the decoded-frame window of a FrameWindow around its cursor by asking the FrameDecoder to
 * decode frame ranges, and stops whenever the FrameQueue reports full. Mode 0 is used while frames
 * are still being parsed: it makes sure the cursor is in or next to the window, grows the window
 * over frames already parsed, then parses more frames and passes the new counts to the owner and
 * the FrameTable. The other mode treats totalFrames as final and grows the window forward,
 * wrapping from the last frame to frame 1. Where the window cannot be moved or extended this way,
 * a range request goes out through FrameWindow.sendProgress instead.
 */
package app.gif.decode;

import gif.decoder.GifDecoder;
import snapshot.FrameTable;

import java.io.IOException;

/**
 * Work step that fills the frame window of a {@link FrameWindow}.
 * Mode 0 is used while the stream is still being read, any other mode
 * once all frames are known.
 */
public final class FrameStep {
    public final int mode;
    public final FrameWindow window;

    public FrameStep(FrameWindow window, int mode) {
        this.mode = mode;
        this.window = window;
    }

    public final void execute() throws IOException {
        switch (mode) {
            case 0: {
                FrameWindow window = this.window;
                int cursor = window.cursor;
                // Frame numbers start at 1, so a cursor of 0 or above totalFrames lies outside any
                // window.
                boolean cursorValid = 1 <= cursor && cursor <= window.totalFrames;
                int start = window.windowStart;
                int end = window.windowEnd;
                boolean wrapped = start > end;
                // By operator precedence the work goes on when the cursor is inside a non-empty
                // window, or the window wraps, or fillWindow managed to decode frames into it.
                // When fillWindow sends a range request instead and returns false, the step ends
                // here.
                if ((start != 0 || end != 0)
                        && (wrapped ? cursorValid && (start <= cursor || cursor <= end) : start <= cursor && cursor <= end)
                        || wrapped || FrameWindow.fillWindow(window)) {
                    FrameQueue table = window.table;
                    if (!table.isFull()) {
                        int cursorNow = window.cursor;
                        int startCursor = window.windowStart;
                        int endCursor = window.windowEnd;
                        // Counts frames in a non-wrapped window, for example 3..6 gives 4.
                        int rowCount = endCursor - startCursor + 1;
                        int totalFrames = window.totalFrames;
                        int maxTableCount = window.frameLimit;
                        FrameDecoder frameDecoder = window.decoder;

                        // Grow the window towards the frames already known.
                        if (rowCount < maxTableCount && endCursor < totalFrames) {
                            // Example: frameLimit 8, window 3..6, totalFrames 10 gives limit
                            // min(4, 4) = 4, so frames 7..10 are decoded and windowEnd becomes 10.
                            int limit = Math.min(maxTableCount - rowCount, totalFrames - endCursor);
                            endCursor++;
                            frameDecoder.seekTo(endCursor, limit);
                            endCursor = window.windowEnd + limit;
                            window.windowEnd = endCursor;
                            rowCount = endCursor - startCursor + 1;
                            if (table.isFull()) {
                                return;
                            }
                        }

                        // A cursor past the window start sends a range request for frames
                        // startCursor..cursorNow-1, and no frames are parsed in this pass.
                        if (startCursor < cursorNow) {
                            window.sendProgress(startCursor, cursorNow - startCursor);
                        } else {
                            int frameLimit = window.frameLimit;
                            // Parsing goes on only while the window has room and already reaches
                            // the last known frame, so new frames extend it directly.
                            if (rowCount < frameLimit && endCursor == window.totalFrames) {
                                // Half the window, capped by the free rows and at least 1.
                                // Example: frameLimit 10, rowCount 6 gives min(4, 3) = 3.
                                int additionalRows = Math.max(Math.min(frameLimit - rowCount, rowCount / 2), 1);
                                int framesStart = endCursor + 1;
                                int frameCount = frameDecoder.frameCount;
                                GifDecoder gif = frameDecoder.decoder;
                                FrameTable frames = frameDecoder.frameTable;

                                // Bring the decoder up to the last known frame without drawing.
                                if (frameDecoder.lastFrame != frameCount) {
                                    // Replay starts at the stored key frame of the last known
                                    // frame, or just after lastFrame when that is later. Example:
                                    // frameCount 12, key frame 8, lastFrame 10 gives keyFrame 11
                                    // and skip 2, so frames 11 and 12 are replayed.
                                    int keyFrame = frames.entries.get(frameCount).prevFrame;
                                    int lastFrame = frameDecoder.lastFrame;
                                    if (keyFrame <= lastFrame) {
                                        keyFrame = lastFrame + 1;
                                    }
                                    int skip = frameCount - keyFrame + 1;
                                    frameDecoder.drawEnabled = false;
                                    gif.renderRange(keyFrame, skip);
                                    frameDecoder.drawEnabled = true;
                                }

                                // Frames the decoder reports beyond the window end. Example:
                                // getFrameCount 14 and framesStart 13 give total 2, so frames
                                // 13..14 are decoded and drawn.
                                int total = gif.getFrameCount() - framesStart + 1;
                                if (total >= 1) {
                                    gif.renderRange(framesStart, total);
                                }
                                // diff is the number of rows still wanted after the known frames,
                                // and that many more are read from the stream.
                                int diff = additionalRows - total;
                                if (diff > 0) {
                                    int readBefore = gif.frameCount;
                                    gif.readFrame(diff, true, true);
                                    // loaded is how many frames that read actually added, and it
                                    // can be 0 at the end of the stream.
                                    int loaded = gif.frameCount - readBefore;
                                    int count = frameDecoder.frameCount = gif.getFrameCount();
                                    boolean more = gif.stopped;
                                    frameDecoder.parseComplete = more;
                                    // The owner hears only when frames were loaded or parsing is
                                    // complete; the table is marked dirty only when frames were loaded.
                                    if (loaded != 0 || more) {
                                        frameDecoder.owner.onFrameCount(count, more);
                                        if (loaded != 0) {
                                            frames.addParsedFrames();
                                        }
                                        if (frameDecoder.parseComplete) {
                                            frameDecoder.pendingFrames = frames.pickSnapshotFrames();
                                        }
                                    }
                                }
                                // Both fields move to the new frame count, so the window ends at
                                // the last parsed frame.
                                window.totalFrames = window.windowEnd = frameDecoder.frameCount;
                                if (table.isFull()) {
                                    return;
                                }
                            }

                            // Keep reading new frames, 20 at a time.
                            do {
                                // Reads go 20 frames per pass until parseComplete is set or the
                                // queue is full. Unlike the block above, the owner is told after
                                // every pass.
                                if (!frameDecoder.parseComplete) {
                                    int before = frameDecoder.frameCount;
                                    GifDecoder gif = frameDecoder.decoder;
                                    gif.readFrame(20, true, false);
                                    int count = frameDecoder.frameCount = gif.getFrameCount();
                                    boolean more = frameDecoder.parseComplete = gif.stopped;
                                    frameDecoder.owner.onFrameCount(count, more);
                                    int after = frameDecoder.frameCount;
                                    FrameTable frames = frameDecoder.frameTable;
                                    // before and after are compared so that the table only takes
                                    // in parsed frames when the count changed.
                                    if (before != after) {
                                        frames.addParsedFrames();
                                    }
                                    if (frameDecoder.parseComplete) {
                                        frameDecoder.pendingFrames = frames.pickSnapshotFrames();
                                    }
                                }
                                // totalFrames follows frameCount even in a pass that skipped the
                                // read.
                                window.totalFrames = frameDecoder.frameCount;
                            } while (!frameDecoder.parseComplete && !table.isFull());
                        }
                    }
                }
                return;
            }

            /*
             * All frames are known: the window may wrap around from the last
             * frame to frame 1.
             */
            default: {
                FrameWindow window = this.window;
                int cursor = window.cursor;
                int totalFrames = window.totalFrames;
                boolean moved = false;
                boolean cursorValid = 1 <= cursor && cursor <= totalFrames;
                int start = window.windowStart;
                int end = window.windowEnd;
                boolean wrapped = start > end;
                FrameQueue table = window.table;
                FrameDecoder frameDecoder = window.decoder;

                // Cursor outside the window: move the window first.
                if (start == 0 && end == 0
                        || (wrapped ? !cursorValid || start > cursor && cursor > end : start > cursor || cursor > end)) {
                    if (wrapped) {
                        // ahead + 1 is the count of frames from the cursor to the last one.
                        // Example: total 20, window 15..3, cursor 10, frameLimit 16 gives needed 3 +
                        // 10 + 1 = 14, so frames 10..14 are decoded and windowStart becomes 10.
                        int ahead = totalFrames - cursor;
                        int frameLimit = window.frameLimit;
                        if (ahead + 1 > frameLimit) {
                            // When the frames from the cursor to the last one do not fit by
                            // themselves, the request covers the wrapped head 1..end.
                            window.sendProgress(1, end);
                        } else {
                            int needed = end + ahead + 1;
                            if (needed > frameLimit) {
                                // Example: total 20, window 15..5, cursor 10, frameLimit 12 gives
                                // ahead 10 and needed 16, so the request starts at frame 2 with
                                // count 4, which covers frames 2..5.
                                window.sendProgress(frameLimit - ahead, needed - frameLimit);
                            } else {
                                frameDecoder.seekTo(cursor, start - cursor);
                                window.windowStart = cursor;
                                moved = true;
                            }
                        }
                    } else {
                        // A plain window is moved or extended exactly as in mode 0.
                        moved = FrameWindow.fillWindow(window);
                    }
                    if (!moved || table.isFull()) {
                        return;
                    }
                }

                int total = window.totalFrames;
                // The window never holds more than frameLimit or more than the frame count.
                int limit = Math.min(window.frameLimit, total);
                do {
                    // missing is how many more frames the window may still take.
                    int missing = limit - FrameWindow.windowLength(window);
                    if (missing <= 0) {
                        // With fewer slots than frames, a full window whose start is not the
                        // cursor asks for the frames before the cursor.
                        if (limit < total) {
                            int cursorNow = window.cursor;
                            int totalNow = window.totalFrames;
                            int startNow = window.windowStart;
                            int endNow = window.windowEnd;
                            if (startNow != cursorNow) {
                                if (startNow <= endNow || startNow < cursorNow) {
                                    window.sendProgress(startNow, cursorNow - startNow);
                                    break;
                                }
                                // Here the window wraps and the cursor sits in its head part, so
                                // the request covers start..totalNow, the frames from the window
                                // start to the last frame.
                                window.sendProgress(startNow, totalNow - startNow + 1);
                            }
                        }
                        break;
                    }

                    int totalNow = window.totalFrames;
                    int startNow = window.windowStart;
                    int endNow = window.windowEnd;
                    if (startNow <= endNow) {
                        if (endNow == totalNow) {
                            // at the last frame: wrap around to frame 1
                            if (startNow != 1) {
                                // After the decrement, startNow is the number of frames before the
                                // window. Example: total 20, window 10..20, missing 5 gives 9 > 5,
                                // so frames 1..5 are decoded and the window becomes 10..5.
                                if (--startNow > missing) {
                                    frameDecoder.seekTo(1, missing);
                                    window.windowEnd = missing;
                                    continue;
                                }
                                // All frames before the window fit, so the window becomes
                                // 1..totalNow, which covers every frame.
                                frameDecoder.seekTo(1, startNow);
                                window.windowStart = 1;
                            }
                            continue;
                        }
                        // tail is the number of frames after windowEnd. When they are fewer than
                        // missing, all of them are decoded and windowEnd is set to totalNow below,
                        // so the next pass wraps to frame 1.
                        int tail = totalNow - endNow;
                        endNow++;
                        if (tail >= missing) {
                            frameDecoder.seekTo(endNow, missing);
                            window.windowEnd += missing;
                            continue;
                        }
                        frameDecoder.seekTo(endNow, tail);
                    } else {
                        // gap is the number of frames between windowEnd and windowStart. Example:
                        // total 20, window 15..3, missing 3 gives gap 11, so frames 4..6 are
                        // decoded and windowEnd becomes 6.
                        int gap = startNow - endNow - 1;
                        endNow++;
                        if (gap > missing) {
                            frameDecoder.seekTo(endNow, missing);
                            window.windowEnd += missing;
                            continue;
                        }
                        // Filling the whole gap leaves every frame in the window, so it is reset
                        // to the plain range 1..totalNow.
                        frameDecoder.seekTo(endNow, gap);
                        window.windowStart = 1;
                    }
                    window.windowEnd = totalNow;
                } while (!table.isFull());
                return;
            }
        }
    }
}
