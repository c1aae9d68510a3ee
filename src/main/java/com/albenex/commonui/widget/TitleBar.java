/*
 * A vertical title bar that inflates a fixed layout and configures its title, back icon, divider
 * and right-side button from XML attributes in the constructor. It then exposes setters for the
 * same parts. The right button shows either text or an image, never both: each setter hides the
 * other child and makes the button area visible. A hidden back icon or right button becomes
 * INVISIBLE and keeps its layout space, while empty title text and a hidden divider use GONE. The
 * nested Companion has only a private constructor and no members.
 */
package com.albenex.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.R;

public final class TitleBar extends LinearLayout {
    public static final Companion Companion = new Companion();
    private final TextView titleView;
    private final View divider;
    private final ImageView backIcon;
    private final ViewGroup rightBtnLayout;
    private final TextView rightBtnText;
    private final ImageView rightBtnImage;

    public TitleBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        View.inflate(this.getContext(), R.layout.title_bar, this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleView = this.findViewById(R.id.title);
        this.divider = this.findViewById(R.id.title_divider);
        this.backIcon = this.findViewById(R.id.back);
        this.rightBtnLayout = this.findViewById(R.id.right_btn_layout);
        this.rightBtnText = this.findViewById(R.id.right_btn_textview);
        this.rightBtnImage = this.findViewById(R.id.right_btn_imageview);
        final Drawable first;
        // A background drawable takes priority. Otherwise the color attribute applies, and its
        // default of -1 is opaque white as an ARGB int.
        if ((first = typedArray.getDrawable(R.styleable.TitleBar_bg_drawable)) != null) {
            this.setBackground(first);
        }
        else {
            this.setBackgroundColor(typedArray.getColor(R.styleable.TitleBar_bg_color, -1));
        }
        this.setTitle((CharSequence)typedArray.getString(R.styleable.TitleBar_title));
        this.setTitleColor(typedArray.getColor(R.styleable.TitleBar_title_color, context
            .getResources().getColor(R.color.family_default_text_color)));
        // A value of 0 aligns the title to the start. Any other value, including the default 1,
        // centers it.
        if (typedArray.getInt(R.styleable.TitleBar_title_gravity, 1) == 0) {
            this.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        else {
            this.titleView.setGravity(Gravity.CENTER);
        }
        this.titleView.setAllCaps(typedArray.getBoolean(R.styleable.TitleBar_capitalization, false));

        // These attributes hide the view when set.
        this.setBackIconVisible(!typedArray.getBoolean(R.styleable.TitleBar_hideBack, false));
        this.setDividerVisible(!typedArray.getBoolean(R.styleable.TitleBar_hideTitleDivider, false));
        final int backIconResId;
        // Only a positive resource id replaces the layout's back drawable. The tint below is
        // applied either way and is black by default.
        if ((backIconResId = typedArray.getResourceId(R.styleable.TitleBar_back, 0)) > 0) {
            this.setBackIconDrawable(backIconResId);
        }
        this.setBackIconColor(typedArray.getColor(R.styleable.TitleBar_back_color, Color.BLACK));
        Drawable tmpDrawable = null;
        // right_btn may hold a drawable or a string. Reading a string as a drawable can throw;
        // that exception is swallowed so the text path runs instead.
        try {
            tmpDrawable = typedArray.getDrawable(R.styleable.TitleBar_right_btn);
        }
        catch (Exception ex) {}
        if (tmpDrawable == null) {
            final CharSequence tmpText = (CharSequence)typedArray.getString(R.styleable.TitleBar_right_btn);
            // A missing or empty value hides the button area but keeps its space.
            if (TextUtils.isEmpty(tmpText)) {
                this.setRightBtnVisible(false);
            }
            else {
                this.setRightBtnText(tmpText.toString());
            }
        }
        else {
            this.setRightBtnDrawable(tmpDrawable);
            Integer rightBtnColor = null;
            try {
                // The color is applied only when the attribute is present, so the Color.BLACK
                // default is never used. Text buttons never receive right_btn_color here.
                if (typedArray.hasValue(R.styleable.TitleBar_right_btn_color)) {
                    rightBtnColor = typedArray.getColor(R.styleable.TitleBar_right_btn_color, Color.BLACK);
                }
            }
            catch (Exception ex2) {}
            if (rightBtnColor != null) {
                this.setRightBtnColor(rightBtnColor);
            }
        }
        typedArray.recycle();
    }

    public TitleBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void setSettingEnable(final boolean enabled) {
        // A disabled view does not fire its click listener, so this blocks the right button's
        // clicks while it stays visible.
        this.rightBtnLayout.setEnabled(enabled);
    }

    public final void setTitle(final int resId) {
        this.setTitle(this.getResources().getString(resId));
    }

    public final void setTitle(final CharSequence text) {
        // Null or empty text hides the title with GONE and frees its space. Any other text shows
        // the title again.
        if (TextUtils.isEmpty(text)) {
            this.titleView.setVisibility(GONE);
        }
        else {
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(text);
        }
    }

    public final void setTitleColor(final int textColor) {
        this.titleView.setTextColor(textColor);
    }

    public final void setTitleVisible(final int visibility) {
        this.titleView.setVisibility(visibility);
    }

    public final void setBackIconVisible(final boolean visible) {
        this.backIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setBackIconDrawable(final int resId) {
        final Drawable drawable = this.getResources().getDrawable(resId);
        this.setBackIconDrawable(drawable);
    }

    public final void setBackIconDrawable(final Drawable imageDrawable) {
        this.backIcon.setImageDrawable(imageDrawable);
    }

    public final void setBackIconColor(final int color) {
        // SRC_ATOP recolors only the opaque pixels of the icon and keeps its shape.
        this.backIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public final void setRightBtnText(final CharSequence text) {
        this.setRightBtnVisible(true);
        this.rightBtnText.setText(text);
        this.rightBtnText.setVisibility(VISIBLE);
        this.rightBtnImage.setVisibility(GONE);
    }

    public final void setRightBtnDrawable(final int resId) {
        final Drawable drawable = this.getResources().getDrawable(resId);
        this.setRightBtnDrawable(drawable);
    }

    public final void setRightBtnDrawable(final Drawable imageDrawable) {
        this.setRightBtnVisible(true);
        this.rightBtnImage.setImageDrawable(imageDrawable);
        this.rightBtnText.setVisibility(GONE);
        this.rightBtnImage.setVisibility(VISIBLE);
    }

    public final void setRightBtnVisible(final boolean visible) {
        this.rightBtnLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * One color tints both children, so it holds for whichever of text or image is shown now or
     * later.
     */
    public final void setRightBtnColor(final int textColor) {
        this.rightBtnText.setTextColor(textColor);
        this.rightBtnImage.setColorFilter(textColor);
    }

    public final void setDividerVisible(final boolean visible) {
        this.divider.setVisibility(visible ? View.VISIBLE : GONE);
    }

    public final void setOnBackClickListener(final View.OnClickListener onClickListener) {
        this.backIcon.setOnClickListener(onClickListener);
    }

    public final void setOnRightBtnClickListener(final View.OnClickListener onClickListener) {
        // The listener sits on the layout, so it fires in both text and image modes.
        this.rightBtnLayout.setOnClickListener(onClickListener);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
