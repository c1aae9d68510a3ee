/*
 * Shows the call show DIY screen. It gives the base view-model activity its layout, a view-model
 * variable id and an extra variable id paired with this activity as the value. onCreate then
 * resizes the back button's start icon and makes a tap on it finish the screen.
 */
package com.albenex.callshow.app.mine.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.callshow.KotlinMetadata;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callshow.BaseViewModelActivity;
import app.callshow.CallShowDiyBaseBinding;
import app.callshow.CallShowDiyHandler;
import app.callshow.CallShowDiyViewModel;
import app.callshow.UiUtils;

import com.albenex.callshow.R;

import java.util.HashMap;

@KotlinMetadata
public final class CallShowDIYActivity extends BaseViewModelActivity<CallShowDiyBaseBinding, CallShowDiyViewModel> implements CallShowDiyHandler {
    /**
     * Companion declares no fields or methods besides its two constructors.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private TextView backTextView;
    private HashMap viewCache;

    @KotlinMetadata
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; the call just delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id autoboxes to Integer, matching the stored keys. A view that is not found is
        // cached as null and looked up again next time.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public int getExtraVariableId() {
        return 2;
    }

    @Override
    public Object getExtraVariableValue() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_show_activity_diy;
    }

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.backTextView = (TextView) findViewById(R.id.call_show_diy_back_tv);
        TextView textView = this.backTextView;
        Drawable drawable = null;
        // Index 0 of the relative compound drawables is the start drawable. A missing back view
        // leaves drawable null, and every later step then skips its work.
        Drawable[] compoundDrawablesRelative = textView != null ? textView.getCompoundDrawablesRelative() : null;
        if (compoundDrawablesRelative != null) {
            drawable = compoundDrawablesRelative[0];
        }
        // Back icon is 22dp high with a 13:22 aspect ratio
        int iconHeight = UiUtils.dpToPx(this, 22.0f);
        // The cast truncates toward zero. At a density where 22dp is 66px, the width is 66 × 13 /
        // 22 = 39px.
        int iconWidth = (int) (((float) iconHeight) * (13.0f / 22.0f));
        if (drawable != null) {
            // setCompoundDrawablesRelative draws each drawable at its current bounds, so the
            // bounds are set before the call.
            drawable.setBounds(0, 0, iconWidth, iconHeight);
        }
        TextView textView2 = this.backTextView;
        if (textView2 != null) {
            // Only the start slot is filled; the top, end and bottom slots become null.
            textView2.setCompoundDrawablesRelative(drawable, null, null, null);
        }
        TextView textView3 = this.backTextView;
        if (textView3 != null) {
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallShowDIYActivity.this.finish();
                }
            });
        }
    }
}
