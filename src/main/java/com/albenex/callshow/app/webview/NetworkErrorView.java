/*
 * Error panel whose subclasses supply the content; any view that registers this panel as its click
 * listener triggers the refresh callback.
 */
package com.albenex.callshow.app.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Panel shown when a page fails to load. Subclasses build their content in initView and register
 * this view as the click listener of their refresh control.
 */
public abstract class NetworkErrorView extends FrameLayout implements View.OnClickListener {

    public interface RefreshBtnClickListener {
        void onRefresh();
    }

    private RefreshBtnClickListener refreshBtnClickListener;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor, before the subclass's own field initializers and
        // constructor body run. So initView must not rely on subclass fields, and any field it
        // assigns that has an initializer is overwritten afterwards.
        initView(context, attrs);
    }

    protected abstract void initView(Context context, AttributeSet attributeSet);

    public void setRefreshBtnClickListener(RefreshBtnClickListener listener) {
        this.refreshBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (refreshBtnClickListener != null) {
            refreshBtnClickListener.onRefresh();
        }
    }
}
