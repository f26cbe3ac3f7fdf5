/*
 * Checks that seeding fills missing keys in the settings file that getPrefs writes to. It also
 * checks that a value already stored with the right type is kept, and that one stored with the
 * wrong type is replaced.
 */
package app.prefs;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsSeederTest {

    @Test
    public void seedsDefaultsAndKeepsStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsSeeder.getPrefs(context);
        prefs.edit().putBoolean("PlayLoop", false).putString("PlaySlow", "wrong type").commit();

        PrefsSeeder.seedDefaults(prefs);

        SharedPreferences file = context.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);
        assertFalse(file.getBoolean("PlayLoop", true));
        // PlaySlow was stored as a string, and SharedPreferences.getBoolean throws
        // ClassCastException on a string, so this passes only once seeding has rewritten it as
        // boolean false.
        assertFalse(file.getBoolean("PlaySlow", true));
        assertEquals("ByModifiedDateDescRatingDesc", file.getString("PlistDirSortOrder", null));
        assertEquals("SWIPE", file.getString("PlistSwipeUpdateDir", null));
        assertTrue(file.getBoolean("PlistSearchStandardFolders", false));
    }
}
