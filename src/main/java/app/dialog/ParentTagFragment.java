package app.dialog;

import android.os.Bundle;

import app.cursor.SelectionFragment;

public class ParentTagFragment extends androidx.fragment.app.o_2 {
    public String parentTag;

    /**
     * With a null tag the key is left out, so parentTag stays null and notifyParent does nothing.
     */
    public static Bundle newInstance(String str) {
        Bundle bundle = new Bundle();
        if (str != null) {
            bundle.putString("PicListParentFgmtTag", str);
        }
        return bundle;
    }

    public final void notifyParent() {
        SelectionFragment fragment;

        // A missing parent, a missing activity, or a fragment under that tag of another type all
        // end quietly without touching any action mode.
        if (parentTag != null) {
            e.l_2 activity = j();
            if (activity != null) {
                try {
                    fragment = (SelectionFragment) activity.y().B(parentTag);
                    if (fragment == null) {
                        return;
                    }
                } catch (ClassCastException unused) {
                    return;
                }
                if (fragment.actionMode != null) {
                    fragment.actionMode.a();
                }
            }
        }
    }

    @Override
    public final void z(Bundle bundle) {
        super.z(bundle);
        Bundle bundle2 = this.i;
        if (bundle2 != null) {
            // Reads the same key that newInstance writes.
            this.parentTag = bundle2.getString("PicListParentFgmtTag");
        }
    }
}
