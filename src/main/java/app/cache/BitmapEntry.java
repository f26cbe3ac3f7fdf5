package app.cache;

import android.graphics.Bitmap;

/**
 * Cache entry that owns a Bitmap and recycles it when released.
 */
public final class BitmapEntry extends CacheEntry {
    public volatile Bitmap bitmap;

    public BitmapEntry(int w, int h) {
        super(w, h);
    }

    @Override
    public final void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
