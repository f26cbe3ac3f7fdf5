package app.coroutine.internal;

import app.coroutine.context.ContextKey;

public final class EmptyKey implements ContextKey {

    public static final EmptyKey INSTANCE = new EmptyKey();

    /**
     * EmptyKey does not override equals, so the two instances are never equal and act as separate
     * keys.
     */
    public static final EmptyKey SECOND_INSTANCE = new EmptyKey();
}
