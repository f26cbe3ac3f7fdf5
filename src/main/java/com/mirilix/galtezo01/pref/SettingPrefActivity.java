package com.mirilix.galtezo01.pref;

import C.S_2;

import S.t_2;
import S.w_2;
import S.x_2;
import S.y_2;

import app.prefs.PreferenceClickHandler;
import app.prefs.PrefsSeeder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.P_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.mirilix.galtezo01.R;

import app.alert.M_2;
import app.alert.l_2;

import l.e1;

/**
 * Settings screen that puts SettingPrefFragment into the content view.
 */
public class SettingPrefActivity extends l_2 {
    @Override
    public final boolean G() {
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingPrefFragment fragment = new SettingPrefFragment();

        P_2 fragmentManager = y();

        fragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);

        transaction.j(android.R.id.content, fragment, null);
        transaction.e(false);
    }

    public static class SettingPrefFragment extends t_2 {
        // Detaches the preference with the given key from the category and refreshes the list
        public static void removePreference(PreferenceCategory category, String preferenceKey) {
            Preference pref = category.A(preferenceKey);
            if (pref != null) {
                // Locks on the category so the detach and the list update happen as one step.
                synchronized (category) {
                    pref.z();
                    if (pref.L == category) {
                        pref.L = null;
                    }
                    if (category.S_3.remove(pref)) {
                        String key = pref.o;
                        if (key != null) {
                            category.Q.put(key, pref.d());
                            category.R.removeCallbacks(category.X);
                            category.R.post(category.X);
                        }

                        if (category.V) {
                            pref.n();
                        }
                    }
                }

                w_2 adapter = category.J;
                if (adapter != null) {
                    Handler handler = adapter.h;
                    D0.l_2 updateRunnable = adapter.i;
                    // Removing the pending runnable before posting means repeated removals queue
                    // at most one refresh.
                    handler.removeCallbacks(updateRunnable);
                    handler.post(updateRunnable);
                }
            }
        }

        @Override
        public final void I() {
            G = true;
        }

        @Override
        public final void K() {
            G = true;
            if (j() != null) {
                M_2 appCompatActionBar = j().x();
                if (appCompatActionBar != null) {
                    appCompatActionBar.Z(true);
                    Context context = appCompatActionBar.d_3;
                    String title = context.getString(R.string.settingPref_actionBar_title);
                    e1 toolbarState = (e1) appCompatActionBar.h;
                    toolbarState.g = true;
                    toolbarState.h = title;
                    if ((toolbarState.b & 8) != 0) {
                        Toolbar toolbar = toolbarState.a;
                        toolbar.setTitle(title);
                        if (toolbarState.g) {
                            S_2.l(toolbar.getRootView(), title);
                        }
                    }
                }
            }

            // Defaults are seeded before any stored flag is read, so the reads below see seeded
            // values rather than bare defaults.
            y_2 screenManager = requirePreferenceScreen().e;
            SharedPreferences sp = null;
            SharedPreferences seedPrefs;
            if (screenManager != null) {
                seedPrefs = screenManager.c();
            } else {
                seedPrefs = null;
            }
            // The screen must be bound to shared preferences, and it fails fast if it is not.
            if (seedPrefs == null) throw new AssertionError();
            PrefsSeeder.seedDefaults(seedPrefs);

            // Summaries are rebuilt here as well as in b0 because the permission state they show
            // can change after the screen was built.
            Preference searchPref = findCategory("List").A("PlistSearchStandardFolders");
            if (searchPref instanceof CheckBoxPreference) {
                CheckBoxPreference checkboxpref = (CheckBoxPreference) searchPref;
                updateSearchSummary(checkboxpref, checkboxpref.Q);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                y_2 manager = requirePreferenceScreen().e;
                if (manager != null) {
                    sp = manager.c();
                }
                if (sp == null) throw new AssertionError();
                updateAppSettingPref(sp.getBoolean("PlistSearchStandardFolders", false));
            }
        }

        @Override
        public final void b0(String rootKey) {
            y_2 manager = this.b0;
            // This is the same preference file the picture list reads. It has to be set before
            // inflation so the preferences bind to it.
            manager.f = "galtezo_setting_pref";
            manager.g = 0;
            SharedPreferences sp = null;
            manager.c = null;

            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            Context context = U();
            manager.e = true;
            x_2 preferenceinflater = new x_2(context, manager);

            XmlResourceParser xmlresourceparser = context.getResources().getXml(R.xml.setting_pref);
            PreferenceGroup preferencegroup;

            try {
                preferencegroup = preferenceinflater.c(xmlresourceparser);
            } finally {
                xmlresourceparser.close();
            }

            PreferenceScreen screen = (PreferenceScreen) preferencegroup;
            screen.k(manager);
            SharedPreferences.Editor editor = manager.d;
            if (editor != null) {
                editor.apply();
            }
            manager.e = false;

            Object obj = screen;

            // A non-null rootKey must name a nested PreferenceScreen. Any other preference throws
            // IllegalArgumentException.
            if (rootKey != null) {
                obj = screen.A(rootKey);
                if (!(obj instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }

            PreferenceScreen objScreen = (PreferenceScreen) obj;

            y_2 compat = this.b0;
            PreferenceGroup h = compat.h;
            // Only a different screen replaces the current one. Setting the same screen again
            // changes nothing.
            if (objScreen != h) {
                if (h != null) {
                    h.n();
                }
                compat.h = objScreen;
                if (objScreen != null) {
                    d0 = true;
                    // Checking for a queued message first keeps at most one message 1 pending.
                    if (e0) {
                        Handler handler = this.g0;
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }

            Preference otherpref = findCategory("About").A("OSSLicense");
            if (otherpref != null) {
                otherpref.i = new PreferenceClickHandler(this, 1);
            }

            otherpref = findCategory("List").A("PlistSearchStandardFolders");
            if (otherpref != null) {
                otherpref.h = new PreferenceClickHandler(this, 0);
            }

            int sdk = Build.VERSION.SDK_INT;

            if (sdk >= 23) {
                otherpref = findCategory("List").A("PlistAppSetting");
                if (otherpref != null) {
                    otherpref.i = new PreferenceClickHandler(this, 2);
                }
            }

            PreferenceCategory preferencecategory;

            // These Anim entries are always taken off this screen, whatever the XML declares.
            preferencecategory = findCategory("Anim");
            removePreference(preferencecategory, "DispCounter");
            removePreference(preferencecategory, "DispCtrIndicator");
            removePreference(preferencecategory, "ForceViewType");
            removePreference(preferencecategory, "PlayLoop");
            removePreference(preferencecategory, "PlaySlow");
            removePreference(preferencecategory, "ShowRotation");
            removePreference(preferencecategory, "ShowZoom");

            preferencecategory = findCategory("List");
            // The app-settings entry exists only where runtime permissions do. Later lookups skip
            // it when it is absent.
            if (sdk < 23) removePreference(preferencecategory, "PlistAppSetting");

            Preference searchPref = findCategory("List").A("PlistSearchStandardFolders");

            if (searchPref instanceof CheckBoxPreference) {
                CheckBoxPreference checkboxpref = (CheckBoxPreference) searchPref;
                updateSearchSummary(checkboxpref, checkboxpref.Q);
            }

            if (sdk >= 23) {
                y_2 screenManager = requirePreferenceScreen().e;
                if (screenManager != null) {
                    sp = screenManager.c();
                }
                if (sp == null) throw new AssertionError();
                updateAppSettingPref(sp.getBoolean("PlistSearchStandardFolders", false));
            }
        }

        /**
         * Sets the summary and enabled state of the app-settings entry from the current permission
         * and the folder-search flag.
         */
        public final void updateAppSettingPref(boolean enabled) {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }

            Preference pref = requirePreferenceScreen();
            Context context = pref.d;
            // Below API 33 the first check is used, and from 33 on the second one.
            boolean hasPermission = (Build.VERSION.SDK_INT < 33
                    ? D.b_2.a(context) == 0
                    : D.b_2.l(context) == 0);

            PreferenceCategory category = findCategory("List");
            Preference the2Pref = category.A("PlistAppSetting");

            if (the2Pref != null) {
                // Summary b is shown when the permission is granted, summary a when it is missing.
                String summaryText = the2Pref.d.getString(
                        hasPermission ? R.string.settingPref_list_search_appSetting_summary_b :
                        R.string.settingPref_list_search_appSetting_summary_a);

                the2Pref.v(summaryText);

                // Only offered while the permission is missing and the folder search is on
                boolean enable = !hasPermission && enabled;
                // State is written and listeners are notified only when the enabled value actually
                // changes.
                if (the2Pref.s != enable) {
                    the2Pref.s = enable;
                    the2Pref.i(the2Pref.w());
                    the2Pref.h();
                }
            }
        }

        /**
         * Picks the folder-search summary. c is used when the flag is off. a is used when the flag
         * is on, the permission is missing and PlistDenyExStoragePerm is set. b covers every other
         * case.
         */
        public final void updateSearchSummary(CheckBoxPreference pref, boolean flagVal) {
            int summaryResId;
            Context context;

            int sdk = Build.VERSION.SDK_INT;

            y_2 manager = requirePreferenceScreen().e;
            SharedPreferences sp;
            if (manager != null) {
                sp = manager.c();
            } else {
                sp = null;
            }
            if (sp == null) throw new AssertionError();

            boolean denyVal = sp.getBoolean("PlistDenyExStoragePerm", false);

            // Below API 23 the permission counts as granted, so summary a cannot be chosen there.
            boolean hasPermission = true;
            if (sdk >= 23) {

                Context context2 = requirePreferenceScreen().d;
                hasPermission = (sdk < 33 ? D.b_2.a(context2) == 0
                        : D.b_2.l(context2) == 0);
            }
            if (flagVal) {
                if (!hasPermission && denyVal) {
                    context = pref.d;
                    summaryResId = R.string.settingPref_list_search_stdFolder_summary_a;
                } else {
                    context = pref.d;
                    summaryResId = R.string.settingPref_list_search_stdFolder_summary_b;
                }
            } else {
                context = pref.d;
                summaryResId = R.string.settingPref_list_search_stdFolder_summary_c;
            }
            pref.v(context.getString(summaryResId));
        }

        /**
         * Throws AssertionError when no preference has this key. The cast assumes the key belongs
         * to a PreferenceCategory.
         */
        public final PreferenceCategory findCategory(String preferenceKey) {
            PreferenceCategory category = (PreferenceCategory) requirePreferenceScreen().A(preferenceKey);
            if (category == null) throw new AssertionError();
            return category;
        }

        /**
         * Throws AssertionError until b0 has set the screen.
         */
        public final PreferenceScreen requirePreferenceScreen() {
            PreferenceScreen screen = b0.h;
            if (screen == null) throw new AssertionError();
            return screen;
        }
    }
}
