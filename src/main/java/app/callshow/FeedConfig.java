/*
 * Reads the ad placement settings from app resources through the application context. Each getter
 * reads its resource again on every call, so nothing is cached and a resource override takes
 * effect at once.
 */
package app.callshow;

import android.content.res.Resources;

import com.albenex.callshow.R;

/**
 * Ad placement config the server would push, with its defaults from the settings resource.
 */
public final class FeedConfig {

    private FeedConfig() {
    }

    private static Resources res() {
        // Relies on AppContextHolder already holding a context before the first getter runs.
        return AppContextHolder.getContext().getResources();
    }

    public static boolean isSplashAdEnabled() {
        return res().getBoolean(R.bool.splash_ad_enabled);
    }

    /** Native ads in the home grid. */
    public static boolean isEnabled() {
        return res().getBoolean(R.bool.feed_ad_enabled);
    }

    public static int getFirstAdPosition() {
        // Together with getAdInterval, this sets where native ads go in the home grid; both are
        // plain resource integers with no range check here.
        return res().getInteger(R.integer.feed_first_ad_position);
    }

    public static int getAdInterval() {
        return res().getInteger(R.integer.feed_ad_interval);
    }

    public static boolean isDetailBackAdEnabled() {
        return res().getBoolean(R.bool.detail_back_ad_enabled);
    }

    public static long getDetailBackAdInterval() {
        // The resource is an int widened to long, so an interval of more than about 24.8 days of
        // milliseconds cannot be expressed.
        return res().getInteger(R.integer.detail_back_ad_interval_millis);
    }

    public static int getDetailBackAdDailyLimit() {
        return res().getInteger(R.integer.detail_back_ad_daily_limit);
    }

    public static boolean isUnlockApplyAdEnabled() {
        return res().getBoolean(R.bool.unlock_apply_ad_enabled);
    }

    public static long getUnlockDuration() {
        // Also an int resource widened to long; the name gives the unit as milliseconds.
        return res().getInteger(R.integer.unlock_duration_millis);
    }
}
