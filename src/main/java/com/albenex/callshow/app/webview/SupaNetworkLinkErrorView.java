/*
 * Error view for failed page loads that inflates its own layout and styles the refresh text from
 * two optional XML attributes. The press color is passed to SupaRefreshTextView, and the
 * background resource is applied only when one is given. Clicks on the refresh text are handled by
 * this view itself as the listener.
 */
package com.albenex.callshow.app.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.albenex.callshow.R;

public class SupaNetworkLinkErrorView extends NetworkErrorView {
    /**
     * -1 means no background attribute was given.
     */
    private int backgroundRes = -1;
    private int pressColor = -13780249;
    private SupaRefreshTextView refreshTextView;

    public SupaNetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole view is drawn on a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void initView(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SupaNetworkLinkErrorView);
        if (typedArray != null) {
            this.pressColor = typedArray.getColor(R.styleable.SupaNetworkLinkErrorView_snl_pressColor, -13780249);
            this.backgroundRes = typedArray.getResourceId(R.styleable.SupaNetworkLinkErrorView_snl_background, -1);
        }
        // Recycled once both attribute values have been read.
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.call_show_supa_network_link_error, this);
        this.refreshTextView = findViewById(R.id.network_error_view);
        this.refreshTextView.setOnClickListener(this);
        this.refreshTextView.setPressColor(this.pressColor);
        if (this.backgroundRes != -1) {
            this.refreshTextView.setBackgroundResource(this.backgroundRes);
        }
    }
}
