/*
 * Connects an AppCompat action mode to a selection fragment. Creating the mode stores it on the
 * fragment, inflates the fragment's menu and sets the subtitle from the selected and total counts.
 * Item clicks go to the fragment together with its adapter. Destroying the mode clears the
 * fragment's mode and count, empties the adapter's checked ids and unchecks the bound item views.
 */
package menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.view.ActionMode;

import app.cursor.CheckableViewHolder;
import app.cursor.SelectionAdapter;
import app.cursor.SelectionFragment;

/**
 * The action mode of a selection list: its menu comes from the fragment, its items go to the
 * fragment with the adapter, and closing it clears the selection.
 */
public final class SelectionCallback implements ActionMode.Callback {
    public final SelectionFragment fragment;

    public SelectionCallback(SelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.actionMode = mode;
        mode.getMenuInflater().inflate(fragment.getSelectionMenuRes(), menu);
        SelectionFragment.updateSubtitle(mode, fragment.selectedCount, fragment.totalCount);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the action mode the menu was not changed, so nothing is redrawn.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return fragment.onActionItemClicked(fragment.adapter, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
        fragment.selectedCount = 0;
        SelectionAdapter adapter = fragment.adapter;
        if (adapter != null) {
            adapter.checkedIds.clear();
            for (CheckableViewHolder holder : adapter.holders) {
                View view = holder.itemView;
                // Only views implementing Checkable are unchecked here; other views keep their
                // look until they are rebound.
                if (view instanceof Checkable) {
                    ((Checkable) view).setChecked(false);
                }
            }
        }
    }
}
