package app.imagegrid;

import app.imagelist.GifMediaHost;

/**
 * Grid fragment over a media store folder, using GifMediaHost built with 8 as its factory.
 */
public class FilteredImageGridFragment extends BaseImageGridFragment {

    public FilteredImageGridFragment() {
        super(new GifMediaHost(8), "FilteredImageGridFragment");
    }
}
