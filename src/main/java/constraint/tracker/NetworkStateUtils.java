/*
 * Holds the network tracker's log tag and turns the ConnectivityManager's view of the active
 * network into a NetworkState of four flags: connected, validated, metered and not roaming.
 */
package constraint.tracker;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.work.impl.constraints.NetworkState;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.Logger;

import androidx.work.impl.utils.NetworkApi21;
import androidx.work.impl.utils.NetworkApi23;

public abstract class NetworkStateUtils {
    public static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("NetworkStateTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkStateTracker\")");
        TAG = tagWithPrefix;
    }

    public static final NetworkState getActiveNetworkState(ConnectivityManager connectivityManager) {
        boolean validated;
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null info and so not connected.
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        // Validation is checked only on API 23 and above; older versions always report it as
        // false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Network activeNetwork = NetworkApi23.getActiveNetworkCompat(connectivityManager);
                NetworkCapabilities networkCapabilities = NetworkApi21.getNetworkCapabilitiesCompat(connectivityManager, activeNetwork);
                // A network with no capabilities object counts as not validated.
                if (networkCapabilities != null) {
                    validated = NetworkApi21.hasCapabilityCompat(networkCapabilities, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                } else {
                    validated = false;
                }
            } catch (SecurityException e) {
                Logger.get().error(TAG, "Unable to validate active network", e);
                validated = false;
            }
        } else {
            validated = false;
        }
        boolean isActiveNetworkMetered = connectivityManager.isActiveNetworkMetered();
        // With no active network this is false. For example, a connected, validated, unmetered,
        // non-roaming active network yields NetworkState(true, true, false, true).
        boolean notRoaming = activeNetworkInfo != null && !activeNetworkInfo.isRoaming();
        return new NetworkState(connected, validated, isActiveNetworkMetered, notRoaming);
    }
}
