// Stand-in for the outside analytics SDK: starts when the app starts its SDKs and writes each event
// to the log.
package app.callshow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";

    private AnalyticsReporter() {
    }

    public static void init(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void logEvent(String tag, int eventId, Bundle bundle) {
        Log.i(TAG, tag + " " + eventId + " " + bundle);
    }

    public static void logTrackedEvent(String tag, String name, String from, String to) {
        Log.i(TAG, tag + " " + name + " from=" + from + " to=" + to);
    }
}
