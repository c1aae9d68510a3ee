// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: a loaded
// native ad.
package org.hulk.mediation.openapi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.hulk.mediation.core.base.BaseAd;

public class AdInstance extends BaseAd {

    private AdCallback eventListener;
    private View adView;

    AdInstance(Context context, String unitId) {
        super(context, unitId);
        loaded = true;
    }

    public void setEventListener(AdCallback eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * True for a native ad, false for a banner: the stand-in fills only native ads.
     */
    public boolean isNativeAd() {
        return true;
    }

    /**
     * Shows the ad's label in the binder's container, in place of the one it showed before, and
     * reports its load and impression.
     */
    public void render(AdViewBinder binder) {
        ViewGroup container = binder.container;
        AdHost.remove(container.findViewWithTag(AdViewBinder.class));
        AdHost.remove(adView);
        adView = AdHost.label(container.getContext(), unitId);
        adView.setTag(AdViewBinder.class);
        adView.setOnClickListener(v -> clicked = true);
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        displayed = true;
        if (eventListener != null) {
            eventListener.reportLoad();
            eventListener.reportImpression();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AdHost.remove(adView);
    }
}
