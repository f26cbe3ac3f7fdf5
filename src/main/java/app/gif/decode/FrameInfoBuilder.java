package app.gif.decode;

import app.util.MathUtils;

/**
 * Screen size, orientation and depth used to size the frame cache.
 */
public final class FrameInfoBuilder {

    public final int screenWidth;
    public final int screenHeight;
    public final int rotation;
    public final int depth;

    public FrameInfoBuilder(int screenWidth, int screenHeight, int rotation, int depth) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.rotation = rotation;
        this.depth = depth;
    }

    /**
     * Works out how many frames of 2 bytes per pixel fit into a quarter of
     * the memory budget and splits them into a frame limit and a snapshot count.
     */
    public final FrameInfo build(int index) {
        SizeState sizes = FrameInfo.sizeCalculator;
        int width = this.screenWidth;
        int height = this.screenHeight;
        int rotation = this.rotation;
        int depth = this.depth;

        // For rotations other than 0 and 2, width and height swap roles. Both are rounded by
        // depth.
        int columns = rotation != 0 && rotation != 2
                ? MathUtils.scaledSize(height, depth, 1, depth)
                : MathUtils.scaledSize(width, depth, 1, depth);
        int rows = rotation != 0 && rotation != 2
                ? MathUtils.scaledSize(width, depth, 1, depth)
                : MathUtils.scaledSize(height, depth, 1, depth);
        // Frames that fit in a quarter of memoryMb at 2 bytes per pixel. Example: memoryMb 64
        // gives 16777216 bytes; at 512 x 512 x 2 = 524288 bytes per frame that is 32 frames.
        int window = (int) (sizes.memoryMb / 4.0F * 1024.0F * 1024.0F) / (columns * rows * 2);

        // Example continued: window 32 gives rest 30, window becomes 39, snapshotCount 3 and
        // frameLimit 30 - 6 = 24, which is capped to 15. A rest from 1 to 5 gives snapshotCount 0 and
        // frameLimit rest.
        int rest = window - 2;
        if (rest <= 0) {
            sizes.snapshotCount = 0;
            sizes.frameLimit = 1;
        } else if (rest <= 5) {
            sizes.snapshotCount = 0;
            sizes.frameLimit = rest;
        } else {
            window += 7;
            int frameLimit = sizes.frameLimit = rest - (sizes.snapshotCount = window / 10) * 2;
            if (frameLimit > 15) {
                sizes.frameLimit = 15;
            }
        }

        return new FrameInfo(rotation, depth, index, sizes.frameLimit, sizes.snapshotCount);
    }
}
