/*
 * Keeps the last known value of a device constraint and notifies listeners when it changes.
 * updateState compares and stores under stateLock, then posts a ListenerNotifier with a snapshot
 * of the listeners to the main-thread executor. Subclasses read the state and start or stop their
 * platform source.
 */
package constraint.tracker;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import listeners.ListenerNotifier;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class ConstraintTracker {
    public final Context appContext;
    public Object currentState;
    public final LinkedHashSet listeners;
    public final Object stateLock;
    public final TaskExecutor taskExecutor;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        // Holding the application context keeps the tracker from keeping an activity alive.
        this.appContext = applicationContext;
        this.stateLock = new Object();
        this.listeners = new LinkedHashSet();
    }

    public abstract Object readState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void updateState(Object newState) {
        synchronized (this.stateLock) {
            Object current = this.currentState;
            // A null current state makes the first update always notify. An update equal to the
            // stored value posts nothing, so false followed by false notifies once.
            if (current == null || !current.equals(newState)) {
                this.currentState = newState;
                // A copy of the listeners is sent, so adding or removing listeners after this
                // point does not change the notification already queued.
                List list = CollectionsKt.toList(this.listeners);
                Executor executor = this.taskExecutor.getMainThreadExecutor();
                executor.execute(new ListenerNotifier(list, this));
            }
        }
    }
}
