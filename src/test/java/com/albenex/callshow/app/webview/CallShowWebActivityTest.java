/*
 * Tests the web screen. It must load the URL from its extra into a WebView added at run time and
 * switch to an error view when the client reports a failed load. Tapping the error view must bring
 * the page back, and a progress value reported while the opening progress fill is still animating
 * must be kept.
 */
package com.albenex.callshow.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albenex.callshow.R;

import app.callshow.CallShowUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallShowWebActivityTest {

    @Test
    public void loadsTheUrlAndAFailedPageShowsTheErrorViewWhoseRefreshReloads() {
        String url = CallShowUrls.getPrivacyAgreementUrl();
        CallShowWebActivity activity = Robolectric.buildActivity(CallShowWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallShowWebActivity.class).putExtra("extra_load_url", url)).setup().get();
        // The WebView is the first child of webview_layout rather than a view with its own id.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // Robolectric's WebView loads nothing, so the client's callbacks are called directly to
        // fake a failed load.
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        View errorView = activity.findViewById(R.id.network_link_error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_layout).getVisibility());

        // Plays a successful load through the client before the refresh tap, so the page that the
        // refresh reloads counts as loaded.
        shadow.performSuccessfulPageLoadClientCallbacks();
        activity.findViewById(R.id.network_error_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.errorShown);
        assertEquals(View.GONE, errorView.getVisibility());
        // isShown also needs every parent to be visible, so it checks the whole layout and not
        // just this view's own flag.
        assertTrue(activity.findViewById(R.id.webview_layout).isShown());
    }

    @Test
    public void progressReportedDuringTheFirstFillIsKept() {
        // Frames run only as the clock moves, so the one-second fill is still running at 90.
        ShadowChoreographer.setPaused(true);
        CallShowWebActivity activity = Robolectric.buildActivity(CallShowWebActivity.class,
                new Intent().putExtra("extra_load_url", CallShowUrls.getPrivacyAgreementUrl())).setup().get();
        FasterProgressBar bar = activity.findViewById(R.id.launcher_campaign_progress);
        // Five frames put the fill 100 ms in; fifty more move the clock 1 s, after which the bar
        // must still read 90 rather than the value the fill ended on.
        frames(5);
        bar.setProgress(90);
        frames(50);
        assertEquals(90, bar.getNormalProgressBar().getProgress());
    }

    /** Moves the clock by count frames of 20 ms, each drawn. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
