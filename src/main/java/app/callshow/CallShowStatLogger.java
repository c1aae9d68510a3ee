/*
 * Each method builds one analytics event. It fills a Bundle with string keys ending in _s or long
 * keys ending in _l, then hands it to AnalyticsReporter.logEvent under the tag
 * CallShowStatisticLoggerImpl with a fixed integer event code. Several methods share a code and
 * tell their events apart by the name_s value they set. Many string arguments are added only when
 * TextUtils.isEmpty reports them non-empty, so a null or empty value drops the key instead of
 * sending it blank.
 */
package app.callshow;

import android.os.Bundle;
import android.text.TextUtils;

public class CallShowStatLogger {

    /**
     * Sends time as a long under duration_l; unlike logShowDuration, it sets no name_s.
     */
    public static void logDuration(long time) {
        Bundle bundle = new Bundle();
        bundle.putLong("duration_l", time);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84026997, bundle);
    }

    public static void logGroupId(String groupId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(groupId))
            bundle.putString("id_group_s", groupId);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84027253, bundle);
    }

    public static void logIdType(int id, String type) {
        Bundle bundle = new Bundle();
        // The int id goes out as its decimal string, so 42 becomes "42"; type_s is added only when
        // non-empty.
        bundle.putString("id_s", String.valueOf(id));
        if (!TextUtils.isEmpty(type))
            bundle.putString("type_s", type);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84025461, bundle);
    }

    public static void logId(int id) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", String.valueOf(id));
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84025973, bundle);
    }

    public static void logIdTypeStyle(int id, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", String.valueOf(id));
        // type and style are put unconditionally, so a null reaches the Bundle as a null value.
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84026741, bundle);
    }

    /**
     * Sends an empty Bundle, so the event code alone identifies the event.
     */
    public static void logEvent() {
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84025717, new Bundle());
    }

    public static void logNameTrigger(String name, String pkg, String trigger) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(name))
            bundle.putString("name_s", name);
        if (!TextUtils.isEmpty(pkg))
            bundle.putString("package_s", pkg);
        if (!TextUtils.isEmpty(trigger))
            bundle.putString("trigger_s", trigger);
        // Each of the three values is optional; if all are empty, the event is still logged with
        // an empty Bundle.
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67244405, bundle);
    }

    public static void logName(String name) {
        // Delegates with a null type, so the event carries only name_s, or nothing when name is
        // empty.
        logNameType(name, null);
    }

    public static void logNameType(String name, String primaryCardId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(name))
            bundle.putString("name_s", name);
        if (!TextUtils.isEmpty(primaryCardId))
            bundle.putString("type_s", primaryCardId);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67240565, bundle);
    }

    public static void logNameSource(String name, String source) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(name))
            bundle.putString("name_s", name);
        if (!TextUtils.isEmpty(source))
            bundle.putString("from_source_s", source);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67262581, bundle);
    }

    /**
     * Each of the five values is added only when non-empty; an all-empty call still logs the
     * event.
     */
    public static void logTransfer(String from, String to, String sourceId, String fileType, String type) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from))
            bundle.putString("from_source_s", from);
        if (!TextUtils.isEmpty(to))
            bundle.putString("to_destination_s", to);
        if (!TextUtils.isEmpty(sourceId))
            bundle.putString("source_id_s", sourceId);
        if (!TextUtils.isEmpty(fileType))
            bundle.putString("file_type_s", fileType);
        if (!TextUtils.isEmpty(type))
            bundle.putString("type_s", type);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 84031605, bundle);
    }

    public static void logShowDuration(Long showDuration) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_show_show");
        // showDuration is unboxed here, so a null argument throws NullPointerException before
        // anything is logged. This method shares its event code with logNameType; the fixed name_s
        // value call_show_show tells the two apart.
        bundle.putLong("duration_l", showDuration.longValue());
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67240565, bundle);
    }

    public static void logSettingToggle(boolean state) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_show_setting");
        String from = "0";
        String to = "1";
        // true logs from_source_s "0" and to_destination_s "1"; false swaps them to "1" and "0".
        if (!state) {
            from = "1";
            to = "0";
        }
        bundle.putString("from_source_s", from);
        bundle.putString("to_destination_s", to);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67262581, bundle);
    }

    public static void logRingtoneChoice(String ringtoneType) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_show_detail_choose_ringtone");
        bundle.putString("type_s", ringtoneType);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67262581, bundle);
    }

    public static void logPageResult(String type, boolean succeeded) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_show_page");
        bundle.putString("type_s", type);
        // succeeded true sends "1" and false sends "0".
        bundle.putString("result_code_s", succeeded ? "1" : "0");
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67262581, bundle);
    }

    public static void logApplyPermission(int container, boolean category, boolean afterPermission) {
        String type = "direct_apply";
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_show_apply_with_permission");
        bundle.putString("container_s", String.valueOf(container));
        bundle.putString("category_s", category ? "1" : "0");
        // type starts as direct_apply and becomes after_permission when afterPermission is true;
        // category goes out as "1" or "0", and container as its decimal string.
        if (afterPermission) {
            type = "after_permission";
        }
        bundle.putString("type_s", type);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67244405, bundle);
    }

    public static void logFlashList(int id, int type, int position, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "callflash_list");
        bundle.putString("id_s", String.valueOf(id));
        // A type of -1 leaves container_s out, while position_s and from_source_s are always sent;
        // for example, type 3 sends container_s "3".
        if (type != -1) {
            bundle.putString("container_s", String.valueOf(type));
        }
        bundle.putString("position_s", String.valueOf(position));
        bundle.putString("from_source_s", source);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67262581, bundle);
    }

    public static void logFlashPage(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "callflash_page");
        bundle.putString("action_s", action);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67244405, bundle);
    }

    /**
     * elapsedMillis is sent under "take_l" and result under "result_code_s"; the file type is
     * always "mp4".
     */
    public static void logFlashDownload(int id, long elapsedMillis, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "callflash_download");
        bundle.putString("id_s", String.valueOf(id));
        bundle.putString("file_type_s", "mp4");
        bundle.putLong("take_l", elapsedMillis);
        bundle.putString("result_code_s", result);
        AnalyticsReporter.logEvent("CallShowStatisticLoggerImpl", 67240821, bundle);
    }

    public static void logThemeChange(int oldTheme, int newTheme) {
        // Goes through logTrackedEvent with no Bundle, passing the old and new theme ids as
        // decimal strings, so 2 and 5 become "2" and "5".
        AnalyticsReporter.logTrackedEvent("CallShowStatisticLoggerImpl", "themes_change", String.valueOf(oldTheme), String.valueOf(newTheme));
    }
}
