package app.callshow;

import org.hulk.mediation.openapi.AdInstance;

import java.util.List;

/**
 * A pool of native ads of one unit that loads more on demand (AdPreloader).
 */
public interface AdRequestFactory {

    void preload(int maxCount);

    List<AdInstance> getAds();

    void setCallback(AdFactoryCallback callback);

    void removeCallback();

    void addAd(AdInstance ad);

    /**
     * Puts the ready ads back into AdCache for the next pool of the unit.
     */
    void saveToCache();

    interface AdFactoryCallback {
        /**
         * A batch of loads has finished; getAds holds the ads now ready.
         */
        void onLoadFinished();
    }
}
