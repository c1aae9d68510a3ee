/*
 * Runs the launch screen. An already licensed app goes straight to a splash ad; otherwise a
 * privacy dialog must be accepted first, and refusing or cancelling it simply finishes the
 * activity. A main-looper handler drives the timeouts: message 0, sent 5000 ms after an ad load
 * starts, goes home unless the ad has loaded, and message 2, sent after the configured ad timeout,
 * goes home only if the ad has already failed. Ad callbacks, lifecycle methods and the permission
 * result share the adClicked, canJumpImmediately, adLoadFailed and resumeCount flags to decide
 * when to leave through gotoHome. Each ad stage is reported through FeedReporter under the
 * launch_splash name.
 */
package com.albenex.callshow.app.flash.ui.activity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.callshow.KotlinMetadata;
import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.callshow.BaseCompatActivity;
import app.callshow.GlobalProp;
import app.callshow.PermissionManager;
import app.callshow.FeedConfig;
import app.callshow.FeedReporter;
import app.callshow.PrivacyDialog;
import app.callshow.TelInfoDbInstaller;

import com.albenex.callshow.R;
import com.albenex.callshow.app.license.LicenseStore;
import com.albenex.callshow.core.MainAppDelegate;

import java.util.HashMap;

import org.hulk.mediation.openapi.AdErrorCode;
import org.hulk.mediation.openapi.AdInteractionListener;
import org.hulk.mediation.openapi.AdLoadListener;
import org.hulk.mediation.openapi.AdSourceInfo;
import org.hulk.mediation.openapi.SimpleAdLoadListener;
import org.hulk.mediation.openapi.SplashAdLoader;
import org.hulk.mediation.openapi.n;

@KotlinMetadata
public final class SplashActivity extends BaseCompatActivity {
    public static final Companion Companion = new Companion(null);
    private static final boolean DEBUG = false;
    private static final String TAG = "SplashActivity";
    /**
     * Set when the shown ad is clicked; onStop turns it into canJumpImmediately, so that coming
     * back from the click target goes home.
     */
    private boolean adClicked;
    /**
     * The ad handle from SplashAdLoader. It stays null if loading was skipped or the loader
     * returned nothing, and its listeners are cleared in onDestroy.
     */
    private n adView;
    private Context context;
    private Handler handler;
    /**
     * The privacy dialog, created only when the app is not yet licensed.
     */
    private PrivacyDialog loadingDialog;
    /**
     * Set once the ad request fails; message 2 goes home only when this flag is set.
     */
    private boolean adLoadFailed;
    /**
     * True after the user left for a clicked ad. onResume then goes home at once, and the ad's
     * time-over and skip callbacks no longer do.
     */
    private boolean canJumpImmediately;
    /**
     * Counts onResume calls; for a licensed app, any resume after the first goes home.
     */
    private int resumeCount;
    private HashMap _$_findViewCache;

    @KotlinMetadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.call_show_splash_activity);
        Context context = this;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Message 0 goes home at once. Message 2 goes home only if the ad load has already
                // failed and is otherwise ignored. Any other message goes to the default handler.
                if (message == null || message.what != 0) {
                    if (message != null && 2 == message.what) {
                        if (DEBUG) {
                            Log.d(TAG, "handleMsg: 开屏请求失败了，超过云控时间，进入主界面");
                        }
                        if (adLoadFailed) {
                            gotoHome();
                            return;
                        }
                        return;
                    }
                    super.handleMessage(message);
                    return;
                }
                gotoHome();
            }
        };
        // A licensed app skips the privacy dialog and goes straight to the ad flow.
        boolean licensed = LicenseStore.isLicensed(context);
        if (licensed) {
            FeedReporter.createSplashStart(getApplicationContext(), "launch_splash").report();
            // Both click flags are cleared before the ad starts, so this launch begins with no
            // pending jump.
            this.canJumpImmediately = false;
            this.adClicked = false;
            loadSplashAd();
            GlobalProp callShowStatus = GlobalProp.getInstance(this.context);
            Intrinsics.checkExpressionValueIsNotNull(callShowStatus, "GlobalProp.getInstance(context)");
            long adTimeoutMillis = callShowStatus.adTimeoutMillis();
            Handler handler = this.handler;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
            }
            // Message 2 is the overall ad deadline read from GlobalProp; when it fires, it acts
            // only if the load has failed by then.
            handler.sendEmptyMessageDelayed(2, adTimeoutMillis);
            return;
        }
        // Unlicensed path: the privacy dialog gates everything, and cancel or refuse finish the
        // activity without opening the main screen.
        this.loadingDialog = new PrivacyDialog(context);
        PrivacyDialog privacyDialog = this.loadingDialog;
        if (privacyDialog != null) {
            privacyDialog.setDismissListener(new PrivacyDialog.DismissListener() {
                @Override
                public void onCancel() {
                    SplashActivity.this.finish();
                }
            });
        }
        PrivacyDialog choiceDialog = this.loadingDialog;
        if (choiceDialog != null) {
            choiceDialog.setChoiceListener(new PrivacyDialog.ChoiceListener() {
                @Override
                public void onRefuse() {
                    PrivacyDialog loadingDialog = SplashActivity.this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    SplashActivity.this.finish();
                }

                @Override
                public void onAgree() {
                    Context applicationContext = SplashActivity.this.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                    // Agreeing stores the license and initialises the SDKs before asking for
                    // permissions with request code 1; onRequestPermissionsResult later takes that
                    // result and goes home.
                    LicenseStore.markLicensed(applicationContext);
                    MainAppDelegate.initSdks(SplashActivity.this.getApplication(), SplashActivity.this.getApplicationContext());
                    PrivacyDialog loadingDialog = SplashActivity.this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    PermissionManager.companion.showPermissionDialog(SplashActivity.this, 1, false);
                }
            });
        }
        PrivacyDialog dialogToShow = this.loadingDialog;
        if (dialogToShow != null) {
            dialogToShow.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // Request code 1 is the one sent from onAgree; other codes go to the superclass.
        if (1 == requestCode) {
            // The database install runs only when storage write access was granted; going home
            // happens either way.
            if (PermissionManager.companion.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TelInfoDbInstaller.installDatabase(getApplicationContext());
            }
            // Navigation is skipped if the activity is already closing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                gotoHome();
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final void loadSplashAd() {
        // When splash ads are disabled by config, or the loader gives no ad view, the activity
        // goes home without waiting.
        if (!FeedConfig.isSplashAdEnabled()) {
            gotoHome();
            return;
        }
        FeedReporter.createAdPrepare(getApplicationContext(), "launch_splash").report();
        this.adView = SplashAdLoader.load(getApplicationContext(), "launch_splash", (FrameLayout) findCachedViewById(R.id.fl_splash_ad_container));
        if (this.adView == null) {
            gotoHome();
            return;
        }
        // Start time for the elapsed values reported on ad failure and on ad load.
        final long requestStartTime = System.currentTimeMillis();
        Handler handler = this.handler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
        }
        // Message 0 is a fixed 5000 ms limit on loading; onAdLoaded removes it, and otherwise it
        // sends the user home.
        handler.sendEmptyMessageDelayed(0, 5000);
        n splashAd = this.adView;
        if (splashAd != null) {
            splashAd.a(new SimpleAdLoadListener() {
                @Override
                public void onAdRequest(AdSourceInfo adInfo) {
                }

                @Override
                public void onAdFailed(AdErrorCode adError) {
                    // On a real error, the load listener is detached and the failure is reported
                    // with the time since the request; for example, a failure 1200 ms after the
                    // start reports 1200.
                    if (adError != null) {
                        n adView = SplashActivity.this.adView;
                        if (adView != null) {
                            adView.a((AdLoadListener) null);
                        }
                        if (SplashActivity.DEBUG) {
                            Log.d(TAG, "请求开屏广告失败 errorCode = " + adError);
                        }
                        long elapsed = System.currentTimeMillis() - requestStartTime;
                        FeedReporter.createAdFailed(SplashActivity.this.getApplicationContext(), "launch_splash", elapsed, adError.code, adError.message).report();
                    }
                    // The failure is recorded for message 2. If no deadline message is pending,
                    // the activity goes home now; otherwise message 2 does so when it fires.
                    adLoadFailed = true;
                    if (!SplashActivity.this.handler.hasMessages(2)) {
                        if (SplashActivity.DEBUG) {
                            Log.d(TAG, "onAdFailLast: 开屏全部请求失败，gotoHomeActivity()");
                        }
                        SplashActivity.this.gotoHome();
                    }
                }

                @Override
                public void onAdFailed(AdErrorCode adError, AdSourceInfo adInfo) {
                }

                @Override
                public void onAdLoaded(n loadedAd, boolean fromCache) {
                    if (DEBUG) {
                        Log.d(TAG, "请求开屏广告成功");
                    }
                    // The 5000 ms load timeout is cancelled first, so it cannot send the user home
                    // while the ad is shown.
                    SplashActivity.this.handler.removeMessages(0);
                    if (!(SplashActivity.this.isFinishing() || SplashActivity.this.isDestroyed())) {
                        if (loadedAd == null) {
                            gotoHome();
                            return;
                        }
                        // Loading is over, so the load listener is detached before the ad is
                        // displayed.
                        loadedAd.a((AdLoadListener) null);
                        long elapsed = System.currentTimeMillis() - requestStartTime;
                        FeedReporter.createAdLoaded(SplashActivity.this.getApplicationContext(), "launch_splash", loadedAd.a(), elapsed, fromCache ? "cache" : "real").report();
                        // When g() returns false, the ad is not shown and the activity goes home.
                        if (!loadedAd.g()) {
                            gotoHome();
                            return;
                        }
                        FrameLayout frameLayout = (FrameLayout) findCachedViewById(R.id.fl_splash_ad_container);
                        Intrinsics.checkExpressionValueIsNotNull(frameLayout, "fl_splash_ad_container");
                        // The container becomes visible only after a loaded ad has passed the
                        // check above.
                        frameLayout.setVisibility(View.VISIBLE);
                        loadedAd.a(new AdInteractionListener() {
                            @Override
                            public void onAdTimeOver() {
                                if (SplashActivity.DEBUG) {
                                    Log.d(TAG, "onAdTimeOver");
                                }
                                // Time-over and skip both close the ad and go home, unless the
                                // user already left through a click, in which case onResume does
                                // it.
                                if (!SplashActivity.this.canJumpImmediately) {
                                    finishAd();
                                }
                            }

                            @Override
                            public void onAdImpressed() {
                                if (SplashActivity.DEBUG) {
                                    Log.d(TAG, "onAdImpressed");
                                }
                                FeedReporter.createAdImpression(SplashActivity.this.getApplicationContext(), "launch_splash", loadedAd.a()).report();
                            }

                            @Override
                            public void onAdClicked() {
                                if (SplashActivity.DEBUG) {
                                    Log.d(TAG, "onAdClicked");
                                }
                                // Marks the click so that onStop can set canJumpImmediately when
                                // the click target covers this screen.
                                SplashActivity.this.adClicked = true;
                                FeedReporter.createAdClick(SplashActivity.this.getApplicationContext(), "launch_splash", loadedAd.a()).report();
                            }

                            @Override
                            public void onAdSkip() {
                                if (SplashActivity.DEBUG) {
                                    Log.d(TAG, "onAdSkip");
                                }
                                if (!SplashActivity.this.canJumpImmediately) {
                                    finishAd();
                                }
                            }

                            // Shared by time-over and skip: it detaches the interaction listener,
                            // calls f(), reports the close and goes home.
                            private final void finishAd() {
                                loadedAd.a((AdInteractionListener) null);
                                loadedAd.f();
                                FeedReporter.createAdClose(SplashActivity.this.getApplicationContext(), "launch_splash", loadedAd.a()).report();
                                SplashActivity.this.gotoHome();
                            }
                        });
                        FeedReporter.createAdShow(SplashActivity.this.getApplicationContext(), "launch_splash", loadedAd.a()).report();
                        loadedAd.d();
                    }
                }
            });
        }
        FeedReporter.createAdLoad(getApplicationContext(), "launch_splash").report();
        n adToLoad = this.adView;
        if (adToLoad != null) {
            adToLoad.e();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeCount++;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // A second or later resume of a licensed app goes home; for example, resumeCount becomes 2
        // after the user leaves and comes back.
        if (LicenseStore.isLicensed(applicationContext) && this.resumeCount > 1) {
            gotoHome();
        }
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("onResume  canJumpImmediately");
            sb.append(this.canJumpImmediately);
            Log.e(TAG, sb.toString());
        }
        // canJumpImmediately is set only by onStop after an ad click; the else branch leaves it
        // false.
        if (this.canJumpImmediately) {
            gotoHome();
        } else {
            this.canJumpImmediately = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop that follows an ad click arms the jump; a stop without a click leaves the ad
        // callbacks in charge.
        if (this.adClicked) {
            this.canJumpImmediately = true;
        }
    }

    private final void gotoHome() {
        // The isFinishing check stops a second launch of the main activity when several paths,
        // such as a timeout and an ad callback, both reach here.
        if (!isFinishing()) {
            CallShowMainActivity.Companion.launch(this, null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are cleared and f() is called on any ad still held, before the destroy
        // report is sent.
        n adForLoad = this.adView;
        if (adForLoad != null) {
            adForLoad.a((AdLoadListener) null);
        }
        n adForInteraction = this.adView;
        if (adForInteraction != null) {
            adForInteraction.a((AdInteractionListener) null);
        }
        n adToFinish = this.adView;
        if (adToFinish != null) {
            adToFinish.f();
        }
        FeedReporter.createSplashDestroy(getApplicationContext(), "launch_splash").report();
    }

    /**
     * Same caching as elsewhere: findViewById runs only on the first request for each id, while a
     * stored null is looked up again on the next call.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
