/*
 * Drives the viewer activity end to end under Robolectric. Each test writes a small GIF with
 * ImageIO and opens it through a view intent. It then waits on the page controller's settings, the
 * action-bar counter or the image matrix, or feeds synthetic touches and menu clicks. The helpers
 * advance the main looper in 20 ms steps and also sleep in real time, because decoding runs on its
 * own thread.
 */
package app.prilatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.gif.decode.Rgb565Bitmap;
import app.player.PlayerController;

import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.gifanimfgmt.R;
import com.mirilix.gifanimfgmt.imgview.GalteZoAdjustableImageView;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The viewer's page and player as Android starts them: a GIF opened from another app plays, obeys
 * its controls, gestures zoom and pan, a bad file shows the failure state, and leaving stops the
 * decoder's thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class GifPageTest {

    /** An 8x8 GIF of n frames, red and blue by turns, 50 ms each. */
    static File gif(int n) throws Exception {
        File file = File.createTempFile("anim", ".gif");
        file.deleteOnExit();
        // Uses the first GIF writer ImageIO offers; prepareWriteSequence with no stream metadata
        // lets each frame be appended with its own metadata.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Two-entry palette: index 0 is pure red (255, 0, 0) and index 1 pure blue (0, 0,
            // 255).
            byte[] r = {(byte) 255, 0}, g = {0, 0}, b = {0, (byte) 255};
            for (int i = 0; i < n; i++) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(1, 2, r, g, b));
                // Every pixel of frame i takes index i % 2, so frames 0, 2, … are red and frames
                // 1, 3, … are blue.
                for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) image.getRaster().setSample(x, y, 0, i % 2);
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                // GIF delays count hundredths of a second, so 5 gives the 50 ms per frame.
                gce.setAttribute("delayTime", "5");
                gce.setAttribute("transparentColorIndex", "0");
                // The extension is added to this frame's native metadata tree and written back
                // with setFromTree, so it travels with this frame only.
                root.appendChild(gce);
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), param);
            }
            writer.endWriteSequence();
        }
        return file;
    }

    static ActivityController<GalteZoActivity> open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/gif");
        // setup() takes the activity through create, start, resume and visible, so the page
        // fragment and its views exist when this returns.
        return Robolectric.buildActivity(GalteZoActivity.class, intent).setup();
    }

    static GalteZoFragment page(GalteZoActivity activity) {
        // Returns the first GalteZoFragment the fragment manager holds, or null when there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof GalteZoFragment) return (GalteZoFragment) f;
        return null;
    }

    /** Runs the main looper (and lets the decoder and real time move on) until the check holds. */
    static void until(BooleanSupplier check) throws InterruptedException {
        // At most 300 rounds of 20 ms, about six seconds of looper time and as much real time; the
        // check runs before each round, so one already true costs nothing.
        for (int i = 0; i < 300 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets the decoder thread, which the paused main-looper clock does not
            // drive, get work done between rounds.
            Thread.sleep(20);
        }
        // Fails the test when the check still does not hold after the last round.
        assertTrue(check.getAsBoolean());
    }

    static void run(long ms) throws InterruptedException {
        // Rounds up to whole 20 ms steps: run(400) makes 20 rounds and run(30) makes 2.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A touch on the page's overlay at x, held for the given time. */
    static void touch(View view, float x, long holdMs) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by holdMs also advances uptimeMillis, so the up event below comes
        // holdMs after the down; 1000 ms acts as a long press and 50 ms as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Gives the gesture and the player's reaction time to settle before the caller checks
        // anything.
        run(400);
    }

    @Test
    public void opensAGifAndPlaysItFrameByFrame() throws Exception {
        GalteZoActivity activity = open(gif(4)).get();
        GalteZoFragment page = page(activity);
        assertNotNull(page);
        // The frame count is only decided once the decoder has read through the file, so it cannot
        // be asserted before this wait.
        until(() -> page.controller.settings.totalFrameNumberDecided);
        assertEquals(4, page.controller.settings.totalFrameNumber);
        Set<Integer> shown = new HashSet<>();
        // Collecting counter values until three differ shows that frames keep advancing, which one
        // reading at a single moment could not show.
        until(() -> {
            shown.add(activity.actionBarCounter.count);
            return shown.size() >= 3;
        });
        assertEquals(4, activity.actionBarCounter.max);
        ImageView image = page.getView().findViewById(R.id.galtezo_image_view);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void pauseStepRewindLoopAndSlowDriveThePlayer() throws Exception {
        GalteZoActivity activity = open(gif(4)).get();
        GalteZoFragment page = page(activity);
        // Waiting for a frame past the first makes sure playback is under way before the controls
        // are used.
        until(() -> page.controller.settings.totalFrameNumberDecided && page.controller.settings.frameNumber > 1);
        // The player is reached through the page's presenter chain; the cast fails the test if
        // that presenter is some other kind.
        PlayerController player = (PlayerController) page.controller.presenter.decoded.presenter;

        shadowOf(activity).clickMenuItem(R.id.slideshow_menu_id);
        shadowOf(activity).clickMenuItem(R.id.slow_menu_id);
        run(100);
        assertTrue(player.timer.playLoop);
        assertTrue(player.timer.playSlow);
        assertTrue(page.controller.settings.playLoop && page.controller.settings.playSlow);

        View overlay = page.getView().findViewById(R.id.galtezo_ui_view);
        touch(overlay, overlay.getWidth() / 2f, 1000);          // long press: pause
        // The pause shows in the settings only after the long press has reached the player, hence
        // the wait rather than an assert.
        until(() -> !page.controller.settings.modePlay);
        int paused = page.controller.settings.frameNumber;
        // 600 ms spans twelve 50 ms frames, so an unchanged frame number shows the player really
        // stopped.
        run(600);
        assertEquals(paused, page.controller.settings.frameNumber);

        touch(overlay, overlay.getWidth() - 2, 50);              // right edge: one frame on
        // Frame numbers run 1 to 4 and wrap: paused at 2 gives 3, and paused at 4 gives 1.
        int next = paused % 4 + 1;
        until(() -> page.controller.settings.frameNumber == next);
        assertEquals(next, activity.actionBarCounter.count);
        touch(overlay, 2, 50);                                   // left edge: one frame back
        // One step back from next lands on paused again, including back across the wrap from 1 to
        // 4.
        until(() -> page.controller.settings.frameNumber == paused);

        shadowOf(activity).clickMenuItem(R.id.next_menu_id);    // rewind
        until(() -> page.controller.settings.frameNumber == 1);

        touch(overlay, overlay.getWidth() / 2f, 1000);          // long press: play again
        // Frame 1 alone could still be the rewound frame; a different frame proves playback
        // resumed.
        until(() -> page.controller.settings.modePlay && page.controller.settings.frameNumber != 1);
    }

    static float[] matrix(ImageView image) {
        float[] values = new float[9];
        // getValues fills the nine entries row by row; MSCALE_X and MTRANS_X index the horizontal
        // scale and shift.
        image.getImageMatrix().getValues(values);
        return values;
    }

    static MotionEvent event(long down, int action, float x, float y) {
        // The down time stays fixed across a gesture while the event time follows the clock, as it
        // does for a real finger.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void doubleTapZoomsDragPansAndTheMenuFillsAndResets() throws Exception {
        GalteZoActivity activity = open(gif(2)).get();
        GalteZoFragment page = page(activity);
        GalteZoAdjustableImageView image = page.getView().findViewById(R.id.galtezo_image_view);
        // The fitted matrix is set only once the view reports ready, so a scale read earlier would
        // not be the fitted one.
        until(() -> image.adjustState.ready);
        float fit = matrix(image)[Matrix.MSCALE_X];
        View overlay = page.getView().findViewById(R.id.galtezo_ui_view);
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;

        // Each tap is down, 30 ms, up, then 100 ms before the next, keeping both taps inside the
        // double-tap window.
        for (int i = 0; i < 2; i++) {                           // double tap: zoom in
            long down = SystemClock.uptimeMillis();
            overlay.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            overlay.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        run(400);
        // A double tap must zoom to 2.5 times the fitted scale; for example, fit 0.5 becomes 1.25.
        assertEquals(fit * 2.5f, matrix(image)[Matrix.MSCALE_X], 0.01f);

        float left = matrix(image)[Matrix.MTRANS_X];             // drag: pan
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        // Five moves of 10 px every 10 ms drag the finger 50 px right of where it went down.
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            overlay.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + 10 * i, y));
        }
        overlay.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + 50, y));
        run(100);
        // Dragging right carries the picture right, so its horizontal shift must grow.
        assertTrue(matrix(image)[Matrix.MTRANS_X] > left);

        shadowOf(activity).clickMenuItem(R.id.reset_adjust_menu_id);
        // Reset must bring the scale back to the fitted one first, so the fill's increase below is
        // measured from fit.
        until(() -> Math.abs(matrix(image)[Matrix.MSCALE_X] - fit) < 0.01f);
        shadowOf(activity).clickMenuItem(R.id.zoom_menu_id);     // fill: the picture covers the view
        until(() -> matrix(image)[Matrix.MSCALE_X] > fit + 0.01f);
        // Once filled, the picture is larger than the view on at least one axis, so it can scroll
        // there.
        assertTrue(image.canScrollVertically(1) || image.canScrollHorizontally(1));
    }

    @Test
    public void aFileThatIsNoGifOrIsBrokenShowsTheFailureState() throws Exception {
        File text = File.createTempFile("text", ".gif");
        text.deleteOnExit();
        Files.write(text.toPath(), "not a picture".getBytes());
        File broken = File.createTempFile("broken", ".gif");
        broken.deleteOnExit();
        // Only the first 40 bytes of a three-frame GIF are kept, so the file starts like a GIF but
        // its frames are cut off.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(gif(3).toPath()), 40));
        for (File file : new File[] {text, broken}) {
            GalteZoActivity activity = open(file).get();
            GalteZoFragment page = page(activity);
            // The test waits for finished first so that failed is read after decoding has given
            // up, not before decoding has begun.
            until(() -> page.controller.finished);
            assertTrue(page.controller.failed);
            assertNotNull(page.drawListener);
            // A failure keeps the page open with its failure drawing instead of closing the
            // activity.
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void leavingThePageEndsTheDecoderThread() throws Exception {
        ActivityController<GalteZoActivity> controller = open(gif(4));
        GalteZoFragment page = page(controller.get());
        until(() -> page.controller.settings.totalFrameNumberDecided);
        PlayerController player = (PlayerController) page.controller.presenter.decoded.presenter;
        // The decoder runs on the looper of the Handler held by the player's worker; that looper's
        // thread is the one that must end.
        Thread decoder = ((Handler) player.worker.state).getLooper().getThread();
        assertTrue(decoder.isAlive());

        controller.pause().stop().destroy();
        // Runs whatever teardown the destroy posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to two seconds for the thread to quit; after that, isAlive must already be
        // false.
        decoder.join(2000);
        assertFalse(decoder.isAlive());
        // The player must also report itself released, not just have lost its thread.
        assertTrue(player.released);
    }
}
