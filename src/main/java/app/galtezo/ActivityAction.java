/*
 * Runs one of two actions on an activity, chosen by action. Action 0 navigates up to the parent
 * named in the manifest, and any other value recreates the activity unless it is already
 * finishing.
 */
package app.galtezo;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;

public final class ActivityAction implements Runnable {
    public final int action;
    public final Activity activity;

    public ActivityAction(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity context = this.activity;
        switch (this.action) {
            case 0:
                Intent parentActivityIntent = NavUtils.getParentActivityIntent(context);
                // Without a parent intent, up navigation has nowhere to go, so it fails with the
                // activity's class name instead of doing nothing.
                if (parentActivityIntent != null) {
                    context.navigateUpTo(parentActivityIntent);
                    return;
                }
                String simpleName = context.getClass().getSimpleName();
                StringBuilder sb = new StringBuilder();
                sb.append("Activity ");
                sb.append(simpleName);
                sb.append(" does not have a parent activity name specified. (Did you forget to add the ");
                sb.append("android.support.PARENT_ACTIVITY");
                sb.append(" <meta-data> ");
                sb.append(" element in your manifest?)");
                throw new IllegalArgumentException(sb.toString());
            default:
                // A finishing activity is not recreated, so closing it is not undone.
                if (!context.isFinishing()) {
                    ActivityCompat.recreate(context);
                }
                return;
        }
    }
}
