/*
 * A two-argument fold step for coroutine contexts whose behaviour is chosen by kind, with one
 * shared instance for each kind.
 */
package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ContextFold extends Lambda implements Function2 {

    public static final ContextFold FOLD_ALL = new ContextFold(2, 0);

    public static final ContextFold FOLD_CHECK = new ContextFold(2, 1);
    public final int kind;

    public ContextFold(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // Kind 0, used by FOLD_ALL, and any unknown kind add the element to the
                // accumulated context.
                return ((CoroutineContext) left).plus((CoroutineContext.Element) right);
            case 1:
                // Kind 1, used by FOLD_CHECK, returns the boolean accumulator unchanged, but both
                // casts still throw ClassCastException on arguments of other types.
                Boolean bool = (Boolean) left;
                bool.booleanValue();
                CoroutineContext.Element element = (CoroutineContext.Element) right;
                return bool;
            default:
                return ((CoroutineContext) left).plus((CoroutineContext.Element) right);
        }
    }
}
