/*
 * Reads framework resources and a system property to tell whether the device has no bottom
 * navigation bar.
 */
package app.callshow;

import android.content.res.Resources;
import android.os.Build;

/**
 * Whether the device shows no navigation bar at the bottom of the screen.
 */
public final class DeviceRomUtils {

    private DeviceRomUtils() {
    }

    /**
     * Full-screen gesture navigation (navigation mode 2, API 29 and later).
     */
    public static boolean isFullScreenRom() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the framework has no such resource, so the id > 0 guard
        // treats a missing resource as "not full screen".
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 && res.getInteger(id) == 2;
    }

    /**
     * No soft navigation bar: hardware keys ("qemu.hw.mainkeys" = 1) or a device configured
     * without one.
     */
    public static boolean hasImmersiveNavigation() {
        // Only an exact "1" or "0" decides the answer. An unset property comes back as the empty
        // default and, like any other value, falls through to the framework's
        // config_showNavigationBar.
        String mainKeys = SystemPropUtils.get("qemu.hw.mainkeys", "");
        if ("1".equals(mainKeys)) {
            return true;
        }
        if ("0".equals(mainKeys)) {
            return false;
        }
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && !res.getBoolean(id);
    }
}
