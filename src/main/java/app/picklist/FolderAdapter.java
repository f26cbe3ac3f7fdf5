/*
 * Builds the rows of a folder list. The adapter copies the image source and row height from a
 * FolderAdapterConfig and creates one FolderViewHolder per row, which reads both fields when it
 * binds a cursor row.
 */
package app.picklist;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.cursor.SelectionAdapter;

import com.mirilix.galtezo01.R;

import imaging.ImageSource;

public final class FolderAdapter extends SelectionAdapter {
    public final ImageSource imageProvider;
    public final LayoutInflater inflater;
    public final int rowHeight;

    public FolderAdapter(FolderAdapterConfig folderAdapterConfig) {
        super(folderAdapterConfig);
        this.inflater = LayoutInflater.from(folderAdapterConfig.context);
        this.imageProvider = folderAdapterConfig.imageProvider;
        this.rowHeight = folderAdapterConfig.rowHeight;
    }

    @Override // app.cursor.SelectionAdapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed only so the layout params resolve. attachToRoot is false because
        // RecyclerView attaches the holder's view itself.
        return new FolderViewHolder(this, this.inflater.inflate(R.layout.folder_list_item, viewGroup, false));
    }
}
