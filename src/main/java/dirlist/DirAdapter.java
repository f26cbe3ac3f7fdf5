/*
 * Cursor-backed RecyclerView adapter for the folder list: it keeps a layout inflater and three
 * fragment references taken from its config, and creates DirViewHolder rows whose layout depends
 * on the view type. The holders read those fragments back through this adapter when clicked.
 */
package dirlist;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.cursor.CursorAdapter;

import com.mirilix.galtezo01.R;

public final class DirAdapter extends CursorAdapter {

    public final LayoutInflater inflater;

    /**
     * DirViewHolder uses the primary fragment's host to store visibility, the secondary fragment
     * for the remove dialog and the tertiary fragment for the guide dialog.
     */
    public final DirListFragment primaryFragment;

    public final DirListFragment secondaryFragment;

    public final DirListFragment tertiaryFragment;

    public DirAdapter(DirAdapterConfig config) {
        super(config);
        this.inflater = LayoutInflater.from(config.context);
        this.primaryFragment = config.primaryFragment;
        this.secondaryFragment = config.secondaryFragment;
        this.tertiaryFragment = config.tertiaryFragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.inflater;
        // View type 1 inflates dir_list_item_tree and every other type inflates dir_list_item. The type also
        // goes to the holder, which uses it for labels and clicks.
        return viewType != 1 ? new DirViewHolder(this, layoutInflater.inflate(R.layout.dir_list_item, parent, false), viewType) : new DirViewHolder(this, layoutInflater.inflate(R.layout.dir_list_item_tree, parent, false), viewType);
    }
}
