/*
 * Checkable tab holding a title and an indicator, which switches between two styles when its
 * checked state changes. Checked shows the indicator and an 18sp bold white title; unchecked hides
 * it and shows a 14sp regular, partly transparent white title. create builds a tab and sets its
 * title, and every tab is 40dp high and wraps its width.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.callshow.UiUtils;

import com.albenex.callshow.R;

public class CustomTabView extends FrameLayout implements Checkable {
    /**
     * Starts false, which matches the unchecked style applied in initView.
     */
    private boolean checked;
    private TextView titleView;
    private View indicatorView;

    public static CustomTabView create(Context context, String title) {
        CustomTabView tab = new CustomTabView(context);
        tab.setTitle(title);
        return tab;
    }

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_view, this);
        // These params are used when the tab is added to a parent without params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(getContext(), 40.0F)));
        // With clipping off, children such as the indicator can draw outside the tab's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        titleView = findViewById(R.id.custom_tab_title);
        indicatorView = findViewById(R.id.custom_tab_indicator);
        applyUncheckedStyle();
    }

    @Override
    public void setChecked(boolean checked){
        // Setting the same state again returns early and skips restyling.
        if (this.checked == checked)
            return;
        this.checked = checked;
        if(checked){
            applyCheckedStyle();
        }else {
            applyUncheckedStyle();
        }
    }

    private void applyUncheckedStyle() {
        indicatorView.setVisibility(GONE);
        titleView.setTextSize(14);
        // Alpha 0xc0 is 192 of 255, so the unchecked title is about 75% opaque white.
        titleView.setTextColor(0xc0ffffff);
        titleView.setTypeface(Typeface.DEFAULT);
    }

    private void applyCheckedStyle() {
        indicatorView.setVisibility(VISIBLE);
        titleView.setTextSize(18);
        titleView.setTextColor(0xffffffff);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the style changes together with the flag.
        setChecked(!checked);
    }

    /**
     * Private, so create is the only place a title gets set.
     */
    private void setTitle(String title) {
        titleView.setText(title);
    }
}
