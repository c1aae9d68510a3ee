// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: a reward
// video ad. It loads and shows a plain full-screen view, and it never grants the reward by itself:
// only an explicit reward() call (a test's) delivers one.
package org.hulk.mediation.openapi;

import android.content.Context;
import android.view.View;

import org.hulk.mediation.core.base.BaseAd;

public class RewardAd extends BaseAd {

    private static RewardAd showingAd;

    private SimpleRewardAdLoadListener loadListener;
    private RewardAdCallback eventListener;
    private View adView;

    RewardAd(Context context, String unitId) {
        super(context, unitId);
    }

    /**
     * The reward ad on screen, or null.
     */
    public static RewardAd getShowingAd() {
        return showingAd;
    }

    public void setLoadListener(SimpleRewardAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setEventListener(RewardAdCallback eventListener) {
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
     * over, fails.
     */
    public void show() {
        View view = isLoaded() && !displayed
                ? AdHost.showFullScreen(unitId, v -> clicked = true, this::onClosed) : null;
        if (view == null) {
            if (eventListener != null) {
                eventListener.onAdFailed();
            }
            return;
        }
        adView = view;
        displayed = true;
        showingAd = this;
        if (eventListener != null) {
            eventListener.onAdStarted();
        }
    }

    /**
     * Delivers the reward of the ad on screen. The stand-in never calls this itself.
     */
    public void reward() {
        if (showingAd == this && eventListener != null) {
            eventListener.onRewarded(new l());
        }
    }

    private void onClosed() {
        showingAd = null;
        if (eventListener != null) {
            eventListener.onAdClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AdHost.remove(adView);
        if (showingAd == this) {
            showingAd = null;
        }
    }
}
