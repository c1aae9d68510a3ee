package com.albenex.callshow.app.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.albenex.callshow.R;

public class SupaNetworkLinkErrorView extends NetworkErrorView {
    /**
     * -1 means the attribute was absent, so the refresh text keeps its layout background.
     */
    private int backgroundRes = -1;
    private int pressColor = -13780249;
    private SupaRefreshTextView refreshTextView;

    public SupaNetworkLinkErrorView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setLayerType(2, null);
    }

    @Override
    protected void initView(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.albenex.callshow.R.styleable.SupaNetworkLinkErrorView);
        if (obtainStyledAttributes != null) {
            // Index 1 is the press color and index 0 the background resource. The default matches
            // the field's initial value.
            this.pressColor = obtainStyledAttributes.getColor(1, -13780249);
            this.backgroundRes = obtainStyledAttributes.getResourceId(0, -1);
        }
        obtainStyledAttributes.recycle();
        LayoutInflater.from(context).inflate(com.albenex.callshow.R.layout.call_show_supa_network_link_error, this);
        this.refreshTextView = findViewById(com.albenex.callshow.R.id.network_error_view);
        this.refreshTextView.setOnClickListener(this);
        this.refreshTextView.setPressColor(this.pressColor);
        int i = this.backgroundRes;
        if (i != -1) {
            this.refreshTextView.setBackgroundResource(i);
        }
    }
}
