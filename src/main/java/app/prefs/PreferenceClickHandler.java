package app.prefs;

import S.n_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.preference.Preference;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.mirilix.galtezo01.pref.SettingPrefActivity;

/**
 * Click handler shared by two preferences, chosen by id.
 */
public final class PreferenceClickHandler implements n_2 {

    public final int id;

    public final SettingPrefActivity.SettingPrefFragment owner;

    public PreferenceClickHandler(SettingPrefActivity.SettingPrefFragment owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void f(Preference preference) {
        switch (id) {
            // id 1 opens the open-source licences menu, passing a title from a string resource.
            case 1:
                Context context = owner.f0().d;
                Intent intent = new Intent(context, OssLicensesMenuActivity.class);
                Resources res = context.getResources();
                intent.putExtra("title", res.getString(2131755152));
                context.startActivity(intent);
                break;
            // Every other id opens the system app details screen for the package in the URI.
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
            // activity.
            default:
                SettingPrefActivity.SettingPrefFragment fragment = owner;
                fragment.getClass();

                String uri = "package:com.example.galtezo01";
                Uri uri_parsed = Uri.parse(uri);
                String action = "android.settings.APPLICATION_DETAILS_SETTINGS";
                Intent intent1 = new Intent(action, uri_parsed);
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                intent1.addFlags(flags);

                Preference screen = fragment.f0();
                Context context3 = screen.d;
                context3.startActivity(intent1);
        }
    }
}
