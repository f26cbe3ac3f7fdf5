/*
 * Tests the image grid through PicListActivity under Robolectric. Each test fills the folder and
 * image content providers, launches the activity from a launcher intent, taps a folder row and
 * gets the grid fragment tagged PicListFgmt1. Background work is waited for with waitFor, which
 * polls a condition while advancing the main looper, and results are read back from the providers
 * by row id. The checks cover each folder kind, sorting and its persistence, folder and image
 * ratings, the refresh job, opening the viewer, and leaving the grid by Up or on losing the
 * permission.
 */
package app.imagegrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The image grid as the user reaches it: the launcher's folder list, then a tap on a folder row.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGridTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Swaps in the test WorkManager so that enqueued work can be read back in
        // refreshPostsTheOneFolderUpdate; the grant is the permission whose later denial makes the
        // activity leave the grid.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // No scan on start: the worker would drop the rows of folders that are not on disk.
        app.getSharedPreferences("galtezo_setting_pref", 0).edit().putBoolean("PlistAutoUpdateDir", false).commit();
    }

    /**
     * kv alternates column name and value. Every value is stored as its String.valueOf text, so
     * ints and Uris go in as strings. Returns the new row's id, parsed from the last path segment
     * of the inserted URI.
     */
    private long insert(Uri uri, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return Long.parseLong(app.getContentResolver().insert(uri, v).getLastPathSegment());
    }

    /** A file folder "cats" with GIFs named by title, added oldest first. */
    private long fileFolder(String... titles) throws Exception {
        long id = insert(DirectoryProvider.contentUri, "directory_title", "cats", "directory_path", "/gifs/cats",
                "num_of_files_on_dir", titles.length, "is_directory_visible", 1, "folder_type", 0);
        // Each title gets a real 40x30 GIF. date_added rises and date_modified falls with i, so
        // the first title is the oldest added but the newest modified; for example, ("b","c","a")
        // gives b 0, c 1, a 2 added.
        for (int i = 0; i < titles.length; i++) {
            File gif = dir.newFile(titles[i] + ".gif");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
            insert(ImageProvider.contentUri, "_data", gif.getAbsolutePath(), "title", titles[i],
                    "directory_path", "/gifs/cats", "date_added", i, "date_modified", 10 - i);
        }
        return id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds. Each round sleeps 10 ms for worker threads and advances the main
        // looper clock 20 ms so that delayed posts run. On timeout it returns quietly, so callers
        // still assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private static ActivityController<PicListActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PicListActivity> c = Robolectric.buildActivity(PicListActivity.class, intent).setup();
        idle();
        return c;
    }

    /** Taps folder row {@code row} and returns the grid it opens. */
    private static BaseImageGridFragment open(PicListActivity a, int row) throws InterruptedException {
        RecyclerView folders = a.findViewById(R.id.pic_list_view);
        // Rows are taken by child index, so the row must already be laid out.
        folders.getChildAt(row).performClick();
        idle();
        BaseImageGridFragment f = (BaseImageGridFragment) a.getSupportFragmentManager().findFragmentByTag("PicListFgmt1");
        // The grid loads asynchronously; returning before any item is present would hand the
        // caller an empty adapter.
        waitFor(() -> f.itemCount > 0);
        return f;
    }

    private static RecyclerView grid(PicListActivity a) {
        return a.findViewById(R.id.imgGrid);
    }

    private List<String> titles(RecyclerView grid, String... expected) throws InterruptedException {
        // Waiting for the expected list and then reading it again lets the caller's assertEquals
        // show the actual order on timeout.
        waitFor(() -> titlesNow(grid).equals(List.of(expected)));
        return titlesNow(grid);
    }

    private List<String> titlesNow(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // The adapter exposes image row ids, so each position's title is looked up in
            // ImageProvider by _id.
            try (Cursor c = app.getContentResolver().query(ImageProvider.contentUri, new String[]{"title"}, "_id=?",
                    new String[]{String.valueOf(grid.getAdapter().getItemId(i))}, null)) {
                c.moveToFirst();
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private int column(Uri uri, long id, String name) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{name}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void rateIn(int stars) {
        idle();
        // The rating dialog is the latest one shown. Choosing stars and pressing the positive
        // button stores the rating, which the tests below read as ten times the stars.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.rating_select)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eachKindShowsItsFolderWithThumbnailsAndCount() throws Exception {
        fileFolder("a", "b");
        Uri tree = Uri.parse("content://docs/tree/root");
        // A tree folder (folder_type 1) whose reserved_txt_1 is the folder_id of its one image
        // row.
        insert(DirectoryProvider.contentUri, "directory_title", "tree", "directory_path", tree, "reserved_txt_1", "root:t",
                "num_of_files_on_dir", 1, "is_directory_visible", 1, "folder_type", 1);
        insert(TreeImageProvider.contentUri, "title", "t", "tree_uri", tree, "folder_id", "root:t", "document_id", "root:t/t.gif");
        Uri media = Uri.parse("content://media/external/images/media");
        // A media folder (folder_type 2) whose three image rows share its relative_path.
        insert(DirectoryProvider.contentUri, "directory_title", "media", "directory_path", media, "reserved_txt_1", "Pictures/m/",
                "num_of_files_on_dir", 3, "is_directory_visible", 1, "folder_type", 2);
        for (int i = 0; i < 3; i++) {
            insert(FilteredImageProvider.contentUri, "_display_name", "m" + i, "media_uri", media, "relative_path", "Pictures/m/", "document_id", 7 + i);
        }
        ActivityController<PicListActivity> c = launch();
        PicListActivity a = c.get();
        int[] counts = new int[3];
        Class<?>[] kinds = new Class<?>[3];
        for (int row = 0; row < 3; row++) {
            BaseImageGridFragment f = open(a, row);
            // Results are indexed by FILE_TYPE, so the check holds whatever order the three rows
            // appear in.
            kinds[f.getArguments().getBundle("PicListGridInfo").getInt("FILE_TYPE")] = f.getClass();
            counts[f.getArguments().getBundle("PicListGridInfo").getInt("FILE_TYPE")] = grid(a).getAdapter().getItemCount();
            if (f instanceof NormalImageGridFragment) {
                TextView count = a.getSupportActionBar().getCustomView().findViewById(R.id.customTextCount);
                assertEquals(" (2)", count.getText().toString());
                ImageView cell = grid(a).getChildAt(0).findViewById(R.id.list_image);
                waitFor(() -> cell.getDrawable() != null);
                assertNotNull(cell.getDrawable());
            }
            // Up returns to the folder list so that the next row can be tapped.
            shadowOf(a).clickMenuItem(android.R.id.home);
            idle();
        }
        assertArrayEquals(new int[]{2, 1, 3}, counts);
        assertArrayEquals(new Class<?>[]{NormalImageGridFragment.class, TreeImageGridFragment.class, FilteredImageGridFragment.class}, kinds);
    }

    @Test
    public void sortingReordersAndSurvivesARestart() throws Exception {
        // Added as b, c, a in that order, so the default order a, c, b is newest added first.
        long folder = fileFolder("b", "c", "a");
        ActivityController<PicListActivity> c = launch();
        open(c.get(), 0);
        assertEquals(List.of("a", "c", "b"), titles(grid(c.get()), "a", "c", "b"));
        shadowOf(c.get()).clickMenuItem(R.id.menu_sort_by_name);
        idle();
        assertEquals(List.of("a", "b", "c"), titles(grid(c.get()), "a", "b", "c"));
        shadowOf(c.get()).clickMenuItem(R.id.menu_sort_order);
        idle();
        assertEquals(List.of("c", "b", "a"), titles(grid(c.get()), "c", "b", "a"));
        // Destroying only after the folder row's sort_order reads 2 lets the relaunch below find
        // the stored order.
        waitFor(() -> column(DirectoryProvider.contentUri, folder, "sort_order") == 2);
        c.pause().stop().destroy();
        ActivityController<PicListActivity> again = launch();
        open(again.get(), 0);
        assertEquals(List.of("c", "b", "a"), titles(grid(again.get()), "c", "b", "a"));
    }

    @Test
    public void folderIsRatedFromTheMenu() throws Exception {
        long folder = fileFolder("a");
        PicListActivity a = launch().get();
        open(a, 0);
        shadowOf(a).clickMenuItem(R.id.menu_dir_rating);
        rateIn(3);
        // Three stars are stored as 30 in the folder's bookmark_rate, written asynchronously,
        // hence the wait.
        waitFor(() -> column(DirectoryProvider.contentUri, folder, "bookmark_rate") == 30);
        assertEquals(30, column(DirectoryProvider.contentUri, folder, "bookmark_rate"));
    }

    @Test
    public void refreshPostsTheOneFolderUpdate() throws Exception {
        fileFolder("a");
        PicListActivity a = launch().get();
        open(a, 0).onRefresh();
        idle();
        List<String> jobs = new ArrayList<>();
        // WorkInfo carries no input data, so each tagged job's input is read from its WorkSpec in
        // WorkManager's own database.
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(PrvCtrWorker.class.getName()).get()) {
            Data input = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).input;
            jobs.add(input.getString("name") + " " + input.getString("directory"));
        }
        assertTrue(jobs.toString(), jobs.contains("UPDATE_IMAGES_IN_A_DIR /gifs/cats"));
    }

    @Test
    public void selectedImagesAreRatedAndSelectionEnds() throws Exception {
        fileFolder("a", "b");
        PicListActivity a = launch().get();
        BaseImageGridFragment f = open(a, 0);
        long first = grid(a).getAdapter().getItemId(0);
        // A long click on the first cell starts selection and opens the action mode.
        grid(a).getChildAt(0).performLongClick();
        idle();
        assertNotNull(f.actionMode);
        // The add action opens the rating dialog for the selected images.
        f.onActionItemClicked(f.adapter, new RoboMenuItem(R.id.menu_image_list_add));
        rateIn(5);
        waitFor(() -> column(ImageProvider.contentUri, first, "bookmark_rate") == 50);
        assertEquals(50, column(ImageProvider.contentUri, first, "bookmark_rate"));
        assertNull(f.actionMode);
    }

    @Test
    public void tappingAnImageStartsTheViewer() throws Exception {
        fileFolder("a", "b");
        PicListActivity a = launch().get();
        open(a, 0);
        long second = grid(a).getAdapter().getItemId(1);
        grid(a).getChildAt(1).performClick();
        // The viewer is started for a result. Its extras give the tapped position, that image's
        // row id, and the folder path as the selection argument.
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE", view.getAction());
        assertEquals(1, view.getIntExtra("POSITION", -1));
        assertEquals(second, view.getLongExtra("ID", -1));
        assertArrayEquals(new String[]{"/gifs/cats"}, view.getStringArrayExtra("SELECT_ARGS"));
    }

    @Test
    public void upReturnsToTheListAndLosingPermissionLeaves() throws Exception {
        fileFolder("a");
        ActivityController<PicListActivity> c = launch();
        open(c.get(), 0);
        shadowOf(c.get()).clickMenuItem(android.R.id.home);
        idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("PicListFgmt1"));
        assertNotNull(c.get().findViewById(R.id.pic_list_view));
        open(c.get(), 0);
        // Revoking the permission and cycling pause and resume makes the activity drop the grid
        // fragment.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        c.pause().resume();
        idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("PicListFgmt1"));
    }
}
