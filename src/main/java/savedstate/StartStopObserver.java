package savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

// Sets the registry flag on ON_START and clears it on ON_STOP; other events are ignored.
public final class StartStopObserver implements LifecycleEventObserver {
    public final SavedStateRegistry owner;

    public StartStopObserver(SavedStateRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner sItemPicker, Lifecycle.Event event) {
        SavedStateRegistry maybetext = this.owner;
        boolean haveLifecycleObserver;
        if (event == Lifecycle.Event.ON_START) {
            haveLifecycleObserver = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            haveLifecycleObserver = false;
        } else {
            return;
        }
        // The flag stays true from ON_START until ON_STOP. Before the first ON_START it keeps its
        // initial value.
        maybetext.setAllowingSavingState$savedstate_release(haveLifecycleObserver);
    }

}
