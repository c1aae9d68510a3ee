/*
 * Static vendor checks. Manufacturer tests look for a lowercase substring of Build.MANUFACTURER.
 * MIUI and ColorOS are detected by a non-empty system property read through SystemPropUtils, and
 * the MIUI checks split further by API level or version name.
 */
package app.callshow;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells the device's vendor ROM from Build and the vendors' system properties.
 */
public final class RomUtils {

    private RomUtils() {
    }

    private static boolean isManufacturer(String name) {
        // Lowercasing with Locale.ROOT makes "HUAWEI" and "Huawei" both match; a null manufacturer
        // gives false.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }

    public static boolean isMeizu() {
        return isManufacturer("meizu");
    }

    public static boolean isColorOs() {
        // An unreadable property comes back as the empty default, so a failed read counts as not
        // ColorOS; isMiui behaves the same way.
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.build.version.opporom", ""));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.miui.ui.version.name", ""));
    }

    /**
     * MIUI on API 23 or later, where the standard overlay check applies.
     */
    public static boolean isMiuiModern() {
        return isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * MIUI below API 23, which has its own overlay check.
     */
    public static boolean isMiuiLegacy() {
        return isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * MIUI version name V10 or later ("V10" gives 10).
     */
    public static boolean isMiuiV10() {
        String name = SystemPropUtils.get("ro.miui.ui.version.name", "");
        try {
            // Example: "V12" gives 12, so true; "V9" gives false; "V12.5" fails the parse and an
            // empty name fails the prefix check, and both give false.
            return name.startsWith("V") && Integer.parseInt(name.substring(1)) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
