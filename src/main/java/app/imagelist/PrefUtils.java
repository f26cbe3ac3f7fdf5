package app.imagelist;

import android.content.SharedPreferences;

/**
 * Reads a number that the settings screen stores as a String (list preferences), 0 when absent
 * or not a number.
 */
public final class PrefUtils {
    public static int readInt(SharedPreferences prefs, String key) {
        try {
            return Integer.parseInt(prefs.getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
