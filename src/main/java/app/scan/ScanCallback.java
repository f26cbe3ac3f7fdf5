package app.scan;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.host.AppHost;
import app.imagelist.TreeImageController;
import app.records.FolderRecord;
import app.records.FolderRecordCleaner;
import app.records.ImageRecordSyncer;
import app.sync.FileEntry;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.LinkedHashMap;

/**
 * Writes what DirectoryScanner finds: the image rows of each folder, and its folder row, which the
 * tree's root always gets (folder_type 17) and other folders (folder_type 1) only while they hold
 * GIFs. Each registered folder leaves the cleaner's pending set.
 */
public final class ScanCallback {
    public final TreeImageController controller;
    public final Context context;
    public final PrvCtrWorker worker;
    public final FolderRecordCleaner cleaner;

    public ScanCallback(TreeImageController controller, Context context, PrvCtrWorker worker, FolderRecordCleaner cleaner) {
        this.controller = controller;
        this.context = context;
        this.worker = worker;
        this.cleaner = cleaner;
    }

    public ScanCallback(TreeImageController controller, Context context, PrvCtrWorker worker) {
        this(controller, context, worker, null);
    }

    public void onFolder(Uri treeUri, String folderId, String title, LinkedHashMap<String, FileEntry> images) {
        ImageRecordSyncer syncer = new ImageRecordSyncer(context, worker, treeUri, folderId, images);
        syncer.syncFolder();
        boolean root = folderId.equals(DocumentsContract.getTreeDocumentId(treeUri));
        if (worker.isCancelled() || (!root && images.isEmpty())) {
            return;
        }
        new FolderRecord("TreeFolderRegister", context, (Uri) controller.primary, new AppHost(15), root ? 17 : 1,
                treeUri, folderId, title, syncer.changed, images.size()).save();
        if (cleaner != null) {
            cleaner.folders.remove(folderId);
        }
    }
}
