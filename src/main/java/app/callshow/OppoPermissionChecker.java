/*
 * Checks and opens the overlay (floating window) permission on Oppo devices. Both checks defer to
 * DefaultPermissionChecker, and opening tries the safe center's floating-window list first.
 */
package app.callshow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Oppo ROMs before ColorOS: the standard check, and the safe center's
 * floating-window list.
 */
public final class OppoPermissionChecker {

    private OppoPermissionChecker() {
    }

    public static boolean checkPermission(Context context) {
        return hasFloatWindowPermission(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return DefaultPermissionChecker.hasFloatWindowPermission(context);
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        // When that screen cannot be started, for example because the activity is absent, the
        // standard overlay screen is tried instead; below API 23 that fallback opens nothing.
        if (!VendorSettings.start(activity, intent)) {
            VendorSettings.startOverlaySettings(activity);
        }
    }
}
