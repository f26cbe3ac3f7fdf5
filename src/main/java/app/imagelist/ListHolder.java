package app.imagelist;

import java.util.ArrayList;

import app.gif.SettingsListener;
import app.prilatra.GalteZoParams;

/**
 * The head of the adapter argument chain (app.cursor.BaseArgs and the rest): the fragment that
 * gets counts, the id and type column names, and an optional first cursor. Only the members that
 * app/cursor, dirlist and app/picklist read. Kind 7 (GifSession) is the page session's listener
 * hub: frame, state, draw and touch listeners, and the last params given to the state listeners.
 */
public class ListHolder {
    public final Object fragment;
    public final Object idColumn;
    public final Object typeColumn;
    public Object cursor;
    public final Object frameListeners = new ArrayList();
    public final Object stateListeners = new ArrayList();
    public final Object drawListeners = new ArrayList();
    public final Object touchListeners = new ArrayList();
    public GalteZoParams params;

    public ListHolder(Object fragment, String idColumn, String typeColumn) {
        this.fragment = fragment;
        this.idColumn = idColumn;
        this.typeColumn = typeColumn;
    }

    public ListHolder(ListHolder other) {
        this.fragment = other.fragment;
        this.idColumn = other.idColumn;
        this.typeColumn = other.typeColumn;
        this.cursor = other.cursor;
    }

    public ListHolder(int kind) {
        this(null, null, null);
    }

    public ListHolder(app.host.AppHost host) {
        this(null, null, null);
    }

    /** Settings or play state changed: every state listener hears it. */
    public void notifyParams(GalteZoParams params) {
        this.params = params;
        for (Object l : (ArrayList) stateListeners) {
            ((SettingsListener) l).onSettingsChanged(params);
        }
    }

    public void setPlaying(boolean playing) {
        if (params != null) {
            notifyParams(params);
        }
    }

    public void setActive(boolean forward) {
        if (params != null) {
            notifyParams(params);
        }
    }
}
