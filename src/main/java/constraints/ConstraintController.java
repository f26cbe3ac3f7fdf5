/*
 * Base for constraint checks sharing one tracker: subclasses decide whether a work spec has the
 * constraint, whether a tracked value blocks it, and the stop reason.
 */
package constraints;

import androidx.work.impl.model.WorkSpec;

import constraint.tracker.ConstraintTracker;

public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    public ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(Object value);

    public abstract int getReason();
}
