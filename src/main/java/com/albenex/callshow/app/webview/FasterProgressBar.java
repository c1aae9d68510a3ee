/*
 * Shows a page-load progress strip with a star that flies across it. show fills the bar from 0 to
 * 80 over one second, and the end of the fill starts the repeating star flight. setProgress values
 * above 80 replace the fill with a short animation to that value, and values of 100 or more queue
 * a hide 200 ms later through a main-thread handler. setVisibility keeps stripVisible in step and
 * cancels all animations when hiding, while hideImmediately hides without cancelling them.
 */
package com.albenex.callshow.app.webview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.callshow.NetworkUtils;

import com.albenex.callshow.R;

import java.lang.ref.WeakReference;

public class FasterProgressBar extends FrameLayout {
    private View flyStar;
    /**
     * A ProgressHandler on the main looper. Message 4096 is the only one it acts on, so removing
     * it cancels a pending hide.
     */
    private Handler handler;
    private boolean stripVisible;
    /**
     * mFillAnim is the fill from 0 to 80 started by animateFill. mProgressAnim moves from the
     * current progress to a reported value.
     */
    private ObjectAnimator mFillAnim;
    private ObjectAnimator mProgressAnim;
    private ProgressBar normalProgressBar;
    /**
     * Holds the star flight; startFlyAnimation cancels the previous one before building a new one.
     */
    private ObjectAnimator translateAnimator;

    private static class ProgressHandler extends Handler {
        /**
         * Held weakly so a queued hide does not keep a detached bar reachable.
         */
        private final WeakReference<FasterProgressBar> barRef;

        public ProgressHandler(FasterProgressBar progressBar) {
            super(Looper.getMainLooper());
            this.barRef = new WeakReference<>(progressBar);
        }

        @Override
        public void handleMessage(Message message) {
            FasterProgressBar progressBar = this.barRef.get();
            if (progressBar != null) {
                // 4096 is the delayed "hide" message
                if (message.what == 4096) {
                    // Goes through the overridden setVisibility, so a delayed hide also cancels
                    // every animation.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public FasterProgressBar(Context context) {
        super(context);
        this.handler = new ProgressHandler(this);
        // stripVisible is true while the strip is visible, and the fly animation runs only then.
        this.stripVisible = true;
        initView();
    }

    public FasterProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new ProgressHandler(this);
        this.stripVisible = true;
        initView();
        // Only this constructor, the one used when the view is inflated from XML, puts the inner
        // progress bar on a hardware layer.
        enableHardwareLayer();
    }

    private final void enableHardwareLayer() {
        if (getNormalProgressBar() != null) {
            getNormalProgressBar().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public final void hideImmediately() {
        // Calls the superclass method directly and skips the override, so running animations are
        // not cancelled. Clearing stripVisible only stops a later startFlyAnimation from starting
        // a flight.
        super.setVisibility(View.INVISIBLE);
        this.stripVisible = false;
    }

    public final void setProgress(int progress) {
        animateProgressDefault(getNormalProgressBar(), progress);
    }

    public final void hideDelayed() {
        // Hides after 200 ms unless show or a progress value below 80 removes the message first.
        this.handler.sendEmptyMessageDelayed(4096, 200L);
    }

    public final void show() {
        // A hide still pending from the previous load would hide this one.
        this.handler.removeMessages(4096);
        setVisibility(View.VISIBLE);
        // Restarts the fill from 0 even if the bar already showed some progress.
        animateFill(getNormalProgressBar(), 80, 1000);
    }

    private final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.call_show_faster_progress_bar, this);
        this.flyStar = findViewById(R.id.fly_star);
        this.normalProgressBar = findViewById(R.id.progress_bar);
    }

    public ProgressBar getNormalProgressBar() {
        return this.normalProgressBar;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Any value other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
            this.stripVisible = true;
        } else {
            this.stripVisible = false;
            cancelAnimations();
        }
    }

    public final void startFlyAnimation() {
        try {
            if (this.translateAnimator != null) {
                this.translateAnimator.cancel();
            }
            // The old flight is cancelled before this check, so a hidden strip ends with no flight
            // at all.
            if (!this.stripVisible) {
                return;
            }
            // Runs from a fifth of the screen width to the full width. widthPixels / 5 is integer
            // division, so a 1080px screen gives 216 to 1080.
            this.translateAnimator = ObjectAnimator.ofFloat(this.flyStar, "translationX",
                    new float[]{getResources().getDisplayMetrics().widthPixels / 5,
                    getResources().getDisplayMetrics().widthPixels});
            this.translateAnimator.setDuration(900L);
            this.translateAnimator.setInterpolator(new AccelerateInterpolator());
            this.translateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // Allows 50 repeats after the first run, at 900 ms each, with a 100 ms delay before
            // the start.
            this.translateAnimator.setRepeatCount(50);
            this.translateAnimator.setStartDelay(100L);
            this.translateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The star becomes visible only when the flight actually starts, after the
                    // delay.
                    FasterProgressBar.this.flyStar.setVisibility(View.VISIBLE);
                }
            });
            // Without a network connection the animator is built but never started.
            if (NetworkUtils.isConnected(getContext())) {
                this.translateAnimator.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each animator is cancelled in its own try block, so a failure on one does not skip the
     * others.
     */
    public final void cancelAnimations() {
        try {
            if (this.translateAnimator != null) {
                this.translateAnimator.cancel();
                this.translateAnimator.removeAllListeners();
            }
        } catch (Exception e) {
        }
        try {
            if (this.mProgressAnim != null) {
                this.mProgressAnim.cancel();
                this.mProgressAnim.removeAllListeners();
            }
        } catch (Exception e) {
        }
        try {
            if (this.mFillAnim != null) {
                this.mFillAnim.cancel();
                // When called from setVisibility, stripVisible is already false, so the
                // onAnimationEnd that cancel delivers to the fill listener starts no flight.
                this.mFillAnim.removeAllListeners();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    /**
     * Example: setProgress(100) cancels the fill, animates to 100 in 200 ms and queues a hide.
     * setProgress(30) while a hide is pending removes the hide, shows the strip and restarts the
     * 0-to-80 fill; the second check then finds the strip VISIBLE and does nothing more.
     */
    private final void animateProgress(ProgressBar bar, int value, int duration) {
        // Values 81 and above stop the fill and animate from the current progress. Values below 80
        // only re-show a hidden strip or one with a hide pending. Exactly 80 does neither.
        if (value > 80) {
            if (this.mFillAnim != null) {
                // Cancelling a running fill also calls its onAnimationEnd, so the star flight
                // starts here when the strip is visible.
                this.mFillAnim.cancel();
            }
            // With a single target value, the animator starts from the bar's current progress.
            this.mProgressAnim = ObjectAnimator.ofInt(bar, "progress", new int[]{value});
            this.mProgressAnim.setDuration(duration);
            this.mProgressAnim.setInterpolator(new DecelerateInterpolator());
            this.mProgressAnim.start();
        } else if (value < 80) {
            if (this.handler.hasMessages(4096)) {
                this.handler.removeMessages(4096);
                setVisibility(View.VISIBLE);
                animateFill(getNormalProgressBar(), 80, 1000);
            }
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                animateFill(getNormalProgressBar(), 80, 1000);
            }
        }
        // A value of 100 queues the hide 200 ms later, the same time the default animation to 100
        // takes.
        if (value >= 100) {
            this.handler.sendEmptyMessageDelayed(4096, 200L);
        }
    }

    private final void animateProgressDefault(ProgressBar bar, int value) {
        animateProgress(bar, value, 200);
    }

    private final void animateFill(ProgressBar progressBar, int value, int valueAnimatorTime) {
        // Always starts at 0 and replaces the reference to any earlier fill without cancelling it.
        this.mFillAnim = ObjectAnimator.ofInt(progressBar, "progress", new int[]{0, value});
        this.mFillAnim.setDuration(valueAnimatorTime);
        this.mFillAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        this.mFillAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Called when the fill ends and also when it is cancelled, since cancel delivers
                // onAnimationEnd as well.
                FasterProgressBar.this.startFlyAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        this.mFillAnim.start();
    }
}
