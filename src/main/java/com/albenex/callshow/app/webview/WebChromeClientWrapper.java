/*
 * Forwards page progress and title changes to the wrapped chrome client; every other callback
 * keeps the default behaviour of WebChromeClient.
 */
package com.albenex.callshow.app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that hands progress and title callbacks on to the wrapped client.
 */
public class WebChromeClientWrapper extends WebChromeClient {
    private final WebChromeClient client;

    public WebChromeClientWrapper(WebChromeClient client) {
        // A null client becomes a plain WebChromeClient, so the forwarding calls never need a null
        // check.
        this.client = client != null ? client : new WebChromeClient();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }
}
