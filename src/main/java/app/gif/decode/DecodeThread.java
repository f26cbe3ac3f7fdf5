/*
 * Decodes GIF frames on a thread of its own that runs a Looper. The constructor builds a
 * FrameDecoder around a native toolkit and a FrameWindow around that decoder, and setInput points
 * the decoder at a file, descriptor or asset. run() reads the image size and first frame, reports
 * both to the callback's handler, then processes messages. The static handlers apply those
 * messages to the shared window and decoder fields: one restarts the window at a cursor after
 * resizing the pixel buffer and replaying dependencies, the other shrinks the window after
 * removals, and dumpState logs it all.
 */
package app.gif.decode;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;

import app.alert.AlertHandler;
import app.callback.Callback;
import app.util.MathUtils;

import com.mirilix.gifanimfgmt.toolmod.NativeTool;

import gif.decoder.AssetSource;
import gif.decoder.BufferedSource;
import gif.decoder.ColorTable;
import gif.decoder.FileSource;
import gif.decoder.GifDecoder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Runs one decoding thread with its own Looper. The handler exists only once run() has started, so
 * isFull() must not be called before that.
 */
public final class DecodeThread implements Runnable, FrameQueue
{
	/**
	 * Shared with the window and the static handlers, which read and write its decoder, pixel
	 * buffer and frame table fields directly.
	 */
	public final FrameDecoder state;
	public final FrameWindow controller;
	public final Callback callback;

	/**
	 * Sent as the obj of message 2 so the callback side can post work to this thread.
	 */
	public AlertHandler handler;

	public DecodeThread(GifDecoder reader, Callback callback)
	{
		this.callback = callback;
		NativeTool toolkit = new NativeTool();
		// Initialized once here, then kept by the FrameDecoder as nativeTool, which setInput hands
		// on to the GIF decoder.
		toolkit.initialize();

		this.state = new FrameDecoder(reader, callback, toolkit);
		// Built after the decoder because it takes it, and this object as its FrameQueue.
		this.controller = new FrameWindow(callback, state, this);
	}

	/**
	 * Messages whose obj is not a FrameInfo are ignored. arg1 is the view state and arg2 is the
	 * cursor.
	 */
	public static void handleDecodeMessage(Message msg, FrameWindow controller) throws IOException
	{
		Object payload = msg.obj;
		if (payload instanceof FrameInfo)
		{
			FrameInfo info = (FrameInfo) payload;
			int viewState = msg.arg1;
			int cursor = msg.arg2;

			// Every accepted message overwrites the window state, and clearing dirty (logged as
			// waitRemoveFAck) stops any wait for a removal acknowledgement.
			controller.cursor = cursor;
			controller.viewState = viewState;
			controller.decodable = info.index;
			controller.frameLimit = info.frameLimit;
			// At most two frames per step: a limit of 1 gives 1, a limit of 5 gives 2.
			controller.stepFrames = Math.min(info.frameLimit, 2);
			controller.dirty = false;

			FrameDecoder core = controller.decoder;
			core.lastFrame = 0;

			// Index 3 is logged as NO_FRAME: the table and snapshot are dropped and the window
			// restarts at 0 without touching the pixel buffer.
			if (info.index == 3)
			{
				core.frameTable.nextFrame = 1;
				core.frameTable.entries.clear();
				core.pendingFrames = null;
				core.currentFrame = null;
				cursor = 0;
			}
			else
			{
				FrameBuffer fb = core.pixelBuffer;
				int w = core.gifWidth;
				int h = core.gifHeight;
				fb.imageWidth = w;
				fb.imageHeight = h;
				int sample = info.sampleSize;
				fb.sampleSize = sample;
				int method = info.rotation;
				fb.rotation = method;

				// Rotations other than 0 and 2 swap the axes, so the buffer width comes from the
				// image height.
				if (method == 0 || method == 2)
				{
					fb.bufferWidth = MathUtils.scaledSize(w, sample, 1, sample);
				}
				else
				{
					fb.bufferWidth = MathUtils.scaledSize(h, sample, 1, sample);
				}

				if (method == 0 || method == 2)
				{
					fb.bufferHeight = MathUtils.scaledSize(h, sample, 1, sample);
				}
				else
				{
					fb.bufferHeight = MathUtils.scaledSize(w, sample, 1, sample);
				}

				// Two bytes per pixel; the buffer is replaced only when the size changes and is
				// nonzero, and dropping the secondary buffer makes copyRegion allocate it again. A
				// 100x50 buffer gets 10000 bytes.
				int needed = fb.bufferHeight * fb.bufferWidth;
				if (fb.pixelCount != needed && needed != 0)
				{
					fb.pixelCount = needed;
					ByteBuffer newBuf = ByteBuffer.allocateDirect(
							fb.pixelCount * 2);
					newBuf.order(ByteOrder.nativeOrder());
					fb.pixels = newBuf;
					fb.secondaryBuffer = null;
					fb.secondaryCapacity = 0;
				}

				core.currentFrame = new ColorTable(
						core.pixelBuffer, method, sample);
				// Numbering restarts at 1 with an empty table before the parsed frames are added
				// again.
				core.frameTable.nextFrame = 1;
				SparseArray<FrameDependency> frames = core.frameTable.entries;
				frames.clear();
				core.frameTable.snapshotCount = info.snapshotCount;

				GifDecoder codec = core.decoder;
				Callback cb = core.owner;

				// Frame 1 is drawn directly because it has no earlier frames to replay; if parsing
				// is incomplete the decoder is then asked for frame 20.
				if (cursor == 1)
				{
					core.pendingClear = true;
					codec.renderRange(cursor, 1);
					core.pendingClear = false;

					if (!core.parseComplete)
					{
						codec.readFrame(20, true, false);
						core.frameCount = codec.getFrameCount();
						core.parseComplete = codec.stopped;
						// After each parse step the callback gets the frame count and whether the
						// decoder stopped.
						cb.onFrameCount(core.frameCount, core.parseComplete);
					}

					core.frameTable.addParsedFrames();
					if (core.parseComplete)
					{
						// Snapshot frames are chosen only once parsing is complete.
						core.pendingFrames = core.frameTable.pickSnapshotFrames();
					}
				}
				else
				{
					if (!core.parseComplete)
					{
						// Other cursors are parsed up to the cursor first so its dependency entry
						// can exist; with no entry nothing is drawn.
						codec.readFrame(cursor, false, false);
						core.frameCount = codec.getFrameCount();
						core.parseComplete = codec.stopped;
						cb.onFrameCount(core.frameCount, core.parseComplete);
					}

					core.frameTable.addParsedFrames();
					if (core.parseComplete)
					{
						core.pendingFrames = core.frameTable.pickSnapshotFrames();
					}

					FrameDependency fi = frames.get(cursor);
					if (fi != null)
					{
						// Replay the frames this one depends on without drawing them
						if (fi.prevFrame < cursor)
						{
							core.drawEnabled = false;
							// With prevFrame 2 and cursor 5, frames 2 to 4 are rendered with
							// drawing off, then frame 5 is drawn alone.
							codec.renderRange(fi.prevFrame, cursor - fi.prevFrame);
							core.drawEnabled = true;
						}

						core.pendingClear = true;
						codec.renderRange(cursor, 1);
						core.pendingClear = false;
					}
				}
			}

			// The window restarts as a single frame at the cursor. totalFrames becomes the
			// known frame count.
			controller.windowStart = cursor;
			controller.windowEnd = cursor;
			controller.totalFrames = core.frameCount;
			controller.markScheduled();
		}
	}

	// Shrinks the decoded frame window after frames were removed from its start or its end
	public static void handleRemoveFrame(Message msg, FrameWindow controller) throws IOException
	{
		int start = msg.arg1;
		int count = msg.arg2;
		controller.dirty = false;
		// end is inclusive: start 3 with count 2 gives end 4.
		int end = start + count - 1;

		// A wrapped window (windowStart > windowEnd) runs from windowStart up to totalFrames
		// and then from 1 to windowEnd. For window 3..7, removing 3..4 gives 5..7, and removing
		// 3..7 empties it to 0..0.
		if (controller.windowStart == start)
		{
			if (controller.windowStart <= controller.windowEnd)
			{
				if (end > controller.windowEnd - 1)
				{
					controller.windowStart = 0;
					controller.windowEnd = 0;
				}
				else
				{
					controller.windowStart += count;
				}
			}
			else if (end > controller.totalFrames - 1)
			{
				if (end == controller.totalFrames)
				{
					controller.windowStart = 1;
				}
				else
				{
					controller.windowStart = 0;
					controller.windowEnd = 0;
				}
			}
			else
			{
				controller.windowStart += count;
			}
		}
		else if (controller.windowEnd == end)
		{
			if (controller.windowStart <= controller.windowEnd)
			{
				// start at or before windowStart removes everything; otherwise window 3..7 minus
				// 5..7 gives 3..4.
				if (controller.windowStart + 1 > start)
				{
					controller.windowStart = 0;
					controller.windowEnd = 0;
				}
				else
				{
					controller.windowEnd -= count;
				}
			}
			else if (1 >= start)
			{
				if (1 == start)
				{
					controller.windowEnd = controller.totalFrames;
				}
				else
				{
					controller.windowStart = 0;
					controller.windowEnd = 0;
				}
			}
			else
			{
				controller.windowEnd -= count;
			}
		}
		else
		{
			// A removal touching neither edge empties the window.
			controller.windowStart = 0;
			controller.windowEnd = 0;
		}

		// Decoding resumes only in ALL_FRAMES mode (decodable 1) and while the window's queue
		// reports not full.
		if (controller.decodable == 1 && !controller.table.isFull())
		{
			controller.markScheduled();
			controller.task.execute();
		}
	}

	/**
	 * Logs decoder and window state under the AD_Core, AD_FInfo and AD_Ctr tags; level 1 or more
	 * also logs each frame's dependency entry.
	 */
	public static void dumpState(FrameWindow controller, FrameDecoder core, int level)
	{
		// getClass() throws a NullPointerException when nativeTool is null, so nothing is logged
		// without a tool.
		core.nativeTool.getClass();
		Log.i("AD_Core", "CORE: toolMod = NATIVE");

		String msg = "CORE: ContextSaveReq = ";
		if (core.pendingFrames != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < core.pendingFrames.length; i++)
			{
				if (i != 0) sb.append(" ");
				sb.append(core.pendingFrames[i]);
			}
			msg += "[" + sb + "]";
		}
		else
		{
			msg += "null";
		}
		Log.i("AD_Core", msg);

		Log.i("AD_Core", "CORE: decodeToBitmap = " + core.drawEnabled
				+ " / lastParsedFNum = " + core.lastFrame);
		Log.i("AD_Core", "CORE: TotalFrameNumber = " + core.frameCount
				+ " / isCompleteParseInfo = " + core.parseComplete);
		Log.i("AD_Core", "CORE: Image size = " + core.gifWidth
				+ "x" + core.gifHeight);

		if (level >= 1)
		{
			// Keys 1 through the entry count are looked up; keys absent from the table return null
			// and are skipped.
			for (int fn = 1;
			     fn <= core.frameTable.entries.size();
			     fn++)
			{
				FrameDependency fi = core.frameTable.entries.get(fn);
				if (fi != null)
				{
					Log.i("AD_FInfo", fi.frameNumber + ": depPrev="
							+ fi.awaitingKeyFrame + ":" + fi.prevFrame
							+ " cover=" + fi.transparentBackground + " fillBG=" + fi.fillBackground
							+ " hasCopyPrevImage=" + fi.copyPrevImage
							+ " CopyPrevImageLength=" + fi.copyPrevImageLength);
				}
			}
		}

		StringBuilder ctr = new StringBuilder();
		ctr.append("CTR: begin = ").append(controller.windowStart)
				.append(" / end = ").append(controller.windowEnd)
				.append(" / viewFNum = ").append(controller.cursor)
				.append(" / viewStat = ");
		switch (controller.viewState)
		{
		case 1: ctr.append("UNKNOWN"); break;
		case 2: ctr.append("WANT_1ST_FRAME"); break;
		case 3: ctr.append("PAUSE"); break;
		case 4: ctr.append("PLAY"); break;
		default: ctr.append("---"); break;
		}
		Log.i("AD_Ctr", ctr.toString());

		StringBuilder ctr2 = new StringBuilder();
		ctr2.append("CTR: waitRemoveFAck = ").append(controller.dirty)
				.append(" / decodable = ");
		switch (controller.decodable)
		{
		case 1: ctr2.append("ALL_FRAMES"); break;
		case 2: ctr2.append("FIRST_FRAME"); break;
		case 3: ctr2.append("NO_FRAME"); break;
		default: ctr2.append("null"); break;
		}
		Log.i("AD_Ctr", ctr2.toString());

		Log.i("AD_Ctr", "CTR: decodeFramesLimit = " + controller.frameLimit
				+ " / last = " + controller.totalFrames
				+ " / parseCompleted = " + controller.scheduled);
	}

	/**
	 * Picks a source by the runtime type, throwing IOException for any other type before the
	 * decoder is changed, then attaches it with fresh default color tables.
	 */
	public void setInput(Object source) throws IOException
	{
		BufferedSource reader;
		if (source instanceof RandomAccessFile)
		{
			reader = new FileSource((RandomAccessFile) source);
		}
		else if (source instanceof ParcelFileDescriptor)
		{
			reader = new FileSource((ParcelFileDescriptor) source);
		}
		else if (source instanceof AssetFileDescriptor)
		{
			AssetFileDescriptor afd = (AssetFileDescriptor) source;
			reader = new AssetSource(afd, (int) afd.getLength());
		}
		else
		{
			throw new IOException("Unknown Input");
		}

		state.decoder.frameConsumer = state;
		state.decoder.input = reader;
		state.decoder.opened = true;
		state.decoder.randomAccess = true;
		state.decoder.tool = state.nativeTool;
		state.decoder.globalTable = ColorTable.createDefault();
		state.decoder.localTable = ColorTable.createDefault();
		// Decoding starts with the global table active.
		state.decoder.activeTable = state.decoder.globalTable;
	}

	/**
	 * Full while a message of type 0, 1 or 2 is still pending on this thread's handler.
	 */
	public boolean isFull()
	{
		return handler.hasMessages(0)
				|| handler.hasMessages(1)
				|| handler.hasMessages(2);
	}

	@Override
	public void run()
	{
		// The Looper must exist on this thread before the AlertHandler is created so the handler
		// binds to it.
		Looper.prepare();
		handler = new AlertHandler(this);

		try
		{
			state.readDimensions();
			if (callback.handler != null)
			{
				// Message 2 carries width, height and this thread's handler.
				callback.handler.obtainMessage(2, state.gifWidth, state.gifHeight, handler).sendToTarget();
			}

			state.decoder.readFrame(1, false, false);
			int count = state.frameCount = state.decoder.getFrameCount();
			boolean partial = state.parseComplete = state.decoder.stopped;
			if (callback.handler != null)
			{
				// Message 4 carries the frame count and 1 when the decoder reports stopped.
				callback.handler.obtainMessage(4, count, partial ? 1 : 0).sendToTarget();
			}

			// Blocks here, handling messages until the looper quits.
			Looper.loop();
		}
		catch (IOException | RuntimeException ex)
		{
			if (callback.handler != null)
			{
				// An IOException or RuntimeException from setup or from message handling sends
				// message 7 and ends the thread.
				callback.handler.sendEmptyMessage(7);
			}
			ex.printStackTrace();
		}

		// Release runs whether the loop ended normally or by an error.
		state.release();
	}
}
