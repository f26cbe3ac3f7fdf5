package uistate;

import java.util.ArrayList;

import app.ui.UiStateListener;

import binding.ColumnBinder;

/**
 * The viewer activity's UI elements (action bar counter, system UI) and the show-UI flag they
 * share. The binder hands the hub to the elements that react to the system bars.
 */
public final class ListState {
    public final ArrayList<UiStateListener> listeners = new ArrayList<>();
    public boolean savedShowUi;
    public final ColumnBinder binder = new ColumnBinder(0, this);

    public ListState(int kind) {
    }
}
