package savedstate;

import androidx.lifecycle.m_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

// Sets the registry flag on ON_START and clears it on ON_STOP; other events are ignored.
public final class StartStopObserver implements q_2 {
    public final SavedStateRegistry owner;

    public StartStopObserver(SavedStateRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void b(s_2 sItemPicker, m_2 event) {
        SavedStateRegistry maybetext = this.owner;
        boolean haveLifecycleObserver;
        if (event == m_2.ON_START) {
            haveLifecycleObserver = true;
        } else if (event == m_2.ON_STOP) {
            haveLifecycleObserver = false;
        } else {
            return;
        }
        // The flag stays true from ON_START until ON_STOP. Before the first ON_START it keeps its
        // initial value.
        maybetext.c_2 = haveLifecycleObserver;
    }

}
