package app.gif.decode;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.mirilix.gifanimfgmt.toolmod.NativeTool;

import gif.decoder.ColorTable;
import gif.decoder.GifDecoder;
import gif.decoder.ImageDescriptor;
import snapshot.FrameTable;
import app.callback.Callback;
import codec.GifFrameCodec;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Drives the {@link GifDecoder}, prepares the pixels of a {@link FrameBuffer}
 * for every frame, applies the GIF disposal rules and posts finished frames
 * through the handler of the {@link Callback}.
 */
public final class FrameDecoder {

    public final GifDecoder decoder;
    public final Callback owner;
    public final FrameTable frameTable;
    public final GifFrameCodec nativeTool;
    public FrameBuffer pixelBuffer;

    /** Frame count reported by the decoder after the last read. */
    public int frameCount = 0;
    /** Number of the frame last drawn into {@link #pixelBuffer}. */
    public int lastFrame = 0;
    /** Mirrors {@link GifDecoder#stopped} (parsing complete) after the last read. */
    public boolean parseComplete = false;
    /**
     * When {@code false}, frames are decoded without being posted to the
     * handler (used while replaying frames to reach a later one).
     */
    public boolean drawEnabled = true;
    /** Sent as {@code arg1} of every frame message. */
    public boolean pendingClear = false;
    public ImageDescriptor currentInfo;
    public ColorTable currentFrame;
    /**
     * Frame numbers whose snapshot still has to be taken; taken entries are
     * set to 0 and the array is dropped once none remain.
     */
    public int[] pendingFrames = null;
    /** GIF logical screen width (cached from {@link #readDimensions()}). */
    public int gifWidth = 0;
    /** GIF logical screen height (cached from {@link #readDimensions()}). */
    public int gifHeight = 0;

    public FrameDecoder(GifDecoder gif, Callback owner, NativeTool nativeTool) {
        this.decoder = gif;
        this.owner = owner;
        this.nativeTool = nativeTool;
        this.pixelBuffer = new FrameBuffer(nativeTool);
        this.frameTable = new FrameTable(gif, this);
    }

    /**
     * Decodes {@code count} frames starting at {@code startFrame}.
     *
     * <p>When the decoder is not positioned right before {@code startFrame},
     * the missing frames are replayed first without drawing, starting from
     * the stored key frame or from the frame after {@link #lastFrame},
     * whichever is closer.
     */
    public void seekTo(int startFrame, int count) throws IOException {
        // The table must hold an entry for startFrame, since its prevFrame (the frame decoding can
        // restart from) is read without a null check.
        int keyFrameIndex = frameTable.entries.get(startFrame).prevFrame;

        // When startFrame is its own key frame, or is frame 1, decoding starts right there with no
        // replay.
        if (keyFrameIndex != startFrame && startFrame != 1) {
            int previousFrame = startFrame - 1;
            if (lastFrame != previousFrame) {
                int framesToSkip;
                // Continue from the current position only if the decoder has not passed the
                // previous frame and the next frame it would decode is at or after the key frame.
                // Example: key 3, lastFrame 5, startFrame 9 replays 6..8 (9 - 5 - 1 = 3 frames).
                // With lastFrame 10 it replays 3..8 (9 - 3 = 6 frames).
                if (previousFrame >= lastFrame && lastFrame + 1 >= keyFrameIndex) {
                    // continue from the current position
                    framesToSkip = startFrame - lastFrame - 1;
                    keyFrameIndex = lastFrame + 1;
                } else {
                    // restart from the key frame
                    framesToSkip = startFrame - keyFrameIndex;
                }

                // Replayed frames still update pixelBuffer and lastFrame but are not posted; drawing is
                // switched back on before the requested range is decoded.
                drawEnabled = false;
                decoder.renderRange(keyFrameIndex, framesToSkip);
                drawEnabled = true;
            }
        }

        decoder.renderRange(startFrame, count);
    }

    /** True iff {@code desc} fully overwrites the logical screen. */
    public boolean coversFullImage(ImageDescriptor desc) {
        // Uses <= and >= so a descriptor larger than the screen also counts. Before
        // readDimensions() both sizes are 0, so any descriptor at 0,0 counts.
        return desc.left <= 0
                && desc.top <= 0
                && desc.left + desc.width >= gifWidth
                && desc.top + desc.height >= gifHeight;
    }

    /**
     * Push {@link #pixelBuffer}'s pixels out through the handler (when drawing is
     * enabled) and apply the frame's disposal method to prepare the buffer
     * for the next frame.
     */
    public void drawFrame(int index) {
        if (drawEnabled) {
            FrameBuffer buffer = pixelBuffer;
            // A new bitmap is made for each frame because each one travels in its own message.
            // RGB_565 matches the 2 bytes per pixel used for the buffer and its snapshots.
            Bitmap dest = Bitmap.createBitmap(buffer.bufferWidth, buffer.bufferHeight, Bitmap.Config.RGB_565);
            ((Buffer) buffer.pixels).clear();
            // The clear() above rewinds the position, since copyPixelsFromBuffer reads from the
            // current position.
            dest.copyPixelsFromBuffer(buffer.pixels);
            int delay = currentInfo.delayMs;
            int flag = pendingClear ? 1 : 0;
            // Without a handler the frame is dropped, but the disposal below still runs so pixelBuffer
            // stays correct for the next frame.
            if (owner.handler != null) {
                owner.handler.obtainMessage(0, flag, 0,
                        owner.entryFactory.createEntry(dest, index, delay)).sendToTarget();
            }
        }
        ImageDescriptor info = currentInfo;
        int disposal = info.disposalMethod;
        // Disposal runs after the frame is posted, so the bitmap shows the frame and pixelBuffer is left
        // ready for the next one. Method 3 puts back the area that decodeFrame saved.
        if (disposal == 2) {
            // restore to background
            FrameBuffer buffer = pixelBuffer;
            // The area is filled with backgroundColor unless transparency was applied, in which
            // case it gets fillPlaid.
            if (!info.transparencyApplied) {
                int color = info.backgroundColor;
                // A frame that matches the image exactly is cleared with one fillAll; otherwise
                // only its rectangle is filled.
                if (info.left == 0 && info.top == 0
                        && info.width == buffer.imageWidth && info.height == buffer.imageHeight) {
                    buffer.tool.fillAll(buffer.pixels, color, buffer.pixelCount);
                } else {
                    ClipRect rect = buffer.rect;
                    // fillRect takes start and end per axis, so the spans become end coordinates:
                    // startX 10 with spanX 20 gives endX 30. bufferWidth is the row stride.
                    rect.set(info.left, info.top, info.width, info.height);
                    int startX = rect.left;
                    int endX = startX + rect.width;
                    int startY = rect.top;
                    int endY = startY + rect.height;
                    buffer.tool.fillRect(buffer.pixels, color, startX, endX, startY, endY, buffer.bufferWidth);
                }
            } else {
                buffer.fillPlaid(info.left, info.top, info.width, info.height);
            }
        } else if (disposal == 3) {
            // restore previous
            pixelBuffer.copyRegion(info, true);
        }
        // Set even when drawing is off, so seekTo and decodeFrame treat replayed frames as the
        // decoder's position.
        lastFrame = index;
    }

    /**
     * Close the decoder's source and drop the frame buffer and stored frames.
     * Caller must not use the decoder again after this.
     */
    public void release() {
        GifDecoder gif = decoder;
        // The source is only closed when open, and a failed close is logged without stopping the
        // release.
        if (gif.opened) {
            try {
                gif.input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // pixelBuffer becomes null, so drawFrame and decodeFrame cannot run after this.
        gif.opened = false;
        pixelBuffer = null;
        FrameTable table = frameTable;
        // Stored frame entries are dropped and maxFrame goes back to 1.
        table.maxFrame = 1;
        table.entries.clear();
    }

    /**
     * Read the GIF header if needed and cache the logical screen
     * dimensions. Must be called before any other frame work.
     */
    public void readDimensions() throws IOException {
        // -1 means the header gave no size; throwing keeps -1 out of gifWidth and gifHeight, which
        // coversFullImage compares against.
        if (!decoder.headerRead) decoder.readHeader();
        if (decoder.width != -1) gifWidth = decoder.width;
        else throw new RuntimeException("Not ready for the Image Width");
        if (decoder.height != -1) gifHeight = decoder.height;
        else throw new RuntimeException("Not ready for the Image Height");
    }

    /**
     * Prepare {@link #pixelBuffer}'s pixels before the decoder draws the frame
     * described by {@code info}, and take the frame's snapshot if one is
     * pending.
     *
     * <p>Three scenarios set up the buffer:
     * <ul>
     *   <li>{@code frameNumber == 1} — fresh image; fill with transparent / bg colour</li>
     *   <li>{@code frameNumber - 1 == lastFrame} — contiguous walk; no fill needed</li>
     *   <li>otherwise — copy the stored snapshot or fill with the stored background</li>
     * </ul>
     */
    public ColorTable decodeFrame(ImageDescriptor info) {
        // drawFrame reads delayMs and the disposal fields from currentInfo, so this must be set
        // before the frame is drawn.
        this.currentInfo = info;
        int frameNumber = info.frameNumber;

        // Seed the buffer so that pixels the frame doesn't touch don't keep
        // stale data from an unrelated frame.
        if (frameNumber == 1) {
            // A transparent first frame gets fillPlaid over the whole image.
            if (info.transparent)
                pixelBuffer.fillPlaid(0, 0, pixelBuffer.imageWidth, pixelBuffer.imageHeight);
            else if (!coversFullImage(info)) {
                if (!info.transparencyApplied) {
                    pixelBuffer.tool.fillAll(pixelBuffer.pixels, info.backgroundColor, pixelBuffer.pixelCount);
                } else {
                    pixelBuffer.fillPlaid(0, 0, pixelBuffer.imageWidth, pixelBuffer.imageHeight);
                }
            }
        } else if (frameNumber - 1 != lastFrame) {
            // Non-contiguous frame
            FrameDependency storedInfo = frameTable.entries.get(frameNumber);

            // A stored snapshot wins over a background fill. A snapshot of length 0 leaves the
            // buffer unchanged.
            if (storedInfo != null && storedInfo.copyPrevImage) {
                ByteBuffer snapshot = storedInfo.prevImageBuffer;
                if (snapshot != null && storedInfo.copyPrevImageLength != 0) {
                    pixelBuffer.tool.copyAll(snapshot, pixelBuffer.pixels, pixelBuffer.pixelCount);
                }
            } else if (storedInfo != null && storedInfo.fillBackground) {
                if (!storedInfo.transparentBackground) {
                    // The stored backgroundColor value is the fill colour here.
                    pixelBuffer.tool.fillAll(pixelBuffer.pixels, storedInfo.backgroundColor, pixelBuffer.pixelCount);
                } else {
                    pixelBuffer.fillPlaid(0, 0, pixelBuffer.imageWidth, pixelBuffer.imageHeight);
                }
            }
        }

        // Restore-previous frames keep a copy of the area they will put back.
        if (info.disposalMethod == 3) {
            // The area is saved before the frame is drawn, so drawFrame can restore these pixels.
            pixelBuffer.copyRegion(info, false);
        }

        // Take pending snapshots
        if (pendingFrames != null) {
            // keep becomes true while any slot still waits for a frame other than this one.
            boolean keep = false;
            for (int i = 0; i < pendingFrames.length; i++) {
                // 0 marks a slot already taken, so frame numbers here start at 1.
                if (pendingFrames[i] == 0) continue;
                if (pendingFrames[i] == frameNumber) {
                    pendingFrames[i] = 0;
                    FrameBuffer buffer = pixelBuffer;
                    SparseArray<FrameDependency> entries = frameTable.entries;
                    FrameDependency entry = entries.get(frameNumber);
                    ByteBuffer snapshot = entry.prevImageBuffer;
                    // The snapshot buffer is reused unless it is missing or its size differs. It
                    // holds 2 bytes per pixel: 100 x 50 = 5000 pixels takes 10000 bytes.
                    if (snapshot == null || entry.copyPrevImageLength != buffer.pixelCount) {
                        snapshot = ByteBuffer.allocateDirect(buffer.pixelCount * 2);
                        snapshot.order(ByteOrder.nativeOrder());
                        entry.prevImageBuffer = snapshot;
                    }
                    // The snapshot holds the buffer as it is just before this frame draws, which
                    // is exactly the state this frame needs to be decoded again.
                    buffer.tool.copyAll(buffer.pixels, snapshot, buffer.pixelCount);
                    entry.copyPrevImageLength = buffer.pixelCount;
                    entry.copyPrevImage = true;
                    entry.awaitingKeyFrame = false;
                    // With its own snapshot, this frame becomes its own key frame.
                    int keyFrame = entry.prevFrame = entry.frameNumber;
                    // following frames that wait for a key frame now start from this one
                    int next = frameNumber;
                    // Following entries still awaiting a key frame are pointed at this one, up to
                    // maxFrame. Example: with a snapshot at 5, where 6 and 7 are awaiting and 8 is
                    // not, only 6 and 7 get prevFrame 5.
                    while (true) {
                        next++;
                        if (next > frameTable.maxFrame) {
                            break;
                        }
                        FrameDependency following = entries.get(next);
                        if (following == null || !following.awaitingKeyFrame) {
                            break;
                        }
                        following.prevFrame = keyFrame;
                    }
                    // continue skips keep = true, so a slot just taken does not keep the array
                    // alive.
                    continue;
                }
                keep = true;
            }
            if (!keep) pendingFrames = null;
        }

        // Returns currentFrame, which this method never assigns.
        return currentFrame;
    }
}
