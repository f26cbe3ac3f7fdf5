/*
 * Wraps the throwable a computation failed with, together with a handled flag kept as an int, 1 or
 * 0.
 */
package app.coroutine.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletedExceptionally {

    public final Throwable cause;
    private volatile int _handled;
    /**
     * The updater finds _handled by name when the class loads, so it can change the flag
     * atomically.
     */
    public static final AtomicIntegerFieldUpdater HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally.class, "_handled");

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
