// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the load
// listener of the splash ad (n), with empty defaults.
package org.hulk.mediation.openapi;

public abstract class SimpleAdLoadListener implements AdLoadListener {

    @Override
    public void onAdRequest(AdSourceInfo info) {
    }

    @Override
    public void onAdFailed(AdErrorCode error) {
    }

    @Override
    public void onAdFailed(AdErrorCode error, AdSourceInfo info) {
    }

    @Override
    public void onAdLoaded(n ad, boolean fromCache) {
    }
}
