/*
 * Exercises the manual fix chain of the fail screen, hosted in CallShowPermissionsFixActivity. The
 * fix button opens the settings screen of the first missing permission. Each later poll of the
 * main looper moves on once the grant state changes, and the chain returns to the fix screen when
 * all three permissions are granted. The asserts treat Grants.settingsScreens() as the screens
 * opened since it was last read, so each check sees only new launches.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionsFixFailFragmentTest {

    private CallShowPermissionsFixActivity showFailScreen() {
        CallShowPermissionsFixActivity activity = Robolectric.buildActivity(CallShowPermissionsFixActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fix_view_container, PermissionsFixFailFragment.Companion.newInstance()).commitNow();
        // The result is thrown away; the tests rely on this call clearing the launches made while
        // the activity and fragment were set up, so only the click's launches are seen.
        Grants.started();
        return activity;
    }

    private static void pollOnce() {
        // Each call advances the main looper by 600 ms, the span the tests count as one check of
        // the grant state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void theManualChainOpensOverlayThenWriteSettingsThenNotificationAccessThenReturns() {
        Grants.set(false, false, false);
        CallShowPermissionsFixActivity activity = showFailScreen();

        activity.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        assertEquals(Collections.singletonList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), Grants.settingsScreens());
        pollOnce();
        // While overlay is still missing, a poll opens nothing new.
        assertEquals(Collections.emptyList(), Grants.settingsScreens());

        // Granting one more permission per poll walks the chain: overlay granted opens write
        // settings, write settings granted opens notification access, and all three granted
        // returns to the fix screen.
        Grants.set(true, false, false);
        pollOnce();
        Grants.set(true, true, false);
        pollOnce();
        Grants.set(true, true, true);
        pollOnce();
        assertEquals(Arrays.asList(Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                "back to the fix screen"), Grants.settingsScreens());
    }

    @Test
    public void aStepAlreadyGrantedIsSkipped() {
        // With overlay already granted, the first click skips it and goes straight to write
        // settings.
        Grants.set(true, false, false);
        CallShowPermissionsFixActivity activity = showFailScreen();

        activity.findViewById(R.id.tv_call_show_permissions_fix).performClick();
        assertEquals(Collections.singletonList(Settings.ACTION_MANAGE_WRITE_SETTINGS), Grants.settingsScreens());
    }
}
