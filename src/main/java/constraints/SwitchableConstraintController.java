package constraints;

import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import constraint.tracker.BatteryNotLowTracker;
import constraint.tracker.ConstraintTracker;

public final class SwitchableConstraintController extends ConstraintController {

    public final int reason;

    public final int mode;

    /**
     * This constructor always gives mode 1 a reason of 5; the other constructor gives mode 1 a
     * reason of 6.
     */
    public SwitchableConstraintController(BatteryNotLowTracker tracker) {
        super(tracker);
        this.mode = 1;
        this.reason = WorkInfo.STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW;
    }

    public SwitchableConstraintController(ConstraintTracker tracker, int constraintMode) {
        super(tracker);
        this.mode = constraintMode;
        // Modes 2 and 3 get 7, mode 4 gets 9, and every other mode, including 0 and 1, gets 6.
        switch (constraintMode) {
            case 2:
                this.reason = WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY;
                return;
            case 3:
                this.reason = WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY;
                return;
            case 4:
                this.reason = WorkInfo.STOP_REASON_CONSTRAINT_STORAGE_NOT_LOW;
                return;
            default:
                this.reason = WorkInfo.STOP_REASON_CONSTRAINT_CHARGING;
                return;
        }
    }

    @Override
    public final int getReason() {
        // Every branch returns the same field, so the reason depends only on which constructor ran.
        switch (this.mode) {
            case 0:
                return this.reason;
            case 1:
                return this.reason;
            case 2:
                return this.reason;
            case 3:
                return this.reason;
            default:
                return this.reason;
        }
    }

    @Override
    public final boolean hasConstraint(WorkSpec workSpec) {
        switch (this.mode) {
            case 0:
                return workSpec.constraints.requiresCharging();
            case 1:
                return workSpec.constraints.requiresBatteryNotLow();
            case 2:
                return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
            case 3: {
                NetworkType networkType = workSpec.constraints.getRequiredNetworkType();
                // TEMPORARILY_UNMETERED matches only from API 30; older devices match UNMETERED alone.
                return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED);
            }
            default:
                return workSpec.constraints.requiresStorageNotLow();
        }
    }

    @Override
    public final boolean isConstrained(Object value) {
        // Modes 0 and 1 and the default expect a Boolean, modes 2 and 3 a NetworkState. Another type
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                return !((Boolean) value);
            case 1:
                return !((Boolean) value);
            case 2: {
                NetworkState state = (NetworkState) value;
                boolean connected = state.isConnected();
                // From API 26 both isConnected and isValidated must be true to pass; below that isConnected alone decides.
                return Build.VERSION.SDK_INT >= 26 ? !connected || !state.isValidated() : !connected;
            }
            case 3: {
                NetworkState state = (NetworkState) value;
                return !state.isConnected() || state.isMetered();
            }
            default:
                return !((Boolean) value);
        }
    }
}
