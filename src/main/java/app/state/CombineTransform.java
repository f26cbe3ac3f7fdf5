package app.state;

import androidx.work.impl.constraints.ConstraintsState;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Combine's transform: emits the first state that is not ConstraintsMet, else ConstraintsMet.
 * The emit is its last call, so its result (the suspend marker or Unit) is returned as is.
 */
public final class CombineTransform extends Lambda implements Function3 {

    public CombineTransform(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object collector, Object states, Object continuation) {
        ConstraintsState result = ConstraintsState.ConstraintsMet.INSTANCE;
        for (Object state : (Object[]) states) {
            if (state != ConstraintsState.ConstraintsMet.INSTANCE) {
                result = (ConstraintsState) state;
                break;
            }
        }
        return ((FlowCollector) collector).emit(result, (Continuation) continuation);
    }
}
