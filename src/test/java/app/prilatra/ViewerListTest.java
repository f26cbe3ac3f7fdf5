package app.prilatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.gif.decode.Rgb565Bitmap;
import app.media.list.BaseMediaList;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.galtezo01.pref.SettingPrefActivity;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;
import com.mirilix.galtezo01.provider.ImageProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The viewer over a folder, started with the intent that the folder grid builds (MediaStore list:
 * ImageProvider rows of one folder in the grid's sort order): swiping, settings and the folder
 * refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class ViewerListTest {
    final Application app = RuntimeEnvironment.getApplication();
    String folder;
    final long[] ids = new long[3];

    /** Three GIFs in one folder, listed as b, a, c; the grid sorts them by title. */
    @Before
    public void folderOfThreeGifs() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        folder = Files.createTempDirectory("folder").toString();
        String[] names = {"b", "a", "c"};
        for (int i = 0; i < 3; i++) {
            File gif = new File(folder, names[i] + ".gif");
            Files.copy(GifPageTest.gif(3 + i).toPath(), gif.toPath());
            ContentValues row = new ContentValues();
            row.put("_data", gif.getPath());
            row.put("title", names[i]);
            row.put("directory_path", folder);
            row.put("mime_type", "image/gif");
            row.put("total_frame_number", 0);
            ids[i] = Long.parseLong(app.getContentResolver().insert(ImageProvider.contentUri, row).getLastPathSegment());
        }
    }

    /** Opened on a (position 0 of a, b, c). */
    ActivityController<GalteZoActivity> open() {
        Intent intent = BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE", app,
                ImageProvider.contentUri, 0, ids[1], "directory_path=?", new String[] {folder}, "title ASC");
        return Robolectric.buildActivity(GalteZoActivity.class, intent).setup();
    }

    static GalteZoFragment pageAt(GalteZoActivity activity, int position) {
        return (GalteZoFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void opensOnTheTappedImageAndSwipesInTheGridsOrderAsTheSettingLaysOut() throws Exception {
        app.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE).edit().putBoolean("VerticalViewPager", true).commit();
        GalteZoActivity activity = open().get();
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, activity.pager.getOrientation());
        assertEquals(3, activity.pager.getAdapter().getItemCount());
        assertEquals(0, activity.pager.getCurrentItem());
        GifPageTest.until(() -> pageAt(activity, 0) != null && "a".equals(pageAt(activity, 0).getFileTitle()));
        GifPageTest.until(() -> pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
        assertEquals(4, activity.sysUiAbState.max);

        activity.pager.setCurrentItem(1, false);
        GifPageTest.until(() -> pageAt(activity, 1) != null && pageAt(activity, 1).activityReady);
        assertEquals("b", pageAt(activity, 1).getFileTitle());
        GifPageTest.until(() -> activity.sysUiAbState.max == 3);
    }

    @Test
    public void settingsOpenFromTheViewerAndApplyOnReturn() throws Exception {
        ActivityController<GalteZoActivity> controller = open();
        GalteZoActivity activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingPrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ViewPager2.ORIENTATION_HORIZONTAL, activity.pager.getOrientation());

        controller.pause().stop();
        app.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE).edit().putBoolean("VerticalViewPager", true).commit();
        controller.restart().start().resume();
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, activity.pager.getOrientation());
    }

    @Test
    public void theMenuRefreshesTheFolders() throws Exception {
        GalteZoActivity activity = open().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_update_dir));
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(PrvCtrWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void aRatingGivenInTheViewerIsStoredAndTheViewerGoesOn() throws Exception {
        GalteZoActivity activity = open().get();
        GifPageTest.until(() -> pageAt(activity, 0) != null && pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rating));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.dialog.ImageRatingDialog dialog = (app.dialog.ImageRatingDialog) activity.getSupportFragmentManager().findFragmentByTag("PicListImgRateFgmt");
        dialog.ratingBar.setRating(4);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GifPageTest.until(() -> {
            try (android.database.Cursor c = app.getContentResolver().query(ImageProvider.contentUri, new String[] {"bookmark_rate"}, "_id=" + ids[1], null, null)) {
                return c.moveToFirst() && c.getInt(0) == 40;
            }
        });
        activity.pager.setCurrentItem(1, false);
        GifPageTest.until(() -> pageAt(activity, 1) != null && "b".equals(pageAt(activity, 1).getFileTitle()));
    }
}
