package app.galtezo;

import app.task.PostedTask;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.support.NavUtil;
import app.support.RecreateCallbacks;
import app.support.Recreator;

import com.mirilix.galtezo01.activities.GalteZoActivity;

import java.lang.reflect.Method;

/**
 * Runs one of two actions on the activity. Action 0 navigates up to the parent activity, and any
 * other value recreates the activity.
 */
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
                int defaultValue = GalteZoActivity.defaultInt;
                // Without a parent intent this throws IllegalArgumentException instead of
                // finishing.
                Intent parentActivityIntent = NavUtil.getParentActivityIntent(context);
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
                // Does nothing when the activity is already finishing.
                if (!context.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 the platform recreate is used directly.
                    if (sdkInt >= 28) {
                        Class clazz = Recreator.threadClass;
                        context.recreate();
                        return;
                    }
                    Class clazz = Recreator.threadClass;
                    boolean legacyRelaunch = false;
                    // On API 26 and 27 the reflected relaunch method is invoked instead of
                    // recreate.
                    if (sdkInt == 26 || sdkInt == 27) {
                        legacyRelaunch = true;
                    }
                    Method relaunchMethod = Recreator.relaunchMethod;
                    // The reflected path needs a stop method, plus the relaunch method on 26 and
                    // 27. Otherwise it falls through to a plain recreate.
                    if ((!legacyRelaunch || relaunchMethod != null) && (Recreator.stopMethodCompat != null || Recreator.stopMethod != null)) {
                        try {
                            Object fgmtActivity = Recreator.tokenField.get(context);
                            // Both reflected values must be non-null before any callbacks are
                            // registered. If either is null, a plain recreate follows.
                            if (fgmtActivity != null) {
                                Object fgmtActivityClient = Recreator.threadField.get(context);
                                if (fgmtActivityClient != null) {
                                    Application app = context.getApplication();
                                    RecreateCallbacks lifecycleCallbacks = new RecreateCallbacks(context);
                                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                    Handler mainHandler = Recreator.mainHandler;

                                    // Posted before recreation. The second task sits in finally,
                                    // so it is posted even when the relaunch throws, and the
                                    // registered callbacks always get both tasks.
                                    mainHandler.post(new PostedTask(lifecycleCallbacks, fgmtActivity, 11, false));
                                    try {
                                        if (!legacyRelaunch) {
                                            context.recreate();
                                        } else {
                                            // Nine positional arguments. Only the token value is
                                            // taken from the activity.
                                            relaunchMethod.invoke(fgmtActivityClient, new Object[]{fgmtActivity, null, null, Integer.valueOf(0), Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                        }
                                    } finally {
                                        mainHandler.post(new PostedTask(app, lifecycleCallbacks, 12, false));
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable th) {
                            // falls back to a plain recreate below
                        }
                    }
                    context.recreate();
                }
                return;
        }
    }
}
