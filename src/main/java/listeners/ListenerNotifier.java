package listeners;

import androidx.work.impl.constraints.ConstraintListener;

import constraint.tracker.ConstraintTracker;

import java.util.List;

/**
 * Hands a tracker's current state to each listener of a snapshot, on the executor that
 * ConstraintTracker.updateState posts it to.
 */
public final class ListenerNotifier implements Runnable {
    public final List listeners;
    public final ConstraintTracker tracker;

    public ListenerNotifier(List listeners, ConstraintTracker tracker) {
        this.listeners = listeners;
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        for (Object listener : this.listeners) {
            ((ConstraintListener) listener).onConstraintChanged(this.tracker.currentState);
        }
    }
}
