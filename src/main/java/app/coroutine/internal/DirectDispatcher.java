package app.coroutine.internal;

/**
 * The dispatcher that needs no dispatch: it runs work in the caller's frame. Dispatcher tests for
 * it, and DispatcherDefaults reads VALUE so that it is initialised before the IO scheduler.
 */
public abstract class DirectDispatcher extends Dispatcher {
    public static int VALUE;
}
