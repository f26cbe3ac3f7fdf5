package app.gif.decode;

import android.os.Build;

public final class CacheConfig
{
	public int flags;
	public int decodeMode;
	public final int cacheSize;

	public CacheConfig()
	{
		this.decodeMode = 1;
		this.flags = 0;
		// The size is fixed at construction: 64 on API 25 and below, 256 above.
		this.cacheSize = Build.VERSION.SDK_INT <= 25 ? 64 : 256;
	}
}
