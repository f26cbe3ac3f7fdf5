/*
 * ViewPager2 adapter that builds one GalteZoFragment for each item of the media list held by a
 * PreviewManager. The constructor puts a kind 0 ForwardingObserver into the manager's secondary
 * slot, so data changes relayed by the manager refresh the pager.
 */
package app.galtezo;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.imagelist.PreviewManager;

import app.media.list.MediaList;

import app.prilatra.GalteZoParams;

public final class GifPagerAdapter extends FragmentStateAdapter {
    public final PreviewManager dataSource;
    public final Context appContext;

    public GifPagerAdapter(FragmentActivity activity, PreviewManager dataSource) {
        super(activity);
        this.dataSource = dataSource;
        // The application context is kept instead of the activity.
        this.appContext = activity.getApplicationContext();
        // This replaces any observer already stored in secondary.
        dataSource.secondary = new ForwardingObserver(0, this);
    }

    @Override
    public final int getItemCount() {
        // The count is read from the list on each call, so it follows the list as it changes.
        return ((MediaList) dataSource.primary).getCount();
    }

    /**
     * The page of one image: the list is moved to the position, and the page gets the image's
     * file, title, id and saved frame count as its "FgmtState" arguments.
     */
    @Override
    public final Fragment createFragment(int position) {
        MediaList list = (MediaList) dataSource.primary;
        GalteZoParams params = new GalteZoParams();
        // If the list cannot move to the position, the page is still created, with the default
        // parameters of a new GalteZoParams.
        if (list.moveTo(position)) {
            params.fileUri = list.getUri();
            params.filePath = list.getPath();
            params.fileTitle = list.getTitle();
            params.imageId = list.getItemId();
            params.savedTotalFrameNumber = list.getFrameCount();
        }
        Bundle args = new Bundle();
        args.putBundle("FgmtState", params.toBundle());
        GalteZoFragment page = new GalteZoFragment();
        page.setArguments(args);
        return page;
    }
}
