package app.gif.decode;

/**
 * Cache sizing built by {@link FrameInfoBuilder#build(int)}.
 *
 * <p>{@code equals()} compares rotation, sample size and index only.
 */
public final class FrameInfo {
    /**
     * Shared by every call of buildFrameInfo, which overwrites frameLimit and snapshotCount before
     * building each FrameInfo.
     */
    public static final SizeState sizeCalculator = new SizeState();
    public final int sampleSize;
    public final int rotation;
    public final int frameLimit;
    public final int snapshotCount;
    public final int index;

    public FrameInfo(
            final int rotation,
            final int sampleSize,
            final int index,
            final int frameLimit,
            final int snapshotCount) {
        this.rotation = rotation;
        this.sampleSize = sampleSize;
        this.index = index;
        this.frameLimit = frameLimit;
        this.snapshotCount = snapshotCount;
    }

    /**
     * frameLimit and snapshotCount are ignored, so infos that differ only in sizing compare equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FrameInfo)) {
            return false;
        }
        FrameInfo info = (FrameInfo) other;
        return info.rotation == this.rotation
                && info.sampleSize == this.sampleSize
                && info.index == this.index;
    }

    /** From the same fields as equals(), so equal infos hash alike. */
    @Override
    public final int hashCode() {
        return (this.rotation * 31 + this.sampleSize) * 31 + this.index;
    }
}
