/*
 * Package-private helpers: one starts an Activity intent and absorbs any launch failure, the other
 * opens the system overlay permission page for this app.
 */
package app.callshow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens a vendor's settings screen, falling back to the standard overlay screen.
 */
final class VendorSettings {

    private VendorSettings() {
    }

    static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean startOverlaySettings(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The per-app overlay settings action exists from API 23; below that, false tells the
            // caller nothing was opened.
            return false;
        }
        return start(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
    }
}
