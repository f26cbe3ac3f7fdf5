/*
 * Each test starts SettingPrefActivity by an explicit intent, reaches the preference fragment
 * hosted in android.R.id.content, and checks it against the galtezo_setting_pref file. Clicks go
 * through Preference.performClick, so stored values, summaries and enabled states are read as the
 * click left them, and started activities are read back from the application's shadow.
 */
package com.mirilix.galtezo01.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.mirilix.galtezo01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingPrefActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The settings file the fragment writes to; reading it shows what a click stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);

    /** Starts the screen as the folder list's and the viewer's menus do. */
    private ActivityController<SettingPrefActivity> open() {
        // setup() takes the activity to resumed and visible before the fragment is looked up.
        return Robolectric.buildActivity(SettingPrefActivity.class, new Intent(app, SettingPrefActivity.class)).setup();
    }

    private static SettingPrefActivity.SettingPrefFragment fragment(ActivityController<SettingPrefActivity> c) {
        // The fragment is found by its container id, android.R.id.content, not by tag.
        return (SettingPrefActivity.SettingPrefFragment)
                c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void opensWithTitleUpArrowAndCategories() {
        ActivityController<SettingPrefActivity> c = open();
        ActionBar bar = c.get().getSupportActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        SettingPrefActivity.SettingPrefFragment f = fragment(c);
        // Categories are looked up by key: StatusBar sits under Anim, PlayLoop does not.
        assertNotNull(f.findCategory("Anim").findPreference("StatusBar"));
        assertNull(f.findCategory("Anim").findPreference("PlayLoop"));
        assertNotNull(f.findCategory("List").findPreference("PlistAppSetting"));
        assertNotNull(f.findCategory("About").findPreference("OSSLicense"));
        // Navigating up finishes this activity instead of starting another.
        assertTrue(c.get().onSupportNavigateUp());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void changedPreferenceIsStoredInTheSettingsFile() {
        SettingPrefActivity.SettingPrefFragment f = fragment(open());
        // A click ticks the unchecked box, and the new value is in the file at once.
        f.findPreference("StatusBar").performClick();
        assertTrue(prefs.getBoolean("StatusBar", false));
    }

    @Test
    public void standardFoldersSummaryFollowsStateAndPermission() {
        ActivityController<SettingPrefActivity> c = open();
        SettingPrefActivity.SettingPrefFragment f = fragment(c);
        CheckBoxPreference search = f.findPreference("PlistSearchStandardFolders");
        Preference appSetting = f.findPreference("PlistAppSetting");
        // With the search ticked by default and no denial recorded, the search shows summary b and
        // the app settings entry summary a, enabled.
        assertEquals(app.getString(R.string.settingPref_list_search_stdFolder_summary_b), search.getSummary());
        assertEquals(app.getString(R.string.settingPref_list_search_appSetting_summary_a), appSetting.getSummary());
        assertTrue(appSetting.isEnabled());

        search.performClick();
        // Read with a true default, so false proves the click stored false rather than leaving the
        // key unset.
        assertFalse(prefs.getBoolean("PlistSearchStandardFolders", true));
        assertEquals(app.getString(R.string.settingPref_list_search_stdFolder_summary_c), search.getSummary());
        // Unticked: summary c, and the app settings entry is disabled.
        assertFalse(appSetting.isEnabled());

        // Ticked again after the user denied the permission: summary a; granted on return: b.
        prefs.edit().putBoolean("PlistDenyExStoragePerm", true).commit();
        // The denial flag is set before ticking again, so the ticked state shows summary a and the
        // app settings entry is enabled.
        search.performClick();
        assertEquals(app.getString(R.string.settingPref_list_search_stdFolder_summary_a), search.getSummary());
        assertTrue(appSetting.isEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Pause and resume make the fragment see the granted permission: the search shows b, and
        // the app settings entry shows b and is disabled.
        c.pause().resume();
        assertEquals(app.getString(R.string.settingPref_list_search_stdFolder_summary_b), search.getSummary());
        assertEquals(app.getString(R.string.settingPref_list_search_appSetting_summary_b), appSetting.getSummary());
        assertFalse(appSetting.isEnabled());
    }

    @Test
    public void entriesOpenLicencesAndAppDetails() {
        ActivityController<SettingPrefActivity> c = open();
        SettingPrefActivity.SettingPrefFragment f = fragment(c);
        // The licences entry starts the OSS licences activity with its title passed as the "title"
        // extra.
        f.findPreference("OSSLicense").performClick();
        Intent licences = shadowOf(app).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
        assertEquals(app.getString(R.string.settingPref_about_ossLicense_title), licences.getStringExtra("title"));

        f.findPreference("PlistAppSetting").performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The app details screen is addressed by a package: uri with the app's package name.
        assertEquals(Uri.parse("package:com.mirilix.galtezo01"), details.getData());
    }
}
