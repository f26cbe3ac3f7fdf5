package app.galtezo;

import android.database.DataSetObserver;

import app.imagelist.PreviewManager;

import app.widget.ListPopupWindow;

/**
 * One observer for three kinds of target (the cursor adapter's is app.cursor.CursorObserver), chosen by kind. The target must be the matching type, or
 * the cast throws.
 */
public final class ForwardingObserver extends DataSetObserver {
    public final int kind;
    public final Object target;

    public ForwardingObserver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            // For kind 0, a change and an invalidation both make the same call on the pager
            // adapter.
            case 0:
                ((GifPagerAdapter) target).a_3.b();
                return;
            case 1:
                // Kind 1 forwards to the secondary observer only when one is set.
                DataSetObserver dataSetObserver = (DataSetObserver) ((PreviewManager) target).secondary;
                if (dataSetObserver != null) {
                    dataSetObserver.onChanged();
                }
                return;
            case 2:
                ListPopupWindow listPopupWindow = (ListPopupWindow) target;
                // Kind 2 refreshes the popup only while it is showing. An invalidation dismisses
                // it instead.
                if (listPopupWindow.B.isShowing()) {
                    listPopupWindow.i();
                }
                return;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 0:
                ((GifPagerAdapter) target).a_3.b();
                return;
            case 1:
                DataSetObserver dataSetObserver = (DataSetObserver) ((PreviewManager) target).secondary;
                if (dataSetObserver != null) {
                    dataSetObserver.onInvalidated();
                }
                return;
            case 2:
                ((ListPopupWindow) target).dismiss();
                return;
        }
    }
}
