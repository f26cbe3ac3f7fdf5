package app.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.cache.BitmapDrawableEntry;
import app.cache.BitmapEntryFactory;
import app.cache.CacheEntry;

/**
 * Wraps each decoded frame in a BitmapDrawable for the ImageView output (decoder type 1); runs on
 * the decode thread. The entry's width is the frame number and its height the delay.
 */
public final class ContextDecoder implements BitmapEntryFactory {
    public final Context context;

    public ContextDecoder(Context context, boolean unused) {
        this.context = context;
    }

    @Override
    public CacheEntry createEntry(Bitmap bitmap, int frameNumber, int delay) {
        BitmapDrawableEntry entry = new BitmapDrawableEntry(frameNumber, delay);
        entry.drawable = new BitmapDrawable(context.getResources(), bitmap);
        return entry;
    }
}
