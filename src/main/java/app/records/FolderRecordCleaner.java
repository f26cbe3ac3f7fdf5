package app.records;

import android.content.Context;
import android.net.Uri;

import app.host.AppHost;
import app.model.FrameEntry;
import app.sync.SyncTask;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

/**
 * Task subclass that forwards every argument to SyncTask and keeps its own copies of the context
 * and the provider uri.
 */
public final class FolderRecordCleaner extends SyncTask {
    public final Context context;
    public final Uri rootUri;
    public FolderRecordCleaner(Context context, PrvCtrWorker checker, Uri provider, Uri sourceUri, FrameEntry frameEntry, AppHost output, FrameEntry extraFrameEntry, Uri targetUri) {
        super("FolderRecordCleaner", context, checker, provider, sourceUri, frameEntry, output, extraFrameEntry, targetUri);
        this.context = context;
        // The provider uri passed to super is also kept here as rootUri.
        rootUri = provider;
    }
}
