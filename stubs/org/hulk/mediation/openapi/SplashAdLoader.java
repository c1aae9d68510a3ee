// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: the
// creator of splash ads.
package org.hulk.mediation.openapi;

import android.content.Context;
import android.widget.FrameLayout;

public final class SplashAdLoader {

    private SplashAdLoader() {
    }

    /**
     * A splash ad for the unit that shows in the container, or null without a container.
     */
    public static n load(Context context, String unitId, FrameLayout container) {
        if (container == null) {
            return null;
        }
        return new n(unitId, container);
    }
}
