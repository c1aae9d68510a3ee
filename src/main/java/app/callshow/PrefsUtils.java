/*
 * Static getters and setters over SharedPreferences. Each call opens the named file in private
 * mode from the application context, then reads one key or writes one key with apply. Only the
 * boolean pair has overloads that fall back to the default file; the int, long and String ones
 * always need a file name.
 */
package app.callshow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes SharedPreferences by file and key. The overloads without a file use the app's
 * default file.
 */
public final class PrefsUtils {
    /**
     * Used by the boolean overloads without a file. A key written there must be read from this
     * same file, because each file is a separate store.
     */
    private static final String DEFAULT_FILE = "callshow_prefs";

    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        // Going through the application context lets callers pass any Context, including a
        // short-lived Activity.
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after already sees the value.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        // A value of another type stored under the same key makes the typed getter throw
        // ClassCastException.
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
