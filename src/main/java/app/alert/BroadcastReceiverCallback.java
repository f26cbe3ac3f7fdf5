package app.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import constraint.tracker.BroadcastReceiverTracker;

/**
 * The receiver that a BroadcastReceiverTracker registers: each intent goes to the tracker.
 */
public final class BroadcastReceiverCallback extends BroadcastReceiver {
    public final BroadcastReceiverTracker tracker;

    public BroadcastReceiverCallback(BroadcastReceiverTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.tracker.onBroadcastReceived(intent);
    }
}
