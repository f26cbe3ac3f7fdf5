package app.cache;

/**
 * A decoded frame held in the cache: its frame number and delay, plus its release hook.
 */
public abstract class CacheEntry {
    public final int delay;
    public final int frameNumber;

    public CacheEntry(int frameNumber, int delay) {
        this.frameNumber = frameNumber;
        this.delay = delay;
    }

    public abstract void release();
}
