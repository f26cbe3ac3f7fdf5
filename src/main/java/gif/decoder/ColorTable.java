/*
 * Holds a palette either as a direct buffer of up to 256 entries packed as 16-bit RGB565 shorts,
 * or, when built from a FrameBuffer, as a wrapper whose table is that buffer and whose count and
 * size describe the output format. getEntry reads a packed short by index; loadTable and
 * resetDefault rewrite the buffer from index zero.
 */
package gif.decoder;

import app.gif.decode.FrameBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ColorTable {

    public final int entrySize;
    public final Object table;
    public int entryCount;

    public ColorTable(FrameBuffer buffer, int _size, int _count) {
        table = buffer;
        entrySize = _size;
        entryCount = _count;
    }

    public ColorTable(int _size) {
        entrySize = _size;
        table = ByteBuffer.allocateDirect(256 * _size);
        ((ByteBuffer) table).order(ByteOrder.nativeOrder());
        entryCount = 0;
    }

    public static ColorTable createDefault() {
        return new ColorTable(2);
    }

    public int getEntry(int ofs) {
        return ((ByteBuffer) table).getShort(ofs * entrySize);

    }

    public void resetDefault() {
        entryCount = 256;
        ByteBuffer bb = (ByteBuffer) table;
        ((Buffer) bb).clear();
        // Entry i gets the value i itself, an identity table rather than colours.
        for (short i = 0; i < 256; i++)
            bb.putShort(i);
    }

    public void loadTable(int _count, BufferedSource input) throws IOException {

        entryCount = _count;
        ByteBuffer bb = (ByteBuffer) table;
        ((Buffer) bb).clear();
        for (int b = 0; b < _count; b++) {

            int red = (input.readByte() & 0xf8);
            int green = (input.readByte() & 0xfc);
            int blue = (input.readByte() & 0xf8);

            // Keeps the top 5, 6 and 5 bits: red 0xFF, green 0x80, blue 0x40 give 0xF800 | 0x0400
            // | 0x0008 = 0xFC08.
            bb.putShort((short) (red << 8 | green << 3 | blue >>> 3));
        }
    }


}
