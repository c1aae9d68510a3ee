// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the events
// of a rendered native ad (AdInstance).
package org.hulk.mediation.openapi;

public interface AdCallback {

    void reportLoad();

    void reportImpression();

    void onClosed();
}
