/*
 * Cursor adapter that keeps the ids of checked rows in a sorted set shared with its
 * CheckableViewHolders and tracks which holders are bound. The three fragments from SelectionArgs
 * split the work: one receives plain clicks, one starts the action mode on long click, and one
 * receives the selected count, which is sent only while attachedToRecycler is true.
 */
package app.cursor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;


public abstract class SelectionAdapter
extends CursorAdapter {
    public final SelectionFragment fragment;
    public final SelectionFragment longClickFragment;
    public TreeSet<Long> checkedIds;
    public final HashSet<CheckableViewHolder> holders;
    public boolean attachedToRecycler;
    public final SelectionFragment selectionCountFragment;

    public SelectionAdapter(SelectionArgs selectionArgs) {
        super(selectionArgs);
        this.fragment = selectionArgs.primaryFragment;
        this.longClickFragment = selectionArgs.secondaryFragment;
        this.checkedIds = new TreeSet<Long>();
        this.holders = new HashSet<CheckableViewHolder>();
        this.attachedToRecycler = false;
        this.selectionCountFragment = selectionArgs.fragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckableViewHolder checkableHolder = (CheckableViewHolder)holder;
        // super.bindViewHolder runs CursorAdapter's binding, not this class's override. A holder
        // left at position -1 had no cursor to bind and is not tracked.
        super.bindViewHolder(checkableHolder, position);
        if (checkableHolder.position != -1) {
            this.holders.add(checkableHolder);
        }
    }

    @Override
    public final void bindViewHolder(SelectableViewHolder selectableViewHolder, int position) {
        CheckableViewHolder checkableHolder = (CheckableViewHolder)selectableViewHolder;
        super.bindViewHolder(checkableHolder, position);
        if (checkableHolder.position != -1) {
            this.holders.add(checkableHolder);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.attached = true;
        this.attachedToRecycler = true;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        CheckableViewHolder checkableHolder = (CheckableViewHolder)holder;
        // Recycled holders leave the set, so holders that no longer show a row drop out of it.
        this.holders.remove(checkableHolder);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.attached = false;
        this.attachedToRecycler = false;
    }

    public final long[] getCheckedIds() {
        // TreeSet iteration gives the ids in ascending order, e.g. {42, 7, 19} comes back as [7,
        // 19, 42].
        long[] ids = new long[this.checkedIds.size()];
        Iterator<Long> iterator = this.checkedIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            ids[index] = iterator.next();
            ++index;
        }
        return ids;
    }
}
