/*
 * Runs one background job for the picture list each time it is invoked. doWork reads the operation
 * name from the input data, maps its ordinal to one of eight branches, and turns any thrown error
 * into a failure. The branches rescan folders, clear image rows and sweep volumes, reload every
 * stored document tree, update one directory or tree, rescan a tree folder, remove a tree, or
 * record a filtered image's relative path. Every branch uses the three handlers built in the
 * constructor, and the worker passes itself to each collaborator it creates.
 */
package com.mirilix.galtezo01.prv_ctr.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mirilix.galtezo01.provider.DirectoryProvider;
import com.mirilix.galtezo01.provider.FilteredImageProvider;

import app.host.AppHost;

import app.directory.DirectoryLoader;
import app.directory.ImageListProvider;

import app.imagelist.ImageListUpdater;
import app.imagelist.PreviewManager;
import app.imagelist.TreeImageController;
import app.imagelist.AppLog;

import app.operations.OperationNames;

import app.prefs.PrefsSeeder;

import app.model.FrameEntry;

import app.records.FolderRecordCleaner;

import app.scan.DirectoryScanner;
import app.scan.ScanCallback;

import scan.VolumeSweep;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PrvCtrWorker extends Worker {
    /**
     * Its state is cast to ImageListProvider to get the image list URI that folder_type 0 rows are
     * deleted from, and it runs directory updates.
     */
    public final ImageListUpdater directoryHandler;
    /**
     * Its primary slot holds the directory table URI that refreshAllTrees and removeDocTreeUri
     * query, and it loads document trees.
     */
    public final TreeImageController treeHandler;
    /**
     * Its primary and secondary slots are set once in the constructor and are read back as URIs by
     * case 1, scanFolders and the API 29+ paths.
     */
    public final PreviewManager filterHandler;

    /**
     * Returns exactly what isStopped returns.
     */
    public boolean isCancelled() {
        return isStopped();
    }

    /**
     * The list updater and the tree controller are built on one shared AppHost. The preview
     * manager gets the directory provider URI as primary and the filtered-image provider URI as
     * secondary.
     */
    public PrvCtrWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        AppHost host = new AppHost(8);
        this.directoryHandler = new ImageListUpdater(host);
        this.treeHandler = new TreeImageController(host);
        PreviewManager handler = new PreviewManager(0);

        handler.primary = DirectoryProvider.contentUri;
        handler.secondary = FilteredImageProvider.contentUri;
        this.filterHandler = handler;
    }

    // Dispatches on the operation given by the "name" input.
    @Override
    public final Result doWork() {
        Data inputData = getInputData();

        try {
            String name = inputData.getString("name");
            OperationNames operation = OperationNames.parse(name);
            // When parse yields null, ordinal becomes -1, so the job falls through to the default
            // branch, which logs and fails.
            int ordinal = operation != null ? operation.ordinal() : -1;
            Context context = getApplicationContext();
            ImageListUpdater handler = this.directoryHandler;
            switch (ordinal) {
                case 0:
                    // The permission flag is read from the raw map. An absent key or a non-Boolean
                    // value runs the scan as if permission were missing, and visible_only defaults
                    // to true on both paths.
                    Object value = inputData.getKeyValueMap().get("has_ex_storage_perm");

                    if (value instanceof Boolean) {
                        return scanFolders(((Boolean) value).booleanValue(),
                                inputData.getBoolean("visible_only", true));

                    } else {
                        return scanFolders(false,
                                inputData.getBoolean("visible_only", true));
                    }

                case 1:
                    ContentResolver contentResolver = context.getContentResolver();

                    ImageListProvider provider = (ImageListProvider) handler.state;
                    Uri uri = provider.imageUri;

                    // Deletes image rows whose folder_type is 0 from the URI held in the updater's
                    // provider state. scanFolders takes the same step when it does not rescan.
                    contentResolver.delete(uri, "folder_type=0", null);

                    PreviewManager filterHandler;

                    // The volume sweep runs only on API 29 and above. It is started and then
                    // finished straight away, using the two URIs the constructor stored.
                    if (Build.VERSION.SDK_INT >= 29) {
                        filterHandler = this.filterHandler;

                        Uri filteredUri = (Uri)filterHandler.secondary;
                        Uri directoryUri = (Uri)filterHandler.primary;

                        VolumeSweep task = new VolumeSweep(
                                context,
                                this,
                                directoryUri,
                                filteredUri,
                                2
                        );
                        task.start();
                        task.finish();

                    }

                    // Returns success even when the sweep was skipped on older API levels.
                    return Result.success();

                case 2:
                    return refreshAllTrees();

                case 3:
                    String directory = inputData.getString("directory");

                    // With no directory input, the job fails without touching any data.
                    if (directory != null) {
                        handler.updateDirectory(context, this, directory);
                        return Result.success();

                    } else {
                        return new Result.Failure();
                    }
                case 4:
                    String treeUri = inputData.getString("tree_uri");
                    if (treeUri != null) {
                        Uri docTreeUri = Uri.parse(treeUri);

                        if (docTreeUri != null) {
                            // The exclusion set passed here is null, whereas refreshAllTrees
                            // passes the ids of hidden folders.
                            treeHandler.loadDirectoryTree(
                                    context,
                                    this,
                                    docTreeUri,
                                    null
                            );
                            return Result.success();
                        } else {
                            AppLog.log("PrvCtrWorker", "UPDATE_DOC_TREE_URI uri=", treeUri);
                            return new Result.Failure();
                        }

                    } else {
                        AppLog.log("PrvCtrWorker", "UPDATE_DOC_TREE_URI uri=", "null");
                        return new Result.Failure();
                    }
                case 5:
                    // updateDocTreeUriFolder does the null checks on both inputs itself and fails
                    // if either is missing.
                    return updateDocTreeUriFolder(
                            inputData.getString("tree_uri"),
                            inputData.getString("folder_id")
                    );
                case 6:
                    return removeDocTreeUri(inputData.getString("tree_uri"));

                case 7:
                    return updateFilteredImageRelativePath(
                            inputData.getString("media_uri"),
                            inputData.getString("relative_path")
                    );
                default:
                    Log.e("PrvCtrWorker", "Unknown name");
                    return new Result.Failure();
            }
        } catch (Throwable e) {
            AppLog.log("PrvCtrWorker", "Error in doWork", e.toString());
            return new Result.Failure();
        }
    }

    /**
     * Removes a document tree's records, then checks whether any tree rows remain. The cleaner is
     * prepared and committed with the controller's two URIs. Afterwards the rows with folder_type
     * 17, the type refreshAllTrees reads tree URIs from, are counted. When none remain, for
     * example after the only stored tree is removed, PlistChooseGuideLongPress is switched to true
     * if it exists and is false. A null or unparsable uri fails before anything is removed.
     */
    public final Result removeDocTreeUri(String uri) {
        if (uri != null) {
            Uri treeUri = Uri.parse(uri);
            if (treeUri != null) {
                Context context;
                SharedPreferences prefs;

                TreeImageController controller = treeHandler;

                context = getApplicationContext();

                Uri primary = (Uri) controller.primary;
                Uri secondary = (Uri) controller.secondary;

                FrameEntry sourceFolders = new FrameEntry(14);
                FrameEntry folderImages = new FrameEntry(15);

                FolderRecordCleaner removalTask =
                        new FolderRecordCleaner(
                        context,
                        this,
                        primary,
                        secondary,
                        sourceFolders,
                        new AppHost(15),
                        folderImages,
                        treeUri
                );
                removalTask.prepare(null);
                removalTask.commit();

                // The count is taken after commit() returns, so it reflects the table after this
                // removal.
                ContentResolver resolver = removalTask.context.getContentResolver();

                Uri directoryUri = removalTask.directoryUri;
                String query = "folder_type=?";

                String folderType = String.valueOf(17);
                int recordCount = 0;
                String[] queryArgs = new String[] {folderType};

                // A failed query is caught below and treated as zero rows, so the preference step
                // still runs.
                try {
                    Cursor cursor = resolver.query(directoryUri, new String[] { "directory_path"}, query, queryArgs, null);

                    if (cursor != null) {
                        try {
                            recordCount = cursor.getCount();

                        } catch (Throwable e) {
                            try {
                                cursor.close();

                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);

                            }
                            throw e;
                        }
                        cursor.close();

                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    recordCount = 0;
                }

                if (recordCount == 0) {
                    prefs = PrefsSeeder.getPrefs(context);
                    PrefsSeeder.seedDefaults(prefs);
                    // A key that is still absent after seeding is left unwritten. Only an existing
                    // false value is flipped, so this method never writes it a second time.
                    if (prefs.contains("PlistChooseGuideLongPress")) {
                        if (!prefs.getBoolean("PlistChooseGuideLongPress", false)) {
                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putBoolean("PlistChooseGuideLongPress", true);
                            editor.commit();
                        }
                    }
                }
            } else {
                AppLog.log("PrvCtrWorker", "REMOVE_DOC_TREE_URI uri=", uri);
                return new Result.Failure();
            }
        } else {
            AppLog.log("PrvCtrWorker", "REMOVE_DOC_TREE_URI uri=", "null");
            return new Result.Failure();
        }
        return Result.success();
    }

    /**
     * Refreshes folder rows according to the storage permission and the standard-folders
     * preference. With permission and that preference not switched off, the updater loads
     * directories with a loader in mode 1 for visible-only or 0 otherwise. On API 29+ it then
     * cleans filtered folders with the same visibility flag. Otherwise the folder_type 0 image
     * rows are deleted and, on API 29+, the volume sweep runs, as in case 1. For example,
     * permission true with PlistSearchStandardFolders stored as false makes allFolder true and
     * takes the deletion path.
     */
    public final Result.Success scanFolders(boolean hasExStoragePerm, boolean visibleFolder) {
        Context context = getApplicationContext();
        SharedPreferences prefs = PrefsSeeder.getPrefs(context);
        PrefsSeeder.seedDefaults(prefs);

        // Defaults are seeded first, so the key check sees seeded values. If the key is still
        // absent, allFolder stays false and a rescan is possible.
        boolean allFolder = false;

        if (prefs.contains("PlistSearchStandardFolders")) {
            allFolder = !prefs.getBoolean("PlistSearchStandardFolders", true);
        }

        PreviewManager filterHandler = this.filterHandler;
        ImageListUpdater handler = this.directoryHandler;

        if (!allFolder && hasExStoragePerm) {
            if (visibleFolder) {
                handler.updateDirectories(
                        context,
                        this,
                        new DirectoryLoader(
                                context,
                                this,
                                1
                        )
                );

                if (Build.VERSION.SDK_INT >= 29) {
                    filterHandler.cleanFilteredFolders(
                            context,
                            this,
                            true
                    );

                }
            } else {
                handler.updateDirectories(
                        context,
                        this,
                        new DirectoryLoader(
                                context,
                                this,
                                0
                        )
                );

                if (Build.VERSION.SDK_INT >= 29) {
                    filterHandler.cleanFilteredFolders(
                            context,
                            this,
                            false
                    );

                }
            }
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            ImageListProvider imageListProvider = (ImageListProvider)handler.state;
            Uri imageUri = imageListProvider.imageUri;

            contentResolver.delete(imageUri, "folder_type=0", null);

            if (Build.VERSION.SDK_INT >= 29) {
                Uri filteredUri = (Uri)filterHandler.secondary;
                Uri directoryUri = (Uri)filterHandler.primary;

                VolumeSweep task = new VolumeSweep(
                        context,
                        this,
                        directoryUri,
                        filteredUri,
                        2
                );
                task.start();
                task.finish();

            }
        }

        // Every path returns success; a failure shows up only as an exception caught by doWork.
        return new Result.Success();
    }

    /**
     * Reloads every stored document tree. The first query collects directory_path from folder_type
     * 17 rows as tree URIs into an insertion-ordered set, so a duplicate path loads only once. The
     * second collects reserved_txt_1 ids from hidden rows with folder_type 17 or 1, and each tree
     * load receives these as exclusions. Query failures are swallowed: an empty URI set means
     * nothing loads, and an empty id set means nothing is excluded.
     */
    public final Result.Success refreshAllTrees() {
        TreeImageController handler = treeHandler;
        Uri primary = (Uri) handler.primary;

        Set treeUris = new LinkedHashSet();
        Context context = getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();

        try {
            Cursor cursor = contentResolver.query(
                    primary,
                    new String[] { "directory_path"},
                    "folder_type=?",
                    new String[] { String.valueOf(17) },
                    null
            );

            if (cursor != null) {
                try {
                    // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body
                    // never runs.
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        String path = cursor.getString(0);

                        // Rows with a null path are skipped rather than parsed.
                        if (path != null) {
                            Uri uri = Uri.parse(path);
                            treeUris.add(uri);
                        }

                        cursor.moveToNext();
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();

                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);

                    }

                    throw e;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        // The exclusion query reads the same primary table as the tree query above.
        Uri directoryTableUri = (Uri) handler.primary;

        LinkedHashSet excludedIds = new LinkedHashSet();
        contentResolver = context.getContentResolver();

        try {
            Cursor cursor = contentResolver.query(
                    directoryTableUri,
                    new String[] { "reserved_txt_1" },
                    "is_directory_visible=0 AND (folder_type=? OR folder_type=?)",
                    new String[] { String.valueOf(17), String.valueOf(1) },
                    null
            );


            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        String folderId = cursor.getString(0);

                        if (folderId != null) {
                            excludedIds.add(folderId);
                        }

                        cursor.moveToNext();
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();

                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }

                    throw e;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        // Trees load in the order their rows were read.
        Iterator iterator = treeUris.iterator();

        while (iterator.hasNext()) {
            Uri directoryUri = (Uri) iterator.next();

            // The stop flag is checked before each tree, so a cancel lets the current load finish
            // and skips the rest.
            if (isStopped()) {
                break;
            }
            handler.loadDirectoryTree(
                    context,
                    this,
                    directoryUri,
                    excludedIds
            );
        }
        return new Result.Success();
    }

    /**
     * Rescans one folder inside a document tree. The uri, its parsed form and folderId are checked
     * in that order, and each logs and fails on null. The scanner reports through a callback bound
     * to the tree controller and runs with its folder filter switched off, starting from folderId.
     */
    public final Result updateDocTreeUriFolder(String uri, String folderId) {
        if (uri == null) {
            AppLog.log("PrvCtrWorker", "UPDATE_DOC_TREE_URI_FOLDER uri=", "null");
            return new Result.Failure();
        }
        Uri treeUri = Uri.parse(uri);

        if (treeUri == null) {
            AppLog.log("PrvCtrWorker", "UPDATE_DOC_TREE_URI_FOLDER uri=", uri);
            return new Result.Failure();
        }
        if (folderId == null) {
            AppLog.log("PrvCtrWorker", "UPDATE_DOC_TREE_URI_FOLDER folderId=", "null");
            return new Result.Failure();
        }
        TreeImageController handler = treeHandler;

        DirectoryScanner treeScanTask;
        ScanCallback callback;
        Context context;
        context = getApplicationContext();
        callback = new ScanCallback(
                handler,
                context,
                this
        );

        treeScanTask = new DirectoryScanner(
                context,
                this,
                treeUri,
                callback
        );
        treeScanTask.useFolderFilter = false;
        treeScanTask.folderFilter = null;
        treeScanTask.scan(folderId);
        return Result.success();
    }

    /**
     * Records the relative path of a filtered image. mediaUri is parsed before any null check, so
     * the failure log at the end runs only when parse returns null. Below API 29 nothing is
     * registered, yet a non-null relativePath still yields success.
     */
    public final Result updateFilteredImageRelativePath(String mediaUri, String relativePath) {
        Uri uri = Uri.parse(mediaUri);

        if (uri != null) {
            if (relativePath != null) {
                if (Build.VERSION.SDK_INT >= 29) {
                    PreviewManager filterHandler = this.filterHandler;
                    filterHandler.registerFilteredFolder(
                            getApplicationContext(),
                            this,
                            uri,
                            relativePath,
                            false
                    );
                }
                return Result.success();
            } else {
                AppLog.log("PrvCtrWorker", "UPDATE_FILTERED_IMAGE_RELATIVE_PATH relativePath=", "null");
                return new Result.Failure();
            }
        }
        AppLog.log("PrvCtrWorker", "UPDATE_FILTERED_IMAGE_RELATIVE_PATH mediaUri=", "null");
        return new Result.Failure();
    }
}
