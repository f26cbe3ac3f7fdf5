/*
 * Holds the state that owner.collectInto needs to resume after a suspension. invokeSuspend records
 * the value it is resumed with, sets the top bit of label and calls collectInto again, passing
 * this same frame.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Continuation frame for owner.collectInto, keeping scope, resumed result and label across
 * suspensions.
 */
public final class CollectContinuation extends ContinuationImpl {
    public final ChannelSource owner;
    public ProducerScope scope;
    public Object result;
    public int label;

    public CollectContinuation(ChannelSource owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.collectInto(null, this);
    }
}
