// Stand-in for the outside ad-report service: each factory builds one event, and report() or send()
// writes it to the log.
package app.callshow;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class FeedReporter {
    private final String event;

    private FeedReporter(String name, Object... args) {
        event = name + " " + Arrays.toString(args);
    }

    public void report() {
        Log.i("FeedReporter", event);
    }

    public void send() {
        report();
    }

    public static FeedReporter createSplashStart(Context context, String unit) {
        return new FeedReporter("splash_start", unit);
    }

    public static FeedReporter createSplashDestroy(Context context, String unit) {
        return new FeedReporter("splash_destroy", unit);
    }

    public static FeedReporter createAdPrepare(Context context, String unit) {
        return new FeedReporter("ad_prepare", unit);
    }

    public static FeedReporter createAdLoad(Context context, String unit) {
        return new FeedReporter("ad_load", unit);
    }

    public static FeedReporter createAdFailed(Context context, String unit, long elapsed, String code, String message) {
        return new FeedReporter("ad_failed", unit, elapsed, code, message);
    }

    public static FeedReporter createAdLoaded(Context context, String unit, String source, long elapsed, String type) {
        return new FeedReporter("ad_loaded", unit, source, elapsed, type);
    }

    public static FeedReporter createAdShow(Context context, String unit, String source) {
        return new FeedReporter("ad_show", unit, source);
    }

    public static FeedReporter createAdImpression(Context context, String unit, String source) {
        return new FeedReporter("ad_impression", unit, source);
    }

    public static FeedReporter createAdClick(Context context, String unit, String source) {
        return new FeedReporter("ad_click", unit, source);
    }

    public static FeedReporter createAdClose(Context context, String unit, String source) {
        return new FeedReporter("ad_close", unit, source);
    }

    public static FeedReporter scrollDepthEvent(Context context, String unit) {
        return new FeedReporter("scroll_depth", unit);
    }

    public static FeedReporter adExposureEvent(Context context, String unit, String source) {
        return new FeedReporter("ad_exposure", unit, source);
    }

    public static FeedReporter impressionEvent(Context context, String unit, String adType) {
        return new FeedReporter("impression", unit, adType);
    }

    public static FeedReporter loadEvent(Context context, String unit, String adType) {
        return new FeedReporter("load", unit, adType);
    }
}
