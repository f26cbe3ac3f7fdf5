package app.coroutine.internal;

import app.coroutine.context.ContextElement;
import app.coroutine.context.ContextKey;
import app.function.UnaryFunction;
import app.lang.Checks;

public final class ElementKey implements ContextKey {
    public final UnaryFunction transform;
    public final ContextKey topKey;

    public ElementKey(ContextKey baseKey, UnaryFunction transform) {
        Checks.checkNotNull(baseKey, "baseKey");
        this.transform = transform;
        // Flattens nesting: a key built on another ElementKey shares its root topKey, so matching
        // always compares against the original base key.
        this.topKey = baseKey instanceof ElementKey ? ((ElementKey) baseKey).topKey : baseKey;
    }

    public final ContextElement transformElement(ContextElement element) {
        Checks.checkNotNull(element, "element");
        // The transform must return a ContextElement or null, or the cast throws.
        return (ContextElement) this.transform.apply(element);
    }
}
