/*
 * Holds the viewer's player settings as one GalteZoParams. load reads them from SharedPreferences
 * with defaults, from copies a live set, and save writes each field back under the same key, with
 * rotation stored as a string.
 */
package common;

import android.content.SharedPreferences;

import app.prilatra.GalteZoParams;

/**
 * The viewer's player settings (loop, slow, zoom, rotation, counter display) as stored in
 * galtezo_setting_pref. GalteZoActivity loads it on start and saves it on stop; the pages replace
 * it when a toggle changes.
 */
public final class EventBus implements app.prilatra.PagerSource {
    public final GalteZoParams settings;
    /** Kind 18 (TouchInterceptFrame): the enclosing ViewPager2. */
    public Object target;

    public EventBus(GalteZoParams settings) {
        this.settings = settings;
    }

    /**
     * The kind is not stored and settings stays null; only target is set.
     */
    public EventBus(int kind, androidx.viewpager2.widget.ViewPager2 target) {
        this(null);
        this.target = target;
    }

    /**
     * Defaults apply to keys not yet stored: loop on, slow, zoom and both counter options off,
     * rotation 0.
     */
    public static EventBus load(SharedPreferences prefs) {
        GalteZoParams params = new GalteZoParams();
        params.playLoop = prefs.getBoolean("PlayLoop", true);
        params.playSlow = prefs.getBoolean("PlaySlow", false);
        params.showZoom = prefs.getBoolean("ShowZoom", false);
        // Rotation is kept as a string, so a value that does not parse as an integer falls back to
        // 0 instead of failing the load.
        try {
            params.showRotation = Integer.parseInt(prefs.getString("ShowRotation", "0"));
        } catch (NumberFormatException e) {
            params.showRotation = 0;
        }
        params.dispCounter = prefs.getBoolean("DispCounter", false);
        params.dispCtrIndicator = prefs.getBoolean("DispCtrIndicator", false);
        return new EventBus(params);
    }

    /** GalteZoActivity's name for load. */
    public static EventBus create(SharedPreferences prefs) {
        return load(prefs);
    }

    /**
     * Copies each field into a new GalteZoParams, so later changes to the caller's object do not
     * reach this instance.
     */
    public static EventBus from(GalteZoParams params) {
        GalteZoParams copy = new GalteZoParams();
        copy.playLoop = params.playLoop;
        copy.playSlow = params.playSlow;
        copy.showZoom = params.showZoom;
        copy.showRotation = params.showRotation;
        copy.dispCounter = params.dispCounter;
        copy.dispCtrIndicator = params.dispCtrIndicator;
        return new EventBus(copy);
    }

    /**
     * commit writes synchronously before returning. Rotation is written as a string to match how
     * load reads it.
     */
    public void save(SharedPreferences prefs) {
        prefs.edit()
                .putBoolean("PlayLoop", settings.playLoop)
                .putBoolean("PlaySlow", settings.playSlow)
                .putBoolean("ShowZoom", settings.showZoom)
                .putString("ShowRotation", String.valueOf(settings.showRotation))
                .putBoolean("DispCounter", settings.dispCounter)
                .putBoolean("DispCtrIndicator", settings.dispCtrIndicator)
                .commit();
    }

    /** GalteZoActivity's name for save. */
    public void flush(SharedPreferences prefs) {
        save(prefs);
    }
}
