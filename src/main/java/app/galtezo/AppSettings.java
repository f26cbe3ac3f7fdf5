/*
 * Holds display settings read from shared preferences and exposes the orientation through
 * DialogParams.
 */
package app.galtezo;

import android.content.SharedPreferences;

import app.imagelist.PrefUtils;

public final class AppSettings implements DialogParams {
    public String label;
    public int orientation;
    public boolean immersiveMode;
    public boolean statusBar;
    public boolean verticalViewPager;
    public boolean showUi;
    public boolean showTitle;

    /**
     * True when the key is absent or the stored boolean differs from value; using value as the
     * default keeps the comparison false when they agree. For example, stored true with value true
     * gives false, and a missing key gives true.
     */
    public static boolean isChanged(SharedPreferences prefs, String key, boolean value) {
        return !prefs.contains(key) || value != prefs.getBoolean(key, value);
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    public final void load(SharedPreferences prefs) {
        statusBar = prefs.getBoolean("StatusBar", false);
        orientation = PrefUtils.readInt(prefs, "AppOrientation");
        immersiveMode = prefs.getBoolean("ImmersiveMode", false);
        verticalViewPager = prefs.getBoolean("VerticalViewPager", false);
        showUi = prefs.getBoolean("ShowUI", false);
        // ShowTitle defaults to true and the other booleans to false; label is not loaded here.
        showTitle = prefs.getBoolean("ShowTitle", true);
    }
}
