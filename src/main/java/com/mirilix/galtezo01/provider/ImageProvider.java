/*
 * Configures the image file provider with this authority, the piclist_image table name and PM_Img,
 * all passed to the base constructor. It publishes contentUri as the authority with a /main path.
 */
package com.mirilix.galtezo01.provider;

import android.net.Uri;

import app.directory.ImageFileProvider;

public class ImageProvider extends ImageFileProvider {
    private static final String AUTHORITY = "com.mirilix.galtezo01.provider.ImageProvider";
    private static final String TABLE_NAME = "piclist_image";
    private static final String TMP_DIR = "PM_Img";
    public static final Uri contentUri = Uri.parse("content://com.mirilix.galtezo01.provider.ImageProvider/main");

    public ImageProvider() {
        super(AUTHORITY, TABLE_NAME, TMP_DIR);
    }
}
