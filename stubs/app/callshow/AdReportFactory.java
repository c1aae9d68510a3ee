// Stand-in for the outside ad-report service: each factory builds one event, and send() or report()
// writes it to the log.
package app.callshow;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class AdReportFactory {
    private final String event;

    private AdReportFactory(String name, Object... args) {
        event = name + " " + Arrays.toString(args);
    }

    public void send() {
        Log.i("AdReportFactory", event);
    }

    public void report() {
        send();
    }

    public static AdReportFactory pageStart(Context context, String unit) {
        return new AdReportFactory("page_start", unit);
    }

    public static AdReportFactory pageEnd(Context context, String unit) {
        return new AdReportFactory("page_end", unit);
    }

    public static AdReportFactory create(Context context, String unit) {
        return new AdReportFactory("create", unit);
    }

    public static AdReportFactory end(Context context, String unit) {
        return new AdReportFactory("end", unit);
    }

    public static AdReportFactory trigger(Context context, String unit) {
        return new AdReportFactory("trigger", unit);
    }

    public static AdReportFactory preloadTrigger(Context context, String unit) {
        return new AdReportFactory("preload_trigger", unit);
    }

    public static AdReportFactory showChance(Context context, String unit) {
        return new AdReportFactory("show_chance", unit);
    }

    public static AdReportFactory loadStart(Context context, String unit) {
        return new AdReportFactory("load_start", unit);
    }

    public static AdReportFactory loadSuccess(Context context, String unit, String source, long elapsed, String type) {
        return new AdReportFactory("load_success", unit, source, elapsed, type);
    }

    public static AdReportFactory loadFailed(Context context, String unit, long elapsed, String code, String message) {
        return new AdReportFactory("load_failed", unit, elapsed, code, message);
    }

    public static AdReportFactory showStart(Context context, String unit, String source) {
        return new AdReportFactory("show_start", unit, source);
    }

    public static AdReportFactory adShown(Context context, String unit, String source) {
        return new AdReportFactory("ad_shown", unit, source);
    }

    public static AdReportFactory adClicked(Context context, String unit, String source) {
        return new AdReportFactory("ad_clicked", unit, source);
    }

    public static AdReportFactory adClosed(Context context, String unit, String source) {
        return new AdReportFactory("ad_closed", unit, source);
    }

    public static AdReportFactory createTriggerReport(Context context, String unit) {
        return new AdReportFactory("trigger", unit);
    }

    public static AdReportFactory createLoadReport(Context context, String unit, String source) {
        return new AdReportFactory("load", unit, source);
    }

    public static AdReportFactory createSuccessReport(Context context, String unit, String source) {
        return new AdReportFactory("success", unit, source);
    }

    public static AdReportFactory createFailReport(Context context, String unit, String source) {
        return new AdReportFactory("fail", unit, source);
    }

    public static AdReportFactory createClickReport(Context context, String unit, String source) {
        return new AdReportFactory("click", unit, source);
    }

    public static AdReportFactory createPageReport(Context context, String unit, String page) {
        return new AdReportFactory("page", unit, page);
    }
}
