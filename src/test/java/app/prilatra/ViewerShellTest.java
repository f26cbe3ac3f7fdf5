/*
 * Each test opens a generated GIF in GalteZoActivity through GifPageTest's helpers, reaches the
 * viewer's fragment and its controller, then drives taps, touches and preference changes. It
 * checks the action bar counter and icon, the window flags, the system UI visibility and the
 * requested orientation. Each settings write comes before the open it is meant for, so the
 * activity finds it when it starts. The Rgb565Bitmap shadow is installed for every test through
 * the class's Config.
 */
package app.prilatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import app.gif.decode.Rgb565Bitmap;
import app.ui.CounterViewHolder;
import app.ui.SystemUiController;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.GalteZoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The viewer's shell around a playing GIF opened as another app opens it (GifPageTest's intent and
 * helpers): the action bar's counter, title and play icon, the bars a tap toggles, the full screen
 * and orientation settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class ViewerShellTest {

    /**
     * Opens the settings file by the name the app reads, so values put here are what the viewer
     * sees at start.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);
    }

    /**
     * The fragment's overlay view, the one the tests send their touches to.
     */
    static View overlay(GalteZoFragment page) {
        return page.getView().findViewById(com.mirilix.gifanimfgmt.R.id.galtezo_ui_view);
    }

    /**
     * Robolectric records the resource a drawable was created from, so the play icon can be
     * compared with R.drawable ids instead of pixels.
     */
    static int icon(CounterViewHolder bar) {
        return shadowOf(bar.iconView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBarCountsFramesShowsThePlayStateAndSwitchesToTheTitleOnATap() throws Exception {
        // A four-frame file, so the counter's total is known in advance.
        File file = GifPageTest.gif(4);
        GalteZoActivity activity = GifPageTest.open(file).get();
        GalteZoFragment page = GifPageTest.page(activity);
        CounterViewHolder bar = activity.actionBarCounter;
        // Waits for both the decided total and the bar's maximum, so the total text is checked
        // only after the bar has the frame count.
        GifPageTest.until(() -> page.controller.settings.totalFrameNumberDecided && bar.max == 4);
        // The shown count is compared with the controller's live frame number rather than a
        // constant, because playback keeps advancing.
        GifPageTest.until(() -> bar.countView.getText().toString().equals(String.valueOf(page.controller.settings.frameNumber)));
        // The total is drawn as a slash, the count and a trailing space: with four frames, "/4 ".
        assertEquals("/4 ", bar.totalView.getText().toString());
        assertEquals(View.VISIBLE, bar.countView.getVisibility());
        assertEquals(View.GONE, bar.titleView.getVisibility());
        assertEquals(R.drawable.ic_playing, icon(bar));

        // A tap on the bar's custom view swaps the counter for the file name, and the two views
        // trade visibility.
        activity.getSupportActionBar().getCustomView().performClick();
        assertEquals(View.VISIBLE, bar.titleView.getVisibility());
        assertEquals(View.GONE, bar.countView.getVisibility());
        assertEquals(file.getName(), bar.titleView.getText().toString());

        GifPageTest.touch(overlay(page), overlay(page).getWidth() / 2f, 1000);   // long press: pause
        // The icon is polled for rather than asserted at once, since the pause has to reach the
        // player first.
        GifPageTest.until(() -> icon(bar) == R.drawable.ic_paused);
    }

    @Test
    public void aTapHidesAndShowsTheBarsAndFullScreenFollowsTheSetting() throws Exception {
        // Immersive mode on and the status bar off, so the window is expected to carry the
        // full-screen flag from creation.
        prefs().edit().putBoolean("ImmersiveMode", true).putBoolean("StatusBar", false).commit();
        GalteZoActivity activity = GifPageTest.open(GifPageTest.gif(4)).get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        GalteZoFragment page = GifPageTest.page(activity);
        // Taps are sent only after the page is in primary mode and the activity is ready.
        GifPageTest.until(() -> page.controller.settings.primaryMode && page.activityReady);
        assertTrue(activity.getSupportActionBar().isShowing());

        // A tap hides the action bar and sets the pager's system UI visibility to the hidden
        // state's value.
        GifPageTest.touch(overlay(page), overlay(page).getWidth() / 2f, 50);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(3590, activity.pager.getSystemUiVisibility());

        // The same tap again reverses the first, with its own expected visibility value.
        GifPageTest.touch(overlay(page), overlay(page).getWidth() / 2f, 50);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(3584, activity.pager.getSystemUiVisibility());
    }

    @Test
    public void theSystemUiBoundAgainAfterAResetHearsTheNewViewsBars() throws Exception {
        prefs().edit().putBoolean("ImmersiveMode", true).commit();
        GalteZoActivity activity = GifPageTest.open(GifPageTest.gif(2)).get();
        // The controller is found by its position in the list state's listeners, so this cast
        // depends on the order they are added.
        SystemUiController sysUi = (SystemUiController) activity.listState.listeners.get(1);
        View view = new View(activity);
        // Reset first, then bound to a fresh view, so any visibility change heard must come
        // through the new binding.
        sysUi.reset();
        sysUi.bind(view, activity.getSupportActionBar(), activity.displayState, activity.listState.binder);
        // Cleared first so the true read afterwards can only come from the listener on the new
        // view.
        activity.listState.savedShowUi = false;
        view.dispatchSystemUiVisibilityChanged(0);   // the bars come back
        assertTrue(activity.listState.savedShowUi);
    }

    @Test
    public void theOrientationFollowsTheSettingAndTheImage() throws Exception {
        // Setting "1" gives a fixed portrait request, read when the activity starts.
        prefs().edit().putString("AppOrientation", "1").commit();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                GifPageTest.open(GifPageTest.gif(2)).get().getRequestedOrientation());

        // 3: the image decides; this one's logical screen is four times as wide as it is high.
        File wide = GifPageTest.gif(2);
        byte[] bytes = Files.readAllBytes(wide.toPath());
        // Byte 6 is the low byte of the little-endian logical screen width, right after the
        // six-byte GIF signature, so only the width changes.
        bytes[6] = 32;
        Files.write(wide.toPath(), bytes);
        prefs().edit().putString("AppOrientation", "3").commit();
        GalteZoActivity activity = GifPageTest.open(wide).get();
        // Polled for, since this request follows from the image and may come after the activity is
        // set up.
        GifPageTest.until(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
