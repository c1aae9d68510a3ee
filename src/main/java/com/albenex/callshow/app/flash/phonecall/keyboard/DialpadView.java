/*
 * Builds the dial pad by inflating its layout into itself and keeps references to the digit field
 * and the close button; callers wire their behaviour through the two getters.
 */
package com.albenex.callshow.app.flash.phonecall.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albenex.callshow.R;

/**
 * The in-call dial pad: the digits typed so far with a close button, over twelve keys (one to
 * nine, star, zero, pound).
 */
public class DialpadView extends LinearLayout {
    private final EditText digits;
    private final ImageView closeButton;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The lookups below must come after the inflate, because the views exist only from then
        // on; a layout without these ids leaves both fields null.
        LayoutInflater.from(context).inflate(R.layout.dialpad_view, this);
        digits = findViewById(R.id.digits);
        closeButton = findViewById(R.id.dialpad_close);
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public EditText getDigits() {
        return digits;
    }
}
