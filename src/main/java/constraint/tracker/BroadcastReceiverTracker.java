/*
 * Base for constraint trackers driven by system broadcasts. startTracking registers one receiver
 * with the subclass's IntentFilter on the application context; stopTracking unregisters that same
 * receiver. Subclasses supply the filter and handle each intent in onBroadcastReceived.
 */
package constraint.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.alert.BroadcastReceiverCallback;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.Logger;

public abstract class BroadcastReceiverTracker extends ConstraintTracker {
    public final BroadcastReceiverCallback receiver;

    public BroadcastReceiverTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        // A single receiver object is created per tracker. unregisterReceiver needs the same
        // instance that was registered, and throws IllegalArgumentException if it was never
        // registered.
        this.receiver = new BroadcastReceiverCallback(this);
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void onBroadcastReceived(Intent intent);

    @Override // constraint.tracker.ConstraintTracker
    public final void startTracking() {
        Logger logger = Logger.get();
        int tag = BroadcastReceiverTag.TAG;
        BroadcastReceiverCallback broadcastReceiverCallback = this.receiver;
        logger.getClass();
        // getIntentFilter is called again on every start, so a subclass may return a new filter
        // each time.
        this.appContext.registerReceiver(broadcastReceiverCallback, getIntentFilter());
    }

    @Override // constraint.tracker.ConstraintTracker
    public final void stopTracking() {
        Logger logger = Logger.get();
        int tag = BroadcastReceiverTag.TAG;
        BroadcastReceiverCallback broadcastReceiverCallback = this.receiver;
        logger.getClass();
        this.appContext.unregisterReceiver(broadcastReceiverCallback);
    }
}
