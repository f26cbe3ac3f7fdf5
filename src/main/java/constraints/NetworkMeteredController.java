package constraints;

import android.os.Build;

import l0.r_2;

import app.imagelist.p_2;

public final class NetworkMeteredController extends ConstraintController {
    public final int limit;

    static {
        r_2.e("NetworkMeteredCtrlr");
    }

    public NetworkMeteredController(s0.f tracker) {
        super(tracker);
        this.limit = 7;
    }

    @Override
    public final int getLimit() {
        return this.limit;
    }

    @Override
    public final boolean hasConstraint(p_2 workSpec) {
        // Applies only to work specs whose network type is 5.
        return workSpec.j.a == 5;
    }

    @Override
    public final boolean isConstrained(Object value) {
        q0.d_2 state = (q0.d_2) value;
        boolean connected = state.a;
        // Below API 26 a connection alone passes, after r_2.c() is called. From API 26 c must also
        // be set, and a disconnected network always blocks.
        if (Build.VERSION.SDK_INT < 26) {
            r_2.c();
            if (connected) {
                return false;
            }
        } else if (connected && state.c) {
            return false;
        }
        return true;
    }
}
