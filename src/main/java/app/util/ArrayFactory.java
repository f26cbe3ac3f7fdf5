package app.util;

import androidx.work.impl.constraints.ConstraintsState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Makes the empty array that combine fills with the latest state of each flow.
 */
public final class ArrayFactory extends Lambda implements Function0 {
    public final Object[] flows;

    public ArrayFactory(Object[] flows) {
        super(0);
        this.flows = flows;
    }

    @Override
    public final Object invoke() {
        return new ConstraintsState[this.flows.length];
    }
}
