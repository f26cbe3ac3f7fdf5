package app.coroutine.internal;

import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public abstract class DispatcherDefaults {
    public static final DefaultIoScheduler DEFAULT_DISPATCHER;
    public static final DefaultScheduler DEFAULT_POOL;

    static {
        // Order is kept: the pool first, then DirectDispatcher, then the default dispatcher.
        DEFAULT_POOL = DefaultScheduler.INSTANCE;
        // reading the field initialises DirectDispatcher before the default dispatcher
        int direct = DirectDispatcher.VALUE;
        DEFAULT_DISPATCHER = DefaultIoScheduler.INSTANCE;
    }
}
