package app.cache;

import android.graphics.Bitmap;

/**
 * Wraps a decoded bitmap with its frame number and delay as a cache entry.
 */
public interface BitmapEntryFactory {
    CacheEntry createEntry(Bitmap bitmap, int frameNumber, int delay);
}
