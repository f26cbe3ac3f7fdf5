/*
 * Keeps bitmaps in an LruCache measured in bytes, evicting the least recently used entries once
 * their total passes the capacity.
 */
package imaging;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, held up to a number of bytes.
 */
public final class BitmapCache {
    public final LruCache<String, Bitmap> cache;

    public BitmapCache(int capacityBytes) {
        // Clamped to at least 1 because LruCache rejects a size of zero or less.
        cache = new LruCache<String, Bitmap>(Math.max(1, capacityBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public final void reset() {
        cache.evictAll();
    }
}
