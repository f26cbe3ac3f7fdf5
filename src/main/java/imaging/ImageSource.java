package imaging;

import android.net.Uri;

import app.render.BitmapProvider;
import app.room.WorkerPool;

import widget.ImageRequest;

/**
 * Makes the thumbnail requests of the folder rows: the provider of the current row type, the
 * caches and the worker queue.
 */
public final class ImageSource {
    public final BitmapProvider provider;
    public final BitmapCache bitmapCache;
    public final BitmapCache thumbCache;
    public final WorkerPool pool;
    public final Object host;
    public Uri contentUri;
    public int providerType;

    public ImageSource(BitmapProvider provider, BitmapCache bitmapCache, BitmapCache thumbCache, WorkerPool pool, Object host) {
        this.provider = provider;
        this.bitmapCache = bitmapCache;
        this.thumbCache = thumbCache;
        this.pool = pool;
        this.host = host;
    }

    public final ImageRequest createRequest() {
        return new ImageRequest(contentUri, pool, this);
    }
}
