package dirlist;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.P_2;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

import app.cursor.SelectableViewHolder;

import database.AppDatabase;

import dialog.ParentAddGuideDialog;
import dialog.ParentRemoveDialog;
import app.dialog.ParentTagFragment;

import app.alert.l_2;

import l.r_2;

import app.prefs.PrefsSeeder;

import repository.DirRepository;
import repository.DirVisibilityTask;

import app.galtezo.PreferenceSettings;

/**
 * Binds one folder row to a checkbox; type picks the label and whether long click and the guide
 * dialog apply.
 */
public final class DirViewHolder extends SelectableViewHolder {
    public final DirAdapter adapter3;

    public final r_2 checkBox;
    public String directoryPath;

    public final int type;
    public boolean isDirectoryVisible = false;

    public DirViewHolder(DirAdapter adapter, View itemView, int type) {
        super(adapter, itemView);
        this.directoryPath = null;
        this.adapter3 = adapter;
        this.checkBox = (r_2) itemView.findViewById(R.id.dir_chk);
        this.type = type;
    }

    @Override
    public final void bindView(Cursor cursor, int position) {
        this.position = position;
        this.itemId = -1L;
        int colIndex = cursor.getColumnIndex("is_directory_visible");
        // A missing column counts as not visible, and only the value 1 counts as visible.
        this.isDirectoryVisible = colIndex >= 0 && cursor.getInt(colIndex) == 1;
        int colIndex2 = cursor.getColumnIndex("directory_path");
        // Without the path column, directoryPath becomes "Unknown Path", which onItemLongClick
        // would still parse.
        String string = colIndex2 >= 0 ? cursor.getString(colIndex2) : "Unknown Path";
        this.directoryPath = string;
        r_2 box = this.checkBox;
        // If the layout has no R.id.dir_chk, only the fields are updated.
        if (box != null) {
            String nameText;
            // Type 0 shows the path. Types 1, 2 and 17 show directory_title, or "Unknown Folder"
            // when that column is missing.
            switch (this.type) {
                case 0:
                    nameText = string;
                    break;
                case 1:
                case 17:
                    int colIndex3 = cursor.getColumnIndex("directory_title");
                    nameText = colIndex3 < 0 ? "Unknown Folder" : cursor.getString(colIndex3);
                    break;
                case 2:
                    int colIndex4 = cursor.getColumnIndex("directory_title");
                    nameText = colIndex4 < 0 ? "Unknown Folder" : cursor.getString(colIndex4);
                    break;
                default:
                    nameText = "Unknown Folder";
                    break;
            }
            box.setText(nameText);
            box.setChecked(this.isDirectoryVisible);
        }
    }

    @Override
    public final boolean onItemLongClick() {
        l_2 activity;
        // Only type 17 rows with a path handle long clicks; returning false leaves the event
        // unconsumed.
        if (this.type != 17 || this.directoryPath == null) {
            return false;
        }
        Uri uriParse = Uri.parse(this.directoryPath);
        if (uriParse != null && (activity = this.adapter3.secondaryFragment.j()) != null) {
            P_2 fManager = activity.y();
            ParentRemoveDialog aDialog = new ParentRemoveDialog();
            DirListFragment fragment = this.adapter3.secondaryFragment;
            Bundle newArgs = ParentTagFragment.newInstance(fragment.A);
            newArgs.putParcelable("PicListApexUri", uriParse);
            aDialog.X(newArgs);
            aDialog.c0(fManager, "PicListApexTreeRemoveFgmt");
        }
        // Returns true even when no dialog could be shown.
        return true;
    }

    @Override
    public final void onItemClick() {
        long dirId = this.h;
        // isDirectoryVisible is not changed here, so the checkbox shows the new state only after
        // the next bind.
        boolean newItemState = !this.isDirectoryVisible;
        // Stores the toggled visibility of this folder in the background.
        PicListHost primaryHost = this.adapter3.primaryFragment.host;
        // With no host the visibility is not stored, but the type 17 branch still runs its own
        // host check.
        if (primaryHost != null) {
            PicListActivity hostActivity = (PicListActivity) primaryHost;
            // The repository is created on the first click and kept on the activity for later
            // clicks.
            if (hostActivity.dirRepository == null) {
                hostActivity.dirRepository = new DirRepository(AppDatabase.getInstance(hostActivity.getApplication()), 0);
            }
            DirRepository repository = hostActivity.dirRepository;
            DirVisibilityTask task = new DirVisibilityTask(repository, hostActivity, dirId, newItemState);
            repository.executor.execute(task);
        }
        if (this.type == 17) {
            DirListFragment fragment = this.adapter3.tertiaryFragment;
            PicListHost listener = fragment.host;
            if (listener != null) {
                PicListActivity activity = (PicListActivity) listener;
                SharedPreferences prefs = PrefsSeeder.getPrefs(activity);
                // Defaults are seeded and settings reloaded so showApexTreeGuide reflects current
                // preferences.
                PrefsSeeder.seedDefaults(prefs);
                PreferenceSettings settings = activity.settings;
                settings.load(prefs);
                if (settings.showApexTreeGuide) {
                    l_2 activity2 = fragment.j();
                    if (activity2 != null) {
                        P_2 fManager = activity2.y();
                        ParentAddGuideDialog aDialog = new ParentAddGuideDialog();
                        DirListFragment fragment2 = this.adapter3.tertiaryFragment;
                        Bundle newArgs = ParentTagFragment.newInstance(fragment2.A);
                        aDialog.X(newArgs);
                        aDialog.c0(fManager, "PicListGuideApexTreeRemoveFgmt");
                    }
                }
            }
        }
    }
}
