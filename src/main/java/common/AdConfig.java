/*
 * Single shared config that reads whether the detail pager shows ad pages and how often they
 * appear.
 */
package common;

import android.content.Context;
import android.content.res.Resources;

import com.albenex.callshow.R;

/**
 * Config of the native ad page in the detail pager, with its defaults from the settings resource.
 */
public final class AdConfig {
    private static AdConfig instance;
    private final Resources resources;

    private AdConfig(Context context) {
        // Keeps the application's resources, so the singleton holds no activity; the values are
        // read from them on each call.
        resources = context.getApplicationContext().getResources();
    }

    /**
     * The first caller's context decides; contexts passed later are ignored.
     */
    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return resources.getBoolean(R.bool.detail_ad_enabled);
    }

    /** Detail pages between two ad pages. */
    public int getLimit() {
        return resources.getInteger(R.integer.detail_ad_limit);
    }
}
