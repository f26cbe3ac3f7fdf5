package constraints;

import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import constraint.tracker.ConstraintTracker;

public final class NetworkMeteredController extends ConstraintController {
    public final int reason;

    static {
        Logger.tagWithPrefix("NetworkMeteredCtrlr");
    }

    public NetworkMeteredController(ConstraintTracker tracker) {
        super(tracker);
        this.reason = WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY;
    }

    @Override
    public final int getReason() {
        return this.reason;
    }

    @Override
    public final boolean hasConstraint(WorkSpec workSpec) {
        // Applies only to work specs whose network type is METERED.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public final boolean isConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        boolean connected = state.isConnected();
        // Below API 26 a connection alone passes, after Logger.get() is called. From API 26 isMetered must also
        // be set, and a disconnected network always blocks.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get();
            if (connected) {
                return false;
            }
        } else if (connected && state.isMetered()) {
            return false;
        }
        return true;
    }
}
