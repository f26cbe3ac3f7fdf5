package constraints;

import V1.p_2;
import V1.q_2;

public final class TrackerCallbackBridge {

    public final ConstraintController controller;

    public final q_2 callback;

    public TrackerCallbackBridge(ConstraintController controller, q_2 callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public final void onValueChanged(Object value) {
        ConstraintController constraintController = this.controller;
        // A blocking value reports q0.b_2 carrying the controller's limit; otherwise the shared
        // q0.a_2.a.
        q0.c workSpecState = constraintController.isConstrained(value)
                ? new q0.b_2(constraintController.getLimit())
                : q0.a_2.a;
        // callback must be a V1.p_2, or this cast throws.
        p_2 channel = (p_2) this.callback;
        channel.p(workSpecState);
    }
}
