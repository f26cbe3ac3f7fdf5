package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.NullSurrogateKt;

/**
 * The collector that FlowCollectorWrapper puts on its upstream: a value goes on to the downstream
 * collector unless its key is equivalent to the key of the value passed before it.
 */
public final class DistinctCollector implements FlowCollector {
    public final FlowCollectorWrapper owner;
    public final Ref.ObjectRef previousKey;
    public final FlowCollector collector;

    public DistinctCollector(FlowCollectorWrapper owner, Ref.ObjectRef previousKey, FlowCollector collector) {
        this.owner = owner;
        this.previousKey = previousKey;
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        Object key = this.owner.keySelector.invoke(value);
        Object previous = this.previousKey.element;
        if (previous == NullSurrogateKt.NULL || !((Boolean) this.owner.areEquivalent.invoke(previous, key))) {
            this.previousKey.element = key;
            // The downstream emit is the last call, so its result (the suspend marker or Unit)
            // is returned as is.
            return this.collector.emit(value, completion);
        }
        return Unit.INSTANCE;
    }
}
