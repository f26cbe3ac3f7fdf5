/*
 * Ties a SavedStateRegistry's permission to save state to the lifecycle, so saving is allowed from
 * a start until the next stop.
 */
package savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

// Sets the registry flag on ON_START and clears it on ON_STOP; other events are ignored.
public final class StartStopObserver implements LifecycleEventObserver {
    /**
     * The registry whose flag is toggled; set once at construction.
     */
    public final SavedStateRegistry registry;

    public StartStopObserver(SavedStateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry registry = this.registry;
        boolean allowingSavingState;
        // Each ON_START sets true and each ON_STOP sets false, so a repeated event just writes the
        // same value again.
        if (event == Lifecycle.Event.ON_START) {
            allowingSavingState = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            allowingSavingState = false;
        } else {
            return;
        }
        registry.setAllowingSavingState$savedstate_release(allowingSavingState);
    }

}
