/*
 * Tests the application class. On start it must set the context holder, a loopback API prefix and
 * an activity tracker, and it must start its SDKs only once the license is marked. It also checks
 * that stored call flash settings read back unchanged.
 */
package com.albenex.callshow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.albenex.callshow.app.license.LicenseStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.callshow.ApiConfig;
import app.callshow.AppContextHolder;
import app.callshow.CallFlashInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void setsTheHolderThePrefixAndTheTracker() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, AppContextHolder.getApplicationContext());
        assertTrue(ApiConfig.getPrefix().startsWith("http://127.0.0.1:"));

        // Reads the platform's private callback list by reflection to find the tracker; if none is
        // registered, the tracker stays null and the last assert throws.
        List<Application.ActivityLifecycleCallbacks> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        ActivityTracker tracker = null;
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback instanceof ActivityTracker) {
                tracker = (ActivityTracker) callback;
            }
        }
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Activity.class.getName(), tracker.getCurrentRecord().getActivityName());
    }

    @Test
    public void sdksStartOnlyAfterConsent() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Resets the static flag so onCreate, called again here, starts the SDKs anew; logs tagged
        // AnalyticsReporter serve as the sign that they started.
        ReflectionHelpers.setStaticField(MainAppDelegate.class, "sdksStarted", false);
        app.onCreate();
        assertTrue(ShadowLog.getLogsForTag("AnalyticsReporter").isEmpty());

        // Robolectric keeps the logs across both onCreate calls, and the first check found none,
        // so any log found below was written by the second call.
        LicenseStore.markLicensed(app);
        app.onCreate();
        assertFalse(ShadowLog.getLogsForTag("AnalyticsReporter").isEmpty());
    }

    @Test
    public void eachStoredValueReadsBackThroughItsReader() {
        Application app = RuntimeEnvironment.getApplication();
        CallFlashInfo.setCurrentId(app, 42);
        CallFlashInfo.setFlashEnabled(app, true);
        CallFlashInfo.markFirstUserGuideShown(app);

        assertEquals(42, CallFlashInfo.getCurrentId(app));
        assertTrue(CallFlashInfo.isEnabled(app));
        assertTrue(CallFlashInfo.isFirstUserGuideShown(app));
    }
}
