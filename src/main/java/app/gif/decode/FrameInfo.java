package app.gif.decode;

/**
 * Cache sizing built by {@link FrameInfoBuilder#build(int)}.
 *
 * <p>{@code equals()} compares disposal, bit depth and index only.
 */
public final class FrameInfo {
    /**
     * Shared by every call of buildFrameInfo, which overwrites blockCount and blockSize before
     * building each FrameInfo.
     */
    public static final SizeState sizeCalculator = new SizeState();
    public final int bitDepth;
    public final int disposal;
    public final int blockCount;
    public final int blockSize;
    public final int index;

    public FrameInfo(
            final int disposal,
            final int bitDepth,
            final int index,
            final int blockCount,
            final int blockSize) {
        this.disposal = disposal;
        this.bitDepth = bitDepth;
        this.index = index;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
    }

    /**
     * blockCount and blockSize are ignored, so infos that differ only in sizing compare equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FrameInfo)) {
            return false;
        }
        FrameInfo info = (FrameInfo) other;
        return info.disposal == this.disposal
                && info.bitDepth == this.bitDepth
                && info.index == this.index;
    }

    /** From the same fields as equals(), so equal infos hash alike. */
    @Override
    public final int hashCode() {
        return (this.disposal * 31 + this.bitDepth) * 31 + this.index;
    }
}
