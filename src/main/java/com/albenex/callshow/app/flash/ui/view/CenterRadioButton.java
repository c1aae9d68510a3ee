/*
 * RadioButton that, after each measure, sets its top padding so the top compound drawable sits
 * vertically centered in the measured height.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public final class CenterRadioButton extends RadioButton {
    public CenterRadioButton(Context context) {
        super(context);
    }

    public CenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Vertically centers the top compound drawable by adjusting the top padding
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Index 1 of getCompoundDrawables is the top drawable, in the order left, top, right,
        // bottom.
        Drawable drawable = this.getCompoundDrawables()[1];
        if (drawable != null) {
            int drawableHeight = drawable.getBounds().height();
            // A measured height of 100 with a 40-pixel drawable gives a top padding of 30; a
            // drawable taller than the view gives a negative value.
            int padding = (this.getMeasuredHeight() - drawableHeight) / 2;
            // Only the top padding changes; the other three sides keep their current values.
            this.setPadding(this.getPaddingLeft(), padding, this.getPaddingRight(), this.getPaddingBottom());
        }

    }
}
