/*
 * Checks the vendor-specific routes for asking special permissions, reading the launched intents
 * from Grants.started() in order. On a Huawei build, the overlay request must open the system
 * manager first and the guide activity second. On MIUI V10, the write-settings request must open
 * the permission editor for this app, followed by a text guide. Each test advances the main looper
 * before reading, so any launch posted with a delay has already run.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void onHuaweiTheOverlayRequestOpensTheSystemManagerWithTheAnimatedGuide() {
        // The manufacturer is set before the activity and the request are made, since it decides
        // which route the request takes.
        ShadowBuild.setManufacturer("HUAWEI");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OverlayPermissionHelper.requestPermissionsWithGuide(activity, Collections.singletonList(1));
        // 600 ms of looper time must cover the guide's launch, because the intent at index 1 is
        // read right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        List<Intent> started = Grants.started();
        assertEquals("com.huawei.systemmanager", started.get(0).getComponent().getPackageName());
        // The regex strips everything up to the last dot, so only the bare class name is compared,
        // whatever its package.
        assertEquals("CallShowPermissionGuideActivity", started.get(1).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The flag extra must equal the single permission id passed in, here 1.
        assertEquals(1, started.get(1).getIntExtra("flag", -1));
    }

    @Test
    public void onMiuiV10WriteSettingsOpensThePermissionEditorForThisAppWithTheTextGuide() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V10");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WriteSettingsPermission.requestWriteSettings(activity, Collections.singletonList(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        List<Intent> started = Grants.started();
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", started.get(0).getComponent().getClassName());
        assertEquals(activity.getPackageName(), started.get(0).getStringExtra("extra_pkgname"));
        // The second intent carries the write-settings description string as its guide text.
        assertEquals(activity.getString(R.string.call_show_write_setting_desc), started.get(1).getStringExtra("guide_text"));
    }
}
