package constraints;

import M1.i_2;

public final class RemoveTrackerListenerTask extends i_2 implements L1.a_2 {

    public final ConstraintController controller;

    public final TrackerCallbackBridge listener;

    public RemoveTrackerListenerTask(ConstraintController controller, TrackerCallbackBridge listener) {
        super(0);
        this.controller = controller;
        this.listener = listener;
    }

    // Unregisters the listener and stops tracking once no listener is left.
    @Override
    public final Object a() {
        s0.f tracker = this.controller.tracker;
        TrackerCallbackBridge listener = this.listener;
        // Holding c_2 keeps the remove and the empty check together against other code locking it.
        synchronized (tracker.c_2) {
            // tracker.d() runs only when this call removed the listener and left none. Removing an
            // absent listener changes nothing.
            if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                tracker.d();
            }
        }
        return A1.h_2.a;
    }
}
