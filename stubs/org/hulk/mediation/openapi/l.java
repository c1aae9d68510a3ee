// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the reward
// item handed to RewardAdCallback.onRewarded, under the SDK's obfuscated name. The app reads nothing
// from it.
package org.hulk.mediation.openapi;

public class l {
}
