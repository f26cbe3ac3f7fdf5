package app.flow;

import V1.a_2;
import V1.s_2;

/**
 * Continuation frame for a.a_2.t; h stores the result, sets label's top bit and re-enters with
 * this frame.
 */
public final class FlowContinuation extends F1.c {
    public ValueCollector collector;
    public boolean started;
    public s_2 state;
    public Object value;
    public int label;
    public a_2 job;

    public FlowContinuation(D1.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object h(Object result) {
        this.value = result;
        this.label |= 0x80000000;
        return a.a_2.t(null, null, false, this);
    }
}
