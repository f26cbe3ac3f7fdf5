/*
 * Shows a selectable list of picture folders read from DirectoryProvider through a cursor loader,
 * with thumbnails loaded on a worker pool into two bitmap caches. onAttach captures the host,
 * onCreate restores the saved position and sort order, reads settings and starts the worker
 * threads, and onViewCreated binds the activity-scoped DirListViewModel and records the current
 * permission state. onStart, onResume, the menu refresh item and the pull gesture all go through
 * refreshState, which compares the permissions with the view model's recorded state and posts list
 * update or removal events on the activity's event bus. setupRecyclerView rebuilds the adapter and
 * loader whenever the sort order or hidden-folder filter changes. Tapping a folder replaces the
 * choice container with an image grid and hides this list, and selection mode opens rating or hide
 * dialogs for the checked ids.
 */
package app.picklist;

import app.event.EventBus;

import app.listing.CursorLoaderCallbacks;
import app.listing.ViewCallback;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.ResultCallback;
import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;
import app.cursor.BaseListFragment;
import app.cursor.CheckableViewHolder;
import app.cursor.SelectionAdapter;
import app.cursor.SelectionArgs;
import app.cursor.SelectionFragment;
import app.dialog.ConfirmBatchDialog;
import app.dialog.DirectoryRatingDialog;
import app.dialog.ParentTagFragment;
import dirlist.DirListFragment;
import app.directory.BaseDirectoryProvider;
import app.directory.SortColumn;
import app.directory.SortOrder;
import app.directory.SortConfig;
import androidx.work.Data;
import app.galtezo.PreferenceSettings;
import app.host.AppHost;
import app.imagegrid.BaseImageGridFragment;
import app.imagegrid.FilteredImageGridFragment;
import app.imagegrid.NormalImageGridFragment;
import app.imagegrid.TreeImageGridFragment;
import app.imagelist.ListHolder;
import app.prefs.PrefsSeeder;
import app.render.BitmapProvider;
import app.room.WorkerPool;
import imaging.BitmapCache;
import imaging.ImageSource;
import widget.FolderItem;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.piclist.folder_list.FolderListView;

import java.util.LinkedList;

/**
 * 文件夹列表片段。
 */
public class PicListDirsFragment extends SelectionFragment implements picklist.SizeListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Log tag, also handed to each CursorLoaderCallbacks; it is the same string passed to the
	 * superclass constructor.
	 */
	private static final String FTAG = "LU_TLFgmt";

	/** 保持与 DirListViewModel 实例的引用 */
	public DirListViewModel dirListViewModel;

	/**
	 * Row height handed to FolderAdapterConfig each time setupRecyclerView builds an adapter.
	 */
	public int itemHeight;

	/**
	 * Created and started in onCreate and stopped in onDestroy, so its threads outlive view
	 * recreation and are shared by every ImageSource built here.
	 */
	public WorkerPool workerPool;

	/**
	 * Sized from the ThumbCacheCapacity argument; its entries are evicted in onDestroy.
	 */
	public BitmapCache thumbCache;

	/**
	 * Same capacity as thumbCache; setupRecyclerView resets it on every rebuild, even when it then
	 * returns early.
	 */
	public BitmapCache bitmapCache;

	/**
	 * One instance for the fragment's life, passed to every ImageSource that setupRecyclerView
	 * creates.
	 */
	public final AppHost imageSourceHost = new AppHost(8);

	/**
	 * Restored from "savePosition" in onCreate and written back in onSaveInstanceState; each new
	 * CursorLoaderCallbacks receives it.
	 */
	public int savedPosition = 0;

	/**
	 * Zero means no usable view size is known; setupRecyclerView does nothing while it is zero.
	 */
	public int viewWidth = 0;

	/**
	 * Stays -1 until onCountChanged first reports a count, so onResume redraws the empty view only
	 * once a real count exists.
	 */
	public int lastCount = -1;

	/**
	 * While false, buildQueryArgs filters out hidden and empty folders.
	 */
	public boolean showHidden = false;

	/**
	 * Set by the pull gesture. While it is true, refreshState schedules a delayed RefreshRunnable,
	 * and updateSwipeEnabled leaves the spinner running.
	 */
	public boolean refreshRequested = false;

	/**
	 * Loaded from settings in onCreate and onResume; it decides both whether the pull gesture is
	 * enabled and whether the refresh menu item is shown.
	 */
	public boolean swipeToUpdate = false;

	/**
	 * Reloaded from settings in onCreate, onStart and onResume; refreshState uses it to post list
	 * updates without an explicit refresh.
	 */
	public boolean autoUpdate = false;

	/**
	 * Once set, the runtime permission prompt is not launched again by this instance; nothing in
	 * this class clears it.
	 */
	public boolean permissionRequested = false;

	/**
	 * Root view of the layout; it is non-null only between onCreateView and onDestroyView.
	 */
	public SwipeRefreshLayout swipeRefresh = null;

	/**
	 * Set in onAttach and cleared in onDetach; every settings read and event post casts it to
	 * PicListActivity.
	 */
	public PicListHost hostActivity = null;

	/** 当前文件夹排序顺序 */
	public SortOrder sortOrder = SortOrder.ByAddedDateDescRatingDesc;

	/**
	 * Registered in a field initializer, so the launcher exists before the fragment is created, as
	 * the activity result API requires.
	 */
	public final ActivityResultLauncher<String> permissionLauncher =
			this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ResultCallback(7, this));

	/**
	 * No-argument constructor, which the fragment manager needs in order to recreate the fragment.
	 */
	public PicListDirsFragment() {
		super(1, "LU_TLFgmt");
	}

	/**
	 * Pops the head of the queue and gives it the text, so successive calls fill the views in
	 * queue order; an empty queue makes the call a no-op.
	 */
	public static void setNextText(@NonNull LinkedList<TextView> emptyViews, int resId) {
		final TextView textView = emptyViews.poll();
		if (textView != null) {
			textView.setText(resId);
		}
	}

	@Override
	public final void onCreateOptionsMenu(final @NonNull Menu menu, final @NonNull MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dirlist, menu);
		// Marks the current column, rating and direction items as soon as the menu exists.
		this.checkSortMenuItems(menu);
	}

	@Override
	public final View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		this.swipeRefresh = (SwipeRefreshLayout) inflater.inflate
				(R.layout.recycler_view_with_empty_view_and_dragable_scrollbar, container, false);
		this.swipeRefresh.setEnabled(this.swipeToUpdate);
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setOnRefreshListener(this);

			// The folder list reports size changes back to this fragment as a SizeListener, and
			// its scroll events go to a ViewCallback.
			final FolderListView recyclerView = this.swipeRefresh.findViewById(R.id.pic_list_view);
			if (recyclerView != null) {
				recyclerView.setOnViewSizeChanged(this);
				recyclerView.addOnScrollListener(new ViewCallback(1, this));
			}
		}
		return this.swipeRefresh;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The stop flag is set before each thread is interrupted, so a thread woken by the
		// interrupt can see that the pool has stopped.
		this.workerPool.stopped = true;
		for (final Thread thread : this.workerPool.threads) {
			thread.interrupt();
		}
		// Releases the thumbnails, which are shared across view recreations and would otherwise
		// stay cached after the fragment is gone.
		this.thumbCache.cache.evictAll();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Reset so setupRecyclerView stays inert until a new view reports its size.
		this.viewWidth = 0;
		this.adapter = null;
		// The loader is destroyed and started cleared, so the next view's setupRecyclerView begins
		// a fresh load instead of reusing one bound to the old adapter.
		final LoaderManager loaderHost = LoaderManager.getInstance(this);
		final int loaderId = this.loaderId;
		if (loaderHost.getLoader(loaderId) != null) {
			loaderHost.destroyLoader(loaderId);
		}
		this.started = false;
		// The action mode and its selection belong to the destroyed adapter, so they are closed.
		if (this.actionMode != null) {
			this.actionMode.finish();
		}
		this.refreshRequested = false;
		if (this.swipeRefresh != null && this.swipeRefresh.isRefreshing()) {
			this.swipeRefresh.setRefreshing(false);
		}
		// swipeToUpdate stays false until onResume reloads it. Meanwhile the pull gesture stays
		// disabled.
		this.swipeToUpdate = false;
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setEnabled(false);
			this.swipeRefresh = null;
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// After detach, every settings read falls back to its no-host default.
		this.hostActivity = null;
	}

	@Override
	public final boolean onOptionsItemSelected(final @NonNull MenuItem item) {

		final int id = item.getItemId();

		// An explicit refresh passes tryRefresh true, so refreshState posts the physical list
		// update whenever storage permission is held.
		if (id == R.id.menu_refresh) {
			this.refreshState(true);
			return true;
		} else if (id == R.id.menu_show_all) {

			// Rebuilding the adapter reruns the query with the new filter; invalidating the menu
			// lets the activity redraw it for the new mode.
			this.showHidden = true;
			this.setupRecyclerView();

			AppCompatActivity pl = null;
			try { pl = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
			if (pl != null) {
				pl.getDelegate().invalidateOptionsMenu();
			}
			return true;
		} else if (id == R.id.menu_show_visible) {

			this.showHidden = false;
			this.setupRecyclerView();

			AppCompatActivity pl = null;
			try { pl = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
			if (pl != null) {
				pl.getDelegate().invalidateOptionsMenu();
			}
			return true;
		} else if (id == R.id.menu_sort_add_time) {
			// mergeColumnType replaces only the column in the current flags, so the direction and
			// rating parts are kept when switching columns.
			this.setSortOrder(SortOrder.fromCode(
					SortConfig.mergeColumnType(this.sortOrder.config.flags,
							SortColumn.BaseColumnAddedDate)));
			return true;
		} else if (id == R.id.menu_sort_modified_date) {
			this.setSortOrder(SortOrder.fromCode(
					SortConfig.mergeColumnType(this.sortOrder.config.flags,
							SortColumn.DirColumnModified)));
			return true;
		} else if (id == R.id.menu_sort_title) {
			this.setSortOrder(SortOrder.fromCode(
					SortConfig.mergeColumnType(this.sortOrder.config.flags,
							SortColumn.DirColumnDirTitle)));
			return true;
		} else if (id == R.id.menu_sort_rating) {
			// The rating item passes the current flags through SortConfig.normalizeMode and
			// applies the resulting code.
			this.setSortOrder(SortOrder.fromCode(
					SortConfig.normalizeMode(this.sortOrder.config.flags)));
			return true;
		} else if (id == R.id.menu_sort_order) {
			// 切换最低位（升序/降序）
			final int flags = this.sortOrder.config.flags;
			// Only bit 0 flips. For example, flags 6 has bit 0 clear, so it becomes 6 | 1 = 7, and
			// flags 7 becomes 7 & ~1 = 6.
			final int cleared = flags & ~1;
			this.setSortOrder(SortOrder.fromCode((flags & 1) == 0 ? cleared | 1 : cleared));
			return true;
		} else if (id == R.id.menu_open_tree_doc) {

			// Ignored when there is no view model or view, or while a refresh spinner is running.
			if (this.dirListViewModel != null && this.swipeRefresh != null && !this.swipeRefresh.isRefreshing()) {

				// When auto-update is on, this posts one full update, with visible_only false, for
				// both the physical and the document-tree lists; fullListRequested stops it
				// repeating for the life of the view model.
				if (this.autoUpdate && !this.dirListViewModel.fullListRequested) {
					if (this.hostActivity != null) {
						final PicListActivity activity = (PicListActivity) this.hostActivity;
						final EventBus bus = activity.getEventBus();
						final boolean hasPerm = activity.hasStoragePermission();
						final Data.Builder event = new Data.Builder();
						event.putBoolean("has_ex_storage_perm", hasPerm);
						event.putBoolean("visible_only", false);
						bus.post("UPDATE_DIR_LIST", event);
						if (this.hostActivity != null) {
							final EventBus treeBus = ((PicListActivity) this.hostActivity).getEventBus();
							final Data.Builder treeEvent = new Data.Builder();
							treeEvent.putBoolean("visible_only", false);
							treeBus.post("UPDATE_DOC_TREE_DIR_LIST", treeEvent);
							this.dirListViewModel.fullListRequested = true;
						}
					}
				}

				// The folder chooser replaces the choice container and goes on the back stack, so
				// Back returns to this list.
				final AppCompatActivity pl = (AppCompatActivity) this.getActivity();
				if (pl != null) {
					final FragmentManager fm = pl.getSupportFragmentManager();
					final Uri uri = DirectoryProvider.contentUri;
					final Fragment cFgmt = new DirListFragment();
					final String fName = "PicListChoiceFgmt1";
					final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
					transaction.replace(R.id.plist_choice_fgmt, cFgmt, fName);
					transaction.addToBackStack(fName);
					// Hidden, the list's menu items (ids shared with the next screen's) no longer take its taps.
					transaction.hide(this);
					transaction.commit(); // 提交事务
					// commit only schedules the transaction, so these arguments are set before the
					// new fragment is attached.
					final Bundle args = new Bundle();
					args.putParcelable("DirProviderUri", uri);
					cFgmt.setArguments(args);
				}
			}

			return true;
		}

		return false;
	}


	@Override
	public final void onPrepareOptionsMenu(final Menu menu) {
		// The refresh item is shown only while swipeToUpdate is false. When it is true,
		// refreshing goes through the pull gesture.
		final boolean visible = !this.swipeToUpdate;
		// Shown only while the pull gesture is off.
		MenuItem item = menu.findItem(R.id.menu_refresh);
		if (item != null) item.setVisible(visible);
		// The show-all item is made visible on every menu preparation.
		item = menu.findItem(R.id.menu_show_all);
		if (item != null) item.setVisible(true);

		this.checkSortMenuItems(menu);
	}

	@Override
	public final void onResume() {
		super.onResume();

		BaseListFragment.describeView(this.getView(), "on RESUME");

		// Restores this list's title and bar options, which a previously shown screen may have
		// changed.
		this.showListBar();
		SelectionFragment.updateSubtitle(this.actionMode, this.selectedCount, this.totalCount);

		// Settings may have changed on another screen, so auto-update is reloaded on every resume.
		boolean autoUpdate = false;
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			autoUpdate = settings.autoUpdate;
		}
		this.autoUpdate = autoUpdate;
		// Any pending pull refresh from before the pause is dropped.
		this.refreshRequested = false;

		// 扫描存储设置变化时，重建菜单
		final boolean previous = this.swipeToUpdate;
		boolean allowed = false;
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			allowed = settings.swipeToUpdate;
		}
		this.swipeToUpdate = allowed;
		// The refresh item's visibility depends on swipeToUpdate, so the menu is rebuilt only when
		// that value has changed.
		if (previous != allowed) {
			AppCompatActivity act = null;
			try { act = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
			if (act != null) {
				act.getDelegate().invalidateOptionsMenu();
			}
		}

		// Re-evaluates the gesture with the new setting and the list's current scroll position.
		if (this.swipeRefresh != null) {
			final RecyclerView recyclerView = this.swipeRefresh.findViewById(R.id.pic_list_view);
			this.updateSwipeEnabled(recyclerView);
		}

		// Permissions may have changed while the fragment was paused, so the empty-view texts are
		// recomputed from the last known count.
		if (this.lastCount >= 0) {
			this.updateEmptyView(this.lastCount);
		}

		this.refreshState(false);
	}

	/** The list's bar: its title, no up arrow and no custom view. */
	public final void showListBar() {
		// The first setDisplayOptions call turns the title on and the custom view off within that
		// mask, and the second clears the up arrow alone.
		AppCompatActivity pl = null;
		try { pl = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
		if (pl != null) {
			final ActionBar supportPl = pl.getSupportActionBar();
			if (supportPl != null) {
				supportPl.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
				supportPl.setTitle(R.string.title_dir_list_frag);
				supportPl.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP);
			}
		}
	}

	@Override
	public final void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		// Shown again when the grid or the chooser is left, which set the bar; onResume does not run then.
		if (!hidden) {
			this.showListBar();
		}
	}

	@Override
	public final void onSaveInstanceState(final @NonNull Bundle outState) {
		// The order is saved by enum name so that onCreate can restore it with valueOf.
		outState.putInt("savePosition", this.savedPosition);
		outState.putString("sortOrder", this.sortOrder.name());
	}

	@Override
	public final void onStart() {
		super.onStart();

		// refreshState runs here and again in onResume. The view model's request flags keep the
		// automatic posts from repeating.
		boolean autoUpdate = false;
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			autoUpdate = settings.autoUpdate;
		}
		this.autoUpdate = autoUpdate;
		this.refreshState(false);
	}

	@Override
	public final void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
		BaseListFragment.describeView(view, "on VIEW CREATED");

		// The view model is scoped to the activity, so its recorded state survives this fragment's
		// view being destroyed and recreated.
		final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
		if (activity != null) {
			this.dirListViewModel = new ViewModelProvider(activity)
					.get(DirListViewModel.class);
			if (!this.dirListViewModel.initialized) {

				// 首次创建：读取当前权限状态
				final boolean curPerm = this.checkPermissions();
				final boolean curTree = this.isTreeAccessAllowed();

				this.dirListViewModel.storagePermState = this.checkPermissions();
				this.dirListViewModel.treeAccessState = this.isTreeAccessAllowed();
				// Both request flags start false, so the first refreshState with auto-update on
				// posts each list once.
				this.dirListViewModel.dirListRequested = false;
				this.dirListViewModel.docTreeListRequested = false;
				this.dirListViewModel.initialized = true;

				// When either permission is missing on first creation, any previously stored list
				// is removed.
				if (!curPerm || !curTree) {
					if (this.hostActivity != null) {
						final EventBus bus = ((PicListActivity) this.hostActivity).getEventBus();
						bus.post("REMOVE_DIR_LIST", new Data.Builder());
					}
				}
			}
		} else {
			Log.e(FTAG, "getActivity error");
		}
	}

	/** 下拉刷新 */
	@Override
	public final void onRefresh() {
		// Marks the refresh as user-initiated before running the same path as the menu refresh
		// item.
		this.refreshRequested = true;
		this.refreshState(true);
	}

	/** 返回选择菜单布局资源 ID */
	@Override
	public final int getSelectionMenuRes() {
		return R.menu.menu_selection_list;
	}

	@Override
	public final boolean onActionItemClicked(
			@Nullable final SelectionAdapter adapter, @NonNull final MenuItem item) {
		// Both actions pass this fragment's tag and the checked ids to a dialog. With no checked
		// ids nothing opens, but the click is still consumed.
		final int id = item.getItemId();
		if (id == R.id.rate_directory_menu) {
			if (adapter != null) {
				final long[] ids = adapter.getCheckedIds();
				if (ids.length > 0) {
					final AppCompatActivity pl = (AppCompatActivity) this.getActivity();
					if (pl != null) {
						final FragmentManager fm = pl.getSupportFragmentManager();
						final DirectoryRatingDialog dialog = new DirectoryRatingDialog();
						final Bundle args = ParentTagFragment.parentTagArgs(this.getTag());
						args.putLongArray("PicListItemIdSortedArray", ids);
						dialog.setArguments(args);
						dialog.show(fm, "PicListDirsRateFgmt");
					}
				}
			}
			return true;
		} else if (id == R.id.hide_items_menu) {
			if (adapter != null) {
				final long[] ids = adapter.getCheckedIds();
				if (ids.length > 0) {
					final AppCompatActivity pl = (AppCompatActivity) this.getActivity();
					if (pl != null) {
						final FragmentManager fm = pl.getSupportFragmentManager();

						final ConfirmBatchDialog dialog = new ConfirmBatchDialog();

						final Bundle args = ParentTagFragment.parentTagArgs(this.getTag());
						args.putLongArray("PicListItemIdSortedArray", ids);
						dialog.setArguments(args);
						dialog.show(fm, "PicListDirsHideFgmt");
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onItemClicked(final int position, final long id,
	                                @NonNull final CheckableViewHolder holder) {
		// Clicks are ignored when the view is gone or while swipeRefresh is refreshing. Only the three
		// item types below open a grid, and any other type does nothing.
		if (!(this.swipeRefresh == null || this.swipeRefresh.isRefreshing()) &&
				holder instanceof FolderViewHolder) {
			// The runtime type of the row's item selects the provider URI and grid fragment; any
			// other type leaves fgmt null.
			final FolderItem viewItem = ((FolderViewHolder) holder).currentItem;
			final AppCompatActivity plActivity = (AppCompatActivity) this.getActivity();
			if (plActivity != null) {
				final FragmentManager fm = plActivity.getSupportFragmentManager();
				final Bundle bundle = this.getArguments();
				if (bundle != null) {
					// The thumbnail capacity this fragment was created with is forwarded to the
					// grid. Without arguments nothing opens.
					final int capacity = bundle.getInt("ThumbCacheCapacity", 0);
					Uri uri = null;
					Fragment fgmt = null;
					Bundle args = null;
					if (viewItem instanceof ImageItem) {
						uri = ImageProvider.contentUri;
						fgmt = new NormalImageGridFragment();
						args = BaseImageGridFragment.newArguments
								(uri, viewItem, id, capacity);
					} else if (viewItem instanceof TreeImageItem) {
						uri = TreeImageProvider.contentUri;
						fgmt = new TreeImageGridFragment();
						args = BaseImageGridFragment.newArguments
								(uri, viewItem, id, capacity);
					} else if (viewItem instanceof FilteredImageItem) {
						uri = FilteredImageProvider.contentUri;
						fgmt = new FilteredImageGridFragment();
						args = BaseImageGridFragment.newArguments
								(uri, viewItem, id, capacity);
					}

					if (fgmt != null) {
						final String fName = "PicListFgmt1";
						final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
						transaction.replace(R.id.plist_choice_fgmt, fgmt, fName);
						transaction.addToBackStack(fName);
						// Hidden, the list's menu items (ids shared with the next screen's) no longer take its taps.
						transaction.hide(this);
						transaction.commit(); // 提交事务
						// Set after commit for the same reason as the chooser: the scheduled
						// transaction has not yet attached the grid.
						fgmt.setArguments(args);
					}
				}
			}
		}
	}

	@Override
	public final void onCountChanged(final int count) {
		// The count is kept as totalCount for the subtitle and as lastCount so onResume can redraw
		// the empty view.
		this.totalCount = count;
		SelectionFragment.updateSubtitle(this.actionMode, this.selectedCount, count);
		this.lastCount = count;
		this.updateEmptyView(count);
	}


	/**
	 * Builds the Selection and OrderBy strings passed to the loader. With showHidden false, only
	 * visible folders that contain at least one file are selected, and the order clause maps the
	 * sort config's columns through the provider's column map.
	 */
	public final Bundle buildQueryArgs() {
		final Bundle args = new Bundle();
		if (!this.showHidden) {
			args.putString("Selection", "is_directory_visible=1 AND num_of_files_on_dir>0");
		}
		args.putString("OrderBy",
				this.sortOrder.config.buildOrderClause(BaseDirectoryProvider.columnMap));
		return args;
	}

	/**
	 * Returns the stored deny-permission flag after seeding defaults and reloading settings; with
	 * no host it returns true.
	 */
	public final boolean isStoragePermDenied() {
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			return settings.denyStoragePerm;
		}
		return true;
	}

	/**
	 * Returns the tree-access setting, reloaded from preferences; with no host it returns true.
	 */
	public final boolean isTreeAccessAllowed() {
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			return settings.treeAccess;
		}
		return true;
	}

	/**
	 * Copies the order into the host's settings object, rebuilds the list so the loader uses the
	 * new OrderBy, and invalidates the menu so the check marks and direction icon follow.
	 */
	public final void setSortOrder(SortOrder order) {
		this.sortOrder = order;
		if (this.hostActivity != null) {
			((PicListActivity) this.hostActivity).settings.sortOrder = order;
		}
		this.setupRecyclerView();
		AppCompatActivity act = null;
		try { act = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
		if (act != null) {
			act.getDelegate().invalidateOptionsMenu();
		}
	}

	/**
	 * Does nothing unless the value differs from the in-memory setting. It writes to the
	 * preferences file only when the key is missing or holds another value, and commit writes
	 * synchronously.
	 */
	public final void setDenyStoragePerm(boolean value) {
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final PreferenceSettings state = activity.settings;
			if (state.denyStoragePerm != value) {
				state.denyStoragePerm = value;
				final SharedPreferences pref = activity.getSharedPreferences(
						"galtezo_setting_pref", Context.MODE_PRIVATE);
				final boolean current = state.denyStoragePerm;
				if (!pref.contains("PlistDenyExStoragePerm") ||
						current != pref.getBoolean("PlistDenyExStoragePerm", current)) {
					final SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("PlistDenyExStoragePerm", state.denyStoragePerm);
					edit.commit();
				}
			}
		}
	}

	/**
	 * Requests a rescan of visible folders only, passing along whether storage permission is
	 * currently held.
	 */
	public final void updateDirList() {
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final EventBus bus = activity.getEventBus();
			final boolean hasPerm = activity.hasStoragePermission();
			final Data.Builder event = new Data.Builder();
			event.putBoolean("has_ex_storage_perm", hasPerm);
			event.putBoolean("visible_only", true);
			bus.post("UPDATE_DIR_LIST", event);
		}
	}

	/**
	 * Requests a visible-only rescan of the document-tree folders.
	 */
	public final void updateDocTreeDirList() {
		if (this.hostActivity != null) {
			final EventBus bus = ((PicListActivity) this.hostActivity).getEventBus();
			final Data.Builder event = new Data.Builder();
			event.putBoolean("visible_only", true);
			bus.post("UPDATE_DOC_TREE_DIR_LIST", event);
		}
	}

	/**
	 * Column ordinal 3 checks the title item, 4 checks the modified-date item, and every other
	 * ordinal checks the added-time item. The rating check follows ratingOrder.enabled, and the
	 * icon points down for descending order.
	 */
	public final void checkSortMenuItems(final Menu menu) {
		final MenuItem menuItem;
		switch (this.sortOrder.config.column.ordinal()) {
			default:
				menuItem = menu.findItem(R.id.menu_sort_add_time);
				break;
			case 3:
				menuItem = menu.findItem(R.id.menu_sort_title);
				break;
			case 4:
				menuItem = menu.findItem(R.id.menu_sort_modified_date);
				break;
		}
		menuItem.setChecked(true);
		final MenuItem sortRating = menu.findItem(R.id.menu_sort_rating);
		sortRating.setChecked(this.sortOrder.config.ratingOrder.enabled);
		final MenuItem sortOrder = menu.findItem(R.id.menu_sort_order);
		sortOrder.setIcon(!this.sortOrder.config.ascending ?
				R.drawable.ic_action_sort_down : R.drawable.ic_action_sort_up);
	}

	/**
	 * Every call builds a new adapter chain from ImageSource through the holder, the args wrappers
	 * and the config to FolderAdapter, then starts the loader with fresh query arguments. It
	 * returns early with no size, view or activity.
	 */
	public final void setupRecyclerView() {

		this.bitmapCache.reset();

		// Returns early while viewWidth is 0, the value onDestroyView resets it to. bitmapCache
		// is reset even then.
		if (this.viewWidth == 0) {
			return;
		}

		final View view = this.getView();
		final RecyclerView recyclerView = view != null ?
				(FolderListView) view.findViewById(R.id.pic_list_view) : null;
		if (recyclerView == null) {
			return;
		}

		AppCompatActivity pl = null;
		try { pl = (AppCompatActivity) this.getActivity(); } catch (ClassCastException ignored) {}
		if (pl == null) {
			return;
		}

		recyclerView.setHasFixedSize(true);
		final LinearLayoutManager lm = new LinearLayoutManager(pl);
		recyclerView.setLayoutManager(lm);

		// The new adapter starts empty, so the counts are zeroed and any selection mode is closed
		// until onCountChanged reports again.
		this.totalCount = 0;
		this.selectedCount = 0;
		if (this.actionMode != null) {
			this.actionMode.finish();
		}

		final BitmapProvider provider = new BitmapProvider(pl);
		final ImageSource imageSource = new ImageSource
				(provider, this.bitmapCache, this.thumbCache, this.workerPool, this.imageSourceHost);

		final ListHolder holder = new ListHolder
				(this, "_id", null);

		final BaseArgs baseArgs = new BaseArgs(holder);
		final AdapterArgs args = new AdapterArgs(this, this, baseArgs);

		final SelectionArgs selArgs = new SelectionArgs(this, args);
		final FolderAdapterConfig config = new FolderAdapterConfig(pl, imageSource, this.itemHeight, selArgs);
		final FolderAdapter adapter = new FolderAdapter(config);
		this.adapter = adapter;
		recyclerView.setAdapter(adapter);

		// The first call marks the loader as started; both branches hand the new adapter and
		// callbacks to initLoader.
		if (!this.started) {
			final Bundle loaderArgs = this.buildQueryArgs();
			final Uri uri = DirectoryProvider.contentUri;
			final CursorLoaderCallbacks callbacks = new CursorLoaderCallbacks(pl, adapter,
					uri, recyclerView, this.savedPosition, FTAG);
			this.started = true;
			this.initLoader(loaderArgs, callbacks);
		} else {
			final Bundle loaderArgs = this.buildQueryArgs();
			final Uri uri = DirectoryProvider.contentUri;
			final CursorLoaderCallbacks callbacks = new CursorLoaderCallbacks(pl, adapter,
					uri, recyclerView, this.savedPosition, FTAG);
			this.initLoader(loaderArgs, callbacks);
		}
	}

	/**
	 * Shows the empty layout for a count of zero or less. Texts are assigned to the queued views
	 * in order, not by id, and views left without text are hidden.
	 */
	public final void updateEmptyView(final int totalItems) {
		final View layout = this.getView();
		if (layout != null) {
			final View emptyLayout = layout.findViewById(R.id.list_view_empty);
			if (emptyLayout != null) {
				final boolean isEmpty = totalItems <= 0;
				emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
				if (isEmpty) {

					final LinkedList<TextView> emptyViews = new LinkedList<>();
					final TextView normalEmpty = emptyLayout.findViewById(R.id.list_view_normal_empty);
					if (normalEmpty != null) {
						emptyViews.add(normalEmpty);
					}
					final TextView permittedView = emptyLayout.findViewById(R.id.list_view_permitted_empty);
					if (permittedView != null) {
						emptyViews.add(permittedView);
					}
					final TextView deniedView = emptyLayout.findViewById(R.id.list_view_permit_denied);
					if (deniedView != null) {
						emptyViews.add(deniedView);
					}

					// With both permissions held, the three texts are normal, permitted and query.
					// With storage missing and tree allowed, they are normal, query and
					// denied-normal, so the permitted view shows the query text.
					final boolean hasStoragePerm = this.checkPermissions();
					final boolean hasTreePerm = this.isTreeAccessAllowed();

					// 始终显示正常空的文本
					setNextText(emptyViews, R.string.list_view_normal_empty);

					if (hasStoragePerm && hasTreePerm) {
						int textRes;
						if (this.hostActivity != null) {
							final PicListActivity activity = (PicListActivity) this.hostActivity;
							final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
							PrefsSeeder.seedDefaults(preferences);
							final PreferenceSettings settings = activity.settings;
							settings.load(preferences);
							textRes = settings.swipeToUpdate ?
									R.string.list_view_permitted_empty_phys :
									R.string.list_view_permitted_empty_view;
						} else {
							textRes = R.string.list_view_permitted_empty_view;
						}
						setNextText(emptyViews, textRes);
					}

					setNextText(emptyViews, R.string.list_view_permitted_empty_query);

					// 按权限状态显示其它的文本
					if (!hasStoragePerm && hasTreePerm) {
						setNextText(emptyViews, R.string.list_view_permit_denied_normal);
					} else if (hasStoragePerm && !hasTreePerm) {
						setNextText(emptyViews, R.string.list_view_permit_denied_named);
					} else if (!hasStoragePerm) {
						setNextText(emptyViews, R.string.list_view_permit_denied_simple);
					}

					// 隐藏所有剩余的空文本
					while (true) {
						final TextView emptyView = emptyViews.poll();
						if (emptyView == null) {
							return;
						}
						emptyView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Compares the current storage permission and tree access with the view model's recorded
	 * state. A newly gained permission sets updateTree, a lost one sets clearTree, and a missing
	 * storage permission whose deny flag is not stored sets denyChanged. That decides whether to
	 * prompt for permission, post a list update or post a removal.
	 */
	public final void refreshState(final boolean tryRefresh) {

		if (this.dirListViewModel == null) {
			Log.e(FTAG, "Does not have ViewModel");
			return;
		}

		final boolean hasStoragePerm = this.checkPermissions();
		final boolean hasTreePerm = this.isTreeAccessAllowed();
		boolean updateTree = false;
		boolean clearTree = false;
		boolean denyChanged = false;

		final boolean prevTree = this.dirListViewModel.treeAccessState;

		// Once storage permission is held, a stored deny flag is cleared so the prompt logic can
		// run again if the permission is later lost.
		if (hasStoragePerm) {
			if (this.isStoragePermDenied()) {
				this.setDenyStoragePerm(false);
			}
		} else {
			this.isStoragePermDenied();
		}

		if (hasTreePerm) {
			if (this.dirListViewModel.treeAccessState) {
				// For example, if tree access was recorded with storage false and storage is now
				// granted, storagePermState becomes true and updateTree is set, so the list is
				// posted below.
				if (hasStoragePerm && !this.dirListViewModel.storagePermState) {
					this.dirListViewModel.storagePermState = updateTree = true;
				}
			} else {
				this.dirListViewModel.treeAccessState = true;
				if (hasStoragePerm) {
					if (!this.dirListViewModel.storagePermState) {
						this.dirListViewModel.storagePermState = true;
					}
					updateTree = true;
				}
			}
			// Losing storage permission while tree access stays on clears the list; if the deny
			// flag is not stored, the permission prompt path runs.
			if (!hasStoragePerm) {
				if (this.dirListViewModel.storagePermState) {
					this.dirListViewModel.storagePermState = false;
					clearTree = true;
				}
				if (!this.isStoragePermDenied()) {
					denyChanged = true;
				}
			}
		} else {
			// With tree access off, the list is removed once, and the stored storage state simply
			// mirrors the current one.
			if (this.dirListViewModel.treeAccessState) {
				this.dirListViewModel.treeAccessState = false;
				clearTree = true;
			}
			this.dirListViewModel.storagePermState = hasStoragePerm;
		}

		final boolean updatePhys = this.dirListViewModel.dirListRequested;

		// Runs only with auto-update on or on an explicit refresh. On Android 13 and later the
		// image media permission is requested; on earlier releases, external storage read. A
		// delayed RefreshRunnable follows the prompt, and any running pull spinner is stopped.
		if (denyChanged && (this.autoUpdate || tryRefresh)) {
			final String permission = (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ?
					Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
			if (!this.permissionRequested) {
				this.permissionRequested = true;
				this.permissionLauncher.launch(permission);
				new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this, 1), 1000);
			}
			if (this.refreshRequested) {
				this.refreshRequested = false;
				if (this.swipeRefresh != null && this.swipeRefresh.isRefreshing()) {
					this.swipeRefresh.setRefreshing(false);
				}
			}
		} else {
			if (this.refreshRequested) {
				// A pull refresh without a permission prompt schedules a RefreshRunnable after 800
				// ms.
				new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this, 0), 800);
			}
		}

		// No list is posted while a permission prompt is pending. An explicit refresh with storage
		// permission always posts; otherwise the first auto-update, a newly gained permission or a
		// removal decides, in that order.
		if (!denyChanged) {
			if (!tryRefresh || !hasStoragePerm) {
				if (this.autoUpdate && !this.dirListViewModel.dirListRequested && hasStoragePerm) {
					// The flag is set before posting, so later passes do not repeat the automatic
					// update for this view model.
					this.dirListViewModel.dirListRequested = true;
					this.updateDirList();
				} else if (updateTree) {
					this.dirListViewModel.dirListRequested = true;
					this.updateDirList();
				} else if (clearTree) {
					if (this.hostActivity != null) {
						final EventBus bus = ((PicListActivity) this.hostActivity).getEventBus();
						bus.post("REMOVE_DIR_LIST", new Data.Builder());
					}
				}
			} else {
				this.dirListViewModel.dirListRequested = true;
				this.updateDirList();
			}
		}

		// The document-tree list is posted on every explicit refresh, and otherwise once per view
		// model while the auto-update setting is on.
		if (tryRefresh || (this.autoUpdate && !this.dirListViewModel.docTreeListRequested)) {
			this.dirListViewModel.docTreeListRequested = true;
			this.updateDocTreeDirList();
		}
	}

	/** 更新 SwipeRefresh 是否可接受用户输入 */
	public final void updateSwipeEnabled(final RecyclerView recyclerView) {
		// The pull gesture is enabled only while swipeToUpdate is set and the list is empty or
		// scrolled to its top (first child top >= 0). Otherwise an upward scroll would start a
		// refresh. swipeRefresh must not be null here.
		this.swipeRefresh.setEnabled(this.swipeToUpdate && (
				recyclerView == null ||
						recyclerView.getChildCount() == 0 ||
						recyclerView.getChildAt(0).getTop() >= 0)
		);
		// A spinner left running while no pull refresh is pending is stopped.
		if (this.swipeToUpdate && !this.refreshRequested && this.swipeRefresh.isRefreshing()) {
			this.swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public final void onAttach(final @NonNull Context context) {
		super.onAttach(context);
		try {
			// A host of another type leaves hostActivity null. Every settings read then falls
			// back: false for swipeToUpdate and autoUpdate, true for denyStoragePerm and
			// treeAccess.
			this.hostActivity = (PicListHost) context;
		} catch (ClassCastException ignored) {}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only saved state supplies a position; fresh arguments start at the top.
		this.savedPosition = savedInstanceState != null ? savedInstanceState.getInt("savePosition", 0) : 0;
		final Bundle arguments = this.getArguments();
		// Without arguments the capacity is 0, and both caches are created with that size.
		final int capacity = arguments != null ? arguments.getInt("ThumbCacheCapacity", 0) : 0;
		this.thumbCache = new BitmapCache(capacity);
		this.bitmapCache = new BitmapCache(capacity);

		SortOrder order;
		// An unknown or missing saved or argument name falls back to the default order. The saved
		// state takes priority over the arguments.
		try {
			if (savedInstanceState != null) {
				order = SortOrder.valueOf(savedInstanceState.getString("sortOrder"));
			} else if (arguments == null) {
				order = SortOrder.ByAddedDateDescRatingDesc;
			} else {
				order = SortOrder.valueOf(arguments.getString("sortOrder"));
			}
		} catch (IllegalArgumentException | NullPointerException ignored) {
			order = SortOrder.ByAddedDateDescRatingDesc;
		}
		this.sortOrder = order;

		// Settings are reloaded from preferences, after seeding defaults, before each read.
		boolean allowed = false;
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			allowed = settings.swipeToUpdate;
		}
		this.swipeToUpdate = allowed;

		boolean autoUpdate = false;
		if (this.hostActivity != null) {
			final PicListActivity activity = (PicListActivity) this.hostActivity;
			final SharedPreferences preferences = PrefsSeeder.getPrefs(activity);
			PrefsSeeder.seedDefaults(preferences);
			final PreferenceSettings settings = activity.settings;
			settings.load(preferences);
			if (settings.autoUpdate) {
				autoUpdate = true;
			}
		}
		this.autoUpdate = autoUpdate;

		// 工作线程数取自整数资源
		this.workerPool = new WorkerPool(this.getResources().getInteger(R.integer.worker_pool_size), 1);
		// Threads start here and are interrupted in onDestroy, so thumbnail work spans the whole
		// fragment lifetime.
		for (final Thread thread : this.workerPool.threads) {
			thread.start();
		}
	}
}
