package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation frame for collector.emit; invokeSuspend stores the value, sets label's top bit and re-enters
 * emit.
 */
public final class ChannelContinuation extends ContinuationImpl {
    public final DistinctCollector collector;
    public Object value;
    public int label;

    public ChannelContinuation(DistinctCollector collector, Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= 0x80000000;
        return collector.emit(null, this);
    }
}
