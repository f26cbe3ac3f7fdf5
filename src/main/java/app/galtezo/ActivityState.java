package app.galtezo;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Applies the orientation setting to its activity: 1 portrait, 2 landscape, anything else free.
 */
public final class ActivityState {
    public final Activity activity;

    public ActivityState(Activity activity) {
        this.activity = activity;
    }

    public final void apply(PreferenceSettings settings) {
        int requested = settings.orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : settings.orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }
}
