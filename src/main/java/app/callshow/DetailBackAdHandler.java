package app.callshow;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import com.albenex.callshow.app.flash.ui.activity.CallShowDetailActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowMainActivity;
import com.albenex.callshow.core.ActivityTracker;

import org.hulk.mediation.openapi.AdErrorCode;
import org.hulk.mediation.openapi.AdEventListener;
import org.hulk.mediation.openapi.AdLoaderFactory;
import org.hulk.mediation.openapi.AdSourceInfo;
import org.hulk.mediation.openapi.InterstitialAd;
import org.hulk.mediation.openapi.InterstitialAdLoadListener;
import org.hulk.mediation.openapi.SimpleInterstitialAdLoadListener;

/**
 * Shows an interstitial when the user comes back from the detail screen to the main screen.
 * Leaving the detail screen any other way only preloads the ad.
 */
public class DetailBackAdHandler implements ActivityTracker.SwitchListener {

    @Override
    public void onActivitySwitched(ActivityTracker.ActivityRecord curRecord, ActivityTracker.ActivityRecord prevRecord) {
        Application context = AppContextHolder.getApplication();
        if (CallShowMainActivity.class.getName().equals(curRecord.getActivityName())) {
            // Only a switch within 200 ms of the detail record counts as a return to home; slower
            // switches show nothing.
            if (CallShowDetailActivity.class.getName().equals(prevRecord.getActivityName()) && curRecord.getTimestamp() - prevRecord.getTimestamp() < 200) {
                AdReportFactory.trigger(context, "detail_back_to_home").send();

                loadDetailBackAd();
            }
        } else if (CallShowDetailActivity.class.getName().equals(prevRecord.getActivityName())) {
            AdReportFactory.preloadTrigger(context, "detail_back_to_home").send();
            DetailBackAdCache.instance.load(AppContextHolder.getApplication(), "detail_back_to_home");
        }

    }

    private void loadDetailBackAd() {
        final Context context = AppContextHolder.getApplication();
        // The throttle check comes before any report, so showChance is counted only when an ad may
        // actually be shown.
        if (shouldThrottle(context)) {
            return;
        }
        AdReportFactory.showChance(context, "detail_back_to_home").send();
        AdReportFactory.loadStart(context, "detail_back_to_home").send();
        DetailBackAdCache.instance.loadWithCallback(context, "detail_back_to_home", new SimpleInterstitialAdLoadListener() {

            @Override
            public void onLoaded(InterstitialAd ad, boolean cache) {
                AdReportFactory.loadSuccess(context, "detail_back_to_home", ad.getSourceTag(), DetailBackAdCache.instance.lastLoadTime, cache ? "cache" : "real").send();
                // The listener is set on every onLoaded, so an ad handed back from the cache gets
                // it too.
                ad.setEventListener(new AdEventListener() {
                    @Override
                    public void onAdClosed() {
                        // The listener is cleared before destroy so no later event reaches this
                        // handler.
                        ad.setEventListener(null);
                        ad.destroy();
                        AdReportFactory.adClosed(context, "detail_back_to_home", ad.getSourceTag()).send();
                    }

                    @Override
                    public void onAdImpressed() {
                        // The impression count and last show time saved here feed the interval and
                        // daily-limit checks in shouldThrottle.
                        int historyShowTimes = PrefsUtils.getInt(context, "cs_ad", "sp_dbth_ad_h_s_t", 0);
                        PrefsUtils.putInt(context, "cs_ad", "sp_dbth_ad_h_s_t", ++historyShowTimes);
                        PrefsUtils.putLong(context, "cs_ad", "sp_dbth_ad_l_s_t", System.currentTimeMillis());
                        AdReportFactory.adShown(context, "detail_back_to_home", ad.getSourceTag()).send();
                    }

                    @Override
                    public void onAdClicked() {
                        AdReportFactory.adClicked(context, "detail_back_to_home", ad.getSourceTag()).send();
                    }
                });
                // The ad is shown only if it still reports loaded when this callback runs.
                if (ad.isLoaded()) {
                    AdReportFactory.showStart(context, "detail_back_to_home", ad.getSourceTag()).send();
                    ad.show();
                }
            }

            @Override
            public void onLoadFailed(AdErrorCode error) {
                AdReportFactory.loadFailed(context, "detail_back_to_home", DetailBackAdCache.instance.lastLoadTime, error == null ? "-1" : error.code, error == null ? "null" : error.message).send();
            }

            @Override
            public void onSourceRequest(AdSourceInfo info) {
            }

            @Override
            public void onSourceFailed(AdErrorCode adErrorCode, AdSourceInfo info) {
            }

        });

    }

    /**
     * Returns true to skip the ad in three cases: the feature is off, the last show was within the
     * configured interval, or today's shows have reached the daily limit.
     */
    private boolean shouldThrottle(Context context) {
        if (!FeedConfig.isDetailBackAdEnabled()) {
            return true;
        }
        long now = System.currentTimeMillis();
        long lastShowTime = PrefsUtils.getLong(context, "cs_ad", "sp_dbth_ad_l_s_t", 0L);
        // A stored time ahead of the clock makes the difference negative. The second condition
        // keeps that case from throttling.
        if (now - lastShowTime < FeedConfig.getDetailBackAdInterval() && lastShowTime < now) {
            return true;
        }
        // The count is zeroed on the first check of a new day. With no show yet, lastShowTime 0 is
        // not today, so the count is simply 0.
        boolean isToday = DateUtils.isToday(lastShowTime);
        if (!isToday) {
            PrefsUtils.putInt(context, "cs_ad", "sp_dbth_ad_h_s_t", 0);
        }
        int showTimes = PrefsUtils.getInt(context, "cs_ad", "sp_dbth_ad_h_s_t", 0);
        return showTimes >= FeedConfig.getDetailBackAdDailyLimit();

    }

    /**
     * Holds at most one interstitial. A usable ad is handed back at once instead of loading again.
     */
    private static class DetailBackAdCache {
        private static DetailBackAdCache instance = new DetailBackAdCache();
        private InterstitialAd ad;
        private long lastLoadTime;
        private boolean loading;

        public void load(Context context, String unitId) {
            loadWithCallback(context, unitId, null);
        }

        public void loadWithCallback(Context context, String unitId, final InterstitialAdLoadListener callback) {
            // A ready ad is passed back with cache set to true.
            if (isAdUsable(ad)) {
                if (callback != null) {
                    callback.onLoaded(ad, true);
                }
                return;
            }
            // While an ad is still loading, the call returns at once and the new callback is not
            // attached.
            if (ad != null && ad.isLoading()) {
                return;
            }
            // A spent ad is detached from all listeners and destroyed before a fresh one replaces
            // it.
            if (ad != null) {
                ad.setLoadListener(null);
                ad.setStatusListener(null);
                ad.setEventListener(null);
                ad.destroy();
                reset();
            }
            ad = AdLoaderFactory.createInterstitialAd(context, unitId);

            if (ad == null) {
                return;
            }
            final long startTime = System.currentTimeMillis();
            ad.setLoadListener(new InterstitialAdLoadListener() {

                @Override
                public void onLoaded(InterstitialAd ad, boolean cache) {
                    // lastLoadTime is the elapsed ms of the latest attempt, which the handler uses
                    // in its reports.
                    lastLoadTime = System.currentTimeMillis() - startTime;
                    if (callback != null) {
                        callback.onLoaded(ad, cache);
                    }
                }

                @Override
                public void onLoadFailed(AdErrorCode error) {
                    lastLoadTime = System.currentTimeMillis() - startTime;
                    if (callback != null) {
                        callback.onLoadFailed(error);
                    }
                }

                @Override
                public void onSourceRequest(AdSourceInfo info) {
                    if (callback != null) {
                        callback.onSourceRequest(info);
                    }
                }

                @Override
                public void onSourceFailed(AdErrorCode adErrorCode, AdSourceInfo info) {
                    lastLoadTime = System.currentTimeMillis() - startTime;
                    if (callback != null) {
                        callback.onSourceFailed(adErrorCode, info);
                    }
                }
            });
            ad.load();
        }

        private void reset() {
            lastLoadTime = 0L;
            loading = false;
        }

        /**
         * An ad that is expired, destroyed, already displayed or clicked counts as spent and
         * forces a new load.
         */
        private static boolean isAdUsable(InterstitialAd ad) {
            if (ad == null) {
                return false;
            }
            return ad.isLoaded() && !ad.isExpired() && !ad.isDestroyed() && !ad.isDisplayed() && !ad.isClicked();
        }
    }

}
