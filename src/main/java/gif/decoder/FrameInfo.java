/*
 * Per-frame record: where its image block starts and ends, and how to decode it.
 */
package gif.decoder;

public final class FrameInfo {

    public  long            dataOffset, endOffset;
    public  ImageDescriptor descriptor;
    public  GraphicControl  control;
    public  int             index, lzwMinCode, localTableSize;
    public  boolean         interlaced, hasLocalTable;
}
