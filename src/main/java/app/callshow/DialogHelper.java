/*
 * Shows or dismisses a dialog; a null dialog is silently skipped.
 */
package app.callshow;

import android.app.Dialog;

/**
 * Shows and dismisses a dialog that may not have been built yet.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
