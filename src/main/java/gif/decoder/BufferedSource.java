/*
 * Keeps a window of the input in a direct, native-order buffer: bufferStart is the input offset of
 * buffer index 0, validBytes the number of filled bytes, and position the next input offset to
 * read. A read that falls outside the window calls fillBuffer, which by default refills from
 * position through the subclass readChunk. skip only moves position, so if that leaves the window
 * the next read triggers the refill.
 */
package gif.decoder;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BufferedSource {

    public long position;
    public long bufferStart;
    public int validBytes;
    public final ByteBuffer buffer;

    public BufferedSource() {

        buffer = ByteBuffer.allocateDirect(32 * 1024);
        buffer.order(ByteOrder.nativeOrder());

        position = 0;
        bufferStart = 0;
        validBytes = 0;
    }

    public BufferedSource(int size) {

        buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());

        position = 0;
        bufferStart = 0;
        validBytes = 0;
    }

    /**
     * Returns 1 when position lies inside the window and 0 otherwise; callers only compare it
     * against zero or one.
     */
    public final int remaining() {

        if (position >= bufferStart && position + 1 <= bufferStart + validBytes)
            return 1;
        else if (position >= bufferStart && position < bufferStart + validBytes)
            return (int) ((bufferStart + validBytes) - position);
        else
            return 0;
    }

    public final byte readByte() throws IOException {

        if (remaining() < 1) {
            fillBuffer();
            if (remaining() < 1) throw new EOFException();
        }
        // Maps the input offset to a buffer index, e.g. position 40000 with bufferStart 32768
        // reads index 7232; the absolute get leaves the buffer's own position untouched.
        int idx = (int) (position - bufferStart);
        position++;
        return buffer.get(idx);
    }

    public final int readUnsignedByte() throws IOException {
        return readByte() & 0xFF;
    }

    public final int readShortLe() throws IOException {
        // Little-endian: bytes 0x34 then 0x12 give 0x1234, relying on Java evaluating the left
        // read first.
        return (readByte() & 0xFF) | ((readByte() & 0xFF) << 8);
    }

    public final String readTag() throws IOException {

        byte[] bytes = new byte[3];

        for (int b = 0; b < 3; b++) {
            bytes[b] = readByte();    //    read the ascii chars

        }
        for (int b = 0; b < 3; b++) {     //    reject bytes below ' '
            if (bytes[b] < ' ' || bytes[b] > 's') //    or above 's'
                throw new IOException(String.format("Read=0x%1$02x 0x%2$02x 0x%3$02x", bytes[0], bytes[1], bytes[2]));
        }
        return new String(bytes, 0, 3);
    }

    public final void skip(int n) {
        position = position + n;
    }

    public abstract void close() throws IOException;

    public void fillBuffer() throws IOException {
        int bytesRead = readChunk(buffer, position);
        // An end-of-stream result of -1 leaves an empty window, so readByte then throws
        // EOFException.
        validBytes = (bytesRead == -1) ? 0 : bytesRead;
        bufferStart = position;
    }

    public abstract int readChunk(ByteBuffer dst, long src) throws IOException;
}
