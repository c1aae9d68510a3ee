/*
 * Digit entry field that keeps the soft keyboard from showing, while inheriting text auto-sizing
 * from ResizingEditText.
 */
package com.albenex.callshow.app.flash.phonecall.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class DigitsEditText extends ResizingEditText {
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ORs the flag into the inflated input type so flags set in XML are kept.
        setInputType(getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setShowSoftInputOnFocus(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard only when the input method is serving this view; runs on both
            // gaining and losing focus.
            if (imm.isActive(this)) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Super runs first so the touch still moves the cursor, and its result is returned
        // unchanged.
        boolean value = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive(this)) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
        return value;
    }
}
