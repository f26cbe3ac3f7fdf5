/*
 * A key type with no members, whose two instances are distinct objects told apart only by
 * identity.
 */
package app.coroutine.internal;

import kotlin.coroutines.CoroutineContext;

public final class EmptyKey implements CoroutineContext.Key {

    public static final EmptyKey INSTANCE = new EmptyKey();

    public static final EmptyKey SECOND_INSTANCE = new EmptyKey();
}
