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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CallShowWebActivityTest {

    @Test
    public void loadsTheUrlAndAFailedPageShowsTheErrorViewWhoseRefreshReloads() {
        String url = CallShowUrls.getPrivacyAgreementUrl();
        CallShowWebActivity activity = Robolectric.buildActivity(CallShowWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallShowWebActivity.class).putExtra("extra_load_url", url)).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        View errorView = activity.findViewById(R.id.network_link_error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_layout).getVisibility());

        shadow.performSuccessfulPageLoadClientCallbacks();
        activity.findViewById(R.id.network_error_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.errorShown);
        assertEquals(View.GONE, errorView.getVisibility());
        assertTrue(activity.findViewById(R.id.webview_layout).isShown());
    }
}
