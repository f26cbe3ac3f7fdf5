/*
 * Records which earlier frame drawing of a frame has to start from. The three-argument form fills
 * its background and starts from itself, while the one-argument form awaits a key frame and starts
 * from frame 1.
 */
package app.gif.decode;

import java.nio.ByteBuffer;

public final class FrameDependency
{
	public final int frameNumber;
	public boolean awaitingKeyFrame;
	public int prevFrame;
	public final boolean fillBackground;
	public final boolean transparentBackground;
	public final int backgroundColor;
	public boolean copyPrevImage;
	public ByteBuffer prevImageBuffer;
	public int copyPrevImageLength;

	public FrameDependency(int frameNumber, int backgroundColor, boolean transparentBackground)
	{
		this.copyPrevImage = false;
		this.prevImageBuffer = null;
		this.copyPrevImageLength = 0;
		this.frameNumber = frameNumber;
		this.fillBackground = true;
		this.transparentBackground = transparentBackground;
		this.backgroundColor = backgroundColor;
		// Starting at itself means the decode message replays no earlier frames before drawing
		// this one.
		this.prevFrame = frameNumber;
		this.awaitingKeyFrame = false;
	}

	public FrameDependency(int frameNumber)
	{
		this.awaitingKeyFrame = true;
		this.prevFrame = 1;
		this.copyPrevImage = false;
		this.prevImageBuffer = null;
		this.copyPrevImageLength = 0;
		this.frameNumber = frameNumber;
		this.fillBackground = false;
		this.transparentBackground = false;
		this.backgroundColor = 0;
	}
}
