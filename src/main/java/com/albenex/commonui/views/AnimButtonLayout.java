/*
 * Apply button of a detail page, with its state, its progress and a press effect. setState picks
 * the look, setProgress and setProgressText update the fill and the percent text, and onDraw
 * paints the fill under the text. Touch scaling runs before the normal TextView handling, so
 * clicks still arrive.
 */
package com.albenex.commonui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The apply button of a detail page, in three states: 1 apply, 2 downloading (the progress fills
 * the button from the left and the text shows the percent), 3 in use. With press enabled it
 * shrinks a little while pressed.
 */
public class AnimButtonLayout extends TextView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1, 2 or 3 as in the class comment; only state 2 changes the drawing and the text here.
     */
    private int state = 1;
    private int progress;
    /**
     * Empty until setProgressText is called, so a plain setProgress in state 2 shows a leading
     * space before the number.
     */
    private String progressText = "";
    private boolean enablePress = true;

    public AnimButtonLayout(Context context) {
        this(context, null);
    }

    public AnimButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // White at alpha 102 of 255, about 40%, so the filled part shows as a lighter band.
        progressPaint.setColor(Color.argb(102, 255, 255, 255));
    }

    public void setEnablePress(boolean enablePress) {
        this.enablePress = enablePress;
    }

    public void setState(int state) {
        this.state = state;
        // The text does not change here; in state 2 it updates only on the next setProgress.
        invalidate();
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    /**
     * The downloading text, shown with the percent.
     */
    public void setProgressText(String text, float progress) {
        this.progressText = text;
        // The float is cut off, not rounded, so 45.7 shows as 45%.
        setProgress((int) progress);
    }

    /**
     * Progress 0..100, drawn in state 2.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (state == 2) {
            // Example: the text "Downloading" with progress 45 shows "Downloading 45%".
            setText(progressText + " " + progress + "%");
        }
        invalidate();
    }

    public void release() {
        // Cancels any scale animation still running and puts the scale back at full size.
        animate().cancel();
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 2) {
            // Example: a width of 200 and progress 45 fill 0 to 90 px. The fill is drawn before
            // super.onDraw so the text stays on top. Values outside 0..100 are not clamped.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enablePress) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            }
        }
        // TextView's own result is returned unchanged, so the scale effect never takes a click
        // away.
        return super.onTouchEvent(event);
    }
}
