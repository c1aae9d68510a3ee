/*
 * Shows a static permission tip: guide and detail text taken from the intent, a step image for
 * multi-step flows, and a top layout that slides in once after the first layout pass. A tap
 * anywhere on the root closes it.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callshow.BaseCompatActivity;

import com.albenex.callshow.R;

public class CallShowPermissionGuideTextActivity extends BaseCompatActivity {

    private TextView guideText;
    private TextView detailText;
    private View topLayout;
    public ImageView stepImage;
    private int stepCount = 0;
    private int stepIndex = 0;


    public static void startDelayed(Context context, String guide, String detail,
                                    int index, int stepCount) {
        // Waits 300 ms before starting the tip.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallShowPermissionGuideTextActivity.start(context, guide, detail, index, stepCount);
            }
        }, 300);
    }

    public static void start(Context context, String guide, String detail,
                             int index, int stepCount) {
        // A null context is ignored, and NEW_TASK lets a non-activity context start it. The step
        // total and index are read back in readIntent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CallShowPermissionGuideTextActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("guide_text", guide);
        intent.putExtra("permission_detail", detail);
        intent.putExtra("extera_guide_step_all", stepCount);
        intent.putExtra("extera_guide_step_index", index);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_show_permission_guide_text_tip);
        // Views are found before readIntent, which writes into them.
        initViews();
        if (!readIntent()) return;
        // Posted so that it runs after the first layout, when the top layout has its height.
        getWindow().getDecorView().post(this::animateTopLayout);
    }

    private void initViews() {
        guideText = findViewById(R.id.call_show_draw_guide_text);
        stepImage = findViewById(R.id.permission_step_imv);
        detailText = (TextView) findViewById(R.id.call_show_permission_detail);
        findViewById(R.id.call_show_draw_guide_root_layout).setOnClickListener(rootClickListener);
        topLayout = findViewById(R.id.call_show_draw_guide_top_layout);
    }

    private boolean readIntent() {
        Intent intent = getIntent();
        // Without an intent the activity finishes, and returning false stops the slide-in from
        // being posted.
        if (intent == null) {
            finish();
            return false;
        }
        // A missing step total gives 0, which hides the step image.
        stepCount = intent.getIntExtra("extera_guide_step_all", 0);
        stepIndex = intent.getIntExtra("extera_guide_step_index", 0);
        String guideTextStr = intent.getStringExtra("guide_text");
        String detail = intent.getStringExtra("permission_detail");
        bindContent(guideTextStr, detail);

        return true;
    }

    private void bindContent(String guideTextStr, String detail) {
        guideText.setText(guideTextStr);
        detailText.setText(detail);

        if (stepImage != null) {
            // stepCount is the total number of steps, stepIndex starts at 0
            if (stepCount < 2) {
                stepImage.setVisibility(View.GONE);
            } else {
                // For two steps, any index except 0 shows step two. For three steps, any index
                // after 1 shows step three.
                if (stepCount == 2) {
                    if (stepIndex == 0) {
                        stepImage.setImageResource(R.drawable.permission_step_one_of_two);
                    } else {
                        stepImage.setImageResource(R.drawable.permission_step_two_of_two);
                    }
                } else if (stepCount == 3) {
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

    private void animateTopLayout() {
        if (topLayout == null) {
            return;
        }
        // Slides up from one layout height below over 250 ms and becomes visible as it starts.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topLayout, View.TRANSLATION_Y, topLayout.getHeight(), 0f);
        topAnimator.setDuration(250);
        if (!topAnimator.isStarted()) {
            topAnimator.start();
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap anywhere on the root closes the tip.
            finish();
        }
    };
}
