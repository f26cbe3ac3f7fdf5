/*
 * Configures the base directory provider with this authority, the piclist_dir table name and
 * PM_Dir. contentUri is that authority with a /main path, and the worker's preview manager uses it
 * as its primary URI.
 */
package com.mirilix.galtezo01.provider;

import android.net.Uri;

import app.directory.BaseDirectoryProvider;

public class DirectoryProvider extends BaseDirectoryProvider {
    private static final String AUTHORITY = "com.mirilix.galtezo01.provider.DirectoryProvider";
    private static final String TABLE_NAME = "piclist_dir";
    private static final String TMP_DIR = "PM_Dir";
    public static final Uri contentUri = Uri.parse("content://com.mirilix.galtezo01.provider.DirectoryProvider/main");

    public DirectoryProvider() {
        super(AUTHORITY, TABLE_NAME, TMP_DIR);
    }
}
