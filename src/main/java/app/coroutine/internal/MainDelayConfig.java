package app.coroutine.internal;

import app.coroutine.android.MainDispatcher;
import app.coroutine.scheduler.Pool;
import app.coroutine.system.MainDispatcherLoader;
import app.coroutine.system.SystemProps;

public abstract class MainDelayConfig {

    public static final int MAIN_DELAY;

    // Only reads the classes involved in choosing the delay executor so that they get initialised.
    static {
        // Always 0. The rest of the block only touches classes and assigns nothing.
        MAIN_DELAY = 0;
        int props = SystemProps.VALUE;
        String mainDelay = null;
        try {
            mainDelay = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // property not readable, treated as unset
        }
        // Any value other than "true", ignoring case, takes the first branch. So does an unset or
        // unreadable property.
        if (mainDelay != null ? !Boolean.parseBoolean(mainDelay) : true) {
            DelayExecutor executor = DelayExecutor.INSTANCE;
        } else {
            Pool pool = DispatcherDefaults.DEFAULT_POOL;
            MainDispatcher main = MainDispatcherLoader.dispatcher;
            MainDispatcher alternate = main.alternate;
            // A main dispatcher without DelaySupport leads to DelayExecutor being touched as well.
            if (!(main instanceof DelaySupport)) {
                DelayExecutor executor = DelayExecutor.INSTANCE;
            }
        }
    }
}
