// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: where a
// native ad renders. The stand-in renders its own plain view into the container; the ids of the
// container's own ad views are accepted and not used.
package org.hulk.mediation.openapi;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public class AdViewBinder {

    final ViewGroup container;

    private AdViewBinder(ViewGroup container) {
        this.container = container;
    }

    public static class Builder {

        private final ViewGroup container;

        public Builder(ViewGroup container) {
            this.container = container;
        }

        public Builder setTitleId(int id) {
            return this;
        }

        public Builder setTextId(int id) {
            return this;
        }

        public Builder setMediaViewId(int id) {
            return this;
        }

        public Builder setIconImageId(int id) {
            return this;
        }

        public Builder setAdChoiceViewId(int id) {
            return this;
        }

        public Builder setCallToActionId(int id) {
            return this;
        }

        public Builder setPlayIcon(Bitmap icon) {
            return this;
        }

        public Builder setPlayIconSize(int size) {
            return this;
        }

        public Builder setShowPlayIcon(boolean show) {
            return this;
        }

        public AdViewBinder build() {
            return new AdViewBinder(container);
        }
    }
}
