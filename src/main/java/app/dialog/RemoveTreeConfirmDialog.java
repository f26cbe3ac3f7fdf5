package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;

import B.c;
import app.event.EventBus;
import app.gif.decode.FrameSource;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

/**
 * Confirms removal of a document tree identified by PicListApexUri.
 */
public class RemoveTreeConfirmDialog extends ParentTagFragment implements DialogInterface.OnClickListener {
    public RemoveTreeHost host = null;
    public Uri apexUri = null;

    @Override
    public final void E() {
        super.E();
        host = null;
    }

    @Override
    public final Dialog b0() {
        Activity activity = j();
        if (i != null) {
            // Without this uri, OK does nothing.
            apexUri = i.getParcelable("PicListApexUri");
        }

        c builder = new c(activity);

        Resources res = o();
        String formatString = res.getString(R.string.ask_rem_tree_format_message);

        e.f params = (e.f) builder.e_3;
        params.d = formatString;
        params.f = params.a.getText(2131755082);

        builder.d("OK", this);
        params.i = "Cancel";
        params.j = null;
        return builder.b();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (host != null && apexUri != null) {
            // Removal is posted as an event rather than done here; the host must be a
            // PicListActivity or the cast throws.
            EventBus ac = ((PicListActivity) host).getThumbCache();

            FrameSource args = new FrameSource(2 << 2, false); // 8
            args.putString("tree_uri", apexUri.toString());
            // The event name and the tree_uri key must match what the receiver of
            // REMOVE_DOC_TREE_URI reads.
            ac.post("REMOVE_DOC_TREE_URI", args);
        }
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        try {
            // A context that is not a RemoveTreeHost leaves host null, so OK does nothing.
            host = (RemoveTreeHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
