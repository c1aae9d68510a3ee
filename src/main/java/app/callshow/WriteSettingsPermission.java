/*
 * Sends the user to the screen for granting write-settings access and reports whether a screen was
 * started. MIUI V10 goes to the MIUI security center permission editor with a text guide. Other
 * systems get the generic guide for code 2 and the standard MANAGE_WRITE_SETTINGS screen for this
 * package. The guides get the position of code 2 in the list and the list size, and a null list
 * skips them.
 */
package app.callshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionGuideActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionGuideTextActivity;

import java.util.List;

public class WriteSettingsPermission {
    public static boolean requestWriteSettings(Activity activity, List<Integer> list) {
        if (RomUtils.isMiuiV10()) {
            return showWriteSettingsGuide(activity, list);
        }

        if (list != null) {
            CallShowPermissionGuideActivity.startDelayed(activity, 2, list.indexOf(2), list.size());
        }

        boolean started = false;
        try {
            // Only ActivityNotFoundException is caught; false means no activity could handle the
            // intent.
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e) {
        }
        return started;
    }

    public static boolean showWriteSettingsGuide(Activity activity, List<Integer> list) {
        if (list != null) {
            // Show MIUI V10 specific guide for write settings permission
            CallShowPermissionGuideTextActivity.startDelayed(
                activity,
                activity.getResources().getString(R.string.call_show_write_setting_desc),
                activity.getResources().getString(R.string.call_show_miui_v10_modify_settings_permissions_guide),
                list.indexOf(2),
                list.size()
            );
        }

        boolean started = false;
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Targets the security center editor by explicit class name and passes this package as
            // extra_pkgname; any exception yields false.
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.setPackage("com.miui.securitycenter");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
            started = true;
        } catch (Exception e) {
        }
        return started;
    }
}
