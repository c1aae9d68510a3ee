package app.callshow;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.hulk.mediation.core.base.BaseAd;
import org.hulk.mediation.openapi.AdErrorCode;
import org.hulk.mediation.openapi.AdLoaderFactory;
import org.hulk.mediation.openapi.AdSourceInfo;
import org.hulk.mediation.openapi.RewardAd;
import org.hulk.mediation.openapi.SimpleRewardAdLoadListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps reward ads for "unlock_cs_apply". Construction restores cached ads and starts a load when
 * none is valid.
 */
public final class UnlockCsApplyAdManager {

    public static final AdValidator helper = new AdValidator();

    private static boolean debug;
    private List<RewardAd> adList;
    private RewardAd currentAd;

    public UnlockCsApplyAdManager() {
        adList = new ArrayList<>();
        Collection<RewardAd> ads = AdCache.INSTANCE.pollRewardVideoAds("unlock_cs_apply");
        if (!(ads == null || ads.isEmpty())) {
            adList.addAll(ads);
        }
        loadAd();
    }

    private final void loadAd() {
        final Application application = AppContextHolder.getApplication();
        if (FeedConfig.isUnlockApplyAdEnabled()) {
            // No load while a valid ad is held or the current ad is still loading.
            if (!hasValidAd()) {
                if (currentAd != null) {
                    if (currentAd.isLoading())
                        return;
                }

                currentAd = AdLoaderFactory.createRewardAd(AppContextHolder.getApplication(), "unlock_cs_apply");
                final long startTime = System.currentTimeMillis();
                if (currentAd != null) {
                    currentAd.setLoadListener(new SimpleRewardAdLoadListener() {
                        @Override
                        public void onSourceFailed(AdErrorCode adErrorCode, AdSourceInfo info) {
                        }

                        @Override
                        public void onSourceRequest(AdSourceInfo info) {
                        }

                        @Override
                        public void onLoaded(RewardAd ad, boolean cache) {
                            if (helper.isDebugEnabled()) {
                                Log.d("UnlockCsApplyAdManager", "\u8bf7\u6c42\u6fc0\u52b1\u6210\u529f == ");
                            }

                            // Loaded ads are appended without a check; hasValidAd and pollValidAd
                            // filter them later.
                            adList.add(ad);
                            long time = System.currentTimeMillis() - startTime;
                            AdReportFactory.loadSuccess(application, "unlock_cs_apply", ad.getSourceTag(), time, cache ? "cache" : "real").send();
                        }

                        @Override
                        public void onLoadFailed(AdErrorCode error) {
                            if (helper.isDebugEnabled()) {
                                Log.d("UnlockCsApplyAdManager", "\u8bf7\u6c42\u6fc0\u52b1\u5931\u8d25 == " + error);
                            }

                            long time = System.currentTimeMillis() - startTime;
                            Context context = application;
                            String code;
                            if (error == null || (code = error.code) == null) {
                                code = "-1";
                            }

                            String message;
                            if (error == null || (message = error.message) == null) {
                                message = "null";
                            }

                            AdReportFactory.loadFailed(context, "unlock_cs_apply", time, code, message).send();
                        }

                    });
                }

                AdReportFactory.loadStart(application, "unlock_cs_apply").send();
                RewardAd ad = currentAd;
                if (ad != null) {
                    ad.load();
                }

            }
        }
    }

    // drops invalid ads from the head of the list until a valid one is found
    private final boolean hasValidAd() {
        Iterator<RewardAd> iterator = adList.iterator();

        while (iterator.hasNext()) {
            RewardAd ad = iterator.next();
            if (helper.isAdValid(ad)) {
                return true;
            }

            iterator.remove();
        }

        return false;
    }

    /**
     * Removes and returns the first valid ad, discarding any invalid ones before it. Returns null
     * when none is valid.
     */
    public final RewardAd pollValidAd() {
        Iterator<RewardAd> iterator = adList.iterator();

        while (iterator.hasNext()) {
            RewardAd ad = iterator.next();
            iterator.remove();
            if (helper.isAdValid(ad)) {
                // The next unlock gets an ad too.
                loadAd();
                return ad;
            }
        }

        return null;
    }

    /**
     * Valid ads go back to AdCache for the next instance and invalid ones are dropped. The list is
     * empty afterwards.
     */
    public final void clearAds() {
        Iterator<RewardAd> iterator = adList.iterator();

        while (iterator.hasNext()) {
            RewardAd ad = iterator.next();
            cacheAd(ad);
        }

        adList.clear();
    }

    /**
     * Invalid ads are ignored.
     */
    public final void addAd(RewardAd ad) {
        if (helper.isAdValid(ad)) {
            adList.add(ad);
        }
    }

    private final void cacheAd(RewardAd ad) {
        if (helper.isAdValid(ad)) {
            AdCache cache = AdCache.INSTANCE;
            cache.cacheAd("unlock_cs_apply", (BaseAd) ad);
        }
    }

    /**
     * Shared validity rules plus the debug flag that gates logging.
     */
    public static final class AdValidator {

        private AdValidator() {
        }

        public final boolean isDebugEnabled() {
            return debug;
        }

        /**
         * Unlike the interstitial check, a clicked ad still counts as valid here.
         */
        public final boolean isAdValid(RewardAd ad) {
            return ad != null && ad.isLoaded() && !ad.isExpired() && !ad.isDestroyed() && !ad.isDisplayed();
        }
    }

}
