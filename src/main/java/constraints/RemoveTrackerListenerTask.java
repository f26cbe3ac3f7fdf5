package constraints;

import constraint.tracker.ConstraintTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemoveTrackerListenerTask extends Lambda implements Function0 {

    public final ConstraintController controller;

    public final TrackerCallbackBridge listener;

    public RemoveTrackerListenerTask(ConstraintController controller, TrackerCallbackBridge listener) {
        super(0);
        this.controller = controller;
        this.listener = listener;
    }

    // Unregisters the listener and stops tracking once no listener is left.
    @Override
    public final Object invoke() {
        ConstraintTracker tracker = this.controller.tracker;
        TrackerCallbackBridge listener = this.listener;
        // Holding stateLock keeps the remove and the empty check together against other code locking it.
        synchronized (tracker.stateLock) {
            // tracker.stopTracking() runs only when this call removed the listener and left none. Removing an
            // absent listener changes nothing.
            if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                tracker.stopTracking();
            }
        }
        return Unit.INSTANCE;
    }
}
