package app.cache;

import android.graphics.drawable.BitmapDrawable;

/**
 * Cache entry holding a BitmapDrawable; release only drops the reference.
 */
public final class BitmapDrawableEntry extends CacheEntry {
    public volatile BitmapDrawable drawable;

    public BitmapDrawableEntry(int w, int h) {
        super(w, h);
    }

    @Override
    public final void release() {
        drawable = null;
    }
}
