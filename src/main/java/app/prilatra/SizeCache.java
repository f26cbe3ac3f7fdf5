package app.prilatra;

/**
 * A plain mutable holder with no behaviour of its own.
 * GifViewFragment and AlertHandler latch the first image size into it; updater waits for that size.
 */
public final class SizeCache {

    public FrameUpdater updater;
    public boolean hasSize;
    public int height;
    public int width;
}
