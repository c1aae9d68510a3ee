// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the ad
// source a mediation request went to. The app reads nothing from it.
package org.hulk.mediation.openapi;

public class AdSourceInfo {
}
