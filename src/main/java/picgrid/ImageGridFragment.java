package picgrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.emoji2.text.o_2;
import androidx.emoji2.text.v_2;
import androidx.fragment.app.P_2;

import app.alert.HostActivity;
import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;
import app.cursor.SelectionArgs;
import app.cursor.SelectionFragment;
import app.dialog.ImageRatingDialog;
import app.dialog.ParentTagFragment;
import app.directory.ColumnMap;
import app.directory.ImageFileProvider;
import app.directory.ImageSortOrder;
import app.imagegrid.GridLoader;
import app.imagegrid.GridLoaderParams;
import app.imagegrid.GridType;
import app.imagegrid.MediaUriResolver;
import app.imagegrid.SizeState;
import app.imagelist.ListHolder;
import app.media.list.BaseMediaList;
import app.picklist.ImageItem;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.ImageProvider;
import events.EventBus;
import gridmodel.ImageGridInfo;
import payload.Payload;
import sqlquery.SqlProgram;
import sqlquery.SqlQuery;
import viewintent.ViewIntentBuilder;

/**
 * Grid over the images of one directory. A null directory means no filter, so queries and view
 * intents then cover every image.
 */
public final class ImageGridFragment implements SqlQuery, o_2, GridType {
    /**
     * Only affects toString: 0 prints the directory in angle brackets. The no-arg constructor uses
     * 3 and the one-argument constructor uses 1.
     */
    public final int kind;
    public String directory;

    public ImageGridFragment() {
        kind = 3;
        directory = null;
    }

    @Override
    public boolean shouldRetainState() {
        return true;
    }
    
    @Override
    public Object e() { return this; }
    @Override public String getDirectory() { return directory; }
    @Override
    public void applyGridInfo(ImageGridInfo nextImgInfo) {
        if (nextImgInfo instanceof ImageItem) {
            directory = ((ImageItem) nextImgInfo).directoryPath;
        } else {
            Log.e("NormalImageGridFragment", "ImageGridInfo is not Image");
        }
    }

    @Override
    public boolean a(CharSequence charSequence, int start, int end, v_2 metadata) {
        if (TextUtils.equals(charSequence.subSequence(start, end), directory)) {
            // Keep the two low flag bits and set the match flag; stop searching.
            metadata.c = metadata.c & 3 | 4;
            return false;
        }
        return true;
    }
    @Override
    public void showRatingDialog(long[] sortedSelection, P_2 fm, String milliSortOrder) {
        // An empty selection opens no dialog.
        if (sortedSelection.length > 0) {
            ImageRatingDialog imageRatingDialogFgmt = new ImageRatingDialog();
            Bundle args = ParentTagFragment.newInstance(milliSortOrder);
            // The sorted ids share one bundle with the sort-order args from newInstance.
            args.putLongArray("PicListItemIdSortedArray", sortedSelection);
            imageRatingDialogFgmt.X(args);
            imageRatingDialogFgmt.c0(fm, "PicListNormalImgRateFgmt");
        }
    }
    @Override
    public Bundle createQueryArgs(ImageSortOrder imageSortOrder) {
        Bundle bundle = new Bundle();
        bundle.putString("Selection", this.directory != null ? "directory_path=?" : null);
        String dir = this.directory;
        bundle.putStringArray("SelectionArgs", dir != null ? new String[] { dir } : null);
        ColumnMap columnMap = ImageFileProvider.columnMap;
        bundle.putString("OrderBy", imageSortOrder.config.buildOrderBy(columnMap));
        return bundle;
    }
    @Override
    public void refreshImages(SizeState listActivity) {
        if (listActivity != null) {
            String dir = directory;
            EventBus eventBus = ((PicListActivity) listActivity).getEventBus();
            Payload payload = new Payload(8, false);
            payload.putString("directory", dir);
            eventBus.post("UPDATE_IMAGES_IN_A_DIR", payload);
        }
    }
    @Override
    public void onSelectionChanged(SqlProgram imgGrid) { }
    @Override
    public Intent createViewIntent(SizeState activity, ImageSortOrder imageSortOrder, int itemPosition, long itemId) {
        if (activity != null) {
            String dir = directory;
            String mainSelection = dir != null ? "directory_path=?" : null;
            String[] mainSelectionArgs = dir != null ? new String[] { dir } : null;
            String sortOrder = imageSortOrder.config.buildOrderBy(ImageFileProvider.columnMap);
            return BaseMediaList.createIntent("com.example.galtezo01.action.VIEW_AROUND_MEDIASTORE",
                    (PicListActivity) activity, ImageProvider.contentUri,
                    itemPosition, itemId,
                    mainSelection, mainSelectionArgs,
                    sortOrder);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "<" + directory + ">";
            default:
                return super.toString();
        }
    }

    public ImageGridFragment(int kind, String directory) {
        this.kind = kind;
        this.directory = directory;
    }

    public ImageGridFragment(String directory) {
        kind = 1;
        this.directory = directory;
    }
    @Override
    public GridLoader createGridLoader(HostActivity context,
                          SelectionFragment imageGridSelectionFgmt,
                          SelectionFragment showHideFgmt,
                          SelectionFragment menuItemsFgmt,
                          SelectionFragment sortOrderFgmt,
                          int pendingReadPicListItemActionValue,
                          ViewIntentBuilder pendingViewIntentBuilder,
                          Uri mediaAbstractItemUri) {
        var resolver = new MediaUriResolver();
        
        // This overwrites itemUri and mode on the caller's builder before build, and the caller
        // keeps those values afterward.
        pendingViewIntentBuilder.itemUri = mediaAbstractItemUri;
        pendingViewIntentBuilder.mode = 0;
        var viewIntentBuilder = pendingViewIntentBuilder.build();
        
        String idColumnName = "_id" ;
        var listHolder = new ListHolder(sortOrderFgmt, idColumnName, null);
        
        var imageGridAdapterArgs =
                new AdapterArgs(showHideFgmt, menuItemsFgmt, new BaseArgs(listHolder));
        return new GridLoader(
                new GridLoaderParams(
                        context ,
                        pendingReadPicListItemActionValue ,
                        resolver ,
                        viewIntentBuilder,
                        new SelectionArgs(imageGridSelectionFgmt, imageGridAdapterArgs)));
    }
}
