/*
 * Answers the Samsung overlay check by asking DefaultPermissionChecker for the SYSTEM_ALERT_WINDOW
 * app op.
 */
package app.callshow;

import android.content.Context;

/**
 * Overlay check of Samsung ROMs below API 23 (the app op).
 */
public final class SamsungPermissionChecker {

    private SamsungPermissionChecker() {
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return DefaultPermissionChecker.checkOp(context, DefaultPermissionChecker.OP_SYSTEM_ALERT_WINDOW);
    }
}
