package app.cache;

/**
 * Fixed pixel size of a cached item, plus its release hook.
 */
public abstract class CacheEntry {
    public final int height;
    public final int width;

    public CacheEntry(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public abstract void release();
}
