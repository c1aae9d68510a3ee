/*
 * Builder chain over Glide 3. with wraps Glide's request manager for the context, and load starts
 * a request builder. The optional setters change that one builder and return the same Request, and
 * into starts the load into the view. So options must come before into.
 */
package common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * A thin facade over Glide 3: {@code ImageLoader.with(context).load(model).into(imageView)}.
 */
public final class ImageLoader {

    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        // Glide ties the request manager to the lifecycle of an activity or fragment context, so
        // its loads stop with it.
        return new ImageLoader(Glide.with(context));
    }

    /**
     * The model is anything Glide loads: a url or path String, a Uri, a File.
     */
    public Request load(Object model) {
        return new Request(requestManager.load(model));
    }

    public static final class Request {

        private final DrawableRequestBuilder<Object> builder;

        private Request(DrawableRequestBuilder<Object> builder) {
            this.builder = builder;
        }

        /**
         * Glide's default cache with a cross-fade into the view.
         */
        public Request withDefaults() {
            // Both setters change this builder in place and return the same Request, so the calls
            // can be chained.
            builder.crossFade();
            return this;
        }

        public Request priority(LoadPriority priority) {
            // Maps the app's priority to Glide's through its glidePriority field.
            builder.priority(priority.glidePriority);
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
