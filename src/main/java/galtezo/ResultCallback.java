package galtezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.work.Data;

import com.mirilix.galtezo01.activities.PicListActivity;

/**
 * The results of PicListActivity's launchers, told apart by kind. Kind 3, the picked folder tree,
 * keeps read access to the tree and posts UPDATE_DOC_TREE_URI for it.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final PicListActivity activity;
    public final int kind;

    public ResultCallback(PicListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (kind != 3 || result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri treeUri = data.getData();
        activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Data.Builder input = new Data.Builder();
        input.putString("tree_uri", treeUri.toString());
        activity.getThumbCache().post("UPDATE_DOC_TREE_URI", input);
    }
}
