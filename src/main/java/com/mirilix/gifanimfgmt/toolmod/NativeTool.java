/*
 * Java side of a native GIF decoder from the giftool library. It implements GifFrameCodec through
 * native calls and shares a decoder context with native code through a direct buffer. initialize()
 * must run first: it asks the native side for the context size and the byte offsets of three int
 * fields, then allocates the buffer. The getters and setSourceBuffer read and write those fields
 * at the recorded offsets.
 */
package com.mirilix.gifanimfgmt.toolmod;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import codec.GifFrameCodec;

public class NativeTool implements GifFrameCodec  {

	private native int getContextSize();

	private native int getContextOffsetOfSourceBufferOffset();

	private native int getContextOffsetOfSourceBufferEndOffset();

	private native int getContextOffsetOfImageDataBlockRemainByte();

	private ByteBuffer context;

	private final String errorMessage;

	private final String logMessage;

	private final int logValue;

	/**
	 * Byte offsets into context, filled by initialize(); all are 0 before that call.
	 */
	public int sourceOffsetSlot, sourceEndSlot, remainByteSlot;

	public final int getRemainByte() {
		return context.getInt(remainByteSlot);
	}

	public final int getSourceOffset() {
		return context.getInt(sourceOffsetSlot);
	}

	public final void initialize() {
		int contextSize = getContextSize();
		sourceOffsetSlot = getContextOffsetOfSourceBufferOffset();
		sourceEndSlot = getContextOffsetOfSourceBufferEndOffset();
		remainByteSlot = getContextOffsetOfImageDataBlockRemainByte();
		context = ByteBuffer.allocateDirect(contextSize);
		// Native byte order makes the ints written here match the layout the native code reads; a
		// ByteBuffer defaults to big-endian.
		context.order(ByteOrder.nativeOrder());
	}

	public final void setSourceBuffer(int offset,
			int endOffset) {
		// Throws NullPointerException if initialize() has not run, since context is still null.
		context.putInt(sourceOffsetSlot, offset);
		context.putInt(sourceEndSlot, endOffset);
	}

	@Override
	public native int nextDecode(ByteBuffer output);

	@Override
	public native void copyAll(ByteBuffer source, ByteBuffer destination, int size);

	@Override
	public native void copyRect(ByteBuffer source, ByteBuffer destination, int sourceOffset, int destinationOffset, int sourceStride, int destinationStride, int rows, int columns);

	@Override
	public native void fillAll(ByteBuffer destination, int color, int size);

	@Override
	public native void fillRect(ByteBuffer destination, int color, int startX, int endX, int startY, int endY, int stride);

	@Override
	public native void fillRectPlaidPattern(ByteBuffer destination, int color, int secondColor, int startY, int endY, int startX, int endX, int stride);
	
	public native int initContext(
			int minCode,
			ByteBuffer output,
			int outputCount,
			ByteBuffer colorTable,
			int colorCount
										 );

	@Override
	public native void setOutputPixelInfo(
			int sampleSize,
			int rotation,
			int screenWidth,
			int screenHeight,
			int left,
			int width,
			int top,
			int height,
			boolean transparent,
			int transparentIndex,
			boolean interlace
										 );

	static {
		System.loadLibrary("giftool");
	}

	public NativeTool() {
		this.errorMessage = "error message";
		this.logMessage = null;
		this.logValue = 1;
	}
}
