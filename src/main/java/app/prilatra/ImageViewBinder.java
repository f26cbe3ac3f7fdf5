package app.prilatra;

import android.graphics.drawable.BitmapDrawable;

import app.cache.BitmapDrawableEntry;
import app.cache.CacheEntry;
import app.cache.FrameDrawer;

import com.mirilix.gifanimfgmt.imgview.GalteZoImageView;

/**
 * Holds the size that applyTransform gives the view. autoSize also decides whether
 * GifViewFragment latches width and height into its size cache.
 */
public final class ImageViewBinder implements FrameDrawer {

    public int width;
    public int height;
    public boolean autoSize;

    @Override
    public final boolean drawFrame(Object view, CacheEntry value) {
        // Returns false for a null entry or drawable, leaving the view unchanged.
        if (value == null) {
            return false;
        }
        BitmapDrawable drawable = ((BitmapDrawableEntry) value).drawable;
        if (drawable == null) {
            return false;
        }
        GalteZoImageView imageView = (GalteZoImageView) view;
        imageView.setImageDrawable(drawable);
        return true;
    }

    @Override
    public final void applyTransform(Object view) {
        GalteZoImageView imageView = (GalteZoImageView) view;
        imageView.onStateChanged(this.width, this.height, this.autoSize);
    }
}
