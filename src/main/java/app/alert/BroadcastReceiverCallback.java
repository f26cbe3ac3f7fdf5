package app.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import constraint.tracker.BroadcastReceiverTracker;

/**
 * The receiver that a BroadcastReceiverTracker registers: each intent goes to the tracker. Kind 1
 * is the only kind that is built.
 */
public final class BroadcastReceiverCallback extends BroadcastReceiver {
    public final BroadcastReceiverTracker tracker;

    public BroadcastReceiverCallback(int kind, BroadcastReceiverTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.tracker.onBroadcastReceived(intent);
    }
}
