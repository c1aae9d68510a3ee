/*
 * Shows one channel's call-show items in a two-column grid, filled first from a cached first page
 * and then from network refreshes and paged loads through a pull-to-refresh layout. Content loads
 * only when three flags are all true: view created, visible to the user, and resumed. Each place
 * that sets one of them to true calls loadContentIfReady, so whichever comes last starts the work.
 * onRefresh and onLoadMore share one loading flag: tryStartLoading admits one request at a time,
 * and finishLoading clears it and restores the refresh controls. Both return false once the
 * activity is gone, so late callbacks do nothing. When FeedConfig is enabled, a FeedAdLoader is
 * attached while the page is visible and places ads into the adapter through offerAd and getAdAt.
 */
package app.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.model.HomeFeedViewModel;
import com.albenex.callshow.app.flash.ui.activity.CallShowDetailActivity;
import com.albenex.commonui.views.ScenePromptView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallShowListFragment extends Fragment implements OnRefreshListener,
        OnLoadMoreListener, CallShowAdapter.ItemClickListener, EventListener, FeedAdLoader.AdSlotListener {
    /**
     * Read from the "id" argument in onViewCreated, or -1 when it is absent; passed to the
     * adapter, the repository and the detail screen.
     */
    private int channelId = -1;
    private RecyclerView recyclerView;
    private CallShowAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ScenePromptView promptView;
    private FeedAdLoader feedLoader;
    /**
     * Together with resumed and viewCreated, this gates loading in loadContentIfReady.
     */
    private boolean visible;
    private boolean resumed;
    private boolean viewCreated;
    /**
     * True once the cached first page has been read for the current view; onDestroyView clears it.
     */
    private boolean dataRequested;
    /**
     * Set by tryStartLoading and cleared by finishLoading, so a refresh and a load-more never
     * overlap.
     */
    private boolean loading;
    /**
     * Time the shown data was fetched, taken from the cache response or from a successful refresh;
     * refreshIfStale compares it with a 10-minute limit.
     */
    private long timestamp;
    /**
     * Start time of the last refresh, used for the 60-second throttle in refreshIfStale.
     */
    private long lastLoadTime;
    /**
     * The clicked item saved while permissions are requested, so onRequestPermissionsResult can
     * open it.
     */
    private int pendingItemId = -1;
    private int pendingItemPosition = -1;
    /**
     * Paging cursor from the last page received; onLoadMore passes it to loadPage.
     */
    private long startFrom;
    /**
     * When scrolling stops, reports exposure of the items now on screen.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ExposureTracker.trackVisibleItems(CallShowListFragment.this.recyclerView, CallShowListFragment.this.adapter);
                    break;
            }
        }
    };
    /**
     * Guards the page-start report; it is never reset, so the report is sent at most once per
     * fragment instance.
     */
    private boolean reportedShown;
    /**
     * Set in onResume; onPause measures the time spent on the page from it.
     */
    private long lastResumeTime;

    /**
     * Stores the channel under "id" and the source under "from"; this class reads only "id".
     */
    public static Fragment newInstance(int channelId, String from) {
        CallShowListFragment fragment = new CallShowListFragment();
        Bundle args = new Bundle();
        args.putInt("id", channelId);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_show_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Register instance to the event bus.
        EventBusProvider.getBus().register(this);
        // The argument is read before initViews because the adapter is built with channelId.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelId = bundle.getInt("id", -1);
        }
        initViews(view);
        initFeedLoader();
        // Set only after the views and the loader exist, so loadContentIfReady can use them.
        viewCreated = true;
        loadContentIfReady();
    }

    private void initViews(View view) {
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.call_show_recycler_view);
        // Two columns; the 10 dp and 8 dp spacings are converted to pixels for this display.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(UiUtils.dpToPx(context, 10.0f),
                UiUtils.dpToPx(context, 8.0f)));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new CallShowAdapter(channelId);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }
        });
        adapter.setItemClickListener(this);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.call_show_smart_refresh_layout);
        ClassicsHeader refreshHeader = new ClassicsHeader(context);
        // Translate style for the header, with the last-refresh time hidden.
        ClassicsHeader header = ((ClassicsHeader) refreshHeader.setSpinnerStyle(SpinnerStyle.Translate)).setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        RefreshFooter refreshFooterApi = new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(refreshFooterApi);
        // Lets the header be pulled to 1.5 times its height.
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        promptView = (ScenePromptView) view.findViewById(R.id.call_show_empty_prompt);
        // A tap retries only while the exception icon is showing; taps during the loading view do
        // nothing.
        promptView.setOnClickListener((View v) -> onEmptyPromptClick(v));
    }

    private void onEmptyPromptClick(View view) {
        if (promptView.isExceptionIconShown()) {
            showEmptyPrompt();
        }
    }

    private void initFeedLoader() {
        if (FeedConfig.isEnabled()) {
            // Create feed loader instance.
            HomeFeedViewModel viewModel = ViewModelProviders.of(getActivity()).get(HomeFeedViewModel.class);
            // The shared feed comes from an activity-scoped ViewModel, so fragments in the same
            // activity get the same instance. The first ad position and the spacing between ads
            // come from FeedConfig.
            feedLoader = new FeedAdLoader("home_feed", recyclerView, this,
                    FeedConfig.getFirstAdPosition(), FeedConfig.getAdInterval(), viewModel.getFeed());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        resumed = true;
        loadContentIfReady();
    }

    /**
     * Runs at the start of every loadContentIfReady, so the loader follows visibility changes even
     * while the page is paused. Before the view exists, feedLoader is null and nothing happens.
     */
    private void updateFeedVisibility() {
        if (viewCreated && visible) {
            if (feedLoader != null) {
                // Attach feed view.
                feedLoader.attach();
            }
        } else {
            if (feedLoader != null) {
                // Detach feed view.
                feedLoader.detach();
            }
        }
    }

    private void loadContentIfReady() {
        updateFeedVisibility();
        // For example, if setUserVisibleHint(true) arrives before the view exists, only the feed
        // visibility is updated. Loading waits until onViewCreated and onResume have both run.
        if (viewCreated && visible && resumed) {
            if (!dataRequested) {
                // Set before reading the cache, so the cached first page is read at most once per
                // view.
                dataRequested = true;
                FeedRepository repository = FeedRepository.getInstance(getActivity(), channelId);
                ApiResponse<FeedData> response = repository.loadCachedFirstPage();
                // On a cache hit, the cursor and fetch time come from the cache, and
                // refreshIfStale decides whether a network refresh follows.
                if (response != null && response.getData() != null
                        && response.getData().dataList != null
                        && !response.getData().dataList.isEmpty()) {
                    adapter.setItems(response.getData().dataList);
                    startFrom = response.getData().startFrom;
                    timestamp = response.getTimeStamp();
                } else {
                    // No cached data: show the prompt and refresh.
                    showEmptyPrompt();
                    // Returning here skips the staleness check and the page-start report until a
                    // later call to this method.
                    return;
                }
            }

            refreshIfStale();

            if (!reportedShown) {
                AdReportFactory.pageStart(AppContextHolder.getContext(), "home_feed").report();
                reportedShown = true;
            }
        }
    }

    private void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        // Refreshes when the data is older than 10 minutes or its time lies in the future, for
        // example after the clock moved back. With timestamp still 0 the difference is huge, so a
        // refresh always runs. autoRefresh plays the header animation and reaches onRefresh
        // through the listener set in initViews.
        if (currentTime - timestamp > 10 * 60 * 1000L || timestamp > currentTime) {
            // The cache is stale, refresh it.
            refreshLayout.autoRefresh();
        } else if (adapter.getItemCount() <= 0 && (currentTime - lastLoadTime > 60 * 1000L
                || lastLoadTime > currentTime)) {
            // Nothing is shown yet: show the prompt and refresh.
            showEmptyPrompt();
        }
    }

    /**
     * The loading view appears only when the list is empty, so existing items stay on screen.
     * onRefresh still passes through tryStartLoading, so a call during a running load is ignored.
     */
    private void showEmptyPrompt() {
        if (adapter.getItemCount() <= 0) {
            promptView.showLoadingView();
        }
        onRefresh(refreshLayout);
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
        // This can arrive before onViewCreated; loadContentIfReady then only updates the feed
        // loader, which is still null.
        visible = userVisibleHint;
        loadContentIfReady();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayoutApi) {
        final Activity activity = getActivity();
        if (!tryStartLoading()) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // Load-more is off while a refresh runs; finishLoading turns it back on.
        refreshLayout.setEnableLoadMore(false);
        FeedRepository repository = FeedRepository.getInstance(activity, channelId);
        repository.refresh(new LoadCallback<FeedData>() {
            @Override
            public void onSuccess(LoadResult<FeedData> loadResult) {
                if (!finishLoading()) {
                    return;
                }
                // Updated even when the result is empty, so an empty refresh still counts as fresh
                // for 10 minutes.
                timestamp = System.currentTimeMillis();
                if (loadResult == null || loadResult.data == null || loadResult.data.dataList == null
                        || loadResult.data.dataList.size() <= 0) {
                    // An empty success is handled as a failure. finishLoading then runs a second
                    // time, which only repeats the same resets.
                    onFailure(loadResult);
                    return;
                }
                startFrom = loadResult.data.startFrom;
                adapter.setItems(loadResult.data.dataList);
                if (feedLoader != null) {
                    // Reset the loader and refresh it.
                    feedLoader.reset();
                    feedLoader.refresh();
                }
                CallShowStatLogger.logFlashPage("refresh");
            }

            @Override
            public void onFailure(LoadResult<FeedData> loadResult) {
                if (!finishLoading()) {
                    return;
                }
                // True only when the result carried items and end is false. A null or empty result
                // gives false, and the toast then shows the no_more_content text.
                boolean hasMoreData = loadResult != null && loadResult.data != null
                        && loadResult.data.dataList != null
                        && loadResult.data.dataList.size() > 0 ? !loadResult.data.end : false;
                if (adapter.getItemCount() < 1) {
                    // A null result or errorCode 3 gives showExceptionView(false); any other code
                    // gives true.
                    boolean networkError = loadResult == null ? false : loadResult.errorCode != 3;
                    promptView.showExceptionView(networkError);
                    promptView.setVisibility(View.VISIBLE);
                } else {
                    Resources resources = activity.getResources();
                    String message = hasMoreData ? resources.getString(R.string.load_failed_try_reload)
                            : resources.getString(R.string.no_more_content);
                    CommonToast.showToast(activity.getApplicationContext(), message);
                }
                CallShowStatLogger.logFlashPage("refresh");
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayoutApi) {
        final Activity activity = getActivity();
        if (!tryStartLoading()) {
            return;
        }
        // Refresh is off while a page loads; finishLoading turns it back on.
        refreshLayout.setEnableRefresh(false);
        FeedRepository repository = FeedRepository.getInstance(activity, channelId);
        repository.loadPage(new LoadCallback<FeedData>() {
            @Override
            public void onSuccess(LoadResult<FeedData> loadResult) {
                if (!finishLoading()) {
                    return;
                }
                if (loadResult == null || loadResult.data == null || loadResult.data.dataList == null
                        || loadResult.data.dataList.size() <= 0) {
                    onFailure(loadResult);
                    return;
                }
                startFrom = loadResult.data.startFrom;
                adapter.addItems(loadResult.data.dataList);
                if (feedLoader != null) {
                    feedLoader.refresh();
                }
                CallShowStatLogger.logFlashPage("loadmore");
            }

            @Override
            public void onFailure(LoadResult<FeedData> loadResult) {
                if (!finishLoading()) {
                    return;
                }
                // Unlike the refresh path, this does not require items; only the end flag decides.
                boolean hasMore = loadResult != null && loadResult.data != null ?
                        !loadResult.data.end : false;
                // This runs after finishLoading has turned load-more on, so an ended feed (end
                // true) stays without load-more until a later load finishes.
                refreshLayout.setEnableLoadMore(hasMore);
                if (adapter.getItemCount() < 1) {
                    boolean networkError = loadResult == null ? false : loadResult.errorCode != 3;
                    promptView.showExceptionView(networkError);
                } else {
                    Resources resources = activity.getResources();
                    String message = hasMore ? resources.getString(R.string.load_failed_try_reload) :
                            resources.getString(R.string.no_more_content);
                    CommonToast.showToast(activity.getApplicationContext(), message);
                }
                CallShowStatLogger.logFlashPage("loadmore");
            }
        }, startFrom);
    }

    @Override
    public void onEvent(ResultHolder feedEvent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Logged only when items are shown. For example, a pause 5 seconds after resume logs 5000;
        // a negative gap caused by a clock change logs -1.
        if (adapter != null && adapter.getItemCount() > 0) {
            long duration = System.currentTimeMillis() - lastResumeTime;
            // Durations outside (0, 12 hours] are reported as -1.
            if (duration <= 0 || duration > 12 * 3600 * 1000L) {
                duration = -1L;
            }
            CallShowStatLogger.logDuration(duration);
        }
        // Cleared here without calling loadContentIfReady; the next onResume checks the flags
        // again.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // These steps undo the listener, loader and bus registration made for this view, so a
            // new view can register again in onViewCreated.
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (feedLoader != null) {
            // Destroy feed and loader.
            feedLoader.destroy();
        }
        // Unregister events.
        EventBusProvider.getBus().unregister(this);
        // A new view starts with an empty list: it reads the cached first page again.
        dataRequested = false;

        AdReportFactory.pageEnd(AppContextHolder.getContext(), "home_feed").report();
    }

    /**
     * Refuses to start when the activity is gone or a load is running; otherwise marks loading and
     * tells the ad loader a load has begun.
     */
    private boolean tryStartLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (loading) {
            return false;
        }
        loading = true;
        if (feedLoader != null) {
            feedLoader.requestLoad();
        }
        return true;
    }

    /**
     * Returns false without touching any view when the activity is gone. Otherwise it ends both
     * the header and footer animations and turns both gestures back on.
     */
    private boolean finishLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        loading = false;
        promptView.cancelLoadingAnim();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultHolder feedEvent) {
        // Only events with code 10001 redraw the rows; every other code is ignored. EventBus
        // delivers this on the main thread.
        if (feedEvent.code == 10001 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean offerAd(org.hulk.mediation.openapi.AdInstance ad, int position) {
        // Returns whether the ad was inserted; it is false only before the adapter exists.
        if (adapter != null) {
            adapter.insertAd(ad, position);
            return true;
        }
        return false;
    }

    @Override
    public org.hulk.mediation.core.base.BaseAd getAdAt(int position) {
        // Returns the item's data only when it is an ad; ordinary items and missing positions give
        // null.
        CallShowAdapter.Item item = adapter.getItem(position);
        if (item != null && item.getData() instanceof org.hulk.mediation.core.base.BaseAd) {
            return (org.hulk.mediation.core.base.BaseAd) item.getData();
        }
        return null;
    }

    @Override
    public void onItemClick(View itemView, int id, int position) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Request code 1 here is the one onRequestPermissionsResult matches.
        if (PermissionManager.checkAllGranted(activity.getApplicationContext())) {
            CallShowDetailActivity.start(itemView.getContext(), channelId, id);
            CallShowStatLogger.logFlashList(id, channelId, position, "list");
        } else {
            // The id and position are kept so the permission result can open the same item.
            pendingItemId = id;
            pendingItemPosition = position;
            PermissionManager.showFragmentPermissionDialog(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        // When the activity is gone, nothing runs, not even the super call for other codes.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Any request code other than 1 is passed on to the super implementation.
            if (1 == requestCode) {
                if (PermissionManager.checkAllGranted(activity.getApplicationContext())) {
                    CallShowDetailActivity.start(activity, channelId, pendingItemId);
                    CallShowStatLogger.logFlashList(pendingItemId, channelId, pendingItemPosition, "list");
                } else {
                    CommonToast.showToast(activity.getApplicationContext(), R.string.call_show_permissions_dynamic_tip);
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
