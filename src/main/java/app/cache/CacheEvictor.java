package app.cache;

/**
 * Decides per object and entry whether to evict, then notified.
 */
public interface CacheEvictor {
    boolean shouldEvict(Object obj, CacheEntry cacheEntry);

    void onEvict(Object obj);
}
