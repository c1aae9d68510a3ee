/*
 * Holds only the nested Builder, which collects a uri, a pixel offset and a loop flag, and applies
 * them to a new MagicCallView in build.
 */
package app.callshow;

import android.content.Context;

/**
 * Builds the looping call-show video view of the floating call window.
 */
public final class MagicCallViewFactory {

    private MagicCallViewFactory() {
    }

    public static final class Builder {
        private final Context context;
        private String uri;
        private float offsetX;
        private float offsetY;
        private boolean loop;

        public Builder(Context context) {
            this.context = context;
        }

        /** The video's uri, e.g. "file:/…/1.mp4"; null leaves the view empty. */
        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        /** Shifts the video by x and y pixels. */
        public Builder setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public MagicCallView build() {
            MagicCallView view = new MagicCallView(context);
            // The offset is applied as a translation, so it moves the drawn video without changing
            // the view's layout.
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            // setLoop runs before setUri, so the flag is in place before the video can prepare and
            // onPrepared reads it.
            view.setLoop(loop);
            view.setUri(uri);
            return view;
        }
    }
}
