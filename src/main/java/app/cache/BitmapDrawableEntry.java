/*
 * Cache entry that holds a frame's BitmapDrawable in a volatile field and drops that reference on
 * release.
 */
package app.cache;

import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableEntry extends CacheEntry {
    public volatile BitmapDrawable drawable;

    public BitmapDrawableEntry(int frameNumber, int delay) {
        super(frameNumber, delay);
    }

    @Override
    public final void release() {
        drawable = null;
    }
}
