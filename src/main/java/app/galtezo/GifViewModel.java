package app.galtezo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.z_2;

/**
 * Scoped to the activity by GalteZoFragment, so its values outlive a single fragment instance.
 */
public final class GifViewModel extends ViewModel {
    public final z_2 frameLiveData = new z_2();
    public long savedFrame = 0L;
    public boolean saved = false;
    public long frameCount;
}
