/*
 * Robolectric tests for three permission guide screens. Each guide is started through its own
 * delayed launcher, and the test moves the main looper clock until the launch intent is recorded.
 * It then builds the guide from that intent, checks its text or step image, and taps its root to
 * see it finish. One test instead pauses frame callbacks and steps the clock frame by frame to
 * read where the hand animation ends.
 */
package com.albenex.callshow.app.flash.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    /**
     * Advances the main looper's clock so delayed launches posted on it run, then takes the next
     * intent the application recorded as started. Robolectric gives null when nothing was started
     * and removes the intent it returns, so each call sees a launch only once.
     */
    private static Intent startedAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Compares step images by the drawable resource id Robolectric recorded when the drawable was
     * made, so the asserts can use R.drawable ids.
     */
    private static int imageRes(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.permission_step_imv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAnimatedGuideShowsTheOverlayTextAndItsStepAndATapClosesIt() {
        // With these arguments the guide is expected to show the draw-over-apps text and the
        // two-of-three step image; the 600 ms wait covers the delayed launch.
        CallShowPermissionGuideActivity.startDelayed(RuntimeEnvironment.getApplication(), 1, 1, 3);
        CallShowPermissionGuideActivity guide = Robolectric.buildActivity(CallShowPermissionGuideActivity.class, startedAfter(600)).setup().get();

        assertEquals(guide.getString(R.string.call_show_draw_over_apps_desc), guide.guideText.getText().toString());
        assertEquals(R.drawable.permission_step_two_of_three, imageRes(guide));
        guide.findViewById(R.id.call_show_notification_guide_root_layout).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theHandMovesTheWholeWidthOfTheSwitch() {
        // Frames run only as the clock moves, 20 ms each: the hand is seen when its swipe has ended.
        ShadowChoreographer.setPaused(true);
        // The extra is built by hand rather than through startDelayed, so no launch delay is
        // waited for; 75 frames of 20 ms move the clock 1.5 s.
        CallShowPermissionGuideActivity guide = Robolectric.buildActivity(CallShowPermissionGuideActivity.class,
                new Intent().putExtra("during", 0L)).setup().get();
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        int width = guide.findViewById(R.id.call_show_notification_guide_switch_btn).getWidth();
        // A zero width would mean layout never ran, and the equality below would then pass with
        // both values zero.
        assertTrue(width > 0);
        assertEquals(width, guide.findViewById(R.id.call_show_notification_guide_hand_img).getTranslationX(), 0f);
    }

    @Test
    public void theTextGuideCountsItsStepFromZeroAndATapClosesIt() {
        CallShowPermissionGuideTextActivity.startDelayed(RuntimeEnvironment.getApplication(), "title", "detail", 0, 2);
        CallShowPermissionGuideTextActivity guide = Robolectric.buildActivity(CallShowPermissionGuideTextActivity.class, startedAfter(300)).setup().get();

        assertEquals("detail", ((TextView) guide.findViewById(R.id.call_show_permission_detail)).getText().toString());
        assertEquals(R.drawable.permission_step_one_of_two, imageRes(guide));
        guide.findViewById(R.id.call_show_draw_guide_root_layout).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theAccessibilityGuideOpensLateAndATapClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CallShowAccessibilityPermissionGuideActivity.launchDelayed(host);
        Intent intent = startedAfter(600);
        CallShowAccessibilityPermissionGuideActivity guide = Robolectric.buildActivity(CallShowAccessibilityPermissionGuideActivity.class, intent).setup().get();

        guide.findViewById(R.id.fl_root_container).performClick();
        assertTrue(guide.isFinishing());
    }
}
