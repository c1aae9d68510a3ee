/*
 * Static checks of whether this app holds the permissions and special access its call features
 * use. These cover runtime call and contacts permissions, notification listener access, the
 * default dialer role, write-settings, and overlay or background-popup access. Most checks first
 * look at the API level and treat features the platform predates as granted; the background-popup
 * check instead returns false there. Overlay and popup checks are routed to vendor-specific
 * checkers picked through RomUtils.
 */
package app.callshow

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import android.text.TextUtils
import androidx.core.content.ContextCompat

class PermissionHelper {

    companion object {

        /**
         * ANSWER_PHONE_CALLS is only requested on API 26 and above; lower levels get the other
         * three permissions.
         */
        private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            arrayOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS)
        else
            arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS)

        fun getPermissions(): Array<String> {
            return PERMISSIONS
        }

        @JvmStatic
        fun isNotificationAccessGranted(context: Context): Boolean {
            // Below API 18 this returns true without reading the setting.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || isNotificationListenerEnabled(context)
        }

        fun isDefaultDialer(context: Context): Boolean {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            return context.packageName == telecomManager.defaultDialerPackage
        }

        fun isRuntimePermissionSupported(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

        fun isApiOreoOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }

        fun hasCallPermissions(context: Context): Boolean {
            if (!isRuntimePermissionSupported()) return true

            var allowed = true
            for (i in getPermissions().indices) {

                val permission = getPermissions()[i]
                // Once one permission is denied, allowed stays false, because later grants only
                // AND with it. Every permission is still checked.
                allowed = if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                    allowed && true
                } else {
                    false
                }
            }
            return allowed
        }

        fun hasContactsPermission(context: Context): Boolean {
            return if (!isRuntimePermissionSupported()) true else
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        }

        private fun isNotificationListenerEnabled(context: Context): Boolean {
            val pkgName = context.packageName
            val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            if (!TextUtils.isEmpty(flat)) {
                // The setting holds colon-separated flattened component names. Entries that fail
                // to parse are skipped, and a match on package name alone is enough, whichever
                // listener class the entry names.
                val names = flat.split(":".toRegex()).toTypedArray()
                for (i in names.indices) {
                    val componentName = ComponentName.unflattenFromString(names[i])
                    if (componentName != null) {
                        if (TextUtils.equals(pkgName, componentName.packageName)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun hasBackgroundPopupPermission(context: Context): Boolean {
            // Returns false below API 19 or when the RomUtils modern-ROM test fails; only
            // otherwise is the vendor checker asked.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !RomUtils.isMiuiModern()) {
                false
            } else MiuiPermissionChecker.hasBackgroundPopupPermission(context)
        }

        @JvmStatic
        fun hasFloatWindowPermission(context: Context): Boolean {
            // Branches are tried in order and the first match decides; below API 19, or on exactly
            // API 19 when the vendor test in this condition holds, access is assumed. For example,
            // an API 22 device matching none of the RomUtils tests reaches the default checker at
            // the end.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && RomUtils.isVivo()) {
                return true
            } else if (RomUtils.isHuawei()) {
                return HuaweiPermissionChecker.hasFloatWindowPermission(context)
            } else if (RomUtils.isOppo() && !RomUtils.isColorOs()) {
                return OppoPermissionChecker.hasFloatWindowPermission(context)
            } else if (RomUtils.isMiuiModern()) {
                return DefaultPermissionChecker.hasFloatWindowPermission(context)
            } else {
                // The legacy vendor checkers are consulted only below API 23. From API 23 on, the
                // fallthrough always uses the default checker.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (RomUtils.isMiuiLegacy()) {
                        return MiuiPermissionChecker.hasFloatWindowPermission(context)
                    } else if (RomUtils.isVivo()) {
                        return VivoPermissionChecker.hasFloatWindowPermission(context)
                    } else if (RomUtils.isSamsung()) {
                        return SamsungPermissionChecker.hasFloatWindowPermission(context)
                    } else if (RomUtils.isMeizu()) {
                        return MeizuPermissionChecker.hasFloatWindowPermission(context)
                    }
                }
                return DefaultPermissionChecker.hasFloatWindowPermission(context)
            }
        }

        @JvmStatic
        fun canWriteSettings(context: Context): Boolean {
            // Below API 23 write access is assumed; otherwise the platform's canWrite answer is
            // returned.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else Settings.System.canWrite(context)
        }
    }

}
