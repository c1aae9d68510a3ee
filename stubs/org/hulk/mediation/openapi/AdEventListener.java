// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the events
// of a shown InterstitialAd.
package org.hulk.mediation.openapi;

public interface AdEventListener {

    void onAdImpressed();

    void onAdClicked();

    void onAdClosed();
}
