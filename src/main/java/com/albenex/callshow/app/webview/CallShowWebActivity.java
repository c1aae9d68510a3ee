/*
 * Hosts a web page in a WebView built in code, with a progress strip and a network error view.
 * openWithAnimation hands in-app link URIs to LinkRouter and otherwise starts this activity with
 * the URL as an extra, which onCreate and onNewIntent pass to loadIntentUrl. Wrapped web and
 * chrome clients drive the shared state. A page start records the URL and hides the error view,
 * progress updates feed the strip, and a failure for the shown URL swaps in the error view. A page
 * finish restores the page unless an error is shown, and downloads are handed to Chrome, with a
 * toast when that fails.
 */
package com.albenex.callshow.app.webview;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.callshow.CallShowStatLogger;
import app.callshow.CallShowUrls;
import app.callshow.CommonToast;

import com.albenex.callshow.R;
import com.xlauncher.link.LinkRouter;

import org.tercel.libexportedwebview.webview.TercelWebView;

public class CallShowWebActivity extends AppCompatActivity {
    /**
     * Set by onReceivedError for the shown URL and cleared only by reload. While it is true,
     * onPageFinished leaves the error view in place.
     */
    public boolean errorShown;
    /**
     * Forwards every download to onDownloadStart, which uses only the URL.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimeType, contentLength) -> {
        onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
    };
    private SupaNetworkLinkErrorView errorView;
    private FrameLayout webContainer;
    /**
     * currentUrl is the URL of the latest page start and is what reload loads. initialUrl records
     * the first page started after loadIntentUrl.
     */
    private String currentUrl, initialUrl;
    private TercelWebView webView;
    private FasterProgressBar progressBar;
    /**
     * loadIntentUrl sets loadPending, and the next onPageStarted turns it into loadInProgress. A
     * progress of 100 or an error for the shown URL clears loadInProgress.
     */
    private volatile boolean loadInProgress = false;
    private volatile boolean loadPending = false;

    public static void open(Context context, String url) {
        openWithAnimation(context, url, 0, 0);
    }

    public static void openWithAnimation(Context context, String extraLoadUrl, int enterAnim, int exitAnim) {
        // A null context or a null or empty URL does nothing.
        if (context == null || TextUtils.isEmpty(extraLoadUrl)) {
            return;
        }
        Uri uri = Uri.parse(extraLoadUrl);
        // A URI with the xapplink scheme and the com.albenex.callshow authority goes to LinkRouter
        // instead of being loaded as a page.
        if ("xapplink".equals(uri.getScheme()) && "com.albenex.callshow".equals(uri.getAuthority())) {
            LinkRouter.open(context, extraLoadUrl, false);
            return;
        }
        Intent intent = new Intent(context, CallShowWebActivity.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP removes any activities
        // above an existing instance of it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_load_url", extraLoadUrl);
        // A custom transition is used when either animation id is positive. open passes 0 and 0,
        // so it always takes the plain start.
        if (enterAnim <= 0 && exitAnim <= 0) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim).toBundle());
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Targets the Chrome package. When starting the intent throws, for example because no
        // activity handles it, launchViewIntent returns false and a toast asks for a browser.
        if (!launchViewIntent(this, url, "com.android.chrome")) {
            CommonToast.showToast((Context) this, R.string.please_install_browser);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.call_show_activity_web);
        // The WebView and its clients must exist before loadIntentUrl calls loadUrl.
        initWebView();
        loadIntentUrl(true);
    }

    /**
     * finishIfNoUrl is true only from onCreate. There a missing URL closes the screen, while a new intent
     * without a URL keeps the current page.
     */
    private void loadIntentUrl(boolean finishIfNoUrl) {
        String url = getIntent().getStringExtra("extra_load_url");
        if (TextUtils.isEmpty(url)) {
            if (finishIfNoUrl) {
                finish();
            }
        } else {
            // The flags are set before loadUrl so that the resulting onPageStarted finds
            // loadPending true.
            this.loadPending = true;
            this.loadInProgress = false;
            this.webView.loadUrl(url);
            this.progressBar.show();
        }
        // Runs whether or not a URL was found; only the two agreement pages log a page name.
        if (TextUtils.equals(CallShowUrls.getUserAgreementUrl(), url)) {
            CallShowStatLogger.logName("useragreement_page");
        } else if (TextUtils.equals(CallShowUrls.getPrivacyAgreementUrl(), url)) {
            CallShowStatLogger.logName("privacyagreement_page");
        }
    }

    private void initWebView() {
        this.webContainer = findViewById(R.id.webview_layout);
        // Created in code and added to the container at full size; onDestroy detaches it again.
        this.webView = new TercelWebView(this);
        this.webView.setDownloadListener(this.downloadListener);
        this.webContainer.addView(this.webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.progressBar = findViewById(R.id.launcher_campaign_progress);
        // The wrappers are built around the TercelWebView's own clients, and the overrides below
        // add the progress and error handling around their super calls.
        this.webView.setWebViewClient(new ProgressWebClient(this.webView.getTercelWebViewCient()));
        this.webView.setWebChromeClient(new ProgressChromeClient(this.webView.getTercelWebChromeClient()));
        initErrorView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so loadIntentUrl reads the new extra rather than
        // the one from onCreate.
        setIntent(intent);
        loadIntentUrl(false);
    }

    private void initErrorView() {
        this.errorView = findViewById(R.id.network_link_error_view);
        this.errorView.setRefreshBtnClickListener(() -> reload());
    }

    private void reload() {
        // Does nothing until some page has started. Clearing errorShown first lets the next
        // onPageFinished restore the page; the progress strip is not shown again here.
        if (!TextUtils.isEmpty(this.currentUrl)) {
            this.errorShown = false;
            this.webView.loadUrl(this.currentUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before release, and the view is removed from the container last.
        this.webView.stopLoading();
        this.webView.release();
        this.webContainer.removeView(this.webView);
    }

    @Override
    public void onBackPressed() {
        TercelWebView tercelWebView = this.webView;
        // Back first steps through the WebView history and leaves the screen only when there is
        // none.
        if (tercelWebView == null || !tercelWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            this.webView.goBack();
        }
    }

    public static boolean launchViewIntent(Context context, String url, String packageName) {
        try {
            // Any exception, including no activity handling the intent, is caught and reported as
            // false.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Starting an activity from a non-activity context needs NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private class ProgressWebClient extends com.albenex.callshow.app.webview.WebViewClientWrapper {
        ProgressWebClient(WebViewClient webViewClient) {
            super(webViewClient);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            CallShowWebActivity.this.currentUrl = url;
            // The error view is hidden at every page start, including the reload started from its
            // refresh button.
            if (!(CallShowWebActivity.this.errorView == null || CallShowWebActivity.this.webContainer == null)) {
                CallShowWebActivity.this.errorView.setVisibility(View.GONE);
                CallShowWebActivity.this.webContainer.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(webView, url, favicon);
            // Only the first page start after loadIntentUrl moves the load from pending to in
            // progress; later navigations leave the flags unchanged.
            if (CallShowWebActivity.this.loadPending) {
                CallShowWebActivity.this.initialUrl = url;
                CallShowWebActivity.this.loadInProgress = true;
                CallShowWebActivity.this.loadPending = false;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Skipped while errorShown is true, so a finish reported after a failed load keeps the
            // error view. Otherwise the page is shown and the strip hidden at once.
            if (!CallShowWebActivity.this.errorShown && !CallShowWebActivity.this.isFinishing()
                    && CallShowWebActivity.this.webContainer != null && CallShowWebActivity.this.errorView != null) {
                CallShowWebActivity.this.webContainer.setVisibility(View.VISIBLE);
                CallShowWebActivity.this.errorView.setVisibility(View.GONE);
                if (CallShowWebActivity.this.progressBar != null) {
                    CallShowWebActivity.this.progressBar.hideImmediately();
                }
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Only errors whose failing URL equals the URL the WebView reports are handled; all
            // others just reach super.
            if (webView != null && TextUtils.equals(webView.getUrl(), failingUrl)) {
                if (CallShowWebActivity.this.progressBar != null) {
                    CallShowWebActivity.this.progressBar.hideDelayed();
                }
                if (!CallShowWebActivity.this.isFinishing() && CallShowWebActivity.this.webView != null) {
                    CallShowWebActivity.this.errorView.setVisibility(View.VISIBLE);
                    CallShowWebActivity.this.webContainer.setVisibility(View.GONE);
                    CallShowWebActivity.this.errorShown = true;
                }
                if (CallShowWebActivity.this.loadInProgress) {
                    CallShowWebActivity.this.loadInProgress = false;
                }
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    private class ProgressChromeClient extends com.albenex.callshow.app.webview.WebChromeClientWrapper {
        ProgressChromeClient(WebChromeClient webChromeClient) {
            super(webChromeClient);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (CallShowWebActivity.this.progressBar != null) {
                CallShowWebActivity.this.progressBar.setProgress(newProgress);
            }
            // A progress of 100 ends the load that onPageStarted marked as in progress. At the
            // same value, setProgress has already queued the strip's delayed hide.
            if (CallShowWebActivity.this.loadInProgress && newProgress == 100) {
                CallShowWebActivity.this.loadInProgress = false;
            }
        }
    }
}
