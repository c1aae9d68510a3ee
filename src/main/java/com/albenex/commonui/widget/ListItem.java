/*
 * A row widget that inflates a layout into itself, finds optional icon, title, summary, arrow,
 * checkable and red-point children by id, and sets them up from XML attributes. It acts as a
 * Checkable by passing calls to the inner checkable child. Once a click listener is installed, a
 * click on the row toggles that child. After the children are drawn, a bottom divider is painted
 * either between the margins or across the combined title and summary bounds. The constructor must
 * inflate and bind before applying attributes, because applying writes into the bound views.
 */
package com.albenex.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import common.R;

public final class ListItem extends LinearLayout implements Checkable {
    private ImageView icon;
    private TextView title;
    private ImageView arrow;
    private TextView summary;
    /**
     * Any view with the checkable id. It is null when the layout has none, and then the Checkable
     * methods below do nothing or report unchecked.
     */
    private Checkable checkable;
    private ImageView redPoint;

    /**
     * Divider settings are read once in applyAttributes and used on every draw. hasDivider is true
     * only for a positive thickness.
     */
    private boolean hasDivider;
    private int dividerThickness;
    private int dividerColor;
    private int dividerMarginStart;
    private int dividerMarginEnd;
    private boolean alignWithText;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * getTextArea reuses this on each draw, so its contents are overwritten by every call.
     */
    private Rect textAreaRect = new Rect();
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint.setStyle(Paint.Style.STROKE);
        // No default style is passed here, so defStyleAttr only reaches the LinearLayout
        // superclass.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListItem);
        // A layout supplied through li_layout must contain a title view with this id, because
        // title is used without null checks. The other children may be absent.
        int layout = ta.getResourceId(R.styleable.ListItem_li_layout, R.layout.layout_default_list_item);
        inflate(context, layout, this);
        bindViews();
        // The finally recycles the TypedArray even if applying an attribute throws.
        try {
            applyAttributes(ta);
        } finally {
            ta.recycle();
        }
    }

    private void bindViews() {
        icon = findViewById(R.id.wx_list_item_icon);
        title = findViewById(R.id.wx_list_item_title);
        summary = findViewById(R.id.wx_list_item_summary);
        arrow = findViewById(R.id.wx_list_item_arrow);
        checkable = (Checkable) findViewById(R.id.wx_list_item_checkable);
        redPoint = findViewById(R.id.wx_list_item_red_point);
    }

    private void applyAttributes(TypedArray ta) {
        String titleText = ta.getString(R.styleable.ListItem_li_title);
        title.setText(titleText);
        final int titleColor = ta.getColor(R.styleable.ListItem_li_title_color, Color.WHITE);
        title.setTextColor(titleColor);
        if (summary != null) {
            String summaryText = ta.getString(R.styleable.ListItem_li_summary);
            summary.setText(summaryText);
            final int summaryColor = ta.getColor(R.styleable.ListItem_li_summary_color, Color.GRAY);
            summary.setTextColor(summaryColor);
            // The default of -1 leaves the layout's own visibility. The values 0, 1 and 2 map to
            // visible, invisible and gone, and any other value falls through unchanged.
            int visibility = ta.getInt(R.styleable.ListItem_li_summary_visibility, -1);
            switch (visibility) {
                case 0:
                    summary.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    summary.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    summary.setVisibility(View.GONE);
                    break;
            }
        }
        if (icon != null) {
            Drawable iconDrawable = ta.getDrawable(R.styleable.ListItem_li_icon);
            icon.setImageDrawable(iconDrawable);
            // A tint of 0 is treated as no tint, and the drawable keeps its own colors.
            final int iconTint = ta.getColor(R.styleable.ListItem_li_icon_tint, 0);
            if (iconTint != 0) {
                icon.setColorFilter(iconTint);
            }
            // Visibility defaults to whether a drawable was given, so an item without li_icon
            // hides the icon unless li_icon_visible says otherwise.
            final boolean iconVisible = ta.getBoolean(R.styleable.ListItem_li_icon_visible,
                    iconDrawable != null);
            setIconVisibility(iconVisible ? VISIBLE : GONE);
        }
        if (arrow != null) {
            Drawable arrowDrawable = ta.getDrawable(R.styleable.ListItem_li_arrow);
            arrow.setImageDrawable(arrowDrawable);
            final int arrowTint = ta.getColor(R.styleable.ListItem_li_arrow_tint, 0);
            if (arrowTint != 0) {
                arrow.setColorFilter(arrowTint);
            }
            final boolean arrowVisible = ta.getBoolean(R.styleable.ListItem_li_arrow_visible,
                    arrowDrawable != null);
            arrow.setVisibility(arrowVisible ? VISIBLE : GONE);
        }
        final boolean checked = ta.getBoolean(R.styleable.ListItem_li_checked, false);
        if (checkable != null) {
            checkable.setChecked(checked);
        }
        // Passing null still installs the toggling wrapper, which makes the row clickable. With
        // li_clickable false, no listener is installed.
        final boolean clickable = ta.getBoolean(R.styleable.ListItem_li_clickable, true);
        if (clickable) {
            setOnClickListener(null);
        }
        final int dividerThickness = ta
                .getDimensionPixelOffset(R.styleable.ListItem_li_divider_thickness, 0);
        hasDivider = dividerThickness > 0;
        this.dividerThickness = dividerThickness;
        this.dividerColor = ta
                .getColor(R.styleable.ListItem_li_divider_color, 0xFFCCCCCC);
        this.dividerMarginStart = ta.getDimensionPixelSize(
                R.styleable.ListItem_li_divider_margin_start, 0);
        this.dividerMarginEnd = ta.getDimensionPixelSize(
                R.styleable.ListItem_li_divider_margin_end, 0);
        // This defaults to true, so the divider follows the text area and both margins are ignored
        // unless it is turned off.
        this.alignWithText = ta.getBoolean(
                R.styleable.ListItem_li_divider_align_with_text_area, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasDivider && dividerThickness > 0) {
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerThickness);
            int startX = dividerMarginStart;
            int endX = getWidth() - dividerMarginEnd;
            if (alignWithText) {
                Rect textArea = getTextArea();
                startX = textArea.left;
                endX = textArea.right;
            }
            float y = getHeight() - dividerThickness;
            canvas.drawLine(startX, y, endX, y, dividerPaint);
        }
    }

    /**
     * Title and summary positions are relative to their parent, so the union is shifted into this
     * view's coordinates. The walk stops only on reaching this view, so title must be a descendant
     * of it.
     */
    private Rect getTextArea() {
        textAreaRect.set(title.getLeft(), title.getTop(), title.getRight(), title.getBottom());
        if (summary != null) {
            textAreaRect.union(summary.getLeft(), summary.getTop(),
                    summary.getRight(), summary.getBottom());
        }
        // Shift the rect into this view's coordinates by adding each parent's offset
        ViewParent textAreaView = title.getParent();
        while (textAreaView != this) {
            View v = (View) textAreaView;
            // Example: a title with left 16 inside a container whose left is 56 gives a rect left
            // of 72 after one step.
            textAreaRect.offset(v.getLeft(), v.getTop());
            textAreaView = textAreaView.getParent();
        }
        return textAreaRect;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSummary() {
        return summary;
    }

    public ImageView getArrow() {
        return arrow;
    }

    @SuppressWarnings("unchecked")
    public <T extends Checkable> T getCheckable() {
        return (T) checkable;
    }

    public ImageView getRedPoint() {
        return redPoint;
    }

    public ListItem setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
        return this;
    }

    /**
     * Throws IllegalStateException when the inner checkable is not a CompoundButton, including
     * when there is none.
     */
    public ListItem setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        setOnCheckedChangeListenerInternal(listener);
        return this;
    }

    private void setOnCheckedChangeListenerInternal(CompoundButton.OnCheckedChangeListener listener) {
        if (!(checkable instanceof CompoundButton)) {
            throw new IllegalStateException("Checkable 不是 CompoundButton 子类");
        }
        ((CompoundButton) checkable).setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    /**
     * Only a SwitchButton has a non-animated path. For any other checkable, both modes call
     * setChecked.
     */
    public void setCheckedAnimated(boolean checked, boolean animate) {
        if (animate) {
            setChecked(checked);
        } else {
            if (checkable instanceof SwitchButton) {
                SwitchButton sb = (SwitchButton) checkable;
                sb.setCheckedImmediately(checked);
            } else {
                setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        if (checkable != null) {
            return checkable.isChecked();
        }
        return false;
    }

    @Override
    public void toggle() {
        if (checkable != null) {
            checkable.toggle();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(new CheckableClickListener(this, l));
    }

    private static class CheckableClickListener implements OnClickListener {
        private final Checkable checkable;
        private final OnClickListener listener;

        CheckableClickListener(Checkable checkable, OnClickListener listener) {
            this.checkable = checkable;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The outer listener runs before the toggle, so isChecked called inside onClick still
            // returns the value from before the click.
            if (listener != null) {
                listener.onClick(v);
            }
            checkable.toggle();
        }
    }
}
