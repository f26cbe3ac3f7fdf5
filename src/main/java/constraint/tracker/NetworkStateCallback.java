/*
 * Connectivity callback for NetworkStateTracker. When a network's capabilities change or a network
 * is lost, it recomputes the state of the currently active network and passes it to updateState,
 * which notifies listeners only if the state differs.
 */
package constraint.tracker;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker networkStateTracker) {
        this.tracker = networkStateTracker;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(capabilities, "capabilities");
        Logger logger = Logger.get();
        capabilities.toString();
        logger.getClass();
        String tag = NetworkStateUtils.TAG;
        NetworkStateTracker networkStateTracker = this.tracker;
        // The state comes from the active network as a whole, not from the network or capabilities
        // passed in, so a change on a non-default network may leave the state unchanged.
        networkStateTracker.updateState(NetworkStateUtils.getActiveNetworkState(networkStateTracker.connectivityManager));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Logger logger = Logger.get();
        logger.getClass();
        String tag = NetworkStateUtils.TAG;
        NetworkStateTracker networkStateTracker = this.tracker;
        // After a loss another network may already be active. If none is, the new state reports
        // not connected.
        networkStateTracker.updateState(NetworkStateUtils.getActiveNetworkState(networkStateTracker.connectivityManager));
    }
}
