/*
 * Pairs a fixed start offset with a length callers may change.
 */
package app.gif.decode;

public final class FrameRange
{
	public final int offset;
	public int length;

	public FrameRange(int offset, int length)
	{
		this.offset = offset;
		this.length = length;
	}
}
