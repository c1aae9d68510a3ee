/*
 * Pages through call-show video items for a subject, starting at a chosen item, and adds native
 * feed-ad pages among them. Items come from the feed repository's cached list when the subject is
 * above 0, or as one item read from the database when it is -1; any other subject closes the
 * activity. Each selected detail page raises two counters. When the swipe count reaches the
 * AdConfig limit an ad is requested, and once it loads prepareNextAd may insert an ad item after
 * the current page, at a slot the adapter marks so that it builds a FeedAdFragment there. Page
 * fragments are found through DetailPresentModel's presenters by index, and back, sound,
 * activity-result and permission events go to the current detail page.
 */
package com.albenex.callshow.app.flash.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import common.AdConfig;
import app.callshow.AdReportFactory;
import app.callshow.BaseCompatActivity;
import app.callshow.CallShowApplyPresenter;
import app.callshow.CallShowDetailFragment;
import app.callshow.CallShowStatLogger;
import app.callshow.FeedAdFragment;
import app.callshow.GlideDirection;
import app.callshow.MediaType;
import app.callshow.AdDetailContract.PlayerListener;
import common.SoundSettings;
import bolts.Task;
import app.callshow.VideoItem;
import app.callshow.FeedRepository;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.db.CallShowDb;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;
import com.albenex.callshow.app.flash.model.DetailPresentModel;

import java.util.ArrayList;
import java.util.List;

import org.hulk.mediation.openapi.AdErrorCode;
import org.hulk.mediation.openapi.AdInstance;
import org.hulk.mediation.openapi.AdLoaderFactory;
import org.hulk.mediation.openapi.AdSourceInfo;
import org.hulk.mediation.openapi.NativeAdLoader;
import org.hulk.mediation.openapi.SimpleNativeAdLoadListener;

public class CallShowDetailActivity extends BaseCompatActivity implements View.OnClickListener {


    /**
     * Shown when a detail page is selected and hidden when an ad page is selected.
     */
    private RadioGroup soundGroup;
    private RadioButton soundOnRadio, soundOffRadio;

    private ViewPager2 viewPager;
    private final List<VideoItem> items = new ArrayList<>();

    /**
     * From the "subject" extra: above 0 loads the cached feed and -1 loads one item from the
     * database. Any other value, including the 0 left when extras are missing, finishes the
     * activity.
     */
    private int subjectId;
    /**
     * Index of the selected page, also the key used to find its presenter and fragment in
     * presentModel.
     */
    private int currentIndex;
    /**
     * Set in onPageScrolled and read when a scroll starts, to choose which neighbour is also told
     * it is hidden.
     */
    private boolean movingForward;
    private boolean movingBackward;

    private DetailPagerAdapter pagerAdapter;
    private DetailPresentModel presentModel;

    /**
     * Detail pages selected since the last ad request; a new request starts when this reaches the
     * AdConfig limit.
     */
    private int pageSwipeCount = 0;
    /**
     * Detail pages selected since an ad slot was placed or an ad page was shown; prepareNextAd
     * places a slot only when this has reached the limit.
     */
    private int pageLoadCount = 0;
    private int pendingCount = 0;
    /**
     * Set once an ad slot is placed. Nothing in this class clears it, so later ad requests and
     * placements return early.
     */
    private boolean adPending = false;
    /**
     * Most recent loaded ad, bound to the ad page when that page is selected; null until a load
     * succeeds.
     */
    private AdInstance feedAd;

    /**
     * MIDDLE until the first selection; after that it chooses whether the ad slot is looked for
     * before or after the current page.
     */
    private GlideDirection glideDirection = GlideDirection.MIDDLE;

    /**
     * Index selected before the current one, compared with each new selection to find the
     * direction.
     */
    private int lastPageIndex;

    private Context appContext;

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        // Example with a limit of 3: after three detail pages are selected, pageSwipeCount reaches
        // 3, an ad request starts and the count drops to 0. pageLoadCount keeps counting until a
        // slot is placed or an ad page is shown.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            //页面选择
            currentIndex = position;
            //记录滑动的方向
            if (lastPageIndex > position) {
                glideDirection = GlideDirection.UP_GLIDE;
            } else {
                glideDirection = GlideDirection.DOWN_GLIDE;
            }

            lastPageIndex = position;
            // The fragment is found through its presenter; if none is registered yet for this
            // index, nothing is counted.
            Fragment current = getCurrentFragment();
            if (current == null) {
                return;
            }
            if (current instanceof CallShowDetailFragment) {
                pageSwipeCount++;
                pageLoadCount++;
                soundGroup.setVisibility(View.VISIBLE);
            }

            // The count is reset even when the request returns early, for example while adPending
            // is set or ads are disabled.
            if (shouldShowAd()) {
                loadDetailFeedAd();
                pageSwipeCount = 0;
            }

            if (current instanceof FeedAdFragment) {
                soundGroup.setVisibility(View.GONE);
                FeedAdFragment fragment = (FeedAdFragment) current;
                fragment.bindNativeAd(feedAd);
                // Showing an ad page restarts the count toward the next ad slot.
                pageLoadCount = 0;
            }
        }

        // The flags keep their last values while the reported position equals currentIndex.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, position);
            //判断移动的方向
            if (position != currentIndex) {
                movingForward = position > currentIndex;
                movingBackward = position < currentIndex;
            }
        }

        // Only detail pages are told about visibility. They are shown when the scroll settles, and
        // hidden when a drag or settle begins, together with the neighbour on the side being left.
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            Fragment current = getCurrentFragment();
            if (current == null) {
                return;
            }
            if (current instanceof CallShowDetailFragment) {
                if(state == ViewPager2.SCROLL_STATE_IDLE) {
                    //show
                    ((CallShowDetailFragment) current).onPageShown();
                } else {
                    ((CallShowDetailFragment) current).onPageHidden();
                    if (movingForward) {
                        // Moving forward leaves the page before the current one, so that page is
                        // hidden too.
                        int pos = currentIndex - 1;
                        Fragment previous = getFragmentAt(pos);
                        if (previous instanceof CallShowDetailFragment) {
                            ((CallShowDetailFragment) previous).onPageHidden();
                        }
                    }
                    if (movingBackward) {
                        int pos = currentIndex + 1;
                        Fragment next = getFragmentAt(pos);
                        if (next instanceof CallShowDetailFragment) {
                            ((CallShowDetailFragment) next).onPageHidden();
                        }
                    }
                }
            }
        }
    };


    /**
     * Both extras are read back in initData: subject picks the data source and id picks the
     * starting item.
     */
    public static void start(Context context, int subject, int id) {
        Intent intent = new Intent(context, CallShowDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        bundle.putInt("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Runs when an ad has loaded. Example: with currentIndex 5, a downward glide targets 6, an
     * upward glide targets 4, and MIDDLE leaves 0. loadAdAt then asks the adapter for the actual
     * slot.
     */
    private void prepareNextAd() {
        if (adPending) {
            return;
        }
        int limit = AdConfig.getInstance(appContext).getLimit();

        if (pageLoadCount >= limit) {
            int pos = 0;
            if (glideDirection == GlideDirection.UP_GLIDE) {
                pos = currentIndex - 1;
            } else if(glideDirection == GlideDirection.DOWN_GLIDE) {
                pos = currentIndex + 1;
            }
            if (pos >= 0 && pos <= items.size()) {
                loadAdAt(pos);
            }
        }
    }

    /**
     * The placeholder item only carries the ad type. The adapter's pendingPosition, set by
     * getAdjacentIndex, is what makes createFragment build an ad page at that slot.
     */
    private void loadAdAt(int pos) {
        // 模拟目标位置数据
        VideoItem feedItem = new VideoItem();
        feedItem.fragmentType = MediaType.TYPE_AD;
        int adjacentIndex = pagerAdapter.getAdjacentIndex(pos);
        // -1 means the slot is out of range. In that case nothing changes, and a later load can
        // try again.
        if (adjacentIndex != -1) {
            //add ad
            // Only after the current page: an insert before it would shift pages already made,
            // which keep the position they were made for.
            if (adjacentIndex > currentIndex) {
                // The adapter holds this same list, passed in through showItems, so the insert
                // changes its count before it is notified.
                items.add(adjacentIndex, feedItem);
                pagerAdapter.notifyItemInserted(adjacentIndex);
            }
            // Set even when no item was inserted because the slot was not after the current page.
            adPending = true;
            pageLoadCount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which uses viewPager. The report created here is
        // ended in onDestroy.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.common_window_fade_enter_anim, R.anim.common_window_fade_exit_anim);
        setContentView(R.layout.call_show_video_detail_activity);
        appContext = getApplicationContext();
        CallShowStatLogger.logName("callfalsh_detail");
        initViews();
        initData();
        AdReportFactory.create(getApplicationContext(), "unlock_cs_apply").send();
    }

    /**
     * The failure callbacks do nothing, so a failed load leaves adPending false and a new request
     * is made the next time the swipe count reaches the limit.
     */
    private void loadDetailFeedAd() {
        if (adPending) {
            return;
        }
        AdConfig adConfig = AdConfig.getInstance(appContext);
        if (!adConfig.isEnabled()) {
            return;
        }
        NativeAdLoader adLoader = AdLoaderFactory.createNativeAdLoader(appContext, "detail_feed_native", 0);
        if (adLoader == null) {
            return;
        }
        adLoader.setLoadListener(new SimpleNativeAdLoadListener() {

            @Override
            public void onLoaded(AdInstance adInstance, boolean fromCache) {
                // Stored before prepareNextAd so that the ad page can bind it when it is selected.
                feedAd = adInstance;
                prepareNextAd();
            }

            @Override
            public void onLoadFailed(AdErrorCode adError) {

            }

            @Override
            public void onSourceFailed(AdErrorCode adError, AdSourceInfo adErrorInfo) {

            }

            @Override
            public void onSourceRequest(AdSourceInfo adErrorInfo) {

            }
        });
        adLoader.load();
    }

    /**
     * The limit is read on each call; with a limit of 0, every selection qualifies.
     */
    private boolean shouldShowAd() {
        return pageSwipeCount >= AdConfig.getInstance(appContext).getLimit();
    }

    private void initViews() {
        ImageView backButton = findViewById(R.id.call_show_detail_back_iv);
        viewPager = findViewById(R.id.call_show_detail_vp);

        soundGroup = findViewById(R.id.call_show_detail_sound_rg);
        soundOnRadio = findViewById(R.id.call_show_detail_sound_on_rb);
        soundOffRadio = findViewById(R.id.call_show_detail_sound_off_rb);

        backButton.setOnClickListener(this);
        // The listener is attached before the saved state is applied, so the setChecked calls
        // below fire onSoundChanged and write the same value back. The fragment lookup then finds
        // nothing, because presentModel is not created until initData.
        soundGroup.setOnCheckedChangeListener((group, checkedId) -> onSoundChanged(group, checkedId));
        boolean soundOn = SoundSettings.isSoundOn();
        soundOnRadio.setChecked(soundOn);
        soundOffRadio.setChecked(!soundOn);
    }

    /**
     * Ids other than the two sound buttons are ignored.
     */
    private void onSoundChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.call_show_detail_sound_off_rb:
                setSoundEnabled(false);
                break;
            case R.id.call_show_detail_sound_on_rb:
                setSoundEnabled(true);
                break;

        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, id stays -1 and subjectId keeps 0, so loadSubjectData finishes the
        // activity.
        int id = -1;
        if (bundle != null) {
            id = bundle.getInt("id", -1);
            subjectId = bundle.getInt("subject", -1);
        }

        // The adapter is attached before data loads, so showItems can fill it.
        pagerAdapter = new DetailPagerAdapter(this);

        viewPager.setAdapter(pagerAdapter);

        loadSubjectData(subjectId, id);

        // Created after the data is loaded, so fragment lookups return null until here. The model
        // reads the item list through the adapter.
        presentModel = ViewModelProviders.of(this).get(DetailPresentModel.class);
        getLifecycle().addObserver(presentModel);
        presentModel.setItemSource(pagerAdapter);

        //监听滑动页面事件
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    private void loadSubjectData(int subjectId, int itemId) {
        // The branch reads the field and the repository gets the parameter; both hold the same
        // value when called from initData.
        if (this.subjectId > 0) {
            List<VideoItem> result = FeedRepository.getInstance(this, subjectId).collectCachedList().dataList;
            // If several items share the id, the last one wins; if none matches, currentIndex
            // stays as it was.
            for (int i = 0; i < result.size(); i++) {
                int id = result.get(i).id;
                if(itemId == id) {
                    currentIndex = i;
                    lastPageIndex = i;
                }
            }
            // Opening past the first item counts as one swipe and one load. Example: a match at
            // index 4 sets both counters to 1.
            if (currentIndex != 0) {
                //if not first item add swipe and load num
                pageSwipeCount++;
                pageLoadCount++;
            }
            items.addAll(result);
            showItems(items, currentIndex);
        } else if (this.subjectId == -1) {
            //从数据库里面加载数据
            CallShowDb db = CallShowDbProvider.getDatabase(this);
            // The database read runs in the background, and the result is shown on the UI thread.
            Task.callInBackground(() -> loadItemFromDb(db, itemId))
                    .continueWith(task -> onDbLoaded(task), Task.UI_THREAD_EXECUTOR);
        } else {
            finish();
        }
    }


    /**
     * Appends the found item to the activity's list and returns that list. An unknown id returns
     * it unchanged, and when it is empty showItems finishes.
     */
    private List loadItemFromDb(CallShowDb db, int itemId) {
        VideoItem itemEntity = db.getDao().getVideoById(itemId);
        if (itemEntity != null) items.add(itemEntity);
        return items;
    }

    private Object onDbLoaded(Task task) {
        showItems((List) task.getResult(), 0);
        return null;
    }

    /**
     * Finishes when the list is null or pos falls outside it, which includes an empty list.
     */
    private void showItems(List<VideoItem> result, int pos) {
        if (result != null && pos < result.size()) {
            pagerAdapter.setItems(result);
            //跳转并显示指定位置
            viewPager.setCurrentItem(pos, false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // While the current detail page's show is downloading, a dialog is shown instead of closing.
        // A null current fragment finishes before "back" is logged.
        if (v.getId() == R.id.call_show_detail_back_iv) {
            PlayerListener listener = presentModel.getPresenter(currentIndex);
            Fragment current = getCurrentFragment();
            if (current == null) {
                finish();
                return;
            }
            if (current instanceof CallShowDetailFragment) {
                if (listener != null && listener.isDownloading()) {
                    ((CallShowDetailFragment) current).showStopDownloadDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            CallShowStatLogger.logName("back");
        }
    }


    /**
     * The setting is saved first, so it holds even when the current page is an ad or is not found.
     * The buttons are re-synced only for detail pages.
     */
    private void setSoundEnabled(boolean isSoundOn) {
        SoundSettings.setSoundOn(isSoundOn);
        Fragment current = getCurrentFragment();
        if (current == null) {
            return;
        }
        if (current instanceof CallShowDetailFragment) {
            ((CallShowDetailFragment) current).setSoundEnabled(isSoundOn);
            soundOnRadio.setChecked(isSoundOn);
            soundOffRadio.setChecked(!isSoundOn);
        }
    }

    @Override
    public void onBackPressed() {
        PlayerListener listener = presentModel.getPresenter(currentIndex);
        // Same rule as the back button. If downloading but the current page is null or not a detail
        // page, the press does nothing.
        if (listener != null && listener.isDownloading()) {
            Fragment current = getCurrentFragment();
            if (current == null) {
                return;
            }
            if (current instanceof CallShowDetailFragment) {
                ((CallShowDetailFragment) current).showStopDownloadDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The same fade transition as in onCreate is applied on every finish path.
        overridePendingTransition(R.anim.common_window_fade_enter_anim, R.anim.common_window_fade_exit_anim);
    }

    @Override
    protected void onDestroy() {
        // Only the presenter at currentIndex reports its preview status here.
        PlayerListener listener = presentModel.getPresenter(currentIndex);
        if (listener != null) {
            listener.reportPreviewStatus();
        }
        // After the report: super.onDestroy runs the model's ON_DESTROY, which drops the presenters.
        super.onDestroy();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        AdReportFactory.end(getApplicationContext(), "unlock_cs_apply").send();
    }

    /**
     * Results go only to the current detail page; ad pages get nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        if (current == null) {
            return;
        }
        if (current instanceof CallShowDetailFragment) {
            ((CallShowDetailFragment) current).onActivityResult(requestCode, resultCode, data);
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(currentIndex);
    }

    /**
     * Fragments are reached through the presenter registered for an index, not through the
     * fragment manager. Returns null when the model is not created yet or no presenter exists for
     * that index.
     */
    private Fragment getFragmentAt(int index) {
        if (presentModel == null) {
            return null;
        }
        CallShowApplyPresenter presenter = presentModel.getPresenter(index);
        if (presenter == null) {
            return null;
        }
        return presenter.getHostFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment current = getCurrentFragment();
        if (current == null) {
            return;
        }
        if (current instanceof CallShowDetailFragment) {
            ((CallShowDetailFragment) current).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Backs the pager and serves as the model's item source. Its list is the activity's own items
     * list once showItems passes it in.
     */
    class DetailPagerAdapter extends FragmentStateAdapter implements DetailPresentModel.PresentItemSource {

        private List<VideoItem> items;
        /**
         * Position of the last fragment created, which is not necessarily the page on screen.
         */
        private int currentPosition;
        /**
         * Slot reserved for an ad page; -1 until getAdjacentIndex sets it.
         */
        private int pendingPosition = -1;

        DetailPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        private void setItems(List<VideoItem> items) {
            this.items = items;
            //update items
            notifyDataSetChanged();
        }

        @Override
        public List<VideoItem> getItems() {
            return items;
        }

        @Override
        public Fragment createFragment(int position) {
            // A position equal to pendingPosition gets an ad page; every other position gets a
            // detail page.
            currentPosition = position;
            if (pendingPosition == position) {
                return FeedAdFragment.newInstance(position);
            } else {
                return CallShowDetailFragment.newInstance(position);
            }
        }

        /**
         * Example with currentPosition 6: pos 7 gives 7, while pos 4 gives 7 on a downward glide
         * and 5 otherwise. With 8 items, a result of 8 or below 0 returns -1, though
         * pendingPosition still keeps that value.
         */
        public int getAdjacentIndex(int pos) {
            if (pos > currentPosition) {
                //往下滑
                pendingPosition =  pos;
            } else {
                if (glideDirection == GlideDirection.DOWN_GLIDE) {
                    pendingPosition = currentPosition + 1;
                } else {
                    pendingPosition = currentPosition - 1;
                }
            }
            if (pendingPosition >= items.size() || pendingPosition < 0) {
                return -1;
            }
            return pendingPosition;
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the item's hash code rather than its position, and containsItem checks
            // them against the same list.
            return CallShowDetailActivity.this.items.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // The ids above are item hash codes, not positions, so they are looked up in the list.
            for (VideoItem item : CallShowDetailActivity.this.items) {
                if (item.hashCode() == itemId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount() {
            // 0 until setItems is first called.
            return items == null ? 0 : items.size();
        }
    }
}
