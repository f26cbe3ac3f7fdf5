package app.coroutine.internal;

import app.coroutine.context.ContextElement;
import app.coroutine.context.ExecutionContext;
import app.function.BinaryFunction;
import app.lang.LambdaBase;

/**
 * Two shared fold functions selected by kind. Kind 0, and any unknown kind, adds the element to
 * the context. Kind 1 returns the left Boolean unchanged.
 */
public final class ContextFold extends LambdaBase implements BinaryFunction {

    public static final ContextFold FOLD_ALL = new ContextFold(2, 0);

    public static final ContextFold FOLD_CHECK = new ContextFold(2, 1);
    public final int kind;

    public ContextFold(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object left, Object right) {
        switch (this.kind) {
            case 0:
                return ((ExecutionContext) left).plus((ContextElement) right);
            case 1:
                Boolean bool = (Boolean) left;
                // Unboxing throws NullPointerException when left is null. The element is only
                // cast, never used.
                bool.booleanValue();
                ContextElement element = (ContextElement) right;
                return bool;
            default:
                return ((ExecutionContext) left).plus((ContextElement) right);
        }
    }
}
