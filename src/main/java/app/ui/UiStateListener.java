package app.ui;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.galtezo.AppSettings;

import binding.ColumnBinder;

/**
 * One screen element that takes settings, binds to a view and the action bar, and saves state.
 */
public interface UiStateListener {

    void setState(AppSettings settings);

    void reset();

    void bind(View view, ActionBar actionBar, AppSettings settings, ColumnBinder callback);

    void onEnter();

    void setVisibleState(boolean visible);

    void saveState(AppSettings settings);

    /** GalteZoActivity's name for saveState. */
    default void storeState(AppSettings settings) {
        saveState(settings);
    }

    void setShowUi(boolean showUi);
}
