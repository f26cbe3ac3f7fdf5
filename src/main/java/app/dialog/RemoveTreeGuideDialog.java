/*
 * Shows a one-button guide message and, when a host is attached, a not-shown-again checkbox. On OK
 * with the box ticked, it reloads the activity's settings from seeded preferences. If
 * showChooseGuide is still on, it turns the flag off in memory and persists false under
 * PlistChooseGuideLongPress in the galtezo_setting_pref file.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import app.galtezo.PreferenceSettings;
import app.prefs.PrefsSeeder;
import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

public class RemoveTreeGuideDialog extends ParentTagFragment implements DialogInterface.OnClickListener {
    public GuideDialogHost host = null;
    public CheckBox checkBox = null;

    @Override
    public final void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(R.string.guide_apex_tree_remove_message);

        // The checkbox view is added only when a host exists at creation; otherwise checkBox stays
        // null and onClick does nothing.
        if (this.host != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_not_shown_again, null);
            this.checkBox = view.findViewById(R.id.SettingsNotShown);
            builder.setView(view);

            // The box always starts unticked; no saved state is read for it.
            this.checkBox.setChecked(false);
        }

        builder.setPositiveButton("OK", this);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.checkBox != null && this.checkBox.isChecked()) {
            if (this.host != null) {
                PicListActivity activity = (PicListActivity) this.host;
                // Defaults are seeded and the settings reloaded first, so the showChooseGuide
                // check below sees the current stored values.
                SharedPreferences prefs = PrefsSeeder.getPrefs(activity);
                PrefsSeeder.seedDefaults(prefs);
                activity.settings.load(prefs);

                if (activity.settings.showChooseGuide) {
                    PicListActivity listActivity = (PicListActivity) this.host;
                    PreferenceSettings settings = listActivity.settings;
                    if (settings.showChooseGuide) {
                        settings.showChooseGuide = false;
                        SharedPreferences sp = listActivity.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);

                        // The write happens only when the key is missing or currently true, so a
                        // value that is already false is not rewritten; commit writes
                        // synchronously on the calling thread.
                        if (!sp.contains("PlistChooseGuideLongPress") || sp.getBoolean("PlistChooseGuideLongPress", false)) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("PlistChooseGuideLongPress", false);
                            editor.commit();
                        }
                    }
                } else {
                    // Reached when the guide flag is already off after the reload; the dialog only
                    // logs in that case.
                    Log.e("GuideRemoveTreeDialog", "Asking has already been disabled");
                }
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (GuideDialogHost) context;
        } catch (ClassCastException e) {
            // no-op
        }
    }
}
