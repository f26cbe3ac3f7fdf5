/*
 * Each test launches PicListActivity by the launcher intent under Robolectric, seeds folder rows
 * through DirectoryProvider, and checks the list, action bar, menus, chooser and dialogs that
 * follow. WorkManager is replaced by a test instance whose executor drops all work, so enqueued
 * work stays in its database and inputs() reads its input data back as sorted maps for comparison.
 * launch() and waitFor() pump the main looper until the screen has caught up, and rating() packs a
 * folder's rate and visibility into one number so both can be checked by division and remainder.
 */
package com.mirilix.galtezo01.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.directory.SortOrder;
import app.picklist.PicListDirsFragment;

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
 */
@RunWith(RobolectricTestRunner.class)
public class PicListActivityTest {

    /**
     * The Robolectric application, used as the context for the provider, the preferences and
     * WorkManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startWorkManager() {
        // Posted work is kept but not run: these tests check what the screen posts, not the scan.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new androidx.work.Configuration.Builder()
                .setExecutor(work -> { }).setTaskExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        // Granted before any activity starts, so the screen has storage access at launch; the
        // refresh scan later carries has_ex_storage_perm=true.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * Inserts one folder row under /gifs/<title> and returns its id, taken from the last path
     * segment of the returned uri; visible is 1 or 0, and files is the count the list shows in
     * brackets.
     */
    private long folder(String title, int visible, int files) {
        ContentValues v = new ContentValues();
        v.put("directory_title", title);
        v.put("directory_path", "/gifs/" + title);
        v.put("num_of_files_on_dir", files);
        v.put("is_directory_visible", visible);
        return Long.parseLong(app.getContentResolver().insert(DirectoryProvider.contentUri, v).getLastPathSegment());
    }

    /**
     * Waits until the fragment's lastCount is zero or more and the recycler has laid out exactly
     * that many rows, so callers start from a settled list.
     */
    private static ActivityController<PicListActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PicListActivity> c = Robolectric.buildActivity(PicListActivity.class, intent).setup();
        app.picklist.PicListDirsFragment f = (app.picklist.PicListDirsFragment) c.get().getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1");
        waitFor(() -> f.lastCount >= 0 && c.get().<RecyclerView>findViewById(R.id.pic_list_view).getChildCount() == f.lastCount);
        return c;
    }

    /**
     * Runs what is already due on the main looper without moving the clock; delayed work needs
     * waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the given view's text in each attached row, top to bottom, so only rows the recycler
     * has laid out are seen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * The folder names shown in the list, top to bottom.
     */
    private static List<String> names(Activity a) {
        return texts(a.findViewById(R.id.pic_list_view), R.id.name);
    }

    /** The inputs of all posted work, "name" and the payload, as the worker receives them. */
    private List<String> inputs() throws Exception {
        List<String> out = new ArrayList<>();
        androidx.work.impl.WorkManagerImpl wm = androidx.work.impl.WorkManagerImpl.getInstance(app);
        // Work is looked up by the tag WorkManager adds for the worker class, and each spec's
        // input is read from the database since WorkInfo carries no input data.
        for (WorkInfo info : wm.getWorkInfosByTag(PrvCtrWorker.class.getName()).get()) {
            androidx.work.Data d = wm.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).input;
            out.add(new java.util.TreeMap<>(d.getKeyValueMap()).toString());
        }
        return out;
    }

    /**
     * Packs two columns into one int: rate times ten plus visibility. A row with bookmark_rate 40
     * and is_directory_visible 1 gives 401, so /10 yields 40 and %10 yields 1; this holds while
     * visibility is a single digit.
     */
    private int rating(long id) {
        try (Cursor c = app.getContentResolver().query(DirectoryProvider.contentUri, new String[]{"bookmark_rate", "is_directory_visible"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            // The id must exist; on an empty cursor the reads below fail.
            c.moveToFirst();
            return c.getInt(0) * 10 + c.getInt(1);
        }
    }

    /**
     * Polls up to 300 times, each round sleeping 10 ms for background threads and moving the main
     * looper 20 ms ahead. It returns quietly when time runs out, so each caller asserts the
     * condition again to get a failure message.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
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
        // Of four rows only the visible ones with files appear: the hidden folder and the empty
        // one are left out, leaving the counters (2) and (3).
        assertEquals(List.of("(2)", "(3)"), texts(a.findViewById(R.id.pic_list_view), R.id.counter));
        assertEquals("Folders", a.getSupportActionBar().getTitle().toString());
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.pliActopt_pickGif) != null);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.menu_sort_title) != null);
        // Launching leaves this folder sort order in the settings file, which held none before.
        assertEquals("ByModifiedDateDescRatingDesc", app.getSharedPreferences("galtezo_setting_pref", 0).getString("PlistDirSortOrder", null));
    }

    @Test
    public void refreshPostsAScan() throws Exception {
        PicListActivity a = launch().get();
        // Counted first, since launching may already post work, so only the growth after the
        // refresh is checked.
        int before = inputs().size();
        // The refresh is driven directly: the list's grandparent is taken as the swipe layout and
        // set refreshing, then the fragment's onRefresh is called as a swipe would.
        RecyclerView list = a.findViewById(R.id.pic_list_view);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.getParent().getParent()).setRefreshing(true);
        ((app.picklist.PicListDirsFragment) a.getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1")).onRefresh();
        idle();
        List<String> posted = inputs();
        assertTrue(posted.size() > before);
        // The refresh posts a directory list update limited to visible folders, with the
        // permission recorded.
        assertTrue(posted.contains("{has_ex_storage_perm=true, name=UPDATE_DIR_LIST, visible_only=true}"));
    }

    @Test
    public void sortOrderIsKeptAcrossAGridVisitAndARestart() {
        // Inserted out of order so each sort has a visible effect.
        folder("b", 1, 1);
        folder("a", 1, 1);
        folder("c", 1, 1);
        ActivityController<PicListActivity> c = launch();
        // Title sort gives a, b, c; the direction item then reverses it to c, b, a.
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.menu_sort_title));
        waitFor(() -> names(c.get()).equals(List.of("a", "b", "c")));
        assertEquals(List.of("a", "b", "c"), names(c.get()));
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.menu_sort_order));
        waitFor(() -> names(c.get()).equals(List.of("c", "b", "a")));
        assertEquals(List.of("c", "b", "a"), names(c.get()));
        // The order must survive a visit to the grid and Back, then a destroy and a fresh launch,
        // so it outlives the activity instance.
        openGridAndGoBack(c.get());
        c.pause().stop().destroy();
        assertEquals(List.of("c", "b", "a"), names(launch().get()));
    }

    @Test
    public void aListWhoseArgumentsHoldNoSortOrderTakesTheDefault() {
        PicListActivity a = launch().get();
        // A fragment made by hand with only a thumbnail cache capacity in its arguments; commitNow
        // runs its creation before the check.
        PicListDirsFragment f = new PicListDirsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("ThumbCacheCapacity", 1024);
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(f, "PicListNoOrder").commitNow();
        // This fallback differs from the order the launcher stores in the settings,
        // ByModifiedDateDescRatingDesc.
        assertEquals(SortOrder.ByAddedDateDescRatingDesc, f.sortOrder);
    }

    private static void openGrid(PicListActivity a) {
        RecyclerView list = a.findViewById(R.id.pic_list_view);
        // Rows may still be binding, so the click waits for the first one.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle();
        assertNotNull(a.findViewById(R.id.imgGrid));
    }

    /** The grid of the first folder row, whose bar has an up arrow, then Back. */
    private static void openGridAndGoBack(PicListActivity a) {
        openGrid(a);
        // The mask keeps only the up-arrow flag, which the grid's bar must have.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Back goes through the dispatcher, as a system Back press does.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** The list's own bar: "Folders", no up arrow and no custom view. */
    private static void assertListBar(PicListActivity a) {
        ActionBar bar = a.getSupportActionBar();
        assertEquals("Folders", bar.getTitle().toString());
        // Of the three flags, only the title one may be set.
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE, bar.getDisplayOptions() & (ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP));
    }

    @Test
    public void leavingTheGridRestoresTheListsBar() {
        folder("cats", 1, 2);
        PicListActivity a = launch().get();
        openGridAndGoBack(a);
        assertNull(a.findViewById(R.id.imgGrid));
        assertListBar(a);
    }

    /** The sort-direction item is an action in the bar, and a tap on it changes its icon. */
    private static void assertSortIconFlips(PicListActivity a) {
        // The item is reached through its ActionMenuItemView, which exists only when it sits in
        // the bar, not the overflow; its icon's constant state is kept for an identity check.
        android.graphics.drawable.Drawable.ConstantState before = ((ActionMenuItemView) a.findViewById(R.id.menu_sort_order)).getItemData().getIcon().getConstantState();
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_sort_order));
        idle();
        // A different constant state means a different drawable was set, not just a redraw.
        assertNotSame(before, ((ActionMenuItemView) a.findViewById(R.id.menu_sort_order)).getItemData().getIcon().getConstantState());
    }

    @Test
    public void theSortDirectionIsAnActionInTheBarOfTheListAndTheGrid() {
        folder("cats", 1, 2);
        PicListActivity a = launch().get();
        assertSortIconFlips(a);
        // The grid is opened over the list, and the same item must flip there too.
        openGrid(a);
        assertSortIconFlips(a);
    }

    @Test
    public void aRestartShowsTheFoldersAgainAndAppliesTheSettingsChangedMeanwhile() {
        folder("cats", 1, 2);
        ActivityController<PicListActivity> c = launch();
        // Stopped but not destroyed, so the restart reuses the instance and must reload the list
        // and settings itself.
        c.pause().stop();
        // Written while the activity is stopped; "1" asks for portrait on return.
        app.getSharedPreferences("galtezo_setting_pref", 0).edit().putString("PlistAppOrientation", "1").commit();
        c.restart().start().resume();
        idle();
        assertEquals(List.of("cats"), names(c.get()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
    }

    @Test
    public void showAllAddsHiddenAndEmptyFolders() {
        folder("cats", 1, 2);
        folder("hidden", 0, 3);
        PicListActivity a = launch().get();
        assertEquals(List.of("cats"), names(a));
        // Show all adds the hidden folder; show visible drops it again.
        shadowOf(a).clickMenuItem(R.id.menu_show_all);
        waitFor(() -> names(a).size() == 2);
        assertEquals(2, names(a).size());
        shadowOf(a).clickMenuItem(R.id.menu_show_visible);
        waitFor(() -> names(a).size() == 1);
        assertEquals(List.of("cats"), names(a));
    }

    @Test
    public void chooserTicksAFolderVisibleAndGoesUp() throws Exception {
        folder("cats", 1, 2);
        // Its id is kept to read its visibility after the chooser ticks it.
        long hidden = folder("hidden", 0, 3);
        ContentValues tree = new ContentValues();
        tree.put("directory_title", "primary");
        tree.put("directory_path", "content://tree/primary");
        tree.put("folder_type", 17);
        // This third row is the one the tree steps below use; its path is a tree uri and the
        // chooser shows its title.
        app.getContentResolver().insert(DirectoryProvider.contentUri, tree);
        PicListActivity a = launch().get();
        shadowOf(a).clickMenuItem(R.id.menu_open_tree_doc);
        idle();
        RecyclerView chooser = a.findViewById(R.id.dirlist);
        // The chooser lists every folder, the hidden one included, three rows in all.
        waitFor(() -> chooser.getChildCount() == 3);
        // Plain folders show their path, the tree row its title.
        assertEquals(List.of("/gifs/cats", "/gifs/hidden", "primary"), texts(chooser, R.id.dir_chk));
        // The divider fills the gap reserved above a row, where the row does not cover it.
        List<Float> dividerTops = new ArrayList<>();
        // A Canvas subclass records the top of each rectangle the divider decoration draws;
        // nothing is painted.
        chooser.getItemDecorationAt(0).onDraw(new android.graphics.Canvas() {
            @Override
            public void drawRect(android.graphics.RectF rect, android.graphics.Paint paint) { dividerTops.add(rect.top); }
        }, chooser, null);
        // The first recorded top equals the first row's bottom exactly, with zero tolerance.
        assertEquals(chooser.getChildAt(0).getBottom(), dividerTops.get(0), 0f);
        // Ticking the hidden folder's row sets it visible in the provider; the write is polled
        // for.
        chooser.getChildAt(1).performClick();
        waitFor(() -> rating(hidden) % 10 == 1);
        assertEquals(1, rating(hidden) % 10);

        // A picked tree's row: a tap shows the long-press guide, a long press asks to remove it.
        chooser.getChildAt(2).performClick();
        idle();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        // The guide's text is read from the AlertDialog's standard message view.
        assertEquals(a.getString(R.string.guide_apex_tree_remove_message), ((TextView) guide.findViewById(android.R.id.message)).getText().toString());
        guide.dismiss();
        // The long press asks for confirmation, and its positive button posts the removal.
        chooser.getChildAt(2).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The removal is posted as work carrying the tree uri, not applied on the spot.
        assertTrue(inputs().contains("{name=REMOVE_DOC_TREE_URI, tree_uri=content://tree/primary}"));

        // Up closes the chooser and brings back the list's own bar.
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
        assertNull(a.findViewById(R.id.dirlist));
        assertListBar(a);
        waitFor(() -> names(a).size() == 2);
        // The list now includes the folder ticked visible in the chooser.
        assertEquals(List.of("cats", "hidden"), names(a));
    }

    @Test
    public void selectionRatesOrHidesTheSelectedFolders() throws Exception {
        long cats = folder("cats", 1, 2);
        PicListActivity a = launch().get();
        RecyclerView list = a.findViewById(R.id.pic_list_view);
        // A long press starts selection mode with this row selected.
        list.getChildAt(0).performLongClick();
        idle();
        app.picklist.PicListDirsFragment f = (app.picklist.PicListDirsFragment) a.getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1");
        assertNotNull(f.actionMode);
        // Menu items go straight to the fragment's action mode callback as a RoboMenuItem carrying
        // the id.
        f.onActionItemClicked(f.adapter, new org.robolectric.fakes.RoboMenuItem(R.id.rate_directory_menu));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.rating_select)).setRating(4f);
        // Four stars on the rating bar end up as bookmark_rate 40, read back as rating / 10.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rating(cats) / 10 == 40);
        assertEquals(40, rating(cats) / 10);
        // Confirming the rating ends the action mode.
        assertNull(f.actionMode);

        list.getChildAt(0).performLongClick();
        idle();
        // Hide asks for confirmation; accepting sets the row invisible and the list empties.
        f.onActionItemClicked(f.adapter, new org.robolectric.fakes.RoboMenuItem(R.id.hide_items_menu));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(a).isEmpty());
        // Visibility 0 leaves the packed number's last digit 0.
        assertEquals(0, rating(cats) % 10);
        assertEquals(List.of(), names(a));
    }

    @Test
    public void emptyListSaysWhy() {
        // No folders are inserted, so the empty view and its normal message show.
        PicListActivity a = launch().get();
        View empty = a.findViewById(R.id.list_view_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.list_view_normal_empty), ((TextView) a.findViewById(R.id.list_view_normal_empty)).getText().toString());
    }

    @Test
    public void pickedGifOpensTheViewerAndAPickedTreeIsPosted() throws Exception {
        PicListActivity a = launch().get();
        shadowOf(a).clickMenuItem(R.id.pliActopt_pickGif);
        // The pick is started for a result with OPEN_DOCUMENT, and receiveResult feeds the chosen
        // uri back.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri gif = Uri.parse("content://docs/one.gif");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(gif));
        // A picked gif is forwarded as ACTION_VIEW with the same uri.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(gif, view.getData());

        shadowOf(a).clickMenuItem(R.id.pliActopt_pickDir);
        Intent treePicker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treePicker.getAction());
        shadowOf(a).receiveResult(treePicker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://tree/pics")));
        idle();
        // A picked tree is posted as work with its uri rather than opened.
        assertTrue(inputs().contains("{name=UPDATE_DOC_TREE_URI, tree_uri=content://tree/pics}"));
    }
}
