package app.coroutine.internal;

import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public abstract class DispatcherDefaults {
    public static final DefaultIoScheduler IO_SCHEDULER;
    public static final DefaultScheduler DEFAULT_SCHEDULER;

    static {
        // Order is kept: the default scheduler first, then DirectDispatcher, then the IO scheduler.
        DEFAULT_SCHEDULER = DefaultScheduler.INSTANCE;
        // reading the field initialises DirectDispatcher before the IO scheduler
        int direct = DirectDispatcher.VALUE;
        IO_SCHEDULER = DefaultIoScheduler.INSTANCE;
    }
}
