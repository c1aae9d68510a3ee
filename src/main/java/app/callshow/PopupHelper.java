/*
 * Null-tolerant static wrappers around PopupWindow show and dismiss, plus the choice of overlay
 * window type by API level.
 */
package app.callshow;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Shows and dismisses popup windows, and names the window type of a window over other apps.
 */
public final class PopupHelper {

    private PopupHelper() {
    }

    public static void showPopup(PopupWindow popup, View parent, int gravity, int x, int y) {
        // A null popup or parent makes the call a no-op instead of throwing.
        if (popup != null && parent != null) {
            popup.showAtLocation(parent, gravity, x, y);
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        // Checking isShowing first makes a repeated or early dismiss do nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * API 26 and later allow only TYPE_APPLICATION_OVERLAY over other apps.
     */
    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Below API 26, TYPE_PHONE is used for windows over other apps.
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
