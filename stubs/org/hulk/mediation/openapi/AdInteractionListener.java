// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the events
// of a shown splash ad (n).
package org.hulk.mediation.openapi;

public interface AdInteractionListener {

    void onAdImpressed();

    void onAdClicked();

    void onAdSkip();

    void onAdTimeOver();
}
