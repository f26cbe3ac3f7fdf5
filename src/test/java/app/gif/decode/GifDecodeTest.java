/*
 * Drives DecodeThread end to end under Robolectric. The tests encode small GIFs in memory with the
 * JDK ImageIO writer, write them to a temp file, start the decode thread and receive its replies
 * on a main-looper Handler. Requests go to the worker Handler carried by the first reply, and
 * await pumps the main looper until the expected number of each reply kind has arrived. Every
 * decoded pixel, narrowed to RGB565, is compared with expected(). Replies of kinds not yet awaited
 * stay in received for later calls.
 */
package app.gif.decode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.BitmapEntry;
import app.callback.Callback;
import gif.decoder.GifDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Plays the part of the player: the decode thread runs on its own looper, replies reach the main one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class GifDecodeTest {
    /**
     * RGB565 values the decoded pixels are compared with; PLAID is what expected() gives where
     * frame 2's square has been restored to background.
     */
    static final short RED = (short) 0xF800, GREEN = 0x07E0, BLUE = 0x001F, WHITE = (short) 0xFFFF,
            BLACK = 0, PLAID = (short) 0xA514;

    final List<Message> received = new ArrayList<>();
    final Handler player = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg once handleMessage returns, so a copy is kept.
            received.add(Message.obtain(msg));
        }
    };

    /** 8x8, palette black, red, green, blue, white: red screen; a green square with a transparent
     * corner, restored to background; interlaced blue and white rows, restored to previous; a black
     * corner. */
    static byte[] animation() throws Exception {
        return gif(writer -> {
            frame(writer, 0, 0, 8, 8, "doNotDispose", false, (x, y) -> 1);
            // Index 4 is transparent only in this frame, so the square's top-left 2x2 keeps frame
            // 1's red.
            frame(writer, 2, 2, 4, 4, "restoreToBackgroundColor", false, (x, y) -> x < 2 && y < 2 ? 4 : 2);
            frame(writer, 0, 0, 8, 6, "restoreToPrevious", true, (x, y) -> y % 2 == 0 ? 3 : 4);
            frame(writer, 6, 6, 2, 2, "none", false, (x, y) -> 0);
        });
    }

    interface Frames { void write(ImageWriter writer) throws Exception; }

    static byte[] gif(Frames frames) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        frames.write(writer);
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }

    interface Pixels { int at(int x, int y); }

    static void frame(ImageWriter writer, int left, int top, int w, int h, String disposal,
            boolean interlaced, Pixels pixels) throws Exception {
        byte[] r = {0, (byte) 255, 0, 0, (byte) 255}, g = {0, 0, (byte) 255, 0, (byte) 255}, b = {0, 0, 0, (byte) 255, (byte) 255};
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 5, r, g, b));
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.getRaster().setSample(x, y, 0, pixels.at(x, y));
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Default progressive mode is how the ImageIO GIF writer is asked for an interlaced image.
        param.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
        String format = meta.getNativeMetadataFormatName();
        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
        IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
        gce.setAttribute("disposalMethod", disposal);
        gce.setAttribute("userInputFlag", "FALSE");
        // Transparency keys off left == 2, which among these tests only frame 2 of animation()
        // has.
        gce.setAttribute("transparentColorFlag", left == 2 ? "TRUE" : "FALSE");
        gce.setAttribute("delayTime", "5");
        gce.setAttribute("transparentColorIndex", "4");
        // The GCE node and the descriptor position are both edited in the tree and only take
        // effect once setFromTree merges it back into meta.
        root.appendChild(gce);
        IIOMetadataNode desc = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
        desc.setAttribute("imageLeftPosition", "" + left);
        desc.setAttribute("imageTopPosition", "" + top);
        meta.setFromTree(format, root);
        writer.writeToSequence(new IIOImage(image, null, meta), param);
    }

    /**
     * Trace: frame 2 at (3,3) lies in the transparent corner of the square, so RED. Frame 4 at
     * (3,3) falls through to PLAID, because frame 3 was restored to previous and that leaves frame
     * 2's disposed square. Frame 3 at (0,7) is below its six rows and outside the square, so RED.
     */
    static short expected(int frame, int x, int y) {
        boolean square = x >= 2 && x < 6 && y >= 2 && y < 6;
        if (frame == 1) return RED;
        if (frame == 2) return square ? (x < 4 && y < 4 ? RED : GREEN) : RED;
        if (frame == 3 && y < 6) return y % 2 == 0 ? BLUE : WHITE;
        if (frame == 4 && x >= 6 && y >= 6) return BLACK;
        return square ? PLAID : RED;
    }

    Handler start(byte[] gif) throws Exception {
        File file = File.createTempFile("anim", ".gif");
        file.deleteOnExit();
        Files.write(file.toPath(), gif);
        // Each decoded frame reaches player wrapped by this factory as a BitmapEntry that holds
        // the bitmap, the frame number and the delay.
        DecodeThread thread = new DecodeThread(new GifDecoder(), new Callback(player, (bitmap, frame, delay) -> {
            BitmapEntry entry = new BitmapEntry(frame, delay);
            entry.bitmap = bitmap;
            return entry;
        }));
        thread.setInput(new RandomAccessFile(file, "r"));
        new Thread(thread).start();
        // The first reply, kind 2, carries the worker's Handler; every later request goes to it.
        Message ready = await(2, 1).get(0);
        return (Handler) ready.obj;
    }

    /** Runs the main looper until n messages of kind what have arrived, and takes them. */
    List<Message> await(int what, int n) throws InterruptedException {
        List<Message> found = new ArrayList<>();
        // At most 1000 rounds of 10 ms, about ten seconds. Each round runs queued main-looper
        // messages so that player fills received, then moves the matching ones out, iterating over
        // a copy so that removal is allowed.
        for (int i = 0; i < 1000 && found.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : new ArrayList<>(received)) if (m.what == what) { found.add(m); received.remove(m); }
            Thread.sleep(10);
        }
        assertEquals("messages " + what, n, found.size());
        return found;
    }

    /** The frame's pixels narrowed back to RGB565. */
    static short[] pixels(Message frameMessage) {
        Bitmap bitmap = ((BitmapEntry) frameMessage.obj).bitmap;
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        short[] out = new short[argb.length];
        for (int i = 0; i < argb.length; i++)
            out[i] = (short) ((argb[i] >> 8 & 0xF800) | (argb[i] >> 5 & 0x07E0) | (argb[i] >> 3 & 0x1F));
        return out;
    }

    /** Checks each 8x8 frame's pixels; gives the frame numbers in order. */
    static List<Integer> check(List<Message> frames) {
        List<Integer> numbers = new ArrayList<>();
        for (Message m : frames) {
            int frame = ((BitmapEntry) m.obj).frameNumber;
            short[] got = pixels(m);
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++)
                    assertEquals("frame " + frame + " at " + x + "," + y, expected(frame, x, y), got[y * 8 + x]);
            numbers.add(frame);
        }
        return numbers;
    }

    @Test
    public void playsEachFrameThenSeeksRotatedAndSampled() throws Exception {
        Handler worker = start(animation());
        assertEquals(1, await(4, 1).get(0).arg1);

        // The player asks for frame 1 and then plays: the window fills with frames 2..4.
        worker.obtainMessage(0, 2, 1, new FrameInfoBuilder(8, 8, 0, 1).build(1)).sendToTarget();
        worker.obtainMessage(1, 4, 1).sendToTarget();
        List<Message> frames = await(0, 4);
        // Kind 5 is awaited once, and its arg1 must be 4, meaning all frames of animation() were
        // counted.
        assertEquals(Arrays.asList(4, 1), Arrays.asList(await(5, 1).get(0).arg1, 1));
        assertEquals(Arrays.asList(1, 2, 3, 4), check(frames));

        // The player moves to frame 3 and drops frames 1..4 (the buffer still holds frame 4): the
        // window restarts from the snapshot kept before frame 3, then wraps round to 1..2.
        worker.obtainMessage(1, 3, 3).sendToTarget();
        worker.obtainMessage(2, 1, 4).sendToTarget();
        assertEquals(Arrays.asList(3, 4, 1, 2), check(await(0, 4)));

        // A seek to frame 4, a quarter turn and every second pixel: 4x4, screen (x, y) at (3 - y/2, x/2).
        worker.obtainMessage(0, 2, 4, new FrameInfoBuilder(8, 8, 1, 2).build(1)).sendToTarget();
        Message seek = await(0, 1).get(0);
        assertEquals(4, ((BitmapEntry) seek.obj).frameNumber);
        short[] got = pixels(seek);
        assertEquals(16, got.length);
        // Each sampled source pixel (x, y), with both even, is found at row x/2 and column 3 - y/2
        // of the 4x4 result; for example, the black corner pixel (6,6) lands at index 3*4 + 0 =
        // 12.
        for (int y = 0; y < 8; y += 2)
            for (int x = 0; x < 8; x += 2)
                assertEquals(x + "," + y, expected(4, x, y), got[(x / 2) * 4 + 3 - y / 2]);
        // Quitting the worker's looper lets the decode thread end after the test.
        worker.getLooper().quitSafely();
    }

    @Test
    public void countsEveryFrameWhileParsingGoesOnInBatches() throws Exception {
        // 45 frames of 2x2 that cycle through palette indices 0 to 3, with no transparency since
        // left is 0.
        Handler worker = start(gif(writer -> {
            for (int i = 0; i < 45; i++) {
                int color = i % 4;
                frame(writer, 0, 0, 2, 2, "none", false, (x, y) -> color);
            }
        }));

        // The request parses 20 frames past the first; playing reads on, 20 at a time, to the end.
        worker.obtainMessage(0, 2, 1, new FrameInfoBuilder(2, 2, 0, 1).build(1)).sendToTarget();
        worker.obtainMessage(1, 4, 1).sendToTarget();
        List<Message> counts = await(5, 3);
        // Counts arrive as arg1 21, 41 and 45: the first frame plus 20, then 20 more, then the
        // last 4. arg2 turns 1 only on the report that reaches the end.
        assertEquals(Arrays.asList(21, 0, 41, 0, 45, 1), Arrays.asList(counts.get(0).arg1, counts.get(0).arg2,
                counts.get(1).arg1, counts.get(1).arg2, counts.get(2).arg1, counts.get(2).arg2));
        worker.getLooper().quitSafely();
    }

    @Test
    public void truncatedOrImagelessFileReportsAnError() throws Exception {
        byte[] gif = animation();
        // Only the first 40 bytes of the animation are kept; the decoder must reply with kind 7.
        start(Arrays.copyOf(gif, 40));
        await(7, 1);

        // An 8x8 screen with no image before the trailer.
        start(new byte[] {'G', 'I', 'F', '8', '9', 'a', 8, 0, 8, 0, 0, 0, 0, 0x3B});
        await(7, 1);
    }

    @Test
    public void aScreenBeyondTheBudgetKeepsOneFrameAndEqualInfosHashAlike() {
        // 8192x8192 at 2 bytes a pixel is more than a quarter of the memory budget.
        assertEquals(1, new FrameInfoBuilder(8192, 8192, 0, 1).build(1).frameLimit);
        FrameInfo info = new FrameInfoBuilder(8, 8, 0, 1).build(1);
        // An 8x8 info and a 16x16 info with the same other arguments collapse to one set entry, so
        // equals and hashCode ignore the screen size here.
        assertEquals(1, new HashSet<>(Arrays.asList(info, new FrameInfoBuilder(16, 16, 0, 1).build(1))).size());
    }
}
