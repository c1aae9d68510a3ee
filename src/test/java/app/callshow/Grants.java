/*
 * Sets or clears overlay permission, the write-settings app op and notification listener access
 * through Robolectric shadows and the secure setting. It also drains the activities the app
 * started, so tests can assert which settings screens opened and in what order.
 */
package app.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** Test helper: sets the three extra accesses the fix screen checks, and reads started intents. */
public final class Grants {

    public static void set(boolean overlay, boolean writeSettings, boolean notifyAccess) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), writeSettings ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        // Access is read from this setting as package/class of the listener service. Turning it
        // off clears the setting, so no listener of this app is listed.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                notifyAccess ? context.getPackageName() + "/com.lib.notification.service.NLService" : "");
    }

    /** The intents started since the last call, oldest first. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity returns and removes the newest intent first. Inserting each at
        // index 0 yields oldest first and leaves the queue empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, i);
        }
        return intents;
    }

    /** The actions of the started intents that name a settings screen, oldest first. */
    public static List<String> settingsScreens() {
        List<String> actions = new ArrayList<>();
        for (Intent i : started()) {
            if (i.getAction() != null) {
                actions.add(i.getAction());
            } else if (i.getComponent() != null && i.getComponent().getClassName().endsWith("PermissionsFixActivity")) {
                actions.add("back to the fix screen");
            }
        }
        return actions;
    }
}
