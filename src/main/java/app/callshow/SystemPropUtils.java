/*
 * Reads a system property by reflecting on SystemProperties.get(String, String), and falls back to
 * the given default on any failure.
 */
package app.callshow;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (a hidden API, so through reflection).
 */
public final class SystemPropUtils {

    private SystemPropUtils() {
    }

    /**
     * Returns def when the property is missing or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            // The method is looked up again on every call; nothing is cached.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
