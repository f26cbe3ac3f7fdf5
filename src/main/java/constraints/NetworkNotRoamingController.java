package constraints;

import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import constraint.tracker.ConstraintTracker;

public final class NetworkNotRoamingController extends ConstraintController {
    public final int reason;

    static {
        Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
    }

    public NetworkNotRoamingController(ConstraintTracker tracker) {
        super(tracker);
        this.reason = WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY;
    }

    @Override
    public final int getReason() {
        return this.reason;
    }

    @Override
    public final boolean hasConstraint(WorkSpec workSpec) {
        // Applies only to work specs whose network type is NOT_ROAMING.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public final boolean isConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        boolean connected = state.isConnected();
        // Below API 24 a connection alone passes, after Logger.get() is called. From API 24 isNotRoaming must also
        // be set, and a disconnected network always blocks.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get();
            if (connected) {
                return false;
            }
        } else if (connected && state.isNotRoaming()) {
            return false;
        }
        return true;
    }
}
