/*
 * Drives the permission fix screen through its outcomes. Grants sets which permissions read as
 * granted and lists the intents that were started. The accessibility service is connected by hand,
 * and in two tests it is given a node tree as the active window for the automatic fix to search.
 * Each test presses the fix button, moves the main looper clock so delayed steps run, and then
 * checks the started intents, the actions performed and which result fragment fills the container.
 */
package com.albenex.callshow.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity;

import app.callshow.Grants;
import app.callshow.PermissionsFixFailFragment;
import app.callshow.PermissionsFixSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoFixTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Creating the service does not connect it, so onServiceConnected is called directly, as the
     * system would on binding.
     */
    private AccessibilityMonitorService connectService() {
        AccessibilityMonitorService service = Robolectric.buildService(AccessibilityMonitorService.class).create().get();
        service.onServiceConnected();
        return service;
    }

    /**
     * Returns whichever result fragment currently fills the container, or null if none was added.
     */
    private static Fragment shown(CallShowPermissionsFixActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fix_view_container);
    }

    @Test
    public void everythingGrantedShowsSuccessAndItsCloseButtonFinishes() {
        Grants.set(true, true, true);
        CallShowPermissionsFixActivity activity = Robolectric.buildActivity(CallShowPermissionsFixActivity.class).setup().get();

        assertTrue(shown(activity) instanceof PermissionsFixSuccessFragment);
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServiceOffTheFixOpensAccessibilitySettingsAndItsGuideThenScansOnceItIsOn() {
        Grants.set(false, true, true);
        ActivityController<CallShowPermissionsFixActivity> controller = Robolectric.buildActivity(CallShowPermissionsFixActivity.class).setup();
        // The list read here is dropped; the asserts below expect the next read to start with the
        // intents the click starts.
        Grants.started();

        controller.get().findViewById(R.id.tv_call_show_permissions_fix).performClick();
        idle(600);
        List<Intent> started = Grants.started();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.get(0).getAction());
        // The settings screen comes first and the guide second, after its own launch delay, which
        // the 600 ms covers.
        assertTrue(started.get(1).getComponent().getClassName().endsWith("CallShowAccessibilityPermissionGuideActivity"));

        connectService();
        // Connecting the service is expected to bring the fix screen back with SINGLE_TOP, so the
        // instance already on top receives the intent instead of a new one being made.
        Intent back = Grants.started().get(0);
        assertEquals(CallShowPermissionsFixActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Pausing and resuming plays the return to the screen; 500 ms later the next manual step
        // is expected to open the overlay permission settings.
        controller.pause().resume();
        idle(500);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Grants.started().get(0).getAction());
    }

    @Test
    public void theEngineSwitchesWriteSettingsOnInTheNodeTreeGoesBackAndSuccessShows() {
        Grants.set(true, false, true);
        // Lists this app's service as enabled in secure settings, so the fix treats accessibility
        // as on and tries the automatic path.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        AccessibilityMonitorService service = connectService();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("Allow modifying system settings");
        row.setClickable(true);
        row.setCheckable(true);
        shadowOf(row).addChild(label);
        shadowOf(root).addChild(row);
        // Clicking the row flips every grant to true, as if the system switch had taken effect.
        shadowOf(row).setOnPerformActionListener((action, args) -> {
            Grants.set(true, true, true);
            return true;
        });
        shadowOf(service).setRootInActiveWindow(root);
        CallShowPermissionsFixActivity activity = Robolectric.buildActivity(CallShowPermissionsFixActivity.class).setup().get();

        activity.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        idle(600);

        // Exactly one click is expected on the checkable row under the label, followed by exactly
        // one global back action.
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(row).getPerformedActions());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, Grants.started().get(0).getAction());
        assertTrue(shown(activity) instanceof PermissionsFixSuccessFragment);
    }

    @Test
    public void aTaskWhoseNodeNeverShowsTimesOutAndTheManualChainShows() {
        Grants.set(true, false, true);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        // With an empty root, the label the task looks for is never found.
        shadowOf(connectService()).setRootInActiveWindow(AccessibilityNodeInfo.obtain());
        CallShowPermissionsFixActivity activity = Robolectric.buildActivity(CallShowPermissionsFixActivity.class).setup().get();

        activity.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        // Eleven seconds of clock are expected to pass the task's time limit, after which the fail
        // fragment with the manual steps is shown.
        idle(11000);

        assertTrue(shown(activity) instanceof PermissionsFixFailFragment);
    }
}
