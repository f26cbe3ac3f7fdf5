/*
 * A Flow that, when collected, combines the stored flows through the coroutines library's
 * combineInternal, using an ArrayFactory over the same flows and a CombineTransform built with 3.
 * collect returns the coroutine-suspended marker when combining suspends, and Unit otherwise.
 */
package app.state;

import app.util.ArrayFactory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

public final class CombinedFlow implements Flow {
    /**
     * Kept as given; each collect passes this same array to combineInternal.
     */
    public final Flow[] flows;

    public CombinedFlow(Flow[] flowArr) {
        this.flows = flowArr;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        ArrayFactory arrayFactory = new ArrayFactory(this.flows);
        CombineTransform transform = new CombineTransform(3);
        Object result = CombineKt.combineInternal(flowCollector, this.flows, arrayFactory, transform, continuation);
        // The suspended marker passes through unchanged so the caller suspends; any other result
        // is replaced by Unit.INSTANCE.
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Unit unit = Unit.INSTANCE;
        if (result != suspended) {
            result = unit;
        }
        return result == suspended ? result : unit;
    }
}
