package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Continuation frame for FlowKt.emitAll; invokeSuspend stores the result, sets label's top bit and re-enters with
 * this frame.
 */
public final class FlowContinuation extends ContinuationImpl {
    public ValueCollector collector;
    public boolean started;
    public ReceiveChannel channel;
    public Object value;
    public int label;
    public ChannelIterator iterator;

    public FlowContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= 0x80000000;
        return FlowKt.emitAll(this.collector, this.channel, this);
    }
}
