package app.picklist;

import androidx.lifecycle.ViewModel;

/**
 * The folder list's permission states and which scans were posted; it outlives the fragment's
 * view within the activity.
 */
public final class DirListViewModel extends ViewModel {
    public boolean initialized;
    public boolean storagePermState;
    public boolean treeAccessState;
    public boolean dirListRequested;
    public boolean docTreeListRequested;
    public boolean fullListRequested;
}
