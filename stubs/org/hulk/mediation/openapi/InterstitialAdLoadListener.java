// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the load
// listener of InterstitialAd.
package org.hulk.mediation.openapi;

public interface InterstitialAdLoadListener {

    void onLoaded(InterstitialAd ad, boolean fromCache);

    default void onLoadFailed(AdErrorCode error) {
    }

    void onSourceRequest(AdSourceInfo info);

    void onSourceFailed(AdErrorCode error, AdSourceInfo info);
}
