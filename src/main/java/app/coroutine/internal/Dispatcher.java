package app.coroutine.internal;

import app.coroutine.context.AbstractContextElement;
import app.coroutine.context.ContextElement;
import app.coroutine.context.ContextKey;
import app.coroutine.context.EmptyContext;
import app.coroutine.context.ExecutionContext;
import app.coroutine.context.Interceptor;
import app.coroutine.context.InterceptorKey;
import app.lang.Checks;

public abstract class Dispatcher extends AbstractContextElement implements Interceptor {
    /**
     * The dispatcher is stored under the interceptor key. KEY matches that key through topKey and
     * narrows the element with DispatcherKeyCast.
     */
    public static final ElementKey KEY = new ElementKey(InterceptorKey.INSTANCE, DispatcherKeyCast.INSTANCE);

    public Dispatcher() {
        super(InterceptorKey.INSTANCE);
    }

    public abstract void dispatch(ExecutionContext context, Runnable runnable);

    @Override
    public final ExecutionContext removeKey(ContextKey key) {
        Checks.checkNotNull(key, "key");
        if (key instanceof ElementKey) {
            ElementKey elementKey = (ElementKey) key;
            key = this.key;
            Checks.checkNotNull(key, "key");
            if ((key == elementKey || elementKey.topKey == key) && elementKey.transformElement(this) != null) {
                return EmptyContext.INSTANCE;
            }
        } else if (InterceptorKey.INSTANCE == key) {
            return EmptyContext.INSTANCE;
        }
        return this;
    }

    public void dispatchSafely(ExecutionContext context, Runnable runnable) {
        dispatch(context, runnable);
    }

    @Override
    public final ContextElement getElement(ContextKey key) {
        Checks.checkNotNull(key, "key");
        if (key instanceof ElementKey) {
            ElementKey elementKey = (ElementKey) key;
            key = this.key;
            Checks.checkNotNull(key, "key");
            if (key == elementKey || elementKey.topKey == key) {
                ContextElement transformElement = elementKey.transformElement(this);
                // A null from the transform fails the instanceof test, so a rejected element is
                // reported as absent.
                if (transformElement instanceof ContextElement) {
                    return transformElement;
                }
                return null;
            }
            return null;
        } else if (InterceptorKey.INSTANCE == key) {
            return this;
        } else {
            return null;
        }
    }

    public boolean isDispatchNeeded() {
        // Only a DirectDispatcher reports that no dispatch is needed, unless a subclass overrides
        // this.
        return !(this instanceof DirectDispatcher);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this);
    }
}
