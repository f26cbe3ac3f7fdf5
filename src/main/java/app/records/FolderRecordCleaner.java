/*
 * Defines a SyncTask subclass whose constructor forwards all arguments to SyncTask under the tag
 * "FolderRecordCleaner" and also keeps context and the folder uri in its own fields.
 */
package app.records;

import android.content.Context;
import android.net.Uri;

import app.host.AppHost;
import app.model.FrameEntry;
import app.sync.SyncTask;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

public final class FolderRecordCleaner extends SyncTask {
    public final Context context;
    public final Uri directoryUri;
    /**
     * The remaining arguments are only passed on to super.
     */
    public FolderRecordCleaner(Context context, PrvCtrWorker worker, Uri folderUri, Uri imageUri, FrameEntry sourceFolders, AppHost folderRow, FrameEntry folderImages, Uri source) {
        super("FolderRecordCleaner", context, worker, folderUri, imageUri, sourceFolders, folderRow, folderImages, source);
        this.context = context;
        // The folder provider uri passed to super is also kept here as directoryUri.
        directoryUri = folderUri;
    }
}
