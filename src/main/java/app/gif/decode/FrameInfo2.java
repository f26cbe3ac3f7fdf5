package app.gif.decode;

import java.nio.ByteBuffer;

/**
 * Holds per-frame decoding dependencies. prevFrame is the first frame that must be replayed before
 * this one.
 */
public final class FrameInfo2
{
	public final int frameNumber;
	public boolean keyFrame;
	public int prevFrame;
	public final boolean fillBackground;
	public final boolean cover;
	public final int disposalMethod;
	public boolean copyPrevImage;
	public ByteBuffer prevImageBuffer;
	public int copyPrevImageLength;

	/**
	 * This frame starts from itself and fills the background first.
	 */
	public FrameInfo2(int frameNumber, int disposalMethod, boolean cover)
	{
		this.copyPrevImage = false;
		this.prevImageBuffer = null;
		this.copyPrevImageLength = 0;
		this.frameNumber = frameNumber;
		this.fillBackground = true;
		this.cover = cover;
		this.disposalMethod = disposalMethod;
		this.prevFrame = frameNumber;
		this.keyFrame = false;
	}

	/**
	 * This frame's dependency chain starts at frame 1, with no background fill.
	 */
	public FrameInfo2(int frameNumber)
	{
		this.keyFrame = true;
		this.prevFrame = 1;
		this.copyPrevImage = false;
		this.prevImageBuffer = null;
		this.copyPrevImageLength = 0;
		this.frameNumber = frameNumber;
		this.fillBackground = false;
		this.cover = false;
		this.disposalMethod = 0;
	}
}
