/*
 * Base row holder that registers itself as the click and long-click listener on its view. It
 * forwards clicks to the abstract handlers only while the adapter is attached, and caches the row
 * id for the bound position the first time it is asked for.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableViewHolder
extends RecyclerView.ViewHolder
implements View.OnClickListener,
View.OnLongClickListener {
    public final CursorAdapter adapter;
    public final CursorAdapter cursorAdapter;
    public long itemId;
    public int position;

    public SelectableViewHolder(CursorAdapter cursorAdapter, View view) {
        super(view);
        this.itemId = -1L;
        this.position = -1;
        this.adapter = cursorAdapter;
        this.cursorAdapter = cursorAdapter;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public abstract void bindView(Cursor cursor, int position);

    public final long getBoundItemId() {
        int index;
        // The id is fetched only while the cache holds -1 and a position is bound; a row whose
        // looked-up id is -1 is fetched again on each call.
        if (this.itemId == -1L && (index = this.position) != -1) {
            this.itemId = this.cursorAdapter.getItemId(index);
        }
        return this.itemId;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.attached) {
            this.onItemClick();
        }
    }

    public abstract void onItemClick();

    public abstract boolean onItemLongClick();

    @Override
    public final boolean onLongClick(View view) {
        // Returning false while detached leaves the long click unconsumed.
        boolean handled = this.adapter.attached ? this.onItemLongClick() : false;
        return handled;
    }
}
