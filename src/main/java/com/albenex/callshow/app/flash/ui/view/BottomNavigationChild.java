/*
 * Bottom navigation item that reads hideText and tintEnabled from XML and keeps the text colors it
 * was built with. On setChecked it tints the label and its compound drawables with checkedColor,
 * or restores the original colors. Taps go through its own onClick, which compares the time with
 * the last tap to tell a click from a double click before it calls the listener.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.albenex.callshow.R;

/**
 * One item of the bottom navigation: an icon over a label. A tap is reported as a click, a second
 * tap within DOUBLE_CLICK_MILLIS as a double click.
 */
public class BottomNavigationChild extends AppCompatTextView implements View.OnClickListener {
    private static final long DOUBLE_CLICK_MILLIS = 300;

    public interface ClickListener {
        void onChildClick(View v);

        void onChildDoubleClick(View v);
    }

    private final boolean hideText;
    private final boolean tintEnabled;
    private final ColorStateList normalColor;
    /**
     * 0 until setCheckedColor is called, so it needs setting before the first setChecked(true).
     */
    private int checkedColor;
    private boolean checked;
    /**
     * Reset to 0 after a double click, so the next tap always counts as a first tap.
     */
    private long lastClickTime;
    private ClickListener clickListener;

    public BottomNavigationChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationChild);
        hideText = typedArray.getBoolean(R.styleable.BottomNavigationChild_bnc_hideText, false);
        tintEnabled = typedArray.getBoolean(R.styleable.BottomNavigationChild_bnc_tintEnabled, true);
        typedArray.recycle();
        // Captured once here, before any setChecked, so unchecking can always bring back the XML
        // colors.
        normalColor = getTextColors();
        if (hideText) {
            // The label from XML is dropped, which leaves only the icon.
            setText(null);
        }
        // The view listens to itself, so a caller's setOnClickListener would replace the
        // double-click logic; callers use setClickListener instead.
        setOnClickListener(this);
    }

    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public boolean isHideText() {
        return hideText;
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // With tinting off, a checked item keeps its normal colors.
        ColorStateList color = checked && tintEnabled ? ColorStateList.valueOf(checkedColor) : normalColor;
        setTextColor(color);
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                // mutate keeps the tint on this view's drawable rather than on state shared with
                // other users of the same resource.
                DrawableCompat.setTintList(DrawableCompat.wrap(d.mutate()), color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 and 1200 ms are 200 ms apart, under 300, so the second tap is a
        // double click and the time resets; a tap at 1400 ms is then a plain click. The first tap
        // is reported as a click right away, before any double click follows.
        boolean second = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = second ? 0 : now;
        if (clickListener == null) {
            return;
        }
        if (second) {
            clickListener.onChildDoubleClick(this);
        } else {
            clickListener.onChildClick(this);
        }
    }
}
