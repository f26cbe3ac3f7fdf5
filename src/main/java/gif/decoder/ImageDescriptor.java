/*
 * Immutable frame geometry and rendering options passed to the frame consumer.
 */
package gif.decoder;

public final class ImageDescriptor {

    public final int    frameNumber;
    public final int    disposalMethod, width, height, left, top;

    public final boolean transparencyApplied;
    public final boolean transparent;

    public final int     backgroundColor;
    public final int     delayMs;

    public ImageDescriptor(int _frame, int x,int y,int w,int h, boolean tr, int disp,
                    boolean tra, int tri, int delay){
        frameNumber = _frame;
        left = x;
        top = y;
        width = w;
        height = h;

        transparent = tr;
        disposalMethod = disp;
        transparencyApplied = tra;
        backgroundColor = tri;
        // Delays of 10 ms or less, including zero, become 100 ms; 20 stays 20.
        delayMs = delay > 10 ? delay : 100;
    }
}
