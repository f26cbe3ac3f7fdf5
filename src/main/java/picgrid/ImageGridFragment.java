/*
 * Describes an image grid limited to one directory, or covering all images when the directory is
 * null. From that one field it produces what the grid host needs: query arguments, a view intent
 * over the same selection and order, a rating dialog for selected ids, a refresh event and the
 * grid adapter. The directory is set by a constructor or by setGridInfo. The query, intent,
 * refresh, match and toString methods all read its current value, so a setGridInfo call changes
 * what they build afterward.
 */
package picgrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.emoji2.text.EmojiMetadata;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.work.Data;

import app.cursor.AdapterArgs;
import app.cursor.BaseArgs;
import app.cursor.SelectionArgs;
import app.cursor.SelectionFragment;
import app.dialog.ImageRatingDialog;
import app.dialog.ParentTagFragment;
import app.directory.ColumnMap;
import app.directory.ImageFileProvider;
import app.directory.ImageSortOrder;
import app.imagegrid.GridFactory;
import app.imagegrid.GridLoaderParams;
import app.imagegrid.ImageGridAdapter;
import app.imagegrid.MediaUriResolver;
import app.imagelist.ListHolder;
import app.media.list.BaseMediaList;
import app.picklist.ImageItem;
import app.picklist.PicListHost;
import com.mirilix.galtezo01.activities.PicListActivity;
import com.mirilix.galtezo01.provider.ImageProvider;
import app.event.EventBus;
import imaging.ImageSource;
import sqlquery.SqlProgram;
import sqlquery.SqlQuery;
import widget.FolderItem;
import widget.ImageRequest;

public final class ImageGridFragment implements SqlQuery, GridFactory {
    public final int kind;
    /**
     * Null means no directory filter, so the query bundle and the view intent carry a null
     * selection and null selection args.
     */
    public String directory;

    public ImageGridFragment() {
        kind = 3;
        directory = null;
    }

    @Override
    public boolean requiresPermissions() {
        return true;
    }
    
    public Object getResult() { return this; }
    @Override public String getDirectory() { return directory; }
    @Override
    public void setGridInfo(FolderItem nextImgInfo) {
        // Any other FolderItem subtype only logs an error and leaves the current directory
        // unchanged.
        if (nextImgInfo instanceof ImageItem) {
            directory = ((ImageItem) nextImgInfo).directoryPath;
        } else {
            Log.e("NormalImageGridFragment", "ImageGridInfo is not Image");
        }
    }

    public boolean handleEmoji(CharSequence charSequence, int start, int end, EmojiMetadata metadata) {
        // start and end must lie within the text or subSequence throws. With a null directory no
        // span can equal it, so the method returns true.
        if (TextUtils.equals(charSequence.subSequence(start, end), directory)) {
            // Keep the two low flag bits and set the match flag; stop searching.
            metadata.setHasGlyph(true);
            return false;
        }
        return true;
    }
    @Override
    public void showRateDialog(long[] sortedSelection, FragmentManager fm, String parentTag) {
        // An empty selection opens no dialog.
        if (sortedSelection.length > 0) {
            ImageRatingDialog imageRatingDialogFgmt = new ImageRatingDialog();
            Bundle args = ParentTagFragment.parentTagArgs(parentTag);
            // The sorted ids share one bundle with the parent-tag arg from parentTagArgs.
            args.putLongArray("PicListItemIdSortedArray", sortedSelection);
            imageRatingDialogFgmt.setArguments(args);
            imageRatingDialogFgmt.show(fm, "PicListNormalImgRateFgmt");
        }
    }
    @Override
    public Bundle createQueryArgs(ImageSortOrder imageSortOrder) {
        Bundle bundle = new Bundle();
        // Selection and its argument array are both set or both null, so the placeholder always
        // has exactly one value to bind.
        bundle.putString("Selection", this.directory != null ? "directory_path=?" : null);
        String dir = this.directory;
        bundle.putStringArray("SelectionArgs", dir != null ? new String[] { dir } : null);
        ColumnMap columnMap = ImageFileProvider.columnMap;
        bundle.putString("OrderBy", imageSortOrder.config.buildOrderClause(columnMap));
        return bundle;
    }
    @Override
    public void refresh(PicListHost listActivity) {
        // A null host makes this a no-op; otherwise the host must be a PicListActivity or the cast
        // throws.
        if (listActivity != null) {
            String dir = directory;
            EventBus eventBus = ((PicListActivity) listActivity).getEventBus();
            Data.Builder payload = new Data.Builder();
            // The directory is posted as it is, so an unfiltered grid sends a null directory
            // value.
            payload.putString("directory", dir);
            eventBus.post("UPDATE_IMAGES_IN_A_DIR", payload);
        }
    }
    @Override
    public void onSelectionChanged(SqlProgram imgGrid) { }
    @Override
    public Intent createViewIntent(PicListHost activity, ImageSortOrder imageSortOrder, int itemPosition, long itemId) {
        if (activity != null) {
            String dir = directory;
            // Uses the same selection, arguments and order clause as createQueryArgs, so the
            // intent describes the same image set and order as the grid query; itemPosition and
            // itemId locate the chosen item within it.
            String mainSelection = dir != null ? "directory_path=?" : null;
            String[] mainSelectionArgs = dir != null ? new String[] { dir } : null;
            String sortOrder = imageSortOrder.config.buildOrderClause(ImageFileProvider.columnMap);
            return BaseMediaList.createIntent("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE",
                    (PicListActivity) activity, ImageProvider.contentUri,
                    itemPosition, itemId,
                    mainSelection, mainSelectionArgs,
                    sortOrder);
        } else {
            // A null host gives a null intent, which callers must check before starting it.
            return null;
        }
    }

    @Override
    public String toString() {
        // Only kind 0 gets a custom form: directory /pics prints as </pics>. Every other kind,
        // including the 1 and 3 set by the other constructors, uses Object's default.
        switch (kind) {
            case 0:
                return "<" + directory + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Takes kind as given, with no range check.
     */
    public ImageGridFragment(int kind, String directory) {
        this.kind = kind;
        this.directory = directory;
    }

    public ImageGridFragment(String directory) {
        kind = 1;
        this.directory = directory;
    }
    @Override
    public ImageGridAdapter createAdapter(AppCompatActivity activity,
                          SelectionFragment selectionFragment,
                          SelectionFragment clickFragment,
                          SelectionFragment longClickFragment,
                          SelectionFragment countFragment,
                          int cellSize,
                          ImageSource imageSource,
                          Uri providerUri) {
        // A new resolver is made for each adapter.
        var resolver = new MediaUriResolver();
        
        // This overwrites contentUri and providerType on the caller's builder before build, and the caller
        // keeps those values afterward.
        imageSource.contentUri = providerUri;
        imageSource.providerType = 0;
        // Both fields are assigned before createRequest, so they are in place when the request is
        // built.
        ImageRequest imageRequest = imageSource.createRequest();
        
        String idColumnName = "_id" ;
        // Items are identified by the _id column, and the count fragment goes into the list
        // holder.
        var listHolder = new ListHolder(countFragment, idColumnName, null);
        
        // The click and long-click fragments wrap the list holder, and the selection fragment
        // wraps all of it in the SelectionArgs handed to the loader params.
        var imageGridAdapterArgs =
                new AdapterArgs(clickFragment, longClickFragment, new BaseArgs(listHolder));
        return new ImageGridAdapter(
                new GridLoaderParams(
                        activity ,
                        cellSize ,
                        resolver ,
                        imageRequest,
                        new SelectionArgs(selectionFragment, imageGridAdapterArgs)));
    }
}
