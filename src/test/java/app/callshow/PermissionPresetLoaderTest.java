/*
 * Checks how PermissionPresetLoader turns a named preset into permission tasks. scan asks the
 * loader's task scanner about four permission names, collects every delivered task list and error,
 * and then idles the main looper so posted callbacks run before the asserts. Grants.set fixes the
 * grant state that each test depends on, and a ROM property override switches on the MIUI case.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionPresetLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tasks and errors accumulate over every callback in one test; JUnit builds a new instance for
     * each test method, so the lists start empty each time.
     */
    private final List<PermissionTask> tasks = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    private void scan(String preset) {
        new PermissionPresetLoader(context, preset).taskScanner().scanTasks(tasks::addAll, errors::add,
                "android.permission.SYSTEM_ALERT_WINDOW", "NOTIFICATION_LISTENER", "android.permission.WRITE_SETTINGS", "DISPLAY_LOCKER");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onAStockRomTheMissingPermissionsGetTheStandardScreens() {
        // With this grant state the test expects two tasks: the overlay screen first with id 1,
        // then task 0, whose first step begins with the text 来电秀.
        Grants.set(false, true, false);
        scan("yyz");

        assertEquals(2, tasks.size());
        assertEquals(1, tasks.get(0).id);
        // The overlay task uses the standard manage-overlay action with a package: URI, which
        // opens that settings screen for this app only.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, tasks.get(0).intent.getAction());
        assertEquals("package:" + context.getPackageName(), tasks.get(0).intent.getDataString());
        assertEquals(0, tasks.get(1).id);
        assertEquals("来电秀", tasks.get(1).steps.get(0).get(0));
    }

    @Test
    public void onMiuiTheLockScreenTaskIsAddedAndOpensThePermissionEditor() {
        // The MIUI version property is what brings in task id 3; with every other permission
        // granted, it is the only task.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        Grants.set(true, true, true);
        scan("yyz");

        assertEquals(1, tasks.size());
        assertEquals(3, tasks.get(0).id);
        assertEquals(context.getPackageName(), tasks.get(0).intent.getStringExtra("extra_pkgname"));
    }

    @Test
    public void aMissingPresetGoesToTheErrorCallback() {
        // No task list reaches the success callback, and the error callback fires exactly once.
        scan("no-such-preset");

        assertTrue(tasks.isEmpty());
        assertEquals(1, errors.size());
    }
}
