/*
 * Application subclass with public executor and store fields for process-wide objects; nothing
 * here sets them.
 */
package com.mirilix.galtezo01.activities;

import android.app.Application;

import java.util.concurrent.ExecutorService;

import storage.AppStore;

public class GalteZoApplication extends Application {

    //------------------------------------------------------------

    public ExecutorService executor;
    public AppStore store;
}
