package app.gif.decode;

/**
 * The decode thread's queue as the window steps see it: full while a request waits, so a step
 * yields.
 */
public interface FrameQueue
{
	boolean isFull();
}
