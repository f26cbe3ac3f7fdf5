package app.host;

import android.content.res.Resources;

import app.sync.SelectionBuilder;

/**
 * One class behind several names (app.common, app.core and hosting AppHost, core.ComponentFactory),
 * told apart by kind. As a selection, kind 15 picks the folder row of one folder of a document tree.
 */
public final class AppHost extends SelectionBuilder {
    public final int kind;
    public final Resources resources;
    public final String packageName;

    public AppHost(int kind) {
        this(kind, null, null);
    }

    public AppHost(Resources resources, String packageName, boolean unused) {
        this(0, resources, packageName);
    }

    private AppHost(int kind, Resources resources, String packageName) {
        super("(folder_type=1 OR folder_type=17) AND directory_path=? AND reserved_txt_1=?");
        this.kind = kind;
        this.resources = resources;
        this.packageName = packageName;
    }
}
