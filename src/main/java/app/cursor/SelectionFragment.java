/*
 * Fragment base for lists with multi-select. It owns the action mode, the selection and total
 * counts, and the SelectionCallback handed to startSupportActionMode. setSelectedCount finishes
 * the action mode when the count drops to 0 and otherwise refreshes its subtitle.
 */
package app.cursor;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.mirilix.galtezo01.R;
import menu.SelectionCallback;

public abstract class SelectionFragment
extends BaseListFragment {
    public ActionMode actionMode;
    public int totalCount;
    public int selectedCount;
    public SelectionAdapter adapter;
    /**
     * Created once with a reference to this fragment; CheckableViewHolder passes it to
     * startSupportActionMode when a long click begins selection.
     */
    public final SelectionCallback callbacks;

    public SelectionFragment(int loaderId, String title) {
        super(loaderId, title);
        this.actionMode = null;
        this.totalCount = 0;
        this.selectedCount = 0;
        this.adapter = null;
        this.callbacks = new SelectionCallback(this);
    }

    public static void updateSubtitle(ActionMode session, int selected, int total) {
        if (session != null) {
            // With 3 selected and a total of 10 the subtitle is "3/10"; with a total of 0 it is
            // "3"; with nothing selected it is empty.
            String subtitle = selected > 0 && total > 0 ? String.format("%d/%d", selected, total) : (selected > 0 ? String.format("%d", selected) : "");
            session.setSubtitle(subtitle);
        }
    }

    public int getSelectionMenuRes() {
        return R.menu.menu_selection_default;
    }

    public abstract boolean onActionItemClicked(SelectionAdapter selectionAdapter, MenuItem item);

    public abstract void onCountChanged(int count);

    public abstract void onItemClicked(int position, long id, CheckableViewHolder holder);

    public final void setSelectedCount(int count) {
        this.selectedCount = count;
        if (count == 0) {
            ActionMode session = this.actionMode;
            if (session != null) {
                session.finish();
            }
        } else {
            ActionMode session = this.actionMode;
            int total = this.totalCount;
            SelectionFragment.updateSubtitle(session, count, total);
        }
    }
}
