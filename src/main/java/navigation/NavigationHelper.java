package navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NavUtils;

/**
 * The parent activity that the manifest names for an activity.
 */
public final class NavigationHelper {
    public static Intent getParentIntent(Activity activity) {
        return NavUtils.getParentActivityIntent(activity);
    }

    public static String getParentName(Activity activity) {
        return NavUtils.getParentActivityName(activity);
    }
}
