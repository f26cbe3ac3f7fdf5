package app.galtezo;

import android.content.SharedPreferences;

import app.directory.SortOrder;

/**
 * The folder screens' settings, read from galtezo_setting_pref in the order PrefsSeeder seeds
 * them.
 */
public final class PreferenceSettings implements DialogParams {
    /** PlistStatusBar: true keeps the status bar shown (see BaseGifActivity.setStatusBarShown). */
    public boolean showStatusBar;
    public int orientation;
    public SortOrder sortOrder = SortOrder.ByModifiedDateDescRatingDesc;
    /** PlistSwipeUpdateDir is "SWIPE": scans start by the pull gesture instead of the menu. */
    public boolean swipeToUpdate;
    /** PlistAutoUpdateDir: scan when the screen starts. */
    public boolean autoUpdate;
    public boolean showChooseGuide;
    /** PlistSearchStandardFolders: search the standard storage folders. */
    public boolean treeAccess;
    public boolean denyStoragePerm;
    /** PlistDirSortOrder as the last load read it. */
    private String storedSortOrder;

    public final void load(SharedPreferences prefs) {
        showStatusBar = prefs.getBoolean("PlistStatusBar", false);
        try {
            orientation = Integer.parseInt(prefs.getString("PlistAppOrientation", "0"));
        } catch (NumberFormatException e) {
            orientation = 0;
        }
        String order = prefs.getString("PlistDirSortOrder", null);
        // Taken only when the stored order changed since the last load (a start, the settings
        // screen): the order the user chose in the list stays until PicListActivity.onStop stores it.
        if (order != null && !order.equals(storedSortOrder)) {
            sortOrder = SortOrder.valueOf(order);
        }
        storedSortOrder = order;
        swipeToUpdate = "SWIPE".equals(prefs.getString("PlistSwipeUpdateDir", "SWIPE"));
        autoUpdate = prefs.getBoolean("PlistAutoUpdateDir", true);
        showChooseGuide = prefs.getBoolean("PlistChooseGuideLongPress", true);
        treeAccess = prefs.getBoolean("PlistSearchStandardFolders", true);
        denyStoragePerm = prefs.getBoolean("PlistDenyExStoragePerm", false);
    }

    public final int getOrientation() {
        return orientation;
    }
}
