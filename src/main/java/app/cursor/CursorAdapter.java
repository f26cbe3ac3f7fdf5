/*
 * RecyclerView adapter over a database cursor: row count, stable ids and view types are all read
 * from the current cursor, at columns named in the base arguments. swapCursor moves the
 * ForwardingObserver from the old cursor to the new one and recomputes the column indexes and the
 * cursorValid flag that the reads check first. Binding moves the cursor to the position and hands
 * it to the holder, and notifyCountChanged passes the row count to the fragment.
 */
package app.cursor;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import app.galtezo.ForwardingObserver;

public abstract class CursorAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean attached;
    public Cursor cursor;
    public boolean cursorValid;
    public int idColumnIndex;
    public final String idColumn;
    public int typeColumnIndex;
    public final String typeColumn;
    public final SelectionFragment countFragment;
    public final ForwardingObserver obs;

    public CursorAdapter(BaseArgs baseArgs) {
        // Stable ids must be enabled before any RecyclerView observes the adapter, which holds
        // here because the constructor runs first.
        this.setHasStableIds(true);
        this.idColumn = (String)baseArgs.idColumn;
        this.typeColumn = (String)baseArgs.typeColumn;
        this.countFragment = (SelectionFragment)baseArgs.fragment;
        this.obs = new ForwardingObserver(3, this);
        this.swapCursor((Cursor)baseArgs.cursor);
        this.attached = false;
    }

    @Override
    public final int getItemCount() {
        Cursor current;
        if (this.cursorValid && (current = this.cursor) != null) {
            return current.getCount();
        }
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        Cursor current;
        long itemId;
        // Returns -1 when there is no cursor or the position lies outside it (moveToPosition
        // returns false); SelectableViewHolder treats -1 as "no id fetched yet".
        if (this.cursorValid && (current = this.cursor) != null && current.moveToPosition(position)) {
            itemId = this.cursor.getLong(this.idColumnIndex);
        } else {
            itemId = -1L;
        }
        return itemId;
    }

    @Override
    public final int getItemViewType(int position) {
        Cursor current;
        int viewType;
        // Without a type column, every row is view type 0.
        if (this.typeColumnIndex != -1 && this.cursorValid && (current = this.cursor) != null && current.moveToPosition(position)) {
            viewType = this.cursor.getInt(this.typeColumnIndex);
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.attached = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((SelectableViewHolder)holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.attached = false;
    }

    // Reports the current row count to the fragment.
    public final void notifyCountChanged() {
        Checks.assertMainThread();
        // cursorValid is true only while swapCursor has set a non-null cursor, so the cursor read
        // below is set.
        if (this.cursorValid) {
            SelectionFragment fragment = this.countFragment;
            if (fragment != null) {
                fragment.onCountChanged(this.cursor.getCount());
            }
        }
    }

    public void bindViewHolder(SelectableViewHolder selectableViewHolder, int position) {
        Cursor current;
        if (this.cursorValid && (current = this.cursor) != null) {
            current.moveToPosition(position);
            selectableViewHolder.bindView(this.cursor, position);
            return;
        }
        // With no cursor the holder is marked unbound by position -1, which SelectionAdapter
        // checks before tracking the holder.
        selectableViewHolder.position = -1;
    }

    public final void swapCursor(Cursor cursor) {
        boolean valid;
        // The old cursor is closed after a reload; unhooked first, its invalidation does not
        // reach this adapter.
        if (this.cursor != null && this.cursor != cursor && this.obs != null) {
            this.cursor.unregisterDataSetObserver(this.obs);
        }
        this.cursor = cursor;
        if (cursor != null) {
            ForwardingObserver forwardingObserver = this.obs;
            if (forwardingObserver != null) {
                cursor.registerDataSetObserver(forwardingObserver);
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the id column, or a type
            // column that was named, is missing from the new cursor.
            this.idColumnIndex = cursor.getColumnIndexOrThrow(this.idColumn);
            this.typeColumnIndex = this.typeColumn != null ? cursor.getColumnIndexOrThrow(this.typeColumn) : -1;
            valid = true;
        } else {
            this.idColumnIndex = -1;
            this.typeColumnIndex = -1;
            valid = false;
        }
        this.cursorValid = valid;
    }
}
