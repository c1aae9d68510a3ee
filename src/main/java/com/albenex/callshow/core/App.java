package com.albenex.callshow.core;

import android.app.Application;

import com.albenex.callshow.R;
import com.albenex.callshow.app.license.LicenseStore;

import app.callshow.ApiConfig;
import app.callshow.AppContextHolder;
import app.callshow.AppInfo;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        AppInfo.init(this);
        ApiConfig.setPrefix(getString(R.string.api_prefix));
        registerActivityLifecycleCallbacks(new ActivityTracker(null));
        // The SDKs start only after consent; the consent dialog starts them on the first launch.
        if (LicenseStore.isLicensed(this)) {
            MainAppDelegate.initSdks(this, this);
        }
    }
}
