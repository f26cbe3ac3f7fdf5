/*
 * Configures the filtered-image base provider with this authority, the piclist_filtered_image
 * table name and PM_FilteredImg. contentUri is the authority with a /main path, and the worker's
 * preview manager uses it as its secondary URI.
 */
package com.mirilix.galtezo01.provider;

import android.net.Uri;

import app.filtered.FilteredImageBaseProvider;

public class FilteredImageProvider extends FilteredImageBaseProvider {
    private static final String AUTHORITY = "com.mirilix.galtezo01.provider.FilteredImageProvider";
    private static final String TABLE_NAME = "piclist_filtered_image";
    private static final String TMP_DIR = "PM_FilteredImg";
    public static final Uri contentUri = Uri.parse("content://com.mirilix.galtezo01.provider.FilteredImageProvider/main");

    public FilteredImageProvider() {
        super(AUTHORITY, TABLE_NAME, TMP_DIR);
    }
}
