// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the splash
// ad, under the SDK's obfuscated name and members. It shows a plain view labelled "Ad" in its
// container and ends by time-over after three seconds.
package org.hulk.mediation.openapi;

import android.view.View;
import android.view.ViewGroup;

public class n {

    private final String unitId;
    private final ViewGroup container;
    private AdLoadListener loadListener;
    private AdInteractionListener interactionListener;
    private boolean loaded;
    private boolean destroyed;
    private View adView;
    private final Runnable timeOver = () -> {
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    };

    n(String unitId, ViewGroup container) {
        this.unitId = unitId;
        this.container = container;
    }

    /**
     * Sets the load listener.
     */
    public void a(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Sets the listener of impression, click and time-over.
     */
    public void a(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The ad source that filled this ad.
     */
    public String a() {
        return "local";
    }

    /**
     * Loads: reports the loaded ad on the main thread.
     */
    public void e() {
        AdHost.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (loadListener != null) {
                loadListener.onAdLoaded(this, false);
            }
        });
    }

    /**
     * Whether the ad is loaded and can show.
     */
    public boolean g() {
        return loaded && !destroyed && adView == null;
    }

    /**
     * Shows the ad in its container.
     */
    public void d() {
        if (!g()) {
            return;
        }
        adView = AdHost.label(container.getContext(), unitId);
        adView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        if (interactionListener != null) {
            interactionListener.onAdImpressed();
        }
        AdHost.MAIN.postDelayed(timeOver, 3000);
    }

    /**
     * Destroys the ad and takes its view away.
     */
    public void f() {
        destroyed = true;
        AdHost.MAIN.removeCallbacks(timeOver);
        AdHost.remove(adView);
    }
}
