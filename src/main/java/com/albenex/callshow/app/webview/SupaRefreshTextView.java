package com.albenex.callshow.app.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.albenex.callshow.R;

public class SupaRefreshTextView extends AppCompatTextView {
    private int pressColor = -13780249;

    public SupaRefreshTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SupaRefreshTextView);
        if (typedArray != null) {
            this.pressColor = typedArray.getColor(R.styleable.SupaRefreshTextView_srt_pressColor, -13780249);
        }
        typedArray.recycle();
    }

    /**
     * Applies the color at once instead of waiting for the next state change.
     */
    public final void setPressColor(int color) {
        this.pressColor = color;
        setTextColor(this.pressColor);
    }

    @Override
    protected void drawableStateChanged() {
        // The text shows white while pressed and pressColor otherwise. The color is set before super
        // so it is already in place for the state update.
        if (isPressed()) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(this.pressColor);
        }
        super.drawableStateChanged();
    }
}
