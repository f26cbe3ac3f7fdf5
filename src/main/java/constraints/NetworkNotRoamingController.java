package constraints;

import android.os.Build;

import l0.r_2;

import app.imagelist.p_2;

public final class NetworkNotRoamingController extends ConstraintController {
    public final int limit;

    static {
        r_2.e("NetworkNotRoamingCtrlr");
    }

    public NetworkNotRoamingController(s0.f tracker) {
        super(tracker);
        this.limit = 7;
    }

    @Override
    public final int getLimit() {
        return this.limit;
    }

    @Override
    public final boolean hasConstraint(p_2 workSpec) {
        // Applies only to work specs whose network type is 4.
        return workSpec.j.a == 4;
    }

    @Override
    public final boolean isConstrained(Object value) {
        q0.d_2 state = (q0.d_2) value;
        boolean connected = state.a;
        // Below API 24 a connection alone passes, after r_2.c() is called. From API 24 d must also
        // be set, and a disconnected network always blocks.
        if (Build.VERSION.SDK_INT < 24) {
            r_2.c();
            if (connected) {
                return false;
            }
        } else if (connected && state.d) {
            return false;
        }
        return true;
    }
}
