/*
 * A base DialogFragment that remembers the tag of the fragment that opened it and can end that
 * fragment's action mode. parentTagArgs builds the arguments bundle, and onCreate reads the tag
 * back from it. Subclasses call notifyParent after acting on a confirmation.
 */
package app.dialog;

import android.os.Bundle;

import app.cursor.SelectionFragment;

public class ParentTagFragment extends androidx.fragment.app.DialogFragment {
    public String parentTag;

    public static Bundle parentTagArgs(String tag) {
        Bundle bundle = new Bundle();
        // A null tag leaves the key out, so onCreate later reads null and notifyParent does
        // nothing.
        if (tag != null) {
            bundle.putString("PicListParentFgmtTag", tag);
        }
        return bundle;
    }

    public final void notifyParent() {
        SelectionFragment fragment;

        if (parentTag != null) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                try {
                    // A fragment under that tag that is not a SelectionFragment is ignored through
                    // the caught ClassCastException.
                    fragment = (SelectionFragment) activity.getSupportFragmentManager().findFragmentByTag(parentTag);
                    if (fragment == null) {
                        return;
                    }
                } catch (ClassCastException unused) {
                    return;
                }
                if (fragment.actionMode != null) {
                    fragment.actionMode.finish();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // Reads the same key that parentTagArgs writes.
            this.parentTag = bundle2.getString("PicListParentFgmtTag");
        }
    }
}
