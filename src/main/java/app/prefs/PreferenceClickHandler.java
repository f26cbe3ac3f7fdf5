/*
 * Routes clicks and checkbox changes from the settings screen to the fragment that owns it. The id
 * fixed at construction decides what a click does. Id 1 opens the open-source licence list, titled
 * from a string resource. Any other id opens the system's app-details page for this package.
 * Change events forward a checkbox's new value to the fragment, which updates the summary and the
 * app-settings entry.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.pref.SettingPrefActivity;

/**
 * Click handler shared by two preferences, chosen by id, and the change listener of the
 * standard-folders checkbox (id 0).
 */
public final class PreferenceClickHandler
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final int id;

    public final SettingPrefActivity.SettingPrefFragment owner;

    public PreferenceClickHandler(SettingPrefActivity.SettingPrefFragment owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    /** The checkbox's new state updates its summary and the app-settings entry before it is stored. */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean or the cast throws, so this listener only suits a checkbox.
        boolean checked = (Boolean) newValue;
        owner.updateSearchSummary((CheckBoxPreference) preference, checked);
        owner.updateAppSettingPref(checked);
        // Returning true lets the preference store newValue.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (id) {
            case 1:
                Context context = owner.requirePreferenceScreen().getContext();
                Intent intent = new Intent(context, OssLicensesMenuActivity.class);
                Resources res = context.getResources();
                intent.putExtra("title", res.getString(R.string.settingPref_about_ossLicense_title));
                context.startActivity(intent);
                break;
            // The default branch covers id 0 and every id other than 1.
            default:
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.mirilix.galtezo01"));
                // NEW_TASK starts the system settings page in its own task.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.requirePreferenceScreen().getContext().startActivity(settingsIntent);
        }
        // Returning true marks the click as handled for either branch.
        return true;
    }
}
