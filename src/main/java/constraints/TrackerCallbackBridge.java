/*
 * Turns each value a constraint tracker reports into a ConstraintsState and offers it to a
 * coroutine producer channel, using the controller's isConstrained and getReason for the decision.
 */
package constraints;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.ConstraintsState;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

public final class TrackerCallbackBridge implements ConstraintListener {

    public final ConstraintController controller;

    public final ProducerScope callback;

    public TrackerCallbackBridge(ConstraintController controller, ProducerScope callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public final void onConstraintChanged(Object value) {
        ConstraintController constraintController = this.controller;
        // A blocking value reports ConstraintsNotMet carrying the controller's reason; otherwise the shared
        // ConstraintsMet.INSTANCE.
        ConstraintsState workSpecState = constraintController.isConstrained(value)
                ? new ConstraintsState.ConstraintsNotMet(constraintController.getReason())
                : ConstraintsState.ConstraintsMet.INSTANCE;
        // ProducerScope is itself a SendChannel, so this cast cannot fail for a non-null callback.
        SendChannel channel = (SendChannel) this.callback;
        // offer does not suspend, and its boolean result is ignored here.
        channel.offer(workSpecState);
    }
}
