/*
 * Process-wide holder for app switches, read from resources on every call. The instance is created
 * lazily under the class lock, and every later caller shares it.
 */
package app.callshow;

import android.content.Context;
import android.content.res.Resources;

import com.albenex.callshow.R;

/**
 * App-wide switches the server would push, with their defaults from the settings resource.
 */
public final class GlobalProp {
    private static GlobalProp instance;
    private final Resources resources;

    private GlobalProp(Context context) {
        // Keeps application resources, so the shared instance does not hold the context of the
        // activity that first asked for it.
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized GlobalProp getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalProp(context);
        }
        return instance;
    }

    public boolean isNewUserAdEnabled() {
        return resources.getBoolean(R.bool.new_user_ad_enabled);
    }

    public long adTimeoutMillis() {
        // An int resource widened to long, in milliseconds according to its name.
        return resources.getInteger(R.integer.ad_timeout_millis);
    }
}
