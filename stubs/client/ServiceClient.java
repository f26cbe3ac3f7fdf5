/*
 * Stand-in for a Play Services API client (GoogleApi), which no registry here serves: it only keeps
 * what ImageListUpdater.getInstance hands it. Nothing in the app calls it further.
 */
package client;

import android.content.Context;

import app.imagelist.ImageListUpdater;

import settings.ClientSettings;

public final class ServiceClient {
    public static final ImageListUpdater DEFAULT_CONFIG = new ImageListUpdater(4);

    public final Context context;
    public final ImageListUpdater api;
    public final ClientSettings settings;

    public ServiceClient(Context context, ImageListUpdater api, Object options, ClientSettings settings) {
        this.context = context;
        this.api = api;
        this.settings = settings;
    }
}
