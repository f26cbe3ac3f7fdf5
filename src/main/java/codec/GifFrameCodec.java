/*
 * Native GIF decoding through LZW plus RGB565 buffer copies and fills. setOutputPixelInfo fixes
 * sampling, rotation, frame bounds and transparency for the frame, and the copy and fill calls
 * then write pixels into direct buffers.
 */
package codec;

import java.nio.ByteBuffer;

/**
 * LZW decoding and RGB565 pixel operations of the giftool library (NativeTool). Copies take the
 * source buffer first.
 */
public interface GifFrameCodec {

    int nextDecode(ByteBuffer input);

    void copyAll(ByteBuffer source, ByteBuffer destination, int size);

    void copyRect(ByteBuffer source, ByteBuffer destination, int sourceOffset, int destinationOffset,
            int sourceStride, int destinationStride, int rows, int columns);

    void fillAll(ByteBuffer destination, int color, int size);

    /**
     * The x range comes before the y range here.
     */
    void fillRect(ByteBuffer destination, int color, int startX, int endX, int startY, int endY, int stride);

    /**
     * Unlike fillRect, the y range comes before the x range; the second color is the pattern's
     * other tile.
     */
    void fillRectPlaidPattern(ByteBuffer destination, int color, int secondColor, int startY, int endY,
            int startX, int endX, int stride);

    void setOutputPixelInfo(int sampleSize, int rotation, int screenWidth, int screenHeight, int left,
            int width, int top, int height, boolean transparent, int transparentIndex, boolean interlace);
}
