/*
 * Checks whether one of this app's accessibility services is switched on by parsing the
 * colon-separated component list in the secure settings.
 */
package app.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * Whether the user has turned on the given accessibility service of this app.
     */
    public static boolean isServiceEnabled(Context context, Class<?> serviceClass) {
        String flat = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        // Each entry is a flattened component such as pkg/.Service or pkg/pkg.Service.
        // unflattenFromString expands a leading dot, so both forms compare equal to the class's
        // full name.
        for (String name : flat.split(":")) {
            ComponentName componentName = ComponentName.unflattenFromString(name);
            if (componentName != null && context.getPackageName().equals(componentName.getPackageName())
                    && serviceClass.getName().equals(componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
