/*
 * Shows an OK/Cancel confirmation for a set of item ids passed in the arguments. On OK it hands
 * those ids to a BatchTask on the host activity's ListHelper executor. The host is captured in
 * onAttach and cleared in onDetach, so a click after detach does nothing. The title switches
 * between a count-formatted string and a single-item string, depending on how many ids arrived.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import app.data.BatchTask;
import app.data.ListHelper;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

public class ConfirmBatchDialog extends ParentTagFragment implements DialogInterface.OnClickListener {
    /**
     * Set only when the attaching context implements BatchConfirmHost; otherwise it stays null and
     * onClick skips the batch.
     */
    public BatchConfirmHost host = null;
    public long[] itemIds = null;

    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (getArguments() != null) {
            itemIds = getArguments().getLongArray("PicListItemIdSortedArray");
        } else {
            // With no arguments the array is empty, so fileCount becomes 0, the single-item title
            // is shown, and onClick does nothing because the length is 0.
            itemIds = new long[0];
        }

        int fileCount = itemIds.length;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String title;
        // Only two or more ids use the format title; for example, 3 ids give the format string
        // filled with 3, while 0 or 1 use the plain title.
        if (fileCount > 1) {
            title = getResources().getString(R.string.ask_hide_dirs_format_title, fileCount);
        } else {
            title = getResources().getString(R.string.ask_hide_dir_title);
        }
        builder.setTitle(title);
        builder.setMessage(R.string.ask_hide_dirs_message);

        builder.setPositiveButton("OK", this);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BatchConfirmHost host = this.host;
        if (host != null && itemIds.length > 0) {
            // The host is cast to PicListActivity because onClick reads and writes its listHelper
            // field directly.
            PicListActivity activity = ((PicListActivity) host);

            // The helper is created lazily and stored on the activity, so later batches reuse the
            // same instance and its executor.
            if (activity.listHelper == null) {
                activity.listHelper = new ListHelper(activity.getApplication(), 0);
            }
            ListHelper helper = activity.listHelper;
            // The batch runs on the helper's executor; notifyParent then finishes the parent
            // fragment's action mode.
            BatchTask task = new BatchTask(helper, activity, itemIds);
            helper.executor.execute(task);
            notifyParent();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.host = (BatchConfirmHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
