/*
 * Cache entry holding a frame's Bitmap; release recycles the bitmap and clears the field, and does
 * nothing once the field is already null.
 */
package app.cache;

import android.graphics.Bitmap;

public final class BitmapEntry extends CacheEntry {
    public volatile Bitmap bitmap;

    public BitmapEntry(int frameNumber, int delay) {
        super(frameNumber, delay);
    }

    @Override
    public final void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
