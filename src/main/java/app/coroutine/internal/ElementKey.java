/*
 * A context key made from a base key and a transform that narrows a matching element or rejects it
 * by returning null.
 */
package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ElementKey implements CoroutineContext.Key {
    public final Function1 transform;
    public final CoroutineContext.Key topKey;

    public ElementKey(CoroutineContext.Key baseKey, Function1 transform) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.transform = transform;
        // Nested keys collapse to the innermost base key, so topKey is never an ElementKey. For
        // example, an ElementKey built on another ElementKey built on K gets topKey K.
        this.topKey = baseKey instanceof ElementKey ? ((ElementKey) baseKey).topKey : baseKey;
    }

    public final CoroutineContext.Element transformElement(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // The transform must return a CoroutineContext.Element or null, or the cast throws.
        return (CoroutineContext.Element) this.transform.invoke(element);
    }
}
