/*
 * Asks the user to confirm removing a document tree whose Uri arrives in the arguments. On OK it
 * posts a REMOVE_DOC_TREE_URI event, carrying that Uri as a string, on the host activity's
 * EventBus. The host comes from onAttach when the context implements RemoveTreeHost and is dropped
 * in onDetach.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import app.event.EventBus;
import androidx.work.Data;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

public class RemoveTreeConfirmDialog extends ParentTagFragment implements DialogInterface.OnClickListener {
    public RemoveTreeHost host = null;
    public Uri apexUri = null;

    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (getArguments() != null) {
            // Stays null without arguments, and then onClick posts nothing.
            apexUri = getArguments().getParcelable("PicListApexUri");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Resources res = getResources();
        String formatString = res.getString(R.string.ask_rem_tree_format_message);

        // The format string is set as the title as it is, with no arguments filled in.
        builder.setTitle(formatString);
        builder.setMessage(R.string.ask_rem_tree_message);

        builder.setPositiveButton("OK", this);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (host != null && apexUri != null) {
            // The host is cast to PicListActivity to reach its EventBus.
            EventBus eventBus = ((PicListActivity) host).getEventBus();

            Data.Builder args = new Data.Builder();
            // The Uri travels as its string form under the tree_uri key, because the Data builder
            // is given a string.
            args.putString("tree_uri", apexUri.toString());
            eventBus.post("REMOVE_DOC_TREE_URI", args);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (RemoveTreeHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
