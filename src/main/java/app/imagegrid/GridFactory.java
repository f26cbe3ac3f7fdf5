package app.imagegrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.cursor.SelectionFragment;
import app.directory.ImageSortOrder;
import app.picklist.PicListHost;

import imaging.ImageSource;
import widget.FolderItem;

/**
 * What differs between the grid kinds (file folder, folder tree, media store folder): the folder
 * it shows, its query, its adapter, its refresh job, its rating dialog and its viewer intent.
 */
public interface GridFactory {
    void setGridInfo(FolderItem gridInfo);

    boolean requiresPermissions();

    void refresh(PicListHost host);

    void showRateDialog(long[] ids, FragmentManager fragmentManager, String parentTag);

    Intent createViewIntent(PicListHost host, ImageSortOrder sortOrder, int position, long itemId);

    ImageGridAdapter createAdapter(AppCompatActivity activity, SelectionFragment selectionFragment, SelectionFragment clickFragment,
                                   SelectionFragment longClickFragment, SelectionFragment countFragment, int cellSize,
                                   ImageSource imageSource, Uri providerUri);

    Bundle createQueryArgs(ImageSortOrder sortOrder);
}
