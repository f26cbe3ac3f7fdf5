package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import B.c;
import app.data.BatchTask;
import app.data.ListHelper;
import app.di.AppGraph;
import com.mirilix.galtezo01.activities.PicListActivity;

/**
 * Asks before running BatchTask over the selected item ids.
 */
public class ConfirmBatchDialog extends ParentTagFragment implements DialogInterface.OnClickListener {
    public BatchConfirmHost host = null;
    public long[] itemIds = null;

    @Override
    public final void E() {
        super.E();
        host = null;
    }

    @Override
    public final Dialog b0() {
        Activity activity = j();
        if (i != null) {
            itemIds = i.getLongArray("PicListItemIdSortedArray");
        } else {
            // Without arguments the id list is empty, and onClick then does nothing.
            itemIds = new long[0];
        }

        int fileCount = itemIds.length;

        c builder = new c(activity);
        e.f params = (e.f) builder.e_3;

        String title;
        // The count is shown only for more than one item; zero or one item uses the other string.
        if (fileCount > 1) {
            title = o().getString(2131755084, fileCount);
        } else {
            title = o().getString(2131755083);
        }
        params.d = title;
        params.f = params.a.getText(2131755081);

        builder.d("OK", this);
        params.i = "Cancel";
        params.j = null;
        return builder.b();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BatchConfirmHost host = this.host;
        if (host != null && itemIds.length > 0) {
            PicListActivity activity = ((PicListActivity) host);

            // Creates the activity's ListHelper on demand, so the task always has an executor to
            // run on.
            if (activity.listHelper == null) {
                activity.listHelper = new ListHelper(AppGraph.get(activity.getApplication()), 0);
            }
            ListHelper helper = activity.listHelper;
            // The batch runs on the helper's executor; notifyParent then calls a() on the parent
            // fragment's action mode.
            BatchTask task = new BatchTask(helper, activity, itemIds);
            helper.executor.execute(task);
            notifyParent();
        }
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        try {
            // A context that is not a BatchConfirmHost leaves host null, so OK does nothing.
            this.host = (BatchConfirmHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
