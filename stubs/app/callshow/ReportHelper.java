// Stand-in for the outside sampled-report service: keeps the shared parameters and writes each
// report to the log.
package app.callshow;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ReportHelper {
    private static final Map<String, String> params = new HashMap<>();

    private ReportHelper() {
    }

    public static void setParam(String key, String value) {
        params.put(key, value);
    }

    public static void report(Context context, String event, String type, String id, ReportCallback callback) {
        Log.i("ReportHelper", event + " type=" + type + " id=" + id + " " + params);
    }
}
