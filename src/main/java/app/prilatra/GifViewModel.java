package app.prilatra;

import androidx.lifecycle.S_2;
import androidx.lifecycle.z_2;

/**
 * GifViewFragment fetches this through the activity and creates frameLiveData lazily, so it can be
 * null.
 */
public final class GifViewModel extends S_2 {

    public z_2 frameLiveData;
}
