/*
 * Holds one folder row: bindView copies a cursor row's visibility flag, path and title into the
 * row's checkbox, and the click handlers act on those bound values. A click stores the inverted
 * visibility through a DirVisibilityTask on the host activity's repository executor, and for type
 * 17 rows may also show a guide dialog. A long click on a type 17 row opens a removal confirmation
 * for the tree URI held in directoryPath. The three fragments are reached through the adapter.
 */
package dirlist;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

import app.cursor.SelectableViewHolder;

import app.data.ListHelper;
import app.dialog.RemoveTreeConfirmDialog;
import app.dialog.RemoveTreeGuideDialog;
import app.picklist.PicListHost;
import app.dialog.ParentTagFragment;

import app.prefs.PrefsSeeder;

import repository.DirVisibilityTask;

import app.galtezo.PreferenceSettings;

public final class DirViewHolder extends SelectableViewHolder {
    public final DirAdapter dirAdapter;

    /**
     * Null when the inflated layout lacks dir_chk; bindView then still stores the row values but
     * shows nothing.
     */
    public final AppCompatCheckBox checkBox;
    public String directoryPath;

    /**
     * View type from the adapter; it picks the label source in bindView and enables both type 17
     * behaviours.
     */
    public final int type;
    public boolean isDirectoryVisible = false;

    public DirViewHolder(DirAdapter adapter, View itemView, int type) {
        super(adapter, itemView);
        this.directoryPath = null;
        this.dirAdapter = adapter;
        this.checkBox = itemView.findViewById(R.id.dir_chk);
        this.type = type;
    }

    @Override
    public final void bindView(Cursor cursor, int position) {
        this.position = position;
        this.itemId = -1L;
        int colIndex = cursor.getColumnIndex("is_directory_visible");
        // A missing column or any value other than 1 counts as not visible; for example 0 or 2
        // leaves the box unchecked.
        this.isDirectoryVisible = colIndex >= 0 && cursor.getInt(colIndex) == 1;
        int pathColumn = cursor.getColumnIndex("directory_path");
        // A missing column stores the literal "Unknown Path" in directoryPath, where the click
        // handlers treat it like any other path.
        String string = pathColumn >= 0 ? cursor.getString(pathColumn) : "Unknown Path";
        this.directoryPath = string;
        AppCompatCheckBox box = this.checkBox;
        if (box != null) {
            String nameText;
            // Type 0 shows the path; types 1, 17 and 2 show directory_title, or "Unknown Folder"
            // when that column is missing; any other type shows "Unknown Folder".
            switch (this.type) {
                case 0:
                    nameText = string;
                    break;
                case 1:
                case 17:
                    int treeTitleColumn = cursor.getColumnIndex("directory_title");
                    nameText = treeTitleColumn < 0 ? "Unknown Folder" : cursor.getString(treeTitleColumn);
                    break;
                case 2:
                    int mediaTitleColumn = cursor.getColumnIndex("directory_title");
                    nameText = mediaTitleColumn < 0 ? "Unknown Folder" : cursor.getString(mediaTitleColumn);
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
        AppCompatActivity activity;
        // Rows of other types, or with no path, leave the long click unconsumed by returning
        // false.
        if (this.type != 17 || this.directoryPath == null) {
            return false;
        }
        Uri treeUri = Uri.parse(this.directoryPath);
        // The secondary fragment supplies the activity; with no activity no dialog is shown, yet
        // the long click still counts as handled.
        if (treeUri != null && (activity = (AppCompatActivity) this.dirAdapter.secondaryFragment.getActivity()) != null) {
            FragmentManager fManager = activity.getSupportFragmentManager();
            RemoveTreeConfirmDialog dialog = new RemoveTreeConfirmDialog();
            DirListFragment fragment = this.dirAdapter.secondaryFragment;
            // The dialog arguments carry the secondary fragment's tag plus the tree URI under
            // "PicListApexUri".
            Bundle newArgs = ParentTagFragment.parentTagArgs(fragment.getTag());
            newArgs.putParcelable("PicListApexUri", treeUri);
            dialog.setArguments(newArgs);
            dialog.show(fManager, "PicListApexTreeRemoveFgmt");
        }
        return true;
    }

    @Override
    public final void onItemClick() {
        long dirId = this.getItemId();
        // The new state is the inverse of the value last bound from the cursor, not read from the
        // checkbox.
        boolean newItemState = !this.isDirectoryVisible;
        // Stores the toggled visibility of this folder in the background.
        PicListHost primaryHost = this.dirAdapter.primaryFragment.host;
        if (primaryHost != null) {
            PicListActivity hostActivity = (PicListActivity) primaryHost;
            // The repository is created on first use and kept on the activity, so later clicks
            // reuse the same ListHelper and its executor.
            if (hostActivity.dirRepository == null) {
                hostActivity.dirRepository = new ListHelper(hostActivity.getApplication(), 0);
            }
            ListHelper repository = hostActivity.dirRepository;
            DirVisibilityTask task = new DirVisibilityTask(repository, hostActivity, dirId, newItemState);
            // The task is handed to the repository's executor rather than run inline here.
            repository.executor.execute(task);
        }
        // This check does not depend on the primary host: with no primary host the visibility is
        // not stored, but the guide can still show.
        if (this.type == 17) {
            DirListFragment fragment = this.dirAdapter.tertiaryFragment;
            PicListHost listener = fragment.host;
            if (listener != null) {
                PicListActivity activity = (PicListActivity) listener;
                SharedPreferences prefs = PrefsSeeder.getPrefs(activity);
                PrefsSeeder.seedDefaults(prefs);
                PreferenceSettings settings = activity.settings;
                // Prefs are loaded on every type 17 click, so a changed showChooseGuide takes
                // effect on the next click.
                settings.load(prefs);
                if (settings.showChooseGuide) {
                    AppCompatActivity activity2 = (AppCompatActivity) fragment.getActivity();
                    if (activity2 != null) {
                        FragmentManager fManager = activity2.getSupportFragmentManager();
                        RemoveTreeGuideDialog dialog = new RemoveTreeGuideDialog();
                        DirListFragment fragment2 = this.dirAdapter.tertiaryFragment;
                        Bundle newArgs = ParentTagFragment.parentTagArgs(fragment2.getTag());
                        dialog.setArguments(newArgs);
                        dialog.show(fManager, "PicListGuideApexTreeRemoveFgmt");
                    }
                }
            }
        }
    }
}
