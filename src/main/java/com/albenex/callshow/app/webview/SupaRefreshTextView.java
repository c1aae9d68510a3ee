package com.albenex.callshow.app.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.albenex.callshow.R;

public class SupaRefreshTextView extends AppCompatTextView {
    private int pressColor = -13780249;

    public SupaRefreshTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, com.albenex.callshow.R.styleable.SupaRefreshTextView);
        if (localTypedArray != null) {
            this.pressColor = localTypedArray.getColor(0, -13780249);
        }
        localTypedArray.recycle();
    }

    /**
     * Applies the color at once instead of waiting for the next state change.
     */
    public final void setPressColor(int paramInt) {
        this.pressColor = paramInt;
        setTextColor(this.pressColor);
    }

    @Override
    protected void drawableStateChanged() {
        // The text shows -1 while pressed and pressColor otherwise. The color is set before super
        // so it is already in place for the state update.
        if (isPressed()) {
            setTextColor(-1);
        } else {
            setTextColor(this.pressColor);
        }
        super.drawableStateChanged();
    }
}
