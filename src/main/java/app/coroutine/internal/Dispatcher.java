/*
 * Base for context elements registered under ContinuationInterceptor.Key, whose subclasses supply
 * dispatch. get and minusKey answer both the plain interceptor key and ElementKey keys. An
 * ElementKey matches only when its transform accepts this element. KEY pairs the interceptor key
 * with DispatcherKeyCast, so a lookup by KEY returns this element only when it is a Dispatcher.
 */
package app.coroutine.internal;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.DebugStringsKt;

public abstract class Dispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    public static final ElementKey KEY = new ElementKey(ContinuationInterceptor.Key, DispatcherKeyCast.INSTANCE);

    public Dispatcher() {
        super(ContinuationInterceptor.Key);
    }

    public abstract void dispatch(CoroutineContext context, Runnable runnable);

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An ElementKey applies when this element's key is that ElementKey or its topKey, and then
        // only if the transform returns non-null for this element.
        if (key instanceof ElementKey) {
            ElementKey elementKey = (ElementKey) key;
            key = getKey();
            Intrinsics.checkNotNullParameter(key, "key");
            if ((key == elementKey || elementKey.topKey == key) && elementKey.transformElement(this) != null) {
                // This element is a whole context on its own, so removing it leaves the empty
                // context.
                return EmptyCoroutineContext.INSTANCE;
            }
        } else if (ContinuationInterceptor.Key == key) {
            return EmptyCoroutineContext.INSTANCE;
        }
        // A key that does not match leaves the context unchanged, and this element is returned.
        return this;
    }

    public void dispatchSafely(CoroutineContext context, Runnable runnable) {
        // Forwards straight to dispatch, and subclasses can override it.
        dispatch(context, runnable);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (key instanceof ElementKey) {
            ElementKey elementKey = (ElementKey) key;
            key = getKey();
            Intrinsics.checkNotNullParameter(key, "key");
            if (key == elementKey || elementKey.topKey == key) {
                CoroutineContext.Element transformElement = elementKey.transformElement(this);
                if (transformElement instanceof CoroutineContext.Element) {
                    return transformElement;
                }
                return null;
            }
            return null;
        } else if (ContinuationInterceptor.Key == key) {
            return this;
        } else {
            return null;
        }
    }

    public boolean isDispatchNeeded() {
        // Every subclass except DirectDispatcher reports that a dispatch is needed, unless it
        // overrides this.
        return !(this instanceof DirectDispatcher);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + DebugStringsKt.getHexAddress(this);
    }
}
