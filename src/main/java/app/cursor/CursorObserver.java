package app.cursor;

import android.database.DataSetObserver;

/**
 * Watches the adapter's cursor: a change marks the data valid and an invalidation marks it
 * invalid, and each then reports the count to the fragment.
 */
public final class CursorObserver extends DataSetObserver {
    public final CursorAdapter target;

    public CursorObserver(CursorAdapter target) {
        this.target = target;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        CursorAdapter cursorAdapter = target;
        cursorAdapter.cursorValid = true;
        cursorAdapter.notifyCountChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        CursorAdapter cursorAdapter = target;
        // dataValid is cleared before the count notification, so listeners see the data as
        // invalid.
        cursorAdapter.cursorValid = false;
        cursorAdapter.notifyCountChanged();
    }
}
