package app.galtezo;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Applies the orientation setting to its activity: 1 portrait, 2 landscape, 3 follows the shown
 * image once its size is known (landscape when wider than high), anything else free.
 */
public final class ActivityState {
    public final Activity activity;
    public boolean hasSize;
    public int width, height;
    public int state;

    public ActivityState(Activity activity) {
        this.activity = activity;
    }

    public final void apply(DialogParams settings) {
        state = settings.getOrientation();
        apply();
    }

    public final void apply() {
        boolean follow = state == 3 && hasSize;
        int requested = state == 1 || follow && width <= height ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : state == 2 || follow ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }
}
