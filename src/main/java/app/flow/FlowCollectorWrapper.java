/*
 * Wraps an upstream flow so that each collect call builds its own DistinctCollector around the
 * downstream collector and collects upstream into it. That collector gets this wrapper, with its
 * key selector and equivalence test, and a holder preset to a marker.
 */
package app.flow;

import app.state.CombinedFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.NullSurrogateKt;

public final class FlowCollectorWrapper implements Flow {

    public final Flow upstream;

    public final Function1 keySelector;

    public final Function2 areEquivalent;

    /**
     * Values pass through IdentityFunction as the keySelector and are compared with
     * EqualityFunction.
     */
    public FlowCollectorWrapper(CombinedFlow source) {
        this.upstream = source;
        this.keySelector = IdentityFunction.INSTANCE;
        this.areEquivalent = EqualityFunction.INSTANCE;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        // A new holder per call keeps separate collections from sharing state.
        Ref.ObjectRef ref = new Ref.ObjectRef();
        // NullSurrogateKt.NULL is a library marker object, not Java null, so "nothing seen yet"
        // stays distinct from an emitted null.
        ref.element = NullSurrogateKt.NULL;
        DistinctCollector wrapper = new DistinctCollector(this, ref, collector);
        Object result = this.upstream.collect(wrapper, completion);
        // The suspension marker is passed on unchanged; any other upstream result is replaced by
        // Unit.INSTANCE.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }
}
