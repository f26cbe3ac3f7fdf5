package app.coroutine.internal;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.internal.SystemPropsKt;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public abstract class MainDelayConfig {

    public static final int MAIN_DELAY;

    // Only reads the classes involved in choosing the delay executor so that they get initialised.
    static {
        // Always 0. The rest of the block only touches classes and assigns nothing.
        MAIN_DELAY = 0;
        int props = SystemPropsKt.getAVAILABLE_PROCESSORS();
        String mainDelay = null;
        try {
            mainDelay = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // property not readable, treated as unset
        }
        // Any value other than "true", ignoring case, takes the first branch. So does an unset or
        // unreadable property.
        if (mainDelay != null ? !Boolean.parseBoolean(mainDelay) : true) {
            DefaultExecutor executor = DefaultExecutor.INSTANCE;
        } else {
            DefaultScheduler pool = DispatcherDefaults.DEFAULT_SCHEDULER;
            MainCoroutineDispatcher main = MainDispatcherLoader.dispatcher;
            MainCoroutineDispatcher alternate = main.getImmediate();
            // A main dispatcher without Delay leads to DefaultExecutor being touched as well.
            if (!(main instanceof Delay)) {
                DefaultExecutor executor = DefaultExecutor.INSTANCE;
            }
        }
    }
}
