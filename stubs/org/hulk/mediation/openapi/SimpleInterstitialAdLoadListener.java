// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the load
// listener of InterstitialAd, with empty defaults.
package org.hulk.mediation.openapi;

public abstract class SimpleInterstitialAdLoadListener implements InterstitialAdLoadListener {

    @Override
    public void onLoaded(InterstitialAd ad, boolean fromCache) {
    }

    @Override
    public void onSourceRequest(AdSourceInfo info) {
    }

    @Override
    public void onSourceFailed(AdErrorCode error, AdSourceInfo info) {
    }
}
