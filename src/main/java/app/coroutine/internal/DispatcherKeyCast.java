package app.coroutine.internal;

import app.coroutine.context.ContextElement;
import app.function.UnaryFunction;
import app.lang.LambdaBase;

/**
 * Narrows a context element to Dispatcher. Any other element yields null, which
 * Dispatcher.getElement reports as absent.
 */
public final class DispatcherKeyCast extends LambdaBase implements UnaryFunction {

    public static final DispatcherKeyCast INSTANCE = new DispatcherKeyCast(1);

    public DispatcherKeyCast(int arity) {
        super(arity);
    }

    @Override
    public final Object apply(Object obj) {
        ContextElement element = (ContextElement) obj;
        if (element instanceof Dispatcher) {
            return (Dispatcher) element;
        }
        return null;
    }
}
