package app.imagegrid;

import app.imagelist.l_2;

/**
 * Grid fragment using l_2 built with 10 as its factory, logging as TreeImageGridFragment.
 */
public class TreeImageGridFragment extends BaseImageGridFragment {

    public TreeImageGridFragment() {
        super(new l_2(10), "TreeImageGridFragment");
    }
}
