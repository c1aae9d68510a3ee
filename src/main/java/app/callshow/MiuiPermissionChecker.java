/*
 * Static helpers for one vendor system. They read its version from a system property, check
 * overlay and background-start permission through app ops in DefaultPermissionChecker, and open
 * its permission screens, falling back through VendorSettings.
 */
package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * MIUI: version, the app ops MIUI adds, and the security center's permission editor.
 */
public final class MiuiPermissionChecker {

    /** MIUI's own app op "open new windows while running in the background". */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private MiuiPermissionChecker() {
    }

    /**
     * "V10" gives 10; -1 off MIUI or when the name does not parse.
     */
    public static int getMiuiVersion() {
        String name = SystemPropUtils.get("ro.miui.ui.version.name", "");
        try {
            // substring(1) drops the leading letter. An empty property throws
            // StringIndexOutOfBoundsException and a non-integer rest throws NumberFormatException,
            // so "V12.5" gives -1, as does any other failure.
            return Integer.parseInt(name.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean hasBackgroundPopupPermission(Context context) {
        return DefaultPermissionChecker.checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        // From API 23 the standard overlay check is used; below that, the app op is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return DefaultPermissionChecker.hasFloatWindowPermission(context);
        }
        return DefaultPermissionChecker.checkOp(context, DefaultPermissionChecker.OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * The permission editor of MIUI 8 and later, else the older app permission editor, else the
     * standard overlay screen.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // VendorSettings.start reports whether a screen opened, so each target is tried in turn.
        // The same intent is reused with only its class name changed.
        if (VendorSettings.start(activity, intent)) {
            return;
        }
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        if (!VendorSettings.start(activity, intent)) {
            VendorSettings.startOverlaySettings(activity);
        }
    }
}
