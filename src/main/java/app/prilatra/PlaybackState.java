package app.prilatra;

/**
 * A plain mutable holder with no behaviour of its own.
 */
public final class PlaybackState {

    public FrameUpdater updater;
    public boolean loopEnabled;
    public int frameCount;
    public int frameIndex;
}
