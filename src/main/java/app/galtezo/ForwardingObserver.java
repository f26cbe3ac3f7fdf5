package app.galtezo;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;

import app.cursor.CursorAdapter;

import app.imagelist.PreviewManager;

/**
 * Data set observer that forwards change and invalidation events to one target chosen by kind.
 * Kind 0 refreshes a GifPagerAdapter. Kind 1 relays to the observer stored in a PreviewManager's
 * secondary slot. Kind 2 updates a ListPopupWindow. Any other kind marks a CursorAdapter's cursor
 * valid or invalid and reports a count change.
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
            case 0:
                ((GifPagerAdapter) target).notifyDataSetChanged();
                return;
            case 1:
                // An unset secondary drops the event. GifPagerAdapter puts a kind 0 observer
                // there, so a change relayed by the manager ends in the adapter's
                // notifyDataSetChanged.
                DataSetObserver dataSetObserver = (DataSetObserver) ((PreviewManager) target).secondary;
                if (dataSetObserver != null) {
                    dataSetObserver.onChanged();
                }
                return;
            case 2:
                ListPopupWindow listPopupWindow = (ListPopupWindow) target;
                // Calling show again on a popup that is already showing lays it out for the new
                // data, and a hidden popup stays hidden.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.show();
                }
                return;
            default:
                super.onChanged();
                CursorAdapter cursorAdapter = (CursorAdapter) target;
                // The flag is set before the count change is reported, so the report goes out with
                // the new validity in place.
                cursorAdapter.cursorValid = true;
                cursorAdapter.notifyCountChanged();
        }
    }

    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 0:
                ((GifPagerAdapter) target).notifyDataSetChanged();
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
            default:
                super.onInvalidated();
                CursorAdapter cursorAdapter = (CursorAdapter) target;
                // Invalidation clears the flag, the reverse of onChanged, before the same count
                // report.
                cursorAdapter.cursorValid = false;
                cursorAdapter.notifyCountChanged();
        }
    }
}
