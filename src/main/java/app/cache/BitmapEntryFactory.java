package app.cache;

import android.graphics.Bitmap;

/**
 * Wraps a decoded bitmap with its size as a cache entry.
 */
public interface BitmapEntryFactory {
    CacheEntry createEntry(Bitmap bitmap, int width, int height);
}
