package app.gif.decode;

import android.os.Build;

public final class SizeState
{
	public int blockSize;
	public int blockCount;
	public final int memoryMb;

	public SizeState()
	{
		this.blockCount = 1;
		this.blockSize = 0;
		// The size is fixed at construction: 64 on API 25 and below, 256 above.
		this.memoryMb = Build.VERSION.SDK_INT <= 25 ? 64 : 256;
	}
}
