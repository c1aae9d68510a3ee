// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the
// status listener of InterstitialAd. The stand-in's ads have no status changes to report to it.
package org.hulk.mediation.openapi;

public interface AdStatusListener {
}
