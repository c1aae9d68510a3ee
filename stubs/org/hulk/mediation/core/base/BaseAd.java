// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the base of
// its ads. No ad network is reached; the ads are plain local views (see AdLoaderFactory).
package org.hulk.mediation.core.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /**
     * Fills the ad on the main thread, then runs onFilled. An ad already loading, loaded or
     * destroyed is left as it is.
     */
    protected void fill(Runnable onFilled) {
        if (loading || loaded || destroyed) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            loaded = true;
            onFilled.run();
        });
    }
}
