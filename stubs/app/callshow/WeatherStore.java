// Stand-in for the weather SDK the app bundles (no registry serves it): the SDK's record of when the
// weather was last updated.
package app.callshow;

import android.content.Context;

public final class WeatherStore {

    private WeatherStore() {
    }

    public static void update(Context context) {
        PrefsUtils.putLong(context, "weather", "update_time", System.currentTimeMillis());
    }
}
