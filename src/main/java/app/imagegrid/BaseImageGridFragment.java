/*
 * Shows a grid of images read through a content provider URI, driven by the GridFactory it is
 * built with. newArguments packs the URI, folder description, directory id and cache capacity, and
 * onCreate unpacks them into a FolderItem for the factory. onCreate also starts the worker threads
 * that decode bitmaps. configureGrid joins both caches and that pool in an ImageSource, gets an
 * adapter and query arguments from the factory, and starts a cursor loader. sortOrder is changed
 * from the options menu, kept across recreation in saved state and, when a directory id is known,
 * stored through UpdateTask. The swipeToUpdate preference decides between pull-to-refresh and a
 * refresh menu item.
 */
package app.imagegrid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.picklist.FilteredImageItem;
import app.picklist.ImageItem;
import app.picklist.PicListHost;
import app.picklist.TreeImageItem;
import app.cursor.CheckableViewHolder;
import app.cursor.SelectionAdapter;
import app.cursor.SelectionFragment;
import app.data.ListHelper;
import app.dialog.DirectoryRatingDialog;
import app.dialog.ParentTagFragment;
import app.directory.ImageSortOrder;
import app.directory.SortColumn;
import app.directory.SortConfig;
import app.galtezo.PreferenceSettings;
import app.listing.CursorLoaderCallbacks;
import app.listing.ViewCallback;
import app.prefs.PrefsSeeder;
import app.render.BitmapProvider;
import app.room.WorkerPool;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.piclist.image_grid.ImageGridView;

import java.util.ArrayList;

import imaging.BitmapCache;
import imaging.ImageSource;
import picklist.SizeListener;
import store.UpdateTask;
import widget.FolderItem;

public abstract class BaseImageGridFragment extends SelectionFragment implements SizeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * onCreate reads back the same keys under the same names, so a key renamed on one side leaves
     * the other reading nothing. A null gridInfo or a null sortOrder throws NullPointerException
     * here. A title that is not a String, or a sort order that is not an ImageSortOrder, throws
     * ClassCastException.
     */
    public static Bundle newArguments(Uri uri, FolderItem gridInfo, long dirId, int capacity) {

        Bundle args = new Bundle();
        args.putParcelable("ImgProviderUri", uri);
        Bundle gridInfoBundle = new Bundle();
        gridInfoBundle.putInt("FILE_TYPE", gridInfo.type);
        gridInfoBundle.putString("TITLE", (String) gridInfo.title);
        // The enum name is stored so that ImageSortOrder.valueOf in onCreate can rebuild it. It
        // must be a name of that enum, or valueOf throws there.
        gridInfoBundle.putString("SORT_ORDER", ((ImageSortOrder) gridInfo.sortOrder).name());
        // onCreate looks in this same bundle for DIR_PATH, TREE_URI with FOLDER_ID, or MEDIA_URI
        // with RELATIVE_PATH, according to FILE_TYPE. A missing key there gives an empty item.
        gridInfo.writeTo(gridInfoBundle);
        args.putBundle("PicListGridInfo", gridInfoBundle);
        args.putLong("PicListDirID", dirId);
        args.putInt("ThumbCacheCapacity", capacity);
        return args;
    }

    /**
     * Restored from the "savePosition" state key in onCreate and written back in
     * onSaveInstanceState. configureGrid hands it to the loader callbacks as the start position.
     */
    public int savedPosition = 0;
    public int viewWidth = 0;

    public int mode;
    public int cellSize;
    /**
     * This is the last count from onCountChanged, shown in the action bar by onResume.
     * configureGrid resets it to zero before a reload.
     */
    public int itemCount = 0;

    /**
     * Taken from the grid info title in onCreate and written into the custom action bar view by
     * updateCountText.
     */
    public String folderTitle = "";

    public Uri providerUri = null;
    /**
     * The default is replaced by the grid info order, then by any saved order. The menu checks,
     * the query arguments and the view intents all read it.
     */
    public ImageSortOrder sortOrder = ImageSortOrder.ByAddedDateDescRatingDesc;

    public final GridFactory gridFactory;
    public PicListHost host = null;

    /**
     * Both caches get the capacity from newArguments. bitmapCache is reset on every refresh, while
     * thumbCache keeps its entries until onDestroy evicts them.
     */
    public BitmapCache thumbCache;
    public BitmapCache bitmapCache;

    /**
     * The threads are started in onCreate and interrupted in onDestroy, so the pool lives as long
     * as the fragment, not its view.
     */
    public WorkerPool taskExecutor;
    public SwipeRefreshLayout swipeRefresh = null;
    /**
     * Follows the swipeToUpdate preference in onCreate and onResume, and is forced to false in
     * onDestroyView. onPrepareOptionsMenu hides the refresh item while it is true.
     */
    public boolean swipeEnabled = false;


    public final String logTag;

    /**
     * Registering in a field initializer runs during construction, which AndroidX requires to
     * happen before the fragment is created. The callback does nothing with the returned result.
     */
    public final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });


    public BaseImageGridFragment(final GridFactory factory, final String logTag) {
        super(0, logTag);
        this.gridFactory = factory;
        this.logTag = logTag;
    }


    /**
     * Checks are applied right after inflating, so the menu opens showing the current sortOrder.
     */
    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_tree_picture_list, menu);
        updateMenuChecks(menu);
    }

    /**
     * host is set only when the context implements PicListHost. Otherwise it stays null, and the
     * preference loading, refreshes, directory writes and item clicks that need it are skipped.
     */
    @Override
    public final void onAttach(@NonNull final Context context) {

        super.onAttach(context);

        try {
            host = (PicListHost) context;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * The steps run in order: caches, worker threads, preferences, grid info, then saved state. A
     * saved sort order therefore overrides the one from the arguments.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        savedPosition = savedInstanceState != null ? savedInstanceState.getInt("savePosition", 0) : 0;

        int thumbCacheCapacity = 0;

        Bundle args = getArguments();
        if (args != null) {
            thumbCacheCapacity = args.getInt("ThumbCacheCapacity", 0);
        }

        // thumbnail and bitmap caches
        thumbCache = new BitmapCache(thumbCacheCapacity);
        bitmapCache = new BitmapCache(thumbCacheCapacity);

        FolderItem gridInfo = null;
        // The threads must be running before configureGrid gives this pool to an ImageSource.
        taskExecutor = new WorkerPool(getResources().getInteger(R.integer.worker_pool_size), 1);
        for (final Thread t : (ArrayList<Thread>) taskExecutor.threads) {
            t.start();
        }

        boolean refreshEnabled = false;
        if (host != null) {
            // host is cast to PicListActivity, so a host of any other class throws
            // ClassCastException here. Defaults are seeded before load so that every key read by
            // settings has a value.
            final SharedPreferences sharedPreferences = PrefsSeeder.getPrefs((PicListActivity) host);
            PrefsSeeder.seedDefaults(sharedPreferences);
            final PreferenceSettings settings = ((PicListActivity) host).settings;
            settings.load(sharedPreferences);

            refreshEnabled = settings.swipeToUpdate;
        }
        swipeEnabled = refreshEnabled;

        ImageSortOrder startingOrder = ImageSortOrder.ByAddedDateDescRatingDesc;

        if (args != null) {
            providerUri = args.getParcelable("ImgProviderUri");
            if (providerUri == null) {
                Log.e(logTag, "ImageProviderUri is null");
            }

            Bundle gridInfoBundle = args.getBundle("PicListGridInfo");
            if (gridInfoBundle != null) {
                // rebuild the grid info from its bundle form
                final int fileType = gridInfoBundle.getInt("FILE_TYPE");
                final String gridTitle = gridInfoBundle.getString("TITLE");
                // A SORT_ORDER that is not an ImageSortOrder name makes valueOf throw, because
                // nothing catches it here.
                final ImageSortOrder gridOrder = ImageSortOrder.valueOf(gridInfoBundle.getString("SORT_ORDER"));
                // Type 0 is a file directory, 1 a document tree and 2 a media store path. A null
                // title, an unknown type or any missing key gives FolderItem.empty().
                if (fileType == 0 && gridTitle != null) {
                    final String dirPath = gridInfoBundle.getString("DIR_PATH");
                    if (dirPath != null) {
                        gridInfo = new ImageItem(gridTitle, gridOrder, dirPath);
                    } else {
                        gridInfo = FolderItem.empty();
                    }
                } else if (fileType == 1 && gridTitle != null) {
                    final Uri treeUri = gridInfoBundle.getParcelable("TREE_URI");
                    final String folderId = gridInfoBundle.getString("FOLDER_ID");
                    if (treeUri != null && folderId != null) {
                        gridInfo = new TreeImageItem(gridTitle, gridOrder, treeUri, folderId);
                    } else {
                        gridInfo = FolderItem.empty();
                    }
                } else if (fileType == 2 && gridTitle != null) {
                    final Uri mediaUri = gridInfoBundle.getParcelable("MEDIA_URI");
                    final String relativePath = gridInfoBundle.getString("RELATIVE_PATH");
                    if (mediaUri != null && relativePath != null) {
                        gridInfo = new FilteredImageItem(gridTitle, gridOrder, mediaUri, relativePath);
                    } else {
                        gridInfo = FolderItem.empty();
                    }
                } else {
                    gridInfo = FolderItem.empty();
                }
                // The starting order and title always come from the rebuilt item, including an
                // empty one. A saved order may still replace the order below.
                startingOrder = (ImageSortOrder) gridInfo.sortOrder;
                folderTitle = (String) gridInfo.title;
            } else {
                Log.e(logTag, "ImageGridInfo is null");
            }
        } else {
            Log.e(logTag, "Args is null");
        }

        // gridInfo is still null here when the arguments or the grid info bundle were missing, and
        // the factory receives that null.
        gridFactory.setGridInfo(gridInfo);

        // The order saved by onSaveInstanceState takes priority, so a menu choice survives
        // recreation. A name unknown to the enum falls back to the default order.
        if (savedInstanceState != null) {
            try {
                startingOrder = ImageSortOrder.valueOf(savedInstanceState.getString("sortOrder"));
            } catch (IllegalArgumentException e) {
                startingOrder = ImageSortOrder.ByAddedDateDescRatingDesc;
            }
        }

        sortOrder = startingOrder;
    }


    /**
     * The inflated root is the SwipeRefreshLayout itself. No adapter is set here; configureGrid
     * attaches the adapter and the loader later.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {


        swipeRefresh = (SwipeRefreshLayout) inflater.inflate(R.layout.comm_tabs_list_fragment, container, false);
        swipeRefresh.setEnabled(swipeEnabled);

        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);

            ImageGridView grid = swipeRefresh.findViewById(R.id.imgGrid);
            if (grid != null) {
                // This fragment is the grid's SizeListener. The scroll callback receives 2 and
                // this fragment.
                grid.setOnViewSizeChanged(this);
                grid.addOnScrollListener(new ViewCallback(2, this));
                grid.setHasFixedSize(true);

                AppCompatActivity activity = null;
                try {
                    activity = (AppCompatActivity) getActivity();
                } catch (ClassCastException ignored) {
                }

                if (activity != null) {

                    // The span count and spacing come from resources. Both are skipped when the
                    // host activity is not an AppCompatActivity.
                    final GridLayoutManager manager = new GridLayoutManager(activity, getResources().getInteger(R.integer.span_count));
                    grid.setLayoutManager(manager);
                    int decorSize = getResources().getDimensionPixelSize(R.dimen.item_space);
                    GridSpacingDecoration decor = new GridSpacingDecoration(decorSize);
                    grid.addItemDecoration(decor);

                }
            }
        }

        viewWidth = 0;
        return swipeRefresh;
    }

    /**
     * If the factory requires permissions and checkPermissions fails, the back stack is popped and
     * the method returns before touching the action bar or the swipe state.
     */
    @Override
    public final void onResume() {

        super.onResume();
        describeView(getView(), "on RESUME");

        if (gridFactory.requiresPermissions()) {
            if (!checkPermissions()) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    FragmentManager mgr = activity.getSupportFragmentManager();
                    mgr.popBackStack();
                }
                return;
            }
        }
        // add and seed the app bar text
        AppCompatActivity activity = null;
        try {
            activity = (AppCompatActivity) getActivity();
        } catch (ClassCastException ignored) {
        }

        int count = itemCount;

        ActionBar bar = null;
        if(activity != null) {
            bar = activity.getSupportActionBar();
            if (bar != null) {
                // updateCountText returns false when the bar has no usable custom view. The layout
                // is then installed and the call repeated, so the title and count show on the
                // first resume too.
                if (!updateCountText(count, bar)) {
                    bar.setCustomView(R.layout.comm_action_bar_custom);
                    updateCountText(count, bar);
                }
            }
        }

        if (bar != null) {
            final int flags = ActionBar.DISPLAY_SHOW_CUSTOM;
            // The mask covers SHOW_CUSTOM and SHOW_TITLE, but only SHOW_CUSTOM is in the options.
            // The custom view is turned on and the plain title turned off.
            bar.setDisplayOptions(flags, flags | ActionBar.DISPLAY_SHOW_TITLE);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // The subtitle is rebuilt from selection state held by SelectionFragment, because the bar
        // may have been reset while the fragment was paused.
        updateSubtitle(actionMode, selectedCount, totalCount);

        final boolean wasSwipeEnabled = swipeEnabled;
        boolean swipeSetting = false;

        if (host != null) {
            final SharedPreferences sharedPreferences = PrefsSeeder.getPrefs((PicListActivity) host);
            PrefsSeeder.seedDefaults(sharedPreferences);
            final PreferenceSettings settings = ((PicListActivity) host).settings;
            settings.load(sharedPreferences);
            swipeSetting = settings.swipeToUpdate;
        }

        swipeEnabled = swipeSetting;

        // The menu is invalidated only when the preference changed, because the refresh item's
        // visibility in onPrepareOptionsMenu depends on swipeEnabled.
        if (wasSwipeEnabled != swipeSetting) {
            activity = null;
            try {
                activity = (AppCompatActivity) getActivity();
            } catch (ClassCastException ignored) {
            }

            if (activity != null) {
                activity.getDelegate().invalidateOptionsMenu();
            }
        }

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(swipeEnabled);
        }
    }

    /**
     * Both values are written under the keys onCreate reads: "savePosition" and "sortOrder".
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("savePosition", savedPosition);
        outState.putString("sortOrder", sortOrder.name());
    }

    /**
     * With the autoUpdate preference on, every new view clears decoded bitmaps and asks the
     * factory to refresh.
     */
    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {

        describeView(view, "on VIEW CREATED");

        if (host != null) {
            final SharedPreferences sharedPreferences = PrefsSeeder.getPrefs((PicListActivity) host);
            PrefsSeeder.seedDefaults(sharedPreferences);

            final PreferenceSettings settings = ((PicListActivity) host).settings;
            settings.load(sharedPreferences);
            if (settings.autoUpdate) {
                bitmapCache.reset();
                gridFactory.refresh(host);
            }
        }
    }

    /**
     * The pool's stopped flag is set first, then each thread is interrupted, which wakes any
     * thread blocked in an interruptible wait.
     */
    @Override
    public final void onDestroy() {

        super.onDestroy();

        taskExecutor.stopped = true;
        for (final Thread t : (ArrayList<Thread>) taskExecutor.threads) {
            t.interrupt();
        }

        thumbCache.cache.evictAll();
    }

    /**
     * The adapter and the loader are dropped and started is cleared, so a later configureGrid
     * builds both again for the new view.
     */
    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        viewWidth = 0;
        adapter = null;

        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // The loader is destroyed only if one exists for loaderId.
        if (loaderManager.getLoader(loaderId) != null) {
            loaderManager.destroyLoader(loaderId);
        }
        started = false;

        if (actionMode != null) {
            actionMode.finish();
        }

        // The refresh spinner is stopped and swipe disabled before the reference is dropped.
        // swipeEnabled ends up false on both branches.
        if (swipeRefresh != null) {
            final boolean isRefreshing = swipeRefresh.isRefreshing();
            if (isRefreshing) {
                swipeRefresh.setRefreshing(false);
            }
            swipeEnabled = false;
            swipeRefresh.setEnabled(false);
            swipeRefresh = null;
        } else {
            swipeEnabled = false;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
    }



    /**
     * Sort items compute a new order, which is then stored, persisted, applied to the grid and
     * reflected in the menu. Rating, refresh and home items act directly. Only unknown ids return
     * false, so other handlers can take them.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

        final int id = item.getItemId();

        // -1 marks "no directory". The sort change below is persisted only when a real id was
        // passed in the arguments.
        long dirId = -1;

        Bundle stash = getArguments();
        if (stash != null) {
            dirId = stash.getLong("PicListDirID", -1);
        }

        ImageSortOrder newOrder = null;

        if (id == R.id.menu_sort_by_name) {

            // Each sort item builds a flags code from the current flags and fromCode maps it back
            // to an ImageSortOrder.
            newOrder = ImageSortOrder.fromCode(SortConfig.mergeColumnType(sortOrder.config.flags, SortColumn.ImgColumnTitle));
        } else if (id == R.id.menu_sort_by_date_last_modified) {

            newOrder = ImageSortOrder.fromCode(SortConfig.mergeColumnType(sortOrder.config.flags, SortColumn.ImgColumnModified));
        } else if (id == R.id.menu_sort_by_date_added) {

            newOrder = ImageSortOrder.fromCode(SortConfig.mergeColumnType(sortOrder.config.flags, SortColumn.BaseColumnAddedDate));
        } else if (id == R.id.menu_sort_by_rating) {
            newOrder = ImageSortOrder.fromCode(SortConfig.normalizeMode(sortOrder.config.flags));
        } else if (id == R.id.menu_sort_order) {
            final int order = sortOrder.config.flags;
            // flip the lowest bit to switch between ascending and descending
            newOrder = ImageSortOrder.fromCode((order & 1) != 0 ? order & -2 : order | 1);
        } else {
            if (id == R.id.menu_dir_rating) {

                if (stash != null) {
                    dirId = stash.getLong("PicListDirID");
                    // The rating dialog is shown only when the stored id is not -1 and an activity
                    // is attached.
                    if (dirId != -1) {
                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        if (activity != null) {
                            FragmentManager ft = activity.getSupportFragmentManager();
                            DirectoryRatingDialog frag = new DirectoryRatingDialog();
                            Bundle dialogArgs = ParentTagFragment.parentTagArgs(null);
                            dialogArgs.putLong("PicListItemId", dirId);
                            frag.setArguments(dialogArgs);
                            frag.show(ft, "PicListDirRateFgmt");
                        }
                    }
                }

            } else if (id == R.id.menu_refresh) {

                // Only full-size bitmaps are cleared before reloading; thumbnails stay in
                // thumbCache.
                bitmapCache.reset();
                gridFactory.refresh(host);

            } else {
                if (id != android.R.id.home) {
                    return false;
                }

                // Home removes this fragment and pops the back stack.
                final AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    final FragmentManager mgr = activity.getSupportFragmentManager();
                    mgr.beginTransaction().remove(this).commit();
                    mgr.popBackStack();
                }
                return true;
            }
        }

        if (newOrder != null) {
            sortOrder = newOrder;

            // The new order's flags are written for this directory only when a host exists and
            // dirId is not -1.
            if (host != null && dirId != -1) {
                final int order = newOrder.config.flags;
                final PicListActivity picListActivity = (PicListActivity) host;
                // The ListHelper is created once and kept on the activity, so later sort changes
                // reuse it and its executor.
                if (picListActivity.dirRepository == null) {
                    picListActivity.dirRepository = new ListHelper(picListActivity.getApplication(), 1);
                }
                final ListHelper directoryStore = picListActivity.dirRepository;
                final UpdateTask task = new UpdateTask(directoryStore, picListActivity, dirId, order, 3);
                directoryStore.executor.execute(task);
            }

            final View rootView = getView();
            if (rootView != null) {
                ImageGridView grid = rootView.findViewById(R.id.imgGrid);
                if (grid != null) {
                    // configureGrid rebuilds the adapter and restarts the loader with the new
                    // sortOrder. Invalidating the menu then updates its checks and icon through
                    // onPrepareOptionsMenu.
                    configureGrid(grid);

                    AppCompatActivity activity = null;
                    try {
                        activity = (AppCompatActivity) getActivity();
                    } catch (ClassCastException ignored) {
                    }

                    if (activity != null) {
                        activity.getDelegate().invalidateOptionsMenu();
                    }
                }
            }
        }

        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.findItem(R.id.menu_refresh).setVisible(!swipeEnabled);
        updateMenuChecks(menu);
    }

    /**
     * Returns false when the bar has no custom view or the view lacks either text view, leaving
     * the caller to install the layout. A count of 12 gives " (12)". A count of 0 or below gives
     * an empty string, so only the title shows.
     */
    public final boolean updateCountText(final int count, final ActionBar bar) {

        View barView = bar.getCustomView();
        if (barView != null) {
            TextView title = barView.findViewById(R.id.customTextTitle);
            TextView countView = barView.findViewById(R.id.customTextCount);
            if (title != null && countView != null) {

                title.setText(folderTitle);
                String s = "";
                if (count > 0) {
                    s = String.format(" (%d)", count);
                }

                countView.setText(s);
                return true;
            }
        }

        return false;
    }

    /**
     * The add item passes the checked ids and this fragment's tag to the factory's rate dialog. It
     * returns true even when no activity is attached. Other items return false.
     */
    @Override
    public final boolean onActionItemClicked(SelectionAdapter mode, MenuItem item) {


        if (item.getItemId() == R.id.menu_image_list_add) {

            if (mode != null) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    FragmentManager mgr = activity.getSupportFragmentManager();
                    long[] ids = mode.getCheckedIds();
                    String parentTag = getTag();
                    gridFactory.showRateDialog(ids, mgr, parentTag);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Clicks are ignored while a refresh is running, when the view is gone or when no host is
     * attached. The factory turns the current sortOrder, position and item id into the intent.
     */
    @Override
    public final void onItemClicked(int position, long itemId, CheckableViewHolder holder) {

        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            if (host != null) {

                Intent intent = gridFactory.createViewIntent(host, sortOrder, position, itemId);
                if (intent != null) {
                    intentLauncher.launch(intent);
                } else {
                    Log.e(logTag, "Clicked, but cant start activity");
                }
            }
        }
    }

    /**
     * The action bar is updated with the same retry as onResume. totalCount and the subtitle are
     * then updated from the new count.
     */
    @Override
    public final void onCountChanged(int count) {

        itemCount = count;

        AppCompatActivity activity = null;
        try {
            activity = (AppCompatActivity) getActivity();
        } catch (ClassCastException ignored) {
        }

        if (activity != null) {

            final ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                if (!updateCountText(count, bar)) {
                    bar.setCustomView(R.layout.comm_action_bar_custom);
                    updateCountText(count, bar);
                }
            }
        }

        totalCount = count;
        updateSubtitle(actionMode, selectedCount, count);
    }

    /**
     * The spinner is hidden after 800 ms whether or not the refresh has finished. The null check
     * covers a view destroyed during that delay.
     */
    @Override
    public final void onRefresh() {
        bitmapCache.reset();

        gridFactory.refresh(host);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }, 800);
    }

    /**
     * Column ordinal 1 checks sort by name, and 2 checks sort by last modified. Any other ordinal
     * checks sort by date added. The rating item follows ratingOrder.enabled on its own.
     */
    public final void updateMenuChecks(Menu menu) {

        switch (sortOrder.config.column.ordinal()) {
            case 1:
                menu.findItem(R.id.menu_sort_by_name).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_sort_by_date_last_modified).setChecked(true);
                break;
            default:
                menu.findItem(R.id.menu_sort_by_date_added).setChecked(true);
                break;
        }

        menu.findItem(R.id.menu_sort_by_rating).setChecked(sortOrder.config.ratingOrder.enabled);
        //set icon to represent the opposite of the current sort order
        menu.findItem(R.id.menu_sort_order).setIcon(!sortOrder.config.ascending ? R.drawable.abc_ic_sort_asc : R.drawable.abc_ic_sort_desc);
    }

    /**
     * Does nothing without an AppCompatActivity. Otherwise it clears counts and selection, builds
     * a new adapter and image source, and starts the loader. The adapter is set on both the field
     * and the grid before the loader callbacks receive it.
     */
    public final void configureGrid(@NonNull ImageGridView grid) {


        AppCompatActivity activity = null;
        try {
            activity = (AppCompatActivity) getActivity();
        } catch (ClassCastException ignored) {
        }

        if (activity == null) {
            return;
        }

        // The chained assignment zeroes all three counts, so the bar and subtitle read 0 until the
        // loader reports a new count.
        totalCount = itemCount = selectedCount = 0;
        if (actionMode != null) {
            actionMode.finish();
        }

        //seed the provider
        final ImageSource provider = new ImageSource(new BitmapProvider(activity), bitmapCache, thumbCache, taskExecutor, null);

        // This fragment is passed in four listener roles, and cellSize sets the cell size the
        // adapter builds with.
        final ImageGridAdapter adapter = gridFactory.createAdapter(activity, this,this, this, this, cellSize, provider, providerUri);
        this.adapter = adapter;
        grid.setAdapter(adapter);

        final Bundle sortBundle = gridFactory.createQueryArgs(sortOrder);
        int position = savedPosition;

        final CursorLoaderCallbacks listener = new CursorLoaderCallbacks(activity, adapter, providerUri, grid, position, logTag);
        // started is set before initLoader, matching onDestroyView, which clears it when it
        // destroys the loader.
        started = true;
        initLoader(sortBundle, listener);
    }
}
