package app.flow;

import L1.l_2;
import L1.p_2;

import M1.k_2;

import app.imagelist.m_2;

import app.state.CombinedFlow;

public final class FlowCollectorWrapper implements ValueSource {

    public final ValueSource upstream;

    public final l_2 transform;

    public final p_2 sink;

    /**
     * Values pass through IdentityFunction as the transform and are compared with
     * EqualityFunction.
     */
    public FlowCollectorWrapper(CombinedFlow source) {
        IdentityFunction keySelector = IdentityFunction.INSTANCE;
        EqualityFunction comparer = EqualityFunction.INSTANCE;
        this.upstream = source;
        this.transform = keySelector;
        this.sink = comparer;
    }

    @Override
    public Object collect(ValueCollector collector, D1.d_2 completion) {
        k_2 ref = new k_2();
        ref.d = X1.g_2.a;
        m_2 wrapper = new m_2(this, ref, collector);
        Object result = this.upstream.collect(wrapper, completion);
        // The suspension marker is passed on unchanged; any other upstream result is replaced by
        // A1.h_2.a.
        if (result == E1.a_2.COROUTINE_SUSPENDED) {
            return result;
        } else {
            return A1.h_2.a;
        }
    }
}
