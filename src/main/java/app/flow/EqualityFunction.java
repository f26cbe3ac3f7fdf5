package app.flow;

import L1.p_2;

/**
 * Shared two-argument function whose result is M1.h_2.a(a, b).
 */
public final class EqualityFunction extends M1.i_2 implements p_2 {
    public static final EqualityFunction INSTANCE = new EqualityFunction(2);

    public EqualityFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object e(Object a, Object b) {
        return M1.h_2.a(a, b);
    }
}
