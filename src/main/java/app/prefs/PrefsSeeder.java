/*
 * Makes sure each listed setting exists in SharedPreferences with the expected type, writing
 * defaults only when something needs it. seedDefaults runs seedAll once as a checking pass that
 * only sets missingKeys. Only if anything was missing or mistyped does it run a second, writing
 * pass through one editor and commit once. The seed methods branch on checking and write through
 * editor, so they work only inside that sequence. getPrefs names the private file these settings
 * live in.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.directory.SortOrder;

public final class PrefsSeeder {

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public boolean checking;

    public boolean missingKeys;

    public static void seedDefaults(SharedPreferences preferences) {
        PrefsSeeder seeder = new PrefsSeeder();
        seeder.prefs = preferences;
        seeder.editor = null;
        seeder.checking = true;
        seeder.missingKeys = false;
        // First pass only looks for missing or mistyped keys; the second pass writes the defaults.
        seeder.seedAll();

        if (seeder.missingKeys) {
            seeder.editor = preferences.edit();
            seeder.checking = false;
            seeder.seedAll();
            // commit writes synchronously, so the defaults are stored by the time seedDefaults
            // returns.
            seeder.editor.commit();
            seeder.editor = null;
            // Dropping the editor and restoring checking returns the seeder to its first-pass
            // state.
            seeder.checking = true;
        }

    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);
    }

    public void seedAll() {

        seedBoolean("PlayLoop", true);
        seedBoolean("PlaySlow", false);
        seedBoolean("ShowZoom", false);
        seedString("ShowRotation", "0");
        seedBoolean("StatusBar", false);
        seedString("AppOrientation", "0");
        seedBoolean("ImmersiveMode", false);
        seedBoolean("ShowUI", true);
        seedBoolean("ShowTitle", false);
        seedBoolean("DispCounter", false);
        seedBoolean("DispCtrIndicator", false);

        seedBoolean("PlistStatusBar", true);
        seedString("PlistAppOrientation", "0");
        seedString("ForceViewType", "default");
        seedBoolean("VerticalViewPager", false);

        // The default sort order is stored as the enum constant's name, so renaming that constant
        // changes the seeded value.
        seedString("PlistDirSortOrder", SortOrder.ByModifiedDateDescRatingDesc.name());
        seedString("PlistSwipeUpdateDir", "SWIPE");
        seedBoolean("PlistAutoUpdateDir", true);
        seedBoolean("PlistChooseGuideLongPress", true);
        seedBoolean("PlistSearchStandardFolders", true);
        seedBoolean("PlistDenyExStoragePerm", false);
    }

    public void seedBoolean(String key, boolean fallback) {
        SharedPreferences p = this.prefs;
        // The checking pass: a missing key or a value of another type only sets missingKeys.
        if (checking) {
            try {
                if (!p.contains(key)) {
                    this.missingKeys = true;
                }
                // The value is discarded; the read is there to throw ClassCastException when the
                // stored value is not a boolean.
                p.getBoolean(key, fallback);
            } catch (ClassCastException e) {
                this.missingKeys = true;
            }
        } else {
            try {
                if (p.contains(key)) {
                    // An existing boolean is left unchanged; the read only detects a wrong type.
                    p.getBoolean(key, fallback);
                } else {
                    this.editor.putBoolean(key, fallback);
                }
            } catch (ClassCastException e) {
                // A wrongly typed value is replaced by the default, e.g. a string stored under
                // PlayLoop becomes boolean true.
                this.editor.remove(key);
                this.editor.putBoolean(key, fallback);
            }
        }
    }

    public void seedString(String key, String fallback) {
        SharedPreferences p = this.prefs;
        if (checking) {
            try {
                if (!p.contains(key)) {
                    this.missingKeys = true;
                }
                // The read only detects a non-string value, as in seedBoolean.
                p.getString(key, fallback);
            } catch (ClassCastException e) {
                this.missingKeys = true;
            }
        } else {
            try {
                if (p.contains(key)) {
                    p.getString(key, fallback);
                } else {
                    this.editor.putString(key, fallback);
                }
            } catch (ClassCastException e) {
                // A non-string value is dropped and replaced by the string default, e.g.
                // ShowRotation becomes "0".
                this.editor.remove(key);
                this.editor.putString(key, fallback);
            }
        }
    }
}
