/*
 * Answers whether the app may draw over other apps by asking DefaultPermissionChecker to check the
 * system-alert-window app op, so the result here always matches that shared check.
 */
package app.callshow;

import android.content.Context;

/**
 * Overlay check of Vivo ROMs below API 23 (the app op).
 */
public final class VivoPermissionChecker {

    private VivoPermissionChecker() {
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return DefaultPermissionChecker.checkOp(context, DefaultPermissionChecker.OP_SYSTEM_ALERT_WINDOW);
    }
}
