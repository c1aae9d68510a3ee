/*
 * Shows an animated hint for turning on a permission setting: a hand image slides across a switch
 * that turns itself on, with guide text picked by permission type and an optional step image. Each
 * onResume queues message 1 after showDelay. That message slides the top layout in and queues
 * message 2 600 ms later to start the animator set. The set moves the hand forward, holds, and
 * jumps back. Each end counts a cycle: the third finishes the activity, and otherwise the set
 * restarts after a 1000 ms delay. A tap on the root layout cancels the set and closes the screen,
 * and onDestroy clears queued messages and the set.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.callshow.BaseCompatActivity;

import com.albenex.callshow.R;
import com.kyleduo.switchbutton.SwitchButton;

public class CallShowPermissionGuideActivity extends BaseCompatActivity {

    private SwitchButton guideSwitch;
    private ImageView handImage;
    private View topLayout, rootLayout;
    public TextView guideText;
    public TextView appNameText;
    public ImageView stepImage;
    /**
     * Wait in milliseconds before the top layout slides in, counted from each onResume; 400 when
     * the extra is missing.
     */
    private long showDelay;
    /**
     * 0, 1 or 2 select the guide text. It stays -1 only when there is no intent.
     */
    private int permissionType = -1;
    /**
     * Completed animation cycles; the guide closes after three.
     */
    private int playCount;
    private ObjectAnimator handForwardAnimator, handBackAnimator;
    private AnimatorSet animatorSet;
    private int stepCount = 0;
    private int stepIndex = 0;

    /**
     * onResume sends message 1 again each time, and startAnimation does not restart a set that is
     * already running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTopLayout();
                    sendEmptyMessageDelayed(2, 600);
                    break;
                case 2:
                    startAnimation();
                    break;
            }
        }
    };


    /**
     * Waits 600 ms, then opens the guide with a 50 ms show delay. The top layout therefore starts
     * to slide at least 650 ms after the call, and the hand at least 600 ms after that.
     */
    public static void startDelayed(Context context, final int permissionType, final int index, final int stepCount) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallShowPermissionGuideActivity.start(context, 50, permissionType, index, stepCount);
            }
        }, 600);
    }

    /**
     * A null context is ignored, and NEW_TASK lets a non-activity context start it. readIntent
     * reads the extras back under the same keys.
     */
    public static void start(Context context, long showDelay, int permissionType, int index, int stepCount) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CallShowPermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("during", showDelay);
        intent.putExtra("flag", permissionType);
        intent.putExtra("container", stepCount);
        intent.putExtra("index", index);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_show_notification_service_guide);
        // readIntent and initViews both run before updateStepUi, which needs the values and the
        // views.
        readIntent();
        initViews();
        updateStepUi();
    }

    /**
     * permissionType 0, 1 or 2 picks the text, and other values keep the layout's text. stepCount
     * is the step total and stepIndex is zero-based. A total of 4 or more keeps the layout's image but
     * still shows it.
     */
    public void updateStepUi() {
        if (guideText != null) {
            if (permissionType == 0) {
                guideText.setText(getString(R.string.call_show_notification_access_desc));
            } else if (permissionType == 1) {
                guideText.setText(getString(R.string.call_show_draw_over_apps_desc));
            } else if (permissionType == 2) {
                guideText.setText(getString(R.string.call_show_write_setting_desc));
            }
        }

        if (appNameText != null) {
            appNameText.setText(R.string.app_name);
        }

        if (stepImage != null) {
            // stepCount holds the total number of steps
            if (stepCount < 2) {
                stepImage.setVisibility(View.GONE);
            } else {
                if (stepCount == 2) {
                    if (stepIndex == 0) {
                        stepImage.setImageResource(R.drawable.permission_step_one_of_two);
                    } else {
                        stepImage.setImageResource(R.drawable.permission_step_two_of_two);
                    }
                } else if (stepCount == 3) {
                    // Example: a total of 3 with index 1 shows step two of three, and an index of
                    // 2 or more shows step three.
                    if (stepIndex == 0) {
                        stepImage.setImageResource(R.drawable.permission_step_one_of_three);
                    } else if (stepIndex == 1) {
                        stepImage.setImageResource(R.drawable.permission_step_two_of_three);
                    } else {
                        stepImage.setImageResource(R.drawable.permission_step_three_of_three);
                    }
                }

                stepImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The defaults apply only when the intent lacks an extra; start always puts all four.
        showDelay = intent.getLongExtra("during", 400);
        permissionType = intent.getIntExtra("flag", 0);
        stepCount = intent.getIntExtra("container", 0);
        stepIndex = intent.getIntExtra("index", 0);
    }

    private void initViews() {
        guideSwitch = (SwitchButton) findViewById(R.id.call_show_notification_guide_switch_btn);
        handImage = (ImageView) findViewById(R.id.call_show_notification_guide_hand_img);
        topLayout = findViewById(R.id.call_show_notification_guide_top_layout);
        rootLayout = findViewById(R.id.call_show_notification_guide_root_layout);
        guideText = (TextView) findViewById(R.id.call_show_notification_guide_text);
        appNameText = (TextView) findViewById(R.id.call_show_notification_app_name);
        stepImage = (ImageView) findViewById(R.id.permission_step_imv);
        guideSwitch.setAnimationDuration(600);
        // Not clickable, so only the animation moves it; the root layout's click closes the guide.
        guideSwitch.setClickable(false);
        rootLayout.setOnClickListener(rootClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null)
            handler.sendEmptyMessageDelayed(1, showDelay);
    }

    /**
     * avoid endless loop
     */
    private void checkFinish() {
        // Checked at the end of each cycle: the third end makes playCount 3 and finishes.
        if (playCount >= 3) {
            finishGuide();
        }
    }

    private void finishGuide() {
        // Only the forward animator is cancelled here; the set is cancelled in onDestroy.
        if (handForwardAnimator != null) {
            handForwardAnimator.cancel();
            handForwardAnimator = null;
        }
        finish();
    }

    private void buildAnimators() {
        // The hand travels the switch's width as measured when the animators are first built, and
        // later cycles reuse that value.
        int width = 0;
        if (guideSwitch != null) {
            width = guideSwitch.getWidth();
        }
        if (handForwardAnimator == null) {
            handForwardAnimator = ObjectAnimator.ofFloat(handImage, View.TRANSLATION_X, 0F, width);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            handForwardAnimator.setInterpolator(interpolator);
            handForwardAnimator.setDuration(600);
            handForwardAnimator.addListener(startListener);
        }
        if (handBackAnimator == null) {
            handBackAnimator = ObjectAnimator.ofFloat(handImage, View.TRANSLATION_X, width, 0F);
            // Zero duration makes the return a jump back to the start.
            handBackAnimator.setDuration(0L);
            handBackAnimator.addListener(resetListener);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // Animates alpha from 1 to 1, so nothing changes visibly; it only holds the hand at
            // the end for 1200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, View.ALPHA, 1.0f, 1.0f);
            animator.setDuration(1200);

            // One cycle: 600 ms forward while the switch turns on, a 1200 ms hold, then the
            // instant return that turns the switch off.
            animatorSet.playSequentially(handForwardAnimator, animator, handBackAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    playCount++;
                    checkFinish();

                    if (animatorSet != null && !isFinishing()) {
                        // The delay is set only after the first cycle ends, so the first run
                        // starts at once. A finished guide is not restarted.
                        animatorSet.setStartDelay(1000);
                        animatorSet.start();
                    }
                }
            });
        }
    }

    private void startAnimation() {
        buildAnimators();
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    private AnimatorListenerAdapter startListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (guideSwitch != null) {
                // The switch turns on over 600 ms, the same time the hand takes to cross it.
                guideSwitch.setAnimationDuration(600);
                guideSwitch.setChecked(true);// turn on
            }
        }
    };


    private AnimatorListenerAdapter resetListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (guideSwitch != null) {
                // Turns the switch off quickly as the hand jumps back.
                guideSwitch.setAnimationDuration(100);
                guideSwitch.setChecked(false);
            }
        }
    };

    private void showTopLayout() {
        if (topLayout == null) {
            return;
        }
        // Slides in from one layout height below its resting place over 250 ms.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topLayout, View.TRANSLATION_Y, topLayout.getHeight(), 0f);
        topAnimator.setDuration(250);
        if (!topAnimator.isRunning()) {
            topAnimator.start();
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued messages so no animation starts after destroy; onResume checks for the
            // null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animatorSet != null) {
            cancelAnimation();
            animatorSet = null;
        }
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            // Listeners go first: a cancel also reports the end, which would restart the set.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap anywhere stops the animation and closes the guide.
            cancelAnimation();
            finish();
        }
    };
}
