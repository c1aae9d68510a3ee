package app.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.share.activity.SnsShareActivity;
import com.albenex.callshow.app.mine.activity.CallShowOwnActivity;
import com.albenex.callshow.app.webview.CallShowWebActivity;
import com.albenex.commonui.widget.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void rowsOpenTheirPagesAndTheSwitchStoresTheFlag() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance("")).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.mine_own_item).performClick();
        assertEquals(CallShowOwnActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.mine_share_app_item).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("mine", share.getStringExtra("TYPE_EXTRA"));
        activity.findViewById(R.id.mine_privacy_policy_item).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallShowWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CallShowUrls.getPrivacyAgreementUrl(), page.getStringExtra("extra_load_url"));

        ListItem toggle = activity.findViewById(R.id.mine_call_show_switch_item);
        assertEquals(CallFlashInfo.isEnabled(activity), toggle.isChecked());
        ShadowLog.clear();
        toggle.performClick();
        assertTrue(CallFlashInfo.isEnabled(activity));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsReporter").get(0).msg.contains("67262581"));
    }
}
