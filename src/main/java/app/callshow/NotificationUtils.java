/*
 * Opens the system notification-access settings, with the permission guide started first when a
 * step list is given.
 */
package app.callshow;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionGuideActivity;

import java.util.List;

public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * Opens the notification-access screen, with the animated guide (flag 0) when a step list is
     * given. Returns whether the screen could be opened.
     */
    public static boolean gotoNotificationAccessSetting(Activity activity, List<Integer> steps) {
        // The guide gets the position of code 0 in steps and the step count; if 0 is absent,
        // indexOf gives -1.
        if (steps != null) {
            // Code 0 marks the notification-access step.
            CallShowPermissionGuideActivity.startDelayed(activity, 0, steps.indexOf(0), steps.size());
        }
        try {
            // Any exception here, such as no activity handling the action, makes the method return
            // false; the guide started above is not undone.
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
