// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the events
// of a shown RewardAd.
package org.hulk.mediation.openapi;

public interface RewardAdCallback {

    void onAdStarted();

    void onAdFailed();

    void onRewarded(l reward);

    void onAdClosed();
}
