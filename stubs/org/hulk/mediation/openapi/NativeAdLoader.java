// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the loader
// of native ads.
package org.hulk.mediation.openapi;

import android.content.Context;

public class NativeAdLoader {

    private final Context context;
    private final String unitId;
    private SimpleNativeAdLoadListener loadListener;
    private boolean destroyed;

    NativeAdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setLoadListener(SimpleNativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Reports one new ad to the listener on the main thread.
     */
    public void load() {
        AdHost.MAIN.post(() -> {
            if (!destroyed && loadListener != null) {
                loadListener.onLoaded(new AdInstance(context, unitId), false);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loadListener = null;
    }
}
