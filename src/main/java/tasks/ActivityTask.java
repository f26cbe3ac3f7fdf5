package tasks;

import android.app.Activity;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

/**
 * Up from an activity that runs in another app's task: starts the parent in a new task, with its
 * own parents behind it, and closes this task's activities.
 */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;
    public final Activity parentOf;

    public ActivityTask(Activity activity, int kind, Activity parentOf) {
        this.activity = activity;
        this.kind = kind;
        this.parentOf = parentOf;
    }

    @Override
    public void run() {
        TaskStackBuilder.create(activity)
                .addNextIntentWithParentStack(NavUtils.getParentActivityIntent(parentOf))
                .startActivities();
        activity.finishAffinity();
    }
}
