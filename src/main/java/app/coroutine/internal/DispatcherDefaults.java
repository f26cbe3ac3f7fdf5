package app.coroutine.internal;

import app.coroutine.scheduler.Pool;
import app.coroutine.scheduler.PoolDispatcher;

public abstract class DispatcherDefaults {
    public static final PoolDispatcher DEFAULT_DISPATCHER;
    public static final Pool DEFAULT_POOL;

    static {
        // Order is kept: the pool first, then DirectDispatcher, then the default dispatcher.
        DEFAULT_POOL = Pool.INSTANCE;
        // reading the field initialises DirectDispatcher before the default dispatcher
        int direct = DirectDispatcher.VALUE;
        DEFAULT_DISPATCHER = PoolDispatcher.INSTANCE;
    }
}
