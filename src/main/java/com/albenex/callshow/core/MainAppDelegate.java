/*
 * Starts the analytics SDK and the ad SDK at most once per process.
 */
package com.albenex.callshow.core;

import android.app.Application;
import android.content.Context;

import org.hulk.mediation.openapi.AdLoaderFactory;

import app.callshow.AnalyticsReporter;

/**
 * Starts the outside SDKs. Runs only once the user has agreed to the privacy terms: from the
 * consent dialog, or from App.onCreate for a user who agreed before. Later calls do nothing.
 */
public final class MainAppDelegate {
    private static boolean sdksStarted;

    private MainAppDelegate() {
    }

    public static synchronized void initSdks(Application application, Context context) {
        // Being synchronized together with this flag means concurrent callers see a single start.
        if (sdksStarted) {
            return;
        }
        // Set before the SDK calls, so a later call does not retry if one of them throws.
        sdksStarted = true;
        AnalyticsReporter.init(application);
        AdLoaderFactory.init(application);
    }
}
