package snapshot;

import android.util.SparseArray;

import app.gif.decode.FrameDecoder;
import app.gif.decode.FrameDependency;
import gif.decoder.FrameInfo;
import gif.decoder.GifDecoder;
import gif.decoder.ImageDescriptor;

/**
 * Per-frame dependencies for seeking: each parsed frame gets a FrameDependency whose prevFrame
 * is the frame decoding restarts from, and up to snapshotCount frames are chosen to keep a
 * snapshot of the picture they start on.
 */
public final class FrameTable {
    public final GifDecoder gif;
    public final FrameDecoder decoder;
    /** FrameDependency by 1-based frame number. */
    public final SparseArray<FrameDependency> entries = new SparseArray<>();
    /** Last frame number entered. */
    public int maxFrame = 1;
    /**
     * First frame number that addParsedFrames() has yet to enter; 1 after the entries are
     * cleared.
     */
    public int nextFrame = 1;
    /** Most snapshots to keep. */
    public int snapshotCount;

    public FrameTable(GifDecoder gif, FrameDecoder decoder) {
        this.gif = gif;
        this.decoder = decoder;
    }

    /**
     * Enters the frames parsed since the last call. A frame starts afresh when it is the first, when
     * it covers the screen opaquely, or when the frame before it covered the screen and was
     * restored to background (it then starts on that fill); any other frame depends on the start
     * frame of the one before it.
     */
    public void addParsedFrames() {
        int count = gif.frameCount;
        for (int n = nextFrame; n <= count; n++) {
            ImageDescriptor info = gif.frames.get(n - 1).descriptor;
            ImageDescriptor before = n > 1 ? gif.frames.get(n - 2).descriptor : null;
            FrameDependency entry;
            if (before == null || !info.transparent && decoder.coversFullImage(info)) {
                entry = new FrameDependency(n, info.backgroundColor, info.transparencyApplied);
            } else if (before.disposalMethod == 2 && decoder.coversFullImage(before)) {
                entry = new FrameDependency(n, before.backgroundColor, before.transparencyApplied);
            } else {
                entry = new FrameDependency(n);
                entry.prevFrame = entries.get(n - 1).prevFrame;
            }
            entries.put(n, entry);
        }
        if (count >= nextFrame) {
            nextFrame = count + 1;
            maxFrame = count;
        }
    }

    /**
     * Frames to snapshot when they are next decoded, spread so that no seek replays much more than
     * maxFrame / (snapshotCount + 1) frames; null when none.
     */
    public int[] pickSnapshotFrames() {
        int[] picks = new int[Math.max(Math.min(snapshotCount, maxFrame), 0)];
        int step = Math.max(maxFrame / (snapshotCount + 1), 2);
        int taken = 0;
        int run = 0;
        for (int n = 1; n <= maxFrame && taken < picks.length; n++) {
            FrameDependency entry = entries.get(n);
            run = entry != null && entry.awaitingKeyFrame ? run + 1 : 0;
            if (run >= step) {
                picks[taken++] = n;
                run = 0;
            }
        }
        return taken == 0 ? null : picks;
    }
}
