package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Narrows a context element to Dispatcher. Any other element yields null, which
 * Dispatcher.get reports as absent.
 */
public final class DispatcherKeyCast extends Lambda implements Function1 {

    public static final DispatcherKeyCast INSTANCE = new DispatcherKeyCast(1);

    public DispatcherKeyCast(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        CoroutineContext.Element element = (CoroutineContext.Element) obj;
        if (element instanceof Dispatcher) {
            return element;
        }
        return null;
    }
}
