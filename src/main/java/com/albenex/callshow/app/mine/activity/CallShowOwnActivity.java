/*
 * Lists the call shows stored in the local database as a two-column grid. onCreate wires the back
 * button, grid, spacing and adapter, records the current applied id, then queries all videos on a
 * background thread. On the UI thread it either hands the list to the adapter or swaps the grid
 * for an empty message. onResume reads the applied id again and redraws the items with the old and
 * new ids when it changed; tapping an item opens its detail screen and logs the click.
 */
package com.albenex.callshow.app.mine.activity;

import kotlin.Unit;
import app.callshow.KotlinMetadata;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callshow.AppContextHolder;
import app.callshow.BaseViewModelActivity;
import app.callshow.CallFlashInfo;
import app.callshow.CallShowAdapter;
import app.callshow.CallShowOwnBaseBinding;
import app.callshow.CallShowOwnHandler;
import app.callshow.CallShowOwnViewModel;
import app.callshow.CallShowStatLogger;
import app.callshow.GridSpacingDecoration;
import bolts.Continuation;
import bolts.Task;
import app.callshow.UiUtils;
import app.callshow.VideoItem;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;
import com.albenex.callshow.app.flash.ui.activity.CallShowDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@KotlinMetadata
public final class CallShowOwnActivity extends BaseViewModelActivity<CallShowOwnBaseBinding, CallShowOwnViewModel> implements CallShowAdapter.ItemClickListener, CallShowOwnHandler {
    /**
     * Created in onCreate and then shared by the background load's continuation, onResume and the
     * click wiring.
     */
    private CallShowAdapter adapter;
    private TextView backTextView;
    private TextView emptyTextView;
    /**
     * Applied call show id seen last. It is -1 only until onCreate reads it, and onResume compares
     * against it.
     */
    private int lastAppliedId = -1;
    private RecyclerView recyclerView;
    /**
     * Built lazily by findCachedViewById; it maps Integer ids to views, including nulls for ids
     * that were not found.
     */
    private HashMap viewCache2;

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache2.put(Integer.valueOf(id), view);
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
        return R.layout.call_show_activity_own;
    }

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.backTextView = (TextView) findViewById(R.id.call_show_own_back_tv);
        this.recyclerView = (RecyclerView) findViewById(R.id.call_show_own_rv);
        this.emptyTextView = (TextView) findViewById(R.id.call_show_own_empty_tv);
        // Logs the page name each time the screen is created, not on every resume.
        CallShowStatLogger.logName("myflash_page");
        TextView textView = this.backTextView;
        Drawable drawable = null;
        // Index 0 of the relative compound drawables is the start drawable. It stays null when the
        // back view is missing, and the later steps skip it.
        Drawable[] compoundDrawablesRelative = textView != null ? textView.getCompoundDrawablesRelative() : null;
        if (compoundDrawablesRelative != null) {
            drawable = compoundDrawablesRelative[0];
        }
        Context context = this;
        // Back icon is 22dp high with a 13:22 aspect ratio
        int iconHeight = UiUtils.dpToPx(context, 22.0f);
        // For example, 22dp = 44px at density 2 gives a width of 44 × 13 / 22 = 26px.
        int iconWidth = (int) (((float) iconHeight) * (13.0f / 22.0f));
        if (drawable != null) {
            drawable.setBounds(0, 0, iconWidth, iconHeight);
        }
        TextView textView2 = this.backTextView;
        if (textView2 != null) {
            textView2.setCompoundDrawablesRelative(drawable, null, null, null);
        }
        TextView textView3 = this.backTextView;
        if (textView3 != null) {
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallShowOwnActivity.this.finish();
                }
            });
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // Two columns per row.
            recyclerView2.setLayoutManager(new GridLayoutManager(context, 2));
        }
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            // Both spacings are converted from dp to pixels before GridSpacingDecoration receives
            // them.
            recyclerView3.addItemDecoration(new GridSpacingDecoration(UiUtils.dpToPx(context, 10.0f), UiUtils.dpToPx(context, 8.0f)));
        }
        this.adapter = new CallShowAdapter();
        CallShowAdapter callShowAdapter = this.adapter;
        if (callShowAdapter != null) {
            // Item taps arrive at this activity through onItemClick.
            callShowAdapter.setItemClickListener(this);
        }
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 != null) {
            recyclerView4.setAdapter(this.adapter);
        }
        // Read before the load starts, so the first onResume finds the same id and refreshes
        // nothing.
        this.lastAppliedId = CallFlashInfo.getCurrentId(AppContextHolder.getContext());
        // Load the saved items in the background, then show them (or the empty view) on the UI thread
        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                // Runs off the UI thread. The returned list becomes the task result that the
                // continuation reads.
                return CallShowDbProvider.getDatabase(CallShowOwnActivity.this).getDao().getAllVideos();
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                // A null result and an empty list both take the empty branch, which hides the grid
                // and shows the empty text. The views can be touched here because this
                // continuation runs on the UI thread executor.
                List<VideoItem> list = (List<VideoItem>) task.getResult();
                if (list != null && !list.isEmpty()) {
                    CallShowAdapter loadedAdapter = CallShowOwnActivity.this.adapter;
                    if (loadedAdapter != null) {
                        loadedAdapter.setItems(list);
                    }
                } else {
                    RecyclerView listView = CallShowOwnActivity.this.recyclerView;
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                    TextView emptyView = CallShowOwnActivity.this.emptyTextView;
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Kotlin's Unit serves as the continuation's return value; no later task is
                // chained to read it.
                return Unit.INSTANCE;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int appliedId = CallFlashInfo.getCurrentId(AppContextHolder.getContext());
        // Example: with lastAppliedId 5 and a current id of 9, items 5 and 9 are both refreshed
        // and 9 is remembered. With equal ids nothing happens.
        if (appliedId != this.lastAppliedId) {
            CallShowAdapter callShowAdapter = this.adapter;
            if (callShowAdapter != null) {
                callShowAdapter.refreshItem(this.lastAppliedId);
            }
            CallShowAdapter callShowAdapter2 = this.adapter;
            if (callShowAdapter2 != null) {
                callShowAdapter2.refreshItem(appliedId);
            }
            this.lastAppliedId = appliedId;
        }
    }

    @Override
    public void onItemClick(View view, int id, int position) {
        // Passes -1 and the clicked id to the detail screen. The stat call logs the same id
        // together with the list position under "mine".
        CallShowDetailActivity.start(this, -1, id);
        CallShowStatLogger.logFlashList(id, -1, position, "mine");
    }
}
