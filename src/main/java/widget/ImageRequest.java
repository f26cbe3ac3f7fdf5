/*
 * Builds cache keys from the provider uri, item id and size. loadBitmap only reads the size-keyed
 * cache. loadThumbnail first checks a cache keyed by the item's uri, decodes on a miss, then fills
 * both caches.
 */
package widget;

import android.graphics.Bitmap;
import android.net.Uri;

import app.room.WorkerPool;

import imaging.ImageSource;

/**
 * Thumbnails of one provider: a cache look-up on the main thread, a decode on a worker.
 */
public final class ImageRequest {
    public final Uri uri;
    public final WorkerPool requestQueue;
    public final ImageSource source;

    public ImageRequest(Uri uri, WorkerPool requestQueue, ImageSource source) {
        this.uri = uri;
        this.requestQueue = requestQueue;
        this.source = source;
    }

    public final String key(long id, int size) {
        // For example, id 7 at size 128 gives the uri text followed by /7@128, so one item at two
        // sizes has two entries.
        return uri + "/" + id + "@" + size;
    }

    public final Bitmap loadBitmap(int size, long id) {
        return source.bitmapCache.cache.get(key(id, size));
    }

    public final Bitmap loadThumbnail(Uri itemUri, long id, int size) {
        Bitmap bitmap = source.thumbCache.cache.get(itemUri.toString());
        if (bitmap == null) {
            bitmap = source.provider.decode(itemUri, size);
            if (bitmap == null) {
                // A failed decode caches nothing, so the next request decodes again.
                return null;
            }
            source.thumbCache.cache.put(itemUri.toString(), bitmap);
        }
        source.bitmapCache.cache.put(key(id, size), bitmap);
        return bitmap;
    }
}
