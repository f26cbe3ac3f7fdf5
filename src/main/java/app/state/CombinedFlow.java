package app.state;

import app.util.ArrayFactory;

public final class CombinedFlow implements W1.e_2 {
    public final W1.e_2[] flows;

    public CombinedFlow(W1.e_2[] flowArr) {
        this.flows = flowArr;
    }

    @Override
    public final Object a(W1.f flowCollector, D1.d_2 continuation) {
        ArrayFactory transform = new ArrayFactory(3, this.flows);
        CombineTransform function = new CombineTransform(3, null);
        X1.e_2 combine = new X1.e_2(this.flows, transform, function, flowCollector, null);
        X1.f scope = new X1.f(continuation, continuation.m());
        Object result = u0.f.H(scope, scope, combine);
        // The suspended marker passes through unchanged so the caller suspends; any other result
        // is replaced by A1.h_2.a.
        E1.a_2 suspended = E1.a_2.COROUTINE_SUSPENDED;
        A1.h_2 unit = A1.h_2.a;
        if (result != suspended) {
            result = unit;
        }
        return result == suspended ? result : unit;
    }
}
