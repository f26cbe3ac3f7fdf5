/*
 * Shows the app's settings as a preference screen bound to the same private shared-preferences
 * file the list activity reads. The activity only hosts the fragment and closes on Up navigation.
 * The fragment inflates the preference XML, attaches PreferenceClickHandler instances by index and
 * drops a fixed set of animation entries. On API levels below 23 it also drops the app-setting
 * entry. Summaries and the enabled state of the folder-search and app-setting entries come from
 * stored flags combined with the current storage permission. They are built when the screen is
 * created and rebuilt on every resume.
 */
package com.mirilix.galtezo01.pref;

import app.prefs.PreferenceClickHandler;
import app.prefs.PrefsSeeder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.mirilix.galtezo01.R;

public class SettingPrefActivity extends AppCompatActivity {
    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow enabled in the fragment's onResume simply finishes this activity, returning
        // to whatever launched it.
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingPrefFragment fragment = new SettingPrefFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Using replace rather than add means a fragment restored after recreation is swapped for
        // the new instance instead of being duplicated in the content view.
        transaction.replace(android.R.id.content, fragment, null);
        transaction.commit();
    }

    /**
     * Preference fragment that owns all settings logic; every helper below goes through
     * requirePreferenceScreen and therefore only works once onCreatePreferences has inflated the
     * screen.
     */
    public static class SettingPrefFragment extends PreferenceFragmentCompat {
        // Detaches the preference with the given key from the category and refreshes the list
        public static void removePreference(PreferenceCategory category, String preferenceKey) {
            Preference pref = category.findPreference(preferenceKey);
            if (pref != null) {
                category.removePreference(pref);
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
        }

        @Override
        public final void onResume() {
            super.onResume();
            // getActivity is null while the fragment is detached; the cast assumes the host is an
            // AppCompatActivity, which SettingPrefActivity is.
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    Context context = actionBar.getThemedContext();
                    String title = context.getString(R.string.settingPref_actionBar_title);
                    actionBar.setTitle(title);
                }
            }

            PreferenceManager screenManager = requirePreferenceScreen().getPreferenceManager();
            SharedPreferences sp = null;
            SharedPreferences seedPrefs;
            // A missing manager or SharedPreferences is treated as an impossible state and throws
            // AssertionError rather than continuing with null.
            if (screenManager != null) {
                seedPrefs = screenManager.getSharedPreferences();
            } else {
                seedPrefs = null;
            }
            if (seedPrefs == null) throw new AssertionError();
            // Seeded on every resume, not just once, so keys are filled in before the summaries
            // below read them.
            PrefsSeeder.seedDefaults(seedPrefs);

            // Summaries are rebuilt here as well as in onCreatePreferences because the permission
            // state they show can change after the screen was built.
            Preference searchPref = findCategory("List").findPreference("PlistSearchStandardFolders");
            if (searchPref instanceof CheckBoxPreference) {
                CheckBoxPreference checkBoxPref = (CheckBoxPreference) searchPref;
                updateSearchSummary(checkBoxPref, checkBoxPref.isChecked());
            }

            // Same API 23 guard as onCreatePreferences, because only from there on does the
            // app-setting entry exist.
            if (Build.VERSION.SDK_INT >= 23) {
                PreferenceManager manager = requirePreferenceScreen().getPreferenceManager();
                if (manager != null) {
                    sp = manager.getSharedPreferences();
                }
                if (sp == null) throw new AssertionError();
                // An absent key counts as folder search off, which leaves the app-setting entry
                // disabled.
                updateAppSettingPref(sp.getBoolean("PlistSearchStandardFolders", false));
            }
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager manager = getPreferenceManager();
            // The file name and mode must be set before setPreferencesFromResource so the inflated
            // preferences read and write this file, not the default one.
            manager.setSharedPreferencesName("galtezo_setting_pref");
            manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
            SharedPreferences sp = null;

            setPreferencesFromResource(R.xml.setting_pref, rootKey);

            Preference pref = findCategory("About").findPreference("OSSLicense");
            if (pref != null) {
                // The handler index selects its behaviour: 1 for the license entry, 0 for the
                // folder-search change and 2 for the app-setting click.
                pref.setOnPreferenceClickListener(new PreferenceClickHandler(this, 1));
            }

            pref = findCategory("List").findPreference("PlistSearchStandardFolders");
            if (pref != null) {
                // A change listener, unlike a click listener, is called with the new value before
                // it is saved.
                pref.setOnPreferenceChangeListener(new PreferenceClickHandler(this, 0));
            }

            int sdk = Build.VERSION.SDK_INT;

            if (sdk >= 23) {
                pref = findCategory("List").findPreference("PlistAppSetting");
                if (pref != null) {
                    pref.setOnPreferenceClickListener(new PreferenceClickHandler(this, 2));
                }
            }

            PreferenceCategory category;

            category = findCategory("Anim");
            // Each removal tolerates a key that is not in the category, because removePreference
            // checks for null first.
            removePreference(category, "DispCounter");
            removePreference(category, "DispCtrIndicator");
            removePreference(category, "ForceViewType");
            removePreference(category, "PlayLoop");
            removePreference(category, "PlaySlow");
            removePreference(category, "ShowRotation");
            removePreference(category, "ShowZoom");

            category = findCategory("List");
            // Below API 23 the entry is removed outright, matching the skipped listener above.
            if (sdk < 23) removePreference(category, "PlistAppSetting");

            Preference searchPref = findCategory("List").findPreference("PlistSearchStandardFolders");

            if (searchPref instanceof CheckBoxPreference) {
                CheckBoxPreference checkBoxPref = (CheckBoxPreference) searchPref;
                updateSearchSummary(checkBoxPref, checkBoxPref.isChecked());
            }

            if (sdk >= 23) {
                PreferenceManager screenManager = requirePreferenceScreen().getPreferenceManager();
                if (screenManager != null) {
                    sp = screenManager.getSharedPreferences();
                }
                if (sp == null) throw new AssertionError();
                updateAppSettingPref(sp.getBoolean("PlistSearchStandardFolders", false));
            }
        }

        /**
         * Takes the folder-search flag. Example: permission missing and flag true gives summary_a
         * and an enabled entry. A granted permission gives summary_b and a disabled entry whatever
         * the flag.
         */
        public final void updateAppSettingPref(boolean enabled) {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }

            Preference pref = requirePreferenceScreen();
            Context context = pref.getContext();
            // checkSelfPermission returns 0 for PERMISSION_GRANTED; API 33 is where
            // READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE.
            boolean hasPermission = (Build.VERSION.SDK_INT < 33
                    ? ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == 0
                    : ContextCompat.checkSelfPermission(context, READ_MEDIA_IMAGES) == 0);

            PreferenceCategory category = findCategory("List");
            Preference appSettingPref = category.findPreference("PlistAppSetting");

            if (appSettingPref != null) {
                String summaryText = appSettingPref.getContext().getString(
                        hasPermission ? R.string.settingPref_list_search_appSetting_summary_b :
                        R.string.settingPref_list_search_appSetting_summary_a);

                appSettingPref.setSummary(summaryText);

                // Only offered while the permission is missing and the folder search is on
                boolean enable = !hasPermission && enabled;
                appSettingPref.setEnabled(enable);
            }
        }

        /**
         * Picks one of three summaries. Checked, permission missing and the deny flag set gives
         * summary_a. Checked in any other case gives summary_b, and unchecked always gives
         * summary_c.
         */
        public final void updateSearchSummary(CheckBoxPreference pref, boolean checked) {
            int summaryResId;
            Context context;

            int sdk = Build.VERSION.SDK_INT;

            PreferenceManager manager = requirePreferenceScreen().getPreferenceManager();
            SharedPreferences sp;
            if (manager != null) {
                sp = manager.getSharedPreferences();
            } else {
                sp = null;
            }
            if (sp == null) throw new AssertionError();

            // Absent flag is read as false, so a missing permission alone still yields summary_b.
            boolean denyPermission = sp.getBoolean("PlistDenyExStoragePerm", false);

            // Below API 23 permission is treated as granted, so summary_a can never be chosen
            // there.
            boolean hasPermission = true;
            if (sdk >= 23) {

                Context context2 = requirePreferenceScreen().getContext();
                hasPermission = (sdk < 33 ? ContextCompat.checkSelfPermission(context2, READ_EXTERNAL_STORAGE) == 0
                        : ContextCompat.checkSelfPermission(context2, READ_MEDIA_IMAGES) == 0);
            }
            if (checked) {
                if (!hasPermission && denyPermission) {
                    context = pref.getContext();
                    summaryResId = R.string.settingPref_list_search_stdFolder_summary_a;
                } else {
                    context = pref.getContext();
                    summaryResId = R.string.settingPref_list_search_stdFolder_summary_b;
                }
            } else {
                context = pref.getContext();
                summaryResId = R.string.settingPref_list_search_stdFolder_summary_c;
            }
            pref.setSummary(context.getString(summaryResId));
        }

        public final PreferenceCategory findCategory(String preferenceKey) {
            // A missing key ends in AssertionError; a key naming a preference that is not a
            // category would fail the cast with ClassCastException instead.
            PreferenceCategory category = (PreferenceCategory) requirePreferenceScreen().findPreference(preferenceKey);
            if (category == null) throw new AssertionError();
            return category;
        }

        /**
         * Throws AssertionError until onCreatePreferences has set the screen.
         */
        public final PreferenceScreen requirePreferenceScreen() {
            PreferenceScreen screen = getPreferenceScreen();
            if (screen == null) throw new AssertionError();
            return screen;
        }
    }
}
