/*
 * Each test starts from three GIFs copied into a temporary folder and registered as ImageProvider
 * rows, and opens the viewer with the list intent that BaseMediaList builds. It then swipes the
 * pager, pinches, taps menu items or rates, waiting with GifPageTest's helpers. Page fragments are
 * found by their pager tag. The action-bar frame maximum tells which file a page holds, since each
 * GIF has its own frame count. Two tests add rows served by FolderDocumentsProvider and
 * MediaStoreProvider, and the last one drives the folder list before the viewer.
 */
package app.prilatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.gif.decode.Rgb565Bitmap;
import app.media.list.BaseMediaList;
import app.player.PlayerController;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.pref.SettingPrefActivity;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorkerTest;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.gifanimfgmt.imgview.GalteZoAdjustableImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import standin.FolderDocumentsProvider;
import standin.MediaStoreProvider;

/**
 * The viewer over a folder, started with the intent that a folder grid builds (mostly the file
 * folder's list: ImageProvider rows of one folder in the grid's sort order): swiping, gestures
 * between page and pager, player toggles across pages, rating, settings, refresh and up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class ViewerListTest {
    /**
     * The application whose content resolver, preferences and work manager every test uses.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the temporary folder that setup fills; each test gets a new one.
     */
    String folder;
    /**
     * Row ids in insert order: ids[0] is b, ids[1] is a and ids[2] is c.
     */
    final long[] ids = new long[3];

    /** Three GIFs in one folder, listed as b, a, c; the grid sorts them by title. */
    @Before
    public void folderOfThreeGifs() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Installs the test WorkManager so WorkManager.getInstance works in the refresh test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        folder = Files.createTempDirectory("folder").toString();
        String[] names = {"b", "a", "c"};
        for (int i = 0; i < 3; i++) {
            File gif = new File(folder, names[i] + ".gif");
            // Frame counts follow insert order, giving b 3 frames, a 4 and c 5, and that is how
            // the action-bar maximum tells the pages apart.
            Files.copy(GifPageTest.gif(3 + i).toPath(), gif.toPath());
            // Each row gets the file path, title, folder and GIF type; insert returns the new
            // row's id.
            ids[i] = insert(ImageProvider.contentUri, "_data", gif.getPath(), "title", names[i], "directory_path", folder,
                    "mime_type", "image/gif", "total_frame_number", "0");
        }
    }

    /** Opened on a (position 0 of a, b, c). */
    ActivityController<GalteZoActivity> open() {
        // Uses the setup folder, whose selection matches all three rows.
        return open(folder);
    }

    ActivityController<GalteZoActivity> open(String directory) {
        // The list is the rows whose directory_path equals the argument, sorted by title, so
        // positions are a, b, c; ids[1] is a's row.
        Intent intent = BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE", app,
                ImageProvider.contentUri, 0, ids[1], "directory_path=?", new String[] {directory}, "title ASC");
        return Robolectric.buildActivity(GalteZoActivity.class, intent).setup();
    }

    static GalteZoFragment pageAt(GalteZoActivity activity, int position) {
        // ViewPager2's fragment adapter tags each page "f" plus its item id; this lookup relies on
        // those ids equalling positions and returns null for a page not yet created.
        return (GalteZoFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void opensOnTheTappedImageAndSwipesInTheGridsOrderAsTheSettingLaysOut() throws Exception {
        // The layout setting is written before the activity starts so the pager is built vertical.
        app.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE).edit().putBoolean("VerticalViewPager", true).commit();
        GalteZoActivity activity = open().get();
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, activity.pager.getOrientation());
        assertEquals(3, activity.pager.getAdapter().getItemCount());
        assertEquals(0, activity.pager.getCurrentItem());
        // Position 0 holds a, the 4-frame file, so its counter maximum must be 4.
        GifPageTest.until(() -> pageAt(activity, 0) != null && "a".equals(pageAt(activity, 0).getFileTitle()));
        GifPageTest.until(() -> pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
        assertEquals(4, activity.actionBarCounter.max);

        // Jumping without smooth scroll creates and selects the second page at once.
        activity.pager.setCurrentItem(1, false);
        GifPageTest.until(() -> pageAt(activity, 1) != null && pageAt(activity, 1).activityReady);
        assertEquals("b", pageAt(activity, 1).getFileTitle());
        // b has 3 frames, and the counter follows the page now shown.
        GifPageTest.until(() -> activity.actionBarCounter.max == 3);
    }

    @Test
    public void settingsOpenFromTheViewerAndApplyOnReturn() throws Exception {
        ActivityController<GalteZoActivity> controller = open();
        GalteZoActivity activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // The settings screen opens as a separate activity, and the viewer keeps its current
        // layout until it comes back.
        assertEquals(SettingPrefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ViewPager2.ORIENTATION_HORIZONTAL, activity.pager.getOrientation());

        // The setting changes while the viewer is stopped, as it would from the settings screen.
        controller.pause().stop();
        app.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE).edit().putBoolean("VerticalViewPager", true).commit();
        // The same activity instance comes back rather than a new one, so the vertical layout
        // proves the setting is read again on return.
        controller.restart().start().resume();
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, activity.pager.getOrientation());
    }

    /** A swipe of the finger from x = from to x = to across the middle of the view, in 100 ms. */
    static void swipe(View view, float from, float to) throws InterruptedException {
        // For example, from 0.9w to 0.1w with w = 1000, the finger moves 80 px left every 10 ms
        // and ends at x = 100.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(GifPageTest.event(down, MotionEvent.ACTION_DOWN, from, y));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(GifPageTest.event(down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y));
        }
        view.dispatchTouchEvent(GifPageTest.event(down, MotionEvent.ACTION_UP, to, y));
        // 600 ms lets the pager settle on a page or the image finish its pan.
        GifPageTest.run(600);
    }

    /** Two fingers across the middle of the view, moved from one spacing to the other. */
    static void pinch(View view, float from, float to) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Pointer index 1 shifted into the action's index bits marks the second finger as the one
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down where twoFingers puts pointer 0, half the start spacing left
        // of centre.
        view.dispatchTouchEvent(GifPageTest.event(down, MotionEvent.ACTION_DOWN, x - from / 2, y));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The spacing changes in ten equal steps; 180 to 300 grows by 12 px each.
            view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10));
        }
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | second, x, y, to));
        // The last finger lifts where pointer 0 ended, half the final spacing left of centre.
        view.dispatchTouchEvent(GifPageTest.event(down, MotionEvent.ACTION_UP, x - to / 2, y));
        GifPageTest.run(300);
    }

    static MotionEvent twoFingers(long down, int action, float x, float y, float spacing) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer 0 is half the spacing left of centre and pointer 1 half right, so their
            // distance is exactly the spacing.
            at[i].x = x + (i == 0 ? -spacing : spacing) / 2;
            at[i].y = y;
        }
        // The arguments after the coordinates give no meta or button state, precision 1 on both
        // axes, and zero device id, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchZoomsASwipePansTheImageAndAtItsEdgeTurnsThePage() throws Exception {
        GalteZoActivity activity = open().get();
        GifPageTest.until(() -> pageAt(activity, 0) != null && pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
        GalteZoAdjustableImageView image = pageAt(activity, 0).getView().findViewById(R.id.galtezo_image_view);
        GifPageTest.until(() -> image.adjustState.ready);
        float fit = GifPageTest.matrix(image)[Matrix.MSCALE_X];
        float w = activity.pager.getWidth();

        // Widening from 180 to 300 px is a 300/180 ≈ 1.67 zoom, so requiring over 1.3 times fit
        // leaves a margin; the pager must stay on page 0.
        pinch(activity.pager, 180, 300);
        assertTrue(GifPageTest.matrix(image)[Matrix.MSCALE_X] > fit * 1.3f);
        assertEquals(0, activity.pager.getCurrentItem());
        float left = GifPageTest.matrix(image)[Matrix.MTRANS_X];
        // Swipes left until the image can scroll no further right, at most five times; each swipe
        // must pan and leave the pager on page 0.
        for (int i = 0; i < 5 && image.canScrollHorizontally(1); i++) {
            swipe(activity.pager, w * 0.9f, w * 0.1f);            // the image pans
            assertEquals(0, activity.pager.getCurrentItem());
        }
        assertTrue(GifPageTest.matrix(image)[Matrix.MTRANS_X] < left);
        assertFalse(image.canScrollHorizontally(1));
        // With the image at its right edge, the same swipe goes to the pager, which moves to page
        // 1.
        swipe(activity.pager, w * 0.9f, w * 0.1f);                // at its edge the pager takes the swipe
        assertEquals(1, activity.pager.getCurrentItem());
    }

    /** A click on a ticked item of the menu, which unticks it. */
    static void untick(GalteZoActivity activity, int id) {
        // The item is built ticked, so the activity handles the click as one on a checked item,
        // which unticks it.
        RoboMenuItem item = new RoboMenuItem(id);
        item.setChecked(true);
        // Called straight on the activity with the options-panel feature, the way a menu selection
        // is delivered.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
    }

    @Test
    public void loopAndSlowSetOnOnePageHoldOnTheOthers() throws Exception {
        GalteZoActivity activity = open().get();
        GifPageTest.until(() -> pageAt(activity, 0) != null && pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
        GalteZoFragment first = pageAt(activity, 0);
        // Loop starts on, so the untick below turns it off while the click turns slow on.
        assertTrue(first.controller.settings.playLoop);
        untick(activity, R.id.slideshow_menu_id);
        shadowOf(activity).clickMenuItem(R.id.slow_menu_id);
        PlayerController firstPlayer = (PlayerController) first.controller.presenter.decoded.presenter;

        activity.pager.setCurrentItem(1, false);
        GifPageTest.until(() -> pageAt(activity, 1) != null && pageAt(activity, 1).activityReady
                && pageAt(activity, 1).controller.settings.totalFrameNumberDecided);
        GalteZoFragment second = pageAt(activity, 1);
        // The second page starts with the choices made on the first: loop off, slow on.
        assertTrue(!second.controller.settings.playLoop && second.controller.settings.playSlow);
        PlayerController player = (PlayerController) second.controller.presenter.decoded.presenter;
        // The second player's timer must follow as well, matching the first player's loop flag and
        // playing slow.
        GifPageTest.until(() -> player.timer.playLoop == firstPlayer.timer.playLoop && player.timer.playSlow);

        // Unticking slow while page 1 is shown must also reach page 0's settings and its player.
        untick(activity, R.id.slow_menu_id);
        GifPageTest.until(() -> !first.controller.settings.playSlow && !firstPlayer.timer.playSlow);
        // Loop stays off, since only slow was changed.
        assertFalse(first.controller.settings.playLoop);
    }

    @Test
    public void theMenuRefreshesTheFoldersAndUpReturnsToThem() throws Exception {
        GalteZoActivity activity = open().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_update_dir));
        // The refresh item must enqueue work tagged with the PrvCtrWorker class name in the test
        // WorkManager.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(PrvCtrWorker.class.getName()).get().isEmpty());

        // Up finishes the viewer when the folder list is the activity that started it.
        shadowOf(activity).setCallingActivity(new ComponentName(app, PicListActivity.class));
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListThatComesBackEmptyOpensWithNoPage() {
        // No row has this directory, so the list comes back empty.
        GalteZoActivity activity = open(folder + "/gone").get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list gives an adapter with no items, and the activity stays open instead of
        // finishing.
        assertEquals(0, activity.pager.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    /** The tree and media-store rows of x, the image that their lists open on. */
    final long[] firstIds = new long[2];

    /**
     * Rows for the tree and media-store folder kinds, y and x, over documents that the stand-in
     * providers serve; the viewer's intents for the two lists, opened on x.
     */
    Intent[] treeAndMediaStoreLists() throws Exception {
        // The tree files below are written under FolderDocumentsProvider.root, which the documents
        // provider serves.
        PrvCtrWorkerTest.serveTree(Files.createTempDirectory("tree").toFile());
        // MediaStoreProvider is registered under the real MediaStore authority, so MediaStore URIs
        // and queries reach it and its files under this root.
        MediaStoreProvider.root = Files.createTempDirectory("volume").toFile();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root");
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // y is inserted first with 3 frames and x second with 4; sorted by name, x comes first.
        String[] names = {"y", "x"};
        for (int i = 0; i < 2; i++) {
            File doc = new File(FolderDocumentsProvider.root, "d/" + names[i] + ".gif");
            File image = new File(MediaStoreProvider.root, "Pictures/m/" + names[i] + ".gif");
            doc.getParentFile().mkdirs();
            image.getParentFile().mkdirs();
            Files.copy(GifPageTest.gif(3 + i).toPath(), doc.toPath());
            Files.copy(GifPageTest.gif(3 + i).toPath(), image.toPath());
            // The loop overwrites firstIds, so after both rounds they hold x's rows, the ones at
            // position 0.
            firstIds[0] = insert(TreeImageProvider.contentUri, "title", names[i], "tree_uri", tree.toString(), "folder_id", "root/d", "document_id", "root/d/" + names[i] + ".gif");
            long id;
            // The media-store id of the copied file is looked up by display name and stored as the
            // row's document_id.
            try (Cursor c = app.getContentResolver().query(media, new String[] {"_id"}, "_display_name=?", new String[] {names[i] + ".gif"}, null)) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            firstIds[1] = insert(FilteredImageProvider.contentUri, "_display_name", names[i] + ".gif", "media_uri", media.toString(),
                    "relative_path", "Pictures/m/", "document_id", String.valueOf(id));
        }
        // The tree list selects by tree URI and folder id sorted by title; the media-store list
        // selects by volume URI and relative path sorted by display name.
        return new Intent[] {
                BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_OPENDOCTREE", app, TreeImageProvider.contentUri, 0, 0,
                        "tree_uri=? AND folder_id=?", new String[] {tree.toString(), "root/d"}, "title ASC"),
                BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_FILTEREDIMAGE", app, FilteredImageProvider.contentUri, 0, 0,
                        "media_uri=? AND relative_path=?", new String[] {media.toString(), "Pictures/m/"}, "_display_name ASC")};
    }

    @Test
    public void theTreeAndMediaStoreFolderListsOpenOnTheTappedImageAndSwipeToo() throws Exception {
        for (Intent intent : treeAndMediaStoreLists()) {
            GalteZoActivity activity = Robolectric.buildActivity(GalteZoActivity.class, intent).setup().get();
            GifPageTest.until(() -> pageAt(activity, 0) != null && pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
            // startsWith allows for titles that keep the .gif extension, as the display names do.
            assertTrue(pageAt(activity, 0).getFileTitle().startsWith("x"));
            // x has 4 frames and y 3, so the counter maximum tells the two pages apart.
            assertEquals(4, activity.actionBarCounter.max);
            activity.pager.setCurrentItem(1, false);
            GifPageTest.until(() -> pageAt(activity, 1) != null && pageAt(activity, 1).activityReady);
            assertTrue(pageAt(activity, 1).getFileTitle().startsWith("y"));
            GifPageTest.until(() -> activity.actionBarCounter.max == 3);
        }
    }

    /** A rating in the viewer goes to the list's own provider: the tree's or the media store's, and no ImageProvider row. */
    @Test
    public void aRatingGivenInTheTreeAndMediaStoreListsIsStoredInTheirProviders() throws Exception {
        Intent[] intents = treeAndMediaStoreLists();
        Uri[] providers = {TreeImageProvider.contentUri, FilteredImageProvider.contentUri};
        for (int kind = 0; kind < 2; kind++) {
            GalteZoActivity activity = Robolectric.buildActivity(GalteZoActivity.class, intents[kind]).setup().get();
            GifPageTest.until(() -> pageAt(activity, 0) != null && pageAt(activity, 0).controller.settings.totalFrameNumberDecided);
            // Three stars are expected to be stored as 30 in bookmark_rate.
            rate(activity, 3);
            Uri provider = providers[kind];
            long id = firstIds[kind];
            // The write may land after the dialog closes, hence the wait before the plain check.
            GifPageTest.until(() -> rating(provider, id) == 30);
            assertEquals(30, rating(provider, id));
        }
        for (long id : ids) assertEquals(10, rating(ImageProvider.contentUri, id));   // the one star that rows start with
    }

    /** The viewer's rating item, then the given stars and OK. */
    static void rate(GalteZoActivity activity, int stars) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_rating));
        // Lets the dialog fragment be committed and shown so the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.RatingDialogFragment dialog = (app.dialog.RatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PicListImgRateFgmt");
        // Setting the bar directly and pressing OK goes through the dialog's own save path.
        dialog.ratingBar.setRating(stars);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    int rating(Uri provider, long id) {
        try (Cursor c = app.getContentResolver().query(provider, new String[] {"bookmark_rate"}, "_id=?", new String[] {String.valueOf(id)}, null)) {
            // Returns -1 when no row has that id.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    long insert(Uri uri, String... kv) {
        ContentValues row = new ContentValues();
        // Strings are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        // The new id is the last segment of the URI the provider returns for the inserted row.
        return Long.parseLong(app.getContentResolver().insert(uri, row).getLastPathSegment());
    }

    /** From the folder list, as the user goes: folder, image, viewer, rating, back, sort by rating. */
    @Test
    public void aRatingGivenInTheViewerLeadsTheGridsSortByRating() throws Exception {
        app.getSharedPreferences("galtezo_setting_pref", 0).edit().putBoolean("PlistAutoUpdateDir", false).commit();
        // One visible folder row pointing at the setup folder and its three files, which the
        // folder list's first cell opens.
        insert(DirectoryProvider.contentUri, "directory_title", "f", "directory_path", folder, "num_of_files_on_dir", "3",
                "is_directory_visible", "1", "folder_type", "0");
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling lets the folder list load before its first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list.findViewById(R.id.pic_list_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.imgGrid);
        shadowOf(list).clickMenuItem(R.id.menu_sort_by_name);
        // Sorted by name, a's row (ids[1]) must come first before any cell is clicked.
        GifPageTest.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getAdapter().getItemId(0) == ids[1]);
        // The second cell is b, so the viewer must open on position 1.
        grid.getChildAt(1).performClick();                           // b

        // The grid starts the viewer for a result; the test builds that activity itself from the
        // captured intent.
        Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
        GalteZoActivity activity = Robolectric.buildActivity(GalteZoActivity.class, view).setup().get();
        GifPageTest.until(() -> pageAt(activity, 1) != null && "b".equals(pageAt(activity, 1).getFileTitle()));
        // c, the 5-frame file, is the one rated 4 stars, stored as 40.
        activity.pager.setCurrentItem(2, false);                     // c
        GifPageTest.until(() -> pageAt(activity, 2) != null && pageAt(activity, 2).activityReady
                && pageAt(activity, 2).controller.settings.totalFrameNumberDecided);
        assertEquals("c", pageAt(activity, 2).getFileTitle());
        rate(activity, 4);
        GifPageTest.until(() -> rating(ImageProvider.contentUri, ids[2]) == 40);
        // Moving on after rating must leave the stored rating in place.
        activity.pager.setCurrentItem(0, false);                     // the viewer goes on
        GifPageTest.until(() -> pageAt(activity, 0) != null && "a".equals(pageAt(activity, 0).getFileTitle()));
        // Finishing returns to the grid, which must reorder so that c comes first.
        activity.finish();

        // The grid's sort by name puts the rating first (ByNameAscRatingDesc), as every sort does until it is unticked.
        GifPageTest.until(() -> grid.getAdapter().getItemId(0) == ids[2]);
    }
}
