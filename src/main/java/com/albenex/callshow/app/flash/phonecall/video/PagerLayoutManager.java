/*
 * Turns a RecyclerView into a vertical pager that shows one item per page: a PagerSnapHelper snaps
 * scrolling to single items. A PageSelectListener is told about the first child attached and about
 * each later snap to a different position. currentPosition holds the last page reported, so
 * further idle states on that page report nothing.
 */
package com.albenex.callshow.app.flash.phonecall.video;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {


    private PageSelectListener listener;
    private boolean initialized;
    private int currentPosition;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    protected PagerLayoutManager() {
        // Passes a null context to LinearLayoutManager, which keeps its default vertical
        // orientation.
        super(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Only the first child ever attached is reported, as the opening page; the flag is never
        // reset.
        if (!initialized) {
            initialized = true;
            currentPosition = getPosition(view);
            if (listener != null) {
                listener.onPageSelected(currentPosition, view);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }


    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View view = snapHelper.findSnapView(this);
                if (view != null && listener != null) {
                    int position = getPosition(view);
                    // Skips the callback when the snap lands on the page already reported, for
                    // example a drag on page 3 that settles back on 3.
                    if (currentPosition != position) {
                        currentPosition = position;
                        listener.onPageSelected(currentPosition, view);
                    }
                }
                break;
        }
        super.onScrollStateChanged(state);
    }
}
