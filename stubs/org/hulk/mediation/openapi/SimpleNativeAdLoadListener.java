// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the load
// listener of NativeAdLoader, with empty defaults.
package org.hulk.mediation.openapi;

public abstract class SimpleNativeAdLoadListener {

    public void onLoaded(AdInstance ad, boolean fromCache) {
    }

    public void onLoadFailed(AdErrorCode error) {
    }

    public void onSourceRequest(AdSourceInfo info) {
    }

    public void onSourceFailed(AdErrorCode error, AdSourceInfo info) {
    }
}
