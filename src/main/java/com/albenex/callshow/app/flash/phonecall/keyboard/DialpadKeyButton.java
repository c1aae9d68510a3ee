/*
 * Dial pad key that tells its listener each time its pressed state really changes, so the caller
 * can act on both key down and key up.
 */
package com.albenex.callshow.app.flash.phonecall.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One key of the dial pad: reports each press and release to its listener.
 */
public class DialpadKeyButton extends FrameLayout {

    public interface OnPressedListener {
        void onPressed(android.view.View view, boolean pressed);
    }

    private OnPressedListener onPressedListener;

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so that touches give the view a pressed state.
        setClickable(true);
    }

    public void setOnPressedListener(OnPressedListener listener) {
        onPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before the super call, since afterwards isPressed already returns the new
        // value; a repeated setPressed(true) while the key is held is therefore not reported
        // again.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && onPressedListener != null) {
            onPressedListener.onPressed(this, pressed);
        }
    }
}
