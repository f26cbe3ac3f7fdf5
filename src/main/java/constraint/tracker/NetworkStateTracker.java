/*
 * Reports the active network's state. readState asks the connectivity service directly.
 * startTracking and stopTracking register and unregister one default-network callback that holds
 * this tracker.
 */
package constraint.tracker;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.work.impl.utils.NetworkApi21;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Tracks the active network's state through the connectivity service's default-network callback.
 */
public final class NetworkStateTracker extends ConstraintTracker {
    public final ConnectivityManager connectivityManager;
    public final NetworkStateCallback networkCallback;

    public NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        // Taken from the application context, so the service does not keep an activity alive.
        this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback gets this tracker so it can push network changes into it.
        this.networkCallback = new NetworkStateCallback(this);
    }

    @Override
    public final Object readState() {
        // Queries the current state synchronously.
        return NetworkStateUtils.getActiveNetworkState(this.connectivityManager);
    }

    @Override
    public final void startTracking() {
        this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
    }

    @Override
    public final void stopTracking() {
        // Removes the same callback object registered in startTracking, so the two calls must
        // pair.
        NetworkApi21.unregisterNetworkCallbackCompat(this.connectivityManager, this.networkCallback);
    }
}
