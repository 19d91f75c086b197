/*
 * Hands the application to AppInitializer as soon as its base context exists, then prepares the
 * alarm store and creates the app-open manager once per process start.
 */
package com.cynedor.wowradio.system;

import android.app.Application;
import android.content.Context;

import storage.AlarmStore;
import init.AppInitializer;

public class MyApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // This runs right after the base context is attached, so initialization can already use a
        // working context.
        AppInitializer.attachContext(this);
    }


    public AppOpenManager appOpenManager;
    @Override
    public void onCreate() {

        super.onCreate();

        AlarmStore.instance.init(this);
        appOpenManager = new AppOpenManager(this);
    }
}
