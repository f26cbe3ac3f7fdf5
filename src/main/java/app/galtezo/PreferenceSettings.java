package app.galtezo;

import android.content.SharedPreferences;

import app.directory.SortOrder;

/**
 * The folder screens' settings, read from galtezo_setting_pref in the order PrefsSeeder seeds
 * them.
 */
public final class PreferenceSettings implements DialogParams {
    /** PlistStatusBar: true keeps the status bar shown (see BaseGifActivity.setFullScreen). */
    public boolean fullScreen;
    public int orientation;
    public SortOrder sortOrder = SortOrder.ByModifiedDateDescRatingDesc;
    /** PlistSwipeUpdateDir is "SWIPE": scans start by the pull gesture instead of the menu. */
    public boolean scanStorage;
    /** PlistAutoUpdateDir: scan when the screen starts. */
    public boolean documentTree;
    public boolean showChooseGuide;
    /** PlistSearchStandardFolders: search the standard storage folders. */
    public boolean treeAccess;
    public boolean denyStoragePerm;

    public final void load(SharedPreferences prefs) {
        fullScreen = prefs.getBoolean("PlistStatusBar", false);
        try {
            orientation = Integer.parseInt(prefs.getString("PlistAppOrientation", "0"));
        } catch (NumberFormatException e) {
            orientation = 0;
        }
        String order = prefs.getString("PlistDirSortOrder", null);
        if (order != null) {
            sortOrder = SortOrder.valueOf(order);
        }
        scanStorage = "SWIPE".equals(prefs.getString("PlistSwipeUpdateDir", "SWIPE"));
        documentTree = prefs.getBoolean("PlistAutoUpdateDir", true);
        showChooseGuide = prefs.getBoolean("PlistChooseGuideLongPress", true);
        treeAccess = prefs.getBoolean("PlistSearchStandardFolders", true);
        denyStoragePerm = prefs.getBoolean("PlistDenyExStoragePerm", false);
    }

    public final int getOrientation() {
        return orientation;
    }
}
