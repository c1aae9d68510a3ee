/*
 * Delegating web view client: every callback goes to the client given once to the constructor.
 */
package com.albenex.callshow.app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands each callback on to the wrapped client. A main-frame error of the
 * newer callback goes through the older onReceivedError(WebView, int, String, String), which
 * subclasses override.
 */
public class WebViewClientWrapper extends WebViewClient {
    private final WebViewClient client;

    public WebViewClientWrapper(WebViewClient client) {
        // A null client becomes a plain WebViewClient, so no forwarding call needs a null check.
        this.client = client != null ? client : new WebViewClient();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Main-frame errors are turned into the older four-argument call on this object, so a
        // subclass that overrides it sees them. Errors of images, scripts and other subresources
        // go straight to the wrapped client and never reach that override.
        if (request.isForMainFrame()) {
            // String.valueOf turns a null description into the text "null" rather than throwing.
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        } else {
            client.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(view, errorCode, description, failingUrl);
    }
}
