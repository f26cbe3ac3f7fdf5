/*
 * Reads the input through a FileChannel taken either from a RandomAccessFile or from a
 * ParcelFileDescriptor's descriptor. Each readChunk clears the whole buffer and does a positional
 * channel read at the requested offset, so the channel's own position is not used and the window
 * can be refilled from any offset. close shuts the channel and then whichever owners were
 * supplied.
 */
package gif.decoder;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileSource extends BufferedSource {

    public final RandomAccessFile raf;
    public final FileInputStream fin;
    public final FileChannel channel;
    public final ParcelFileDescriptor pfd;

    public FileSource(RandomAccessFile _file) {
        raf = _file;
        channel = raf.getChannel();
        fin = null;
        pfd = null;
    }

    public FileSource(ParcelFileDescriptor _file) {
        raf = null;
        pfd = _file;
        FileDescriptor fd = _file.getFileDescriptor();
        fin = new FileInputStream(fd);
        channel = fin.getChannel();
    }

    @Override
    public final void close() throws IOException {

        channel.close();

        if (raf != null) raf.close();
        if (fin != null) fin.close();
        if (pfd != null) pfd.close();
    }

    @Override
    public final int readChunk(ByteBuffer dst, long start) throws IOException {
        ((Buffer) dst).clear();
        return channel.read(dst, start);
    }
}
