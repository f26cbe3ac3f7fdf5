package app.prilatra;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * GifViewFragment fetches this through the activity and creates frameLiveData lazily, so it can be
 * null.
 */
public final class GifViewModel extends ViewModel {

    public MutableLiveData frameLiveData;
}
