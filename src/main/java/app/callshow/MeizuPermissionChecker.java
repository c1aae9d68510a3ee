/*
 * Reports whether the overlay app op is allowed, by passing OP_SYSTEM_ALERT_WINDOW to
 * DefaultPermissionChecker.checkOp; no API level is checked here.
 */
package app.callshow;

import android.content.Context;

/**
 * Overlay check of Meizu Flyme below API 23 (the app op).
 */
public final class MeizuPermissionChecker {

    private MeizuPermissionChecker() {
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return DefaultPermissionChecker.checkOp(context, DefaultPermissionChecker.OP_SYSTEM_ALERT_WINDOW);
    }
}
