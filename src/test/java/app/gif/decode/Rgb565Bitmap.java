package app.gif.decode;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Stand-in for a host part Robolectric lacks: its legacy Bitmap copies pixels from a buffer only
 * at 4 bytes a pixel. This takes RGB_565 too (FrameDecoder.drawFrame), widening each pixel to
 * ARGB the way Android does.
 */
@Implements(Bitmap.class)
public class Rgb565Bitmap extends ShadowLegacyBitmap {
    @Override
    @Implementation
    protected void copyPixelsFromBuffer(Buffer buffer) {
        if (realBitmap.getConfig() != Bitmap.Config.RGB_565) {
            super.copyPixelsFromBuffer(buffer);
            return;
        }
        ByteBuffer bytes = (ByteBuffer) buffer;
        int[] colors = new int[realBitmap.getWidth() * realBitmap.getHeight()];
        for (int i = 0; i < colors.length; i++) {
            int c = bytes.getShort() & 0xFFFF;
            int r = c >> 11, g = (c >> 5) & 63, b = c & 31;
            colors[i] = 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
        }
        setPixels(colors, 0, realBitmap.getWidth(), 0, 0, realBitmap.getWidth(), realBitmap.getHeight());
    }
}
