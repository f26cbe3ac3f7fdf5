package app.flow;

import app.imagelist.m_2;

/**
 * Continuation frame for collector.emit; h stores the value, sets label's top bit and re-enters
 * emit.
 */
public final class ChannelContinuation extends F1.c {
    public final m_2 collector;
    public Object value;
    public int label;

    public ChannelContinuation(m_2 collector, D1.d_2 completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object h(Object value) {
        this.value = value;
        this.label |= 0x80000000;
        return collector.emit(null, this);
    }
}
