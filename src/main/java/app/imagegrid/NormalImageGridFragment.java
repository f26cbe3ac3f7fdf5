/*
 * Concrete grid fragment passing an ImageGridFragment as the base's factory.
 */
package app.imagegrid;

import picgrid.ImageGridFragment;

public class NormalImageGridFragment extends BaseImageGridFragment {

    public NormalImageGridFragment() {
        super(new ImageGridFragment(), "NormalImageGridFragment");
    }
}
