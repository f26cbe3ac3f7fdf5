/*
 * Bundles unrelated jobs behind two untyped fields, primary and secondary, which each method casts
 * to the type it needs. The jobs are MediaStore scanning that registers image folders holding GIFs
 * and prunes the rest, drawing cached bitmaps onto a TextureView, and forwarding fragment
 * lifecycle events to a parent dispatcher and to local callback holders. It also wraps an
 * ActionMode callback, reads WorkManager tags, and forwards flow values and rating saves. The
 * constructor used decides what the fields hold, so an instance only serves the methods whose
 * casts match. In the folder path, cleanFilteredFolders walks each external volume, lists its
 * distinct relative paths, and calls registerFilteredFolder for each before committing a cleaner
 * stage.
 */
package app.imagelist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import app.cache.BitmapEntry;
import app.cache.CacheEntry;
import app.cache.FrameDrawer;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import app.async.AsyncRunnable;
import app.flow.ValueCollector;
import delegate.CompatDelegate;
import delegate.FadeListener;
import filtered.FilteredFolderCleaner;
import filters.AllowedKeys;
import keys.RequiredKeys;
import app.records.FolderRecord;
import app.records.ImageRecordSyncer;
import app.sync.FileEntry;
import app.sync.SyncTask;
import rules.CountRule;
import scan.VolumeSweep;
import rating.RatingListener;
import app.state.ControllerState;
import app.state.ResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The interfaces match the roles the fields can take. A method called on an instance built for
 * another role fails at its first cast with ClassCastException, or with NullPointerException when
 * the field is null.
 */
public final class PreviewManager implements RatingListener, ActionMode.Callback, FrameDrawer, ValueCollector {
    /**
     * Role-dependent: methods cast primary to SparseIntArray, Uri, a CopyOnWriteArrayList of
     * holders, ActionMode.Callback, Matrix, ResultListener or WorkDatabase, and secondary to
     * SparseIntArray, Uri, Matrix, FragmentManagerRef, ExecutorService, CompatDelegate or
     * WorkSpec.
     */
    public Object primary;
    public Object secondary;
    /**
     * The no-argument form sets up the span-index cache role; invalidateSpanIndexCache relies on
     * primary being this SparseIntArray.
     */
    public PreviewManager() {
        this.primary = new SparseIntArray();
        this.secondary = new SparseIntArray();
    }

    /**
     * For a positive groupSize only full groups are counted, so the result is count / groupSize
     * rounded down. Example: count 5 and groupSize 2 close groups at the 2nd and 4th items, leave
     * current at 1, and return 2.
     */
    public static int countGroups(int count, int groupSize) {
        int groups = 0;
        int current = 0;
        for (int index = 0; index < count; index++) {
            current++;
            if (current == groupSize) {
                groups++;
                current = 0;
            } else if (current > groupSize) {
                groups++;
                current = 1;
            }
        }
        // True only when current >= groupSize, which never holds after the loop for positive
        // sizes. With groupSize 0 it adds one more group, so count 3 gives 4 and count 0 gives 1.
        if (current + 1 > groupSize) groups++;
        return groups;
    }

    /**
     * Walks the external MediaStore volumes in turn. When force is set, it first looks up the
     * hidden folder rows of the volume, and those paths are then skipped during registration. The
     * VolumeSweep started here is finished after the loop, also after a cancellation break.
     */
    public void cleanFilteredFolders(Context context, PrvCtrWorker worker, boolean force) {
        // Built over the same two Uris as this instance. Each visited volume's image collection is
        // removed from its volume set before that volume is processed.
        VolumeSweep mediaWalker = new VolumeSweep(context, worker, (Uri) this.primary, (Uri) this.secondary, 2);
        mediaWalker.start();
        Iterator<String> it = MediaStore.getExternalVolumeNames(context).iterator();
        while (true) {
            if (it.hasNext()) {
                String volume = it.next();
                // Cancellation is checked before any work on the volume, so the remaining volumes
                // stay in the sweep's set.
                if (worker.isCancelled()) break;
                Uri collection = MediaStore.Images.Media.getContentUri(volume);
                ((LinkedHashSet) mediaWalker.volumes).remove(collection);
                Set<String> deletedFolders = null;
                if (force) {
                    deletedFolders = new LinkedHashSet<>();
                    ContentResolver resolver = context.getContentResolver();
                    String[] projection = {"reserved_txt_1"};
                    // Binds folder_type 2 and the collection Uri string as directory_path, so only
                    // hidden rows recorded for this volume are read.
                    String[] params = {String.valueOf(2), collection.toString()};
                    String sql = "folder_type=? AND directory_path=? AND is_directory_visible=0";
                    Cursor cur = resolver.query((Uri) this.primary,
                            projection,
                            sql,
                            params,
                            null);
                    if (cur != null) {
                        try {
                            // Breaking on cancellation still reaches the close below. The catch
                            // closes the cursor only on failure and rethrows, attaching any close
                            // error as suppressed.
                            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                                if (worker.isCancelled()) break;
                                String path = cur.getString(0);
                                if (path != null) deletedFolders.add(path);
                            }
                        } catch (Throwable throwable) {
                            try { cur.close(); } catch (Throwable closeError) { throwable.addSuppressed(closeError); }
                            throw throwable;
                        }
                    }
                    if (cur != null) cur.close();
                }
                // On cancellation this volume gets no cleaner stage and the sweep's whole volume
                // set is emptied. The outer loop then breaks at its next cancellation check.
                if (worker.isCancelled()) {
                    ((LinkedHashSet) mediaWalker.volumes).clear();
                } else {
                    RequiredKeys required = new RequiredKeys(2);
                    AllowedKeys allowed = new AllowedKeys(16);
                    CountRule counter = new CountRule(17);
                    SyncTask stage = new FilteredFolderCleaner(
                            "FilteredFolderCleaner",
                            context,
                            worker,
                            (Uri) this.primary,
                            (Uri) this.secondary,
                            required,
                            allowed,
                            counter,
                            collection
                    );
                    // deletedFolders is null unless force was set; prepare receives it either way.
                    stage.prepare(deletedFolders);
                    Set<String> folders = new LinkedHashSet<>();
                    // Reads every image row of the collection, sorted by relative_path so equal
                    // paths are adjacent.
                    Cursor folderCursor = context.getContentResolver().query(
                            collection,
                            new String[]{"relative_path"},
                            null,
                            null,
                            "relative_path ASC"
                    );
                    if (folderCursor != null) {
                        try {
                            folderCursor.getCount();
                            String previousFolder = null;
                            for (folderCursor.moveToFirst(); !folderCursor.isAfterLast(); folderCursor.moveToNext()) {
                                String folder = folderCursor.getString(0);
                                // Skips null paths and repeats of the previous path. With the sort
                                // this keeps one entry per folder, and the LinkedHashSet keeps
                                // them in ascending order.
                                if (folder != null && (previousFolder == null || !previousFolder.equals(folder))) {
                                    folders.add(folder);
                                    previousFolder = folder;
                                }
                            }
                        } catch (Throwable throwable) {
                            try { folderCursor.close(); } catch (Throwable closeError) { throwable.addSuppressed(closeError); }
                            throw throwable;
                        }
                    }
                    if (folderCursor != null) folderCursor.close();
                    Iterator<String> folderIt = folders.iterator();
                    while (true) {
                        boolean hasMoreFolders = folderIt.hasNext();
                        if (hasMoreFolders) {
                            String relativePath = folderIt.next();
                            // On cancellation both the stage's folder set and the sweep's volumes
                            // are emptied before breaking, so the commit below runs with an empty
                            // folder set.
                            if (worker.isCancelled()) {
                                ((Set) stage.folders).clear();
                                ((LinkedHashSet) mediaWalker.volumes).clear();
                                break;
                            } else {
                                // Hidden folders found under force are not registered again, so
                                // they stay in the stage's folder set.
                                if (deletedFolders == null || !deletedFolders.contains(relativePath)) {
                                    // Passing registerIfAbsent true makes the callee save the
                                    // record. It returns true only when the folder holds at least
                                    // one GIF, and only those folders are removed from the stage's
                                    // set.
                                    if (registerFilteredFolder(context, worker, collection, relativePath, true)) {
                                        ((Set) stage.folders).remove(relativePath);
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // Runs once per volume, after each of its folders was checked.
                    stage.commit();
                }
            } else {
                break;
            }
        }
        mediaWalker.finish();
    }

    /**
     * Returns false without touching the surface when there is no entry, no bitmap, or lockCanvas
     * yields no canvas. It returns true only after the bitmap was drawn.
     */
    @Override
    public boolean drawFrame(Object surface, CacheEntry entry) {
        if (entry == null) return false;
        Bitmap bitmap = ((BitmapEntry) entry).bitmap;
        if (bitmap == null) return false;
        TextureView textureView = (TextureView) surface;
        Canvas canvas = null;
        try {
            canvas = textureView.lockCanvas();
            if (canvas == null) return false;
            // Filled black first, so areas the transformed bitmap does not cover do not keep the
            // canvas's previous contents.
            canvas.drawColor(Color.BLACK);
            // The Matrix in secondary maps bitmap coordinates onto the view.
            canvas.drawBitmap(bitmap, (Matrix) this.secondary, null);
            return true;
        } finally {
            // unlockCanvasAndPost must pair with a successful lockCanvas, so it runs on every exit
            // path, but only once a canvas was obtained.
            if (canvas != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * secondary must be the owning FragmentManagerRef and primary its holder list. The event goes
     * upward first: the parent fragment's manager receives it with force true, so up there only
     * recursive holders see it. After that, the local holders are visited.
     */
    public void dispatchCreate(boolean force) {
        FragmentManagerRef host = (FragmentManagerRef) this.secondary;
        FragmentRef fragment = host.parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchCreate(true);

        // Visiting a holder only dereferences its callbacks, which throws NullPointerException if
        // they are null; no callback method is invoked.
        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            // With force set, only holders whose recursive flag is true are visited. Without force, every
            // holder is.
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    /**
     * Pure delegation to the callback wrapped in primary; its result is returned unchanged.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return ((ActionMode.Callback) this.primary).onActionItemClicked(mode, item);
    }

    /**
     * Same order as dispatchCreate: the parent manager first with force true, then the local
     * holders.
     */
    public void dispatchActivityCreated(boolean force) {
        FragmentManagerRef host = (FragmentManagerRef) this.secondary;
        Context context = host.host.context;

        FragmentRef fragment = host.parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchActivityCreated(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    @Override
    public void saveRating(Context context, long itemId, int value) {
        // Only queued on the executor held in secondary; this returns before the job runs.
        AsyncRunnable job = new AsyncRunnable(this, context, itemId, value, 2);
        ((ExecutorService) this.secondary).execute(job);
    }

    /**
     * Delegates to the wrapped callback; a false result, which aborts the mode, is passed back as
     * is.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return ((ActionMode.Callback) this.primary).onCreateActionMode(mode, menu);
    }

    /**
     * The wrapped callback is told first. Then the CompatDelegate in secondary tears down its
     * action-mode UI and refreshes.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        ((ActionMode.Callback) this.primary).onDestroyActionMode(mode);

        CompatDelegate appCompatDelegate = (CompatDelegate) this.secondary;

        // A popup whose show is still posted on the decor view must not appear after the mode
        // ends, so its pending runnable is removed.
        if (appCompatDelegate.actionModePopup != null) {
            appCompatDelegate.window.getDecorView().removeCallbacks(appCompatDelegate.showPopupRunnable);
        }
        if (appCompatDelegate.actionModeView != null) {
            ViewPropertyAnimatorCompat fadeAnim = appCompatDelegate.fadeAnimator;
            // Cancels a fade still running from before, so two animators never drive the same
            // view's alpha.
            if (fadeAnim != null) {
                fadeAnim.cancel();
            }
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(appCompatDelegate.actionModeView);
            animator.alpha(0.0f);
            // Stored so a later call can cancel this fade; the listener is given this instance.
            appCompatDelegate.fadeAnimator = animator;
            animator.setListener(new FadeListener(2, this));
        }
        // Cleared after the fade is set up and before insets are re-requested and state refreshed,
        // so both of those see no active action mode.
        appCompatDelegate.actionMode = null;
        ViewGroup viewGroup = appCompatDelegate.contentRoot;
        ViewCompat.requestApplyInsets(viewGroup);
        appCompatDelegate.refreshState();
    }

    @Override
    public void applyTransform(Object surface) {
        Matrix transform = (Matrix) this.primary;
        // This path reads the matrix from primary, while drawFrame draws with the matrix in
        // secondary. A null matrix leaves the current transform untouched.
        if (transform != null) ((TextureView) surface).setTransform(transform);
    }

    /**
     * Collects a flow of ControllerState values by handing each one, with the WorkSpec in
     * secondary, to the ResultListener in primary. Returning Unit.INSTANCE instead of the
     * coroutine suspension marker tells the caller it completed without suspending.
     */
    @Override
    public Object emit(Object value, Continuation continuation) {
        ControllerState state = (ControllerState) value;
        ((ResultListener) this.primary).onEvent(
            (WorkSpec) this.secondary,
            state
        );
        return Unit.INSTANCE;
    }

    /**
     * Start, resume, pause, stop and the later dispatchers follow the same pattern: the parent
     * dispatcher first with force true, then the local holders filtered by force.
     */
    public void dispatchStart(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchStart(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    /**
     * Insets are requested on the content root before the wrapped callback prepares the menu; its
     * result is returned unchanged.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ViewGroup viewGroup = ((CompatDelegate) this.secondary).contentRoot;
        ViewCompat.requestApplyInsets(viewGroup);
        return ((ActionMode.Callback) this.primary).onPrepareActionMode(mode, menu);
    }

    public void dispatchResume(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchResume(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchPause(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchPause(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchStop(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchStop(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchDestroy(boolean force) {
        FragmentManagerRef host = (FragmentManagerRef) this.secondary;
        Context context = host.host.context;

        FragmentRef fragment = host.parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchDestroy(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchDestroyView(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchDestroyView(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchSaveInstanceState(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchSaveInstanceState(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchViewCreated(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchViewCreated(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchMultiWindowModeChanged(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchMultiWindowModeChanged(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    public void dispatchPictureInPictureModeChanged(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchPictureInPictureModeChanged(true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    /**
     * Besides forwarding, holders whose callbacks target fragment f act once. The holder is
     * removed from the dispatcher, and v is placed into the callbacks' container.
     */
    public void dispatchFragmentViewCreated(FragmentRef f, View v, boolean force) {
        FragmentRef host = ((FragmentManagerRef) this.secondary).parent;
        if(host != null)
            host.getParentManager().lifecycleDispatcher.dispatchFragmentViewCreated(f, v, true);

        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive) {
                ViewAttachCallbacks callbacks = callbackHolder.callbacks;

                // Matched by identity with the fragment the callbacks were built for.
                if (f == callbacks.fragment) {
                    FragmentManagerRef host2 = (FragmentManagerRef) this.secondary;
                    // Looked up from the manager in secondary, so the list edited is that
                    // dispatcher's own holder list.
                    PreviewManager dispatcher = host2.lifecycleDispatcher;
                    // Unregister these callbacks before attaching the view to its container
                    synchronized ((CopyOnWriteArrayList)dispatcher.primary) {
                        // Only the first holder with these exact callbacks is removed. Removing
                        // from a CopyOnWriteArrayList during the outer for-each is allowed because
                        // its iterator walks a snapshot.
                        int size = ((CopyOnWriteArrayList)dispatcher.primary).size();
                        for (int i = 0; i < size; i++) {
                            if (((FragmentCallbacksHolder)((CopyOnWriteArrayList)dispatcher.primary).get(i)).callbacks == callbacks) {
                                ((CopyOnWriteArrayList)dispatcher.primary).remove(i);
                                break;
                            }
                        }
                    }
                    // Only dereferences adapter, so a null adapter throws NullPointerException
                    // before the view is added.
                    callbacks.adapter.getClass();
                    ViewAttachCallbacks.addViewToContainer(v, (FrameLayout) callbacks.container);
                }
            }
        }
    }

    public void dispatchLowMemory(boolean force) {
        FragmentRef fragment = ((FragmentManagerRef) this.secondary).parent;
        if(fragment != null)
            fragment.getParentManager().lifecycleDispatcher.dispatchLowMemory(true);
        for (FragmentCallbacksHolder callbackHolder : (CopyOnWriteArrayList<FragmentCallbacksHolder>) this.primary) {
            if (!force || callbackHolder.recursive)
                callbackHolder.callbacks.getClass();
        }
    }

    /**
     * Returns the distinct tags stored for one work spec id, in cursor order. A null id is bound
     * as SQL NULL, and since work_spec_id=NULL matches no row, the list comes back empty.
     */
    public ArrayList getTagsForWorkSpecId(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        WorkDatabase workDatabase = (WorkDatabase) this.primary;
        // Room throws here when called inside a suspending transaction, which keeps this blocking
        // read off that path.
        workDatabase.assertNotSuspendingTransaction();
        ArrayList tags;
        Cursor cursor = DBUtil.query(workDatabase, query, false);
        try {
            // Sized from the row count; a NULL tag column still adds a null element.
            tags = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String str = null;
                if (!cursor.isNull(0)) {
                    str = cursor.getString(0);
                }
                tags.add(str);
            }
        } finally {
            // The cursor is closed before the query is released back to Room's pool, on both
            // success and failure.
            cursor.close();
            query.release();
        }
        return tags;
    }

    /**
     * Requires primary to be the SparseIntArray from the no-argument constructor.
     */
    public void invalidateSpanIndexCache() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * Registers one relative_path of mediaUri as a folder record when it holds GIFs. It reads a
     * bucket name, collects the GIF rows, syncs them with ImageRecordSyncer, then saves or updates
     * a FolderRecord. When the folder has no GIF it returns false and writes nothing.
     */
    public boolean registerFilteredFolder(Context context, PrvCtrWorker worker, Uri mediaUri, String relativePath, boolean registerIfAbsent) {
        ContentResolver resolver = context.getContentResolver();

        String[] projection = new String[]{"bucket_display_name"};
        String sql = "relative_path=?";
        String[] param = new String[]{relativePath};
        Cursor bucketNameCur = resolver.query(
                mediaUri,
                projection,
                sql,
                param,
                null);
        // Stays UNKNOWN when no row has a non-null bucket name; otherwise the first non-null name
        // wins.
        String bucketName = "UNKNOWN";
        if (bucketNameCur != null) {
            try {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                bucketNameCur.moveToFirst();
                while (!bucketNameCur.isAfterLast()) {
                    String name = bucketNameCur.getString(0);
                    if (name != null) {
                        bucketName = name;
                        break;
                    }
                    bucketNameCur.moveToNext();
                }
            } catch (Throwable throwable) {
                try { bucketNameCur.close(); } catch (Throwable closeError) { throwable.addSuppressed(closeError); }
                throw throwable;
            }
        }
        if (bucketNameCur != null) bucketNameCur.close();

        LinkedHashMap<Long, FileEntry> images = new LinkedHashMap<>();
        ContentResolver gifResolver = context.getContentResolver();

        String[] gifProjection = new String[]{"_id", "_display_name", "date_modified"};
        String gifSelection = "relative_path=? AND mime_type=?";
        // Only rows with MIME type image/gif in exactly this relative_path are collected.
        String[] gifSelectionArgs = new String[]{relativePath, "image/gif"};

        Cursor cur = gifResolver.query(
                mediaUri,
                gifProjection,
                gifSelection,
                gifSelectionArgs,
                null);
        if (cur != null) {
            try {
                cur.getCount();
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    long imageId = cur.getLong(0);
                    String imageTitle = cur.getString(1);
                    // A null display name is replaced, so each FileEntry gets a title.
                    if (imageTitle == null) imageTitle = "NO IMAGE TITLE";
                    long dateModified = cur.getLong(2);
                    // Keyed by _id in cursor order; a repeated id keeps its last row.
                    images.put(imageId, new FileEntry(imageTitle, dateModified));

                    cur.moveToNext();
                }
            } catch (Throwable throwable) {
                try { cur.close(); } catch (Throwable closeError) { throwable.addSuppressed(closeError); }
                throw throwable;
            }
        }
        if (cur != null) cur.close();

        // Returns before any syncer or record is built.
        if (images.isEmpty()) return false;

        ImageRecordSyncer contentSync = new ImageRecordSyncer(
                context,
                worker,
                (Uri) this.secondary,
                mediaUri,
                relativePath,
                images
        );
        // Runs before the record is built because its changed flag becomes the record's flag.
        contentSync.syncFolder();

        // changed true gives 1, which is turned back into true for the record.
        int state = contentSync.changed ? 1 : 0;

        // For example, three GIF rows give totalGifs 3.
        int totalGifs = images.size();
        AllowedKeys folderInsertKeys = new AllowedKeys(17);
        FolderRecord filteredFolder = new FolderRecord(
                "FilteredFolderRegister",
                context,
                (Uri) this.primary,
                folderInsertKeys,
                2,
                mediaUri,
                relativePath,
                bucketName,
                state == 1,
                totalGifs
        );
        // With registerIfAbsent true the record is always saved. With false the stored state is
        // queried first, and only an existing record that needsUpdate is updated; no record is
        // created.
        if (registerIfAbsent) {
            filteredFolder.save();
        } else {
            filteredFolder.queryState();
            if (filteredFolder.exists && filteredFolder.needsUpdate) {
                filteredFolder.update();
            }
        }

        // True means the folder holds GIFs, whichever branch ran and whether or not anything was
        // written.
        return true;
    }

    /**
     * Takes secondary before primary, the reverse of the three-argument form.
     */
    public PreviewManager(Object secondary, Object primary) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * variant is ignored; it only separates this signature from the two-argument one.
     */
    public PreviewManager(Object primary, Object secondary, boolean variant) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Leaves both fields null, so methods that dereference them fail until the fields are
     * assigned.
     */
    public PreviewManager(int variant) {}
}
