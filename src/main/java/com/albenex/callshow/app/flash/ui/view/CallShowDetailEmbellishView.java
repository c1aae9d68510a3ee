/*
 * Frame view that inflates the caller decoration layout, with avatar, name, number and answer
 * icon. bindUser fills in the avatar, name and number, and a shake animator built for the answer
 * icon is started and stopped with startRingAnimator and stopRingAnimator.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.callshow.ShakeAnimator;

import com.albenex.callshow.R;

/**
 * 装饰容器控件
 */
public class CallShowDetailEmbellishView extends FrameLayout {
    private Context context;
    /**
     * 头像
     */
    private ImageView userIcon;

    /**
     * 昵称
     */
    private TextView userNameView;

    /**
     * 电话号码
     */
    private TextView phoneNumberView;

    /**
     * 接听按钮
     */
    private ImageView answerIcon;

    private ValueAnimator animator;

    public CallShowDetailEmbellishView(Context context) {
        this(context, null);
    }

    public CallShowDetailEmbellishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallShowDetailEmbellishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run first, because the animator is built for answerIcon.
        initViews();
        initAnimator();
    }

    private void initAnimator() {
        animator = ShakeAnimator.createShakeAnimator(answerIcon);
    }

    private void initViews() {
        inflate(context, R.layout.call_show_video_detail_embellish_view, this);
        userIcon = (ImageView) findViewById(R.id.detail_user_icon);
        userNameView = (TextView) findViewById(R.id.detail_user_name);
        phoneNumberView = (TextView) findViewById(R.id.detail_phone_number);
        answerIcon = (ImageView) findViewById(R.id.detail_answer_icon);
    }

    /**
     * iconRes is a drawable resource id, and the two strings are shown as given.
     */
    public void bindUser(int iconRes, String userName, String phoneNumber) {
        userIcon.setImageResource(iconRes);
        userNameView.setText(userName);
        phoneNumberView.setText(phoneNumber);
    }

    public void startRingAnimator() {
        // The guard keeps repeated calls from restarting an animation that is already running.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopRingAnimator() {
        // The animation is cancelled only while it runs, so calling this when it is stopped does
        // nothing.
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
