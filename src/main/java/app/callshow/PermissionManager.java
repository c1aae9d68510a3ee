/*
 * Tracks the runtime and special permissions the call-show features need and shows an explain
 * dialog before asking for them. The static methods on PermissionManager forward to the single
 * PermissionCompanion instance, which holds the checks and the dialog logic. The dialog lives in a
 * static field, so one reference is shared by activities and fragments. Both dialog buttons make
 * the platform request for the full requiredPermissions array with the caller's request code.
 * hasCoreAccess combines the runtime set with default dialer, write settings, overlay and
 * notification access; hasExtraAccess checks only the last three.
 */
package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManager {
    /**
     * Set while a dialog is current; cleared by its dismiss listener or when show throws.
     */
    private static PermissionExplainDialog permissionDialog;
    /**
     * Android O and later adds ANSWER_PHONE_CALLS, giving 7 entries instead of 6. The array is
     * chosen once when the class loads, and every check and request uses it.
     */
    private static final String[] requiredPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS"};
    public static final PermissionCompanion companion = new PermissionCompanion();

    public static final PermissionExplainDialog getPermissionDialog() {
        return permissionDialog;
    }

    public static final void setPermissionDialog(PermissionExplainDialog permissionExplainDialog) {
        permissionDialog = permissionExplainDialog;
    }

    public static final String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    public static final List<String> getDeniedPermissionList(Activity activity) {
        return companion.getDeniedPermissionList(activity);
    }

    public static final void showFragmentPermissionDialog(Fragment fragment, int requestCode) {
        PermissionCompanion.showFragmentPermissionDialog$default(companion, fragment, requestCode, false, 4, null);
    }

    public static final void showPermissionDialog(Activity activity, int requestCode) {
        // Mask 4 forces showDialog to true, as in the fragment twin above.
        PermissionCompanion.showPermissionDialog$default(companion, activity, requestCode, false, 4, null);
    }

    public static final boolean hasExtraAccess(Context context) {
        return companion.hasExtraAccess(context);
    }

    public static final boolean hasWriteSettingsAccess(Context context) {
        return companion.hasWriteSettingsAccess(context);
    }

    public static final boolean checkAllGranted(Context context) {
        return companion.checkAllGranted(context);
    }

    public static final boolean hasCoreAccess(Context context) {
        return companion.hasCoreAccess(context);
    }

    public static final boolean hasDialerAccess(Context context) {
        return companion.hasDialerAccess(context);
    }

    /**
     * Holds the checks and dialog logic; the private constructor leaves companion as the one
     * instance created here.
     */
    public static final class PermissionCompanion {
        private PermissionCompanion() {
        }

        public final PermissionExplainDialog getDialog() {
            return PermissionManager.getPermissionDialog();
        }

        public final void setDialog(PermissionExplainDialog permissionExplainDialog) {
            PermissionManager.setPermissionDialog(permissionExplainDialog);
        }

        // Uses showDialog = true when bit 4 of the mask is set.
        public static void showPermissionDialog$default(PermissionCompanion permissionCompanion, Activity activity, int requestCode, boolean showDialog, int mask, Object marker) {
            permissionCompanion.showPermissionDialog(activity, requestCode, (mask & 4) != 0 ? true : showDialog);
        }

        public final void showPermissionDialog(final Activity activity, final int requestCode, boolean showDialog) {
            if (showDialog) {
                // One dialog at a time through the static field. The dismiss listener clears it so
                // a later call can show again; one left by a destroyed activity is never dismissed,
                // so it is replaced.
                if (getDialog() == null || getDialog().getOwnerActivity().isDestroyed()) {
                    PermissionExplainDialog.ButtonClickListener listener = new PermissionExplainDialog.ButtonClickListener() {
                        // Closing and allowing both lead to the same system request, so dismissing
                        // the explain dialog by its buttons still asks.
                        @Override
                        public void onCloseClick() {
                            ActivityCompat.requestPermissions(activity, PermissionManager.getRequiredPermissions(), requestCode);
                        }

                        @Override
                        public void onAllowClick() {
                            ActivityCompat.requestPermissions(activity, PermissionManager.getRequiredPermissions(), requestCode);
                        }
                    };
                    // Flags are computed from the activity, so the dialog lists only what is still
                    // missing.
                    setDialog(new PermissionExplainDialog(activity, buildDialogFlags(activity), listener));
                    PermissionExplainDialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.setOnDismissListener(dialogInterface -> PermissionManager.companion.setDialog(null));
                        dialog.setOwnerActivity(activity);
                    }
                    // If show throws, the field is cleared, so a later call can try again instead
                    // of being blocked by a dialog that never appeared.
                    try {
                        PermissionExplainDialog shownDialog = getDialog();
                        if (shownDialog != null) {
                            shownDialog.show();
                        }
                    } catch (Exception e) {
                        setDialog(null);
                    }
                }
            } else {
                // With showDialog false the system request is made at once, with no explain
                // dialog.
                ActivityCompat.requestPermissions(activity, PermissionManager.getRequiredPermissions(), requestCode);
            }
        }

        // Uses showDialog = true when bit 4 of the mask is set.
        public static void showFragmentPermissionDialog$default(PermissionCompanion permissionCompanion, Fragment fragment, int requestCode, boolean showDialog, int mask, Object marker) {
            permissionCompanion.showFragmentPermissionDialog(fragment, requestCode, (mask & 4) != 0 ? true : showDialog);
        }

        public final void showFragmentPermissionDialog(final Fragment fragment, final int requestCode, boolean showDialog) {
            if (showDialog) {
                FragmentActivity activity = fragment.getActivity();
                // A fragment without a live activity gets neither a dialog nor a request.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // As above, a dialog left by a destroyed activity is replaced.
                if (getDialog() == null || getDialog().getOwnerActivity().isDestroyed()) {
                    PermissionExplainDialog.ButtonClickListener listener = new PermissionExplainDialog.ButtonClickListener() {
                        @Override
                        public void onCloseClick() {
                            fragment.requestPermissions(PermissionManager.getRequiredPermissions(), requestCode);
                        }

                        @Override
                        public void onAllowClick() {
                            fragment.requestPermissions(PermissionManager.getRequiredPermissions(), requestCode);
                        }
                    };
                    // Flags use the application context here; the dialog itself still belongs to
                    // the activity.
                    setDialog(new PermissionExplainDialog(activity, buildDialogFlags(activity.getApplicationContext()), listener));
                    PermissionExplainDialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.setOnDismissListener(dialogInterface -> PermissionManager.companion.setDialog(null));
                        dialog.setOwnerActivity(activity);
                    }
                    try {
                        PermissionExplainDialog shownDialog = getDialog();
                        if (shownDialog != null) {
                            shownDialog.show();
                        }
                    } catch (Exception e) {
                        setDialog(null);
                    }
                }
            } else {
                // fragment.requestPermissions delivers results to the fragment's own callback
                // rather than the activity's.
                fragment.requestPermissions(PermissionManager.getRequiredPermissions(), requestCode);
            }
        }

        // One bit for each missing permission shown by the explain dialog.
        private final int buildDialogFlags(Context context) {
            // Bit 1 is storage, 2 is phone and 4 is contacts. For example, storage granted with
            // phone and contacts missing gives 0 | 2 | 4 = 6, and all granted gives 0.
            return (!hasLegacyStorageAccess(context) ? 1 : 0) | (hasPhoneAccess(context) ? 0 : 2) | (!hasContactsAccess(context) ? 4 : 0);
        }

        public final boolean checkAllGranted(Context context) {
            String[] permissions = PermissionManager.getRequiredPermissions();
            for (String permission : permissions) {
                // Any result other than PERMISSION_GRANTED fails the whole check.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Lists permissions that are not granted and for which
         * shouldShowRequestPermissionRationale is false. The platform reports false both before
         * the first request and after a permanent denial; permissions with a pending rationale are
         * left out.
         */
        public final List<String> getDeniedPermissionList(Activity activity) {
            ArrayList<String> list = new ArrayList<>();
            for (String permission : PermissionManager.getRequiredPermissions()) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    list.add(permission);
                }
            }
            return list;
        }

        public final boolean hasCoreAccess(Context context) {
            // Short-circuits left to right, so later checks, including the ROM-specific overlay
            // check, run only when earlier ones pass.
            return checkAllGranted(context) && hasDialerAccess(context) && hasWriteSettingsAccess(context) && hasOverlayAccess(context) && hasNotifyAccess(context);
        }

        public final boolean hasExtraAccess(Context context) {
            return hasWriteSettingsAccess(context) && hasOverlayAccess(context) && hasNotifyAccess(context);
        }

        public final boolean hasDialerAccess(Context context) {
            // The default dialer exists only from API 23; below it there is nothing to ask for.
            return !isMarshmallowOrLater() || PermissionHelper.Companion.isDefaultDialer(context);
        }

        public final boolean hasContactsAccess(Context context) {
            return PermissionHelper.Companion.hasContactsPermission(context);
        }

        public final boolean hasPhoneAccess(Context context) {
            return PermissionHelper.Companion.hasCallPermissions(context);
        }

        public final boolean hasNotifyAccess(Context context) {
            return PermissionHelper.Companion.isNotificationAccessGranted(context);
        }

        public final boolean hasOverlayAccess(Context context) {
            return OverlayPermissionHelper.isOverlayPermissionGranted(context);
        }

        public final boolean hasWriteSettingsAccess(Context context) {
            return PermissionHelper.Companion.canWriteSettings(context);
        }

        public final boolean hasLegacyStorageAccess(Context context) {
            // Below API 23 storage counts as granted, since runtime grants do not apply there.
            return !isMarshmallowOrLater() || ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        public final boolean isMarshmallowOrLater() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        public final boolean isPermissionGranted(Context context, String permission) {
            // Compares against PERMISSION_DENIED, so any result other than denied counts as
            // granted.
            return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
        }
    }
}
