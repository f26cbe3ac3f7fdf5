/*
 * Configures the tree-image base provider with this authority, the piclist_tree_image table name
 * and PM_TreeImg, all passed to the base constructor. It publishes contentUri as the authority
 * with a /main path.
 */
package com.mirilix.galtezo01.provider;

import android.net.Uri;

import app.directory.BaseTreeImageProvider;

public class TreeImageProvider extends BaseTreeImageProvider {
    private static final String AUTHORITY = "com.mirilix.galtezo01.provider.TreeImageProvider";
    private static final String TABLE_NAME = "piclist_tree_image";
    private static final String TMP_DIR = "PM_TreeImg";
    public static final Uri contentUri = Uri.parse("content://com.mirilix.galtezo01.provider.TreeImageProvider/main");

    public TreeImageProvider() {
        super(AUTHORITY, TABLE_NAME, TMP_DIR);
    }
}
