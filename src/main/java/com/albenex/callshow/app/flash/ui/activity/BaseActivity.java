/*
 * Gives subclasses a shared screen frame: onCreate sets a common layout holding a title bar and a
 * content area, inflates the subclass's optional getLayoutId() layout into that area, and then
 * calls initViews(), so subclasses can already find their own views there.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.os.Bundle;

import app.callshow.BaseCompatActivity;

import com.albenex.callshow.R;
import com.albenex.commonui.widget.TitleBar;

public abstract class BaseActivity extends BaseCompatActivity {

    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    protected int getLayoutId() {
        return 0;
    }

    private void setupLayout() {
        setContentView(R.layout.call_show_base_activity);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.call_show_activity_title_bar_view);
        // The default id of 0 means the subclass adds no content layout, so nothing is inflated
        // into the content area.
        if (getLayoutId() > 0) {
            getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.call_show_activity_content_view));
        }
    }


    protected abstract void initViews();
}
