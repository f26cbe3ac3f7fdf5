package app.galtezo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Scoped to the activity by GalteZoFragment, so its values outlive a single fragment instance.
 */
public final class GifViewModel extends ViewModel {
    public final MutableLiveData<Long> frameLiveData = new MutableLiveData<>();
    public long savedFrame = 0L;
    public boolean saved = false;
    public long frameCount;
}
