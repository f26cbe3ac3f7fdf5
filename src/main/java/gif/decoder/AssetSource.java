/*
 * Loads the whole asset into the direct buffer on the first fill, so buffer index 0 is input
 * offset 0 and every later read is served from that one copy. fillBuffer is overridden, so
 * readChunk is never reached from it; close only resets the buffer.
 */
package gif.decoder;

import android.content.res.AssetFileDescriptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AssetSource extends BufferedSource {

    public final AssetFileDescriptor assetFd;
    public boolean loaded = false;

    public AssetSource(AssetFileDescriptor _file, int _size) {
        super(_size);
        assetFd = _file;
    }

    @Override
    public final void close() {
        ((Buffer) buffer).clear();
    }

    @Override
    public final int readChunk(ByteBuffer dst, long src) {
        return 0;
    }

    @Override
    public final void fillBuffer() throws IOException {

        if (!loaded) {
            ((Buffer) buffer).clear();
            byte[] buf = new byte[1024 * 2];
            BufferedInputStream stream = null;
            int read;
            try {
                stream = new BufferedInputStream(assetFd.createInputStream());
                while ((read = stream.read(buf)) >= 0)
                    buffer.put(buf, 0, read);

            } finally {
                // Set even if reading throws, so a load is attempted once; validBytes then counts
                // only the bytes copied before the failure.
                loaded = true;
                bufferStart = 0;
                validBytes = buffer.position();

                if (stream != null) stream.close();
            }
        }
    }
}
