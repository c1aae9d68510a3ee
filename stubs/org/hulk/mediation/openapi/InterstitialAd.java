// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: an
// interstitial ad, a plain full-screen view that ends when the user closes it.
package org.hulk.mediation.openapi;

import android.content.Context;
import android.view.View;

import org.hulk.mediation.core.base.BaseAd;

public class InterstitialAd extends BaseAd {

    private InterstitialAdLoadListener loadListener;
    private AdStatusListener statusListener;
    private AdEventListener eventListener;
    private View adView;

    InterstitialAd(Context context, String unitId) {
        super(context, unitId);
    }

    public void setLoadListener(InterstitialAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setStatusListener(AdStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void load() {
        fill(() -> {
            if (loadListener != null) {
                loadListener.onLoaded(this, false);
            }
        });
    }

    /**
     * Covers the resumed activity until the user closes the ad. A spent ad, or no activity to show
     * over, shows nothing.
     */
    public void show() {
        View view = isLoaded() && !displayed ? AdHost.showFullScreen(unitId, v -> {
            clicked = true;
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }, () -> {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }) : null;
        if (view == null) {
            return;
        }
        adView = view;
        displayed = true;
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AdHost.remove(adView);
    }
}
