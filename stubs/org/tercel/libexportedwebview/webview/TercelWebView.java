// Stand-in for TercelWebView (org.tercel.libexportedwebview), which no registry serves: a WebView
// with JavaScript on, that keeps its own page navigation through the clients it hands out for
// wrapping.
package org.tercel.libexportedwebview.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {

    private final WebViewClient tercelWebViewClient = new WebViewClient();
    private final WebChromeClient tercelWebChromeClient = new WebChromeClient();

    public TercelWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(tercelWebViewClient);
        setWebChromeClient(tercelWebChromeClient);
    }

    public WebViewClient getTercelWebViewCient() {
        return tercelWebViewClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return tercelWebChromeClient;
    }

    /**
     * Frees the WebView; it is not used afterwards.
     */
    public void release() {
        destroy();
    }
}
