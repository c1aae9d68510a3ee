/*
 * Decides whether the app may draw over other apps on a stock ROM. On API 23 and later this uses
 * the public Settings check. On older versions it reads the overlay app op through the hidden
 * AppOpsManager.checkOp by reflection. Vendor checkers such as HuaweiPermissionChecker delegate
 * here.
 */
package app.callshow;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Overlay check of a stock ROM: Settings.canDrawOverlays from API 23, the app op before.
 */
public final class DefaultPermissionChecker {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW. */
    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private DefaultPermissionChecker() {
    }

    public static boolean checkPermission(Context context) {
        // Gives the same result as hasFloatWindowPermission.
        return hasFloatWindowPermission(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * AppOpsManager.checkOp(op, uid, pkg) is hidden, so it is read by reflection. An op that
     * cannot be read counts as not allowed.
     */
    static boolean checkOp(Context context, int op) {
        // AppOpsManager first appears in KitKat, so earlier versions have no op to check and the
        // permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, getCallingUid returns this process's own uid, so the op is
            // checked for the app itself; only MODE_ALLOWED counts as granted.
            return AppOpsManager.MODE_ALLOWED == (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }
}
