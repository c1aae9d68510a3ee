// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the base of
// its ads. No ad network is reached; the ads are plain local views (see AdLoaderFactory).
package org.hulk.mediation.core.base;

import android.content.Context;

/**
 * The state every ad shares. A stand-in ad never expires.
 */
public abstract class BaseAd {

    protected final Context context;
    protected final String unitId;
    protected boolean loading;
    protected boolean loaded;
    protected boolean destroyed;
    protected boolean displayed;
    protected boolean clicked;

    protected BaseAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /**
     * The ad source that filled this ad: always the stand-in's own.
     */
    public String getSourceTag() {
        return "local";
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void destroy() {
        destroyed = true;
    }
}
