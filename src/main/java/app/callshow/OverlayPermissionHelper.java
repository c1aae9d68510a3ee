/*
 * Checks and requests the draw-over-apps permission with ROM-specific branches.
 * isOverlayPermissionGranted picks a checker by ROM, and showPermissionGuide opens that ROM's
 * settings page or falls back to the standard overlay settings screen. requestPermissionsWithGuide
 * first starts a delayed guide screen when a list of permission codes is given, then opens the
 * settings. The guide activities get the position of code 1 in that list and the list size.
 */
package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionGuideActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionGuideTextActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.velorum.guide.view.GuideBuilder;

/**
 * Helper class to manage overlay permission on different devices
 */
public class OverlayPermissionHelper {

    /**
     * Check if overlay permission is granted
     */
    public static boolean isOverlayPermissionGranted(Context context) {
        // Huawei is checked first, then Oppo without ColorOS; every other ROM, MIUI V10 included,
        // uses the default checker.
        if (RomUtils.isHuawei()) {
            return HuaweiPermissionChecker.checkPermission(context);
        }

        if (RomUtils.isOppo() && !RomUtils.isColorOs()) {
            return OppoPermissionChecker.checkPermission(context);
        }

        if (RomUtils.isMiuiV10()) {
            return DefaultPermissionChecker.checkPermission(context);
        }

        return DefaultPermissionChecker.checkPermission(context);
    }

    /**
     * Request overlay permission from user
     */
    public static void requestOverlayPermission(Activity activity) {
        // Below API 23 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The action name is read from Settings by reflection. If the field is missing or
                // inaccessible, the exception is swallowed and no screen opens.
                Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                // The package URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        }
    }

    /**
     * Request permissions with guide
     */
    public static void requestPermissionsWithGuide(Activity activity, List<Integer> permissionCodes) {
        // A null list skips the guide screen, but the settings page is still opened.
        if (permissionCodes != null) {
            showGuideForList(activity, permissionCodes);
        }

        showPermissionGuide(activity);
    }

    /**
     * Show permission guide based on device
     */
    public static void showPermissionGuide(Activity activity) {
        if (RomUtils.isHuawei()) {
            HuaweiPermissionChecker.openPermissionSettings(activity);
        } else if (RomUtils.isOppo() && !RomUtils.isColorOs()) {
            OppoPermissionChecker.openPermissionSettings(activity);
        } else if (RomUtils.isMiui()) {
            MiuiPermissionChecker.openPermissionSettings(activity);
        } else {
            // Exceptions from starting the standard settings screen are swallowed here.
            try {
                requestOverlayPermission(activity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Vivo gets a guide built from resources that ignores the list. MIUI V10 gets a text guide
     * with its own description, and other ROMs get the generic guide for code 1. indexOf gives -1
     * when 1 is not in the list.
     */
    private static void showGuideForList(Activity activity, List<Integer> permissionCodes) {
        if (RomUtils.isVivo()) {
            showVivoGuide(activity);
        } else if (RomUtils.isMiuiV10()) {
            CallShowPermissionGuideTextActivity.startDelayed(
                activity,
                activity.getResources().getString(R.string.call_show_draw_over_apps_desc),
                activity.getResources().getString(R.string.call_show_miui_v10_float_window_permission_guide),
                permissionCodes.indexOf(1),
                permissionCodes.size()
            );
        } else {
            CallShowPermissionGuideActivity.startDelayed(
                activity,
                1,
                permissionCodes.indexOf(1),
                permissionCodes.size()
            );
        }
    }

    /**
     * Show Vivo permission guide
     */
    public static void showVivoGuide(Context context) {
        // Built on the application context with type 1 and shown after an 800 ms delay.
        GuideBuilder builder = new GuideBuilder(context.getApplicationContext(), 1);
        builder.setTitle(R.string.app_name)
               .setIcon(R.drawable.ic_launcher)
               .setButtonText(R.string.got_it)
               .setMessage(R.string.call_show_vivo_drawover_guide_content)
               .setCloseIcon(R.drawable.common_icon_cancel_white)
               .setShowDelay(800L)
               .show();
    }
}
