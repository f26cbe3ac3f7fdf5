/*
 * Keeps the decoded frame as a direct, native-order buffer of two bytes per pixel with bufferWidth
 * pixels per row, plus a secondary buffer for saving and restoring one rectangle. Each operation
 * first stores its rectangle in the shared ClipRect, then the native tool copies or fills with it.
 */
package app.gif.decode;

import codec.GifFrameCodec;

import com.mirilix.gifanimfgmt.toolmod.NativeTool;

import gif.decoder.ImageDescriptor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FrameBuffer
{
	public final GifFrameCodec tool;
	public final ClipRect rect;
	public int imageWidth;
	public int imageHeight;
	public int bufferWidth;
	public int bufferHeight;
	public int sampleSize;
	public int rotation;
	/**
	 * Sized to pixelCount * 2 bytes when the decode message changes the buffer size.
	 */
	public ByteBuffer pixels;
	public ByteBuffer secondaryBuffer;
	public int pixelCount;
	/**
	 * Counted in pixels; it only grows, and only on the save path.
	 */
	public int secondaryCapacity;

	public FrameBuffer(NativeTool toolkit)
	{
		this.pixels = null;
		this.secondaryBuffer = null;
		this.rect = new ClipRect(this);
		this.tool = toolkit;
	}

	/**
	 * copyRect takes the source first. With false, the rectangle is saved from primary into
	 * secondary, which grows to fit. With true, it is restored from secondary into primary. Left 10,
	 * top 4 with bufferWidth 100 gives primary offset 410.
	 */
	public final void copyRegion(ImageDescriptor descriptor, boolean perPixel)
	{
		int x = descriptor.left;
		int y = descriptor.top;
		int w = descriptor.width;
		int h = descriptor.height;
		rect.set(x, y, w, h);

		ByteBuffer dst, src;
		int dstStride, srcStride, dstOff, srcOff;

		if (perPixel)
		{
			dst = this.secondaryBuffer;
			src = this.pixels;
			dstStride = rect.width;
			srcStride = this.bufferWidth;
			dstOff = 0;
			srcOff = rect.top * srcStride + rect.left;
		}
		else
		{
			int needed = rect.width * rect.height;
			// Grown before being written, so a larger rectangle never overruns an older, smaller
			// buffer.
			if (this.secondaryCapacity < needed && needed != 0)
			{
				this.secondaryCapacity = needed;
				ByteBuffer newBuf = ByteBuffer.allocateDirect(
						this.secondaryCapacity * 2);
				newBuf.order(ByteOrder.nativeOrder());
				this.secondaryBuffer = newBuf;
			}
			dst = this.pixels;
			src = this.secondaryBuffer;
			dstStride = this.bufferWidth;
			srcStride = rect.width;
			dstOff = rect.top * dstStride + rect.left;
			srcOff = 0;
		}

		tool.copyRect(dst, src, dstOff, srcOff,
				dstStride, srcStride, rect.height, rect.width);
	}

	/**
	 * Fills the rectangle in the primary buffer with a plaid of two fixed colors, using
	 * bufferWidth as the row stride.
	 */
	public final void fillPlaid(int x, int y, int w, int h)
	{
		rect.set(x, y, w, h);
		tool.fillRectPlaidPattern(
				this.pixels,
				42260, 50712,
				rect.top, rect.top + rect.height,
				rect.left, rect.left + rect.width,
				this.bufferWidth
		);
	}
}
