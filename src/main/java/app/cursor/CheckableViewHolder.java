/*
 * Row holder that mirrors the adapter's set of checked ids onto its view and drives selection
 * mode. A plain click goes to the adapter's click fragment while no action mode runs, and
 * otherwise toggles the row; a long click starts the action mode through the long-click fragment.
 * A check change through setItemChecked updates the shared id set and, while the adapter is
 * attached, reports the new size to the count fragment, whose setSelectedCount can end the action
 * mode.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Checkable;

import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;

public abstract class CheckableViewHolder
extends SelectableViewHolder {
    public final SelectionAdapter adapter;
    public final SelectionAdapter ownerAdapter;
    public final View itemView;

    public CheckableViewHolder(SelectionAdapter selectionAdapter, View view) {
        super(selectionAdapter, view);
        this.adapter = selectionAdapter;
        this.ownerAdapter = selectionAdapter;
        this.itemView = view;
    }

    @Override
    public void bindView(Cursor cursor, int position) {
        this.position = position;
        this.itemId = -1L;
        boolean checked = this.adapter.checkedIds.contains(this.getBoundItemId());
        View view = this.itemView;
        if (view instanceof Checkable) {
            ((Checkable)view).setChecked(checked);
        }
    }

    @Override
    public final void onItemClick() {
        SelectionFragment selectionFragment = this.ownerAdapter.fragment;
        if (selectionFragment != null) {
            if (selectionFragment.actionMode == null) {
                selectionFragment.onItemClicked(this.position, this.getBoundItemId(), this);
            } else {
                boolean checked = !this.adapter.checkedIds.contains(this.getBoundItemId());
                this.setItemChecked(checked);
            }
        }
    }

    @Override
    public final boolean onItemLongClick() {
        SelectionFragment selectionFragment = this.ownerAdapter.longClickFragment;
        boolean handled = selectionFragment != null;
        if (handled) {
            // The row is checked before the action mode starts, so when the count fragment is this
            // same fragment the count update finds no action mode yet and sets no subtitle. The
            // cast throws ClassCastException if the host activity is not an AppCompatActivity.
            if (selectionFragment.actionMode == null) {
                this.setItemChecked(true);
                FragmentActivity activity = selectionFragment.getActivity();
                if (activity != null) {
                    selectionFragment.actionMode = ((AppCompatActivity)activity).startSupportActionMode(selectionFragment.callbacks);
                }
            } else {
                boolean checked = !this.adapter.checkedIds.contains(this.getBoundItemId());
                this.setItemChecked(checked);
            }
        }
        return handled;
    }

    /**
     * Unchecking the last id sends a count of 0, which finishes the count fragment's action mode.
     */
    public final void setItemChecked(boolean checked) {
        View view = this.itemView;
        if (view instanceof Checkable) {
            ((Checkable)view).setChecked(checked);
        }
        long id = this.getBoundItemId();
        SelectionAdapter selectionAdapter = this.adapter;
        if (checked) {
            selectionAdapter.checkedIds.add(id);
        } else {
            selectionAdapter.checkedIds.remove(id);
        }
        if (selectionAdapter.attachedToRecycler) {
            SelectionFragment selectionFragment = selectionAdapter.selectionCountFragment;
            if (selectionFragment != null) {
                selectionFragment.setSelectedCount(selectionAdapter.checkedIds.size());
            }
        }
    }
}
