/*
 * Application class that installs MultiDex as soon as the base context is attached, and calls
 * Vitamio.isInitialized before the normal startup in onCreate.
 */
package com.cynedor.wowradio.system;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import io.vov.vitamio.Vitamio;

public class MyApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Vitamio.isInitialized(this);
        super.onCreate();
    }
}
