package com.mirilix.galtezo01.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen as Android starts it: folder list, menus, chooser and dialogs.
 * Pending: it moves to src/test/java once PicListActivity and the files it pulls in (image-grid
 * fragments, app.host.AppHost, PrvCtrWorker, SettingPrefActivity) are in the build, with the
 * test dependency androidx.work:work-testing. It passed against throwaway stand-ins for those.
 */
@RunWith(RobolectricTestRunner.class)
public class PicListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private long folder(String title, int visible, int files) {
        ContentValues v = new ContentValues();
        v.put("directory_title", title);
        v.put("directory_path", "/gifs/" + title);
        v.put("num_of_files_on_dir", files);
        v.put("is_directory_visible", visible);
        return Long.parseLong(app.getContentResolver().insert(DirectoryProvider.contentUri, v).getLastPathSegment());
    }

    private static ActivityController<PicListActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PicListActivity> c = Robolectric.buildActivity(PicListActivity.class, intent).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> names(Activity a) {
        return texts(a.findViewById(R.id.pic_list_view), R.id.name);
    }

    private List<String> posted() throws Exception {
        List<String> names = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(PrvCtrWorker.class.getName()).get()) {
            names.add(info.getId().toString());
        }
        return names;
    }

    private int rating(long id) {
        try (Cursor c = app.getContentResolver().query(DirectoryProvider.contentUri, new String[]{"bookmark_rate", "is_directory_visible"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            c.moveToFirst();
            return c.getInt(0) * 10 + c.getInt(1);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void launcherListsVisibleFoldersWithItsMenu() {
        folder("cats", 1, 2);
        folder("dogs", 1, 3);
        folder("hidden", 0, 3);
        folder("empty", 1, 0);
        PicListActivity a = launch().get();
        assertEquals(List.of("(2)", "(3)"), texts(a.findViewById(R.id.pic_list_view), R.id.counter));
        assertEquals("Folders", a.getSupportActionBar().getTitle().toString());
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.pliActopt_pickGif) != null);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.menu_sort_title) != null);
        assertEquals("ByModifiedDateDescRatingDesc", app.getSharedPreferences("galtezo_setting_pref", 0).getString("PlistDirSortOrder", null));
    }

    @Test
    public void refreshPostsAScan() throws Exception {
        PicListActivity a = launch().get();
        int before = posted().size();
        RecyclerView list = a.findViewById(R.id.pic_list_view);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.getParent().getParent()).setRefreshing(true);
        ((app.picklist.PicListDirsFragment) a.getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1")).onRefresh();
        idle();
        assertTrue(posted().size() > before);
    }

    @Test
    public void sortOrderIsKeptAcrossARestart() {
        folder("b", 1, 1);
        folder("a", 1, 1);
        folder("c", 1, 1);
        ActivityController<PicListActivity> c = launch();
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.menu_sort_title));
        idle();
        assertEquals(List.of("a", "b", "c"), names(c.get()));
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.menu_sort_order));
        idle();
        assertEquals(List.of("c", "b", "a"), names(c.get()));
        c.pause().stop().destroy();
        assertEquals(List.of("c", "b", "a"), names(launch().get()));
    }

    @Test
    public void showAllAddsHiddenAndEmptyFolders() {
        folder("cats", 1, 2);
        folder("hidden", 0, 3);
        PicListActivity a = launch().get();
        assertEquals(List.of("cats"), names(a));
        shadowOf(a).clickMenuItem(R.id.menu_show_all);
        idle();
        assertEquals(2, names(a).size());
        shadowOf(a).clickMenuItem(R.id.menu_show_visible);
        idle();
        assertEquals(List.of("cats"), names(a));
    }

    @Test
    public void chooserTicksAFolderVisibleAndGoesUp() throws Exception {
        folder("cats", 1, 2);
        long hidden = folder("hidden", 0, 3);
        PicListActivity a = launch().get();
        shadowOf(a).clickMenuItem(R.id.menu_open_tree_doc);
        idle();
        RecyclerView chooser = a.findViewById(R.id.dirlist);
        assertEquals(List.of("/gifs/cats", "/gifs/hidden"), texts(chooser, R.id.dir_chk));
        chooser.getChildAt(1).performClick();
        waitFor(() -> rating(hidden) % 10 == 1);
        assertEquals(1, rating(hidden) % 10);
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
        assertNull(a.findViewById(R.id.dirlist));
        waitFor(() -> names(a).size() == 2);
        assertEquals(List.of("cats", "hidden"), names(a));
    }

    @Test
    public void selectionRatesTheSelectedFolders() throws Exception {
        long cats = folder("cats", 1, 2);
        PicListActivity a = launch().get();
        RecyclerView list = a.findViewById(R.id.pic_list_view);
        list.getChildAt(0).performLongClick();
        idle();
        app.picklist.PicListDirsFragment f = (app.picklist.PicListDirsFragment) a.getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1");
        assertNotNull(f.actionMode);
        f.onActionItemClicked(f.adapter, new org.robolectric.fakes.RoboMenuItem(R.id.rate_directory_menu));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.rating_select)).setRating(4f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rating(cats) / 10 == 40);
        assertEquals(40, rating(cats) / 10);
        assertNull(f.actionMode);
    }

    @Test
    public void emptyListSaysWhy() {
        PicListActivity a = launch().get();
        View empty = a.findViewById(R.id.list_view_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.list_view_normal_empty), ((TextView) a.findViewById(R.id.list_view_normal_empty)).getText().toString());
    }

    @Test
    public void pickedGifOpensTheViewer() {
        PicListActivity a = launch().get();
        shadowOf(a).clickMenuItem(R.id.pliActopt_pickGif);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri gif = Uri.parse("content://docs/one.gif");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(gif));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(gif, view.getData());
    }
}
