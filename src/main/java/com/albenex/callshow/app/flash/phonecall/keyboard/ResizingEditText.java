/*
 * Edit text that re-fits its font each time its text or size changes, giving TextAutoSizer the
 * starting size and the size from the ResizingText attributes.
 */
package com.albenex.callshow.app.flash.phonecall.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import app.callshow.TextAutoSizer;

import com.albenex.callshow.R;

public class ResizingEditText extends EditText {

    // Store the original text size.
    private final int initialTextSize = (int)getTextSize();

    // Store the text size given in the ResizingText attributes.
    private final int attrTextSize;

    /**
     * The initial size field is filled after the super constructor applies XML attributes, so it
     * holds the inflated text size.
     */
    public ResizingEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        TypedArray array = ctx.obtainStyledAttributes(attrs, R.styleable.ResizingText);
        // Reads index 0 of the ResizingText styleable in pixels, falling back to the initial size
        // when the attribute is absent; the cast drops any fraction.
        attrTextSize = (int)array.getDimension(0, initialTextSize);
        array.recycle();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int added) {
        super.onTextChanged(text, start, before, added);
        TextAutoSizer.autoSizeText(this, initialTextSize, attrTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes how much text fits, so the size is fitted again here as well as on
        // text edits.
        TextAutoSizer.autoSizeText(this, initialTextSize, attrTextSize);
    }
}
