package app.galtezo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Scoped to the activity by GalteZoFragment, so its values outlive a single fragment instance.
 */
public final class ViewerModel extends ViewModel {
    public final MutableLiveData<Long> settingsChanges = new MutableLiveData<>();
    public long changeCount = 0L;
    public boolean hasImageId = false;
    public long imageId;
}
