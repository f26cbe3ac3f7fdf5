/*
 * Decodes a content resolver image in two passes: the first reads only its bounds, the second
 * decodes with the largest power-of-two sample size that keeps both sides at least the requested
 * size.
 */
package app.render;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes an image of the content resolver at no less than a given size.
 */
public final class BitmapProvider {
    public final ContentResolver resolver;

    public BitmapProvider(Context context) {
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    public final Bitmap decode(Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubling goes on while both halved sides stay at or above size: a 1000x600 image
            // with size 150 moves to 2, then 4 (250x150), and stops there since 600/8 is 75.
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any exception from opening or decoding the stream yields null instead of a throw.
            return null;
        }
    }
}
