/*
 * Collapses the notification shade through the hidden status bar service, reached by reflection.
 */
package app.callshow;

import android.content.Context;

/**
 * Closes what covers the call screen after a notification action.
 */
public final class CallWindowHelper {
    private CallWindowHelper() {
    }

    /**
     * Collapses the notification shade the action was tapped in (a button of a notification does
     * not close it). Needs EXPAND_STATUS_BAR; where the platform refuses, the shade stays.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            // Any failure is swallowed and the shade stays open, whether the service is null,
            // collapsePanels is missing or the call is refused.
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
        }
    }
}
