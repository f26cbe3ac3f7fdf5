package constraints;

import app.imagelist.p_2;

/**
 * Decides which work specs a tracker affects and whether a tracked value blocks them.
 */
public abstract class ConstraintController {
    public final s0.f tracker;

    public ConstraintController(s0.f tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(p_2 workSpec);

    public abstract boolean isConstrained(Object value);

    public abstract int getLimit();
}
