/*
 * Holds two loosely typed slots, primary and secondary, whose contents are set by whichever
 * constructor ran, and sends each interface or public method to the pair it needs. Pairs include a
 * paint and matrix for drawing bitmaps onto a surface, a stored grid item and log tag for building
 * grid queries, adapters and view intents, and a map and long-keyed list for per-holder animation
 * info records. Others are a processor and task executor for stopping work, provider URIs for
 * rescanning a document tree, and synchronized maps for dispatching failures. Methods cast the
 * slots without checking, so calling one on an instance built by a different constructor throws
 * ClassCastException. The grid methods read whatever setGridInfo last stored; when that is not a
 * tree image item, they build no selection, no tree URI or a null intent.
 */
package app.imagelist;

import widget.FolderItem;
import app.grid.InfoEntry;
import widget.ImageRequest;

import app.event.EventBus;
import app.text.DynamicLayoutHelper;
import app.text.EditTextWatcher;

import app.result.FailureListener;
import app.errors.StatusError;

import app.util.ObjectUtils;

import app.host.AppHost;

import app.model.FrameEntry;

import rating.RatingListener;
import app.async.AsyncRunnable;

import app.cache.BitmapEntry;
import app.cache.CacheEntry;
import app.cache.FrameDrawer;

import app.cursor.SelectionArgs;
import app.cursor.SelectionFragment;
import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;

import app.dialog.ParentTagFragment;
import app.dialog.TreeRatingDialog;

import app.picklist.TreeImageItem;

import app.imagegrid.DocumentUriResolver;
import app.imagegrid.GridFactory;
import app.imagegrid.GridLoaderParams;
import app.imagegrid.ImageGridAdapter;
import app.picklist.PicListHost;

import app.directory.ColumnMap;
import app.directory.ImageFileProvider;
import app.directory.BaseTreeImageProvider;
import app.directory.ImageSortOrder;

import app.records.FolderRecordCleaner;

import app.scan.DirectoryScanner;
import app.scan.ScanCallback;

import imaging.ImageSource;

import androidx.appcompat.app.AppCompatActivity;
import app.media.list.BaseMediaList;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.StopWorkRunnable;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.android.gms.common.api.Status;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.TreeImageProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class TreeImageController implements Preference.OnPreferenceClickListener, RatingListener, GridFactory, FrameDrawer {

    // What these two fields hold depends on the constructor that created the instance.
    public final Object primary;
    /**
     * Left non-final because setGridInfo replaces it with the latest tree image item.
     */
    public Object secondary;

    /**
     * Pairs the folder provider's content URI in primary with the tree image provider's content
     * URI in secondary, the two tables loadDirectoryTree works on.
     */
    public TreeImageController(AppHost handler) {
        this.primary = DirectoryProvider.contentUri;
        this.secondary = TreeImageProvider.contentUri;
    }

    /**
     * Keeps the field in primary and installs a text watcher, stored in secondary, plus a
     * process-wide editable factory on the field.
     */
    public TreeImageController(EditText editText) {
        this.primary = editText;

        EditTextWatcher newWatcher = new EditTextWatcher(editText);
        this.secondary = newWatcher;
        editText.addTextChangedListener(newWatcher);

        // Double-checked lazy creation: the unlocked read skips the lock once the shared factory
        // exists, and the second read under the lock stops two threads from each building and
        // publishing one.
        DynamicLayoutHelper sFactory = DynamicLayoutHelper.factory;
        if (sFactory == null) {
            Object lock = DynamicLayoutHelper.lock;
            synchronized (lock) {
                sFactory = DynamicLayoutHelper.factory;
                if (sFactory == null) {
                    sFactory = new DynamicLayoutHelper();
                    // Loads the DynamicLayout change-watcher class without initializing it; any
                    // failure is swallowed, so the factory is still published with that class left
                    // unset.
                    try {
                        DynamicLayoutHelper.changeWatcherClass =
                                Class.forName("android.text.DynamicLayout$ChangeWatcher", false, DynamicLayoutHelper.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    DynamicLayoutHelper.factory = sFactory;
                }
            }
        }
        // From here on, the field builds its editable text through the shared factory.
        editText.setEditableFactory(sFactory);
    }

    public TreeImageController(View first, View second) {
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Used only by onPreferenceClick, which expands the group and asks this adapter to rebuild.
     */
    public TreeImageController(PreferenceGroupAdapter adapter, PreferenceGroup preference) {
        this.secondary = adapter;
        this.primary = preference;
    }

    public TreeImageController(Animator animator) {
        this.primary = null;
        this.secondary = animator;
    }

    public TreeImageController(Animation animation) {
        this.primary = animation;
        this.secondary = null;
    }

    /**
     * Bitmap filtering smooths the frame when the matrix scales it; drawFrame relies on this
     * Paint and Matrix pair.
     */
    public TreeImageController(Matrix matrix) {
        this.primary = new Paint();
        this.secondary = matrix;
        ((Paint) this.primary).setFilterBitmap(true);
    }

    public TreeImageController(WorkDatabase database) {
        this.primary = database;
        this.secondary = new EntityInserter(database, 3);
    }

    public TreeImageController(Processor processor, TaskExecutor workTaskExecutor) {
        ObjectUtils.requireNonNull(processor, "processor");
        ObjectUtils.requireNonNull(workTaskExecutor, "workTaskExecutor");
        this.primary = processor;
        this.secondary = workTaskExecutor;
    }

    /**
     * saveRating posts each rating write to this executor.
     */
    public TreeImageController(ExecutorService executor) {
        this.primary = new ListHolder(new AppHost(8));
        this.secondary = executor;
    }

    /**
     * 4 gives the map and list used by setPostInfo, takeInfo, clearPreFlag and removeInfo; 10
     * gives the grid info and the log tag used by setGridInfo; any other value gives two
     * synchronized weak-keyed maps for dispatchResult.
     */
    public TreeImageController(int kind) {
        switch (kind) {
            case 4:
                this.primary = new SimpleArrayMap();
                this.secondary = new LongSparseArray();
                break;
            case 10:
                this.secondary = FolderItem.empty();
                this.primary = "TreeImageGridFragment";
                break;
            default:
                // Synchronized wrappers let dispatchResult copy each map under its own lock; weak
                // keys let entries disappear once nothing else refers to the key.
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                break;
        }
    }

    @Override
    public final boolean drawFrame(Object key, CacheEntry entry) {
        if (entry == null) return false;
        Bitmap bitmap = ((BitmapEntry) entry).bitmap;
        if (bitmap == null) return false;
        Canvas canvas = null;
        // The finally block posts a locked canvas back even when drawing throws, so the surface is
        // released.
        try {
            canvas = ((SurfaceHolder) key).lockCanvas();
            if (canvas != null) {
                // Opaque black clears the surface behind the bitmap.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bitmap, (Matrix) this.secondary, (Paint) this.primary);
                return true;
            }
        } finally {
            if (canvas != null) {
                ((SurfaceHolder) key).unlockCanvasAndPost(canvas);
            }
        }
        return false;
    }

    @Override
    public final void applyTransform(Object key) {
    }

    @Override
    public final void showRateDialog(long[] ids, FragmentManager fragmentManager, String tag) {
        if (ids.length > 0) {
            TreeRatingDialog dialog = new TreeRatingDialog();
            Bundle args = ParentTagFragment.parentTagArgs(tag);
            args.putLongArray("PicListItemIdSortedArray", ids);
            dialog.setArguments(args);
            dialog.show(fragmentManager, "PicListTreeImgRateFgmt");
        }
    }

    @Override
    public final Bundle createQueryArgs(ImageSortOrder config) {
        FolderItem info = (FolderItem) this.secondary;
        Uri uri = null;
        String folderId = null;
        if (info instanceof TreeImageItem) {
            TreeImageItem treeItem = (TreeImageItem) info;
            uri = treeItem.treeUri;
            folderId = treeItem.folderId;
        }
        Bundle args = new Bundle();
        args.putString("Selection", (uri != null && folderId != null) ? "tree_uri=? AND folder_id=?" : null);
        args.putStringArray("SelectionArgs", (uri != null && folderId != null) ? new String[]{uri.toString(), folderId} : null);
        ColumnMap columnMap = BaseTreeImageProvider.columnMap;
        // The order clause is built against the tree image provider's column map, while
        // createViewIntent builds its order against the image file provider's.
        args.putString("OrderBy", config.config.buildOrderClause(columnMap));
        return args;
    }

    @Override
    public final ImageGridAdapter createAdapter(AppCompatActivity activity, SelectionFragment selectionFragment, SelectionFragment clickFragment,
                                              SelectionFragment longClickFragment, SelectionFragment countFragment,
                                              int cellSize, ImageSource imageSource, Uri providerUri) {
        FolderItem info = (FolderItem) this.secondary;
        Uri uriTree = null;
        if (info instanceof TreeImageItem) {
            uriTree = ((TreeImageItem) info).treeUri;
        }
        DocumentUriResolver resolver = new DocumentUriResolver(uriTree, 1);
        // This mutates the caller's imageSource before createRequest reads it, so the request uses
        // providerUri and provider type 1, and the caller's instance keeps these values
        // afterwards.
        imageSource.contentUri = providerUri;
        imageSource.providerType = 1;
        ImageRequest imageRequest = imageSource.createRequest();
        ListHolder baseHolder = new ListHolder(countFragment, "_id", null);
        BaseArgs baseArgs = new BaseArgs(baseHolder);
        AdapterArgs adapterArgs = new AdapterArgs(clickFragment, longClickFragment, baseArgs);
        SelectionArgs selectionArgs = new SelectionArgs(selectionFragment, adapterArgs);
        GridLoaderParams loaderParams = new GridLoaderParams(activity, cellSize, resolver, imageRequest, selectionArgs);
        return new ImageGridAdapter(loaderParams);
    }

    @Override
    public final void saveRating(Context context, long itemId, int value) {
        AsyncRunnable runnable = new AsyncRunnable(this, context, itemId, value, 1);
        ((ExecutorService) this.secondary).execute(runnable);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((PreferenceGroup) this.primary).setInitialExpandedChildrenCount(Integer.MAX_VALUE);
        // The adapter drops a pending refresh before posting one, so several calls in a row
        // produce one refresh.
        ((PreferenceGroupAdapter) this.secondary).onPreferenceHierarchyChange(preference);
        return true;
    }

    @Override
    public final boolean requiresPermissions() {
        return false;
    }

    @Override
    public final void setGridInfo(FolderItem info) {
        if (info instanceof TreeImageItem) {
            this.secondary = info;
        } else {
            Log.e((String) this.primary, "ImageGridInfo is not TreeImage");
        }
    }

    @Override
    public final void refresh(PicListHost context) {
        if (context != null) {
            FolderItem info = (FolderItem) this.secondary;
            if (info instanceof TreeImageItem) {
                TreeImageItem treeItem = (TreeImageItem) info;
                Uri treeUri = treeItem.treeUri;
                String folderId = treeItem.folderId;
                EventBus eventBus = ((PicListActivity) context).getEventBus();
                Data.Builder payload = new Data.Builder();
                payload.putString("tree_uri", treeUri.toString());
                payload.putString("folder_id", folderId);
                eventBus.post("UPDATE_DOC_TREE_URI_FOLDER", payload);
            }
        }
    }

    /**
     * Reuses the holder's record or obtains one from the pool, then stores the post-layout info
     * and sets bit 8. takeInfo with flag 8 reads and clears that bit.
     */
    public final void setPostInfo(RecyclerView.ViewHolder key, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        SimpleArrayMap map = (SimpleArrayMap) this.primary;
        InfoEntry entry = (InfoEntry) map.getOrDefault(key, null);
        if (entry == null) {
            entry = InfoEntry.obtain();
            map.put(key, entry);
        }
        entry.postInfo = info;
        entry.flags |= 8;
    }

    /**
     * Returns and consumes one slot: flag 4 gives preInfo and flag 8 gives postInfo. A holder with
     * no record, or without that bit set, gives null. Any other flag throws, but only after its
     * bit was found set and already cleared.
     */
    public final RecyclerView.ItemAnimator.ItemHolderInfo takeInfo(RecyclerView.ViewHolder key, int flag) {
        SimpleArrayMap map = (SimpleArrayMap) this.primary;
        int index = map.indexOfKey(key);
        if (index < 0) return null;
        InfoEntry entry = (InfoEntry) map.valueAt(index);
        if (entry == null || (entry.flags & flag) == 0) return null;
        int newFlags = entry.flags &= ~flag;
        RecyclerView.ItemAnimator.ItemHolderInfo result;
        if (flag == 4) {
            result = entry.preInfo;
        } else {
            if (flag != 8) {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            result = entry.postInfo;
        }
        // Mask 12 covers bits 4 and 8; once neither remains, the record leaves the map, is cleared
        // and goes back to the pool. Example: flags 12, take 4 leaves 8 and keeps the record; take
        // 8 then leaves 0 and recycles it.
        if ((newFlags & 12) == 0) {
            map.removeAt(index);
            entry.flags = 0;
            entry.preInfo = null;
            entry.postInfo = null;
            InfoEntry.pool.release(entry);
        }
        return result;
    }

    @Override
    public final Intent createViewIntent(PicListHost host, ImageSortOrder config, int position, long itemId) {
        if (host != null) {
            FolderItem info = (FolderItem) this.secondary;
            if (info instanceof TreeImageItem) {
                TreeImageItem treeItem = (TreeImageItem) info;
                Uri treeUri = treeItem.treeUri;
                String folderId = treeItem.folderId;
                String selection = (treeUri != null && folderId != null) ? "tree_uri=? AND folder_id=?" : null;
                String[] selectionArgs = (treeUri != null && folderId != null) ? new String[]{treeUri.toString(), folderId} : null;
                ColumnMap columnMap = ImageFileProvider.columnMap;
                String sortOrder = config.config.buildOrderClause(columnMap);
                return BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_OPENDOCTREE", (PicListActivity) host, TreeImageProvider.contentUri, position, itemId, selection, selectionArgs, sortOrder);
            }
        }
        return null;
    }

    /**
     * Clears only bit 1 and keeps the record even when no bits remain, since takeInfo's recycling
     * looks only at bits 4 and 8.
     */
    public final void clearPreFlag(RecyclerView.ViewHolder key) {
        InfoEntry entry = (InfoEntry) ((SimpleArrayMap) this.primary).getOrDefault(key, null);
        if (entry == null) return;
        entry.flags &= ~1;
    }

    public final void removeInfo(RecyclerView.ViewHolder key) {
        LongSparseArray list = (LongSparseArray) this.secondary;
        // The list is scanned from the end and stops at the first match, so at most one slot is
        // removed per call.
        for (int i = list.size() - 1; i >= 0; i--) {
            // Matching is by reference, not by equals.
            if (key == list.valueAt(i)) {
                list.removeAt(i);
                break;
            }
        }
        // The record is cleared before going back to the pool, so its next user sees no stale info
        // or flags.
        InfoEntry entry = (InfoEntry) ((SimpleArrayMap) this.primary).remove(key);
        if (entry != null) {
            entry.flags = 0;
            entry.preInfo = null;
            entry.postInfo = null;
            InfoEntry.pool.release(entry);
        }
    }

    /**
     * Requires the AppHost constructor, so primary is the folder table URI and secondary the tree
     * image table URI. The cleaner prepares using the excluded folder ids, then the scanner walks
     * the source tree and reports through a callback that holds the cleaner, then the cleaner
     * commits.
     */
    public final void loadDirectoryTree(Context context, PrvCtrWorker prvCtrWorker, Uri srcTreeUri, LinkedHashSet excludedFolderIds) {
        Uri tree = (Uri) this.primary;
        FrameEntry folderSelection = new FrameEntry(14);
        AppHost docsPreparer = new AppHost(15);
        FrameEntry imageSelection = new FrameEntry(15);
        FolderRecordCleaner recordDeleter = new FolderRecordCleaner(context, prvCtrWorker, tree, (Uri) this.secondary, folderSelection, docsPreparer, imageSelection, srcTreeUri);
        recordDeleter.prepare(excludedFolderIds);
        // A worker cancelled during preparation returns before any scan starts.
        if (prvCtrWorker.isCancelled()) return;
        ScanCallback callback = new ScanCallback(this, context, prvCtrWorker, recordDeleter);
        DirectoryScanner scanner = new DirectoryScanner(context, prvCtrWorker, srcTreeUri, callback);
        scanner.useFolderFilter = true;
        scanner.folderFilter = excludedFolderIds;
        // The scan starts at the root document of the source tree and skips the excluded folder
        // ids.
        scanner.scan(DocumentsContract.getTreeDocumentId(srcTreeUri));
        // Checked again after the scan, so a run cancelled mid-scan returns without committing.
        if (prvCtrWorker.isCancelled()) return;
        recordDeleter.commit();
        Uri albumsUri = (Uri) this.secondary;
        ContentResolver albumResolver = context.getContentResolver();
        // Exceptions from the query or reading are caught here, so a provider that cannot be read
        // does not stop the method.
        try {
            Cursor albumCursor = albumResolver.query(albumsUri, new String[]{"_id", "tree_uri", "folder_id", "document_id", "title"}, null, null, null);
            if (albumCursor != null) {
                try {
                    int count = albumCursor.getCount();
                    albumCursor.moveToFirst();
                    while (!albumCursor.isAfterLast()) {
                        long id = albumCursor.getLong(0);
                        String albumTreeUri = albumCursor.getString(1);
                        String albumFolderId = albumCursor.getString(2);
                        String dbDocumentId = albumCursor.getString(3);
                        String dbTitle = albumCursor.getString(4);
                        albumCursor.moveToNext();
                    }
                } catch (Throwable th) {
                    try {
                        albumCursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (albumCursor != null) {
                albumCursor.close();
            }
        } catch (Exception e) {
        }
        Uri foldersUri = (Uri) this.primary;
        ContentResolver folderResolver = context.getContentResolver();
        Cursor folderCursor = null;
        try {
            folderCursor = folderResolver.query(foldersUri, new String[]{"_id", "directory_path", "num_of_files_on_dir", "is_directory_visible", "date_added_files_on_dir", "bookmark_rate", "sort_order", "directory_title", "folder_type", "reserved_txt_1"}, null, null, null);
            if (folderCursor != null) {
                int count = folderCursor.getCount();
                folderCursor.moveToFirst();
                while (!folderCursor.isAfterLast()) {
                    long id = folderCursor.getLong(0);
                    String dirPath = folderCursor.getString(1);
                    int numOfFiles = folderCursor.getInt(2);
                    int isVisible = folderCursor.getInt(3);
                    long dateAdded = folderCursor.getLong(4);
                    int bookmarkRate = folderCursor.getInt(5);
                    int sortOrder = folderCursor.getInt(6);
                    String dirTitle = folderCursor.getString(7);
                    int folderType = folderCursor.getInt(8);
                    String reserved = folderCursor.getString(9);
                    String.format("0x%x", folderType);
                    folderCursor.moveToNext();
                }
            }
        } catch (Exception e2) {
        }
        // Closed after the catch, so the cursor is released whether or not reading failed.
        if (folderCursor != null) {
            folderCursor.close();
        }
    }

    /**
     * Needs the Processor instance. The stop request runs on the task executor stored in secondary.
     */
    public final void stopWork(StartStopToken workSpecId, int reason) {
        ObjectUtils.requireNonNull(workSpecId, "workSpecId");
        StopWorkRunnable runnable = new StopWorkRunnable((Processor) this.primary, workSpecId, false, reason);
        ((TaskExecutor) this.secondary).executeOnTaskThread(runnable);
    }

    /**
     * Both maps are copied under their own locks and the copies are iterated, so other threads can
     * change the live maps during dispatch without a ConcurrentModificationException.
     */
    public final void dispatchResult(boolean fullRefresh, Status status) {
        HashMap mapCopy;
        synchronized ((Map) this.primary) {
            mapCopy = new HashMap((Map) this.primary);
        }
        HashMap pendingCopy;
        synchronized ((Map) this.secondary) {
            pendingCopy = new HashMap((Map) this.secondary);
        }

        for (Map.Entry entry : (Set<Map.Entry>) mapCopy.entrySet()) {
            if (fullRefresh || (Boolean) entry.getValue()) {
                Intrinsics.checkNotNull(entry.getKey());
                throw null;
            }
        }
        // Each key in the second map is notified through onFailure with a StatusError wrapping
        // status when fullRefresh is true or its Boolean value is true.
        for (Map.Entry entry2 : (Set<Map.Entry>) pendingCopy.entrySet()) {
            if (fullRefresh || (Boolean) entry2.getValue()) {
                ((FailureListener) entry2.getKey()).onFailure(new StatusError(status));
            }
        }
    }
}
