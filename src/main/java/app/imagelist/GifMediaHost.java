/*
 * One class plays several unrelated roles, chosen by the constructor. Each constructor fixes kind
 * and stores two objects in owner and state, and each instance method casts those fields to the
 * types that one constructor put there, so calling a method on an instance built by another
 * constructor fails its cast. The loader methods need the LifecycleOwner constructor. The map
 * methods need kind 7, the grid methods need kind 8 with a FilteredImageItem supplied through
 * setGridInfo, the view-range methods need a BoundsCallback, and the preference methods need a
 * WorkDatabase. Two static helpers, scanDirectory and syncDateModified, keep the image provider's
 * GIF rows in step with the files on disk.
 */
package app.imagelist;

import app.grid.BoundFlags;
import app.grid.BoundsCallback;
import widget.FolderItem;
import widget.ImageRequest;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.Data;
import androidx.work.impl.WorkDatabase;

import app.callback.RemovalCallback;
import app.callback.SizeState;
import app.collection.ArraySearch;
import app.collection.IntObjectArray;
import androidx.appcompat.app.AppCompatActivity;
import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;
import app.cursor.SelectionArgs;
import app.cursor.SelectionFragment;
import app.debug.DebugTags;
import app.dialog.FilteredRatingDialog;
import app.dialog.ParentTagFragment;
import app.directory.ImageListProvider;
import app.directory.ImageSortOrder;
import app.event.EventBus;
import app.filtered.FilteredImageBaseProvider;
import app.host.AppHost;
import app.host.Registry;
import app.imagegrid.DocumentUriResolver;
import app.imagegrid.GridFactory;
import app.imagegrid.GridLoaderParams;
import app.imagegrid.ImageGridAdapter;
import app.lang.Checks;
import app.lang.Strings;
import app.lists.Lists;
import app.loader.ListState;
import app.loader.LoaderEntry;
import app.loader.LoaderHandler;
import app.loader.LoaderModel;
import app.loader.content.DataLoader;
import app.media.list.BaseMediaList;
import app.picklist.FilteredImageItem;
import app.result.FailureListener;
import app.picklist.PicListHost;
import app.work.StartToken;
import imaging.ImageSource;

import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.FilteredImageProvider;
import com.mirilix.galtezo01.provider.ImageProvider;
import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * kind records which constructor ran; toString is the only member here that reads it.
 */
public final class GifMediaHost implements RemovalCallback, CancellationSignal.OnCancelListener, GridFactory {
    public final int kind;
    /**
     * Set once by the constructor: the lock for kind 7, the log tag for kind 8, the LifecycleOwner
     * for kind 3, the layout for kind 4 and the database for kind 0.
     */
    public final Object owner;
    /**
     * This is the only field that is not final, because setGridInfo swaps a FilteredImageItem into
     * it after construction.
     */
    public Object state;

    /**
     * Kind 9 pairs the image provider's content URI with an ImageListProvider built over that same
     * URI.
     */
    public GifMediaHost(AppHost host) {
        this.kind = 9;
        this.owner = ImageProvider.contentUri;
        this.state = new ImageListProvider((Uri) this.owner);
    }

    /**
     * Kind 4 keeps one BoundFlags in state, which findViewInRange and matchesFlags reuse; each
     * call overwrites its bounds and flags before it calls matches.
     */
    public GifMediaHost(BoundsCallback data) {
        this.kind = 4;
        this.owner = data;
        BoundFlags helper = new BoundFlags();
        helper.flags = 0;
        this.state = helper;
    }

    /**
     * Kind 3: ViewModelProvider returns the same LoaderModel for the same store, so loaders kept
     * in it are shared with any other host built on that store.
     */
    public GifMediaHost(LifecycleOwner owner, ViewModelStore store) {
        this.kind = 3;
        this.owner = owner;
        this.state = new ViewModelProvider(store, LoaderModel.FACTORY).get(LoaderModel.class);
    }

    public GifMediaHost(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7: {
                // Kind 7: owner is a private lock and state maps DialogParams to StartToken; every
                // method that touches the map does so inside synchronized (owner).
                owner = new Object();
                state = new LinkedHashMap();
                break;
            }
            case 8: {
                // Kind 8 starts with an empty FolderItem, so the grid methods act as if no filter
                // is set until setGridInfo supplies a FilteredImageItem.
                state = FolderItem.empty();
                // This string is the tag setGridInfo logs with.
                owner = "FilteredImageGridFragment";
                break;
            }
            default: {
                Object obj = Registry.DEFAULT;
                owner = new SparseIntArray();
                state = obj;
                break;
            }
        }
    }

    public GifMediaHost(Object owner, int kind, Object state) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    /**
     * Kind 1: unregister later removes this registration from the controller's secondary map.
     */
    public GifMediaHost(TreeImageController controller, FailureListener registration) {
        this.kind = 1;
        this.state = controller;
        this.owner = registration;
    }

    /**
     * Kind 0: the EntityInserter in state performs the writes for insertPreference, against the
     * same database kept in owner.
     */
    public GifMediaHost(WorkDatabase workDatabase) {
        this.kind = 0;
        this.owner = workDatabase;
        this.state = new EntityInserter(workDatabase, 1);
    }

    /**
     * The owner must also implement ViewModelStoreOwner, because the cast takes its store for the
     * LoaderModel.
     */
    public static GifMediaHost ofLifecycleOwner(final LifecycleOwner owner) {
        return new GifMediaHost(owner, ((ViewModelStoreOwner)owner).getViewModelStore());
    }

    /**
     * Registers each readable .gif file found directly in directory, without recursing, whose
     * canonical path the cursor does not already list. It returns true if at least one insert
     * returned a URI. A missing, non-directory, hidden or unreadable directory returns false at
     * once.
     */
    public static boolean scanDirectory(String directory, Cursor cursor, ContentResolver contentResolver, PrvCtrWorker prvCtrWorker) {
        final Uri contentUri = ImageProvider.contentUri;

        final File file = new File(directory);
        if (!file.exists() || !file.isDirectory() || file.isHidden() || !file.canRead()) return false;

        String[] files = file.list();
        // File.list gives null on an I/O error, and that is treated the same as an unusable
        // directory.
        if (files == null) return false;

        boolean added = false;
        for (String fileName : files) {
            // The loop stops as soon as prvCtrWorker.isStopped() returns true, and files already
            // inserted stay inserted.
            if (prvCtrWorker.isStopped()) break;
            if (fileName == null) continue;

            String mimeType = null;
            // Only the text after the last dot counts, compared ignoring case: photo.GIF matches,
            // while photo.gif.bak and a name with no dot are skipped.
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex != -1) {
                final String type = fileName.substring(dotIndex + 1);
                if (type.equalsIgnoreCase("gif")) {
                    mimeType = "image/gif";
                }
            }
            if (mimeType == null) continue;

            File src = new File(directory, fileName);
            long dateModified = src.lastModified();

            String filePath = null;

            try {
                // The canonical path is both the value compared with _data and the value stored; a
                // file whose path cannot be resolved is skipped.
                filePath = src.getCanonicalPath();
            } catch (IOException ignore) {
            }
            if (filePath == null) continue;

            // skip files that are already registered
            boolean registered = false;
            // The cursor is rescanned from its first row for every candidate file, and it must
            // contain a _data column.
            boolean hasRow = cursor.moveToFirst();
            int indexData = cursor.getColumnIndex("_data");
            while (hasRow) {
                if (filePath.equals(cursor.getString(indexData))) {
                    registered = true;
                    break;
                }
                hasRow = cursor.moveToNext();
            }
            if (registered) continue;

            InputStream inputStream = null;
            int success = 1;
            // Only the header is decoded, because inJustDecodeBounds is set; a file is kept if it
            // opens and reads without an IOException, and the decoded size is not used.
            try {
                inputStream = new FileInputStream(src);
                final BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, option);
            } catch (IOException ignore) {
                success = 0;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success == 0) continue;

            // The title drops only the last extension; for example, cat.anim.gif becomes cat.anim.
            String nm = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;

            ContentValues accessValues = new ContentValues();
            accessValues.put("_data", filePath);
            accessValues.put("title", nm);
            accessValues.put("mime_type", mimeType);

            // date_added is the insert time and date_modified is the file's own lastModified, both
            // in milliseconds.
            accessValues.put("date_added", System.currentTimeMillis());
            accessValues.put("date_modified", dateModified);

            accessValues.put("directory_path", directory);

            accessValues.put("total_frame_number", 0);
            accessValues.put("bookmark_rate", 10);

            // A null result means no row was inserted; the loop still goes on to the next file.
            Uri result = contentResolver.insert(contentUri, accessValues);
            if (result != null) {
                added = true;
            }
        }
        return added;
    }

    /**
     * Walks the cursor's rows. A row is deleted by _id when its _data is null or names a missing
     * or unreadable file. When the stored date_modified differs from the file's lastModified, the
     * row is updated to the file's value. If any of the three columns is absent, the method does
     * nothing.
     */
    public static void syncDateModified(Cursor cursor, ContentResolver contentResolver, PrvCtrWorker prvCtrWorker) {

        Uri contentUri = ImageProvider.contentUri;
        int idIndex = cursor.getColumnIndex("_id");
        int dataIndex = cursor.getColumnIndex("_data");
        int dataModifiedIndex = cursor.getColumnIndex("date_modified");
        if (idIndex < 0 || dataIndex < 0 || dataModifiedIndex < 0) {
            return;
        }

        /*
         *   Process each of the Rows in the Cursor
         */
        for (boolean hasRows = cursor.moveToFirst(); hasRows && !prvCtrWorker.isStopped(); hasRows = cursor.moveToNext()) {
            long id = cursor.getLong(idIndex);

            String path = cursor.getString(dataIndex);
            if (path == null) {
                contentResolver.delete(contentUri, "_id=" + id, null);
            } else {
                File file = new File(path);

                if (!file.exists() || !file.canRead()) {
                    contentResolver.delete(contentUri, "_id=" + id, null);
                } else {
                    long dateModifiedDB = cursor.getLong(dataModifiedIndex);
                    long dateModifiedFile = file.lastModified();
                    // Any difference triggers the update, whether the file is older or newer than
                    // the stored value.
                    if (dateModifiedDB != dateModifiedFile) {
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("date_modified", dateModifiedFile);
                        contentResolver.update(contentUri, updateValues, "_id=" + id, null);
                    }
                }
            }
        }
    }

    /**
     * Kind 7: reports whether a StartToken is already held for these params.
     */
    public boolean hasId(DialogParams dialogParams) {
        synchronized (this.owner) {
            return ((LinkedHashMap<DialogParams, StartToken>) this.state).containsKey(dialogParams);
        }
    }

    @Override
    public void showRateDialog(long[] selectedItemIds, FragmentManager fragmentManager, String tag) {
        // An empty id array opens no dialog; otherwise the ids travel under
        // PicListItemIdSortedArray alongside the parent-tag arguments.
        if (selectedItemIds.length <= 0) return;
        FilteredRatingDialog rateDialog = new FilteredRatingDialog();
        Bundle fragmentArgs = ParentTagFragment.parentTagArgs(tag);
        fragmentArgs.putLongArray("PicListItemIdSortedArray", selectedItemIds);
        rateDialog.setArguments(fragmentArgs);
        rateDialog.show(fragmentManager, "PicListFImgRateFgmt");
    }

    @Override
    public Bundle createQueryArgs(ImageSortOrder sortOrder) {

        Uri mediaUri = null;
        String relativePath = null;
        if (this.state instanceof FilteredImageItem) {
            FilteredImageItem getter = (FilteredImageItem) this.state;
            mediaUri = getter.mediaUri;
            relativePath = getter.relativePath;
        }

        // The filter is applied only when both values are present; if either is null, both
        // Selection and SelectionArgs are stored as null.
        final String selection = (mediaUri != null && relativePath != null) ? "media_uri=? AND relative_path=?" : null;
        final String[] selectionArgs = (mediaUri != null && relativePath != null) ? new String[] { mediaUri.toString(), relativePath } : null;

        Bundle args = new Bundle();
        args.putString("Selection", selection);
        args.putStringArray("SelectionArgs", selectionArgs);

        // The ORDER BY text comes from the sort order's config, mapped through the filtered
        // provider's column map.
        String orderBy = sortOrder.config.buildOrderClause(FilteredImageBaseProvider.columnMap);
        args.putString("OrderBy", orderBy);
        return args;
    }

    @Override
    public ImageGridAdapter createAdapter(AppCompatActivity activity, SelectionFragment selectionFragment, SelectionFragment clickFragment, SelectionFragment longClickFragment, SelectionFragment countFragment, int cellSize, ImageSource imageSource, Uri providerUri) {

        Uri mediaUri = null;
        if (this.state instanceof FilteredImageItem) {
            FilteredImageItem getter = (FilteredImageItem) this.state;
            mediaUri = getter.mediaUri;
        }
        // mediaUri stays null here when no FilteredImageItem has been set.
        DocumentUriResolver mediaResolver = new DocumentUriResolver(mediaUri, 0);

        // This changes the caller's ImageSource in place, setting it to providerUri and type 2,
        // before the request is created from it.
        imageSource.contentUri = providerUri;
        imageSource.providerType = 2;
        ImageRequest imageRequest = imageSource.createRequest();

        ListHolder fieldList = new ListHolder(countFragment, "_id", null);
        BaseArgs baseArgs = new BaseArgs(fieldList);
        AdapterArgs adapterArgs = new AdapterArgs(clickFragment, longClickFragment, baseArgs);
        SelectionArgs selectionArgs = new SelectionArgs(selectionFragment, adapterArgs);

        GridLoaderParams loaderArgs = new GridLoaderParams(activity, cellSize, mediaResolver, imageRequest, selectionArgs);

        return new ImageGridAdapter(loaderArgs);
    }

    /**
     * Returns the loader already stored under id, or creates one through startLoader. The bundle
     * is used only when a new loader is created; an existing entry keeps its original args.
     */
    public DataLoader initLoader(int id, Bundle bundle, LoaderHandler callbacks) {

        LoaderModel viewModel = (LoaderModel) this.state;
        // creatingLoader is true only while startLoader is inside createLoader, so this call is
        // refused if made from there.
        if (viewModel.creatingLoader) {
            throw new IllegalStateException("Called while creating a loader");
        } else if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("initLoader must be called on the main thread");
        } else {
            LoaderEntry loaderInfo = (LoaderEntry)viewModel.loaders.get(id, (Object)null);
            if (loaderInfo == null) {
                DataLoader loader = this.startLoader(id, bundle, callbacks, (DataLoader)null);
                return loader;
            } else {
                DataLoader withHost = loaderInfo.loader;
                // The new observer goes through loaderInfo.d before the old one is passed to
                // loaderInfo.i. Both fields are then updated, so the next call finds this observer
                // as the old one.
                ListState lambdaObserver = new ListState(withHost, callbacks);

                LifecycleOwner owner = (LifecycleOwner) this.owner;
                loaderInfo.d(owner, lambdaObserver);

                ListState oldObserver = loaderInfo.observer;
                if (oldObserver != null) {
                    loaderInfo.i(oldObserver);
                }

                loaderInfo.lifecycleOwner = owner;
                loaderInfo.observer = lambdaObserver;
                return withHost;
            }
        }
    }

    /**
     * Stores a new LoaderEntry under id, replacing any earlier entry, and binds its observer in
     * the same order as initLoader.
     */
    public DataLoader startLoader(int id, Bundle bundle, LoaderHandler callbacks, DataLoader lastLoader) {

        LoaderModel viewModel = (LoaderModel) this.state;
        LoaderEntry loaderInfo;

        try {
            // The flag is cleared in finally, so a createLoader that throws still leaves later
            // initLoader and destroyLoader calls usable.
            viewModel.creatingLoader = true;
            DataLoader newLoader = callbacks.createLoader(bundle);
            if (newLoader == null) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be null");
            }
            Class<?> klass = newLoader.getClass();
            // A non-static member class carries a hidden reference to its enclosing instance, so
            // such a loader class is refused.
            if (klass.isMemberClass() && !Modifier.isStatic(klass.getModifiers())) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: " + newLoader);
            }

            loaderInfo = new LoaderEntry(id, bundle, newLoader, lastLoader);
            viewModel.loaders.put(id, loaderInfo);
        } finally {
            viewModel.creatingLoader = false;
        }

        DataLoader withHost = loaderInfo.loader;
        ListState lambdaObserver = new ListState(withHost, callbacks);

        LifecycleOwner owner = (LifecycleOwner) this.owner;
        loaderInfo.d(owner, lambdaObserver);

        ListState oldObserver = loaderInfo.observer;
        if (oldObserver != null) {
            loaderInfo.i(oldObserver);
        }

        loaderInfo.lifecycleOwner = owner;
        loaderInfo.observer = lambdaObserver;
        return withHost;
    }

    @Override
    public void unregister(SizeState sizeState) {
        ((Map) ((TreeImageController) this.state).secondary).remove((FailureListener) this.owner);
    }

    @Override
    public boolean requiresPermissions() {
        return true;
    }

    @Override
    public void onCancel() {
        ((Animator) this.owner).end();
    }

    @Override
    public void setGridInfo(FolderItem o) {
        if (o instanceof FilteredImageItem) {
            this.state = o;
        } else {
            Log.e((String) this.owner, "ImageGridInfo is not FilteredImage");
        }
    }

    @Override
    public String toString() {
        int h = this.kind;
        switch (h) {
            case 3: {
                StringBuilder builder = new StringBuilder(128);
                builder.append("LoaderManager{");
                builder.append(Integer.toHexString(System.identityHashCode(this)));
                builder.append(" in ");
                DebugTags.appendTag((LifecycleOwner) this.owner, builder);
                builder.append("}}");
                return builder.toString();
            }
            default: {
                break;
            }
        }
        return super.toString();
    }

    @Override
    public Intent createViewIntent(PicListHost gridHost, ImageSortOrder sortOrder, int position, long itemId) {

        // Returns null when gridHost is null or no FilteredImageItem has been set. The selection
        // rule matches createQueryArgs.
        if (gridHost != null && this.state instanceof FilteredImageItem) {

            FilteredImageItem getter = (FilteredImageItem) this.state;
            Uri mediaUri = getter.mediaUri;
            String relativePath = getter.relativePath;

            final String selection = (mediaUri != null && relativePath != null) ? "media_uri=? AND relative_path=?" : null;
            final String[] selectionArgs = (mediaUri != null && relativePath != null) ? new String[] { mediaUri.toString(), relativePath } : null;

            String sortOrderSql = sortOrder.config.buildOrderClause(FilteredImageBaseProvider.columnMap);

            // gridHost must be a PicListActivity. The intent targets the filtered image provider
            // and carries position, itemId, the selection and the sort SQL.
            return BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_FILTEREDIMAGE", (PicListActivity) gridHost, FilteredImageProvider.contentUri, position, itemId, selection, selectionArgs, sortOrderSql);
        }

        return null;
    }

    @Override
    public void refresh(PicListHost gridHost) {

        if (gridHost != null) {
            if (this.state instanceof FilteredImageItem) {

                FilteredImageItem filteredImageGetter = (FilteredImageItem) this.state;
                Uri mediaUri = filteredImageGetter.mediaUri;
                String relativePath = filteredImageGetter.relativePath;

                PicListActivity host = (PicListActivity) gridHost;
                EventBus eventBus = host.getEventBus();
                Data.Builder event = new Data.Builder();
                event.putString("media_uri", mediaUri.toString());
                event.putString("relative_path", relativePath);
                eventBus.post("UPDATE_FILTERED_IMAGE_RELATIVE_PATH", event);
            }
        }

    }

    /**
     * Visits children from index from toward to, excluding to, in either direction; for example,
     * from 5 to 0 visits 5, 4, 3, 2, 1, and equal indices visit none. A child matching flag1 is
     * returned at once. A child matching flag2 is remembered, and the last one seen is returned if
     * none matches flag1. A zero flag skips its test.
     */
    public View findViewInRange(int from, int to, int flag1, int flag2) {
        BoundsCallback layout = (BoundsCallback) this.owner;
        int boundsStart = layout.getParentStart();
        int boundsEnd = layout.getParentEnd();
        int inc = to > from ? 1 : -1;
        View result = null;
        for (int i = from; i != to; i += inc) {
            final View child = layout.getChildAt(i);
            int childStart = layout.getChildStart(child);
            int childEnd = layout.getChildEnd(child);
            // The shared BoundFlags is refilled for every child, because matches reads the bounds
            // and flags set just before it.
            BoundFlags helper = (BoundFlags) this.state;
            helper.parentStart = boundsStart;
            helper.parentEnd = boundsEnd;
            helper.childStart = childStart;
            helper.childEnd = childEnd;
            if (flag1 != 0) {
                helper.flags = flag1;
                if (helper.matches()) {
                    return child;
                }
            }
            if (flag2 != 0) {
                helper.flags = flag2;
                if (helper.matches()) {
                    result = child;
                }
            }
        }
        return result;
    }

    /**
     * Tests one view against the parent bounds with the fixed flag value below, using the same
     * shared BoundFlags as findViewInRange.
     */
    public boolean matchesFlags(View view) {

        BoundsCallback layout = (BoundsCallback) this.owner;
        int boundsStart = layout.getParentStart();
        int boundsEnd = layout.getParentEnd();
        int childStart = layout.getChildStart(view);
        int childEnd = layout.getChildEnd(view);

        BoundFlags helper = (BoundFlags) this.state;
        helper.parentStart = boundsStart;
        helper.parentEnd = boundsEnd;
        helper.childStart = childStart;
        helper.childEnd = childEnd;

        final int compareFlags = 24579;
        helper.flags = compareFlags;
        return helper.matches();
    }

    /**
     * Kind 0: returns long_value for key from Preference, or null when no row exists or the column
     * is null.
     */
    public Long getLongPreference(String key) {
        final String sql = "SELECT long_value FROM Preference where `key`=?";
        RoomSQLiteQuery roomSql = RoomSQLiteQuery.acquire(sql, 1);
        roomSql.bindString(1, key);

        WorkDatabase database = (WorkDatabase) this.owner;
        database.assertNotSuspendingTransaction();
        Long result = null;
        Cursor c = DBUtil.query(database, roomSql, false);
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                result = c.getLong(0);
            }
        } finally {
            // The cursor is closed and the pooled RoomSQLiteQuery is released even when the read
            // throws.
            c.close();
            roomSql.release();
        }
        return result;
    }

    public void insertPreference(WorkPreference preference) {
        WorkDatabase database = (WorkDatabase) this.owner;
        final EntityInserter daoWrapper = (EntityInserter) this.state;
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if insert returns normally, so a throwing
        // insert is rolled back by endTransaction.
        database.beginTransaction();
        try {
            daoWrapper.insert(preference);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List removeByWorkSpecId(String workSpecId) {
        // Matching entries are first copied into a separate map and then removed, because removing
        // from a LinkedHashMap while iterating its entry set throws
        // ConcurrentModificationException.
        Checks.checkNotNull(workSpecId, "workSpecId");
        synchronized (this.owner) {
            LinkedHashMap map = (LinkedHashMap) this.state;
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (Checks.areEqual(((DialogParams) entry.getKey()).workSpecId, workSpecId)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            for (DialogParams id : (Set<DialogParams>) linkedHashMap.keySet()) {
                ((LinkedHashMap) this.state).remove(id);
            }
            // The removed values come back as a list, which is empty when no entry matches.
            return Lists.toList(linkedHashMap.values());
        }
    }

    public StartToken removeById(DialogParams id) {
        Checks.checkNotNull(id, "id");
        synchronized (this.owner) {
            // Map.remove gives null when no token is held for id.
            return (StartToken) ((LinkedHashMap) this.state).remove(id);
        }
    }

    public StartToken getOrCreate(final DialogParams mapKey) {
        StartToken info;
        // The lookup and the insert happen under one lock, so two threads asking for the same key
        // receive the same StartToken.
        synchronized (this.owner) {
            LinkedHashMap map = (LinkedHashMap) this.state;
            info = (StartToken) map.get(mapKey);
            if (info == null) {
                info = new StartToken(mapKey);
                map.put(mapKey, info);
            }
        }
        return info;
    }

    /**
     * Must run on the main thread and outside loader creation; an unknown id does nothing.
     */
    public void destroyLoader(int id) {
        LoaderModel viewModel = (LoaderModel) this.state;
        if (!viewModel.creatingLoader) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("destroyLoader must be called on the main thread");
            }
            LoaderEntry loaderInfo = (LoaderEntry) viewModel.loaders.get(id, null);
            if (loaderInfo != null) {
                loaderInfo.destroy(true);
                IntObjectArray loaders = viewModel.loaders;
                // Instead of shifting the arrays, the slot is marked REMOVED and dirty is set; a
                // later compact, as dumpLoaders calls, drops such slots.
                int index = ArraySearch.binarySearch(loaders.count, id, loaders.keys);
                if (index >= 0) {
                    Object[] values = loaders.values;
                    Object current = values[index];
                    Object removed = IntObjectArray.REMOVED;
                    if (current != removed) {
                        values[index] = removed;
                        loaders.dirty = true;
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        throw new IllegalStateException("Called while creating a loader");
    }

    public void dumpLoaders(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        LoaderModel viewModel = (LoaderModel) this.state;
        // Prints nothing when no loaders are held. Otherwise each entry gets a #key line followed
        // by indented lines for its id, args, loader dump, observer, data and started state.
        if (viewModel.loaders.size() > 0) {
            printWriter.print(prefix);
            printWriter.println("Loaders:");
            String innerPrefix = prefix + "    ";
            int index = 0;
            while (true) {
                IntObjectArray loaders = viewModel.loaders;
                if (index >= loaders.size()) {
                    return;
                }
                LoaderEntry loaderInfo = (LoaderEntry) loaders.valueAt(index);
                printWriter.print(prefix);
                printWriter.print("  #");
                IntObjectArray keyed = viewModel.loaders;
                // keys is read directly, so the array is compacted first when dirty, which drops
                // the REMOVED slots that destroyLoader leaves behind.
                if (keyed.dirty) {
                    keyed.compact();
                }
                printWriter.print(keyed.keys[index]);
                printWriter.print(": ");
                printWriter.println(loaderInfo.toString());
                printWriter.print(innerPrefix);
                printWriter.print("mId=");
                printWriter.print(loaderInfo.id);
                printWriter.print(" mArgs=");
                printWriter.println(loaderInfo.args);
                printWriter.print(innerPrefix);
                printWriter.print("mLoader=");
                printWriter.println(loaderInfo.loader);
                loaderInfo.loader.dump(Strings.concat(innerPrefix, "  "), fileDescriptor, printWriter, args);
                if (loaderInfo.observer != null) {
                    printWriter.print(innerPrefix);
                    printWriter.print("mCallbacks=");
                    printWriter.println(loaderInfo.observer);
                    ListState observer = loaderInfo.observer;
                    String observerPrefix = innerPrefix + "  ";
                    printWriter.print(observerPrefix);
                    printWriter.print("mDeliveredData=");
                    printWriter.println(observer.deliveredData);
                }
                printWriter.print(innerPrefix);
                printWriter.print("mData=");
                // getValue gives null while no data has been delivered.
                Object data = loaderInfo.getValue();
                StringBuilder sb = new StringBuilder(64);
                DebugTags.appendTag(data, sb);
                sb.append("}");
                printWriter.println(sb.toString());
                printWriter.print(innerPrefix);
                printWriter.print("mStarted=");
                // mStarted is reported as whether the entry has active observers.
                printWriter.println(loaderInfo.hasActiveObservers());
                index++;
            }
        }
    }
}
