package constraints;

import android.os.Build;

import app.imagelist.p_2;

public final class SwitchableConstraintController extends ConstraintController {

    public final int limit;

    public final int mode;

    /**
     * This constructor always gives mode 1 a limit of 5; the other constructor gives mode 1 a
     * limit of 6.
     */
    public SwitchableConstraintController(s0.a_2 tracker) {
        super(tracker);
        this.mode = 1;
        this.limit = 5;
    }

    public SwitchableConstraintController(s0.f tracker, int constraintMode) {
        super(tracker);
        this.mode = constraintMode;
        // Modes 2 and 3 get 7, mode 4 gets 9, and every other mode, including 0 and 1, gets 6.
        switch (constraintMode) {
            case 2:
                this.limit = 7;
                return;
            case 3:
                this.limit = 7;
                return;
            case 4:
                this.limit = 9;
                return;
            default:
                this.limit = 6;
                return;
        }
    }

    @Override
    public final int getLimit() {
        // Every branch returns the same field, so the limit depends only on which constructor ran.
        switch (this.mode) {
            case 0:
                return this.limit;
            case 1:
                return this.limit;
            case 2:
                return this.limit;
            case 3:
                return this.limit;
            default:
                return this.limit;
        }
    }

    @Override
    public final boolean hasConstraint(p_2 workSpec) {
        switch (this.mode) {
            case 0:
                return workSpec.j.b;
            case 1:
                return workSpec.j.d;
            case 2:
                return workSpec.j.a == 2;
            case 3: {
                int networkType = workSpec.j.a;
                // Type 6 matches only from API 30; older devices match type 3 alone.
                return networkType == 3 || (Build.VERSION.SDK_INT >= 30 && networkType == 6);
            }
            default:
                return workSpec.j.e;
        }
    }

    @Override
    public final boolean isConstrained(Object value) {
        // Modes 0 and 1 and the default expect a Boolean, modes 2 and 3 a q0.d_2. Another type
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                return !((Boolean) value);
            case 1:
                return !((Boolean) value);
            case 2: {
                q0.d_2 state = (q0.d_2) value;
                boolean connected = state.a;
                // From API 26 both a and b must be true to pass; below that a alone decides.
                return Build.VERSION.SDK_INT >= 26 ? !connected || !state.b : !connected;
            }
            case 3: {
                q0.d_2 state = (q0.d_2) value;
                return !state.a || state.c;
            }
            default:
                return !((Boolean) value);
        }
    }
}
