package app.flow;

import V1.q_2;

/**
 * Continuation frame for owner.collectInto, keeping observer, resumed result and label across
 * suspensions.
 */
public final class CollectContinuation extends F1.c {
    public final ChannelSource owner;
    public q_2 observer;
    public Object result;
    public int label;

    public CollectContinuation(ChannelSource owner, D1.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // The top bit of label is set before re-entering collectInto with this same frame.
        this.label |= 0x80000000;
        return owner.collectInto(null, this);
    }
}
