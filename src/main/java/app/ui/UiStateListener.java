package app.ui;

import android.view.View;

import app.binding.ColumnBinder;
import app.galtezo.AppSettings;

import app.alert.M_2;

/**
 * One screen element that takes settings, binds to a view and dialog, and saves state.
 */
public interface UiStateListener {

    void setState(AppSettings app_settings);

    void reset();

    void bind(View view, M_2 dialog, AppSettings settings, ColumnBinder callback);

    void onEnter();

    void setVisibleState(boolean visible);

    void saveState(AppSettings settings);

    void setFullscreen(boolean fullscreen);
}
