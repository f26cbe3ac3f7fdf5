package app.cache;

/**
 * Draws a cached frame on a target view or surface (true when it was drawn), and applies the
 * target's transform or size.
 */
public interface FrameDrawer {
    boolean drawFrame(Object obj, CacheEntry cacheEntry);

    void applyTransform(Object obj);
}
