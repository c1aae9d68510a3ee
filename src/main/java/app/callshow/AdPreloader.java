package app.callshow;

import android.content.Context;

import org.hulk.mediation.openapi.AdErrorCode;
import org.hulk.mediation.openapi.AdInstance;
import org.hulk.mediation.openapi.AdLoaderFactory;
import org.hulk.mediation.openapi.AdSourceInfo;
import org.hulk.mediation.openapi.NativeAdLoader;
import org.hulk.mediation.openapi.SimpleNativeAdLoadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a pool of native ads for one unit. It holds ads restored from AdCache plus ads loaded on
 * demand, with at most one batch of loaders in flight.
 */
public final class AdPreloader implements AdRequestFactory {

    private final String unitId;
    private final int format;
    private AdFactoryCallback callback;
    // consecutive load failures, reset on every successful load
    private int failureCount;
    private final List<NativeAdLoader> loadingAds;
    private final List<AdInstance> readyAds;

    public AdPreloader(String unitID, int format) {
        this.unitId = unitID;
        this.format = format;

        this.loadingAds = new ArrayList<>();
        this.readyAds = new ArrayList<>();
        // Ads stored by saveToCache for the same unit are taken back here, so a new instance can
        // start with ads already ready.
        List<AdInstance> list = AdCache.INSTANCE.pollNativeAds(unitId);
        if (list != null) {
            this.readyAds.addAll(list);
        }

    }

    @Override
    public synchronized void preload(final int maxCount) {

        // After four failures in a row no more requests go out. Only a successful load resets the
        // count.
        if (this.failureCount >= 4) {
            return;
        }

        // A new batch starts only after every loader of the previous batch has reported, so
        // repeated calls don't over-request.
        if (hasLoadingAds()) {
            return;
        }
        final Context appContext = AppContextHolder.getContext();
        // Tops the pool up to maxCount. For example, maxCount 3 with 1 ready ad sends 2 requests;
        // zero or negative sends none.
        int requestCount = maxCount - this.readyAds.size();

        while (requestCount > 0) {
            final NativeAdLoader loader = AdLoaderFactory.createNativeAdLoader(appContext, this.unitId, format);
            if (loader == null) {
                break;
            }
            final long startTime = System.currentTimeMillis();
            loader.setLoadListener(new SimpleNativeAdLoadListener() {

                @Override
                public void onLoadFailed(AdErrorCode error) {
                    AdPreloader.this.loadingAds.remove(loader);
                    AdPreloader.this.failureCount = AdPreloader.this.failureCount + 1;
                    final long time = System.currentTimeMillis() - startTime;
                    String code;
                    if (error == null || (code = error.code) == null)
                        code = "-1";
                    String message;
                    if (error == null || (message = error.message) == null)
                        message = "null";
                    AdReportFactory.loadFailed(appContext, AdPreloader.this.unitId, time, code, message).send();
                    // The callback fires once per batch, when the last outstanding loader reports,
                    // whether it succeeded or failed.
                    if (!AdPreloader.this.hasLoadingAds()) {
                        AdPreloader.this.notifyCallback();
                    }
                }

                @Override
                public void onLoaded(AdInstance ad, boolean cache) {
                    AdPreloader.this.loadingAds.remove(loader);
                    AdPreloader.this.failureCount = 0;
                    AdPreloader.this.readyAds.add(ad);
                    long time = System.currentTimeMillis() - startTime;
                    AdReportFactory.loadSuccess(appContext, AdPreloader.this.unitId, ad.getSourceTag(), time, cache ? "cache" : "real").send();
                    if (!AdPreloader.this.hasLoadingAds()) {
                        AdPreloader.this.notifyCallback();
                    }
                }

                @Override
                public void onSourceFailed(AdErrorCode adErrorCode, AdSourceInfo info) {
                }

                @Override
                public void onSourceRequest(AdSourceInfo info) {
                }
            });
            AdReportFactory.loadStart(appContext, this.unitId).send();
            loader.load();
            this.loadingAds.add(loader);
            requestCount--;
        }
    }

    private final boolean hasLoadingAds() {
        return this.loadingAds.size() > 0;
    }

    @Override
    public synchronized List<AdInstance> getAds() {
        return this.readyAds;
    }

    @Override
    public void setCallback(AdFactoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void removeCallback() {
        this.callback = null;
    }

    @Override
    public synchronized void addAd(AdInstance ad) {
        this.readyAds.add(ad);
    }

    @Override
    public void saveToCache() {

        Iterator<AdInstance> iterator = this.readyAds.iterator();

        while (iterator.hasNext()) {
            AdInstance ad = iterator.next();
            AdCache.INSTANCE.cacheAd(this.unitId, ad);
            iterator.remove();
        }

    }

    private final void notifyCallback() {
        AdFactoryCallback callback = this.callback;
        if (callback != null) {
            callback.onLoadFinished();
        }

    }


}
