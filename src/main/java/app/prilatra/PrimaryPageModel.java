package app.prilatra;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * GifViewFragment fetches this through the activity and creates primaryHash lazily, so it can be
 * null.
 */
public final class PrimaryPageModel extends ViewModel {

    public MutableLiveData primaryHash;
}
