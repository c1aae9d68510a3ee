// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: its entry
// point. Every request is filled at once, on the main thread, by a plain local ad.
package org.hulk.mediation.openapi;

import android.app.Application;
import android.content.Context;

public final class AdLoaderFactory {

    private AdLoaderFactory() {
    }

    /**
     * Call at app start: full-screen ads show over the resumed activity, which the SDK follows from
     * here on. Without it, it starts following at the first ad request.
     */
    public static void init(Application application) {
        AdHost.track(application);
    }

    /**
     * The stand-in fills every format with a native ad.
     */
    public static NativeAdLoader createNativeAdLoader(Context context, String unitId, int format) {
        AdHost.track(context);
        return new NativeAdLoader(context, unitId);
    }

    public static RewardAd createRewardAd(Context context, String unitId) {
        AdHost.track(context);
        return new RewardAd(context, unitId);
    }

    public static InterstitialAd createInterstitialAd(Context context, String unitId) {
        AdHost.track(context);
        return new InterstitialAd(context, unitId);
    }
}
