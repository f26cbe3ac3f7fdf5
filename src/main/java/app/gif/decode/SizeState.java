/*
 * Holds a frame limit starting at 1, a snapshot count, and memoryMb: 64 through API 25, else 256.
 */
package app.gif.decode;

import android.os.Build;

public final class SizeState
{
	public int snapshotCount;
	public int frameLimit;
	public final int memoryMb;

	public SizeState()
	{
		this.frameLimit = 1;
		this.snapshotCount = 0;
		this.memoryMb = Build.VERSION.SDK_INT <= 25 ? 64 : 256;
	}
}
