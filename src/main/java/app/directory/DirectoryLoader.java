/*
 * Loads the folder paths stored under an ImageListProvider's URI. It picks the query filter from
 * the mode it was built with and hands the query to a DirectoryUpdater. Mode 0 reads every row
 * with folder_type 0; every other mode, not only 1, also requires is_directory_visible to equal 1.
 */
package app.directory;

import android.content.ContentResolver;
import android.content.Context;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

import java.util.ArrayList;

public final class DirectoryLoader {
    public final PrvCtrWorker worker;
    public final int mode;
    public final Context context;

    public DirectoryLoader(final Context context, final PrvCtrWorker worker, int mode) {
        this.mode = mode;
        this.context = context;
        this.worker = worker;
    }

    /**
     * Returns directory_path strings in provider order. A cancelled worker gives a partial list; a
     * null cursor or an IllegalArgumentException gives an empty list rather than null.
     */
    public final ArrayList loadDirectories(final ImageListProvider imageListProvider) {
        int visibleOnly;
        String[] selectionArgs;
        String selection;
        chooseMode: {
            switch (this.mode) {
                default: {
                    visibleOnly = 1;
                    break chooseMode;
                }
                case 0: {
                    visibleOnly = 0;
                    break chooseMode;
                }
                case 1: {
                    visibleOnly = 1;
                    break chooseMode;
                }
            }
        }
        final Context context = this.context;
        final ContentResolver contentResolver = context.getContentResolver();
        // The updater reads selection and selectionArgs from its public fields, so both must be
        // set before queryDirectoryPaths runs.
        final DirectoryUpdater directoryUpdater = new DirectoryUpdater(imageListProvider.imageUri, contentResolver);
        if (visibleOnly != 0) {
            selectionArgs = new String[]{"1"};
            selection = "folder_type=0 AND is_directory_visible=?";
            directoryUpdater.selectionArgs = selectionArgs;
            directoryUpdater.selection = selection;
            return directoryUpdater.queryDirectoryPaths(this.worker);
        }
        // A null args array is fine here because this selection has no placeholder.
        selectionArgs = null;
        selection = "folder_type=0";
        directoryUpdater.selectionArgs = selectionArgs;
        directoryUpdater.selection = selection;
        return directoryUpdater.queryDirectoryPaths(this.worker);
    }
}
