/*
 * Walks from launch to the Mine tab. The app is marked licensed, the splash runs on an advanced
 * looper clock, and the main activity is built from the intent the splash started. Each Mine row
 * is checked for visibility and title, clicked, and its started intent's target checked, with the
 * share and privacy extras. Last, the call-show flag is changed while the activity is paused; the
 * switch must show it after resume, and a tap must flip it back and log an analytics event.
 */
package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.share.activity.SnsShareActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowMainActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity;
import com.albenex.callshow.app.flash.ui.activity.CallShowReleaseMailActivity;
import com.albenex.callshow.app.flash.ui.activity.SplashActivity;
import com.albenex.callshow.app.license.LicenseStore;
import com.albenex.callshow.app.mine.activity.CallShowDIYActivity;
import com.albenex.callshow.app.mine.activity.CallShowOwnActivity;
import com.albenex.callshow.app.webview.CallShowWebActivity;
import com.albenex.commonui.widget.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void theMineTabFromTheStartShowsTheRowsAndEachOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        LicenseStore.markLicensed(app);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of looper time lets the splash's delayed work start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Built with the splash's own intent, so the main activity gets the extras it was launched
        // with.
        ActivityController<CallShowMainActivity> controller = Robolectric.buildActivity(CallShowMainActivity.class, home).setup();
        Activity main = controller.get();

        main.findViewById(R.id.nav_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        // The three arrays are parallel: row i must show title i and open page i.
        int[] rows = {R.id.mine_own_item, R.id.mine_diy_item, R.id.mine_release_mail_item, R.id.mine_share_app_item,
                R.id.mine_fix_permissions_item, R.id.mine_user_agreement_item, R.id.mine_privacy_policy_item};
        int[] titles = {R.string.mine_my_call_shows, R.string.mine_diy, R.string.share_your_creativity, R.string.mine_share_app,
                R.string.mine_fix_permissions, R.string.mine_user_agreement, R.string.mine_privacy_policy};
        Class<?>[] pages = {CallShowOwnActivity.class, CallShowDIYActivity.class, CallShowReleaseMailActivity.class,
                SnsShareActivity.class, CallShowPermissionsFixActivity.class, CallShowWebActivity.class, CallShowWebActivity.class};
        Intent[] started = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ListItem row = main.findViewById(rows[i]);
            assertTrue(row.isShown());
            assertEquals(main.getString(titles[i]), row.getTitle().getText().toString());
            row.performClick();
            // Each click starts one activity, which is read and removed before the next click.
            started[i] = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), started[i].getComponent().getClassName());
        }
        assertEquals("mine", started[3].getStringExtra("TYPE_EXTRA"));
        assertEquals(CallShowUrls.getPrivacyAgreementUrl(), started[6].getStringExtra("extra_load_url"));

        // A show applied on another page turns calls on; back on Mine the switch shows it.
        ListItem toggle = main.findViewById(R.id.mine_call_show_switch_item);
        assertTrue(toggle.isShown());
        // The opposite of the current flag, so the check fails if the switch shows a stale value.
        boolean enabled = !CallFlashInfo.isEnabled(main);
        // Paused and resumed as on return from another page; the switch has to reread the flag on
        // resume.
        controller.pause();
        CallFlashInfo.setFlashEnabled(main, enabled);
        controller.resume();
        assertEquals(enabled, toggle.isChecked());
        // Logs are cleared so the first AnalyticsReporter line is the toggle's.
        ShadowLog.clear();
        toggle.performClick();
        assertEquals(!enabled, CallFlashInfo.isEnabled(main));
        // The event is matched by the id it carries.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsReporter").get(0).msg.contains("67262581"));
    }
}
