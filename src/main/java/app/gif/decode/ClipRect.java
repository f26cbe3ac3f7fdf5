package app.gif.decode;

import app.util.MathUtils;

/**
 * A rectangle of the GIF screen mapped into the owner's buffer, through its sample size (sampleSize)
 * and its quarter turns (rotation), as the giftool decoder places pixels.
 */
public final class ClipRect
{
	public final FrameBuffer owner;
	public int left;
	public int top;
	public int width;
	public int height;

	public ClipRect(FrameBuffer owner)
	{
		this.owner = owner;
	}

	public void set(int x, int y, int w, int h)
	{
		int s = owner.sampleSize;
		int x0 = MathUtils.scaledSize(x, s, 1, s);
		int y0 = MathUtils.scaledSize(y, s, 1, s);
		int x1 = MathUtils.scaledSize(x + w, s, 1, s);
		int y1 = MathUtils.scaledSize(y + h, s, 1, s);
		int sw = MathUtils.scaledSize(owner.imageWidth, s, 1, s);
		int sh = MathUtils.scaledSize(owner.imageHeight, s, 1, s);
		// A quarter turn clockwise moves buffer pixel (x, y) to (sh - 1 - y, x).
		switch (owner.rotation)
		{
		case 1: left = sh - y1; top = x0; break;
		case 2: left = sw - x1; top = sh - y1; break;
		case 3: left = y0; top = sw - x1; break;
		default: left = x0; top = y0; break;
		}
		boolean turned = (owner.rotation & 1) == 1;
		width = turned ? y1 - y0 : x1 - x0;
		height = turned ? x1 - x0 : y1 - y0;
	}
}
