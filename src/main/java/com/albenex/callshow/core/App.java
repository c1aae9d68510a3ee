/*
 * Application entry that sets up the shared context, the app info and the API prefix. It registers
 * the activity tracker with DetailBackAdHandler as its listener, and starts the SDKs only when a
 * license is stored.
 */
package com.albenex.callshow.core;

import android.app.Application;

import com.albenex.callshow.R;
import com.albenex.callshow.app.license.LicenseStore;

import app.callshow.ApiConfig;
import app.callshow.AppContextHolder;
import app.callshow.AppInfo;
import app.callshow.CallRegistry;
import app.callshow.DetailBackAdHandler;

public class App extends Application {
    /** The calls in progress, by number: the registry's own instance, which it reads itself back through. */
    public static CallRegistry callRegistry = CallRegistry.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first, because later code reads the context from this holder, as DeviceInfo does.
        AppContextHolder.init(this);
        AppInfo.init(this);
        ApiConfig.setPrefix(getString(R.string.api_prefix));
        // Registered for the lifetime of the process; the tracker reports each activity switch to
        // the handler.
        registerActivityLifecycleCallbacks(new ActivityTracker(new DetailBackAdHandler()));
        // The SDKs start only after consent; the consent dialog starts them on the first launch.
        if (LicenseStore.isLicensed(this)) {
            MainAppDelegate.initSdks(this, this);
        }
    }
}
