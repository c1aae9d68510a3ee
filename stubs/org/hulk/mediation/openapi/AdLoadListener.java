// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the load
// listener of the splash ad (n).
package org.hulk.mediation.openapi;

public interface AdLoadListener {

    void onAdRequest(AdSourceInfo info);

    void onAdFailed(AdErrorCode error);

    void onAdFailed(AdErrorCode error, AdSourceInfo info);

    void onAdLoaded(n ad, boolean fromCache);
}
