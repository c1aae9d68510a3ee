/*
 * Checks and requests the overlay permission on Huawei devices. The check itself is the stock one
 * from DefaultPermissionChecker; only the settings screen is specific to the vendor.
 */
package app.callshow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Huawei EMUI: the standard check, and the system manager's floating-window
 * screen.
 */
public final class HuaweiPermissionChecker {

    private HuaweiPermissionChecker() {
    }

    /**
     * Gives the same result as hasFloatWindowPermission.
     */
    public static boolean checkPermission(Context context) {
        return hasFloatWindowPermission(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return DefaultPermissionChecker.hasFloatWindowPermission(context);
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        // Asks VendorSettings to open the system manager's screen. If that start reports failure,
        // it falls back to the general overlay settings screen.
        if (!VendorSettings.start(activity, intent)) {
            VendorSettings.startOverlaySettings(activity);
        }
    }
}
