package app.imagegrid;

import app.imagelist.TreeImageController;

/**
 * Grid fragment using TreeImageController built with kind 10 as its factory, logging as TreeImageGridFragment.
 */
public class TreeImageGridFragment extends BaseImageGridFragment {

    public TreeImageGridFragment() {
        super(new TreeImageController(10), "TreeImageGridFragment");
    }
}
