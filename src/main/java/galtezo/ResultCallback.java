/*
 * Handles the pickers' results for PicListActivity. A cancelled pick or one with no Uri does
 * nothing. Mode 0 opens the picked file in this app's viewer, and mode 3 keeps read access to a
 * picked folder tree and posts its Uri; other modes are ignored.
 */
package galtezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.work.Data;

import com.mirilix.galtezo01.activities.PicListActivity;

/**
 * The pickers' results: mode 0 opens the picked GIF in the viewer, mode 3 keeps access to the
 * picked folder tree and posts it to be added.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final PicListActivity activity;
    public final int mode;

    public ResultCallback(PicListActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        Uri uri = data != null ? data.getData() : null;
        // Both the result code and the Uri are checked, so a picker that returns RESULT_OK with no
        // data is ignored.
        if (result.getResultCode() != Activity.RESULT_OK || uri == null) {
            return;
        }
        if (mode == 0) {
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, "image/gif");
            // The view intent is limited to this app's own package and carries a read grant, so
            // the viewer can open the picked content.
            view.setPackage(activity.getPackageName());
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(view);
        } else if (mode == 3) {
            // Persisting the read grant keeps access to the tree after the app restarts.
            activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Data.Builder payload = new Data.Builder();
            payload.putString("tree_uri", uri.toString());
            // The tree's Uri string goes under "tree_uri" with the event "UPDATE_DOC_TREE_URI".
            activity.getEventBus().post("UPDATE_DOC_TREE_URI", payload);
        }
    }
}
