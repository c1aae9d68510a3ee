/*
 * Horizontal bar of BottomNavigationChild items that reads two styled attributes when built, then,
 * once inflated, may insert a spacer and wires every child to itself. Each child gets the checked
 * color and this bar as its click listener, and any child with hidden text starts checked. When
 * several such children exist, the last one's id is the one recorded. Child clicks come back
 * through onChildClick and onChildDoubleClick, which pass them to the outer clickListener and then
 * move the check with selectChild. selectChild unchecks the previous child by looking up its
 * stored view id.
 */
package com.albenex.callshow.app.flash.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.view.ViewGroupKt;

import com.albenex.callshow.R;

import kotlin.sequences.SequencesKt;

/**
 * Bar of BottomNavigationChild items that keeps at most one child checked, tracked by view id, and
 * passes clicks on to clickListener.
 */
public final class BottomNavigationBar extends LinearLayout implements BottomNavigationChild.ClickListener {

    /**
     * Both attribute-backed fields keep their defaults, false and 0, when the view is built
     * without attributes.
     */
    private boolean spacerEnabled;
    private int checkedColor;

    /**
     * Null until some child is selected; holds a view id, not an index.
     */
    private Integer selectedChildId;
    private BottomNavigationChild.ClickListener clickListener;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar);
            this.spacerEnabled = typedArray.getBoolean(R.styleable.BottomNavigationBar_bnb_addSpacer, false);
            this.checkedColor = typedArray.getColor(R.styleable.BottomNavigationBar_bnb_checkedColor, 0);
            // The TypedArray must be recycled once both values have been read.
            typedArray.recycle();
        }
    }

    public final Integer getSelectedChildId() {
        return this.selectedChildId;
    }

    public final BottomNavigationChild.ClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setClickListener(BottomNavigationChild.ClickListener value) {
        this.clickListener = value;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spacer goes in before the loop; a Space is not a BottomNavigationChild, so the loop
        // skips it.
        if (this.spacerEnabled) {
            addSpacer();
        }

        for (final View child: SequencesKt.asIterable(ViewGroupKt.getChildren(this))) {
            if (child instanceof BottomNavigationChild) {
                final BottomNavigationChild item = (BottomNavigationChild) child;
                item.setCheckedColor(this.checkedColor);
                item.setClickListener(this);
                // A child with hidden text is treated as the initially selected one.
                if (item.isHideText()) {
                    item.setChecked(true);
                    this.selectedChildId = item.getId();
                }
            }
        }

    }

    @Override
    public void onChildClick(View v) {
        if (!(v instanceof BottomNavigationChild)) {
            return;
        }
        BottomNavigationChild child = (BottomNavigationChild) v;
        int id = child.getId();
        Integer selected = this.selectedChildId;
        // Clicks on the already selected child are ignored
        if (selected == null || id != selected.intValue()) {
            // The listener runs before selectChild, so getSelectedChildId still returns the
            // previous id while it handles the click.
            BottomNavigationChild.ClickListener listener = this.clickListener;
            if (listener != null) {
                listener.onChildClick(v);
            }
            this.selectChild(child);
        }
    }

    @Override
    public void onChildDoubleClick(View v) {
        if (!(v instanceof BottomNavigationChild)) {
            return;
        }
        // Unlike a single click, a double click is forwarded even when it lands on the already
        // selected child.
        BottomNavigationChild.ClickListener listener = this.clickListener;
        if (listener != null) {
            listener.onChildDoubleClick(v);
        }

        BottomNavigationChild child = (BottomNavigationChild) v;
        int id = child.getId();
        Integer selected = this.selectedChildId;
        if (selected == null || id != selected.intValue()) {
            this.selectChild(child);
        }

    }

    private final void selectChild(BottomNavigationChild child) {
        // A child without tint never becomes selected, and the previously checked child stays
        // checked.
        if (!child.isTintEnabled()) {
            return;
        }

        if (this.selectedChildId != null) {
            // The cast below expects the stored id to still resolve to a BottomNavigationChild
            // inside this bar.
            View previous = this.findViewById(this.selectedChildId);
            ((BottomNavigationChild) previous).setChecked(false);
        }

        child.setChecked(true);
        this.selectedChildId = child.getId();
    }

    // Inserts a weighted spacer in the middle of the bar
    private final void addSpacer() {
        // With 4 children the index is 2, which puts the spacer between the second and third; with
        // 5 it is also 2, leaving two items on the left and three on the right.
        int spacerPos = this.getChildCount() / 2;
        Space spacer = new Space(this.getContext());
        // A zero width with weight 1 lets the spacer take whatever width the items leave free.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1.0F;
        spacer.setLayoutParams(params);
        this.addView(spacer, spacerPos);
    }
}
