package app.observer;

import androidx.lifecycle.Observer;

import app.prilatra.GalteZoFragment;

/**
 * Kind 4: watches the primary page's session hash; a page whose own hash it is not stops speaking
 * to the activity (title, counter, menu) until it is resumed again.
 */
public final class LiveDataObserver implements Observer {
    public final int kind;
    public final GalteZoFragment fragment;

    public LiveDataObserver(int kind, GalteZoFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        if (value != null && ((Integer) value).intValue() != fragment.sessionHash) {
            fragment.activityReady = false;
        }
    }
}
