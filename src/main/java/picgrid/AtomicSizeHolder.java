/*
 * Holds one volatile int that callers change through the shared static field updater, avoiding a
 * separate atomic object per instance.
 */
package picgrid;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Size counter updated atomically through SIZE_UPDATER.
public class AtomicSizeHolder {
    public static final AtomicIntegerFieldUpdater<AtomicSizeHolder> SIZE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(AtomicSizeHolder.class, "_size");
    private volatile int _size;

}
