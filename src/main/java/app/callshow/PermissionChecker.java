/*
 * Tells whether a runtime permission can be used: always true below Android M, and otherwise true
 * only when it is granted and the activity is not asked to show a rationale for it.
 */
package app.callshow;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

	public static boolean hasPermission(Activity activity, String permission) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return true;
		}

		int status = ContextCompat.checkSelfPermission(AppContextHolder.getContext(), permission);
		boolean denied = status == PackageManager.PERMISSION_DENIED
				|| ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
		return status == PackageManager.PERMISSION_GRANTED && !denied;
	}
}
