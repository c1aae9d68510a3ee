/*
 * Wraps Glide's request priority in an app enum whose single constant carries the matching Glide
 * value. The field is package-private, so only code in this package reads it.
 */
package common;

import com.bumptech.glide.Priority;

/**
 * The load priority of an {@link ImageLoader} request, as Glide's {@link Priority}.
 */
public enum LoadPriority {
    NORMAL(Priority.NORMAL);

    final Priority glidePriority;

    LoadPriority(Priority glidePriority) {
        this.glidePriority = glidePriority;
    }
}
