/*
 * A single shared two-argument function that reports whether its arguments are equal;
 * FlowCollectorWrapper installs INSTANCE as its equivalence test.
 */
package app.flow;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shared two-argument function whose result is Intrinsics.areEqual(a, b).
 */
public final class EqualityFunction extends Lambda implements Function2 {
    public static final EqualityFunction INSTANCE = new EqualityFunction(2);

    public EqualityFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }
}
