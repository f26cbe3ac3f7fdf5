package app.flow;

import L1.l_2;

/**
 * Shared one-argument function that returns its argument unchanged.
 */
public final class IdentityFunction extends M1.i_2 implements l_2 {
    public static final IdentityFunction INSTANCE = new IdentityFunction(1);

    public IdentityFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object g(Object value) {
        return value;
    }
}
